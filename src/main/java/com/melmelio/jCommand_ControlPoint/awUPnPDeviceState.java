/*
 * Wraps a native device state that holds a JSON local master state for each service name.
 * AddServiceState stores a state under a name, GetServiceNames returns the names as a list, and
 * GetServiceState looks a state up by name.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPDeviceState {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected awUPnPDeviceState(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPDeviceState obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_awUPnPDeviceState(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public awUPnPDeviceState() {
    this(jCommand_ControlPointJNI.new_awUPnPDeviceState(), true);
  }

  public void AddServiceState(String serviceName, awJSONLocalMasterState serviceState) {
    jCommand_ControlPointJNI.awUPnPDeviceState_AddServiceState(swigCPtr, this, serviceName, awJSONLocalMasterState.getCPtr(serviceState), serviceState);
  }

  public awCSVStringList GetServiceNames() {
    // The returned name list is wrapped with ownership on, so deleting or finalizing that list
    // frees its native memory.
    return new awCSVStringList(jCommand_ControlPointJNI.awUPnPDeviceState_GetServiceNames(swigCPtr, this), true);
  }

  public awJSONLocalMasterState GetServiceState(String serviceName) {
    long cPtr = jCommand_ControlPointJNI.awUPnPDeviceState_GetServiceState(swigCPtr, this, serviceName);
    // A zero pointer becomes null. Otherwise the wrapper is built with ownership off, so deleting
    // it frees nothing native.
    return (cPtr == 0) ? null : new awJSONLocalMasterState(cPtr, false);
  }

}
