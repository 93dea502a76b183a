/*
 * Wraps a native provider that belongs to a CGWHandler parent and receives requests through
 * ProviderCallback, which a Java subclass can override by way of the director. A reply is sent
 * with Respond, given the request context from the callback. The protected no-argument constructor
 * creates a provider without a parent, for subclasses.
 */
package com.melmelio.jawGateware;

public class CGWProvider {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected CGWProvider(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CGWProvider obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // The native object is freed only while owned, and ownership is cleared first so a second
        // call frees nothing.
        jawGatewareJNI.delete_CGWProvider(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
    * Director disconnect code.
    */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
    * Releases ownership 
    */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    jawGatewareJNI.CGWProvider_change_ownership(this, swigCPtr, false);
  }

  /**
    * Takes ownership 
    */
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    jawGatewareJNI.CGWProvider_change_ownership(this, swigCPtr, true);
  }

  public CGWProvider(CGWHandler parent) {
    // A null parent is passed as pointer 0 by getCPtr; the new native provider is owned by this
    // wrapper.
    this(jawGatewareJNI.new_CGWProvider__SWIG_0(CGWHandler.getCPtr(parent), parent), true);
    jawGatewareJNI.CGWProvider_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public void Free() {
    jawGatewareJNI.CGWProvider_Free(swigCPtr, this);
  }

  public void ProviderCallback(String szHost, String szPath, String szBody, SWIGTYPE_p_GWRequestContext pContext) {
    // Only a subclass takes the SwigExplicit path, so an override calling super reaches the native
    // callback without recursing.
    if (getClass() == CGWProvider.class) jawGatewareJNI.CGWProvider_ProviderCallback(swigCPtr, this, szHost, szPath, szBody, SWIGTYPE_p_GWRequestContext.getCPtr(pContext)); else jawGatewareJNI.CGWProvider_ProviderCallbackSwigExplicitCGWProvider(swigCPtr, this, szHost, szPath, szBody, SWIGTYPE_p_GWRequestContext.getCPtr(pContext));
  }

  public long GetUniqueID() {
    return jawGatewareJNI.CGWProvider_GetUniqueID(swigCPtr, this);
  }

  public void Respond(String szSourceHost, String szSourcePath, String szBody, int statusCode, String contentType, SWIGTYPE_p_GWRequestContext wrappedContext) {
    // The context is passed only as a raw pointer; a null wrapper becomes 0.
    jawGatewareJNI.CGWProvider_Respond(swigCPtr, this, szSourceHost, szSourcePath, szBody, statusCode, contentType, SWIGTYPE_p_GWRequestContext.getCPtr(wrappedContext));
  }

  /**
   * Also connects the director, so subclass overrides of ProviderCallback are reached.
   */
  protected CGWProvider() {
    this(jawGatewareJNI.new_CGWProvider__SWIG_1(), true);
    jawGatewareJNI.CGWProvider_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
