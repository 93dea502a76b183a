/*
 * Registers a working-thread module with a command handler through native code and wraps the
 * result. Four overloads drop trailing arguments in turn (notification executor, then API call
 * executor, then property list), and each calls its own native entry point. The returned wrapper
 * never owns the native module, so delete() on it finds the ownership flag already false.
 */
package com.melmelio.jCommand_ControlPoint;

public class awWorkingThreadModule extends awCommandHandlerModule {
  /**
   * Subclass address; the superclass receives the upcast address from the constructor.
   */
  private long swigCPtr;

  protected awWorkingThreadModule(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awWorkingThreadModule_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awWorkingThreadModule obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public static awWorkingThreadModule Register(awCommandHandler in_pCommandHandler, SWIGTYPE_p_awPropertyList_t in_pPropertyList, String in_pAPICallExecutor, String in_pNotificationExecutor) {
    // Both the handler's native pointer and the Java handler are passed, and a null handler
    // becomes pointer 0.
    long cPtr = jCommand_ControlPointJNI.awWorkingThreadModule_Register__SWIG_0(awCommandHandler.getCPtr(in_pCommandHandler), in_pCommandHandler, SWIGTYPE_p_awPropertyList_t.getCPtr(in_pPropertyList), in_pAPICallExecutor, in_pNotificationExecutor);
    // A 0 result means no module was registered and yields null.
    return (cPtr == 0) ? null : new awWorkingThreadModule(cPtr, false);
  }

  public static awWorkingThreadModule Register(awCommandHandler in_pCommandHandler, SWIGTYPE_p_awPropertyList_t in_pPropertyList, String in_pAPICallExecutor) {
    // Same as the four-argument form but without the notification executor.
    long cPtr = jCommand_ControlPointJNI.awWorkingThreadModule_Register__SWIG_1(awCommandHandler.getCPtr(in_pCommandHandler), in_pCommandHandler, SWIGTYPE_p_awPropertyList_t.getCPtr(in_pPropertyList), in_pAPICallExecutor);
    return (cPtr == 0) ? null : new awWorkingThreadModule(cPtr, false);
  }

  public static awWorkingThreadModule Register(awCommandHandler in_pCommandHandler, SWIGTYPE_p_awPropertyList_t in_pPropertyList) {
    long cPtr = jCommand_ControlPointJNI.awWorkingThreadModule_Register__SWIG_2(awCommandHandler.getCPtr(in_pCommandHandler), in_pCommandHandler, SWIGTYPE_p_awPropertyList_t.getCPtr(in_pPropertyList));
    return (cPtr == 0) ? null : new awWorkingThreadModule(cPtr, false);
  }

  public static awWorkingThreadModule Register(awCommandHandler in_pCommandHandler) {
    // The shortest overload passes only the handler, leaving every other setting to the native
    // side.
    long cPtr = jCommand_ControlPointJNI.awWorkingThreadModule_Register__SWIG_3(awCommandHandler.getCPtr(in_pCommandHandler), in_pCommandHandler);
    return (cPtr == 0) ? null : new awWorkingThreadModule(cPtr, false);
  }

}
