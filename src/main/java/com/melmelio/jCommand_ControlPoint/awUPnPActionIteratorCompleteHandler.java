/*
 * Wraps a native completion callback for an action iterator. OnIterationComplete forwards the
 * iterator, the service address and an integer error code to the native handler. delete frees the
 * handler only when this wrapper owns it, and finalize calls delete.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPActionIteratorCompleteHandler {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected awUPnPActionIteratorCompleteHandler(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPActionIteratorCompleteHandler obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_awUPnPActionIteratorCompleteHandler(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void OnIterationComplete(awUPnPActionIterator iterator, SWIGTYPE_p_UPnPService service, int error) {
    // The service is passed by address alone, without its wrapper.
    jCommand_ControlPointJNI.awUPnPActionIteratorCompleteHandler_OnIterationComplete(swigCPtr, this, awUPnPActionIterator.getCPtr(iterator), iterator, SWIGTYPE_p_UPnPService.getCPtr(service), error);
  }

}
