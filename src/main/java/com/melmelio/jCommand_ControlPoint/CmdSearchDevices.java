/*
 * Wraps a native search-devices command that has one long mode field. Unlike CmdDeviceAdded, an
 * owning wrapper here does free the native object, through delete or finalize. It then clears its
 * pointer and delegates to UPnPCommand.delete.
 */
package com.melmelio.jCommand_ControlPoint;

public class CmdSearchDevices extends UPnPCommand {
  private long swigCPtr;

  protected CmdSearchDevices(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.CmdSearchDevices_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CmdSearchDevices obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // Ownership was cleared just above, so this destructor runs at most once per wrapper.
        jCommand_ControlPointJNI.delete_CmdSearchDevices(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setMMode(long value) {
    jCommand_ControlPointJNI.CmdSearchDevices_mMode_set(swigCPtr, this, value);
  }

  public long getMMode() {
    return jCommand_ControlPointJNI.CmdSearchDevices_mMode_get(swigCPtr, this);
  }

}
