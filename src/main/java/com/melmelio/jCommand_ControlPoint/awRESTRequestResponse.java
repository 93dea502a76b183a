/*
 * Read-only view of a native REST response that exposes its status and body fields through JNI
 * getters. It uses the same upcast and reference scheme as awRESTRequest, but it also calls delete
 * from finalize when garbage collected.
 */
package com.melmelio.jCommand_ControlPoint;

public class awRESTRequestResponse extends awRefCounted {
  private long swigCPtr;

  protected awRESTRequestResponse(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awRESTRequestResponse_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awRESTRequestResponse obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public long getMStatus() {
    return jCommand_ControlPointJNI.awRESTRequestResponse_mStatus_get(swigCPtr, this);
  }

  public String getMBody() {
    return jCommand_ControlPointJNI.awRESTRequestResponse_mBody_get(swigCPtr, this);
  }

}
