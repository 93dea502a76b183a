/*
 * Wraps a native start command that the attachable control-point module returns. It keeps its own
 * address beside the upcast address held by the base command.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPAttachableControlPointStartCommand extends awCommand {
  private long swigCPtr;

  protected awUPnPAttachableControlPointStartCommand(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPAttachableControlPointStartCommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPAttachableControlPointStartCommand obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * finalize also calls this. Only this level's address is cleared here, before the base command's
   * delete runs.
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

}
