/*
 * Wraps a native stage tracker. Callers read, set or advance the current stage, mark it done with
 * or without an error, and query the loop state, all through native calls. The wrapper stores no
 * stage itself, so each value reflects the native object at the time of the call.
 */
package com.melmelio.jCommand_ControlPoint;

public class awCommandStageManager extends awRefCounted {
  private long swigCPtr;

  protected awCommandStageManager(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awCommandStageManager_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awCommandStageManager obj) {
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

  public awCommandStageManager() {
    this(jCommand_ControlPointJNI.new_awCommandStageManager(), true);
  }

  public int GetStage() {
    return jCommand_ControlPointJNI.awCommandStageManager_GetStage(swigCPtr, this);
  }

  public void NextStage() {
    jCommand_ControlPointJNI.awCommandStageManager_NextStage(swigCPtr, this);
  }

  public void SetStage(int stage) {
    jCommand_ControlPointJNI.awCommandStageManager_SetStage(swigCPtr, this, stage);
  }

  /**
   * The overload without an error calls its own native function rather than passing a null error.
   */
  public void Done(awError error) {
    jCommand_ControlPointJNI.awCommandStageManager_Done__SWIG_0(swigCPtr, this, awError.getCPtr(error), error);
  }

  public void Done() {
    jCommand_ControlPointJNI.awCommandStageManager_Done__SWIG_1(swigCPtr, this);
  }

  public boolean IsDone() {
    return jCommand_ControlPointJNI.awCommandStageManager_IsDone(swigCPtr, this);
  }

  /**
   * Each call wraps a new owned awError, so the caller handles its release.
   */
  public awError GetError() {
    return new awError(jCommand_ControlPointJNI.awCommandStageManager_GetError(swigCPtr, this), true);
  }

  /**
   * LoopStage takes a starting stage; NeedLoop and LoopNextStage work with that loop state through
   * the native object.
   */
  public void LoopStage(int uInitialStage) {
    jCommand_ControlPointJNI.awCommandStageManager_LoopStage(swigCPtr, this, uInitialStage);
  }

  public void LoopNextStage() {
    jCommand_ControlPointJNI.awCommandStageManager_LoopNextStage(swigCPtr, this);
  }

  public boolean NeedLoop() {
    return jCommand_ControlPointJNI.awCommandStageManager_NeedLoop(swigCPtr, this);
  }
}
