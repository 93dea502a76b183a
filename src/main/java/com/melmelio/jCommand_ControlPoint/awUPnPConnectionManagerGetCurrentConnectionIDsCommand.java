/*
 * Read-only view of a native get-current-connection-IDs command; its one getter reads the result
 * field through JNI on each call.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPConnectionManagerGetCurrentConnectionIDsCommand extends awUPnPControlPointCommand {
  /**
   * Raw pointer to the derived native object, which is kept separately from the upcast pointer
   * held by the parent.
   */
  private long swigCPtr;

  protected awUPnPConnectionManagerGetCurrentConnectionIDsCommand(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPConnectionManagerGetCurrentConnectionIDsCommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPConnectionManagerGetCurrentConnectionIDsCommand obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Garbage collection runs the same teardown path as an explicit delete().
   */
  protected void finalize() {
    delete();
  }

  /**
   * Zeroing swigCPtr first makes repeated calls, including a later finalize, skip the block.
   */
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

  /**
   * Nothing is cached: every call crosses into native code, and after delete() it passes pointer
   * 0.
   */
  public String getMConnectionIDs() {
    return jCommand_ControlPointJNI.awUPnPConnectionManagerGetCurrentConnectionIDsCommand_mConnectionIDs_get(swigCPtr, this);
  }

}
