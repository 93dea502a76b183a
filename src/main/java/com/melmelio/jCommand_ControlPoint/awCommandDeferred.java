/*
 * Holds a native object by address. If owned, the first delete(), explicit or from the finalizer,
 * frees it through JNI; the zeroed address makes later calls do nothing.
 */
package com.melmelio.jCommand_ControlPoint;

public class awCommandDeferred {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected awCommandDeferred(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awCommandDeferred obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_awCommandDeferred(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
