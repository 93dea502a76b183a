/*
 * Java handle on a native JSON-RPC control point module, reached through jCommand_ControlPointJNI.
 * Register hands a command handler, and optionally a property list, a control service name and a
 * property prefix, to the native side and wraps the module it returns. Proxy then turns a call
 * command and callbacks into proxy commands tied to this module, while ListenTo and the Update
 * methods forward modules, devices and service names to it. Every instance method sends swigCPtr
 * along with this, so after delete() those calls pass address 0.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPX_JSONRPCControlPointModule extends awUPnPX_JSONRPCControlPointModuleBase {
  /**
   * Native address of this class's view of the object; the superclass keeps its own upcast
   * address, so the two need not match.
   */
  private long swigCPtr;

  protected awUPnPX_JSONRPCControlPointModule(long cPtr, boolean cMemoryOwn) {
    // The upcast address goes to the superclass so inherited methods act on the base part, while
    // swigCPtr keeps the address used by this class's own calls.
    super(jCommand_ControlPointJNI.awUPnPX_JSONRPCControlPointModule_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPX_JSONRPCControlPointModule obj) {
    // A null wrapper maps to address 0, so passing null into any JNI call here sends 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    // Only the ownership flag inherited from the superclass is cleared here; super.delete() then
    // runs with that flag already false.
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
    }
    // Zeroed even when the wrapper never owned the object, so later calls on this wrapper pass
    // address 0.
    swigCPtr = 0;
    super.delete();
  }

  /**
   * The four Register overloads differ only in how many trailing arguments they pass, and each
   * calls its own native entry point, so values for omitted arguments are settled natively. A 0
   * result comes back as null; a non-zero one is wrapped with ownership false, so this wrapper
   * does not claim the native module.
   */
  public static awUPnPX_JSONRPCControlPointModule Register(awCommandHandler handler, SWIGTYPE_p_awPropertyList_t propertyList, String controlServiceName, String propertyPrefix) {
    long cPtr = jCommand_ControlPointJNI.awUPnPX_JSONRPCControlPointModule_Register__SWIG_0(awCommandHandler.getCPtr(handler), handler, SWIGTYPE_p_awPropertyList_t.getCPtr(propertyList), controlServiceName, propertyPrefix);
    return (cPtr == 0) ? null : new awUPnPX_JSONRPCControlPointModule(cPtr, false);
  }

  public static awUPnPX_JSONRPCControlPointModule Register(awCommandHandler handler, SWIGTYPE_p_awPropertyList_t propertyList, String controlServiceName) {
    long cPtr = jCommand_ControlPointJNI.awUPnPX_JSONRPCControlPointModule_Register__SWIG_1(awCommandHandler.getCPtr(handler), handler, SWIGTYPE_p_awPropertyList_t.getCPtr(propertyList), controlServiceName);
    return (cPtr == 0) ? null : new awUPnPX_JSONRPCControlPointModule(cPtr, false);
  }

  public static awUPnPX_JSONRPCControlPointModule Register(awCommandHandler handler, SWIGTYPE_p_awPropertyList_t propertyList) {
    long cPtr = jCommand_ControlPointJNI.awUPnPX_JSONRPCControlPointModule_Register__SWIG_2(awCommandHandler.getCPtr(handler), handler, SWIGTYPE_p_awPropertyList_t.getCPtr(propertyList));
    return (cPtr == 0) ? null : new awUPnPX_JSONRPCControlPointModule(cPtr, false);
  }

  public static awUPnPX_JSONRPCControlPointModule Register(awCommandHandler handler) {
    long cPtr = jCommand_ControlPointJNI.awUPnPX_JSONRPCControlPointModule_Register__SWIG_3(awCommandHandler.getCPtr(handler), handler);
    return (cPtr == 0) ? null : new awUPnPX_JSONRPCControlPointModule(cPtr, false);
  }

  /**
   * Returns a new non-owning wrapper for the native proxy command, or null on 0; the overload
   * without onError calls a separate native entry point.
   */
  public awUPnPX_JSONRPCProxyCommand Proxy(String callCommand, awCommand onSuccess, awCommand onError) {
    long cPtr = jCommand_ControlPointJNI.awUPnPX_JSONRPCControlPointModule_Proxy__SWIG_0(swigCPtr, this, callCommand, awCommand.getCPtr(onSuccess), onSuccess, awCommand.getCPtr(onError), onError);
    return (cPtr == 0) ? null : new awUPnPX_JSONRPCProxyCommand(cPtr, false);
  }

  public awUPnPX_JSONRPCProxyCommand Proxy(String callCommand, awCommand onSuccess) {
    long cPtr = jCommand_ControlPointJNI.awUPnPX_JSONRPCControlPointModule_Proxy__SWIG_1(swigCPtr, this, callCommand, awCommand.getCPtr(onSuccess), onSuccess);
    return (cPtr == 0) ? null : new awUPnPX_JSONRPCProxyCommand(cPtr, false);
  }

  public void ListenTo(awCommandHandlerModule module, String local_ServiceName) {
    jCommand_ControlPointJNI.awUPnPX_JSONRPCControlPointModule_ListenTo(swigCPtr, this, awCommandHandlerModule.getCPtr(module), module, local_ServiceName);
  }

  /**
   * Both timeout getters read the value from the native module on every call; nothing is cached in
   * Java.
   */
  public long GetRPCCallTimeoutS() {
    return jCommand_ControlPointJNI.awUPnPX_JSONRPCControlPointModule_GetRPCCallTimeoutS(swigCPtr, this);
  }

  public long GetRPCStateReportTimeoutS() {
    return jCommand_ControlPointJNI.awUPnPX_JSONRPCControlPointModule_GetRPCStateReportTimeoutS(swigCPtr, this);
  }

  public void UpdateServicesOnRemovedDevice(awUPnPDevice device) {
    // The four Update methods pass both the device address and its wrapper; the Added variants
    // also pass the local service name.
    jCommand_ControlPointJNI.awUPnPX_JSONRPCControlPointModule_UpdateServicesOnRemovedDevice(swigCPtr, this, awUPnPDevice.getCPtr(device), device);
  }

  public void UpdateServicesOnAddedDevice(awUPnPDevice device, String local_ServiceName) {
    jCommand_ControlPointJNI.awUPnPX_JSONRPCControlPointModule_UpdateServicesOnAddedDevice(swigCPtr, this, awUPnPDevice.getCPtr(device), device, local_ServiceName);
  }

  public void UpdateStatesOnRemovedDevice(awUPnPDevice device) {
    jCommand_ControlPointJNI.awUPnPX_JSONRPCControlPointModule_UpdateStatesOnRemovedDevice(swigCPtr, this, awUPnPDevice.getCPtr(device), device);
  }

  public void UpdateStatesOnAddedDevice(awUPnPDevice device, String local_ServiceName) {
    jCommand_ControlPointJNI.awUPnPX_JSONRPCControlPointModule_UpdateStatesOnAddedDevice(swigCPtr, this, awUPnPDevice.getCPtr(device), device, local_ServiceName);
  }

  public awError X_JSONRPCCommandCompleted(String PropertyName, String PropertyValue, String ProviderId, awCommand command) {
    // Unlike the other returns here, there is no 0 check and the awError is wrapped with ownership
    // true, so this Java object claims the native error value it receives.
    return new awError(jCommand_ControlPointJNI.awUPnPX_JSONRPCControlPointModule_X_JSONRPCCommandCompleted(swigCPtr, this, PropertyName, PropertyValue, ProviderId, awCommand.getCPtr(command), command), true);
  }

}
