package com.melmelio.jCommand_ControlPoint;

/**
 * Base of the modules registered on a UPnPStack. The stack owns the native module, so
 * dropping the Java wrapper leaves the module registered.
 */
public class UPnPControlPointModule {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected UPnPControlPointModule(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(UPnPControlPointModule obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }

}
