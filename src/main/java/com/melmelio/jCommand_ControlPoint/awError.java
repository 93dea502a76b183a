/*
 * Wraps a native error object behind a JNI handle. Each constructor asks jCommand_ControlPointJNI
 * to build the native object and keeps its address in swigCPtr, together with a flag saying
 * whether this wrapper owns it. Every other method passes swigCPtr and this to a matching native
 * function, so all error state lives on the native side. delete, which finalize also calls, frees
 * the native object only when the wrapper owns it, then zeroes the handle. Methods that return
 * awError choose an ownership flag per method.
 */
package com.melmelio.jCommand_ControlPoint;

public class awError {
	/**
	 * Native address; 0 before any object exists or after delete has run.
	 */
	private long swigCPtr;
	/**
	 * When true, delete must free the native object; non-owning wrappers get false.
	 */
	protected boolean swigCMemOwn;

	protected awError(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	/**
	 * Other wrappers use this to pass an awError to native calls; a null argument becomes address
	 * 0.
	 */
	protected static long getCPtr(awError obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
		delete();
	}

	/**
	 * The flag is cleared before the native free and the handle zeroed after it, so repeat calls
	 * do nothing. For example, a wrapper from new awError(5) is freed once by delete, and a later
	 * finalize finds swigCPtr 0 and skips the free.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				jCommand_ControlPointJNI.delete_awError(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public awError() {
		this(jCommand_ControlPointJNI.new_awError__SWIG_0(), true);
	}

	public awError(int aErrorCode, String apErrorStr) {
		this(jCommand_ControlPointJNI.new_awError__SWIG_1(aErrorCode,
				apErrorStr), true);
	}

	public awError(int aErrorCode) {
		this(jCommand_ControlPointJNI.new_awError__SWIG_2(aErrorCode), true);
	}

	public awError(awError aError) {
		this(jCommand_ControlPointJNI.new_awError__SWIG_3(getCPtr(aError),
				aError), true);
	}

	public int GetErrorCode() {
		return jCommand_ControlPointJNI.awError_GetErrorCode(swigCPtr, this);
	}

	public String GetErrorStr() {
		return jCommand_ControlPointJNI.awError_GetErrorStr(swigCPtr, this);
	}

	public String ToString() {
		return jCommand_ControlPointJNI.awError_ToString(swigCPtr, this);
	}

	public String ToShortString() {
		return jCommand_ControlPointJNI.awError_ToShortString(swigCPtr, this);
	}

	public void Set(String apModuleName, int aErrorCode, String apErrorStr) {
		jCommand_ControlPointJNI.awError_Set__SWIG_0(swigCPtr, this,
				apModuleName, aErrorCode, apErrorStr);
	}

	public void Set(String apModuleName, int aErrorCode) {
		jCommand_ControlPointJNI.awError_Set__SWIG_1(swigCPtr, this,
				apModuleName, aErrorCode);
	}

	/**
	 * Results of every ConvertTo overload are wrapped with ownership false, so deleting the
	 * returned wrapper does not free the native object.
	 */
	public awError ConvertTo(int aErrorCode, String apNeedToDelete,
			String apErrorStr) {
		return new awError(jCommand_ControlPointJNI.awError_ConvertTo__SWIG_0(
				swigCPtr, this, aErrorCode, apNeedToDelete, apErrorStr), false);
	}

	public awError ConvertTo(int aErrorCode, String apErrorStr) {
		return new awError(jCommand_ControlPointJNI.awError_ConvertTo__SWIG_1(
				swigCPtr, this, aErrorCode, apErrorStr), false);
	}

	public awError ConvertTo(int aErrorCode) {
		return new awError(jCommand_ControlPointJNI.awError_ConvertTo__SWIG_2(
				swigCPtr, this, aErrorCode), false);
	}

	public awError ConvertTo(awError aError) {
		return new awError(jCommand_ControlPointJNI.awError_ConvertTo__SWIG_3(
				swigCPtr, this, getCPtr(aError), aError), false);
	}

	public void SetModule(String apModule) {
		jCommand_ControlPointJNI.awError_SetModule(swigCPtr, this, apModule);
	}

	public String GetModule() {
		return jCommand_ControlPointJNI.awError_GetModule(swigCPtr, this);
	}

	public boolean FetchModuleError(String apModuleName, awError aError) {
		return jCommand_ControlPointJNI.awError_FetchModuleError(swigCPtr,
				this, apModuleName, getCPtr(aError), aError);
	}

	public long GetErrorHistoryCount() {
		return jCommand_ControlPointJNI.awError_GetErrorHistoryCount(swigCPtr,
				this);
	}

	/**
	 * Unlike ConvertTo, the returned wrapper owns its native object and frees it on delete.
	 */
	public awError GetErrorHistory(long aIndex) {
		return new awError(jCommand_ControlPointJNI.awError_GetErrorHistory(
				swigCPtr, this, aIndex), true);
	}

	public awError GetInitialError() {
		return new awError(jCommand_ControlPointJNI.awError_GetInitialError(
				swigCPtr, this), true);
	}

	public void ToJSON(awJSONObject aObject) {
		jCommand_ControlPointJNI.awError_ToJSON(swigCPtr, this,
				awJSONObject.getCPtr(aObject), aObject);
	}

	public boolean FromJSON(awJSONObject aObject) {
		return jCommand_ControlPointJNI.awError_FromJSON(swigCPtr, this,
				awJSONObject.getCPtr(aObject), aObject);
	}

}
