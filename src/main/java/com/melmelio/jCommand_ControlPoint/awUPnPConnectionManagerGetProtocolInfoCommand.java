/*
 * Read-only view of a native get-protocol-info command, exposing its source and sink strings
 * through per-call JNI reads. Release goes through finalize() or delete(), which zero swigCPtr
 * before calling the parent's delete().
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPConnectionManagerGetProtocolInfoCommand extends awUPnPControlPointCommand {
  private long swigCPtr;

  protected awUPnPConnectionManagerGetProtocolInfoCommand(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPConnectionManagerGetProtocolInfoCommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPConnectionManagerGetProtocolInfoCommand obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Ties garbage collection to the same release path as an explicit delete().
   */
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

  /**
   * Each call reads the native field afresh. After delete() the call receives pointer 0.
   */
  public String getMSource() {
    return jCommand_ControlPointJNI.awUPnPConnectionManagerGetProtocolInfoCommand_mSource_get(swigCPtr, this);
  }

  public String getMSink() {
    return jCommand_ControlPointJNI.awUPnPConnectionManagerGetProtocolInfoCommand_mSink_get(swigCPtr, this);
  }

}
