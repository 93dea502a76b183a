/*
 * Java handle on a native device-added command for X_RPCServer devices. The public constructor
 * builds the native command from a module, a raw device and a device state, and getMX_RPCServer
 * reads back the server device it holds.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPX_RPCServerDeviceAddedCommand extends awUPnPDeviceControlPointAddedCommand {
  private long swigCPtr;

  protected awUPnPX_RPCServerDeviceAddedCommand(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPX_RPCServerDeviceAddedCommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPX_RPCServerDeviceAddedCommand obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
    }
    swigCPtr = 0;
    super.delete();
  }

  public awUPnPX_RPCServerDevice getMX_RPCServer() {
    long cPtr = jCommand_ControlPointJNI.awUPnPX_RPCServerDeviceAddedCommand_mX_RPCServer_get(swigCPtr, this);
    // Each call wraps the field address anew without ownership, and returns null when the address
    // is 0.
    return (cPtr == 0) ? null : new awUPnPX_RPCServerDevice(cPtr, false);
  }

  public awUPnPX_RPCServerDeviceAddedCommand(awUPnPX_RPCServerDeviceControlPointModule module, SWIGTYPE_p_UPnPDevice aDevice, awUPnPDeviceState aState) {
    // Created with ownership true; aDevice goes by address only, while module and aState are
    // passed with their wrappers.
    this(jCommand_ControlPointJNI.new_awUPnPX_RPCServerDeviceAddedCommand(awUPnPX_RPCServerDeviceControlPointModule.getCPtr(module), module, SWIGTYPE_p_UPnPDevice.getCPtr(aDevice), awUPnPDeviceState.getCPtr(aState), aState), true);
  }

}
