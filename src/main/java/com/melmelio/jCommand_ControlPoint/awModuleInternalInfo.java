/*
 * Read-only view of a native module descriptor: its class name, parent module, command descriptors
 * and error descriptors. Linked records come back as non-owning wrappers, or as null for a zero
 * pointer, so code can climb getMParent until it returns null. Only instances built with the
 * public constructor own and free their native record.
 */
package com.melmelio.jCommand_ControlPoint;

public class awModuleInternalInfo {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	protected awModuleInternalInfo(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(awModuleInternalInfo obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				jCommand_ControlPointJNI.delete_awModuleInternalInfo(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public awModuleInternalInfo getMParent() {
		long cPtr = jCommand_ControlPointJNI.awModuleInternalInfo_mParent_get(swigCPtr, this);
		// The parent wrapper shares native memory with this record, so deleting it only zeroes its
		// own pointer.
		return (cPtr == 0) ? null : new awModuleInternalInfo(cPtr, false);
	}

	public String getMClassName() {
		return jCommand_ControlPointJNI.awModuleInternalInfo_mClassName_get(swigCPtr, this);
	}

	public awCommandInternalInfo getMCommands() {
		long cPtr = jCommand_ControlPointJNI.awModuleInternalInfo_mCommands_get(swigCPtr, this);
		return (cPtr == 0) ? null : new awCommandInternalInfo(cPtr, false);
	}

	public awModuleErrorInternalInfo getMErrors() {
		long cPtr = jCommand_ControlPointJNI.awModuleInternalInfo_mErrors_get(swigCPtr, this);
		return (cPtr == 0) ? null : new awModuleErrorInternalInfo(cPtr, false);
	}

	public awModuleInternalInfo() {
		this(jCommand_ControlPointJNI.new_awModuleInternalInfo(), true);
	}

}
