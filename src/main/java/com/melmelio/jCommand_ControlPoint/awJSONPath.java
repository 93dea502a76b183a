/*
 * Path-addressed access to a tree of JSON entries. Every path operation is a static method that
 * takes a base entry and a path string or string list, passes the base entry's native pointer and
 * the other arguments to exactly one JNI function, and returns that function's result. Set
 * overloads write values; SetNull and Update write a null or raw JSON; Remove and RemoveList
 * delete; Fetch* fill a holder the caller supplies; FetchDiff works on two entries plus a result
 * entry; Get* return boxed Java values. Instances hold only a native pointer and an ownership
 * flag, read by delete, finalize and getCPtr.
 */
package com.melmelio.jCommand_ControlPoint;

import java.math.BigInteger;

public class awJSONPath {
  /**
   * Address of the native object, or 0 once deleted.
   */
  private long swigCPtr;
  /**
   * True when this proxy must free the native object. The public constructor sets it; the
   * protected one takes it from the caller.
   */
  protected boolean swigCMemOwn;

  protected awJSONPath(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awJSONPath obj) {
    // Null maps to 0, so a null entry, holder or proxy reaches native code as a zero pointer.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Cleared before the native delete, so repeated calls, including the one from finalize,
        // free the object at most once.
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_awJSONPath(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Overloads come in pairs, one with a trailing flag and one without. Each member of a pair calls
   * its own native entry point, so the value used when the flag is left out is set on the native
   * side, not by a Java default.
   */
  public static boolean Set(awJSONEntry BaseEntry, String Path, awJSONEntry Entry, boolean bCopy) {
    return jCommand_ControlPointJNI.awJSONPath_Set__SWIG_0(awJSONEntry.getCPtr(BaseEntry), BaseEntry, Path, awJSONEntry.getCPtr(Entry), Entry, bCopy);
  }

  public static boolean Set(awJSONEntry BaseEntry, String Path, awJSONEntry Entry) {
    return jCommand_ControlPointJNI.awJSONPath_Set__SWIG_1(awJSONEntry.getCPtr(BaseEntry), BaseEntry, Path, awJSONEntry.getCPtr(Entry), Entry);
  }

  /**
   * BigInteger lets integers beyond the long range, such as large unsigned 64-bit numbers, reach
   * native code whole. bUInt is forwarded unchanged.
   */
  public static boolean Set(awJSONEntry BaseEntry, String Path, BigInteger Value, boolean bUInt) {
    return jCommand_ControlPointJNI.awJSONPath_Set__SWIG_2(awJSONEntry.getCPtr(BaseEntry), BaseEntry, Path, Value, bUInt);
  }

  public static boolean Set(awJSONEntry BaseEntry, String Path, BigInteger Value) {
    return jCommand_ControlPointJNI.awJSONPath_Set__SWIG_3(awJSONEntry.getCPtr(BaseEntry), BaseEntry, Path, Value);
  }

  /**
   * The 64-bit value is given as a pointer wrapper, so only its native address crosses JNI, not
   * the number itself.
   */
  public static boolean Set(awJSONEntry BaseEntry, String Path, SWIGTYPE_p_awint64_t Value, boolean bUInt) {
    return jCommand_ControlPointJNI.awJSONPath_Set__SWIG_4(awJSONEntry.getCPtr(BaseEntry), BaseEntry, Path, SWIGTYPE_p_awint64_t.getCPtr(Value), bUInt);
  }

  public static boolean Set(awJSONEntry BaseEntry, String Path, SWIGTYPE_p_awint64_t Value) {
    return jCommand_ControlPointJNI.awJSONPath_Set__SWIG_5(awJSONEntry.getCPtr(BaseEntry), BaseEntry, Path, SWIGTYPE_p_awint64_t.getCPtr(Value));
  }

  public static boolean Set(awJSONEntry BaseEntry, String Path, String Value, boolean bReference) {
    return jCommand_ControlPointJNI.awJSONPath_Set__SWIG_6(awJSONEntry.getCPtr(BaseEntry), BaseEntry, Path, Value, bReference);
  }

  public static boolean Set(awJSONEntry BaseEntry, String Path, String Value) {
    return jCommand_ControlPointJNI.awJSONPath_Set__SWIG_7(awJSONEntry.getCPtr(BaseEntry), BaseEntry, Path, Value);
  }

  /**
   * The string list crosses as its native pointer plus the proxy. bUnique is forwarded unchanged.
   */
  public static boolean Set(awJSONEntry BaseEntry, String Path, awCSVStringList value, boolean bUnique) {
    return jCommand_ControlPointJNI.awJSONPath_Set__SWIG_8(awJSONEntry.getCPtr(BaseEntry), BaseEntry, Path, awCSVStringList.getCPtr(value), value, bUnique);
  }

  public static boolean Set(awJSONEntry BaseEntry, String Path, awCSVStringList value) {
    return jCommand_ControlPointJNI.awJSONPath_Set__SWIG_9(awJSONEntry.getCPtr(BaseEntry), BaseEntry, Path, awCSVStringList.getCPtr(value), value);
  }

  public static boolean Set(awJSONEntry BaseEntry, String Path, boolean Value, boolean bUInt) {
    return jCommand_ControlPointJNI.awJSONPath_Set__SWIG_10(awJSONEntry.getCPtr(BaseEntry), BaseEntry, Path, Value, bUInt);
  }

  public static boolean Set(awJSONEntry BaseEntry, String Path, boolean Value) {
    return jCommand_ControlPointJNI.awJSONPath_Set__SWIG_11(awJSONEntry.getCPtr(BaseEntry), BaseEntry, Path, Value);
  }

  /**
   * Java overload resolution decides which numeric Set runs. A long argument has no exact match
   * and cannot narrow to int, so Set(base, path, 5L) widens to double and reaches
   * awJSONPath_Set__SWIG_13. Integers above 2^53 lose precision in that conversion, while the
   * BigInteger overloads pass them whole.
   */
  public static boolean Set(awJSONEntry BaseEntry, String Path, double Value, boolean bUInt) {
    return jCommand_ControlPointJNI.awJSONPath_Set__SWIG_12(awJSONEntry.getCPtr(BaseEntry), BaseEntry, Path, Value, bUInt);
  }

  public static boolean Set(awJSONEntry BaseEntry, String Path, double Value) {
    return jCommand_ControlPointJNI.awJSONPath_Set__SWIG_13(awJSONEntry.getCPtr(BaseEntry), BaseEntry, Path, Value);
  }

  /**
   * The short and byte overloads are picked only for arguments of those types, as in (short)5 or
   * (byte)5. A bare literal such as 5 is an int and picks the int overload instead.
   */
  public static boolean Set(awJSONEntry BaseEntry, String Path, short Value, boolean bUInt) {
    return jCommand_ControlPointJNI.awJSONPath_Set__SWIG_14(awJSONEntry.getCPtr(BaseEntry), BaseEntry, Path, Value, bUInt);
  }

  public static boolean Set(awJSONEntry BaseEntry, String Path, short Value) {
    return jCommand_ControlPointJNI.awJSONPath_Set__SWIG_15(awJSONEntry.getCPtr(BaseEntry), BaseEntry, Path, Value);
  }

  public static boolean Set(awJSONEntry BaseEntry, String Path, byte Value, boolean bUInt) {
    return jCommand_ControlPointJNI.awJSONPath_Set__SWIG_16(awJSONEntry.getCPtr(BaseEntry), BaseEntry, Path, Value, bUInt);
  }

  public static boolean Set(awJSONEntry BaseEntry, String Path, byte Value) {
    return jCommand_ControlPointJNI.awJSONPath_Set__SWIG_17(awJSONEntry.getCPtr(BaseEntry), BaseEntry, Path, Value);
  }

  /**
   * Takes int arguments, and char arguments by widening. It is the one numeric Set with no flag
   * variant.
   */
  public static boolean Set(awJSONEntry BaseEntry, String Path, int Value) {
    return jCommand_ControlPointJNI.awJSONPath_Set__SWIG_18(awJSONEntry.getCPtr(BaseEntry), BaseEntry, Path, Value);
  }

  public static boolean SetNull(awJSONEntry BaseEntry, String Path, boolean bNullValue) {
    return jCommand_ControlPointJNI.awJSONPath_SetNull__SWIG_0(awJSONEntry.getCPtr(BaseEntry), BaseEntry, Path, bNullValue);
  }

  public static boolean SetNull(awJSONEntry BaseEntry, String Path) {
    return jCommand_ControlPointJNI.awJSONPath_SetNull__SWIG_1(awJSONEntry.getCPtr(BaseEntry), BaseEntry, Path);
  }

  /**
   * RawJSON is handed over as a plain string, so any parsing of it happens in native code.
   */
  public static boolean Update(awJSONEntry BaseEntry, String Path, String RawJSON) {
    return jCommand_ControlPointJNI.awJSONPath_Update(awJSONEntry.getCPtr(BaseEntry), BaseEntry, Path, RawJSON);
  }

  /**
   * Fetch methods write into the holder the caller passes and return the native call's boolean.
   * The holder must exist before the call, since a null holder crosses as pointer 0.
   */
  public static boolean FetchEntry(awJSONEntry BaseEntry, String Path, awJSONEntry Entry) {
    return jCommand_ControlPointJNI.awJSONPath_FetchEntry(awJSONEntry.getCPtr(BaseEntry), BaseEntry, Path, awJSONEntry.getCPtr(Entry), Entry);
  }

  /**
   * For scalar fetches only the wrapper's native address is passed. The value is read back through
   * that wrapper, not returned.
   */
  public static boolean FetchString(awJSONEntry BaseEntry, String Path, SWIGTYPE_p_awCString Value) {
    return jCommand_ControlPointJNI.awJSONPath_FetchString(awJSONEntry.getCPtr(BaseEntry), BaseEntry, Path, SWIGTYPE_p_awCString.getCPtr(Value));
  }

  public static boolean FetchUInt64(awJSONEntry BaseEntry, String Path, SWIGTYPE_p_unsigned_long_long Value) {
    return jCommand_ControlPointJNI.awJSONPath_FetchUInt64(awJSONEntry.getCPtr(BaseEntry), BaseEntry, Path, SWIGTYPE_p_unsigned_long_long.getCPtr(Value));
  }

  public static boolean FetchInt64(awJSONEntry BaseEntry, String Path, SWIGTYPE_p_awint64_t Value) {
    return jCommand_ControlPointJNI.awJSONPath_FetchInt64(awJSONEntry.getCPtr(BaseEntry), BaseEntry, Path, SWIGTYPE_p_awint64_t.getCPtr(Value));
  }

  public static boolean FetchUInt32(awJSONEntry BaseEntry, String Path, SWIGTYPE_p_unsigned_long Value) {
    return jCommand_ControlPointJNI.awJSONPath_FetchUInt32(awJSONEntry.getCPtr(BaseEntry), BaseEntry, Path, SWIGTYPE_p_unsigned_long.getCPtr(Value));
  }

  public static boolean FetchInt32(awJSONEntry BaseEntry, String Path, SWIGTYPE_p_long Value) {
    return jCommand_ControlPointJNI.awJSONPath_FetchInt32(awJSONEntry.getCPtr(BaseEntry), BaseEntry, Path, SWIGTYPE_p_long.getCPtr(Value));
  }

  public static boolean FetchUInt16(awJSONEntry BaseEntry, String Path, SWIGTYPE_p_unsigned_int Value) {
    return jCommand_ControlPointJNI.awJSONPath_FetchUInt16(awJSONEntry.getCPtr(BaseEntry), BaseEntry, Path, SWIGTYPE_p_unsigned_int.getCPtr(Value));
  }

  public static boolean FetchUInt8(awJSONEntry BaseEntry, String Path, SWIGTYPE_p_unsigned_char Value) {
    return jCommand_ControlPointJNI.awJSONPath_FetchUInt8(awJSONEntry.getCPtr(BaseEntry), BaseEntry, Path, SWIGTYPE_p_unsigned_char.getCPtr(Value));
  }

  public static boolean FetchDouble(awJSONEntry BaseEntry, String Path, SWIGTYPE_p_double Value) {
    return jCommand_ControlPointJNI.awJSONPath_FetchDouble(awJSONEntry.getCPtr(BaseEntry), BaseEntry, Path, SWIGTYPE_p_double.getCPtr(Value));
  }

  public static boolean FetchBool(awJSONEntry BaseEntry, String Path, SWIGTYPE_p_bool Value) {
    return jCommand_ControlPointJNI.awJSONPath_FetchBool(awJSONEntry.getCPtr(BaseEntry), BaseEntry, Path, SWIGTYPE_p_bool.getCPtr(Value));
  }

  /**
   * Same signature as FetchBool, but it calls a distinct native function, awJSONPath_FetchAsBool.
   */
  public static boolean FetchAsBool(awJSONEntry BaseEntry, String Path, SWIGTYPE_p_bool Value) {
    return jCommand_ControlPointJNI.awJSONPath_FetchAsBool(awJSONEntry.getCPtr(BaseEntry), BaseEntry, Path, SWIGTYPE_p_bool.getCPtr(Value));
  }

  /**
   * Object and array holders cross as pointer plus proxy, like the entry in FetchEntry.
   */
  public static boolean FetchObject(awJSONEntry BaseEntry, String Path, awJSONObject ObjectEntry) {
    return jCommand_ControlPointJNI.awJSONPath_FetchObject(awJSONEntry.getCPtr(BaseEntry), BaseEntry, Path, awJSONObject.getCPtr(ObjectEntry), ObjectEntry);
  }

  public static boolean FetchArray(awJSONEntry BaseEntry, String Path, awJSONArray ArrayEntry) {
    return jCommand_ControlPointJNI.awJSONPath_FetchArray(awJSONEntry.getCPtr(BaseEntry), BaseEntry, Path, awJSONArray.getCPtr(ArrayEntry), ArrayEntry);
  }

  /**
   * BaseEntry, OtherEntry and DiffEntry all cross as pointer plus proxy. Path is one string here
   * and a string list in the two overloads below, and each pair is again split by whether bDeep is
   * given.
   */
  public static boolean FetchDiff(awJSONEntry BaseEntry, awJSONEntry OtherEntry, String Path, awJSONEntry DiffEntry, boolean bDeep) {
    return jCommand_ControlPointJNI.awJSONPath_FetchDiff__SWIG_0(awJSONEntry.getCPtr(BaseEntry), BaseEntry, awJSONEntry.getCPtr(OtherEntry), OtherEntry, Path, awJSONEntry.getCPtr(DiffEntry), DiffEntry, bDeep);
  }

  public static boolean FetchDiff(awJSONEntry BaseEntry, awJSONEntry OtherEntry, String Path, awJSONEntry DiffEntry) {
    return jCommand_ControlPointJNI.awJSONPath_FetchDiff__SWIG_1(awJSONEntry.getCPtr(BaseEntry), BaseEntry, awJSONEntry.getCPtr(OtherEntry), OtherEntry, Path, awJSONEntry.getCPtr(DiffEntry), DiffEntry);
  }

  public static boolean FetchDiff(awJSONEntry BaseEntry, awJSONEntry OtherEntry, awCSVStringList Path, awJSONEntry DiffEntry, boolean bDeep) {
    return jCommand_ControlPointJNI.awJSONPath_FetchDiff__SWIG_2(awJSONEntry.getCPtr(BaseEntry), BaseEntry, awJSONEntry.getCPtr(OtherEntry), OtherEntry, awCSVStringList.getCPtr(Path), Path, awJSONEntry.getCPtr(DiffEntry), DiffEntry, bDeep);
  }

  public static boolean FetchDiff(awJSONEntry BaseEntry, awJSONEntry OtherEntry, awCSVStringList Path, awJSONEntry DiffEntry) {
    return jCommand_ControlPointJNI.awJSONPath_FetchDiff__SWIG_3(awJSONEntry.getCPtr(BaseEntry), BaseEntry, awJSONEntry.getCPtr(OtherEntry), OtherEntry, awCSVStringList.getCPtr(Path), Path, awJSONEntry.getCPtr(DiffEntry), DiffEntry);
  }

  public static boolean Remove(awJSONEntry BaseEntry, String Path) {
    return jCommand_ControlPointJNI.awJSONPath_Remove(awJSONEntry.getCPtr(BaseEntry), BaseEntry, Path);
  }

  /**
   * Passes all paths in one string list in a single native call, with one boolean result for the
   * whole list.
   */
  public static boolean RemoveList(awJSONEntry BaseEntry, awCSVStringList PathList) {
    return jCommand_ControlPointJNI.awJSONPath_RemoveList(awJSONEntry.getCPtr(BaseEntry), BaseEntry, awCSVStringList.getCPtr(PathList), PathList);
  }

  /**
   * The return type is boxed, so unboxing it directly throws NullPointerException if the native
   * call returns null.
   */
  public static Boolean GetBoolean(awJSONEntry BaseEntry, String Path) {
    return jCommand_ControlPointJNI.awJSONPath_GetBoolean(awJSONEntry.getCPtr(BaseEntry), BaseEntry, Path);
  }

  public static BigInteger GetBigInteger(awJSONEntry BaseEntry, String Path) {
    return jCommand_ControlPointJNI.awJSONPath_GetBigInteger(awJSONEntry.getCPtr(BaseEntry), BaseEntry, Path);
  }

  public static String GetString(awJSONEntry BaseEntry, String Path) {
    return jCommand_ControlPointJNI.awJSONPath_GetString(awJSONEntry.getCPtr(BaseEntry), BaseEntry, Path);
  }

  public awJSONPath() {
    // Creates a fresh native object owned by this proxy, so delete or finalize frees it.
    this(jCommand_ControlPointJNI.new_awJSONPath(), true);
  }

}
