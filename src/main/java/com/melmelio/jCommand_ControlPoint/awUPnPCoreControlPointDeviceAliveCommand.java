/*
 * Java view of a native device-alive command. It exposes a UDN string, a type string and an
 * alternate-URL array. It can also pass a device control-point module to a native boolean check.
 * Field values are read through native accessors on each call.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPCoreControlPointDeviceAliveCommand extends awUPnPControlPointCommand {
  private long swigCPtr;

  protected awUPnPCoreControlPointDeviceAliveCommand(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPCoreControlPointDeviceAliveCommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPCoreControlPointDeviceAliveCommand obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Uses the same teardown order as the parent: first this layer's flag and pointer, then
   * awUPnPControlPointCommand.delete() for its own.
   */
  public synchronized void delete() {
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
    }
    swigCPtr = 0;
    super.delete();
  }

  public boolean GotDeviceByUDN(awUPnPDeviceControlPointModule cp)  {
    return jCommand_ControlPointJNI.awUPnPCoreControlPointDeviceAliveCommand_GotDeviceByUDN(swigCPtr, this, awUPnPDeviceControlPointModule.getCPtr(cp), cp);
  }

  public String getMUDN() {
    return jCommand_ControlPointJNI.awUPnPCoreControlPointDeviceAliveCommand_mUDN_get(swigCPtr, this);
  }

  public String getMType() {
    return jCommand_ControlPointJNI.awUPnPCoreControlPointDeviceAliveCommand_mType_get(swigCPtr, this);
  }

  public SWIGTYPE_p_awArray getMAlternateURLs() {
    long cPtr = jCommand_ControlPointJNI.awUPnPCoreControlPointDeviceAliveCommand_mAlternateURLs_get(swigCPtr, this);
    // No array wrapper is made for a 0 pointer, and a non-null wrapper is built with ownership
    // false.
    return (cPtr == 0) ? null : new SWIGTYPE_p_awArray(cPtr, false);
  }

}
