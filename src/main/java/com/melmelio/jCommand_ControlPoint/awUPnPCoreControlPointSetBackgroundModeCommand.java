/*
 * Java view of a native set-background-mode command. It exposes a boolean test against a device
 * control-point module and the mode value as a long.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPCoreControlPointSetBackgroundModeCommand extends awUPnPControlPointCommand {
  private long swigCPtr;

  protected awUPnPCoreControlPointSetBackgroundModeCommand(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPCoreControlPointSetBackgroundModeCommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPCoreControlPointSetBackgroundModeCommand obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Collection triggers delete(), which clears the pointers on this layer and on both parent
   * layers.
   */
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
    }
    swigCPtr = 0;
    super.delete();
  }

  public boolean IsFor(awUPnPDeviceControlPointModule module)  {
    return jCommand_ControlPointJNI.awUPnPCoreControlPointSetBackgroundModeCommand_IsFor(swigCPtr, this, awUPnPDeviceControlPointModule.getCPtr(module), module);
  }

  /**
   * Returns the native value as a Java long, with no conversion or range check here.
   */
  public long GetBackgroundMode()  {
    return jCommand_ControlPointJNI.awUPnPCoreControlPointSetBackgroundModeCommand_GetBackgroundMode(swigCPtr, this);
  }

}
