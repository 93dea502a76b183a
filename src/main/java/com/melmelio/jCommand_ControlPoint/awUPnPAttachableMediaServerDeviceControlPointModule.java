/*
 * Wraps a native media server device control-point module that sits on top of the attachable
 * control-point module. The static Register overloads create the wrapper from a command handler
 * plus optional preferred module sequence list, module id prefix and default. Each returns a
 * non-owning wrapper, or null when native code returns 0. SetJSONMode forwards a boolean switch.
 * GetMediaServerDeviceControlPointModule exposes the underlying media server control-point module
 * without ownership.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPAttachableMediaServerDeviceControlPointModule extends awUPnPAttachableControlPointModule {
  private long swigCPtr;

  protected awUPnPAttachableMediaServerDeviceControlPointModule(long cPtr, boolean cMemoryOwn) {
    // The superclass gets the upcast address, while this field keeps the original one used by
    // SetJSONMode and the media server getter.
    super(jCommand_ControlPointJNI.awUPnPAttachableMediaServerDeviceControlPointModule_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPAttachableMediaServerDeviceControlPointModule obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * This zeroes this level's address and flag, then hands on to the attachable control-point
   * module's delete.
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
   * The overloads drop trailing arguments one at a time, down to the handler alone, and each maps
   * to its own native entry point. Any value used for an omitted argument is therefore picked
   * natively.
   */
  public static awUPnPAttachableMediaServerDeviceControlPointModule Register(awCommandHandler handler, SWIGTYPE_p_awPropertyList_t preferedModuleSequenceList, String moduleIdPrefix, String moduleDefault) {
    // The preferred module list travels by address only, and a null handler or list is sent as
    // address 0.
    long cPtr = jCommand_ControlPointJNI.awUPnPAttachableMediaServerDeviceControlPointModule_Register__SWIG_0(awCommandHandler.getCPtr(handler), handler, SWIGTYPE_p_awPropertyList_t.getCPtr(preferedModuleSequenceList), moduleIdPrefix, moduleDefault);
    // Ownership false means deleting the returned wrapper never frees the registered module from
    // this class.
    return (cPtr == 0) ? null : new awUPnPAttachableMediaServerDeviceControlPointModule(cPtr, false);
  }

  public static awUPnPAttachableMediaServerDeviceControlPointModule Register(awCommandHandler handler, SWIGTYPE_p_awPropertyList_t preferedModuleSequenceList, String moduleIdPrefix) {
    long cPtr = jCommand_ControlPointJNI.awUPnPAttachableMediaServerDeviceControlPointModule_Register__SWIG_1(awCommandHandler.getCPtr(handler), handler, SWIGTYPE_p_awPropertyList_t.getCPtr(preferedModuleSequenceList), moduleIdPrefix);
    return (cPtr == 0) ? null : new awUPnPAttachableMediaServerDeviceControlPointModule(cPtr, false);
  }

  public static awUPnPAttachableMediaServerDeviceControlPointModule Register(awCommandHandler handler, SWIGTYPE_p_awPropertyList_t preferedModuleSequenceList) {
    long cPtr = jCommand_ControlPointJNI.awUPnPAttachableMediaServerDeviceControlPointModule_Register__SWIG_2(awCommandHandler.getCPtr(handler), handler, SWIGTYPE_p_awPropertyList_t.getCPtr(preferedModuleSequenceList));
    return (cPtr == 0) ? null : new awUPnPAttachableMediaServerDeviceControlPointModule(cPtr, false);
  }

  public static awUPnPAttachableMediaServerDeviceControlPointModule Register(awCommandHandler handler) {
    long cPtr = jCommand_ControlPointJNI.awUPnPAttachableMediaServerDeviceControlPointModule_Register__SWIG_3(awCommandHandler.getCPtr(handler), handler);
    return (cPtr == 0) ? null : new awUPnPAttachableMediaServerDeviceControlPointModule(cPtr, false);
  }

  /**
   * The flag is passed straight through, so the wrapper keeps no Java copy of the mode.
   */
  public void SetJSONMode(boolean jsonMode) {
    jCommand_ControlPointJNI.awUPnPAttachableMediaServerDeviceControlPointModule_SetJSONMode(swigCPtr, this, jsonMode);
  }

  public awUPnPMediaServerDeviceControlPointModule GetMediaServerDeviceControlPointModule() {
    long cPtr = jCommand_ControlPointJNI.awUPnPAttachableMediaServerDeviceControlPointModule_GetMediaServerDeviceControlPointModule(swigCPtr, this);
    // A new non-owning wrapper is made on each call, so separate calls give distinct Java objects
    // for the same native address.
    return (cPtr == 0) ? null : new awUPnPMediaServerDeviceControlPointModule(cPtr, false);
  }

}
