/*
 * Keeps an awRefT_awUPnPDeviceControlPointModuleCLI_t pointer as an opaque long with no ownership;
 * getCPtr returns the pointer, or 0 when passed null.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_awRefT_awUPnPDeviceControlPointModuleCLI_t {
  private long swigCPtr;
  
  protected SWIGTYPE_p_awRefT_awUPnPDeviceControlPointModuleCLI_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_awRefT_awUPnPDeviceControlPointModuleCLI_t() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_awRefT_awUPnPDeviceControlPointModuleCLI_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
