/*
 * Describes one native REST function: its name, HTTP methods string, URL and parameter
 * description, each read through JNI. The public constructor owns its native record. Wrappers from
 * awRESTAPIDescription.getMDescription do not, so their delete() only drops the pointer.
 */
package com.melmelio.jCommand_ControlPoint;

public class awRESTFunctionDescription {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	protected awRESTFunctionDescription(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(awRESTFunctionDescription obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				jCommand_ControlPointJNI.delete_awRESTFunctionDescription(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public String getMName() {
		return jCommand_ControlPointJNI.awRESTFunctionDescription_mName_get(swigCPtr, this);
	}

	public String getMHTTPMethods() {
		return jCommand_ControlPointJNI.awRESTFunctionDescription_mHTTPMethods_get(swigCPtr, this);
	}

	public String getMURL() {
		return jCommand_ControlPointJNI.awRESTFunctionDescription_mURL_get(swigCPtr, this);
	}

	public awRESTParameterDescription getMParameters() {
		long cPtr = jCommand_ControlPointJNI.awRESTFunctionDescription_mParameters_get(swigCPtr, this);
		// Returns a non-owning wrapper, or null when the native pointer is zero. Deleting that
		// wrapper never frees the parameter record.
		return (cPtr == 0) ? null : new awRESTParameterDescription(cPtr, false);
	}

	public awRESTFunctionDescription() {
		this(jCommand_ControlPointJNI.new_awRESTFunctionDescription(), true);
	}

}
