/*
 * Wraps a native request object, held as a long address, so that Java subclasses can override
 * RequestCallback and receive calls from native code. Both public-facing constructors create the
 * native object first and then connect it back to this Java instance. delete frees the native
 * object only while this wrapper owns it, and the two ownership methods hand that duty between
 * Java and native code. GetUniqueID and RequestCallback forward through jawGatewareJNI using the
 * stored address.
 */
package com.melmelio.jawGateware;

public class CGWRequest {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected CGWRequest(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CGWRequest obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Running this a second time does nothing, because the address is zeroed after the first run.
   * Ownership is cleared before the native delete, so a later finalize cannot free the same memory
   * again.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jawGatewareJNI.delete_CGWRequest(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Clearing ownership first makes delete only zero the address, without freeing the native
   * object.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    jawGatewareJNI.CGWRequest_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    jawGatewareJNI.CGWRequest_change_ownership(this, swigCPtr, true);
  }

  public CGWRequest(CGWHandler handler) {
    this(jawGatewareJNI.new_CGWRequest__SWIG_0(CGWHandler.getCPtr(handler), handler), true);
    // This must follow this(...), because it passes swigCPtr, which is set only by that
    // constructor call.
    jawGatewareJNI.CGWRequest_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public void RequestCallback(GWRequestResponse response) {
    // An exact CGWRequest uses the normal dispatching call. A subclass uses the explicit variant,
    // so that super.RequestCallback runs the native base code instead of calling back into the
    // Java override again.
    if (getClass() == CGWRequest.class) jawGatewareJNI.CGWRequest_RequestCallback(swigCPtr, this, GWRequestResponse.getCPtr(response), response); else jawGatewareJNI.CGWRequest_RequestCallbackSwigExplicitCGWRequest(swigCPtr, this, GWRequestResponse.getCPtr(response), response);
  }

  public long GetUniqueID() {
    return jawGatewareJNI.CGWRequest_GetUniqueID(swigCPtr, this);
  }

  protected CGWRequest() {
    this(jawGatewareJNI.new_CGWRequest__SWIG_1(), true);
    jawGatewareJNI.CGWRequest_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
