/*
 * Holds a native object by address. If owned, the first delete(), called directly or by the
 * finalizer, frees it through JNI; afterwards the address is 0 and calls do nothing.
 */
package com.melmelio.jCommand_ControlPoint;

public class awJSONLocalMasterState {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected awJSONLocalMasterState(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awJSONLocalMasterState obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_awJSONLocalMasterState(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
