/*
 * Native REST parameter record exposing its name, its description and whether it is mandatory.
 * Wrappers created by awRESTFunctionDescription.getMParameters do not own the record. An instance
 * from the public constructor does, and delete(), also called on finalization, frees it the first
 * time and resets the pointer so repeated calls do nothing.
 */
package com.melmelio.jCommand_ControlPoint;

public class awRESTParameterDescription {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	protected awRESTParameterDescription(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(awRESTParameterDescription obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				jCommand_ControlPointJNI.delete_awRESTParameterDescription(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public String getMName() {
		return jCommand_ControlPointJNI.awRESTParameterDescription_mName_get(swigCPtr, this);
	}

	public boolean getMfMandatory() {
		return jCommand_ControlPointJNI.awRESTParameterDescription_mfMandatory_get(swigCPtr, this);
	}

	public String getMDescription() {
		return jCommand_ControlPointJNI.awRESTParameterDescription_mDescription_get(swigCPtr, this);
	}

	public awRESTParameterDescription() {
		this(jCommand_ControlPointJNI.new_awRESTParameterDescription(), true);
	}

}
