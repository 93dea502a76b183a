/*
 * Wraps a native destroy-object command as an awUPnPControlPointCommand and exposes only its
 * object ID, read through JNI on each call. finalize calls delete, which zeroes this class's
 * pointer before handing on to the base class's delete.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPContentDirectoryDestroyObjectCommand extends awUPnPControlPointCommand {
  private long swigCPtr;

  protected awUPnPContentDirectoryDestroyObjectCommand(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPContentDirectoryDestroyObjectCommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPContentDirectoryDestroyObjectCommand obj) {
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

  /**
   * Once delete has run, this passes pointer 0 to native code.
   */
  public String getMObjectID() {
    return jCommand_ControlPointJNI.awUPnPContentDirectoryDestroyObjectCommand_mObjectID_get(swigCPtr, this);
  }

}
