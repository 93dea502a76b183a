/*
 * Java proxy for a reference-counted native service state, created from a service name plus either
 * raw JSON text or an existing document. Lock and Unlock forward to native calls, Get wraps the
 * held document without taking ownership, and CloneTo fills a document the caller supplies. Every
 * call passes this object's native pointer and the proxy to a static JNI function.
 */
package com.melmelio.jCommand_ControlPoint;

public class awJSONServiceState extends awRefCounted {
  private long swigCPtr;

  protected awJSONServiceState(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awJSONServiceState_SWIGUpcast(cPtr), cMemoryOwn);
    // The base class keeps the upcast pointer; this class keeps the original for its own JNI
    // calls.
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awJSONServiceState obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  // No native delete here; releasing the native object is left to awRefCounted.
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public awJSONServiceState(String ServiceName, String RawJSON) {
    this(jCommand_ControlPointJNI.new_awJSONServiceState__SWIG_0(ServiceName, RawJSON), true);
  }

  public awJSONServiceState(String ServiceName, awJSONDocument EntryToReference) {
    this(jCommand_ControlPointJNI.new_awJSONServiceState__SWIG_1(ServiceName, awJSONDocument.getCPtr(EntryToReference), EntryToReference), true);
  }

  public void Lock() {
    jCommand_ControlPointJNI.awJSONServiceState_Lock(swigCPtr, this);
  }

  public void Unlock() {
    jCommand_ControlPointJNI.awJSONServiceState_Unlock(swigCPtr, this);
  }

  public awJSONDocument Get() {
    // The document proxy is created without ownership, so deleting or finalizing it never frees
    // the native document.
    return new awJSONDocument(jCommand_ControlPointJNI.awJSONServiceState_Get__SWIG_0(swigCPtr, this), false);
  }

  public void CloneTo(awJSONDocument EntryToClone) {
    jCommand_ControlPointJNI.awJSONServiceState_CloneTo(swigCPtr, this, awJSONDocument.getCPtr(EntryToClone), EntryToClone);
  }

}
