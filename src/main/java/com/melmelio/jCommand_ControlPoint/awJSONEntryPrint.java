/*
 * Wraps a printer object built from a JSON entry, whose Str() returns text from the JNI layer. It
 * follows the same handle and ownership scheme as awJSONEntry: the public constructor owns its
 * handle, and delete() frees it once.
 */
package com.melmelio.jCommand_ControlPoint;

public class awJSONEntryPrint {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected awJSONEntryPrint(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awJSONEntryPrint obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clears ownership before the JNI delete and zeroes the handle, so calls from finalize() and
   * explicit calls release only once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_awJSONEntryPrint(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * The entry's handle is captured at construction; a null entry passes handle 0.
   */
  public awJSONEntryPrint(awJSONEntry value) {
    this(jCommand_ControlPointJNI.new_awJSONEntryPrint(awJSONEntry.getCPtr(value), value), true);
  }

  public String Str() {
    return jCommand_ControlPointJNI.awJSONEntryPrint_Str(swigCPtr, this);
  }

}
