/*
 * Base wrapper for any JSON value held behind a numeric handle, with every method forwarding that
 * handle to a static method of jCommand_ControlPointJNI. Type tests, typed fetches into pointer
 * wrappers, path-based setters, serializers and the AsObject/AsArray conversions all share the one
 * handle. swigCMemOwn is protected and shared with subclasses, and delete() frees native memory
 * only while it is true. Subclass delete() methods clear it first and then chain here.
 */
package com.melmelio.jCommand_ControlPoint;

import java.math.BigInteger;

public class awJSONEntry {
  /**
   * Handle as seen at the base level: for subclasses this is the upcast value, and 0 means
   * released.
   */
  private long swigCPtr;
  /**
   * True when deleting this wrapper must free the underlying object; wrappers built with false
   * only release their handle.
   */
  protected boolean swigCMemOwn;

  protected awJSONEntry(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awJSONEntry obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Sets both the flag and the handle to safe values before returning, so repeated calls,
   * including from finalize(), free at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_awJSONEntry(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public awJSONEntry() {
    this(jCommand_ControlPointJNI.new_awJSONEntry(), true);
  }

  public boolean IsValid() {
    return jCommand_ControlPointJNI.awJSONEntry_IsValid(swigCPtr, this);
  }

  public int GetType() {
    return jCommand_ControlPointJNI.awJSONEntry_GetType(swigCPtr, this);
  }

  public boolean IsNULL() {
    return jCommand_ControlPointJNI.awJSONEntry_IsNULL(swigCPtr, this);
  }

  public boolean IsBool() {
    return jCommand_ControlPointJNI.awJSONEntry_IsBool(swigCPtr, this);
  }

  public boolean IsTrue() {
    return jCommand_ControlPointJNI.awJSONEntry_IsTrue(swigCPtr, this);
  }

  public boolean IsFalse() {
    return jCommand_ControlPointJNI.awJSONEntry_IsFalse(swigCPtr, this);
  }

  /**
   * Fetch methods write through the handle of a pointer-wrapper argument and return the JNI
   * layer's boolean result; a null argument passes handle 0.
   */
  public boolean FetchBool(SWIGTYPE_p_bool value) {
    return jCommand_ControlPointJNI.awJSONEntry_FetchBool(swigCPtr, this, SWIGTYPE_p_bool.getCPtr(value));
  }

  public boolean FetchAsBool(SWIGTYPE_p_bool value) {
    return jCommand_ControlPointJNI.awJSONEntry_FetchAsBool(swigCPtr, this, SWIGTYPE_p_bool.getCPtr(value));
  }

  public boolean IsNumber() {
    return jCommand_ControlPointJNI.awJSONEntry_IsNumber(swigCPtr, this);
  }

  public boolean FetchUInt8(SWIGTYPE_p_unsigned_char value) {
    return jCommand_ControlPointJNI.awJSONEntry_FetchUInt8(swigCPtr, this, SWIGTYPE_p_unsigned_char.getCPtr(value));
  }

  public boolean FetchUInt16(SWIGTYPE_p_unsigned_int value) {
    return jCommand_ControlPointJNI.awJSONEntry_FetchUInt16(swigCPtr, this, SWIGTYPE_p_unsigned_int.getCPtr(value));
  }

  public boolean FetchUInt32(SWIGTYPE_p_unsigned_long value) {
    return jCommand_ControlPointJNI.awJSONEntry_FetchUInt32(swigCPtr, this, SWIGTYPE_p_unsigned_long.getCPtr(value));
  }

  public boolean FetchUInt64(SWIGTYPE_p_unsigned_long_long value) {
    return jCommand_ControlPointJNI.awJSONEntry_FetchUInt64(swigCPtr, this, SWIGTYPE_p_unsigned_long_long.getCPtr(value));
  }

  public boolean FetchInt8(SWIGTYPE_p_signed_char value) {
    return jCommand_ControlPointJNI.awJSONEntry_FetchInt8(swigCPtr, this, SWIGTYPE_p_signed_char.getCPtr(value));
  }

  public boolean FetchInt16(SWIGTYPE_p_int value) {
    return jCommand_ControlPointJNI.awJSONEntry_FetchInt16(swigCPtr, this, SWIGTYPE_p_int.getCPtr(value));
  }

  public boolean FetchInt32(SWIGTYPE_p_long value) {
    return jCommand_ControlPointJNI.awJSONEntry_FetchInt32(swigCPtr, this, SWIGTYPE_p_long.getCPtr(value));
  }

  public boolean FetchInt64(SWIGTYPE_p_awint64_t value) {
    return jCommand_ControlPointJNI.awJSONEntry_FetchInt64(swigCPtr, this, SWIGTYPE_p_awint64_t.getCPtr(value));
  }

  public boolean FetchDouble(SWIGTYPE_p_double value) {
    return jCommand_ControlPointJNI.awJSONEntry_FetchDouble(swigCPtr, this, SWIGTYPE_p_double.getCPtr(value));
  }

  public boolean FetchDocument(awJSONDocument value) {
    return jCommand_ControlPointJNI.awJSONEntry_FetchDocument(swigCPtr, this, awJSONDocument.getCPtr(value), value);
  }

  public boolean IsString() {
    return jCommand_ControlPointJNI.awJSONEntry_IsString(swigCPtr, this);
  }

  public boolean FetchString(SWIGTYPE_p_awCString value) {
    return jCommand_ControlPointJNI.awJSONEntry_FetchString(swigCPtr, this, SWIGTYPE_p_awCString.getCPtr(value));
  }

  public boolean IsArray() {
    return jCommand_ControlPointJNI.awJSONEntry_IsArray(swigCPtr, this);
  }

  public boolean FetchArray(awJSONArray value) {
    return jCommand_ControlPointJNI.awJSONEntry_FetchArray(swigCPtr, this, awJSONArray.getCPtr(value), value);
  }

  public boolean IsObject() {
    return jCommand_ControlPointJNI.awJSONEntry_IsObject(swigCPtr, this);
  }

  public boolean FetchObject(awJSONObject value) {
    return jCommand_ControlPointJNI.awJSONEntry_FetchObject(swigCPtr, this, awJSONObject.getCPtr(value), value);
  }

  public void SetNull(String path) {
    jCommand_ControlPointJNI.awJSONEntry_SetNull(swigCPtr, this, path);
  }

  public void Set(String path, String value) {
    jCommand_ControlPointJNI.awJSONEntry_Set__SWIG_0(swigCPtr, this, path, value);
  }

  public void Set(String path, double value) {
    jCommand_ControlPointJNI.awJSONEntry_Set__SWIG_1(swigCPtr, this, path, value);
  }

  /**
   * Java picks among these Set overloads by static type. Set("a", 5) calls __SWIG_2, Set("a", 5L)
   * calls __SWIG_3, Set("a", 5.0) calls __SWIG_1, and an int needing more than 64 bits must go
   * through the BigInteger overload.
   */
  public void Set(String path, int value) {
    jCommand_ControlPointJNI.awJSONEntry_Set__SWIG_2(swigCPtr, this, path, value);
  }

  public void Set(String path, long value) {
    jCommand_ControlPointJNI.awJSONEntry_Set__SWIG_3(swigCPtr, this, path, value);
  }

  /**
   * Booleans use entry point __SWIG_5; there is no __SWIG_4 overload.
   */
  public void Set(String path, boolean value) {
    jCommand_ControlPointJNI.awJSONEntry_Set__SWIG_5(swigCPtr, this, path, value);
  }

  public void Set(String path, BigInteger value) {
    jCommand_ControlPointJNI.awJSONEntry_Set__SWIG_6(swigCPtr, this, path, value);
  }

  public void Set(String path, SWIGTYPE_p_awint64_t value) {
    jCommand_ControlPointJNI.awJSONEntry_Set__SWIG_7(swigCPtr, this, path, SWIGTYPE_p_awint64_t.getCPtr(value));
  }

  public void Set(String path, awJSONEntry value) {
    jCommand_ControlPointJNI.awJSONEntry_Set__SWIG_8(swigCPtr, this, path, awJSONEntry.getCPtr(value), value);
  }

  public void Reset() {
    jCommand_ControlPointJNI.awJSONEntry_Reset(swigCPtr, this);
  }

  public void Clear() {
    jCommand_ControlPointJNI.awJSONEntry_Clear(swigCPtr, this);
  }

  /**
   * Returns a long.
   */
  public long GetCount() {
    return jCommand_ControlPointJNI.awJSONEntry_GetCount(swigCPtr, this);
  }

  public boolean Contains(String path) {
    return jCommand_ControlPointJNI.awJSONEntry_Contains(swigCPtr, this, path);
  }

  public boolean Remove(String path) {
    return jCommand_ControlPointJNI.awJSONEntry_Remove(swigCPtr, this, path);
  }

  public String GetName() {
    return jCommand_ControlPointJNI.awJSONEntry_GetName(swigCPtr, this);
  }

  public String GetRawValue() {
    return jCommand_ControlPointJNI.awJSONEntry_GetRawValue(swigCPtr, this);
  }

  public String ToString(boolean prettyJSON) {
    return jCommand_ControlPointJNI.awJSONEntry_ToString__SWIG_0(swigCPtr, this, prettyJSON);
  }

  public String ToString() {
    return jCommand_ControlPointJNI.awJSONEntry_ToString__SWIG_1(swigCPtr, this);
  }

  public String ToCharPtr(boolean prettyJSON) {
    return jCommand_ControlPointJNI.awJSONEntry_ToCharPtr__SWIG_0(swigCPtr, this, prettyJSON);
  }

  public String ToCharPtr() {
    return jCommand_ControlPointJNI.awJSONEntry_ToCharPtr__SWIG_1(swigCPtr, this);
  }

  /**
   * A zero result from the JNI layer becomes null. Any other result is wrapped with ownership
   * false, so this wrapper never frees the returned buffer.
   */
  public SWIGTYPE_p_unsigned_char ToMPackBuffer(SWIGTYPE_p_size_t outBufferSize, SWIGTYPE_p_awRefT_awMPackDictionary_t dictionary) {
    long cPtr = jCommand_ControlPointJNI.awJSONEntry_ToMPackBuffer__SWIG_0(swigCPtr, this, SWIGTYPE_p_size_t.getCPtr(outBufferSize), SWIGTYPE_p_awRefT_awMPackDictionary_t.getCPtr(dictionary));
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_char(cPtr, false);
  }

  public SWIGTYPE_p_unsigned_char ToMPackBuffer(SWIGTYPE_p_size_t outBufferSize) {
    long cPtr = jCommand_ControlPointJNI.awJSONEntry_ToMPackBuffer__SWIG_1(swigCPtr, this, SWIGTYPE_p_size_t.getCPtr(outBufferSize));
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_char(cPtr, false);
  }

  public SWIGTYPE_p_unsigned_char ToMPackBuffer() {
    long cPtr = jCommand_ControlPointJNI.awJSONEntry_ToMPackBuffer__SWIG_2(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_char(cPtr, false);
  }

  /**
   * Returns the JNI layer's boolean result for loading from the buffer handle; the dictionary-free
   * overload uses a separate entry point.
   */
  public boolean FromMPackBuffer(SWIGTYPE_p_unsigned_char buffer, SWIGTYPE_p_awRefT_awMPackDictionary_t dictionary) {
    return jCommand_ControlPointJNI.awJSONEntry_FromMPackBuffer__SWIG_0(swigCPtr, this, SWIGTYPE_p_unsigned_char.getCPtr(buffer), SWIGTYPE_p_awRefT_awMPackDictionary_t.getCPtr(dictionary));
  }

  public boolean FromMPackBuffer(SWIGTYPE_p_unsigned_char buffer) {
    return jCommand_ControlPointJNI.awJSONEntry_FromMPackBuffer__SWIG_1(swigCPtr, this, SWIGTYPE_p_unsigned_char.getCPtr(buffer));
  }

  /**
   * Unlike the fetch methods, this builds a new wrapper that owns its handle, so deleting it calls
   * the JNI delete for that object. AsArray does the same.
   */
  public awJSONObject AsObject() {
    return new awJSONObject(jCommand_ControlPointJNI.awJSONEntry_AsObject(swigCPtr, this), true);
  }

  public awJSONArray AsArray() {
    return new awJSONArray(jCommand_ControlPointJNI.awJSONEntry_AsArray(swigCPtr, this), true);
  }

  /**
   * A null argument is sent as handle 0.
   */
  public boolean SameAs(awJSONEntry entry) {
    return jCommand_ControlPointJNI.awJSONEntry_SameAs(swigCPtr, this, awJSONEntry.getCPtr(entry), entry);
  }

  public void CloneTo(awJSONEntry entry) {
    jCommand_ControlPointJNI.awJSONEntry_CloneTo(swigCPtr, this, awJSONEntry.getCPtr(entry), entry);
  }

  public void SetInvalid() {
    jCommand_ControlPointJNI.awJSONEntry_SetInvalid(swigCPtr, this);
  }

  /**
   * Returns a boxed Boolean, so callers that unbox it should check for null first.
   */
  public Boolean GetBoolean() {
    return jCommand_ControlPointJNI.awJSONEntry_GetBoolean(swigCPtr, this);
  }

  public BigInteger GetBigInteger() {
    return jCommand_ControlPointJNI.awJSONEntry_GetBigInteger(swigCPtr, this);
  }

  public String GetString() {
    return jCommand_ControlPointJNI.awJSONEntry_GetString(swigCPtr, this);
  }

}
