/*
 * Wraps a native generic control point made by the no-argument constructor. That wrapper owns its
 * memory and frees it through delete or finalization. The two getters expose the native chain and
 * control-point handles as opaque pointer wrappers.
 */
package com.melmelio.jCommand_ControlPoint;

public class UPnPGenericControlPoint {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected UPnPGenericControlPoint(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(UPnPGenericControlPoint obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_UPnPGenericControlPoint(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SWIGTYPE_p_ILibChain getMChain() {
    return new SWIGTYPE_p_ILibChain(jCommand_ControlPointJNI.UPnPGenericControlPoint_mChain_get(swigCPtr, this), true);
  }

  public SWIGTYPE_p_GenericCP_CP getMControlPoint() {
    // A zero address yields null; otherwise a new non-owning wrapper is built on every call.
    long cPtr = jCommand_ControlPointJNI.UPnPGenericControlPoint_mControlPoint_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_GenericCP_CP(cPtr, false);
  }

  public UPnPGenericControlPoint() {
    this(jCommand_ControlPointJNI.new_UPnPGenericControlPoint(), true);
  }

}
