package com.melmelio.jCommand_ControlPoint;

import java.math.BigInteger;

/**
 * <pre>
 * 
 * <b>Description</b>
 * <p>
 * This class stores a list of ANSI strings
 * </p>
 * 
 * <p>
 * It can be serialized transparently for network transportation
 * </p>
 * 
 * </pre>
 * 
 */

public class awStringList {
	/**
	 * Native address of the list. It is zero once delete() has run.
	 */
	private long swigCPtr;
	/**
	 * True only while this wrapper is responsible for freeing the native list. Every public
	 * constructor passes true.
	 */
	protected boolean swigCMemOwn;

	/**
	 * Adopts cPtr as given. With cMemoryOwn false, the native list is never freed through this
	 * wrapper.
	 */
	protected awStringList(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	/**
	 * A null list maps to 0, so native calls receive a zero pointer and no Java exception is
	 * raised here.
	 */
	protected static long getCPtr(awStringList obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Lets the garbage collector release an owned native list that was never deleted explicitly.
	 */
	protected void finalize() {
		delete();
	}

	/**
	 * Synchronized and idempotent. The flag is cleared before the native free and the pointer
	 * zeroed after it, so a second call, or the finalizer after an explicit delete(), frees
	 * nothing twice.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				jCommand_ControlPointJNI.delete_awStringList(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	/**
	 * Default constructor
	 * 
	 */
	public awStringList() {
		this(jCommand_ControlPointJNI.new_awStringList__SWIG_0(), true);
	}

	/**
	 * Unserializing constructor
	 * 
	 * @param value
	 *            the serialized string list
	 * @param separator
	 *            the value separator
	 * @param charquote
	 *            the quoting character
	 */
	public awStringList(String value, char separator, char charquote) {
		// value, separator and charquote are passed through unchanged, and all parsing happens
		// natively.
		this(jCommand_ControlPointJNI.new_awStringList__SWIG_1(value,
				separator, charquote), true);
	}

	/**
	 * Same as the three-argument form, but with no quoting character.
	 */
	public awStringList(String value, char separator) {
		this(jCommand_ControlPointJNI.new_awStringList__SWIG_2(value, separator),
				true);
	}

	/**
	 * Copy constructor
	 * 
	 */
	public awStringList(awStringList param) {
		// A null param becomes 0. Passing param as well keeps the source list reachable while it
		// is copied.
		this(jCommand_ControlPointJNI.new_awStringList__SWIG_3(awStringList
				.getCPtr(param), param), true);
	}

	/**
	 * Reset the value list
	 * 
	 */
	public void Reset() {
		jCommand_ControlPointJNI.awStringList_Reset(swigCPtr, this);
	}

	/**
	 * Set the value of the list from a serialized string
	 * 
	 * @param value
	 *            the serialized string list
	 * @param separator
	 *            the value separator
	 * @param charquote
	 *            the quoting char
	 */
	public void Set(String value, char separator, char charquote) {
		jCommand_ControlPointJNI
				.awStringList_Set(swigCPtr, this, value, separator, charquote);
	}

	/**
	 * Return true if the given value is in the list
	 * 
	 * @param value
	 *            the string value
	 * @param cmatchCase
	 *            when false perform a case insensitive search
	 */
	public boolean Has(String value, boolean cmatchCase) {
		return jCommand_ControlPointJNI.awStringList_Has__SWIG_0(swigCPtr,
				this, value, cmatchCase);
	}

	public boolean Has(String value) {
		return jCommand_ControlPointJNI
				.awStringList_Has__SWIG_1(swigCPtr, this, value);
	}

	/**
	 * Return true if the given value is in the list
	 * 
	 * @param value
	 *            the uint32 value
	 */
	public boolean HasUInt32(long value) {
		// A long is needed for the unsigned 32-bit range 0 to 4294967295, because int stops at
		// 2147483647.
		return jCommand_ControlPointJNI.awStringList_HasUInt32(swigCPtr, this,
				value);
	}

	/**
	 * Return true if the given value is in the list
	 * 
	 * @param value
	 *            the int32 value
	 */
	public boolean HasInt32(int value) {
		return jCommand_ControlPointJNI.awStringList_HasInt32(swigCPtr, this,
				value);
	}

	/**
	 * Merge values of another string list into this one
	 * 
	 * @param st_list
	 *            the list to merge
	 * @param injectDuplicateEntries
	 *            controls how duplicate entries are handled
	 * @param matchCase
	 *            when false perform a case insensitive search
	 */
	public boolean Merge(awStringList st_list,
			boolean injectDuplicateEntries, boolean matchCase) {
		return jCommand_ControlPointJNI.awStringList_Merge__SWIG_0(swigCPtr,
				this, awStringList.getCPtr(st_list), st_list,
				injectDuplicateEntries, matchCase);
	}

	public boolean Merge(awStringList st_list,
			boolean injectDuplicateEntries) {
		return jCommand_ControlPointJNI.awStringList_Merge__SWIG_1(swigCPtr,
				this, awStringList.getCPtr(st_list), st_list,
				injectDuplicateEntries);
	}

	public boolean Merge(awStringList st_list) {
		return jCommand_ControlPointJNI.awStringList_Merge__SWIG_2(swigCPtr,
				this, awStringList.getCPtr(st_list), st_list);
	}

	/**
	 * Get the index of a given value
	 * 
	 * @param keyValue
	 *            the string value
	 * @param caseSensitive
	 *            when false perform a case insensitive search
	 * 
	 * @return a valid index to the list or -1 if the string has not been found
	 */
	public long IndexOf(String keyValue, boolean caseSensitive) {
		// Test the result against -1 to detect a missing value. The return type is long, not int.
		return jCommand_ControlPointJNI.awStringList_IndexOf__SWIG_0(swigCPtr,
				this, keyValue, caseSensitive);
	}

	public long IndexOf(String keyValue) {
		return jCommand_ControlPointJNI.awStringList_IndexOf__SWIG_1(swigCPtr,
				this, keyValue);
	}

	/**
	 * Get serialized string representing the current list
	 * 
	 * @param sep
	 *            the value separator
	 * 
	 * @return the serialized string
	 */
	public String GetString(char sep) {
		return jCommand_ControlPointJNI.awStringList_GetString__SWIG_0(
				swigCPtr, this, sep);
	}

	public String GetString() {
		return jCommand_ControlPointJNI.awStringList_GetString__SWIG_1(
				swigCPtr, this);
	}

	/**
	 * Append value to list
	 * 
	 * @param value
	 *            the string value
	 */
	public void Add(String value) {
		jCommand_ControlPointJNI.awStringList_Add(swigCPtr, this, value);
	}

	/**
	 * Prepend value to list
	 * 
	 * @param value
	 *            the string value
	 */
	public void Prepend(String value) {
		jCommand_ControlPointJNI.awStringList_Prepend(swigCPtr, this, value);
	}

	/**
	 * Append value to list
	 * 
	 * @param value
	 *            the int32 value
	 */
	public void AddInt32(int value) {
		jCommand_ControlPointJNI.awStringList_AddInt32(swigCPtr, this, value);
	}

	/**
	 * Append value to list
	 * 
	 * @param value
	 *            the uint32 value
	 */
	public void AddUInt32(long value) {
		// As with HasUInt32, the long carries the unsigned range. For example, 3000000000 fits
		// here but would wrap negative in an int.
		jCommand_ControlPointJNI.awStringList_AddUInt32(swigCPtr, this, value);
	}

	/**
	 * Remove the empty strings from the list
	 * 
	 */
	public void RemoveEmpty() {
		jCommand_ControlPointJNI.awStringList_RemoveEmpty(swigCPtr, this);
	}

	/**
	 * Remove the given value
	 * 
	 * @param value
	 *            the string value
	 * 
	 * @return false if not found
	 */
	public boolean Remove(String value) {
		return jCommand_ControlPointJNI.awStringList_Remove(swigCPtr, this,
				value);
	}

	/**
	 * Remove the given uint32 value
	 * 
	 * @param value
	 *            the uint32 value
	 * 
	 * @return false if not found
	 */
	public boolean RemoveUInt32(long value) {
		return jCommand_ControlPointJNI.awStringList_RemoveUInt32(swigCPtr,
				this, value);
	}

	/**
	 * Remove the string value at a given index
	 * 
	 * @param at
	 *            the index of the string to remove
	 */
	public boolean RemoveAt(long at) {
		return jCommand_ControlPointJNI.awStringList_RemoveAt(swigCPtr, this,
				at);
	}

	/**
	 * Get the number of values in the list
	 * 
	 * @return the number of elements currently stored into the list
	 */
	public long GetCount() {
		return jCommand_ControlPointJNI.awStringList_GetCount(swigCPtr, this);
	}

	/**
	 * Get the value stored at a given index
	 * 
	 * @param index
	 *            the index of the value
	 * @param value
	 *            the default value when the value does not match an existing
	 *            string
	 * 
	 * @return the stored value
	 */
	public String GetAt(long index) {
		return jCommand_ControlPointJNI
				.awStringList_GetAt__SWIG_0(swigCPtr, this, index);
	}

	public String GetAt(long index, String value) {
		return jCommand_ControlPointJNI.awStringList_GetAt__SWIG_1(swigCPtr,
				this, index, value);
	}

	/**
	 * Get the value stored at a given index as an int32/uint32
	 * 
	 * @param index
	 *            the index of the value
	 * @param defaultValue
	 *            the default value
	 * 
	 * @return the stored value
	 */
	public int GetAtInt32(long index, int defaultValue,
			SWIGTYPE_p_bool bDecodingSucceeded) {
		// bDecodingSucceeded is an opaque native bool handle passed by address, so the outcome is
		// written natively and not into a Java boolean.
		return jCommand_ControlPointJNI.awStringList_GetAtInt32__SWIG_0(
				swigCPtr, this, index, defaultValue,
				SWIGTYPE_p_bool.getCPtr(bDecodingSucceeded));
	}

	public int GetAtInt32(long index, int defaultValue) {
		return jCommand_ControlPointJNI.awStringList_GetAtInt32__SWIG_1(
				swigCPtr, this, index, defaultValue);
	}

	public int GetAtInt32(long index) {
		return jCommand_ControlPointJNI.awStringList_GetAtInt32__SWIG_2(
				swigCPtr, this, index);
	}

	/**
	 * defaultValue is a long so it can carry the full unsigned 32-bit range.
	 */
	public long GetAtUInt32(long index, long defaultValue,
			SWIGTYPE_p_bool bDecodingSucceeded) {
		return jCommand_ControlPointJNI.awStringList_GetAtUInt32__SWIG_0(
				swigCPtr, this, index, defaultValue,
				SWIGTYPE_p_bool.getCPtr(bDecodingSucceeded));
	}

	public long GetAtUInt32(long index, long defaultValue) {
		return jCommand_ControlPointJNI.awStringList_GetAtUInt32__SWIG_1(
				swigCPtr, this, index, defaultValue);
	}

	public long GetAtUInt32Hex(long index, long defaultValue,
			SWIGTYPE_p_bool bDecodingSucceeded) {
		return jCommand_ControlPointJNI.awStringList_GetAtUInt32Hex__SWIG_0(
				swigCPtr, this, index, defaultValue,
				SWIGTYPE_p_bool.getCPtr(bDecodingSucceeded));
	}

	public long GetAtUInt32Hex(long index, long defaultValue) {
		return jCommand_ControlPointJNI.awStringList_GetAtUInt32Hex__SWIG_1(
				swigCPtr, this, index, defaultValue);
	}

	/**
	 * Compare current string list and the given one
	 * 
	 * @param list
	 *            the list to compare
	 * @param cmatchCase
	 *            when false perform a case insensitive compare
	 * 
	 * @return true if both lists are equal
	 */
	public boolean IsEqual(awStringList list, boolean cmatchCase) {
		return jCommand_ControlPointJNI.awStringList_IsEqual__SWIG_0(
				swigCPtr, this, awStringList.getCPtr(list), list, cmatchCase);
	}

	public boolean IsEqual(awStringList list) {
		return jCommand_ControlPointJNI.awStringList_IsEqual__SWIG_1(
				swigCPtr, this, awStringList.getCPtr(list), list);
	}

	/**
	 * Static, so all four lists are explicit arguments. Each list is passed with its pointer to
	 * stay reachable during the call, and a null list reaches native code as 0.
	 */
	public static void ComputeDiff(awStringList old,
			awStringList currentList, awStringList removed, awStringList added) {
		jCommand_ControlPointJNI.awStringList_ComputeDiff(awStringList
				.getCPtr(old), old, awStringList.getCPtr(currentList),
				currentList, awStringList.getCPtr(removed), removed,
				awStringList.getCPtr(added), added);
	}

	/**
	 * Sort the current list as a list of uint32
	 * 
	 * @param nCompareResultDirection
	 *            defines the sorting direction
	 * 
	 * @return true if the sorting operation succeeded
	 */
	public boolean SortAsUInt32(awStringList st_list,
			boolean nCompareResultDirection) {
		return jCommand_ControlPointJNI.awStringList_SortAsUInt32(swigCPtr,
				this, awStringList.getCPtr(st_list), st_list,
				nCompareResultDirection);
	}

	/**
	 * Check if the current list is a non-empty list of uint64 values
	 * 
	 * @param pnMin
	 *            if pnMax > 0 : we will check that all values are superior or
	 *            equal to this value
	 * @param pnMax
	 *            if pnMax > 0 : we will check that all values are inferior or
	 *            equal to this value
	 * 
	 * @return true if the list is a list of uint64 values
	 */
	public boolean IsUInt64List(BigInteger pnMin, BigInteger pnMax) {
		// BigInteger is required because unsigned 64-bit values up to 18446744073709551615 exceed
		// the long maximum of 9223372036854775807.
		return jCommand_ControlPointJNI.awStringList_IsUInt64List(swigCPtr,
				this, pnMin, pnMax);
	}

	/**
	 * Check if the current list is a non-empty list of int64 values
	 * 
	 * @param pnMin
	 *            if pnMax > 0 : we will check that all values are superior or
	 *            equal to this value
	 * @param pnMax
	 *            if pnMax > 0 : we will check that all values are inferior or
	 *            equal to this value
	 * 
	 * @return true if the list is a list of int64 values
	 */
	public boolean IsInt64List(SWIGTYPE_p_awint64_t pnMin,
			SWIGTYPE_p_awint64_t pnMax) {
		// The bounds are opaque native int64 handles, not Java longs, so they must come from
		// native code.
		return jCommand_ControlPointJNI.awStringList_IsInt64List(swigCPtr,
				this, SWIGTYPE_p_awint64_t.getCPtr(pnMin), SWIGTYPE_p_awint64_t
						.getCPtr(pnMax));
	}

	/**
	 * Check if the current list is a non-empty list of uint32 values
	 * 
	 * @param pnMin
	 *            if pnMax > 0 : we will check that all values are superior or
	 *            equal to this value
	 * @param pnMax
	 *            if pnMax > 0 : we will check that all values are inferior or
	 *            equal to this value
	 * 
	 * @return true if the list is a list of uint32 values
	 */
	public boolean IsUInt32List(long pnMin, long pnMax) {
		return jCommand_ControlPointJNI.awStringList_IsUInt32List(swigCPtr,
				this, pnMin, pnMax);
	}

	/**
	 * Check if the current list is a non-empty list of signed int32 values
	 * 
	 * @param pnMin
	 *            if pnMax > 0 : we will check that all values are superior or
	 *            equal to this value
	 * @param pnMax
	 *            if pnMax > 0 : we will check that all values are inferior or
	 *            equal to this value
	 * 
	 * @return true if the list is a list of signed int32 values
	 */
	public boolean IsInt32List(int pnMin, int pnMax) {
		return jCommand_ControlPointJNI.awStringList_IsInt32List(swigCPtr,
				this, pnMin, pnMax);
	}

	/**
	 * Check if the current list is a non-empty list of uchar values
	 * 
	 * @param pnMin
	 *            if pnMax > 0 : we will check that all values are superior or
	 *            equal to this value
	 * @param pnMax
	 *            if pnMax > 0 : we will check that all values are inferior or
	 *            equal to this value
	 * 
	 * @return true if the list is a list of uchar values
	 */
	public boolean IsUnsignedCharList(short pnMin, short pnMax) {
		// short is used because unsigned char values 128 to 255 do not fit in Java's signed byte.
		return jCommand_ControlPointJNI.awStringList_IsUnsignedCharList(
				swigCPtr, this, pnMin, pnMax);
	}

}
