/*
 * Java handle on a native raw JSON-RPC proxy command, a kind of awUPnPControlPointCommand. Its
 * getters read the session ID, service name, command, async flag, internal text, response and
 * result from the native object on each call. finalize() calls delete() when the wrapper is
 * collected.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPX_JSONRPCRawProxyCommand extends awUPnPControlPointCommand {
  private long swigCPtr;

  protected awUPnPX_JSONRPCRawProxyCommand(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPX_JSONRPCRawProxyCommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPX_JSONRPCRawProxyCommand obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Clears the inherited ownership flag and zeroes swigCPtr before super.delete(); finalize()
    // also reaches this method.
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
    }
    swigCPtr = 0;
    super.delete();
  }

  public String getMSessionID() {
    // None of these getters caches its value, so reading again later returns whatever the native
    // field holds at that moment.
    return jCommand_ControlPointJNI.awUPnPX_JSONRPCRawProxyCommand_mSessionID_get(swigCPtr, this);
  }

  public String getMServiceName() {
    return jCommand_ControlPointJNI.awUPnPX_JSONRPCRawProxyCommand_mServiceName_get(swigCPtr, this);
  }

  public String getMCommand() {
    return jCommand_ControlPointJNI.awUPnPX_JSONRPCRawProxyCommand_mCommand_get(swigCPtr, this);
  }

  public boolean getMASync() {
    // Returns the native flag as a Java boolean.
    return jCommand_ControlPointJNI.awUPnPX_JSONRPCRawProxyCommand_mASync_get(swigCPtr, this);
  }

  public String getMInternal() {
    return jCommand_ControlPointJNI.awUPnPX_JSONRPCRawProxyCommand_mInternal_get(swigCPtr, this);
  }

  public String getMResponse() {
    return jCommand_ControlPointJNI.awUPnPX_JSONRPCRawProxyCommand_mResponse_get(swigCPtr, this);
  }

  public String getMResult() {
    return jCommand_ControlPointJNI.awUPnPX_JSONRPCRawProxyCommand_mResult_get(swigCPtr, this);
  }

}
