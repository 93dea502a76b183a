/*
 * Wraps a native group of commands created with a command to use on error. Commands and cookers
 * are added with AddCommand(), NoMoreCommand() is a separate call, and GetFailedCount() and
 * GetError() read results back from the native group.
 */
package com.melmelio.jCommand_ControlPoint;

public class awCommandGroup extends awRefCounted {
  private long swigCPtr;

  protected awCommandGroup(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awCommandGroup_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awCommandGroup obj) {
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

  public awCommandGroup(awCommand _CommandIfError) {
    // A null _CommandIfError is passed as a 0 pointer via awCommand.getCPtr.
    this(jCommand_ControlPointJNI.new_awCommandGroup(awCommand.getCPtr(_CommandIfError), _CommandIfError), true);
  }

  public void AddCommand(awCommand _rCommand) {
    jCommand_ControlPointJNI.awCommandGroup_AddCommand__SWIG_0(swigCPtr, this, awCommand.getCPtr(_rCommand), _rCommand);
  }

  public void AddCommand(awCommandCooker _rCommand) {
    jCommand_ControlPointJNI.awCommandGroup_AddCommand__SWIG_1(swigCPtr, this, awCommandCooker.getCPtr(_rCommand), _rCommand);
  }

  public void NoMoreCommand() {
    jCommand_ControlPointJNI.awCommandGroup_NoMoreCommand(swigCPtr, this);
  }

  public long GetFailedCount() {
    return jCommand_ControlPointJNI.awCommandGroup_GetFailedCount(swigCPtr, this);
  }

  public awError GetError() {
    // Wrapped with ownership and without a null check, unlike awCommand.GetError(), so each call
    // yields a new owning awError.
    return new awError(jCommand_ControlPointJNI.awCommandGroup_GetError(swigCPtr, this), true);
  }

}
