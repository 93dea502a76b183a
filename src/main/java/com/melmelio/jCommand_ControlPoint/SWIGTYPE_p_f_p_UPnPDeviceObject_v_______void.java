/*
 * Keeps a native address as a long, with no way to use it from Java; getCPtr gives 0 for a null
 * wrapper.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_f_p_UPnPDeviceObject_v_______void {
  private long swigCPtr;
  
  protected SWIGTYPE_p_f_p_UPnPDeviceObject_v_______void(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_f_p_UPnPDeviceObject_v_______void() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_f_p_UPnPDeviceObject_v_______void obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
