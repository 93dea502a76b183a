/*
 * Java handle on a native UPnP device object for an X_RPCServer device, built on awUPnPDevice. Its
 * public constructor creates the native object from a control point module, a raw device, a packed
 * UDN, a follow-up added command and a device state.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPX_RPCServerDevice extends awUPnPDevice {
  private long swigCPtr;

  protected awUPnPX_RPCServerDevice(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPX_RPCServerDevice_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPX_RPCServerDevice obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
    }
    swigCPtr = 0;
    super.delete();
  }

  public awUPnPX_RPCServerDevice(awUPnPX_RPCServerDeviceControlPointModule module, SWIGTYPE_p_UPnPDevice aDevice, SWIGTYPE_p_awPackedData packedUDN, awUPnPDeviceControlPointAddedCommand aNext, awUPnPDeviceState aState) {
    // The new native object is wrapped with ownership true, unlike the wrappers returned by
    // getters; aDevice and packedUDN go by address only.
    this(jCommand_ControlPointJNI.new_awUPnPX_RPCServerDevice(awUPnPX_RPCServerDeviceControlPointModule.getCPtr(module), module, SWIGTYPE_p_UPnPDevice.getCPtr(aDevice), SWIGTYPE_p_awPackedData.getCPtr(packedUDN), awUPnPDeviceControlPointAddedCommand.getCPtr(aNext), aNext, awUPnPDeviceState.getCPtr(aState), aState), true);
  }

}
