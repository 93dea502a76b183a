/*
 * Wraps a native observer and connects a director, so a Java subclass can override ObserveCallback
 * and receive GWRequestResponse objects; CGWHandler.Start takes an instance of it. delete frees
 * the native object only when this wrapper owns it.
 */
package com.melmelio.jawGateware;

public class CGWObserver {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected CGWObserver(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CGWObserver obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // Ownership is cleared before the native delete, so a repeated delete or finalize frees
        // nothing.
        jawGatewareJNI.delete_CGWObserver(swigCPtr);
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
    jawGatewareJNI.CGWObserver_change_ownership(this, swigCPtr, false);
  }

  /**
    * Takes ownership 
    */
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    jawGatewareJNI.CGWObserver_change_ownership(this, swigCPtr, true);
  }

  public CGWObserver() {
    this(jawGatewareJNI.new_CGWObserver(), true);
    // The native object is created owned, and the director is connected after the pointer is
    // stored.
    jawGatewareJNI.CGWObserver_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public void ObserveCallback(GWRequestResponse pResponse) {
    // A subclass is routed to the SwigExplicit entry so that calling super runs the native
    // callback instead of recursing.
    if (getClass() == CGWObserver.class) jawGatewareJNI.CGWObserver_ObserveCallback(swigCPtr, this, GWRequestResponse.getCPtr(pResponse), pResponse); else jawGatewareJNI.CGWObserver_ObserveCallbackSwigExplicitCGWObserver(swigCPtr, this, GWRequestResponse.getCPtr(pResponse), pResponse);
  }

}
