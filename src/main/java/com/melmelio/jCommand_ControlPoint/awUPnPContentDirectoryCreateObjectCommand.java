/*
 * Wraps a native create-object command as an awUPnPControlPointCommand and exposes four string
 * fields through read-only getters that fetch the current native value through JNI on each call.
 * Unlike the module wrapper, finalize calls delete, so garbage collection also clears the pointer.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPContentDirectoryCreateObjectCommand extends awUPnPControlPointCommand {
  private long swigCPtr;

  protected awUPnPContentDirectoryCreateObjectCommand(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPContentDirectoryCreateObjectCommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPContentDirectoryCreateObjectCommand obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * An explicit delete followed by this call is harmless: the pointer is already 0, so only the
   * base delete repeats.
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

  /**
   * After delete the pointer passed here is 0.
   */
  public String getMContainerID() {
    return jCommand_ControlPointJNI.awUPnPContentDirectoryCreateObjectCommand_mContainerID_get(swigCPtr, this);
  }

  public String getMElements() {
    return jCommand_ControlPointJNI.awUPnPContentDirectoryCreateObjectCommand_mElements_get(swigCPtr, this);
  }

  public String getMObjectID() {
    return jCommand_ControlPointJNI.awUPnPContentDirectoryCreateObjectCommand_mObjectID_get(swigCPtr, this);
  }

  public String getMResult() {
    return jCommand_ControlPointJNI.awUPnPContentDirectoryCreateObjectCommand_mResult_get(swigCPtr, this);
  }

}
