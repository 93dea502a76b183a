/*
 * Java handle for a native generic command built on awCommand; it keeps its own raw pointer, gives
 * the parent the upcast one, and routes both finalization and explicit delete through the same
 * delete.
 */
package com.melmelio.jCommand_ControlPoint;

public class awCommandHandlerGenericCommand extends awCommand {
  private long swigCPtr;

  protected awCommandHandlerGenericCommand(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awCommandHandlerGenericCommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awCommandHandlerGenericCommand obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Finalization reuses delete; because delete zeroes swigCPtr, running it after an explicit
   * delete skips the block.
   */
  protected void finalize() {
    delete();
  }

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
