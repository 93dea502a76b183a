/*
 * Java handle on the base layer of the JSON-RPC control point module, between the concrete module
 * wrapper and awUPnPServiceControlPointModule. Its methods fetch a device's services and states,
 * send raw proxy calls, add action groups and start discovery, each by forwarding swigCPtr to
 * jCommand_ControlPointJNI. Calls that yield native objects return new non-owning wrappers, or
 * null when the native address is 0.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPX_JSONRPCControlPointModuleBase extends awUPnPServiceControlPointModule {
  private long swigCPtr;

  protected awUPnPX_JSONRPCControlPointModuleBase(long cPtr, boolean cMemoryOwn) {
    // Same split as in the subclass: the superclass gets the upcast address and swigCPtr keeps
    // this level's address.
    super(jCommand_ControlPointJNI.awUPnPX_JSONRPCControlPointModuleBase_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPX_JSONRPCControlPointModuleBase obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    // Clears only the inherited ownership flag before zeroing swigCPtr and passing on to
    // super.delete().
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
    }
    swigCPtr = 0;
    super.delete();
  }

  public static awModuleInternalInfo getSUPnPX_JSONRPCControlPointModuleBaseInternalInfo() {
    // Static access to a native info record; each call builds a new non-owning wrapper, so two
    // results never compare equal with == even for the same address.
    long cPtr = jCommand_ControlPointJNI.awUPnPX_JSONRPCControlPointModuleBase_sUPnPX_JSONRPCControlPointModuleBaseInternalInfo_get();
    return (cPtr == 0) ? null : new awModuleInternalInfo(cPtr, false);
  }

  public String GetUPnPServiceName(boolean ignoreVersion) {
    // The flag is forwarded unchanged and the name string comes straight back from the native
    // call.
    return jCommand_ControlPointJNI.awUPnPX_JSONRPCControlPointModuleBase_GetUPnPServiceName(swigCPtr, this, ignoreVersion);
  }

  public SWIGTYPE_p_UPnPServiceInfo NewServiceInfo() {
    // Wrapped with ownership false, so the returned service info is not released through this
    // wrapper.
    long cPtr = jCommand_ControlPointJNI.awUPnPX_JSONRPCControlPointModuleBase_NewServiceInfo(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_UPnPServiceInfo(cPtr, false);
  }

  public awCommandCooker GetServices(awUPnPDevice device, awCommand answers) {
    // GetServices and GetStates each come with and without the answers command, and each form
    // calls its own native entry point; all return a new awCommandCooker wrapper or null on 0.
    long cPtr = jCommand_ControlPointJNI.awUPnPX_JSONRPCControlPointModuleBase_GetServices__SWIG_0(swigCPtr, this, awUPnPDevice.getCPtr(device), device, awCommand.getCPtr(answers), answers);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker GetServices(awUPnPDevice device) {
    long cPtr = jCommand_ControlPointJNI.awUPnPX_JSONRPCControlPointModuleBase_GetServices__SWIG_1(swigCPtr, this, awUPnPDevice.getCPtr(device), device);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker GetStates(awUPnPDevice device, awCommand answers) {
    long cPtr = jCommand_ControlPointJNI.awUPnPX_JSONRPCControlPointModuleBase_GetStates__SWIG_0(swigCPtr, this, awUPnPDevice.getCPtr(device), device, awCommand.getCPtr(answers), answers);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker GetStates(awUPnPDevice device) {
    long cPtr = jCommand_ControlPointJNI.awUPnPX_JSONRPCControlPointModuleBase_GetStates__SWIG_1(swigCPtr, this, awUPnPDevice.getCPtr(device), device);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker RawProxy(awUPnPDevice device, String callCommand, String strArg, String numbArg, awCommand answer) {
    // strArg and numbArg are both passed as strings exactly as given; the overload without answer
    // calls a separate native entry point.
    long cPtr = jCommand_ControlPointJNI.awUPnPX_JSONRPCControlPointModuleBase_RawProxy__SWIG_0(swigCPtr, this, awUPnPDevice.getCPtr(device), device, callCommand, strArg, numbArg, awCommand.getCPtr(answer), answer);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker RawProxy(awUPnPDevice device, String callCommand, String strArg, String numbArg) {
    long cPtr = jCommand_ControlPointJNI.awUPnPX_JSONRPCControlPointModuleBase_RawProxy__SWIG_1(swigCPtr, this, awUPnPDevice.getCPtr(device), device, callCommand, strArg, numbArg);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public void AddActionGroup(awUPnPActionIterator pIt, String local_ServiceName, awUPnPFragmentVariables fv) {
    // Both the address and the wrapper of the iterator and of the fragment variables are passed.
    jCommand_ControlPointJNI.awUPnPX_JSONRPCControlPointModuleBase_AddActionGroup(swigCPtr, this, awUPnPActionIterator.getCPtr(pIt), pIt, local_ServiceName, awUPnPFragmentVariables.getCPtr(fv), fv);
  }

  public void StartDiscovery(SWIGTYPE_p_UPnPService pService, awUPnPParameterSet pParams, awUPnPActionIteratorCompleteHandler hComplete, awUPnPFragmentVariables fv) {
    // pService goes by address only, without its wrapper object, unlike the other three arguments.
    jCommand_ControlPointJNI.awUPnPX_JSONRPCControlPointModuleBase_StartDiscovery(swigCPtr, this, SWIGTYPE_p_UPnPService.getCPtr(pService), awUPnPParameterSet.getCPtr(pParams), pParams, awUPnPActionIteratorCompleteHandler.getCPtr(hComplete), hComplete, awUPnPFragmentVariables.getCPtr(fv), fv);
  }

}
