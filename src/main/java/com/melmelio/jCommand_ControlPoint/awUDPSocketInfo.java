/*
 * Wraps a native UDP socket info record that is reached through its address. The public
 * constructor builds one from a socket module and a UDP session and owns the result. The two
 * getters return non-owning views of those same members.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUDPSocketInfo {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected awUDPSocketInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper maps to address 0, so native code receives a null pointer instead of the call
   * throwing in Java.
   */
  protected static long getCPtr(awUDPSocketInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Ownership is cleared before the native free, so a second call from finalize or another
    // thread only zeroes the address and never frees twice.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_awUDPSocketInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public awILibModuleUDPSocket getMModule() {
    long cPtr = jCommand_ControlPointJNI.awUDPSocketInfo_mModule_get(swigCPtr, this);
    return (cPtr == 0) ? null : new awILibModuleUDPSocket(cPtr, false);
  }

  public awILibModuleUDPSession getMUDPSession() {
    long cPtr = jCommand_ControlPointJNI.awUDPSocketInfo_mUDPSession_get(swigCPtr, this);
    return (cPtr == 0) ? null : new awILibModuleUDPSession(cPtr, false);
  }

  public awUDPSocketInfo(awILibModuleUDPSocket module, awILibModuleUDPSession udpSession) {
    this(jCommand_ControlPointJNI.new_awUDPSocketInfo(awILibModuleUDPSocket.getCPtr(module), module, awILibModuleUDPSession.getCPtr(udpSession), udpSession), true);
  }

}
