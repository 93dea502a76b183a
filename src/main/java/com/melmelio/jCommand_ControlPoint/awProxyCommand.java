/*
 * Command wrapper whose one operation, PerformProxying, is forwarded to native code.
 */
package com.melmelio.jCommand_ControlPoint;

public class awProxyCommand extends awCommand {
	private long swigCPtr;

	protected awProxyCommand(long cPtr, boolean cMemoryOwn) {
		super(jCommand_ControlPointJNI.awProxyCommand_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	protected static long getCPtr(awProxyCommand obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Finalization calls delete(), so an unreleased wrapper still clears its pointer and hands off
	 * to awCommand.delete() when it is collected.
	 */
	protected void finalize() {
		delete();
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

	public void PerformProxying() {
		jCommand_ControlPointJNI.awProxyCommand_PerformProxying(swigCPtr, this);
	}

}
