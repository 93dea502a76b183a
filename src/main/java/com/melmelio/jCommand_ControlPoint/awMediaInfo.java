/*
 * Wraps a native media-info object that is reached through a pointer, and exposes its fields, a
 * typed key/value store, serialization, validation and merging to Java. Each instance method
 * passes swigCPtr and this to a matching static method in jCommand_ControlPointJNI. The
 * swigCMemOwn flag decides whether delete() frees the native object. delete() can be called
 * explicitly or reached through finalize(). The nested file_encoding_t maps native integer codes
 * to Java constants for getMCoverArtEncoding().
 */
package com.melmelio.jCommand_ControlPoint;

import java.math.BigInteger;

public class awMediaInfo {
  /**
   * Native address of the wrapped object, where 0 means released. Every instance method passes it
   * on unchecked, so a call made after delete() sends 0 to native code.
   */
  private long swigCPtr;
  /**
   * True only while this wrapper must free the native object. delete() clears it before the native
   * free, so the free happens at most once.
   */
  protected boolean swigCMemOwn;

  protected awMediaInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Gives the raw address used when a wrapper is an argument to a native call, and maps null to 0.
   * For example, MergeAll(null) passes pointer 0.
   */
  protected static long getCPtr(awMediaInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs when the garbage collector reclaims the wrapper, so an owned native object is still freed
   * without an explicit delete(). After an explicit delete() the pointer is 0 and this call does
   * nothing.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and idempotent: the first call zeroes the pointer, so later calls skip
   * everything. Only owning wrappers, such as those from the public constructor or Duplicate(),
   * free native memory; non-owning ones just drop the address.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_awMediaInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Enum-like class that pairs each cover-art encoding name with the integer the native side uses;
   * swigToEnum turns native integers back into constants.
   */
  public static final class file_encoding_t {
    public final static file_encoding_t FILE_ENCODING_RAW = new file_encoding_t("FILE_ENCODING_RAW", jCommand_ControlPointJNI.awMediaInfo_FILE_ENCODING_RAW_get());
    /**
     * Static fields initialize in text order, so RAW's constructor has already set swigNext to
     * RAW's value plus one when this constant takes it. If RAW is 0, BASE64 is 1. The swigNext
     * initializer further down then resets the counter to 0.
     */
    public final static file_encoding_t FILE_ENCODING_BASE64 = new file_encoding_t("FILE_ENCODING_BASE64");

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    /**
     * First tries the value as an array index, which succeeds when values match positions (value 1
     * returns swigValues[1] if that constant holds 1). Otherwise it scans every entry. An unknown
     * value throws IllegalArgumentException instead of returning null.
     */
    public static file_encoding_t swigToEnum(int swigValue) {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + file_encoding_t.class + " with value " + swigValue);
    }

    /**
     * Numbers the constant from the running counter and advances the counter.
     */
    private file_encoding_t(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    private file_encoding_t(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    private file_encoding_t(String swigName, file_encoding_t swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    /**
     * Lookup table in declaration order, used by swigToEnum for index and scan lookups.
     */
    private static file_encoding_t[] swigValues = { FILE_ENCODING_RAW, FILE_ENCODING_BASE64 };
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }

  /**
   * Allocates a fresh native object and wraps it as owner, so delete() or finalize() frees it.
   */
  public awMediaInfo() {
    this(jCommand_ControlPointJNI.new_awMediaInfo(), true);
  }

  public String getMTitle() {
    return jCommand_ControlPointJNI.awMediaInfo_mTitle_get(swigCPtr, this);
  }

  public String getMCreator() {
    return jCommand_ControlPointJNI.awMediaInfo_mCreator_get(swigCPtr, this);
  }

  public String getMGenre() {
    return jCommand_ControlPointJNI.awMediaInfo_mGenre_get(swigCPtr, this);
  }

  public String getMAlbumName() {
    return jCommand_ControlPointJNI.awMediaInfo_mAlbumName_get(swigCPtr, this);
  }

  /**
   * Wraps the native result as owner, so each call yields an independent object that frees its own
   * native memory.
   */
  public SWIGTYPE_p_awDateTime getMLastModificationTime() {
    return new SWIGTYPE_p_awDateTime(jCommand_ControlPointJNI.awMediaInfo_mLastModificationTime_get(swigCPtr, this), true);
  }

  public String getMFilePath() {
    return jCommand_ControlPointJNI.awMediaInfo_mFilePath_get(swigCPtr, this);
  }

  public String getMCoverArtMimeType() {
    return jCommand_ControlPointJNI.awMediaInfo_mCoverArtMimeType_get(swigCPtr, this);
  }

  public BigInteger getMCoverArtOffset() {
    return jCommand_ControlPointJNI.awMediaInfo_mCoverArtOffset_get(swigCPtr, this);
  }

  public long getMCoverArtSize() {
    return jCommand_ControlPointJNI.awMediaInfo_mCoverArtSize_get(swigCPtr, this);
  }

  /**
   * Converts the native code with swigToEnum, so a code matching neither constant throws
   * IllegalArgumentException.
   */
  public file_encoding_t getMCoverArtEncoding() {
    return file_encoding_t.swigToEnum(jCommand_ControlPointJNI.awMediaInfo_mCoverArtEncoding_get(swigCPtr, this));
  }

  public long getMCoverArtEncodedOffset() {
    return jCommand_ControlPointJNI.awMediaInfo_mCoverArtEncodedOffset_get(swigCPtr, this);
  }

  public long getMDiskTrackNumber() {
    return jCommand_ControlPointJNI.awMediaInfo_mDiskTrackNumber_get(swigCPtr, this);
  }

  public boolean HasInfo() {
    return jCommand_ControlPointJNI.awMediaInfo_HasInfo(swigCPtr, this);
  }

  /**
   * Java picks the Set overload from the static type of the value: Set("k", 5) reaches the int
   * entry, Set("k", 5L) the long one, and Set("k", 5f) the float one. Each overload calls its own
   * native function.
   */
  public void Set(String key, String value, boolean copy) {
    jCommand_ControlPointJNI.awMediaInfo_Set__SWIG_0(swigCPtr, this, key, value, copy);
  }

  public void Set(String key, String value) {
    jCommand_ControlPointJNI.awMediaInfo_Set__SWIG_1(swigCPtr, this, key, value);
  }

  public void Set(String key, long value, boolean ignored) {
    jCommand_ControlPointJNI.awMediaInfo_Set__SWIG_2(swigCPtr, this, key, value, ignored);
  }

  public void Set(String key, long value) {
    jCommand_ControlPointJNI.awMediaInfo_Set__SWIG_3(swigCPtr, this, key, value);
  }

  public void Set(String key, int value, boolean ignored) {
    jCommand_ControlPointJNI.awMediaInfo_Set__SWIG_4(swigCPtr, this, key, value, ignored);
  }

  public void Set(String key, int value) {
    jCommand_ControlPointJNI.awMediaInfo_Set__SWIG_5(swigCPtr, this, key, value);
  }

  /**
   * Passes the address of the 64-bit wrapper; a null value becomes pointer 0.
   */
  public void Set(String key, SWIGTYPE_p_awuint64 value, boolean ignored) {
    jCommand_ControlPointJNI.awMediaInfo_Set__SWIG_6(swigCPtr, this, key, SWIGTYPE_p_awuint64.getCPtr(value), ignored);
  }

  public void Set(String key, SWIGTYPE_p_awuint64 value) {
    jCommand_ControlPointJNI.awMediaInfo_Set__SWIG_7(swigCPtr, this, key, SWIGTYPE_p_awuint64.getCPtr(value));
  }

  public void Set(String key, float value, boolean ignored) {
    jCommand_ControlPointJNI.awMediaInfo_Set__SWIG_8(swigCPtr, this, key, value, ignored);
  }

  public void Set(String key, float value) {
    jCommand_ControlPointJNI.awMediaInfo_Set__SWIG_9(swigCPtr, this, key, value);
  }

  /**
   * Each getter pair differs only in the defaultValue argument, and each member of the pair calls
   * a separate native function.
   */
  public long GetUInt32(String key, long defaultValue) {
    return jCommand_ControlPointJNI.awMediaInfo_GetUInt32__SWIG_0(swigCPtr, this, key, defaultValue);
  }

  public long GetUInt32(String key) {
    return jCommand_ControlPointJNI.awMediaInfo_GetUInt32__SWIG_1(swigCPtr, this, key);
  }

  public int GetInt(String key, int defaultValue) {
    return jCommand_ControlPointJNI.awMediaInfo_GetInt__SWIG_0(swigCPtr, this, key, defaultValue);
  }

  public int GetInt(String key) {
    return jCommand_ControlPointJNI.awMediaInfo_GetInt__SWIG_1(swigCPtr, this, key);
  }

  public String GetCString(String key, String defaultValue) {
    return jCommand_ControlPointJNI.awMediaInfo_GetCString__SWIG_0(swigCPtr, this, key, defaultValue);
  }

  public String GetCString(String key) {
    return jCommand_ControlPointJNI.awMediaInfo_GetCString__SWIG_1(swigCPtr, this, key);
  }

  public String GetStr(String key, String defaultValue) {
    return jCommand_ControlPointJNI.awMediaInfo_GetStr__SWIG_0(swigCPtr, this, key, defaultValue);
  }

  public String GetStr(String key) {
    return jCommand_ControlPointJNI.awMediaInfo_GetStr__SWIG_1(swigCPtr, this, key);
  }

  /**
   * Both GetUInt64 overloads return a new owning wrapper on every call, so each result must be
   * deleted or left to the collector.
   */
  public SWIGTYPE_p_awuint64 GetUInt64(String key, SWIGTYPE_p_awuint64 defaultValue) {
    return new SWIGTYPE_p_awuint64(jCommand_ControlPointJNI.awMediaInfo_GetUInt64__SWIG_0(swigCPtr, this, key, SWIGTYPE_p_awuint64.getCPtr(defaultValue)), true);
  }

  public SWIGTYPE_p_awuint64 GetUInt64(String key) {
    return new SWIGTYPE_p_awuint64(jCommand_ControlPointJNI.awMediaInfo_GetUInt64__SWIG_1(swigCPtr, this, key), true);
  }

  public float GetFloat(String key, float defaultValue) {
    return jCommand_ControlPointJNI.awMediaInfo_GetFloat__SWIG_0(swigCPtr, this, key, defaultValue);
  }

  public float GetFloat(String key) {
    return jCommand_ControlPointJNI.awMediaInfo_GetFloat__SWIG_1(swigCPtr, this, key);
  }

  public boolean IsSet(String key) {
    return jCommand_ControlPointJNI.awMediaInfo_IsSet(swigCPtr, this, key);
  }

  public String GetSerializedInfo() {
    return jCommand_ControlPointJNI.awMediaInfo_GetSerializedInfo(swigCPtr, this);
  }

  public void DeserializeInfo(String sz) {
    jCommand_ControlPointJNI.awMediaInfo_DeserializeInfo(swigCPtr, this, sz);
  }

  public void GetMediaInfoAsString(String sz) {
    jCommand_ControlPointJNI.awMediaInfo_GetMediaInfoAsString(swigCPtr, this, sz);
  }

  /**
   * Static, so no native instance is involved; only the two strings reach native code.
   */
  public static String Peek(String sz, String key) {
    return jCommand_ControlPointJNI.awMediaInfo_Peek(sz, key);
  }

  public void Finalize(boolean setCoverArt) {
    jCommand_ControlPointJNI.awMediaInfo_Finalize(swigCPtr, this, setCoverArt);
  }

  public boolean Validate() {
    return jCommand_ControlPointJNI.awMediaInfo_Validate(swigCPtr, this);
  }

  public void Remove(String key) {
    jCommand_ControlPointJNI.awMediaInfo_Remove(swigCPtr, this, key);
  }

  public awMediaInfo Duplicate() {
    long cPtr = jCommand_ControlPointJNI.awMediaInfo_Duplicate(swigCPtr, this);
    // Pointer 0 becomes null. The copy is wrapped as owner, so delete() on it frees its native
    // memory.
    return (cPtr == 0) ? null : new awMediaInfo(cPtr, true);
  }

  /**
   * pInfo goes over both as an address and as a Java reference. The reference keeps pInfo
   * reachable during the call, so its finalize() cannot free the native object midway; a null
   * pInfo sends address 0.
   */
  public void MergeVideo(awMediaInfo pInfo) {
    jCommand_ControlPointJNI.awMediaInfo_MergeVideo(swigCPtr, this, awMediaInfo.getCPtr(pInfo), pInfo);
  }

  public void MergeAudioTrack(awMediaInfo pInfo, long track) {
    jCommand_ControlPointJNI.awMediaInfo_MergeAudioTrack(swigCPtr, this, awMediaInfo.getCPtr(pInfo), pInfo, track);
  }

  public boolean MergeAll(awMediaInfo pInfo) {
    return jCommand_ControlPointJNI.awMediaInfo_MergeAll(swigCPtr, this, awMediaInfo.getCPtr(pInfo), pInfo);
  }

  public void SetDiscNumber(long disc) {
    jCommand_ControlPointJNI.awMediaInfo_SetDiscNumber(swigCPtr, this, disc);
  }

  public void SetTrackNumber(long track) {
    jCommand_ControlPointJNI.awMediaInfo_SetTrackNumber(swigCPtr, this, track);
  }

  public boolean SaveToIniFile(String path) {
    return jCommand_ControlPointJNI.awMediaInfo_SaveToIniFile(swigCPtr, this, path);
  }

  /**
   * BigInteger overloads for values beyond the range of the long overloads, each with its own
   * native entry.
   */
  public void Set(String key, BigInteger value, boolean ignored) {
    jCommand_ControlPointJNI.awMediaInfo_Set__SWIG_10(swigCPtr, this, key, value, ignored);
  }

  public void Set(String key, BigInteger value) {
    jCommand_ControlPointJNI.awMediaInfo_Set__SWIG_11(swigCPtr, this, key, value);
  }

}
