/*
 * Wraps a native event-moderation module as a subclass of the command-handler module wrapper.
 * Register asks the native side to create or find the module and wraps the returned pointer
 * without taking ownership. The instance methods forward to native code through the stored
 * pointer.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPEventModerationModule extends awCommandHandlerModule {
  /**
   * This class's own native pointer, kept apart from the upcast pointer the superclass stores.
   */
  private long swigCPtr;

  protected awUPnPEventModerationModule(long cPtr, boolean cMemoryOwn) {
    // The pointer is converted to the base-class view before the superclass stores it, while this
    // class keeps the original.
    super(jCommand_ControlPointJNI.awUPnPEventModerationModule_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPEventModerationModule obj) {
    // A null wrapper becomes pointer 0 when passed to native calls.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized so concurrent calls cannot interleave while clearing the pointer. It zeroes this
   * class's pointer and drops the inherited ownership flag, then lets the superclass release its
   * own state.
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

  public static awUPnPEventModerationModule Register(awCommandHandler pCH, SWIGTYPE_p_awPropertyList_t properties, String svcID, String versionString) {
    long cPtr = jCommand_ControlPointJNI.awUPnPEventModerationModule_Register__SWIG_0(awCommandHandler.getCPtr(pCH), pCH, SWIGTYPE_p_awPropertyList_t.getCPtr(properties), svcID, versionString);
    // A zero pointer from native code yields null. The wrapper is built with ownership false, so
    // deleting it does not free the native module.
    return (cPtr == 0) ? null : new awUPnPEventModerationModule(cPtr, false);
  }

  /**
   * This overload leaves the version string to the native side.
   */
  public static awUPnPEventModerationModule Register(awCommandHandler pCH, SWIGTYPE_p_awPropertyList_t properties, String svcID) {
    long cPtr = jCommand_ControlPointJNI.awUPnPEventModerationModule_Register__SWIG_1(awCommandHandler.getCPtr(pCH), pCH, SWIGTYPE_p_awPropertyList_t.getCPtr(properties), svcID);
    return (cPtr == 0) ? null : new awUPnPEventModerationModule(cPtr, false);
  }

  /**
   * This overload leaves both the service ID and the version string to the native side.
   */
  public static awUPnPEventModerationModule Register(awCommandHandler pCH, SWIGTYPE_p_awPropertyList_t properties) {
    long cPtr = jCommand_ControlPointJNI.awUPnPEventModerationModule_Register__SWIG_2(awCommandHandler.getCPtr(pCH), pCH, SWIGTYPE_p_awPropertyList_t.getCPtr(properties));
    return (cPtr == 0) ? null : new awUPnPEventModerationModule(cPtr, false);
  }

  /**
   * The callback is a native function pointer, not a Java object. The module and callback are
   * passed as raw pointers together with the interval.
   */
  public void AddModerationHandler(awCommandHandlerModule pModule, String varName, SWIGTYPE_p_f_r_q_const__awRef__awCommandHandlerModule___r_q_const__awCString__void callbackPtr, long interval) {
    jCommand_ControlPointJNI.awUPnPEventModerationModule_AddModerationHandler(swigCPtr, this, awCommandHandlerModule.getCPtr(pModule), pModule, varName, SWIGTYPE_p_f_r_q_const__awRef__awCommandHandlerModule___r_q_const__awCString__void.getCPtr(callbackPtr), interval);
  }

  public void SendEvent(String varName) {
    jCommand_ControlPointJNI.awUPnPEventModerationModule_SendEvent(swigCPtr, this, varName);
  }

}
