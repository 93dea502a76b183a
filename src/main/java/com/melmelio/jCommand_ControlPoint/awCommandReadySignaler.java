/*
 * Holds a native object by address. Owned objects are released through JNI by delete() or
 * finalization; the flag and address are cleared so the release happens only once.
 */
package com.melmelio.jCommand_ControlPoint;

public class awCommandReadySignaler {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected awCommandReadySignaler(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awCommandReadySignaler obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_awCommandReadySignaler(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
