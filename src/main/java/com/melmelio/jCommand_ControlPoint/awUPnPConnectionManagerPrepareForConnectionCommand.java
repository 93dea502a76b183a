/*
 * Read-only view of a native prepare-for-connection command. It exposes the request values (remote
 * protocol info, peer manager, peer connection ID, direction) and the result IDs (connection, AV
 * transport, rcs). Each getter is a separate JNI read through swigCPtr. Teardown zeroes the
 * pointer and then defers to the parent.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPConnectionManagerPrepareForConnectionCommand extends awUPnPControlPointCommand {
  private long swigCPtr;

  /**
   * The parent holds the upcast pointer while swigCPtr keeps the derived one that the getters
   * need.
   */
  protected awUPnPConnectionManagerPrepareForConnectionCommand(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPConnectionManagerPrepareForConnectionCommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPConnectionManagerPrepareForConnectionCommand obj) {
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

  /**
   * The first four getters return the same values that PrepareForConnection on the module
   * forwarded to native code.
   */
  public String getMRemoteProtocolInfo() {
    return jCommand_ControlPointJNI.awUPnPConnectionManagerPrepareForConnectionCommand_mRemoteProtocolInfo_get(swigCPtr, this);
  }

  public String getMPeerConnectionManager() {
    return jCommand_ControlPointJNI.awUPnPConnectionManagerPrepareForConnectionCommand_mPeerConnectionManager_get(swigCPtr, this);
  }

  public int getMPeerConnectionID() {
    return jCommand_ControlPointJNI.awUPnPConnectionManagerPrepareForConnectionCommand_mPeerConnectionID_get(swigCPtr, this);
  }

  public String getMDirection() {
    return jCommand_ControlPointJNI.awUPnPConnectionManagerPrepareForConnectionCommand_mDirection_get(swigCPtr, this);
  }

  /**
   * The ID getters read ints straight from the native object on each call, with no caching.
   */
  public int getMConnectionID() {
    return jCommand_ControlPointJNI.awUPnPConnectionManagerPrepareForConnectionCommand_mConnectionID_get(swigCPtr, this);
  }

  public int getMAVTransportID() {
    return jCommand_ControlPointJNI.awUPnPConnectionManagerPrepareForConnectionCommand_mAVTransportID_get(swigCPtr, this);
  }

  public int getMRcsID() {
    return jCommand_ControlPointJNI.awUPnPConnectionManagerPrepareForConnectionCommand_mRcsID_get(swigCPtr, this);
  }

}
