/*
 * Wraps a native gateway handler object. The public constructor creates and owns the native object
 * and connects the director, so a Java subclass can override StartCallback and StopCallback. The
 * other methods forward to JNI with the stored pointer, covering properties, Init, type
 * registration, Start with a CGWObserver, GET/PUT/POST/DELETE and observe requests, Stop, and
 * state queries. delete frees the native object only while this wrapper owns it.
 */
package com.melmelio.jawGateware;

public class CGWHandler {
  private long swigCPtr;
  /**
   * True when delete must free the native object; the ownership methods change it.
   */
  protected boolean swigCMemOwn;

  protected CGWHandler(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CGWHandler obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Ownership is cleared before the native delete and the pointer is zeroed afterwards, so a
    // second delete, for example from finalize, frees nothing.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jawGatewareJNI.delete_CGWHandler(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
    * Director disconnect code.
    */
  protected void swigDirectorDisconnect() {
    // Ownership is cleared first, so delete drops the pointer without freeing the native object.
    swigCMemOwn = false;
    delete();
  }

  /**
    * Releases ownership 
    */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    // Both the Java flag and the native director are told that Java no longer owns the object.
    jawGatewareJNI.CGWHandler_change_ownership(this, swigCPtr, false);
  }

  /**
    * Takes ownership 
    */
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    jawGatewareJNI.CGWHandler_change_ownership(this, swigCPtr, true);
  }

  public CGWHandler(String clientId, String idTag, String attachedModules) {
    this(jawGatewareJNI.new_CGWHandler(clientId, idTag, attachedModules), true);
    // Runs after this(...) has set swigCPtr, so native callbacks can reach Java overrides.
    jawGatewareJNI.CGWHandler_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public void SetProperty(String name, String value) {
    jawGatewareJNI.CGWHandler_SetProperty(swigCPtr, this, name, value);
  }

  public String GetProperty(String name) {
    return jawGatewareJNI.CGWHandler_GetProperty(swigCPtr, this, name);
  }

  public int Init() {
    return jawGatewareJNI.CGWHandler_Init(swigCPtr, this);
  }

  public boolean PreRegister(String supportedTypes, SWIGTYPE_p_f___void handlerFunc) {
    return jawGatewareJNI.CGWHandler_PreRegister(swigCPtr, this, supportedTypes, SWIGTYPE_p_f___void.getCPtr(handlerFunc));
  }

  public boolean RegisterAll() {
    return jawGatewareJNI.CGWHandler_RegisterAll(swigCPtr, this);
  }

  public boolean Register(String supportedTypes) {
    return jawGatewareJNI.CGWHandler_Register(swigCPtr, this, supportedTypes);
  }

  public int Start(CGWObserver pObserver) {
    // The observer is passed both as a raw pointer and as a Java reference; a null observer gives
    // pointer 0.
    return jawGatewareJNI.CGWHandler_Start(swigCPtr, this, CGWObserver.getCPtr(pObserver), pObserver);
  }

  public int Stop() {
    return jawGatewareJNI.CGWHandler_Stop(swigCPtr, this);
  }

  public void RequestGET(String host, String path, CGWRequest pRequest) {
    jawGatewareJNI.CGWHandler_RequestGET(swigCPtr, this, host, path, CGWRequest.getCPtr(pRequest), pRequest);
  }

  public void RequestPUT(String host, String path, CGWRequest pRequest) {
    jawGatewareJNI.CGWHandler_RequestPUT(swigCPtr, this, host, path, CGWRequest.getCPtr(pRequest), pRequest);
  }

  public void RequestPOST(String host, String path, CGWRequest pRequest) {
    jawGatewareJNI.CGWHandler_RequestPOST(swigCPtr, this, host, path, CGWRequest.getCPtr(pRequest), pRequest);
  }

  public void RequestDELETE(String host, String path, CGWRequest pRequest) {
    jawGatewareJNI.CGWHandler_RequestDELETE(swigCPtr, this, host, path, CGWRequest.getCPtr(pRequest), pRequest);
  }

  public void RequestObserve(String path) {
    jawGatewareJNI.CGWHandler_RequestObserve(swigCPtr, this, path);
  }

  public int GetState() {
    return jawGatewareJNI.CGWHandler_GetState(swigCPtr, this);
  }

  public SWIGTYPE_p_GWHandler GetGWHandler() {
    long cPtr = jawGatewareJNI.CGWHandler_GetGWHandler(swigCPtr, this);
    // A 0 pointer gives null; otherwise the returned wrapper does not own the native handler.
    return (cPtr == 0) ? null : new SWIGTYPE_p_GWHandler(cPtr, false);
  }

  protected void StartCallback(int state) {
    // Only a subclass uses the SwigExplicit entry, which runs the native callback directly so an
    // override calling super does not recurse.
    if (getClass() == CGWHandler.class) jawGatewareJNI.CGWHandler_StartCallback(swigCPtr, this, state); else jawGatewareJNI.CGWHandler_StartCallbackSwigExplicitCGWHandler(swigCPtr, this, state);
  }

  protected void StopCallback() {
    if (getClass() == CGWHandler.class) jawGatewareJNI.CGWHandler_StopCallback(swigCPtr, this); else jawGatewareJNI.CGWHandler_StopCallbackSwigExplicitCGWHandler(swigCPtr, this);
  }

}
