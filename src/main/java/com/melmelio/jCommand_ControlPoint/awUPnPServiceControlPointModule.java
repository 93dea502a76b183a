/*
 * Wraps the native service control point module, a command handler module that links to a core
 * control point module. It holds named state variable range mappers and converts values between a
 * caller's range and a service's range. It also manages service info objects and discovery.
 * Instance methods pass the stored native pointer with this object, while the static ones need no
 * module and pass only their arguments' pointers. Every returned object is wrapped without
 * ownership, and a zero native result becomes null.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPServiceControlPointModule extends awCommandHandlerModule {
  private long swigCPtr;

  protected awUPnPServiceControlPointModule(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPServiceControlPointModule_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPServiceControlPointModule obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public static awModuleInternalInfo getSUPnPServiceControlPointModuleInternalInfo() {
    // Reads native module info without needing an instance; each call builds a new non-owning
    // wrapper.
    long cPtr = jCommand_ControlPointJNI.awUPnPServiceControlPointModule_sUPnPServiceControlPointModuleInternalInfo_get();
    return (cPtr == 0) ? null : new awModuleInternalInfo(cPtr, false);
  }

  public awUPnPCoreControlPointModule GetUPnPCoreControlPointModule() {
    long cPtr = jCommand_ControlPointJNI.awUPnPServiceControlPointModule_GetUPnPCoreControlPointModule(swigCPtr, this);
    return (cPtr == 0) ? null : new awUPnPCoreControlPointModule(cPtr, false);
  }

  public String GetUPnPServiceName(boolean withVersion) {
    return jCommand_ControlPointJNI.awUPnPServiceControlPointModule_GetUPnPServiceName(swigCPtr, this, withVersion);
  }

  public void SetMapper(awUPnPStateVariableRangeMapper inMapper) {
    // The mapper goes as a pointer plus its Java object. GetMapper takes a name and returns null
    // when native code gives a zero pointer.
    jCommand_ControlPointJNI.awUPnPServiceControlPointModule_SetMapper(swigCPtr, this, awUPnPStateVariableRangeMapper.getCPtr(inMapper), inMapper);
  }

  public awUPnPStateVariableRangeMapper GetMapper(String inName) {
    long cPtr = jCommand_ControlPointJNI.awUPnPServiceControlPointModule_GetMapper(swigCPtr, this, inName);
    return (cPtr == 0) ? null : new awUPnPStateVariableRangeMapper(cPtr, false);
  }

  public static boolean FetchUInt32StateVariableInfo(SWIGTYPE_p_UPnPService inService, String name, awUPnPUInt32StateVariableInfo info) {
    // Works on the service alone with no module needed; info goes as a pointer plus its Java
    // object, and native code's boolean is returned as is.
    return jCommand_ControlPointJNI.awUPnPServiceControlPointModule_FetchUInt32StateVariableInfo(SWIGTYPE_p_UPnPService.getCPtr(inService), name, awUPnPUInt32StateVariableInfo.getCPtr(info), info);
  }

  public awUPnPServiceControlPointInfo GetServiceControlPointInfo() {
    long cPtr = jCommand_ControlPointJNI.awUPnPServiceControlPointModule_GetServiceControlPointInfo(swigCPtr, this);
    return (cPtr == 0) ? null : new awUPnPServiceControlPointInfo(cPtr, false);
  }

  public long ToServiceRange(SWIGTYPE_p_UPnPService serviceID, String stateVar, long veryRealValue) {
    // Values travel as long in both directions; FromServiceRange also has a String overload for
    // values held as text.
    return jCommand_ControlPointJNI.awUPnPServiceControlPointModule_ToServiceRange(swigCPtr, this, SWIGTYPE_p_UPnPService.getCPtr(serviceID), stateVar, veryRealValue);
  }

  public long FromServiceRange(SWIGTYPE_p_UPnPService serviceID, String stateVar, long serviceRangeValue) {
    return jCommand_ControlPointJNI.awUPnPServiceControlPointModule_FromServiceRange__SWIG_0(swigCPtr, this, SWIGTYPE_p_UPnPService.getCPtr(serviceID), stateVar, serviceRangeValue);
  }

  public String FromServiceRange(SWIGTYPE_p_UPnPService serviceID, String stateVariable, String serviceRangeValue) {
    return jCommand_ControlPointJNI.awUPnPServiceControlPointModule_FromServiceRange__SWIG_1(swigCPtr, this, SWIGTYPE_p_UPnPService.getCPtr(serviceID), stateVariable, serviceRangeValue);
  }

  public SWIGTYPE_p_f_int__p_char GetErrorCodeMessageCallback() {
    long cPtr = jCommand_ControlPointJNI.awUPnPServiceControlPointModule_GetErrorCodeMessageCallback(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_f_int__p_char(cPtr, false);
  }

  public SWIGTYPE_p_UPnPServiceInfo NewServiceInfo() {
    // The new info object is wrapped without ownership, so Java never frees it through this
    // handle; DeleteServiceInfo takes such a handle back to native code.
    long cPtr = jCommand_ControlPointJNI.awUPnPServiceControlPointModule_NewServiceInfo(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_UPnPServiceInfo(cPtr, false);
  }

  public void DeleteServiceInfo(SWIGTYPE_p_UPnPServiceInfo in) {
    jCommand_ControlPointJNI.awUPnPServiceControlPointModule_DeleteServiceInfo__SWIG_0(swigCPtr, this, SWIGTYPE_p_UPnPServiceInfo.getCPtr(in));
  }

  public static void StartDiscovery(SWIGTYPE_p_UPnPDevice inDevice, SWIGTYPE_p_UPnPServiceInfo in) {
    // This static overload is keyed by device, while the instance overloads below are keyed by
    // service and use this module's pointer.
    jCommand_ControlPointJNI.awUPnPServiceControlPointModule_StartDiscovery__SWIG_0(SWIGTYPE_p_UPnPDevice.getCPtr(inDevice), SWIGTYPE_p_UPnPServiceInfo.getCPtr(in));
  }

  public static void DeleteServiceInfo(SWIGTYPE_p_UPnPDevice inDevice, SWIGTYPE_p_UPnPServiceInfo in) {
    jCommand_ControlPointJNI.awUPnPServiceControlPointModule_DeleteServiceInfo__SWIG_1(SWIGTYPE_p_UPnPDevice.getCPtr(inDevice), SWIGTYPE_p_UPnPServiceInfo.getCPtr(in));
  }

  public void StartDiscovery(SWIGTYPE_p_UPnPService inService, SWIGTYPE_p_UPnPServiceInfo in) {
    jCommand_ControlPointJNI.awUPnPServiceControlPointModule_StartDiscovery__SWIG_1(swigCPtr, this, SWIGTYPE_p_UPnPService.getCPtr(inService), SWIGTYPE_p_UPnPServiceInfo.getCPtr(in));
  }

  public void StartDiscovery(SWIGTYPE_p_UPnPService dev, awUPnPParameterSet parms, awUPnPActionIteratorCompleteHandler inCompletionCallback, awUPnPFragmentVariables inVariables) {
    // Sends the parameter set, completion handler and fragment variables as pointer-and-object
    // pairs; getCPtr turns a null argument into a zero pointer.
    jCommand_ControlPointJNI.awUPnPServiceControlPointModule_StartDiscovery__SWIG_2(swigCPtr, this, SWIGTYPE_p_UPnPService.getCPtr(dev), awUPnPParameterSet.getCPtr(parms), parms, awUPnPActionIteratorCompleteHandler.getCPtr(inCompletionCallback), inCompletionCallback, awUPnPFragmentVariables.getCPtr(inVariables), inVariables);
  }

  public void StoreValue(awJSONObject ioNameContainer, String svName, SWIGTYPE_p_awUPnPStateVariableDefinition svDef, awUPnPParameter p, String forceRawValue) {
    // ioNameContainer, svDef and p go by pointer, svName and forceRawValue as strings. Nothing is
    // returned, so any outcome shows only in the objects passed.
    jCommand_ControlPointJNI.awUPnPServiceControlPointModule_StoreValue(swigCPtr, this, awJSONObject.getCPtr(ioNameContainer), ioNameContainer, svName, SWIGTYPE_p_awUPnPStateVariableDefinition.getCPtr(svDef), awUPnPParameter.getCPtr(p), p, forceRawValue);
  }

}
