/*
 * Java handle on a native JSON-RPC proxy command built on the raw proxy command. Its getters read
 * the owning control point module, the JSON conversion error and the proxied command from the
 * native object. A static entry forwards a UPnP service response with its tag, user data and error
 * parameters to the native side.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPX_JSONRPCProxyCommand extends awUPnPX_JSONRPCRawProxyCommand {
  private long swigCPtr;

  protected awUPnPX_JSONRPCProxyCommand(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPX_JSONRPCProxyCommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPX_JSONRPCProxyCommand obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs delete() when the garbage collector finalizes the wrapper, so swigCPtr is zeroed even
   * without an explicit call.
   */
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
    }
    swigCPtr = 0;
    super.delete();
  }

  public awUPnPX_JSONRPCControlPointModule getMUPnPX_JSONRPCControlPointModule() {
    long cPtr = jCommand_ControlPointJNI.awUPnPX_JSONRPCProxyCommand_mUPnPX_JSONRPCControlPointModule_get(swigCPtr, this);
    return (cPtr == 0) ? null : new awUPnPX_JSONRPCControlPointModule(cPtr, false);
  }

  public awError getMJSONConvertError() {
    // Non-owning wrapper, or null when the native field address is 0.
    long cPtr = jCommand_ControlPointJNI.awUPnPX_JSONRPCProxyCommand_mJSONConvertError_get(swigCPtr, this);
    return (cPtr == 0) ? null : new awError(cPtr, false);
  }

  public awCommand getMProxiedCommand() {
    // The raw address goes through awjCommandHandlerLoop.castCommand rather than a direct
    // awCommand constructor.
    return awjCommandHandlerLoop.castCommand(jCommand_ControlPointJNI.awUPnPX_JSONRPCProxyCommand_mProxiedCommand_get(swigCPtr, this));
  }

  public static void UPnPCPResponseCallbackEx(SWIGTYPE_p_UPnPService service, int tag, SWIGTYPE_p_void userData, awUPnPParameterSet errorParams) {
    // Static, so no instance is needed; service and userData are passed by address only.
    jCommand_ControlPointJNI.awUPnPX_JSONRPCProxyCommand_UPnPCPResponseCallbackEx(SWIGTYPE_p_UPnPService.getCPtr(service), tag, SWIGTYPE_p_void.getCPtr(userData), awUPnPParameterSet.getCPtr(errorParams), errorParams);
  }

}
