/*
 * Wraps a native feature object that Java can create and own. Its static Parse hands a JSON array
 * and a port name to native code, working without any instance. Owned native memory is released
 * through delete, either called explicitly or reached from finalize.
 */
package com.melmelio.jCommand_ControlPoint;

public class UPnPContentDirectoryControlPointFeature {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected UPnPContentDirectoryControlPointFeature(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(UPnPContentDirectoryControlPointFeature obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clears ownership before calling the native destructor and then zeroes the pointer, so repeated
   * calls and a later finalize free nothing twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_UPnPContentDirectoryControlPointFeature(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Static, so it needs no native instance; a null array reaches native code as pointer 0.
   */
  public static void Parse(awJSONArray features, String portName) {
    jCommand_ControlPointJNI.UPnPContentDirectoryControlPointFeature_Parse(awJSONArray.getCPtr(features), features, portName);
  }

  public UPnPContentDirectoryControlPointFeature() {
    // The new native object is owned by this wrapper, so it is freed on delete or finalize.
    this(jCommand_ControlPointJNI.new_UPnPContentDirectoryControlPointFeature(), true);
  }

}
