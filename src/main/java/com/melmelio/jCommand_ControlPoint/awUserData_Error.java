/*
 * Wraps a native user-data entry that carries an error. The public constructor creates the entry
 * natively and marks the wrapper as its owner.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUserData_Error extends awUserData {
  private long swigCPtr;

  protected awUserData_Error(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUserData_Error_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUserData_Error obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // When the wrapper owns the object, the flag is cleared and the call throws. swigCPtr
        // therefore stays set and super.delete() is skipped; a second call then zeroes the
        // pointer.
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public awUserData_Error(awError _mError) {
    this(jCommand_ControlPointJNI.new_awUserData_Error(awError.getCPtr(_mError), _mError), true);
  }

  public awError getMError() {
    long cPtr = jCommand_ControlPointJNI.awUserData_Error_mError_get(swigCPtr, this);
    return (cPtr == 0) ? null : new awError(cPtr, false);
  }

}
