/*
 * Wraps a native media server device that extends awUPnPDevice. It exposes the device's source and
 * sink protocol-info lists and its container update IDs. The public constructor creates and owns
 * the native device from a control-point module, a device handle, packed description data, the
 * added command and a previous state. Every getter returns a wrapper created with ownership false.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPMediaServerDevice extends awUPnPDevice {
  private long swigCPtr;

  protected awUPnPMediaServerDevice(long cPtr, boolean cMemoryOwn) {
    // The upcast address goes to awUPnPDevice, and the derived address stays in swigCPtr for this
    // class's own native calls.
    super(jCommand_ControlPointJNI.awUPnPMediaServerDevice_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPMediaServerDevice obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Clears only this class's pointer and flag, then leaves any native release to the awUPnPDevice
   * chain through super.delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * A zero address from native code becomes null; otherwise the list is wrapped with ownership
   * false.
   */
  public SWIGTYPE_p_awDLNAProtocolInfoList_t GetSourceProtocolInfoList() {
    long cPtr = jCommand_ControlPointJNI.awUPnPMediaServerDevice_GetSourceProtocolInfoList(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_awDLNAProtocolInfoList_t(cPtr, false);
  }

  public SWIGTYPE_p_awDLNAProtocolInfoList_t GetSinkProtocolInfoList() {
    long cPtr = jCommand_ControlPointJNI.awUPnPMediaServerDevice_GetSinkProtocolInfoList(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_awDLNAProtocolInfoList_t(cPtr, false);
  }

  /**
   * Unlike the list getters, this always builds a wrapper, passing the returned address straight
   * to awJSONArray with no zero-to-null check.
   */
  public awJSONArray GetContainerUpdateIDs() {
    return new awJSONArray(jCommand_ControlPointJNI.awUPnPMediaServerDevice_GetContainerUpdateIDs(swigCPtr, this), false);
  }

  /**
   * Module, command and pPrevious are passed both as raw addresses and as Java objects, while the
   * device and description go as addresses only; a null argument becomes address 0.
   */
  public awUPnPMediaServerDevice(awUPnPDeviceControlPointModule controlPointModule, SWIGTYPE_p_UPnPDevice devourceDevice, SWIGTYPE_p_awPackedData description, awUPnPMediaServerDeviceAddedCommand command, awUPnPDeviceState pPrevious) {
    this(jCommand_ControlPointJNI.new_awUPnPMediaServerDevice(awUPnPDeviceControlPointModule.getCPtr(controlPointModule), controlPointModule, SWIGTYPE_p_UPnPDevice.getCPtr(devourceDevice), SWIGTYPE_p_awPackedData.getCPtr(description), awUPnPMediaServerDeviceAddedCommand.getCPtr(command), command, awUPnPDeviceState.getCPtr(pPrevious), pPrevious), true);
  }

}
