/*
 * Wraps a native discovery-complete callback object behind a raw pointer and forwards
 * OnDeviceDiscoveryComplete to it through jCommand_ControlPointJNI. Native memory is freed only by
 * delete, and only when this wrapper owns it; finalize calls delete as a fallback.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPDeviceDiscoveryCompleteHandler {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected awUPnPDeviceDiscoveryCompleteHandler(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPDeviceDiscoveryCompleteHandler obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clearing the ownership flag before the native delete and zeroing the pointer afterwards make
   * later calls do nothing, such as finalize after an explicit delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_awUPnPDeviceDiscoveryCompleteHandler(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void OnDeviceDiscoveryComplete(SWIGTYPE_p_UPnPDevice device, awUPnPDeviceDiscoveryHelper discoveryHelper, int errorCode) {
    jCommand_ControlPointJNI.awUPnPDeviceDiscoveryCompleteHandler_OnDeviceDiscoveryComplete(swigCPtr, this, SWIGTYPE_p_UPnPDevice.getCPtr(device), awUPnPDeviceDiscoveryHelper.getCPtr(discoveryHelper), discoveryHelper, errorCode);
  }

}
