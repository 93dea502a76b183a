/*
 * Wraps a native user-data entry holding a function pointer. The public constructor creates the
 * entry natively, and the wrapper owns it.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUserData_FunctionPtr extends awUserData {
  private long swigCPtr;

  protected awUserData_FunctionPtr(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUserData_FunctionPtr_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUserData_FunctionPtr obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // An owning wrapper throws here after clearing the flag, leaving swigCPtr set and skipping
        // super.delete(). A second call then proceeds to zero the pointer.
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public awUserData_FunctionPtr(SWIGTYPE_p_awDefaultFunctionPtr _mFunctionPtr) {
    this(jCommand_ControlPointJNI.new_awUserData_FunctionPtr(SWIGTYPE_p_awDefaultFunctionPtr.getCPtr(_mFunctionPtr)), true);
  }

  public SWIGTYPE_p_awDefaultFunctionPtr getMFunctionPtr() {
    // Never returns null: even a 0 result is wrapped, and a new wrapper is made on each call.
    return new SWIGTYPE_p_awDefaultFunctionPtr(jCommand_ControlPointJNI.awUserData_FunctionPtr_mFunctionPtr_get(swigCPtr, this), true);
  }

}
