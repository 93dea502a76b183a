/*
 * Java handle to a native reference that holds a cached URL object, with calls to read the URL and
 * its state, lock and unlock its data, and manage reference counts. Unlike the awRefCounted
 * subclasses, it frees its own native object: delete calls the native destructor only when this
 * wrapper owns it, and finalize runs delete at garbage collection. All three public constructors
 * create a new native reference and pass ownership true, so each such Java instance owns one. The
 * getters that return this type build new owning copies of this reference through the copy
 * constructor.
 */
package com.melmelio.jCommand_ControlPoint;

public class awRefUPnPCachedURL {
  /**
   * True while this wrapper must free the native reference; delete clears it before calling the
   * destructor, so the destructor runs at most once per wrapper.
   */
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected awRefUPnPCachedURL(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awRefUPnPCachedURL obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * A non-owning wrapper only forgets its pointer, and the native reference stays with its owner.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_awRefUPnPCachedURL(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public awRefUPnPCachedURL() {
    this(jCommand_ControlPointJNI.new_awRefUPnPCachedURL__SWIG_0(), true);
  }

  public awRefUPnPCachedURL(int cConstructor_ObjectPointed) {
    this(jCommand_ControlPointJNI.new_awRefUPnPCachedURL__SWIG_1(cConstructor_ObjectPointed), true);
  }

  /**
   * Copy constructor: a null argument sends pointer 0 to the native copy.
   */
  public awRefUPnPCachedURL(awRefUPnPCachedURL cConstructor_Value) {
    this(jCommand_ControlPointJNI.new_awRefUPnPCachedURL__SWIG_3(awRefUPnPCachedURL.getCPtr(cConstructor_Value), cConstructor_Value), true);
  }

  public awRefUPnPCachedURL Get() {
    long cPtr = jCommand_ControlPointJNI.awRefUPnPCachedURL_Get(swigCPtr, this);
    // Get, __deref__ and _GetPointedObject each return null for a zero pointer. Otherwise they
    // return a new reference to the same cached URL: this class forwards all of its methods.
    return (cPtr == 0) ? null : new awRefUPnPCachedURL(this);
  }

  public awRefUPnPCachedURL __deref__() {
    long cPtr = jCommand_ControlPointJNI.awRefUPnPCachedURL___deref__(swigCPtr, this);
    return (cPtr == 0) ? null : new awRefUPnPCachedURL(this);
  }

  public boolean IsNull() {
    return jCommand_ControlPointJNI.awRefUPnPCachedURL_IsNull(swigCPtr, this);
  }

  /**
   * Points this reference at the cached URL that ObjectPointed refers to (none for null).
   */
  public void _SetPointedObject(awRefUPnPCachedURL ObjectPointed) {
    jCommand_ControlPointJNI.awRefUPnPCachedURL__SetPointedObject(swigCPtr, this, (ObjectPointed == null) ? 0 : jCommand_ControlPointJNI.awRefUPnPCachedURL_Get(ObjectPointed.swigCPtr, ObjectPointed));
  }

  public awRefUPnPCachedURL _GetPointedObject() {
    long cPtr = jCommand_ControlPointJNI.awRefUPnPCachedURL__GetPointedObject(swigCPtr, this);
    return (cPtr == 0) ? null : new awRefUPnPCachedURL(this);
  }

  public String GetURL() {
    return jCommand_ControlPointJNI.awRefUPnPCachedURL_GetURL(swigCPtr, this);
  }

  public void SetUserData(SWIGTYPE_p_void cUserData) {
    jCommand_ControlPointJNI.awRefUPnPCachedURL_SetUserData(swigCPtr, this, SWIGTYPE_p_void.getCPtr(cUserData));
  }

  /**
   * Null for a zero pointer; otherwise the wrapper is built with ownership false, so deleting it
   * frees nothing.
   */
  public SWIGTYPE_p_void GetUserData() {
    long cPtr = jCommand_ControlPointJNI.awRefUPnPCachedURL_GetUserData(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_void(cPtr, false);
  }

  /**
   * Returns a Java byte array from native code; Unlock and GetLockCount act on the same native
   * object.
   */
  public byte[] Lock() {
    return jCommand_ControlPointJNI.awRefUPnPCachedURL_Lock(swigCPtr, this);
  }

  public void Unlock() {
    jCommand_ControlPointJNI.awRefUPnPCachedURL_Unlock(swigCPtr, this);
  }

  /**
   * State and GetState call separate native functions.
   */
  public long State() {
    return jCommand_ControlPointJNI.awRefUPnPCachedURL_State(swigCPtr, this);
  }

  public void Want() {
    jCommand_ControlPointJNI.awRefUPnPCachedURL_Want(swigCPtr, this);
  }

  public void Forget() {
    jCommand_ControlPointJNI.awRefUPnPCachedURL_Forget(swigCPtr, this);
  }

  public void Prefetch() {
    jCommand_ControlPointJNI.awRefUPnPCachedURL_Prefetch(swigCPtr, this);
  }

  public long Size() {
    return jCommand_ControlPointJNI.awRefUPnPCachedURL_Size(swigCPtr, this);
  }

  public boolean IsAvailable() {
    return jCommand_ControlPointJNI.awRefUPnPCachedURL_IsAvailable(swigCPtr, this);
  }

  public boolean IsUnavailable() {
    return jCommand_ControlPointJNI.awRefUPnPCachedURL_IsUnavailable(swigCPtr, this);
  }

  public int GetLockCount() {
    return jCommand_ControlPointJNI.awRefUPnPCachedURL_GetLockCount(swigCPtr, this);
  }

  public long GetState() {
    return jCommand_ControlPointJNI.awRefUPnPCachedURL_GetState(swigCPtr, this);
  }

  /**
   * Retain and Release go to the native object and leave swigCMemOwn untouched, so delete still
   * frees the reference according to ownership alone.
   */
  public void Retain(SWIGTYPE_p_void RetainedPtr) {
    jCommand_ControlPointJNI.awRefUPnPCachedURL_Retain__SWIG_0(swigCPtr, this, SWIGTYPE_p_void.getCPtr(RetainedPtr));
  }

  public void Retain() {
    jCommand_ControlPointJNI.awRefUPnPCachedURL_Retain__SWIG_1(swigCPtr, this);
  }

  public void Release(SWIGTYPE_p_void ReleasedPtr) {
    jCommand_ControlPointJNI.awRefUPnPCachedURL_Release__SWIG_0(swigCPtr, this, SWIGTYPE_p_void.getCPtr(ReleasedPtr));
  }

  public void Release() {
    jCommand_ControlPointJNI.awRefUPnPCachedURL_Release__SWIG_1(swigCPtr, this);
  }

  public int _GetRefCount() {
    return jCommand_ControlPointJNI.awRefUPnPCachedURL__GetRefCount(swigCPtr, this);
  }

  /**
   * Unlike the static awRefCounted.SetDebugReference, this passes this reference's own pointer as
   * well as RefObject's; a null RefObject becomes 0.
   */
  public void SetDebugReference(awRefCounted RefObject) {
    jCommand_ControlPointJNI.awRefUPnPCachedURL_SetDebugReference(swigCPtr, this, awRefCounted.getCPtr(RefObject), RefObject);
  }

  public void DumpDebugReference(awRefCounted RefObject, boolean bStackCall) {
    jCommand_ControlPointJNI.awRefUPnPCachedURL_DumpDebugReference(swigCPtr, this, awRefCounted.getCPtr(RefObject), RefObject, bStackCall);
  }

  public void DumpRemainingReferenceCallStack() {
    jCommand_ControlPointJNI.awRefUPnPCachedURL_DumpRemainingReferenceCallStack(swigCPtr, this);
  }

}
