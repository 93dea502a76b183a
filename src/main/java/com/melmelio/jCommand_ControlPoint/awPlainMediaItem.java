/*
 * Media item built in native code from a command handler, optionally seeded from a JSON document,
 * that can resolve commands into awCommandCooker objects. Both public constructors own the native
 * item they create. The pointer is also upcast for the awMediaItem base.
 */
package com.melmelio.jCommand_ControlPoint;

public class awPlainMediaItem extends awMediaItem {
	private long swigCPtr;

	protected awPlainMediaItem(long cPtr, boolean cMemoryOwn) {
		super(jCommand_ControlPointJNI.awPlainMediaItem_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	protected static long getCPtr(awPlainMediaItem obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	public awPlainMediaItem(awCommandHandler handler) {
		// Both the handler's native address and the Java object are sent, which keeps the handler
		// reachable during the native call.
		this(jCommand_ControlPointJNI.new_awPlainMediaItem__SWIG_0(awCommandHandler.getCPtr(handler), handler), true);
	}

	public awPlainMediaItem(awCommandHandler handler, awJSONDocument doc) {
		this(jCommand_ControlPointJNI.new_awPlainMediaItem__SWIG_1(awCommandHandler.getCPtr(handler), handler, awJSONDocument.getCPtr(doc), doc), true);
	}

	public awCommandCooker Resolve(awCommand command) {
		long cPtr = jCommand_ControlPointJNI.awPlainMediaItem_Resolve__SWIG_0(swigCPtr, this, awCommand.getCPtr(command), command);
		// The returned cooker is non-owning. A zero result becomes null, here and in the
		// no-argument overload.
		return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
	}

	public awCommandCooker Resolve() {
		long cPtr = jCommand_ControlPointJNI.awPlainMediaItem_Resolve__SWIG_1(swigCPtr, this);
		return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
	}

}
