/*
 * Holds a native object by address; an owned one is released through JNI by delete() or
 * finalization, with flag and address cleared so it happens once.
 */
package com.melmelio.jCommand_ControlPoint;

public class awRESTEndPoint {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected awRESTEndPoint(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awRESTEndPoint obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_awRESTEndPoint(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
