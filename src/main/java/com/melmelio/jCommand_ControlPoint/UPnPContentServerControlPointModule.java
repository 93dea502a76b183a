/*
 * Wraps a native content server control point module, built from a stack's address and kept as a
 * UPnPControlPointModule through the upcast address. An owned wrapper cannot be freed from Java:
 * its first delete() throws and leaves the address set.
 */
package com.melmelio.jCommand_ControlPoint;

/**
 * Registers the content server (media server) control point on the given stack.
 */
public class UPnPContentServerControlPointModule extends UPnPControlPointModule {
  private long swigCPtr;

  protected UPnPContentServerControlPointModule(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.UPnPContentServerControlPointModule_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(UPnPContentServerControlPointModule obj) {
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
    super.delete();
  }

  /**
   * Ownership is set to true here, so calling delete() on this wrapper throws
   * UnsupportedOperationException on the first call.
   */
  public UPnPContentServerControlPointModule(UPnPStack stack) {
    this(jCommand_ControlPointJNI.new_UPnPContentServerControlPointModule(UPnPStack.getCPtr(stack), stack), true);
  }

}
