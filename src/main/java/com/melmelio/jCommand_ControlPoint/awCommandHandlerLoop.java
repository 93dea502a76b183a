/*
 * Java handle for a native command handler loop, built on awRefCounted. Public constructors create
 * and own the native loop, Run starts it and reports an owning awError, and the RequestToStop
 * overloads and EmergencyStop end it. GetCommandHandler exposes the loop's handler as a non-owning
 * awCommandHandler wrapper, the same type a delegate handler takes an owner loop alongside.
 */
package com.melmelio.jCommand_ControlPoint;

public class awCommandHandlerLoop extends awRefCounted {
  private long swigCPtr;

  /**
   * The parent receives the pointer from the native upcast, while swigCPtr keeps the original for
   * this class's own calls.
   */
  protected awCommandHandlerLoop(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awCommandHandlerLoop_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awCommandHandlerLoop obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Resets the pointer and ownership flag, then defers to awRefCounted.delete; no finalizer is
   * declared here.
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

  public awCommandHandlerLoop(String name, String uuid) {
    this(jCommand_ControlPointJNI.new_awCommandHandlerLoop__SWIG_0(name, uuid), true);
  }

  public awCommandHandlerLoop(String name) {
    this(jCommand_ControlPointJNI.new_awCommandHandlerLoop__SWIG_1(name), true);
  }

  public awCommandHandlerLoop() {
    this(jCommand_ControlPointJNI.new_awCommandHandlerLoop__SWIG_2(), true);
  }

  /**
   * The result wraps the native error with ownership true.
   */
  public awError Run() {
    return new awError(jCommand_ControlPointJNI.awCommandHandlerLoop_Run(swigCPtr, this), true);
  }

  /**
   * Overloads drop trailing arguments one at a time, from timeoutS down to none, each mapped to
   * its own native entry point.
   */
  public void RequestToStop(boolean bClearCommand, awUserData xUserData, long timeoutS) {
    jCommand_ControlPointJNI.awCommandHandlerLoop_RequestToStop__SWIG_0(swigCPtr, this, bClearCommand, awUserData.getCPtr(xUserData), xUserData, timeoutS);
  }

  public void RequestToStop(boolean bClearCommand, awUserData xUserData) {
    jCommand_ControlPointJNI.awCommandHandlerLoop_RequestToStop__SWIG_1(swigCPtr, this, bClearCommand, awUserData.getCPtr(xUserData), xUserData);
  }

  public void RequestToStop(boolean bClearCommand) {
    jCommand_ControlPointJNI.awCommandHandlerLoop_RequestToStop__SWIG_2(swigCPtr, this, bClearCommand);
  }

  public void RequestToStop() {
    jCommand_ControlPointJNI.awCommandHandlerLoop_RequestToStop__SWIG_3(swigCPtr, this);
  }

  /**
   * Returns the native loop state as a plain int.
   */
  public int GetCommandHandlerLoopState() {
    return jCommand_ControlPointJNI.awCommandHandlerLoop_GetCommandHandlerLoopState(swigCPtr, this);
  }

  /**
   * Null when native code returns 0; otherwise a fresh non-owning wrapper, so deleting it leaves
   * the loop's handler alive.
   */
  public awCommandHandler GetCommandHandler() {
    long cPtr = jCommand_ControlPointJNI.awCommandHandlerLoop_GetCommandHandler(swigCPtr, this);
    return (cPtr == 0) ? null : new awCommandHandler(cPtr, false);
  }

  public void EmergencyStop() {
    jCommand_ControlPointJNI.awCommandHandlerLoop_EmergencyStop(swigCPtr, this);
  }

  public void SetBlockingLoopMode(boolean set_remote_thread) {
    jCommand_ControlPointJNI.awCommandHandlerLoop_SetBlockingLoopMode(swigCPtr, this, set_remote_thread);
  }

}
