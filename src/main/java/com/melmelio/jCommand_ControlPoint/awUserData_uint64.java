/*
 * Wraps a native user-data entry that holds a uint64 value. The public constructor creates the
 * entry natively, and the wrapper owns it.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUserData_uint64 extends awUserData {
  private long swigCPtr;

  protected awUserData_uint64(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUserData_uint64_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUserData_uint64 obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // An owning wrapper throws here after clearing the flag, so the pointer is only zeroed on
        // a second call.
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public awUserData_uint64(SWIGTYPE_p_uint64 _mUInt64) {
    this(jCommand_ControlPointJNI.new_awUserData_uint64(SWIGTYPE_p_uint64.getCPtr(_mUInt64)), true);
  }

  public SWIGTYPE_p_uint64 getMUInt64() {
    // Never null: a new wrapper is built from whatever native code returns.
    return new SWIGTYPE_p_uint64(jCommand_ControlPointJNI.awUserData_uint64_mUInt64_get(swigCPtr, this), true);
  }

}
