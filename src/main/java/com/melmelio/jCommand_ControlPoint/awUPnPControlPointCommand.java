/*
 * Base Java handle for native control-point commands. It keeps its own native pointer, while the
 * constructor passes an upcast pointer to awCommand so both layers refer to the same native
 * object. The device and module getters, the secured flag and UPnPSendCommand each pass this
 * pointer to one native call. Every subclass shown repeats the same pointer-and-delete pattern on
 * top of this class.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPControlPointCommand extends awCommand {
  private long swigCPtr;

  protected awUPnPControlPointCommand(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPControlPointCommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPControlPointCommand obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Clears the ownership flag and zeroes this layer's pointer, then lets super.delete() handle the
   * base layer; any later native call from this object receives 0.
   */
  public synchronized void delete() {
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
    }
    swigCPtr = 0;
    super.delete();
  }

 public awUPnPDevice GetUPnPDevice()  {
    return awjCommandHandlerLoop.castDevice(jCommand_ControlPointJNI.awUPnPControlPointCommand_GetUPnPDevice(swigCPtr, this));
  }

 public awUPnPServiceControlPointModule GetUPnPServiceControlPointModule()  {
    long cPtr = jCommand_ControlPointJNI.awUPnPControlPointCommand_GetUPnPServiceControlPointModule(swigCPtr, this);
    // A 0 pointer becomes null; otherwise the wrapper is built with ownership false.
    return (cPtr == 0) ? null : new awUPnPServiceControlPointModule(cPtr, false);
  }

 public awUPnPCoreControlPointModule GetUPnPCoreControlPointModule()  {
    long cPtr = jCommand_ControlPointJNI.awUPnPControlPointCommand_GetUPnPCoreControlPointModule(swigCPtr, this);
    return (cPtr == 0) ? null : new awUPnPCoreControlPointModule(cPtr, false);
  }

  public void SetSecured(boolean setValue)  {
    jCommand_ControlPointJNI.awUPnPControlPointCommand_SetSecured(swigCPtr, this, setValue);
  }

  public boolean IsSecured()  {
    return jCommand_ControlPointJNI.awUPnPControlPointCommand_IsSecured(swigCPtr, this);
  }

  public void UPnPSendCommand()  {
    jCommand_ControlPointJNI.awUPnPControlPointCommand_UPnPSendCommand(swigCPtr, this);
  }

  public void SetUPnPDevice(awUPnPDevice device)  {
    jCommand_ControlPointJNI.awUPnPControlPointCommand_SetUPnPDevice(swigCPtr, this, awUPnPDevice.getCPtr(device), device);
  }

}
