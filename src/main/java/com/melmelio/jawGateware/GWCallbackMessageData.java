/*
 * Holds a native callback message as a long address and exposes its error code and data fields
 * through jawGatewareJNI getters and setters. The no-argument constructor allocates the native
 * object and owns it, so delete or finalize frees it exactly once.
 */
package com.melmelio.jawGateware;

public class GWCallbackMessageData {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected GWCallbackMessageData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(GWCallbackMessageData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jawGatewareJNI.delete_GWCallbackMessageData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setErrorCode(int value) {
    jawGatewareJNI.GWCallbackMessageData_errorCode_set(swigCPtr, this, value);
  }

  public int getErrorCode() {
    return jawGatewareJNI.GWCallbackMessageData_errorCode_get(swigCPtr, this);
  }

  public void setData(u_data value) {
    jawGatewareJNI.GWCallbackMessageData_data_set(swigCPtr, this, u_data.getCPtr(value), value);
  }

  public u_data getData() {
    // The u_data wrapper is built with ownership false, so deleting it never frees memory inside
    // this message. A native address of 0 gives null.
    long cPtr = jawGatewareJNI.GWCallbackMessageData_data_get(swigCPtr, this);
    return (cPtr == 0) ? null : new u_data(cPtr, false);
  }

  public GWCallbackMessageData() {
    this(jawGatewareJNI.new_GWCallbackMessageData(), true);
  }

}
