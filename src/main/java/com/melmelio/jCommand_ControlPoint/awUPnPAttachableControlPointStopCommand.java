/*
 * Wraps a native stop command that the attachable control-point module returns; NeedRestart reads
 * a boolean from it.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPAttachableControlPointStopCommand extends awCommand {
  private long swigCPtr;

  protected awUPnPAttachableControlPointStopCommand(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPAttachableControlPointStopCommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPAttachableControlPointStopCommand obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * This clears this level's address, then defers to the base command's delete. A repeat call from
   * finalize skips the first block because the address is already 0.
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

  public boolean NeedRestart() {
    return jCommand_ControlPointJNI.awUPnPAttachableControlPointStopCommand_NeedRestart(swigCPtr, this);
  }

}
