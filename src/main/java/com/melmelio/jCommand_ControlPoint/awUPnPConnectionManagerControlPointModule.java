/*
 * Java handle for a native connection manager control point module. The static Register overloads
 * create the module on a command handler and wrap the returned pointer. Instance methods then
 * forward to the native object through swigCPtr. The two Initialize methods fill protocol info
 * lists through native pointer-to-pointer arguments, and delete clears swigCPtr before the base
 * class cleans up.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPConnectionManagerControlPointModule extends awUPnPConnectionManagerControlPointModuleBase {
  private long swigCPtr;

  /**
   * Passes the upcast pointer to the base class but keeps the original in swigCPtr, because this
   * class's own native calls need the derived-type pointer.
   */
  protected awUPnPConnectionManagerControlPointModule(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPConnectionManagerControlPointModule_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for a null wrapper, so callers can pass null through to native code.
   */
  protected static long getCPtr(awUPnPConnectionManagerControlPointModule obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Zeroes swigCPtr before calling the base delete, so a second call skips the block here.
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
   * A native result of 0 yields null. Otherwise the wrapper is built with cMemoryOwn false, so it
   * does not mark the native module as its own. The shorter overloads below omit trailing
   * arguments and leave them to the native side.
   */
  public static awUPnPConnectionManagerControlPointModule Register(awCommandHandler handler, SWIGTYPE_p_awPropertyList_t config, String serviceId, String serviceType) {
    long cPtr = jCommand_ControlPointJNI.awUPnPConnectionManagerControlPointModule_Register__SWIG_0(awCommandHandler.getCPtr(handler), handler, SWIGTYPE_p_awPropertyList_t.getCPtr(config), serviceId, serviceType);
    return (cPtr == 0) ? null : new awUPnPConnectionManagerControlPointModule(cPtr, false);
  }

  public static awUPnPConnectionManagerControlPointModule Register(awCommandHandler handler, SWIGTYPE_p_awPropertyList_t config, String serviceId) {
    long cPtr = jCommand_ControlPointJNI.awUPnPConnectionManagerControlPointModule_Register__SWIG_1(awCommandHandler.getCPtr(handler), handler, SWIGTYPE_p_awPropertyList_t.getCPtr(config), serviceId);
    return (cPtr == 0) ? null : new awUPnPConnectionManagerControlPointModule(cPtr, false);
  }

  public static awUPnPConnectionManagerControlPointModule Register(awCommandHandler handler, SWIGTYPE_p_awPropertyList_t config) {
    long cPtr = jCommand_ControlPointJNI.awUPnPConnectionManagerControlPointModule_Register__SWIG_2(awCommandHandler.getCPtr(handler), handler, SWIGTYPE_p_awPropertyList_t.getCPtr(config));
    return (cPtr == 0) ? null : new awUPnPConnectionManagerControlPointModule(cPtr, false);
  }

  public static awUPnPConnectionManagerControlPointModule Register(awCommandHandler handler) {
    long cPtr = jCommand_ControlPointJNI.awUPnPConnectionManagerControlPointModule_Register__SWIG_3(awCommandHandler.getCPtr(handler), handler);
    return (cPtr == 0) ? null : new awUPnPConnectionManagerControlPointModule(cPtr, false);
  }

  /**
   * Returns null when the native callback pointer is 0.
   */
  public SWIGTYPE_p_f_int__p_char GetErrorCodeMessageCallback() {
    long cPtr = jCommand_ControlPointJNI.awUPnPConnectionManagerControlPointModule_GetErrorCodeMessageCallback(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_f_int__p_char(cPtr, false);
  }

  public void InitializeDeviceStateVariables(awUPnPDevice Device, SWIGTYPE_p_p_awDLNAProtocolInfoList_t Source, SWIGTYPE_p_p_awDLNAProtocolInfoList_t Sink) {
    jCommand_ControlPointJNI.awUPnPConnectionManagerControlPointModule_InitializeDeviceStateVariables(swigCPtr, this, awUPnPDevice.getCPtr(Device), Device, SWIGTYPE_p_p_awDLNAProtocolInfoList_t.getCPtr(Source), SWIGTYPE_p_p_awDLNAProtocolInfoList_t.getCPtr(Sink));
  }

  public void InitializeProtocolInfoList(String InfoName, awJSONObject Device, SWIGTYPE_p_p_awDLNAProtocolInfoList_t Info) {
    jCommand_ControlPointJNI.awUPnPConnectionManagerControlPointModule_InitializeProtocolInfoList(swigCPtr, this, InfoName, awJSONObject.getCPtr(Device), Device, SWIGTYPE_p_p_awDLNAProtocolInfoList_t.getCPtr(Info));
  }

}
