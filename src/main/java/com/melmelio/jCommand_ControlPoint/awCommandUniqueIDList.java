/*
 * Wraps a native list of command IDs that Java code fills with raw IDs or with commands, and then
 * counts, checks, clears or walks. Objects made with the public constructor own the list and free
 * it in delete, which finalize also calls.
 */
package com.melmelio.jCommand_ControlPoint;

public class awCommandUniqueIDList {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected awCommandUniqueIDList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awCommandUniqueIDList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * The ownership flag is cleared before the native free, so repeated delete calls free the list
   * only once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_awCommandUniqueIDList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public awCommandUniqueIDList() {
    this(jCommand_ControlPointJNI.new_awCommandUniqueIDList(), true);
  }

  public void AddCommand(long uCommandID) {
    jCommand_ControlPointJNI.awCommandUniqueIDList_AddCommand__SWIG_0(swigCPtr, this, uCommandID);
  }

  /**
   * The command is passed by address instead of as a number, and a null command is sent as 0.
   */
  public void AddCommand(awCommand uCommand) {
    jCommand_ControlPointJNI.awCommandUniqueIDList_AddCommand__SWIG_1(swigCPtr, this, awCommand.getCPtr(uCommand), uCommand);
  }

  public void RemoveCommand(long uCommandID) {
    jCommand_ControlPointJNI.awCommandUniqueIDList_RemoveCommand__SWIG_0(swigCPtr, this, uCommandID);
  }

  public void RemoveCommand(awCommand uCommand) {
    jCommand_ControlPointJNI.awCommandUniqueIDList_RemoveCommand__SWIG_1(swigCPtr, this, awCommand.getCPtr(uCommand), uCommand);
  }

  public void Clear() {
    jCommand_ControlPointJNI.awCommandUniqueIDList_Clear(swigCPtr, this);
  }

  public long GetCommandCount() {
    return jCommand_ControlPointJNI.awCommandUniqueIDList_GetCommandCount(swigCPtr, this);
  }

  /**
   * Both arguments are opaque native pointers: a function taking an unsigned long ID and a void
   * pointer, and the context handed to it. Unlike the other calls, this one passes no Java wrapper
   * objects along with them.
   */
  public void ForEachCommand(SWIGTYPE_p_f_unsigned_long_p_void__void inCommandIDCallback, SWIGTYPE_p_void inCallbackContext) {
    jCommand_ControlPointJNI.awCommandUniqueIDList_ForEachCommand(swigCPtr, this, SWIGTYPE_p_f_unsigned_long_p_void__void.getCPtr(inCommandIDCallback), SWIGTYPE_p_void.getCPtr(inCallbackContext));
  }

  public boolean HasCommand(long commandID) {
    return jCommand_ControlPointJNI.awCommandUniqueIDList_HasCommand(swigCPtr, this, commandID);
  }

}
