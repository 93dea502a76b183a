/*
 * Wraps a native cache object behind a raw pointer and forwards each call to
 * jCommand_ControlPointJNI, passing both that pointer and the wrapper itself. The swigCMemOwn flag
 * decides whether delete() releases the native object. Objects made by the public constructors own
 * it, and finalize() sends garbage collection through the same delete().
 */
package com.melmelio.jCommand_ControlPoint;

public class awCache {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected awCache(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awCache obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * The flag is cleared before the native release and the pointer is zeroed afterwards, so a
   * second call, from code or from finalize(), does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_awCache(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public awCache(long _MaxSize, long _MaxReferenceCount) {
    this(jCommand_ControlPointJNI.new_awCache__SWIG_0(_MaxSize, _MaxReferenceCount), true);
  }

  public awCache(long _MaxSize) {
    this(jCommand_ControlPointJNI.new_awCache__SWIG_1(_MaxSize), true);
  }

  public awCache() {
    this(jCommand_ControlPointJNI.new_awCache__SWIG_2(), true);
  }

  public void SetLimits(long _MaxSize, long _MaxReferenceCount) {
    jCommand_ControlPointJNI.awCache_SetLimits(swigCPtr, this, _MaxSize, _MaxReferenceCount);
  }

  public void Attach(awCachedBase pObject) {
    jCommand_ControlPointJNI.awCache_Attach(swigCPtr, this, awCachedBase.getCPtr(pObject), pObject);
  }

  public void Detach(awCachedBase pObject) {
    jCommand_ControlPointJNI.awCache_Detach(swigCPtr, this, awCachedBase.getCPtr(pObject), pObject);
  }

  public void Dump() {
    jCommand_ControlPointJNI.awCache_Dump(swigCPtr, this);
  }

}
