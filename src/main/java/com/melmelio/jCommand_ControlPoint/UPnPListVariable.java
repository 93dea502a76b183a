/*
 * Models a native list variable made from a default value plus an optional values string. Both
 * public constructors own the native object, and delete or the finalizer frees it once. Lookups
 * and removals go straight to native methods; Java keeps no state beyond the address and the
 * ownership flag.
 */
package com.melmelio.jCommand_ControlPoint;

public class UPnPListVariable {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected UPnPListVariable(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(UPnPListVariable obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_UPnPListVariable(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public UPnPListVariable(String defaultVal, String values) {
    this(jCommand_ControlPointJNI.new_UPnPListVariable__SWIG_0(defaultVal, values), true);
  }

  public UPnPListVariable(String defaultVal) {
    this(jCommand_ControlPointJNI.new_UPnPListVariable__SWIG_1(defaultVal), true);
  }

  public awCSVStringList GetList() {
    // The list wrapper is built non-owning and without the zero check that Clone below applies.
    return new awCSVStringList(jCommand_ControlPointJNI.UPnPListVariable_GetList(swigCPtr, this), false);
  }

  public boolean IsDefaultValue(String value) {
    return jCommand_ControlPointJNI.UPnPListVariable_IsDefaultValue(swigCPtr, this, value);
  }

  public String GetDefaultValue() {
    return jCommand_ControlPointJNI.UPnPListVariable_GetDefaultValue(swigCPtr, this);
  }

  public boolean RemoveValue(String value) {
    return jCommand_ControlPointJNI.UPnPListVariable_RemoveValue(swigCPtr, this, value);
  }

  public UPnPListVariable Clone() {
    // The clone is wrapped with ownership false, so its delete and finalizer only zero the address
    // and never call delete_UPnPListVariable.
    long cPtr = jCommand_ControlPointJNI.UPnPListVariable_Clone(swigCPtr, this);
    return (cPtr == 0) ? null : new UPnPListVariable(cPtr, false);
  }

}
