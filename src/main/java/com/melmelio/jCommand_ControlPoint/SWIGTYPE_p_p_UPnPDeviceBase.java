/*
 * Carries a native address in a long for JNI calls; getCPtr returns 0 for a null wrapper.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_p_UPnPDeviceBase {
  private long swigCPtr;
  
  protected SWIGTYPE_p_p_UPnPDeviceBase(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_p_UPnPDeviceBase() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_p_UPnPDeviceBase obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
