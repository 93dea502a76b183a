/*
 * Holds a native command info record and exposes its command ID and name through getters that read
 * the native fields on each call. The ownership flag decides whether delete frees the native
 * record.
 */
package com.melmelio.jCommand_ControlPoint;

public class awCommandInternalInfo {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected awCommandInternalInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awCommandInternalInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * The flag is cleared before the free, so a second call, including the one from finalize, does
   * nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_awCommandInternalInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long getMCommandID() {
    return jCommand_ControlPointJNI.awCommandInternalInfo_mCommandID_get(swigCPtr, this);
  }

  public String getMCommandName() {
    return jCommand_ControlPointJNI.awCommandInternalInfo_mCommandName_get(swigCPtr, this);
  }

  public awCommandInternalInfo() {
    this(jCommand_ControlPointJNI.new_awCommandInternalInfo(), true);
  }

}
