/*
 * Java handle for a native deferred command group, layered on awCommandDeferred. It keeps the raw
 * native pointer for itself, gives the parent the pointer returned by the native upcast, and on
 * delete or finalization clears its own pointer before running the parent's delete.
 */
package com.melmelio.jCommand_ControlPoint;

public class awCommandGroupDeferred extends awCommandDeferred {
  private long swigCPtr;

  protected awCommandGroupDeferred(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awCommandGroupDeferred_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awCommandGroupDeferred obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Zeroing swigCPtr means a second call, such as an explicit delete followed by finalize, skips
   * the block; synchronized keeps those two calls from interleaving.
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
