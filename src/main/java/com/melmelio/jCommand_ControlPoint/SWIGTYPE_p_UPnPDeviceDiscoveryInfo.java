/*
 * Carries a UPnPDeviceDiscoveryInfo pointer as an opaque long that is never freed here; getCPtr
 * gives 0 for null.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_UPnPDeviceDiscoveryInfo {
  private long swigCPtr;
  
  protected SWIGTYPE_p_UPnPDeviceDiscoveryInfo(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_UPnPDeviceDiscoveryInfo() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_UPnPDeviceDiscoveryInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
