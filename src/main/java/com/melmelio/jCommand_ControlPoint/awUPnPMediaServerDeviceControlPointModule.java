/*
 * Wraps a native control-point module for media server devices, extending
 * awUPnPDeviceControlPointModule. Instances come from the static Register overloads, which pass a
 * command handler and, optionally, a property list, node name and session id to native code. The
 * resulting module is wrapped without ownership. A module then gives access to its connection
 * manager, content directory and X_ServiceManager sub-modules, and turns a single play URI into an
 * awCommandCooker.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPMediaServerDeviceControlPointModule extends awUPnPDeviceControlPointModule {
  private long swigCPtr;

  protected awUPnPMediaServerDeviceControlPointModule(long cPtr, boolean cMemoryOwn) {
    // The base class receives the upcast address, and swigCPtr keeps the derived one used by the
    // getters below.
    super(jCommand_ControlPointJNI.awUPnPMediaServerDeviceControlPointModule_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPMediaServerDeviceControlPointModule obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Clears this class's pointer and flag only; the base module's delete runs afterwards through
   * super.delete.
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
   * The four Register overloads drop trailing arguments one at a time (sessionId, then nodeName,
   * then propList), and each calls its own native entry point. A zero result yields null. A module
   * that is returned is created with ownership false, so its delete never makes a native delete
   * call from this class.
   */
  public static awUPnPMediaServerDeviceControlPointModule Register(awCommandHandler handler, SWIGTYPE_p_awPropertyList_t propList, String nodeName, String sessionId) {
    long cPtr = jCommand_ControlPointJNI.awUPnPMediaServerDeviceControlPointModule_Register__SWIG_0(awCommandHandler.getCPtr(handler), handler, SWIGTYPE_p_awPropertyList_t.getCPtr(propList), nodeName, sessionId);
    return (cPtr == 0) ? null : new awUPnPMediaServerDeviceControlPointModule(cPtr, false);
  }

  public static awUPnPMediaServerDeviceControlPointModule Register(awCommandHandler handler, SWIGTYPE_p_awPropertyList_t propList, String nodeName) {
    long cPtr = jCommand_ControlPointJNI.awUPnPMediaServerDeviceControlPointModule_Register__SWIG_1(awCommandHandler.getCPtr(handler), handler, SWIGTYPE_p_awPropertyList_t.getCPtr(propList), nodeName);
    return (cPtr == 0) ? null : new awUPnPMediaServerDeviceControlPointModule(cPtr, false);
  }

  public static awUPnPMediaServerDeviceControlPointModule Register(awCommandHandler handler, SWIGTYPE_p_awPropertyList_t propList) {
    long cPtr = jCommand_ControlPointJNI.awUPnPMediaServerDeviceControlPointModule_Register__SWIG_2(awCommandHandler.getCPtr(handler), handler, SWIGTYPE_p_awPropertyList_t.getCPtr(propList));
    return (cPtr == 0) ? null : new awUPnPMediaServerDeviceControlPointModule(cPtr, false);
  }

  public static awUPnPMediaServerDeviceControlPointModule Register(awCommandHandler handler) {
    long cPtr = jCommand_ControlPointJNI.awUPnPMediaServerDeviceControlPointModule_Register__SWIG_3(awCommandHandler.getCPtr(handler), handler);
    return (cPtr == 0) ? null : new awUPnPMediaServerDeviceControlPointModule(cPtr, false);
  }

  /**
   * Each sub-module getter maps address 0 to null and otherwise builds a new non-owning Java
   * wrapper on every call.
   */
  public awUPnPConnectionManagerControlPointModule GetConnectionManagerControlPointModule() {
    long cPtr = jCommand_ControlPointJNI.awUPnPMediaServerDeviceControlPointModule_GetConnectionManagerControlPointModule(swigCPtr, this);
    return (cPtr == 0) ? null : new awUPnPConnectionManagerControlPointModule(cPtr, false);
  }

  public awUPnPContentDirectoryControlPointModule GetContentDirectoryControlPointModule() {
    long cPtr = jCommand_ControlPointJNI.awUPnPMediaServerDeviceControlPointModule_GetContentDirectoryControlPointModule(swigCPtr, this);
    return (cPtr == 0) ? null : new awUPnPContentDirectoryControlPointModule(cPtr, false);
  }

  public awUPnPX_ServiceManagerControlPointModule GetX_ServiceManagerControlPointModule() {
    long cPtr = jCommand_ControlPointJNI.awUPnPMediaServerDeviceControlPointModule_GetX_ServiceManagerControlPointModule(swigCPtr, this);
    return (cPtr == 0) ? null : new awUPnPX_ServiceManagerControlPointModule(cPtr, false);
  }

  /**
   * The command is passed both as a raw address and as a Java object; the one-argument overload
   * calls a separate native entry point without any command. A zero result becomes null.
   */
  public awCommandCooker ResolvePlaySingleURI(String singleURI, awCommand command) {
    long cPtr = jCommand_ControlPointJNI.awUPnPMediaServerDeviceControlPointModule_ResolvePlaySingleURI__SWIG_0(swigCPtr, this, singleURI, awCommand.getCPtr(command), command);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker ResolvePlaySingleURI(String singleURI) {
    long cPtr = jCommand_ControlPointJNI.awUPnPMediaServerDeviceControlPointModule_ResolvePlaySingleURI__SWIG_1(swigCPtr, this, singleURI);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * Static getter for a class-level native info object, wrapped without ownership; it returns null
   * when the address is 0.
   */
  public static awModuleInternalInfo getSUPnPMediaServerDeviceControlPointModuleInternalInfo() {
    long cPtr = jCommand_ControlPointJNI.awUPnPMediaServerDeviceControlPointModule_sUPnPMediaServerDeviceControlPointModuleInternalInfo_get();
    return (cPtr == 0) ? null : new awModuleInternalInfo(cPtr, false);
  }

}
