/*
 * Wraps a native user-data entry that holds a JSON array. The public constructor creates the entry
 * natively, and the wrapper owns it.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUserData_awJSONArray extends awUserData {
  private long swigCPtr;

  protected awUserData_awJSONArray(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUserData_awJSONArray_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUserData_awJSONArray obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // When the wrapper owns the object, this throws after clearing the flag, so the pointer is
        // not zeroed and super.delete() is not reached.
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public awUserData_awJSONArray(awJSONArray _mJSONArray) {
    this(jCommand_ControlPointJNI.new_awUserData_awJSONArray(awJSONArray.getCPtr(_mJSONArray), _mJSONArray), true);
  }

  public awJSONArray getMJSONArray() {
    long cPtr = jCommand_ControlPointJNI.awUserData_awJSONArray_mJSONArray_get(swigCPtr, this);
    // The returned array wrapper never owns the native array, and a 0 result gives null.
    return (cPtr == 0) ? null : new awJSONArray(cPtr, false);
  }

}
