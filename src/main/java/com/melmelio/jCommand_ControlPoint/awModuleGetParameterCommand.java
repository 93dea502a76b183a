/*
 * Command wrapper that exposes a module parameter request to Java: the parameter id, its JSON
 * value, the module name and whether the command is a set-config. Each method forwards the native
 * pointer to JNI, and the JSON document returned by GetParameter is a non-owning view.
 */
package com.melmelio.jCommand_ControlPoint;

public class awModuleGetParameterCommand extends awCommand {
	private long swigCPtr;

	protected awModuleGetParameterCommand(long cPtr, boolean cMemoryOwn) {
		super(jCommand_ControlPointJNI.awModuleGetParameterCommand_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	protected static long getCPtr(awModuleGetParameterCommand obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Only this class's pointer is cleared here. Releasing the command itself is left to
	 * awCommand.delete().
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

	/** Get the parameter id */
	public String GetParameterID() {
		return jCommand_ControlPointJNI.awModuleGetParameterCommand_GetParameterID(swigCPtr, this);
	}

	/** Get the parameter value */
	public awJSONDocument GetParameter() {
		return new awJSONDocument(jCommand_ControlPointJNI.awModuleGetParameterCommand_GetParameter(swigCPtr, this), false);
	}

	/** Fetch a parameter as a string */
	public boolean FetchStringParameter(String name, SWIGTYPE_p_awCString value) {
		// value is passed by native address so the string can be written into it. The boolean
		// result comes from the native call.
		return jCommand_ControlPointJNI.awModuleGetParameterCommand_FetchStringParameter(swigCPtr, this, name, SWIGTYPE_p_awCString.getCPtr(value));
	}

	public boolean IsSetConfig() {
		return jCommand_ControlPointJNI.awModuleGetParameterCommand_IsSetConfig(swigCPtr, this);
	}

	/** Return module name */
	public String GetModuleName() {
		return jCommand_ControlPointJNI.awModuleGetParameterCommand_GetModuleName(swigCPtr, this);
	}

}
