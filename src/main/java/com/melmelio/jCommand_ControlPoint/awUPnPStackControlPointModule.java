/*
 * Wraps a native stack control point module that attaches to a command handler. The static
 * Register overloads create the native module through the handler and return a non-owning wrapper,
 * or null when the native side returns no pointer. Once registered, callers can set a stack
 * registration callback, start or stop the module, read its UPnP stack and query whether it runs.
 * Start and Stop return command wrappers that, like every object returned here, do not own their
 * native memory.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPStackControlPointModule extends awAttachableCommandHandlerModule {
  private long swigCPtr;

  /**
   * The upcast pointer goes to the attachable module base, while this class keeps its own pointer
   * for its native calls.
   */
  protected awUPnPStackControlPointModule(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPStackControlPointModule_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPStackControlPointModule obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Clears only this class's pointer and leaves freeing to the base class.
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
   * Each shorter Register overload drops trailing arguments and calls a separate native entry
   * point for that argument count; a returned 0 becomes null, so callers must check the result.
   */
  public static awUPnPStackControlPointModule Register(awCommandHandler pHandler, SWIGTYPE_p_awPropertyList_t pProperties, String pModuleID, String pDescription) {
    long cPtr = jCommand_ControlPointJNI.awUPnPStackControlPointModule_Register__SWIG_0(awCommandHandler.getCPtr(pHandler), pHandler, SWIGTYPE_p_awPropertyList_t.getCPtr(pProperties), pModuleID, pDescription);
    return (cPtr == 0) ? null : new awUPnPStackControlPointModule(cPtr, false);
  }

  public static awUPnPStackControlPointModule Register(awCommandHandler pHandler, SWIGTYPE_p_awPropertyList_t pProperties, String pModuleID) {
    long cPtr = jCommand_ControlPointJNI.awUPnPStackControlPointModule_Register__SWIG_1(awCommandHandler.getCPtr(pHandler), pHandler, SWIGTYPE_p_awPropertyList_t.getCPtr(pProperties), pModuleID);
    return (cPtr == 0) ? null : new awUPnPStackControlPointModule(cPtr, false);
  }

  public static awUPnPStackControlPointModule Register(awCommandHandler pHandler, SWIGTYPE_p_awPropertyList_t pProperties) {
    long cPtr = jCommand_ControlPointJNI.awUPnPStackControlPointModule_Register__SWIG_2(awCommandHandler.getCPtr(pHandler), pHandler, SWIGTYPE_p_awPropertyList_t.getCPtr(pProperties));
    return (cPtr == 0) ? null : new awUPnPStackControlPointModule(cPtr, false);
  }

  public static awUPnPStackControlPointModule Register(awCommandHandler pHandler) {
    long cPtr = jCommand_ControlPointJNI.awUPnPStackControlPointModule_Register__SWIG_3(awCommandHandler.getCPtr(pHandler), pHandler);
    return (cPtr == 0) ? null : new awUPnPStackControlPointModule(cPtr, false);
  }

  /**
   * Passes the function pointer and cookie as raw native addresses; a null wrapper is sent as 0.
   */
  public void SetUPnPStackRegistrationCallBack(SWIGTYPE_p_f_p_UPnPStack_p_void__void pCallBack, SWIGTYPE_p_void pCookie) {
    jCommand_ControlPointJNI.awUPnPStackControlPointModule_SetUPnPStackRegistrationCallBack__SWIG_0(swigCPtr, this, SWIGTYPE_p_f_p_UPnPStack_p_void__void.getCPtr(pCallBack), SWIGTYPE_p_void.getCPtr(pCookie));
  }

  /**
   * Takes a callback object instead; both the object and its native pointer go to the native side.
   */
  public void SetUPnPStackRegistrationCallBack(awUPnPStackRegistrationClass pRegistrationCallBack) {
	jCommand_ControlPointJNI.awUPnPStackControlPointModule_SetUPnPStackRegistrationCallBack__SWIG_1(swigCPtr, this, awUPnPStackRegistrationClass.getCPtr(pRegistrationCallBack), pRegistrationCallBack);
  }
  /**
   * The optional callback command is passed with its native pointer; the returned start command is
   * non-owning and null when the native call returns 0.
   */
  public awUPnPAttachableControlPointStartCommand Start(awCommand pFullyRegisteredCallBack) {
    long cPtr = jCommand_ControlPointJNI.awUPnPStackControlPointModule_Start__SWIG_0(swigCPtr, this, awCommand.getCPtr(pFullyRegisteredCallBack), pFullyRegisteredCallBack);
    return (cPtr == 0) ? null : new awUPnPAttachableControlPointStartCommand(cPtr, false);
  }

  public awUPnPAttachableControlPointStartCommand Start() {
    long cPtr = jCommand_ControlPointJNI.awUPnPStackControlPointModule_Start__SWIG_1(swigCPtr, this);
    return (cPtr == 0) ? null : new awUPnPAttachableControlPointStartCommand(cPtr, false);
  }

  /**
   * The synchronous flag and optional callback are forwarded unchanged; the returned stop command
   * is non-owning and may be null.
   */
  public awUPnPAttachableControlPointStopCommand Stop(boolean pSynchronous, awCommand pFullyStoppedCallBack) {
    long cPtr = jCommand_ControlPointJNI.awUPnPStackControlPointModule_Stop__SWIG_0(swigCPtr, this, pSynchronous, awCommand.getCPtr(pFullyStoppedCallBack), pFullyStoppedCallBack);
    return (cPtr == 0) ? null : new awUPnPAttachableControlPointStopCommand(cPtr, false);
  }

  public awUPnPAttachableControlPointStopCommand Stop(boolean pSynchronous) {
    long cPtr = jCommand_ControlPointJNI.awUPnPStackControlPointModule_Stop__SWIG_1(swigCPtr, this, pSynchronous);
    return (cPtr == 0) ? null : new awUPnPAttachableControlPointStopCommand(cPtr, false);
  }

  public awUPnPAttachableControlPointStopCommand Stop() {
    long cPtr = jCommand_ControlPointJNI.awUPnPStackControlPointModule_Stop__SWIG_2(swigCPtr, this);
    return (cPtr == 0) ? null : new awUPnPAttachableControlPointStopCommand(cPtr, false);
  }

  /**
   * Returns a non-owning stack wrapper, or null when the native module has no stack.
   */
  public UPnPStack GetUPnPStack() {
    long cPtr = jCommand_ControlPointJNI.awUPnPStackControlPointModule_GetUPnPStack(swigCPtr, this);
    return (cPtr == 0) ? null : new UPnPStack(cPtr, false);
  }

  public void SetAutoStart(boolean pAutoStart) {
    jCommand_ControlPointJNI.awUPnPStackControlPointModule_SetAutoStart(swigCPtr, this, pAutoStart);
  }

  public boolean IsRunning() {
    return jCommand_ControlPointJNI.awUPnPStackControlPointModule_IsRunning(swigCPtr, this);
  }

  /**
   * Static so it needs no module instance; forwards the command and the cookie's raw address to
   * the native callback.
   */
  public static void UPnPCommandReadyCallback(UPnPCommand pCommand, SWIGTYPE_p_void pCookie) {
    jCommand_ControlPointJNI.awUPnPStackControlPointModule_UPnPCommandReadyCallback(UPnPCommand.getCPtr(pCommand), pCommand, SWIGTYPE_p_void.getCPtr(pCookie));
  }

}
