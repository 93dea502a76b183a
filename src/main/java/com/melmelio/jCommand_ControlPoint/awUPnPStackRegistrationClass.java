/*
 * Holds a native object by address. When owned, delete() or the finalizer frees it through JNI
 * once, after which the address is 0 and further calls return at once.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPStackRegistrationClass {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected awUPnPStackRegistrationClass(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPStackRegistrationClass obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_awUPnPStackRegistrationClass(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
