/*
 * Read-only view of a native get-current-connection-info command, exposing its eight result
 * fields. These are five ints and three strings. Each getter makes a fresh JNI read using
 * swigCPtr. finalize() and delete() share one teardown path that zeroes the pointer and then
 * defers to the parent.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPConnectionManagerGetCurrentConnectionInfoCommand extends awUPnPControlPointCommand {
  private long swigCPtr;

  /**
   * The upcast pointer goes to the parent and cPtr is kept here, so the getters address the
   * derived native object.
   */
  protected awUPnPConnectionManagerGetCurrentConnectionInfoCommand(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPConnectionManagerGetCurrentConnectionInfoCommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPConnectionManagerGetCurrentConnectionInfoCommand obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Delegates to delete(), so collection and explicit release behave the same.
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
   * Values read through separate getters come from separate native calls. If the native object
   * changes between calls, they may not form one snapshot.
   */
  public int getMConnectionID() {
    return jCommand_ControlPointJNI.awUPnPConnectionManagerGetCurrentConnectionInfoCommand_mConnectionID_get(swigCPtr, this);
  }

  public int getMRcsID() {
    return jCommand_ControlPointJNI.awUPnPConnectionManagerGetCurrentConnectionInfoCommand_mRcsID_get(swigCPtr, this);
  }

  public int getMAVTransportID() {
    return jCommand_ControlPointJNI.awUPnPConnectionManagerGetCurrentConnectionInfoCommand_mAVTransportID_get(swigCPtr, this);
  }

  /**
   * The string is produced by the native accessor on each call, and the Java side keeps no copy.
   */
  public String getMProtocolInfo() {
    return jCommand_ControlPointJNI.awUPnPConnectionManagerGetCurrentConnectionInfoCommand_mProtocolInfo_get(swigCPtr, this);
  }

  public String getMPeerConnectionManager() {
    return jCommand_ControlPointJNI.awUPnPConnectionManagerGetCurrentConnectionInfoCommand_mPeerConnectionManager_get(swigCPtr, this);
  }

  public int getMPeerConnectionID() {
    return jCommand_ControlPointJNI.awUPnPConnectionManagerGetCurrentConnectionInfoCommand_mPeerConnectionID_get(swigCPtr, this);
  }

  public String getMDirection() {
    return jCommand_ControlPointJNI.awUPnPConnectionManagerGetCurrentConnectionInfoCommand_mDirection_get(swigCPtr, this);
  }

  public String getMStatus() {
    return jCommand_ControlPointJNI.awUPnPConnectionManagerGetCurrentConnectionInfoCommand_mStatus_get(swigCPtr, this);
  }

}
