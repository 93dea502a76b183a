/*
 * Thin wrapper over a native browse command that adds no methods of its own. It inherits
 * GetResponse() and IsGetInfo() from its parent and only keeps its own pointer for teardown.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPContentDirectoryBrowseCommand extends awUPnPContentDirectoryBrowseGetInfoCommand {
  private long swigCPtr;

  /**
   * The parent chain is built from the upcast pointer, so the inherited methods run against the
   * parent's view of the same native object.
   */
  protected awUPnPContentDirectoryBrowseCommand(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPContentDirectoryBrowseCommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPContentDirectoryBrowseCommand obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        swigCPtr = 0;
      } else {
        swigCPtr = 0;
      }
    }
    super.delete();
  }

}
