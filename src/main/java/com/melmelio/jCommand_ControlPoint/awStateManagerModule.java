/*
 * Wraps a native state manager module in a Java object that keeps its native address. Public code
 * gets instances through the Register overloads, which register the module with a command handler
 * through the JNI layer and wrap the returned address. The StateAdded, StateRemoved and
 * StateChanged calls forward a key, and a value for changes, to the native module at that address.
 * After delete they pass a zero address.
 */
package com.melmelio.jCommand_ControlPoint;

/**
 * <pre>
 * 
 *       <b>Description</b>
 *       <p>
 *         Provides States storing and query handlers
 *       </p>
 *       <p>
 *         An optional <i>scope</i> can be used to separate key spaces : a key or entry is only visible if it has the same <i>scope</i> as the current one.
 *       </p>
 * 
 * </pre>
 * 
 */

public class awStateManagerModule extends awCommandHandlerModule {
	/**
	 * Address of the module as its own type; the superclass gets the upcast address from the JNI
	 * layer, so each level keeps its own.
	 */
	private long swigCPtr;

	protected awStateManagerModule(long cPtr, boolean cMemoryOwn) {
		super(
				jCommand_ControlPointJNI
						.awStateManagerModule_SWIGUpcast(cPtr),
				cMemoryOwn);
		swigCPtr = cPtr;
	}

	protected static long getCPtr(awStateManagerModule obj) {
		// A null object maps to address 0.
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Clears only this level's address and never frees native memory here; super.delete then
	 * handles the base part.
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

	public static awStateManagerModule Register(awCommandHandler command_handler,
			SWIGTYPE_p_awPropertyList_t property_list, String scope,
			String faults_to_ignore) {
		long cPtr = jCommand_ControlPointJNI
				.awStateManagerModule_Register__SWIG_0(awCommandHandler
						.getCPtr(command_handler), command_handler,
						SWIGTYPE_p_awPropertyList_t.getCPtr(property_list),
						scope, faults_to_ignore);
		// A zero address from registration yields null; otherwise the wrapper is built with
		// ownership false, so it is marked as not owning the module.
		return (cPtr == 0) ? null : new awStateManagerModule(cPtr, false);
	}

	/**
	 * Each shorter overload drops trailing arguments and calls its own native entry point.
	 */
	public static awStateManagerModule Register(awCommandHandler command_handler,
			SWIGTYPE_p_awPropertyList_t property_list, String scope) {
		long cPtr = jCommand_ControlPointJNI
				.awStateManagerModule_Register__SWIG_1(awCommandHandler
						.getCPtr(command_handler), command_handler,
						SWIGTYPE_p_awPropertyList_t.getCPtr(property_list),
						scope);
		return (cPtr == 0) ? null : new awStateManagerModule(cPtr, false);
	}

	public static awStateManagerModule Register(awCommandHandler command_handler,
			SWIGTYPE_p_awPropertyList_t property_list) {
		long cPtr = jCommand_ControlPointJNI
				.awStateManagerModule_Register__SWIG_2(awCommandHandler
						.getCPtr(command_handler), command_handler,
						SWIGTYPE_p_awPropertyList_t.getCPtr(property_list));
		return (cPtr == 0) ? null : new awStateManagerModule(cPtr, false);
	}

	public static awStateManagerModule Register(awCommandHandler command_handler) {
		long cPtr = jCommand_ControlPointJNI
				.awStateManagerModule_Register__SWIG_3(awCommandHandler
						.getCPtr(command_handler), command_handler);
		return (cPtr == 0) ? null : new awStateManagerModule(cPtr, false);
	}

	public void StateAdded(String key) {
		jCommand_ControlPointJNI.awStateManagerModule_StateAdded(swigCPtr,
				this, key);
	}

	public void StateRemoved(String key) {
		jCommand_ControlPointJNI.awStateManagerModule_StateRemoved(swigCPtr,
				this, key);
	}

	public void StateChanged(String key, String value) {
		jCommand_ControlPointJNI.awStateManagerModule_StateChanged(swigCPtr,
				this, key, value);
	}

}
