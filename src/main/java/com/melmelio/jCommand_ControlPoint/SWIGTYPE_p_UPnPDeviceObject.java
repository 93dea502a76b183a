/*
 * Stores a native address and hands it back through getCPtr, which gives zero for null. The
 * constructor flag has no effect.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_UPnPDeviceObject {
  private long swigCPtr;
  
  protected SWIGTYPE_p_UPnPDeviceObject(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_UPnPDeviceObject() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_UPnPDeviceObject obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
