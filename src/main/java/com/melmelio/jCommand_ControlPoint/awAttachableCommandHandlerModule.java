/*
 * Adds a view of a native command handler module through its upcast address, kept in the
 * awCommandHandlerModule base. It has no finalizer and frees nothing itself.
 */
package com.melmelio.jCommand_ControlPoint;

/**
 * Command handler module that other command handlers can attach to.
 */
public class awAttachableCommandHandlerModule extends awCommandHandlerModule {
  private long swigCPtr;

  protected awAttachableCommandHandlerModule(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awAttachableCommandHandlerModule_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awAttachableCommandHandlerModule obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Only clears the shared ownership flag and this level's address, then defers to
   * awCommandHandlerModule.delete().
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
