/*
 * Wraps a native command handler module in a Java object that holds its native address and
 * forwards each call through jCommand_ControlPointJNI. Reference counting comes from awRefCounted,
 * which receives the upcast address, while this class keeps the module's own address for its
 * forwarding calls. Handler, cooker and info results are wrapped without ownership and become null
 * when the native call returns zero, whereas every awError result is wrapped as owned. Modules,
 * JSON documents, commands and handlers are passed in by address, and a null Java argument is sent
 * as address 0.
 */
package com.melmelio.jCommand_ControlPoint;

public class awCommandHandlerModule extends awRefCounted {
  /**
   * Native address of this module as its own type; it is zero once delete has run, after which
   * every forwarding call passes 0 to the native side.
   */
  private long swigCPtr;

  /**
   * The superclass gets the address converted by the upcast call, while swigCPtr keeps the
   * unconverted address that the module-specific native functions are given.
   */
  protected awCommandHandlerModule(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awCommandHandlerModule_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Mapping null to 0 lets the setter and listener methods accept a null module and send a zero
   * address natively.
   */
  protected static long getCPtr(awCommandHandlerModule obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Clears only this class's pointer and ownership flag; the native release is left to
   * awRefCounted.delete, which is called last so that it runs even when this pointer was already
   * zero.
   */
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
	 * Each forwarding call passes this next to the address, which keeps the wrapper reachable for
	 * the duration of the native call.
	 */
	public String GetModuleInstanceName() {
    return jCommand_ControlPointJNI.awCommandHandlerModule_GetModuleInstanceName(swigCPtr, this);
  }

  public String GetModuleClassName() {
    return jCommand_ControlPointJNI.awCommandHandlerModule_GetModuleClassName(swigCPtr, this);
  }

  public boolean IsModuleOfClass(String uModuleClassName) {
    return jCommand_ControlPointJNI.awCommandHandlerModule_IsModuleOfClass(swigCPtr, this, uModuleClassName);
  }

  public boolean HasCommand(long uCommandId, String uCommandName) {
    return jCommand_ControlPointJNI.awCommandHandlerModule_HasCommand(swigCPtr, this, uCommandId, uCommandName);
  }

  /**
   * The handler wrapper is created with ownership false, so this module's caller is not made
   * responsible for the native handler; a zero address yields null.
   */
  public awCommandHandler GetCommandHandler() {
    long cPtr = jCommand_ControlPointJNI.awCommandHandlerModule_GetCommandHandler(swigCPtr, this);
    return (cPtr == 0) ? null : new awCommandHandler(cPtr, false);
  }

  /**
   * The error is wrapped with ownership true, so the returned awError is responsible for the
   * native error it holds.
   */
  public awError GetModuleError(int uErrorCode, String errorFileDesc) {
    return new awError(jCommand_ControlPointJNI.awCommandHandlerModule_GetModuleError__SWIG_0(swigCPtr, this, uErrorCode, errorFileDesc), true);
  }

  /**
   * Same as the two-argument form, but it reaches a separate native entry point that receives no
   * file description.
   */
  public awError GetModuleError(int uErrorCode) {
    return new awError(jCommand_ControlPointJNI.awCommandHandlerModule_GetModuleError__SWIG_1(swigCPtr, this, uErrorCode), true);
  }

  /**
   * The source error is passed both by address and as an object, and a null error is sent as
   * address 0; the result is a new owned awError wrapper.
   */
  public awError ConvertToModuleError(awError error, int uErrorCode, String errorFileDesc) {
    return new awError(jCommand_ControlPointJNI.awCommandHandlerModule_ConvertToModuleError__SWIG_0(swigCPtr, this, awError.getCPtr(error), error, uErrorCode, errorFileDesc), true);
  }

  public awError ConvertToModuleError(awError error, int uErrorCode) {
    return new awError(jCommand_ControlPointJNI.awCommandHandlerModule_ConvertToModuleError__SWIG_1(swigCPtr, this, awError.getCPtr(error), error, uErrorCode), true);
  }

  /**
   * Links another module by address only; a null module is sent as 0.
   */
  public void SetDelegate(awCommandHandlerModule uModule) {
    jCommand_ControlPointJNI.awCommandHandlerModule_SetDelegate(swigCPtr, this, awCommandHandlerModule.getCPtr(uModule), uModule);
  }

  public void SetOptionalModule(awCommandHandlerModule uModule) {
    jCommand_ControlPointJNI.awCommandHandlerModule_SetOptionalModule(swigCPtr, this, awCommandHandlerModule.getCPtr(uModule), uModule);
  }

  public void RegisterCompanionModule(awCommandHandlerModule uModule) {
    jCommand_ControlPointJNI.awCommandHandlerModule_RegisterCompanionModule(swigCPtr, this, awCommandHandlerModule.getCPtr(uModule), uModule);
  }

  /**
   * Only the address reaches native code, so unregistering works with any wrapper of the same
   * native module that was registered.
   */
  public void UnregisterCompanionModule(awCommandHandlerModule uModule) {
    jCommand_ControlPointJNI.awCommandHandlerModule_UnregisterCompanionModule(swigCPtr, this, awCommandHandlerModule.getCPtr(uModule), uModule);
  }

  /**
   * Returns a cooker wrapper that does not own its native object, or null when the native call
   * yields 0; the overload without a command uses a separate native entry point.
   */
  public awCommandCooker ModuleSetConfig(String uModuleClassName, String configName, String configValue, awCommand uCommand) {
    long cPtr = jCommand_ControlPointJNI.awCommandHandlerModule_ModuleSetConfig__SWIG_0(swigCPtr, this, uModuleClassName, configName, configValue, awCommand.getCPtr(uCommand), uCommand);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker ModuleSetConfig(String uModuleClassName, String configName, String configValue) {
    long cPtr = jCommand_ControlPointJNI.awCommandHandlerModule_ModuleSetConfig__SWIG_1(swigCPtr, this, uModuleClassName, configName, configValue);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * configValue is an input string here as in the setter; Java strings cannot be changed, so
   * nothing comes back through it.
   */
  public awCommandCooker ModuleGetConfig(String uModuleClassName, String configName, String configValue, awCommand uCommand) {
    long cPtr = jCommand_ControlPointJNI.awCommandHandlerModule_ModuleGetConfig__SWIG_0(swigCPtr, this, uModuleClassName, configName, configValue, awCommand.getCPtr(uCommand), uCommand);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker ModuleGetConfig(String uModuleClassName, String configName, String configValue) {
    long cPtr = jCommand_ControlPointJNI.awCommandHandlerModule_ModuleGetConfig__SWIG_1(swigCPtr, this, uModuleClassName, configName, configValue);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * Four overloads, with or without a command and with or without a document of current values;
   * each maps to its own native entry point and wraps its result the same way as ModuleSetConfig.
   */
  public awCommandCooker ModuleSetParameter(String uParameterName, awJSONDocument parameterValues, awCommand uCommand) {
    long cPtr = jCommand_ControlPointJNI.awCommandHandlerModule_ModuleSetParameter__SWIG_0(swigCPtr, this, uParameterName, awJSONDocument.getCPtr(parameterValues), parameterValues, awCommand.getCPtr(uCommand), uCommand);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker ModuleSetParameter(String uParameterName, awJSONDocument parameterValues) {
    long cPtr = jCommand_ControlPointJNI.awCommandHandlerModule_ModuleSetParameter__SWIG_1(swigCPtr, this, uParameterName, awJSONDocument.getCPtr(parameterValues), parameterValues);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker ModuleSetParameter(String uParameterName, awJSONDocument currentValues, awJSONDocument parameterValues, awCommand uCommand) {
    long cPtr = jCommand_ControlPointJNI.awCommandHandlerModule_ModuleSetParameter__SWIG_2(swigCPtr, this, uParameterName, awJSONDocument.getCPtr(currentValues), currentValues, awJSONDocument.getCPtr(parameterValues), parameterValues, awCommand.getCPtr(uCommand), uCommand);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker ModuleSetParameter(String uParameterName, awJSONDocument currentValues, awJSONDocument parameterValues) {
    long cPtr = jCommand_ControlPointJNI.awCommandHandlerModule_ModuleSetParameter__SWIG_3(swigCPtr, this, uParameterName, awJSONDocument.getCPtr(currentValues), currentValues, awJSONDocument.getCPtr(parameterValues), parameterValues);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker ModuleGetParameter(String uParameterName, String moduleName, awCommand uCommand) {
    long cPtr = jCommand_ControlPointJNI.awCommandHandlerModule_ModuleGetParameter__SWIG_0(swigCPtr, this, uParameterName, moduleName, awCommand.getCPtr(uCommand), uCommand);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker ModuleGetParameter(String uParameterName, String moduleName) {
    long cPtr = jCommand_ControlPointJNI.awCommandHandlerModule_ModuleGetParameter__SWIG_1(swigCPtr, this, uParameterName, moduleName);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * Unlike the Module request methods, this one returns nothing, so no cooker is created.
   */
  public void ModuleParameterSet(String uModuleClassName, awJSONDocument values) {
    jCommand_ControlPointJNI.awCommandHandlerModule_ModuleParameterSet(swigCPtr, this, uModuleClassName, awJSONDocument.getCPtr(values), values);
  }

  /**
   * inValues is passed by address, and the cooker result follows the same null-on-zero rule.
   */
  public awCommandCooker ModuleGetParameters(String uParameterName, awJSONDocument inValues, awCommand uCommand) {
    long cPtr = jCommand_ControlPointJNI.awCommandHandlerModule_ModuleGetParameters__SWIG_0(swigCPtr, this, uParameterName, awJSONDocument.getCPtr(inValues), inValues, awCommand.getCPtr(uCommand), uCommand);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker ModuleGetParameters(String uParameterName, awJSONDocument inValues) {
    long cPtr = jCommand_ControlPointJNI.awCommandHandlerModule_ModuleGetParameters__SWIG_1(swigCPtr, this, uParameterName, awJSONDocument.getCPtr(inValues), inValues);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }
  
  /**
   * The Java side keeps no copy of the proxy; HasCommandHandlerProxy asks the native module each
   * time.
   */
  public void SetCommandHandlerProxy(awCommandHandlerProxy uHandlerProxy) {
    jCommand_ControlPointJNI.awCommandHandlerModule_SetCommandHandlerProxy(swigCPtr, this, awCommandHandlerProxy.getCPtr(uHandlerProxy), uHandlerProxy);
  }

  public boolean HasCommandHandlerProxy() {
    return jCommand_ControlPointJNI.awCommandHandlerModule_HasCommandHandlerProxy(swigCPtr, this);
  }  

  /**
   * PerformProxyCommand and PerformProxyResponse take the same arguments, a command ID, a JSON
   * object and a command, with each object sent by address.
   */
  public void PerformProxyCommand(long uCommandID, awJSONObject parameters, awCommand uCommand) {
    jCommand_ControlPointJNI.awCommandHandlerModule_PerformProxyCommand(swigCPtr, this, uCommandID, awJSONObject.getCPtr(parameters), parameters, awCommand.getCPtr(uCommand), uCommand);
  }

  public void PerformProxyResponse(long uCommandID, awJSONObject values, awCommand uCommand) {
    jCommand_ControlPointJNI.awCommandHandlerModule_PerformProxyResponse(swigCPtr, this, uCommandID, awJSONObject.getCPtr(values), values, awCommand.getCPtr(uCommand), uCommand);
  }

  /**
   * The JSON object is passed by address, which is how native code can write into it; the return
   * value is an owned error.
   */
  public awError ToJSON(awCommand uCommand, awJSONObject outJSONCommand) {
    return new awError(jCommand_ControlPointJNI.awCommandHandlerModule_ToJSON(swigCPtr, this, awCommand.getCPtr(uCommand), uCommand, awJSONObject.getCPtr(outJSONCommand), outJSONCommand), true);
  }

  /**
   * Takes the same two kinds of object as ToJSON, in reverse order: the JSON object first and the
   * command second.
   */
  public awError FromJSON(awJSONObject uJSONCommand, awCommand command) {
    return new awError(jCommand_ControlPointJNI.awCommandHandlerModule_FromJSON(swigCPtr, this, awJSONObject.getCPtr(uJSONCommand), uJSONCommand, awCommand.getCPtr(command), command), true);
  }  

  /**
   * This method and SetResponseHandler take the same handler type but reach different native
   * functions, so the choice between them matters even though their Java signatures match.
   */
  public void SetAttachedCommandHandlerResponseHandler(awAttachedCommandHandlerResponseHandler uResponseHandler) {
    jCommand_ControlPointJNI.awCommandHandlerModule_SetAttachedCommandHandlerResponseHandler(swigCPtr, this, awAttachedCommandHandlerResponseHandler.getCPtr(uResponseHandler), uResponseHandler);
  }

  public void SetResponseHandler(awAttachedCommandHandlerResponseHandler uResponseHandler) {
    jCommand_ControlPointJNI.awCommandHandlerModule_SetResponseHandler(swigCPtr, this, awAttachedCommandHandlerResponseHandler.getCPtr(uResponseHandler), uResponseHandler);
  }

  public void SetCommandHandlerLoopResponseHandler(awCommandHandlerLoop uCallback) {
    jCommand_ControlPointJNI.awCommandHandlerModule_SetCommandHandlerLoopResponseHandler(swigCPtr, this, awCommandHandlerLoop.getCPtr(uCallback), uCallback);
  }  

  /**
   * Listeners are themselves modules, and only their address is sent, so removal has to name the
   * same native module.
   */
  public void AddListener(awCommandHandlerModule uCallback) {
    jCommand_ControlPointJNI.awCommandHandlerModule_AddListener(swigCPtr, this, awCommandHandlerModule.getCPtr(uCallback), uCallback);
  }

  public void RemoveListener(awCommandHandlerModule uCallback) {
    jCommand_ControlPointJNI.awCommandHandlerModule_RemoveListener(swigCPtr, this, awCommandHandlerModule.getCPtr(uCallback), uCallback);
  }

  /**
   * The module class name and JSON values are handed over natively; which listeners receive them
   * is decided there.
   */
  public void Broadcast(String uModuleClassName, awJSONObject values) {
    jCommand_ControlPointJNI.awCommandHandlerModule_Broadcast(swigCPtr, this, uModuleClassName, awJSONObject.getCPtr(values), values);
  }  

  /**
   * The info wrapper does not own its native object; a zero address yields null.
   */
  public awModuleInternalInfo GetModuleInternalInfo() {
    long cPtr = jCommand_ControlPointJNI.awCommandHandlerModule_GetModuleInternalInfo(swigCPtr, this);
    return (cPtr == 0) ? null : new awModuleInternalInfo(cPtr, false);
  }
}
