/*
 * Wraps a native protocol-info-changed command and exposes two boolean queries, one for sink and
 * one for source changes, each answered by a JNI call. finalize() and delete() share a teardown
 * that zeroes swigCPtr before the parent's delete().
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPConnectionManagerProtocolInfoChangedCommand extends awUPnPControlPointCommand {
  private long swigCPtr;

  protected awUPnPConnectionManagerProtocolInfoChangedCommand(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPConnectionManagerProtocolInfoChangedCommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPConnectionManagerProtocolInfoChangedCommand obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Because swigCPtr is zeroed in both branches, calling this twice runs the inner block only
   * once.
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
   * The answer comes from native code on each call. The two queries are independent, so both, one
   * or neither may be true.
   */
  public boolean SinkProtocolInfoHasChanged() {
    return jCommand_ControlPointJNI.awUPnPConnectionManagerProtocolInfoChangedCommand_SinkProtocolInfoHasChanged(swigCPtr, this);
  }

  public boolean SourceProtocolInfoHasChanged() {
    return jCommand_ControlPointJNI.awUPnPConnectionManagerProtocolInfoChangedCommand_SourceProtocolInfoHasChanged(swigCPtr, this);
  }

}
