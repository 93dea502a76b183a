/*
 * Holds a native object by address; when owned, delete() or finalization frees it through JNI
 * once, and clearing the flag before the free keeps a second call from freeing it again.
 */
package com.melmelio.jCommand_ControlPoint;

public class awCommandHandlerProxy {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected awCommandHandlerProxy(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awCommandHandlerProxy obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_awCommandHandlerProxy(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
