/*
 * Wraps a native command-handler module for media items. The static Register overloads attach it
 * to a dispatcher and return a non-owning wrapper. Each call forwards to jCommand_ControlPointJNI.
 */
package com.melmelio.jCommand_ControlPoint;

public class awMediaItemModule extends awCommandHandlerModule {
  private long swigCPtr;

  /**
   * The address is converted to awCommandHandlerModule's type for the base class, while the
   * original is kept here for this class's calls.
   */
  protected awMediaItemModule(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awMediaItemModule_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awMediaItemModule obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Clears this class's address and the inherited ownership flag, then defers to the base
   * delete().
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
   * Static factory returning a non-owning wrapper, or null when native code returns 0. The shorter
   * overloads drop the trailing file-name arguments and call separate native functions.
   */
  public static awMediaItemModule Register(awCommandHandler dispatcher, SWIGTYPE_p_awPropertyList_t modulePropertyList, String dataReceivedFile, String commandReceivedFile) {
    long cPtr = jCommand_ControlPointJNI.awMediaItemModule_Register__SWIG_0(awCommandHandler.getCPtr(dispatcher), dispatcher, SWIGTYPE_p_awPropertyList_t.getCPtr(modulePropertyList), dataReceivedFile, commandReceivedFile);
    return (cPtr == 0) ? null : new awMediaItemModule(cPtr, false);
  }

  public static awMediaItemModule Register(awCommandHandler dispatcher, SWIGTYPE_p_awPropertyList_t modulePropertyList, String dataReceivedFile) {
    long cPtr = jCommand_ControlPointJNI.awMediaItemModule_Register__SWIG_1(awCommandHandler.getCPtr(dispatcher), dispatcher, SWIGTYPE_p_awPropertyList_t.getCPtr(modulePropertyList), dataReceivedFile);
    return (cPtr == 0) ? null : new awMediaItemModule(cPtr, false);
  }

  public static awMediaItemModule Register(awCommandHandler dispatcher, SWIGTYPE_p_awPropertyList_t modulePropertyList) {
    long cPtr = jCommand_ControlPointJNI.awMediaItemModule_Register__SWIG_2(awCommandHandler.getCPtr(dispatcher), dispatcher, SWIGTYPE_p_awPropertyList_t.getCPtr(modulePropertyList));
    return (cPtr == 0) ? null : new awMediaItemModule(cPtr, false);
  }

}
