/*
 * Holds a native object by address; an owned one is freed once through JNI from delete() or the
 * finalizer, then the address is set to 0.
 */
package com.melmelio.jCommand_ControlPoint;

public class awCommandOriginator {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected awCommandOriginator(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awCommandOriginator obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_awCommandOriginator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
