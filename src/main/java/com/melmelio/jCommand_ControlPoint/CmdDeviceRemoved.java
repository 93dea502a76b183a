/*
 * Java view of a native device-removed command that holds the removed device and an int removal
 * reason. Its construction and delete behave as in CmdDeviceAdded.
 */
package com.melmelio.jCommand_ControlPoint;

public class CmdDeviceRemoved extends UPnPCommand {
  private long swigCPtr;

  protected CmdDeviceRemoved(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.CmdDeviceRemoved_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CmdDeviceRemoved obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setMDevice(UPnPDeviceBase value) {
    // Passes both the raw pointer and the wrapper object itself; a null value gives pointer 0.
    jCommand_ControlPointJNI.CmdDeviceRemoved_mDevice_set(swigCPtr, this, UPnPDeviceBase.getCPtr(value), value);
  }

  public UPnPDeviceBase getMDevice() {
    long cPtr = jCommand_ControlPointJNI.CmdDeviceRemoved_mDevice_get(swigCPtr, this);
    if (cPtr == 0)
      return null;

    // A temporary non-owning wrapper, used only to read the device type; discarding it frees
    // nothing.
    UPnPDeviceBase devcb = new UPnPDeviceBase(cPtr, false);
    // A content server is rewrapped as UPnPContentServer over the same pointer, so callers can
    // test it with instanceof and use the subtype's methods. Every other device type is returned
    // as plain UPnPDeviceBase.
    if (devcb.getDeviceType() == jCommand_ControlPointJNI.kUPnPDeviceType_ContentServer_get())
      return new UPnPContentServer(cPtr, false);

    return devcb;
  }

  public void setMRemovalReason(int value) {
    jCommand_ControlPointJNI.CmdDeviceRemoved_mRemovalReason_set(swigCPtr, this, value);
  }

  public int getMRemovalReason() {
    return jCommand_ControlPointJNI.CmdDeviceRemoved_mRemovalReason_get(swigCPtr, this);
  }

}
