package com.melmelio.jCommand_ControlPoint;

/**
 * 
 * <pre>
 * <b>Description</b>
 * 	<p>
 *  Suspend the whole chain until the command passed in parameter has finished executing 
 *  </p>
 * 
 * 
 * </pre>
 */
public class awSuspendCommandCommandGroup extends awCommandGroup {
	/**
	 * Pointer to this native type, kept apart from the upcast pointer that awCommandGroup holds.
	 */
	private long swigCPtr;

	protected awSuspendCommandCommandGroup(long cPtr, boolean cMemoryOwn) {
		super(
				jCommand_ControlPointJNI
						.awSuspendCommandCommandGroup_SWIGUpcast(cPtr),
				cMemoryOwn);
		swigCPtr = cPtr;
	}

	protected static long getCPtr(awSuspendCommandCommandGroup obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
		delete();
	}

	/**
	 * Zeroes only this wrapper's pointer. The superclass delete() runs on every call, including
	 * the one made from finalize().
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	/**
	 * Suspend the chain execution until the given command has finished executing
	 * 
	 * @param cmd_to_wait_for
	 *           the command to wait for
	 *
	 */
	public awSuspendCommandCommandGroup(awCommand cmd_to_wait_for) {
		// The command is passed with its pointer so it stays reachable during construction. A null
		// command becomes 0.
		this(jCommand_ControlPointJNI
				.new_awSuspendCommandCommandGroup(awCommand
						.getCPtr(cmd_to_wait_for), cmd_to_wait_for), true);
	}

}
