/*
 * Wraps a native perform-action command as a control-point command subclass, exposing its service
 * ID, action ID and parameter through JNI getters keyed on the stored native pointer.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPX_ServiceManagerPerformActionCommand extends awUPnPControlPointCommand {
  private long swigCPtr;

  protected awUPnPX_ServiceManagerPerformActionCommand(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPX_ServiceManagerPerformActionCommand_SWIGUpcast(cPtr), cMemoryOwn);
    // Kept separately from the upcast pointer that the superclass holds; getters here pass this
    // one.
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPX_ServiceManagerPerformActionCommand obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Only clears the ownership flag and zeroes this pointer, with no native delete at this level;
    // super.delete() always follows.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public String getMServiceID() {
    return jCommand_ControlPointJNI.awUPnPX_ServiceManagerPerformActionCommand_mServiceID_get(swigCPtr, this);
  }

  public String getMActionID() {
    return jCommand_ControlPointJNI.awUPnPX_ServiceManagerPerformActionCommand_mActionID_get(swigCPtr, this);
  }

  public String getMParameter() {
    return jCommand_ControlPointJNI.awUPnPX_ServiceManagerPerformActionCommand_mParameter_get(swigCPtr, this);
  }

}
