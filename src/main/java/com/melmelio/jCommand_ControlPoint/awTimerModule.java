package com.melmelio.jCommand_ControlPoint;

/**
 * <pre>
 * 
 * <b>Description</b>
 * <p>
 * The Timer Module implements a basic interface to call and cancel timers
 * </p>
 * 
 * <p>
 * it is based on an internal asynchronous event posted by the corresponding
 * module. It also has a provision for not satisfying to this asynchronous
 * calling rules
 * </p>
 * 
 * </pre>
 * 
 */
public class awTimerModule extends awCommandHandlerModule {
	/**
	 * Pointer to this native type, kept apart from the upcast pointer held by
	 * awCommandHandlerModule.
	 */
	private long swigCPtr;

	protected awTimerModule(long cPtr, boolean cMemoryOwn) {
		super(
				jCommand_ControlPointJNI.awTimerModule_SWIGUpcast(cPtr),
				cMemoryOwn);
		swigCPtr = cPtr;
	}

	protected static long getCPtr(awTimerModule obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Frees nothing here. It zeroes this wrapper's pointer and always defers to the superclass
	 * delete().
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
	 * unused is forwarded to native code like every other argument. Shorter overloads call
	 * separate native entry points.
	 */
	public static awTimerModule Register(awCommandHandler command_handler,
			SWIGTYPE_p_awPropertyList_t property_list,
			String faults_to_ignore, String unused) {
		long cPtr = jCommand_ControlPointJNI.awTimerModule_Register__SWIG_0(
				awCommandHandler.getCPtr(command_handler), command_handler,
				SWIGTYPE_p_awPropertyList_t.getCPtr(property_list),
				faults_to_ignore, unused);
		// A zero native result maps to null. The wrapper is non-owning (false), so it does not
		// claim the native module.
		return (cPtr == 0) ? null : new awTimerModule(cPtr, false);
	}

	public static awTimerModule Register(awCommandHandler command_handler,
			SWIGTYPE_p_awPropertyList_t property_list, String faults_to_ignore) {
		long cPtr = jCommand_ControlPointJNI.awTimerModule_Register__SWIG_1(
				awCommandHandler.getCPtr(command_handler), command_handler,
				SWIGTYPE_p_awPropertyList_t.getCPtr(property_list),
				faults_to_ignore);
		return (cPtr == 0) ? null : new awTimerModule(cPtr, false);
	}

	public static awTimerModule Register(awCommandHandler command_handler,
			SWIGTYPE_p_awPropertyList_t property_list) {
		long cPtr = jCommand_ControlPointJNI.awTimerModule_Register__SWIG_2(
				awCommandHandler.getCPtr(command_handler), command_handler,
				SWIGTYPE_p_awPropertyList_t.getCPtr(property_list));
		return (cPtr == 0) ? null : new awTimerModule(cPtr, false);
	}

	public static awTimerModule Register(awCommandHandler command_handler) {
		long cPtr = jCommand_ControlPointJNI.awTimerModule_Register__SWIG_3(
				awCommandHandler.getCPtr(command_handler), command_handler);
		return (cPtr == 0) ? null : new awTimerModule(cPtr, false);
	}

	/**
	 * Sets up a named timer
	 * 
	 * @param timer_id
	 *            receives the timer identifier
	 * @param timer_id_name
	 *            the timer name
	 * @param delta_time_ms
	 *            the timer delay
	 * @param is_ms_resolution
	 *            whether the timer uses a millisecond resolution
	 * @param tag
	 *            the user data attached to the timer
	 */
	public void NewTimer(SWIGTYPE_p_unsigned_long timer_id,
			String timer_id_name, long delta_time_ms,
			boolean is_ms_resolution,
			awUserData tag) {
		// timer_id is an opaque out-handle that native code fills. Read it after the call to
		// cancel by id later, or use timer_id_name with the string overload.
		jCommand_ControlPointJNI.awTimerModule_NewTimer__SWIG_0(swigCPtr,
				this, SWIGTYPE_p_unsigned_long.getCPtr(timer_id),
				timer_id_name, delta_time_ms, is_ms_resolution,
				awUserData.getCPtr(tag), tag);
	}

	/**
	 * Same as above but with no user data attached.
	 */
	public void NewTimer(SWIGTYPE_p_unsigned_long timer_id,
			String timer_id_name, long delta_time_ms,
			boolean is_ms_resolution) {
		jCommand_ControlPointJNI.awTimerModule_NewTimer__SWIG_1(swigCPtr,
				this, SWIGTYPE_p_unsigned_long.getCPtr(timer_id),
				timer_id_name, delta_time_ms, is_ms_resolution);
	}

	/**
	 * Sets up a timer identified by its command id
	 */
	public void NewTimer(SWIGTYPE_p_unsigned_long command_id,
			long delta_time_ms, long resolution_ms,
			awUserData tag) {
		// Unlike the named form, resolution is given in milliseconds instead of a boolean.
		jCommand_ControlPointJNI.awTimerModule_NewTimer__SWIG_2(swigCPtr,
				this, SWIGTYPE_p_unsigned_long.getCPtr(command_id),
				delta_time_ms, resolution_ms, awUserData.getCPtr(tag), tag);
	}

	public void NewTimer(SWIGTYPE_p_unsigned_long command_id,
			long delta_time_ms, long resolution_ms) {
		jCommand_ControlPointJNI.awTimerModule_NewTimer__SWIG_3(swigCPtr,
				this, SWIGTYPE_p_unsigned_long.getCPtr(command_id),
				delta_time_ms, resolution_ms);
	}

	/**
	 * Cancel the given timer
	 * 
	 * @param timer_id
	 *            the identifier
	 * 
	 * @return true if a timer has been found and canceled false if the timer
	 *         cannot be found
	 */
	public boolean CancelTimer(long timer_id) {
		// Cancels by the numeric id. The String overload cancels by name, and both return false
		// when nothing matches.
		return jCommand_ControlPointJNI.awTimerModule_CancelTimer__SWIG_0(
				swigCPtr, this, timer_id);
	}

	public boolean CancelTimer(String timer_id_name) {
		return jCommand_ControlPointJNI.awTimerModule_CancelTimer__SWIG_1(
				swigCPtr, this, timer_id_name);
	}

	/**
	 * command_id is the identifier used by the command-id NewTimer overloads.
	 */
	public long GetRemainingTime(long command_id) {
		return jCommand_ControlPointJNI.awTimerModule_GetRemainingTime(
				swigCPtr, this, command_id);
	}

}
