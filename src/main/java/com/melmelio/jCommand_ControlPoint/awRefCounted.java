/*
 * Base for native reference-counted objects: it keeps a native pointer and a flag that records
 * whether this wrapper took a reference. An owning wrapper calls Retain at construction. delete
 * calls Release through the same pointer and then zeroes it, so a second delete does nothing.
 */
package com.melmelio.jCommand_ControlPoint;

public class awRefCounted {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected awRefCounted(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
    // The value passed to Retain here is the same fixed value that delete later passes to Release.
    if (swigCMemOwn)
      Retain(new SWIGTYPE_p_void(-17958149L, false));
  }

  protected static long getCPtr(awRefCounted obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * The release runs whenever the pointer is nonzero; the ownership flag is only reset.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
      }
      Release(new SWIGTYPE_p_void(-17958149L, false));
      swigCPtr = 0;
    }
  }

  /**
   * Creates a new native object and marks it owned, so it is retained once during construction.
   */
  public awRefCounted() {
    this(jCommand_ControlPointJNI.new_awRefCounted(), true);
  }

  public void Retain(SWIGTYPE_p_void RetainedPtr) {
    jCommand_ControlPointJNI.awRefCounted_Retain__SWIG_0(swigCPtr, this, SWIGTYPE_p_void.getCPtr(RetainedPtr));
  }

  public void Retain() {
    jCommand_ControlPointJNI.awRefCounted_Retain__SWIG_1(swigCPtr, this);
  }

  public void Release(SWIGTYPE_p_void ReleasedPtr) {
    jCommand_ControlPointJNI.awRefCounted_Release__SWIG_0(swigCPtr, this, SWIGTYPE_p_void.getCPtr(ReleasedPtr));
  }

  public void Release() {
    jCommand_ControlPointJNI.awRefCounted_Release__SWIG_1(swigCPtr, this);
  }

  public int _GetRefCount() {
    return jCommand_ControlPointJNI.awRefCounted__GetRefCount(swigCPtr, this);
  }

  /**
   * Static: the object is sent as its pointer plus the Java reference, and a null RefObject
   * becomes 0.
   */
  public static void SetDebugReference(awRefCounted RefObject) {
    jCommand_ControlPointJNI.awRefCounted_SetDebugReference(awRefCounted.getCPtr(RefObject), RefObject);
  }

  public static void DumpDebugReference(awRefCounted RefObject, boolean bStackCall) {
    jCommand_ControlPointJNI.awRefCounted_DumpDebugReference(awRefCounted.getCPtr(RefObject), RefObject, bStackCall);
  }

  public void DumpRemainingReferenceCallStack() {
    jCommand_ControlPointJNI.awRefCounted_DumpRemainingReferenceCallStack(swigCPtr, this);
  }

}
