/*
 * Wraps a native response record as a long address. Each getter and setter reads or writes one
 * native field through jawGatewareJNI: the ID, status, messages, the request URI, body and
 * directive strings, and two handle fields. Only the public constructor creates and owns the
 * native object. Wrappers made from an existing address own it only if the caller said so, and
 * that flag decides whether delete frees the native memory.
 */
package com.melmelio.jawGateware;

public class GWRequestResponse {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected GWRequestResponse(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(GWRequestResponse obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized, so two threads cannot both pass the ownership check. Zeroing the address
   * afterwards turns later calls, including the one from finalize, into no-ops.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jawGatewareJNI.delete_GWRequestResponse(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setUniqueID(long value) {
    jawGatewareJNI.GWRequestResponse_uniqueID_set(swigCPtr, this, value);
  }

  public long getUniqueID() {
    return jawGatewareJNI.GWRequestResponse_uniqueID_get(swigCPtr, this);
  }

  public void setResultString(String value) {
    jawGatewareJNI.GWRequestResponse_resultString_set(swigCPtr, this, value);
  }

  public String getResultString() {
    return jawGatewareJNI.GWRequestResponse_resultString_get(swigCPtr, this);
  }

  public void setStatus(int value) {
    jawGatewareJNI.GWRequestResponse_status_set(swigCPtr, this, value);
  }

  public int getStatus() {
    return jawGatewareJNI.GWRequestResponse_status_get(swigCPtr, this);
  }

  public void setStatusMessage(String value) {
    jawGatewareJNI.GWRequestResponse_statusMessage_set(swigCPtr, this, value);
  }

  public String getStatusMessage() {
    return jawGatewareJNI.GWRequestResponse_statusMessage_get(swigCPtr, this);
  }

  public void setUriReq(String value) {
    jawGatewareJNI.GWRequestResponse_uriReq_set(swigCPtr, this, value);
  }

  public String getUriReq() {
    return jawGatewareJNI.GWRequestResponse_uriReq_get(swigCPtr, this);
  }

  public void setBodyReq(String value) {
    jawGatewareJNI.GWRequestResponse_bodyReq_set(swigCPtr, this, value);
  }

  public String getBodyReq() {
    return jawGatewareJNI.GWRequestResponse_bodyReq_get(swigCPtr, this);
  }

  public void setDirectiveReq(String value) {
    jawGatewareJNI.GWRequestResponse_directiveReq_set(swigCPtr, this, value);
  }

  public String getDirectiveReq() {
    return jawGatewareJNI.GWRequestResponse_directiveReq_get(swigCPtr, this);
  }

  /**
   * Passing null stores a native address of 0.
   */
  public void setHandler(SWIGTYPE_p_GWHandler value) {
    jawGatewareJNI.GWRequestResponse_handler_set(swigCPtr, this, SWIGTYPE_p_GWHandler.getCPtr(value));
  }

  public SWIGTYPE_p_GWHandler getHandler() {
    // The returned wrapper never owns the native handler, and a stored address of 0 comes back as
    // null. Each call builds a new wrapper around the same address.
    long cPtr = jawGatewareJNI.GWRequestResponse_handler_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_GWHandler(cPtr, false);
  }

  public void setRequestContext(SWIGTYPE_p_GWRequestContext value) {
    // Passing null stores a native address of 0.
    jawGatewareJNI.GWRequestResponse_requestContext_set(swigCPtr, this, SWIGTYPE_p_GWRequestContext.getCPtr(value));
  }

  public SWIGTYPE_p_GWRequestContext getRequestContext() {
    // As with getHandler, the result does not own the native memory, and 0 maps to null.
    long cPtr = jawGatewareJNI.GWRequestResponse_requestContext_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_GWRequestContext(cPtr, false);
  }

  public GWRequestResponse() {
    this(jawGatewareJNI.new_GWRequestResponse(), true);
  }

}
