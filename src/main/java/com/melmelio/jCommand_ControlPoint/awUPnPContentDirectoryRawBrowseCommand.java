/*
 * Keeps this command's own address while awUPnPControlPointCommand holds the upcast one. Its
 * delete(), also run on finalization, clears the shared ownership flag and this address without
 * freeing anything, then calls the base delete(), which then sees no ownership.
 */
package com.melmelio.jCommand_ControlPoint;

/**
 * Base of the ContentDirectory browse commands.
 */
public class awUPnPContentDirectoryRawBrowseCommand extends awUPnPControlPointCommand {
  private long swigCPtr;

  protected awUPnPContentDirectoryRawBrowseCommand(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPContentDirectoryRawBrowseCommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPContentDirectoryRawBrowseCommand obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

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
