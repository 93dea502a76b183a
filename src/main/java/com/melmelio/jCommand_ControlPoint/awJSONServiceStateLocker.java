/*
 * Java proxy that creates a native locker from a service state's pointer and frees it on delete or
 * finalization. The Java class itself makes no lock or unlock calls.
 */
package com.melmelio.jCommand_ControlPoint;

public class awJSONServiceStateLocker {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected awJSONServiceStateLocker(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awJSONServiceStateLocker obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Cleared first, so delete and finalize together free the locker at most once.
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_awJSONServiceStateLocker(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public awJSONServiceStateLocker(awJSONServiceState ServiceState) {
    this(jCommand_ControlPointJNI.new_awJSONServiceStateLocker(awJSONServiceState.getCPtr(ServiceState), ServiceState), true);
  }

}
