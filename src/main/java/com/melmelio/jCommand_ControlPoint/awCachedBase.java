/*
 * Holds a native object by address. Owned objects are freed once through JNI by delete() or
 * finalization; the address is then zeroed so repeated calls are harmless.
 */
package com.melmelio.jCommand_ControlPoint;

public class awCachedBase {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected awCachedBase(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awCachedBase obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_awCachedBase(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
