/*
 * Wraps a native user-data entry that holds a JSON object. The public constructor creates the
 * entry natively, and the wrapper owns it.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUserData_awJSONObject extends awUserData {
  private long swigCPtr;

  protected awUserData_awJSONObject(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUserData_awJSONObject_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUserData_awJSONObject obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // When the wrapper owns the object, this throws after clearing the flag, so the pointer
        // stays set and super.delete() is skipped.
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public awUserData_awJSONObject(awJSONObject _mJSONObject) {
    this(jCommand_ControlPointJNI.new_awUserData_awJSONObject(awJSONObject.getCPtr(_mJSONObject), _mJSONObject), true);
  }

  public awJSONObject getMJSONObject() {
    long cPtr = jCommand_ControlPointJNI.awUserData_awJSONObject_mJSONObject_get(swigCPtr, this);
    // The returned object wrapper never owns the native object, and a 0 result gives null.
    return (cPtr == 0) ? null : new awJSONObject(cPtr, false);
  }

}
