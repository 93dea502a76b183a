/*
 * Holds a native date-time record split into year, month, day, hour, minute, second, millisecond,
 * and time-zone hour and minute. Each getter and setter reads or writes the native field directly,
 * so no copy is kept in Java and any other holder of the same pointer sees the changes. The public
 * no-argument constructor allocates an owned record, which delete or finalize frees once. A
 * wrapper built from an existing pointer with ownership false leaves freeing to whoever owns that
 * pointer.
 */
package com.melmelio.jCommand_ControlPoint;

public class ConvertDateGetResult {
  /**
   * True only for a wrapper that must destroy the native record; it is cleared before destruction
   * so the record is never freed twice.
   */
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected ConvertDateGetResult(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ConvertDateGetResult obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and flag-guarded, so an explicit delete and a finalize together free the record
   * only once. Afterwards the pointer is 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_ConvertDateGetResult(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * No range check is made here before the value reaches native code, and any long is passed
   * through as given.
   */
  public void setYear(long value) {
    jCommand_ControlPointJNI.ConvertDateGetResult_Year_set(swigCPtr, this, value);
  }

  public long getYear() {
    return jCommand_ControlPointJNI.ConvertDateGetResult_Year_get(swigCPtr, this);
  }

  public void setMonth(long value) {
    jCommand_ControlPointJNI.ConvertDateGetResult_Month_set(swigCPtr, this, value);
  }

  public long getMonth() {
    return jCommand_ControlPointJNI.ConvertDateGetResult_Month_get(swigCPtr, this);
  }

  public void setDay(long value) {
    jCommand_ControlPointJNI.ConvertDateGetResult_Day_set(swigCPtr, this, value);
  }

  public long getDay() {
    return jCommand_ControlPointJNI.ConvertDateGetResult_Day_get(swigCPtr, this);
  }

  public void setHour(long value) {
    jCommand_ControlPointJNI.ConvertDateGetResult_Hour_set(swigCPtr, this, value);
  }

  public long getHour() {
    return jCommand_ControlPointJNI.ConvertDateGetResult_Hour_get(swigCPtr, this);
  }

  public void setMinute(long value) {
    jCommand_ControlPointJNI.ConvertDateGetResult_Minute_set(swigCPtr, this, value);
  }

  public long getMinute() {
    return jCommand_ControlPointJNI.ConvertDateGetResult_Minute_get(swigCPtr, this);
  }

  public void setSecond(long value) {
    jCommand_ControlPointJNI.ConvertDateGetResult_Second_set(swigCPtr, this, value);
  }

  public long getSecond() {
    return jCommand_ControlPointJNI.ConvertDateGetResult_Second_get(swigCPtr, this);
  }

  public void setMilliSecond(long value) {
    jCommand_ControlPointJNI.ConvertDateGetResult_MilliSecond_set(swigCPtr, this, value);
  }

  public long getMilliSecond() {
    return jCommand_ControlPointJNI.ConvertDateGetResult_MilliSecond_get(swigCPtr, this);
  }

  public void setTimeZoneHour(long value) {
    jCommand_ControlPointJNI.ConvertDateGetResult_TimeZoneHour_set(swigCPtr, this, value);
  }

  public long getTimeZoneHour() {
    return jCommand_ControlPointJNI.ConvertDateGetResult_TimeZoneHour_get(swigCPtr, this);
  }

  public void setTimeZoneMinute(long value) {
    jCommand_ControlPointJNI.ConvertDateGetResult_TimeZoneMinute_set(swigCPtr, this, value);
  }

  public long getTimeZoneMinute() {
    return jCommand_ControlPointJNI.ConvertDateGetResult_TimeZoneMinute_get(swigCPtr, this);
  }

  public ConvertDateGetResult() {
    // Starts a new native record owned by this wrapper. Any field not yet set holds whatever
    // native code put there.
    this(jCommand_ControlPointJNI.new_ConvertDateGetResult(), true);
  }

}
