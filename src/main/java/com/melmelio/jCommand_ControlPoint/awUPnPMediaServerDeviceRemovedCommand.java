/*
 * Wraps a native command that carries a media server and extends
 * awUPnPDeviceControlPointRemovedCommand. getMMediaServer reads the command's server field. It
 * returns a non-owning awUPnPMediaServerDevice, or null when the field holds address 0. delete
 * clears only this class's pointer before handing off to the base.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPMediaServerDeviceRemovedCommand extends awUPnPDeviceControlPointRemovedCommand {
  private long swigCPtr;

  protected awUPnPMediaServerDeviceRemovedCommand(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPMediaServerDeviceRemovedCommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPMediaServerDeviceRemovedCommand obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public awUPnPMediaServerDevice getMMediaServer() {
    long cPtr = jCommand_ControlPointJNI.awUPnPMediaServerDeviceRemovedCommand_mMediaServer_get(swigCPtr, this);
    return (cPtr == 0) ? null : new awUPnPMediaServerDevice(cPtr, false);
  }

}
