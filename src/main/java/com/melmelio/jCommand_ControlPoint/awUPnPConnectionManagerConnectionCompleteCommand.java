/*
 * Wraps a native connection-complete command through JNI and exposes only the connection ID it
 * carries. The native pointer is held in swigCPtr and cleared by delete, which finalize also
 * calls.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPConnectionManagerConnectionCompleteCommand extends awUPnPControlPointCommand {
  private long swigCPtr;

  protected awUPnPConnectionManagerConnectionCompleteCommand(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPConnectionManagerConnectionCompleteCommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPConnectionManagerConnectionCompleteCommand obj) {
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
   * Reads mConnectionID from the native object through swigCPtr on every call instead of keeping a
   * Java copy.
   */
  public int getMConnectionID() {
    return jCommand_ControlPointJNI.awUPnPConnectionManagerConnectionCompleteCommand_mConnectionID_get(swigCPtr, this);
  }

}
