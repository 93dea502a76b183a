/*
 * Wraps a native command cooker built around an input command, with an optional trigger command,
 * an awCommandCookerMode and a delay. The shorter constructors map to separate native entry
 * points, so omitted values are chosen natively. After construction, Perform(), ChangeDelay(),
 * Suspend() and WaitCompleted() forward to the native cooker, and GetCommand() and Suspend()
 * convert returned pointers through awjCommandHandlerLoop.castCommand.
 */
package com.melmelio.jCommand_ControlPoint;

public class awCommandCooker extends awRefCounted {
  private long swigCPtr;

  /**
   * The base awRefCounted gets the upcast pointer; swigCPtr keeps the original for this class's
   * calls.
   */
  protected awCommandCooker(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awCommandCooker_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awCommandCooker obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Clears only this class's ownership flag and pointer before super.delete(); later calls pass 0.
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

  public awCommandCooker(awCommand _rIn, awCommandCookerMode _Mode, long _Delay) {
    // _Mode is sent as its int value, so a null mode throws NullPointerException here, while null
    // commands go down as 0 pointers through awCommand.getCPtr.
    this(jCommand_ControlPointJNI.new_awCommandCooker__SWIG_0(awCommand.getCPtr(_rIn), _rIn, _Mode.swigValue(), _Delay), true);
  }

  public awCommandCooker(awCommand _rIn, awCommandCookerMode _Mode) {
    this(jCommand_ControlPointJNI.new_awCommandCooker__SWIG_1(awCommand.getCPtr(_rIn), _rIn, _Mode.swigValue()), true);
  }

  public awCommandCooker(awCommand _rIn) {
    this(jCommand_ControlPointJNI.new_awCommandCooker__SWIG_2(awCommand.getCPtr(_rIn), _rIn), true);
  }

  public awCommandCooker(awCommand _rIn, awCommand _rTrigger, awCommandCookerMode _Mode, long _Delay) {
    this(jCommand_ControlPointJNI.new_awCommandCooker__SWIG_3(awCommand.getCPtr(_rIn), _rIn, awCommand.getCPtr(_rTrigger), _rTrigger, _Mode.swigValue(), _Delay), true);
  }

  public awCommandCooker(awCommand _rIn, awCommand _rTrigger, awCommandCookerMode _Mode) {
    this(jCommand_ControlPointJNI.new_awCommandCooker__SWIG_4(awCommand.getCPtr(_rIn), _rIn, awCommand.getCPtr(_rTrigger), _rTrigger, _Mode.swigValue()), true);
  }

  public awCommandCooker(awCommand _rIn, awCommand _rTrigger) {
    this(jCommand_ControlPointJNI.new_awCommandCooker__SWIG_5(awCommand.getCPtr(_rIn), _rIn, awCommand.getCPtr(_rTrigger), _rTrigger), true);
  }

  public void Perform() {
    jCommand_ControlPointJNI.awCommandCooker_Perform(swigCPtr, this);
  }

  public awCommand GetCommand() {
    return awjCommandHandlerLoop.castCommand(jCommand_ControlPointJNI.awCommandCooker_GetCommand(swigCPtr, this));
  }

  public void ChangeDelay(long _Delay) {
    jCommand_ControlPointJNI.awCommandCooker_ChangeDelay(swigCPtr, this, _Delay);
  }

  public awCommand Suspend() {
    return awjCommandHandlerLoop.castCommand(jCommand_ControlPointJNI.awCommandCooker_Suspend(swigCPtr, this));
  }

  public void WaitCompleted() {
    jCommand_ControlPointJNI.awCommandCooker_WaitCompleted(swigCPtr, this);
  }

}
