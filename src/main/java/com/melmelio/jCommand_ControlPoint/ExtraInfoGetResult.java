/*
 * Wraps a native pair of name and data strings. The public constructor fills both fields in native
 * code and owns the result, and the setters overwrite either field in place. delete and finalize
 * free an owned pair once and then zero the pointer.
 */
package com.melmelio.jCommand_ControlPoint;

public class ExtraInfoGetResult {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected ExtraInfoGetResult(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ExtraInfoGetResult obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_ExtraInfoGetResult(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setMName(String value) {
    jCommand_ControlPointJNI.ExtraInfoGetResult_mName_set(swigCPtr, this, value);
  }

  public String getMName() {
    return jCommand_ControlPointJNI.ExtraInfoGetResult_mName_get(swigCPtr, this);
  }

  public void setMData(String value) {
    jCommand_ControlPointJNI.ExtraInfoGetResult_mData_set(swigCPtr, this, value);
  }

  public String getMData() {
    return jCommand_ControlPointJNI.ExtraInfoGetResult_mData_get(swigCPtr, this);
  }

  public ExtraInfoGetResult(String inName, String inData) {
    // Ownership is true, so this wrapper's delete, or its collection, frees the pair.
    this(jCommand_ControlPointJNI.new_ExtraInfoGetResult(inName, inData), true);
  }

}
