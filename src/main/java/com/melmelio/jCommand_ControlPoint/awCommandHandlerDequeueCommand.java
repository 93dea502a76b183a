/*
 * Java handle for a native dequeue command, layered on awCommand: it keeps its raw pointer for
 * itself, hands the parent the upcast pointer, and declares no finalizer of its own, so this
 * class's delete runs when called directly.
 */
package com.melmelio.jCommand_ControlPoint;

public class awCommandHandlerDequeueCommand extends awCommand {
  private long swigCPtr;

  protected awCommandHandlerDequeueCommand(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awCommandHandlerDequeueCommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awCommandHandlerDequeueCommand obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Clears the pointer and ownership flag here, then runs awCommand's delete.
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
