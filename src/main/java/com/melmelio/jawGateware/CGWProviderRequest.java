/*
 * Extends CGWRequest with a native request tied to a CGWProvider parent, whose
 * ProviderRequestCallback a Java subclass can override by way of the director. It keeps its own
 * pointer to the derived native object, while the superclass holds the upcast pointer. delete
 * handles this level first and then calls super.delete().
 */
package com.melmelio.jawGateware;

public class CGWProviderRequest extends CGWRequest {
  /**
   * Pointer to the native object as this derived type; swigCMemOwn is inherited from CGWRequest.
   */
  private long swigCPtr;

  protected CGWProviderRequest(long cPtr, boolean cMemoryOwn) {
    // The pointer is converted to the base type before it goes to CGWRequest, because the base
    // part of the native object may sit at a different address.
    super(jawGatewareJNI.CGWProviderRequest_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CGWProviderRequest obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // The native object is freed through the derived pointer while owned, and the pointer is
        // zeroed so a later call does nothing here.
        jawGatewareJNI.delete_CGWProviderRequest(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    jawGatewareJNI.CGWProviderRequest_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    jawGatewareJNI.CGWProviderRequest_change_ownership(this, swigCPtr, true);
  }

  public CGWProviderRequest(CGWProvider parent) {
    this(jawGatewareJNI.new_CGWProviderRequest__SWIG_0(CGWProvider.getCPtr(parent), parent), true);
    // The director is connected after the pointer is stored, so native calls to
    // ProviderRequestCallback can reach a Java override.
    jawGatewareJNI.CGWProviderRequest_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public void ProviderRequestCallback(GWRequestResponse pResponse) {
    // A subclass uses the SwigExplicit entry so that calling super does not loop back into its
    // override.
    if (getClass() == CGWProviderRequest.class) jawGatewareJNI.CGWProviderRequest_ProviderRequestCallback(swigCPtr, this, GWRequestResponse.getCPtr(pResponse), pResponse); else jawGatewareJNI.CGWProviderRequest_ProviderRequestCallbackSwigExplicitCGWProviderRequest(swigCPtr, this, GWRequestResponse.getCPtr(pResponse), pResponse);
  }

  protected CGWProviderRequest() {
    this(jawGatewareJNI.new_CGWProviderRequest__SWIG_1(), true);
    jawGatewareJNI.CGWProviderRequest_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
