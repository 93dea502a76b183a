/*
 * Wraps a native X_ServiceManager control point module that is created from a stack's address and
 * seen as a UPnPControlPointModule through its upcast address. When owned, delete() clears
 * ownership and throws rather than freeing.
 */
package com.melmelio.jCommand_ControlPoint;

/**
 * Registers the X_ServiceManager control point on the given stack.
 */
public class X_ServiceManagerControlPointModule extends UPnPControlPointModule {
  private long swigCPtr;

  protected X_ServiceManagerControlPointModule(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.X_ServiceManagerControlPointModule_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(X_ServiceManagerControlPointModule obj) {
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
   * The stack is passed both by address and as the wrapper; ownership is true, so the first
   * delete() throws.
   */
  public X_ServiceManagerControlPointModule(UPnPStack stack) {
    this(jCommand_ControlPointJNI.new_X_ServiceManagerControlPointModule(UPnPStack.getCPtr(stack), stack), true);
  }

}
