/*
 * Wraps a JSON array held behind a numeric handle and forwards every operation to static methods
 * of jCommand_ControlPointJNI, passing that handle first. It extends awJSONEntry, so the
 * entry-level queries, setters and serializers also apply to an array. Most insert operations come
 * in pairs: one takes an explicit position `i`, and the other calls its own separate entry point
 * with no position. Call delete() when done with the wrapper; finalize() only calls it as a
 * fallback.
 */
package com.melmelio.jCommand_ControlPoint;

import java.math.BigInteger;

public class awJSONArray extends awJSONEntry {
  /**
   * Handle for this array's own view of the object; 0 once delete() has run, after which calls
   * pass 0 to the JNI layer.
   */
  private long swigCPtr;

  /**
   * The base class stores the handle returned by awJSONArray_SWIGUpcast, and this class keeps the
   * original cPtr. The two can differ, so each level passes its own handle to its own JNI calls.
   */
  protected awJSONArray(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awJSONArray_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper maps to handle 0, so any argument that goes through getCPtr can be null without
   * a Java exception here.
   */
  protected static long getCPtr(awJSONArray obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Ownership lives in the single swigCMemOwn field shared with awJSONEntry. That field is cleared
   * before super.delete() runs, so an owned array is freed only through delete_awJSONArray, and
   * the base only zeroes its handle. Zeroing the handles makes a second call a no-op, and
   * synchronized stops finalize() and an explicit call from freeing twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_awJSONArray(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public awJSONArray() {
    this(jCommand_ControlPointJNI.new_awJSONArray(), true);
  }

  public void CreateEmpty() {
    jCommand_ControlPointJNI.awJSONArray_CreateEmpty(swigCPtr, this);
  }

  public boolean Remove(long i) {
    return jCommand_ControlPointJNI.awJSONArray_Remove(swigCPtr, this, i);
  }

  public boolean Detach(awJSONEntry entryToDetach) {
    return jCommand_ControlPointJNI.awJSONArray_Detach(swigCPtr, this, awJSONEntry.getCPtr(entryToDetach), entryToDetach);
  }

  /**
   * Overloads are picked by Java's static types: Insert(true, 2) goes here, and Insert(true) goes
   * to the index-free entry point below.
   */
  public void Insert(boolean b, long i) {
    jCommand_ControlPointJNI.awJSONArray_Insert__SWIG_0(swigCPtr, this, b, i);
  }

  public void Insert(boolean b) {
    jCommand_ControlPointJNI.awJSONArray_Insert__SWIG_1(swigCPtr, this, b);
  }

  /**
   * An int argument widens to double, so Insert(3) and Insert(3, 0) both land in the double
   * overloads, not the BigInteger ones. Insert(null) does not compile, because the String,
   * BigInteger and reference overloads are all applicable.
   */
  public void Insert(double d, long i) {
    jCommand_ControlPointJNI.awJSONArray_Insert__SWIG_2(swigCPtr, this, d, i);
  }

  public void Insert(double d) {
    jCommand_ControlPointJNI.awJSONArray_Insert__SWIG_3(swigCPtr, this, d);
  }

  public void Insert(String s, long i) {
    jCommand_ControlPointJNI.awJSONArray_Insert__SWIG_4(swigCPtr, this, s, i);
  }

  public void Insert(String s) {
    jCommand_ControlPointJNI.awJSONArray_Insert__SWIG_5(swigCPtr, this, s);
  }

  /**
   * This overload takes a BigInteger, so values beyond long's range can be passed to the JNI layer
   * unchanged.
   */
  public void Insert(BigInteger int64, long i) {
    jCommand_ControlPointJNI.awJSONArray_Insert__SWIG_6(swigCPtr, this, int64, i);
  }

  public void Insert(BigInteger int64) {
    jCommand_ControlPointJNI.awJSONArray_Insert__SWIG_7(swigCPtr, this, int64);
  }

  public void Insert(SWIGTYPE_p_awint64_t int64, long i) {
    jCommand_ControlPointJNI.awJSONArray_Insert__SWIG_8(swigCPtr, this, SWIGTYPE_p_awint64_t.getCPtr(int64), i);
  }

  public void Insert(SWIGTYPE_p_awint64_t int64) {
    jCommand_ControlPointJNI.awJSONArray_Insert__SWIG_9(swigCPtr, this, SWIGTYPE_p_awint64_t.getCPtr(int64));
  }

  public void InsertNull(long i) {
    jCommand_ControlPointJNI.awJSONArray_InsertNull__SWIG_0(swigCPtr, this, i);
  }

  public void InsertNull() {
    jCommand_ControlPointJNI.awJSONArray_InsertNull__SWIG_1(swigCPtr, this);
  }

  public void InsertCSVStringList(String s, long i) {
    jCommand_ControlPointJNI.awJSONArray_InsertCSVStringList__SWIG_0(swigCPtr, this, s, i);
  }

  public void InsertCSVStringList(String s) {
    jCommand_ControlPointJNI.awJSONArray_InsertCSVStringList__SWIG_1(swigCPtr, this, s);
  }

  public void InsertCSVInt32List(String s, long i) {
    jCommand_ControlPointJNI.awJSONArray_InsertCSVInt32List__SWIG_0(swigCPtr, this, s, i);
  }

  public void InsertCSVInt32List(String s) {
    jCommand_ControlPointJNI.awJSONArray_InsertCSVInt32List__SWIG_1(swigCPtr, this, s);
  }

  public void Insert(awJSONEntry entry, long i) {
    jCommand_ControlPointJNI.awJSONArray_Insert__SWIG_10(swigCPtr, this, awJSONEntry.getCPtr(entry), entry, i);
  }

  public void Insert(awJSONEntry entry) {
    jCommand_ControlPointJNI.awJSONArray_Insert__SWIG_11(swigCPtr, this, awJSONEntry.getCPtr(entry), entry);
  }

  public void InsertCopy(awJSONEntry entry, long i) {
    jCommand_ControlPointJNI.awJSONArray_InsertCopy__SWIG_0(swigCPtr, this, awJSONEntry.getCPtr(entry), entry, i);
  }

  public void InsertCopy(awJSONEntry entry) {
    jCommand_ControlPointJNI.awJSONArray_InsertCopy__SWIG_1(swigCPtr, this, awJSONEntry.getCPtr(entry), entry);
  }

  /**
   * The returned wrapper is created with ownership true, so deleting or finalizing it triggers the
   * JNI delete for its handle. InsertArray does the same with delete_awJSONArray.
   */
  public awJSONObject InsertObject(long i) {
    return new awJSONObject(jCommand_ControlPointJNI.awJSONArray_InsertObject__SWIG_0(swigCPtr, this, i), true);
  }

  public awJSONObject InsertObject() {
    return new awJSONObject(jCommand_ControlPointJNI.awJSONArray_InsertObject__SWIG_1(swigCPtr, this), true);
  }

  public awJSONArray InsertArray(long i) {
    return new awJSONArray(jCommand_ControlPointJNI.awJSONArray_InsertArray__SWIG_0(swigCPtr, this, i), true);
  }

  public awJSONArray InsertArray() {
    return new awJSONArray(jCommand_ControlPointJNI.awJSONArray_InsertArray__SWIG_1(swigCPtr, this), true);
  }

  public void FetchCSVStringList(awCSVStringList CSVList) {
    jCommand_ControlPointJNI.awJSONArray_FetchCSVStringList(swigCPtr, this, awCSVStringList.getCPtr(CSVList), CSVList);
  }

  /**
   * This is the only overload, so ContainsValue(5) does not compile; the caller must pass a
   * BigInteger such as BigInteger.valueOf(5).
   */
  public boolean ContainsValue(BigInteger int64) {
    return jCommand_ControlPointJNI.awJSONArray_ContainsValue(swigCPtr, this, int64);
  }

}
