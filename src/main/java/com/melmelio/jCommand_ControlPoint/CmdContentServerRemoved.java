package com.melmelio.jCommand_ControlPoint;

/**
 * Command of the UPnPStack, handed out by UPnPStack.getCommandToHandle() when its command id
 * matches. The stack owns the native command, so an owned wrapper cannot free it.
 */
public class CmdContentServerRemoved extends UPnPCommand {
  private long swigCPtr;

  protected CmdContentServerRemoved(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.CmdContentServerRemoved_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CmdContentServerRemoved obj) {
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

  public UPnPContentServer getMContentServer() {
    long cPtr = jCommand_ControlPointJNI.CmdContentServerRemoved_mContentServer_get(swigCPtr, this);
    return (cPtr == 0) ? null : new UPnPContentServer(cPtr, false);
  }

}
