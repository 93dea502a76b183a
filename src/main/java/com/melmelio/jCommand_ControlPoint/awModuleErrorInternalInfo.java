/*
 * Wraps a native error record holding an error code and a message, both read through JNI getters.
 * The public constructor allocates the record and owns it, so delete() or finalization frees it
 * once. Wrappers made by awModuleInternalInfo.getMErrors do not own their record and only drop the
 * pointer.
 */
package com.melmelio.jCommand_ControlPoint;

public class awModuleErrorInternalInfo {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	protected awModuleErrorInternalInfo(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(awModuleErrorInternalInfo obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				jCommand_ControlPointJNI.delete_awModuleErrorInternalInfo(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public int getMErrorCode() {
		return jCommand_ControlPointJNI.awModuleErrorInternalInfo_mErrorCode_get(swigCPtr, this);
	}

	public String getMMessage() {
		return jCommand_ControlPointJNI.awModuleErrorInternalInfo_mMessage_get(swigCPtr, this);
	}

	public awModuleErrorInternalInfo() {
		this(jCommand_ControlPointJNI.new_awModuleErrorInternalInfo(), true);
	}

}
