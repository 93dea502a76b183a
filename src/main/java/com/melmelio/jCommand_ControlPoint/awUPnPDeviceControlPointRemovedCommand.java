/*
 * Wraps a native command object and exposes the reason a device was removed, both as an int code
 * and as a string, each read by a JNI call on the stored pointer. Unlike its sibling command
 * wrappers, it also runs delete from finalize.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPDeviceControlPointRemovedCommand extends awUPnPControlPointCommand {
  private long swigCPtr;
  
  protected awUPnPDeviceControlPointRemovedCommand(long cPtr, boolean cMemoryOwn)
  {
    super(jCommand_ControlPointJNI.awUPnPDeviceControlPointRemovedCommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  
  protected static long getCPtr(awUPnPDeviceControlPointRemovedCommand obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }
  
  /**
   * Runs when the garbage collector reclaims the wrapper, so the pointer and ownership flag are
   * cleared even if delete was never called explicitly.
   */
  protected void finalize()
  {
    delete();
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
  
  public String GetRemovalReasonStr()
  {
    // Both getters read the same native object; after delete they pass a zero pointer.
    return jCommand_ControlPointJNI.awUPnPDeviceControlPointRemovedCommand_GetRemovalReasonStr(swigCPtr, this);
  }
  
  public int GetRemovalReason()
  {
    return jCommand_ControlPointJNI.awUPnPDeviceControlPointRemovedCommand_GetRemovalReason(swigCPtr, this);
  }
}
