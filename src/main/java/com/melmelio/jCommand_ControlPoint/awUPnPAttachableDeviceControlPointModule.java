/*
 * Wraps a native device control-point module that sits on top of the attachable control-point
 * module. Instances come from the static Register overloads, which take a command handler and
 * optionally a preferred module sequence list, a module id prefix and a default. Each returns a
 * non-owning wrapper, or null when native code returns 0. GetDeviceControlPointModule exposes the
 * underlying device control-point module, also without ownership.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPAttachableDeviceControlPointModule extends awUPnPAttachableControlPointModule {
  private long swigCPtr;

  protected awUPnPAttachableDeviceControlPointModule(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPAttachableDeviceControlPointModule_SWIGUpcast(cPtr), cMemoryOwn);
    // The upcast address goes to the attachable control-point module, and this level keeps the
    // original address for GetDeviceControlPointModule.
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPAttachableDeviceControlPointModule obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * This clears only this level's address and flag, then passes on up the class chain.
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
   * The four overloads drop trailing arguments one at a time, and each calls a separate native
   * entry point. Any value used for an omitted argument is therefore chosen natively; for example,
   * Register(handler) sends only the handler's address and wrapper.
   */
  public static awUPnPAttachableDeviceControlPointModule Register(awCommandHandler handler, SWIGTYPE_p_awPropertyList_t preferedModuleSequenceList, String moduleIdPrefix, String moduleDefault) {
    // The property list is passed by address alone, without its wrapper. A null handler or list
    // becomes address 0.
    long cPtr = jCommand_ControlPointJNI.awUPnPAttachableDeviceControlPointModule_Register__SWIG_0(awCommandHandler.getCPtr(handler), handler, SWIGTYPE_p_awPropertyList_t.getCPtr(preferedModuleSequenceList), moduleIdPrefix, moduleDefault);
    // The wrapper is created with ownership false, so it does not own the registered module.
    return (cPtr == 0) ? null : new awUPnPAttachableDeviceControlPointModule(cPtr, false);
  }

  public static awUPnPAttachableDeviceControlPointModule Register(awCommandHandler handler, SWIGTYPE_p_awPropertyList_t preferedModuleSequenceList, String moduleIdPrefix) {
    long cPtr = jCommand_ControlPointJNI.awUPnPAttachableDeviceControlPointModule_Register__SWIG_1(awCommandHandler.getCPtr(handler), handler, SWIGTYPE_p_awPropertyList_t.getCPtr(preferedModuleSequenceList), moduleIdPrefix);
    return (cPtr == 0) ? null : new awUPnPAttachableDeviceControlPointModule(cPtr, false);
  }

  public static awUPnPAttachableDeviceControlPointModule Register(awCommandHandler handler, SWIGTYPE_p_awPropertyList_t preferedModuleSequenceList) {
    long cPtr = jCommand_ControlPointJNI.awUPnPAttachableDeviceControlPointModule_Register__SWIG_2(awCommandHandler.getCPtr(handler), handler, SWIGTYPE_p_awPropertyList_t.getCPtr(preferedModuleSequenceList));
    return (cPtr == 0) ? null : new awUPnPAttachableDeviceControlPointModule(cPtr, false);
  }

  public static awUPnPAttachableDeviceControlPointModule Register(awCommandHandler handler) {
    long cPtr = jCommand_ControlPointJNI.awUPnPAttachableDeviceControlPointModule_Register__SWIG_3(awCommandHandler.getCPtr(handler), handler);
    return (cPtr == 0) ? null : new awUPnPAttachableDeviceControlPointModule(cPtr, false);
  }

  public awUPnPDeviceControlPointModule GetDeviceControlPointModule() {
    long cPtr = jCommand_ControlPointJNI.awUPnPAttachableDeviceControlPointModule_GetDeviceControlPointModule(swigCPtr, this);
    // The result is a fresh non-owning wrapper on each call, or null when native code returns 0.
    return (cPtr == 0) ? null : new awUPnPDeviceControlPointModule(cPtr, false);
  }

}
