/*
 * Wraps a native per-action response handler. OnActionResponse forwards the iterator, an integer
 * error code and a parameter set to the native side. GetActionName and GetParameters read back the
 * handler's name and parameters. delete frees an owned handler once.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPActionResponseHandler {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected awUPnPActionResponseHandler(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPActionResponseHandler obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_awUPnPActionResponseHandler(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * A null iterator or parameterSet is sent as address 0, with its wrapper alongside.
   */
  public void OnActionResponse(awUPnPActionIterator iterator, int error, awUPnPParameterSet parameterSet) {
    jCommand_ControlPointJNI.awUPnPActionResponseHandler_OnActionResponse(swigCPtr, this, awUPnPActionIterator.getCPtr(iterator), iterator, error, awUPnPParameterSet.getCPtr(parameterSet), parameterSet);
  }

  public String GetActionName() {
    return jCommand_ControlPointJNI.awUPnPActionResponseHandler_GetActionName(swigCPtr, this);
  }

  public awUPnPParameterSet GetParameters() {
    long cPtr = jCommand_ControlPointJNI.awUPnPActionResponseHandler_GetParameters(swigCPtr, this);
    // The parameter set comes back as a non-owning view, and an address of 0 gives null.
    return (cPtr == 0) ? null : new awUPnPParameterSet(cPtr, false);
  }

}
