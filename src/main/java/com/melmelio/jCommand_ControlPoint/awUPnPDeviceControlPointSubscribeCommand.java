/*
 * Holds the native pointer of a command object so it can be used as an awUPnPControlPointCommand,
 * with no methods of its own. The constructor gives the base the upcast pointer, and delete clears
 * this class's pointer before delegating.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPDeviceControlPointSubscribeCommand extends awUPnPControlPointCommand {
  private long swigCPtr;
  
  protected awUPnPDeviceControlPointSubscribeCommand(long cPtr, boolean cMemoryOwn)
  {
    super(jCommand_ControlPointJNI.awUPnPDeviceControlPointSubscribeCommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  
  protected static long getCPtr(awUPnPDeviceControlPointSubscribeCommand obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }
  
  public synchronized void delete()
  {
    if (swigCPtr != 0L)
    {
      if (swigCMemOwn)
      {
        swigCMemOwn = false;
      }
      swigCPtr = 0L;
    }
    super.delete();
  }
}
