/*
 * Holds native metadata for an integer state variable, exposing its flags, minimum, maximum, step
 * and default through getters that each read a native field. The public constructor creates an
 * owned native object, which delete or finalize frees once.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPUInt32StateVariableInfo {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected awUPnPUInt32StateVariableInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPUInt32StateVariableInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees only owned memory and zeroes the pointer, so repeated calls or a later finalize do
   * nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_awUPnPUInt32StateVariableInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Each getter reads the native field live, returned as a Java long.
   */
  public long getMFlags() {
    return jCommand_ControlPointJNI.awUPnPUInt32StateVariableInfo_mFlags_get(swigCPtr, this);
  }

  public long getMMin() {
    return jCommand_ControlPointJNI.awUPnPUInt32StateVariableInfo_mMin_get(swigCPtr, this);
  }

  public long getMMax() {
    return jCommand_ControlPointJNI.awUPnPUInt32StateVariableInfo_mMax_get(swigCPtr, this);
  }

  public long getMStep() {
    return jCommand_ControlPointJNI.awUPnPUInt32StateVariableInfo_mStep_get(swigCPtr, this);
  }

  public long getMDefault() {
    return jCommand_ControlPointJNI.awUPnPUInt32StateVariableInfo_mDefault_get(swigCPtr, this);
  }

  /**
   * The new native object is owned by this wrapper, so delete frees it.
   */
  public awUPnPUInt32StateVariableInfo() {
    this(jCommand_ControlPointJNI.new_awUPnPUInt32StateVariableInfo(), true);
  }

}
