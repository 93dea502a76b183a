/*
 * Wraps a native service state locker behind a JNI pointer, built from an event command or a
 * device. Lock returns a JSON object for a service ID, and the Unlock overloads release it, one
 * passing a UI-update flag.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPServiceStateLocker {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected awUPnPServiceStateLocker(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPServiceStateLocker obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees native memory only when this wrapper owns it, then zeroes the pointer so a later call,
   * such as from finalize, does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_awUPnPServiceStateLocker(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public awUPnPServiceStateLocker(awUPnPServiceControlPointEventCommand pCommand) {
    this(jCommand_ControlPointJNI.new_awUPnPServiceStateLocker__SWIG_0(awUPnPServiceControlPointEventCommand.getCPtr(pCommand), pCommand), true);
  }

  public awUPnPServiceStateLocker(awUPnPDevice pDevice) {
    this(jCommand_ControlPointJNI.new_awUPnPServiceStateLocker__SWIG_1(awUPnPDevice.getCPtr(pDevice), pDevice), true);
  }

  /**
   * The JSON wrapper is created as owner, so its own delete frees this result.
   */
  public awJSONObject Lock(String pServiceId) {
    return new awJSONObject(jCommand_ControlPointJNI.awUPnPServiceStateLocker_Lock(swigCPtr, this, pServiceId), true);
  }

  public void Unlock(boolean pUpdateUI) {
    jCommand_ControlPointJNI.awUPnPServiceStateLocker_Unlock__SWIG_0(swigCPtr, this, pUpdateUI);
  }

  public void Unlock() {
    jCommand_ControlPointJNI.awUPnPServiceStateLocker_Unlock__SWIG_1(swigCPtr, this);
  }

}
