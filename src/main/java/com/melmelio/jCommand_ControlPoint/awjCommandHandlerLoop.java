/*
 * Wraps a native command handler loop so Java subclasses can override its virtual methods, and
 * turns raw native pointers into the most specific Java wrapper available. Each lifecycle method
 * forwards to a JNI entry chosen by the runtime class of this object. The static cast helpers
 * build temporary non-owning wrappers, read names from the native object, and use reflection to
 * try wrapper class names built from those names. If no candidate class can be built, they fall
 * back to the base wrapper. RegisterCommandHandlerModule sends its native result through
 * castCommandHandlerModule, so callers get the specific module wrapper.
 */
package com.melmelio.jCommand_ControlPoint;

import java.util.logging.Logger;

/** 
 * Java director for awCommandHandlerLoop.<br>
 * 
 * Also casts native commands, devices and modules to their most specific<br>
 * Java wrapper class, found by name through reflection.
 */
public class awjCommandHandlerLoop extends awCommandHandlerLoop {

	/**
	 * Candidate wrapper class names are PACKAGE_NAME + "aw" + parts + "Command". For example,
	 * module class "Foo" and name "Bar" give "com.melmelio.jCommand_ControlPoint.awFooBarCommand".
	 */
	private final static String COMMAND_PREFIX = "aw";
	private final static String COMMAND_SUFFIX = "Command";
	/**
	 * Ends with a dot so a simple class name can be appended to give a fully qualified name for
	 * Class.forName.
	 */
	private final static String PACKAGE_NAME = 
			awjCommandHandlerLoop.class.getPackage().getName() + ".";
	/**
	 * LogError uses this logger and also writes each message to standard output.
	 */
	private final static Logger LOG = Logger.getLogger("awjCommandHandlerLoop");

	/**
	 * Pointer to the native object as this derived type; the superclass keeps the pointer
	 * converted to the base type.
	 */
	private long swigCPtr;

	protected awjCommandHandlerLoop(long cPtr, boolean cMemoryOwn) {
	    // The pointer is converted to the base type before it goes to the superclass, because the
	    // base part of the native object may sit at a different address.
	    super(jCommand_ControlPointJNI.awjCommandHandlerLoop_SWIGUpcast(cPtr), cMemoryOwn);
	     swigCPtr = cPtr;
	}

	protected static long getCPtr(awjCommandHandlerLoop obj) {
	     // A null wrapper yields 0, so callers can pass null straight through to native calls.
	     return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	protected void finalize() {
	    delete();
	}

	@Override
	public synchronized void delete() {
	     // Zeroing swigCPtr makes repeated calls, such as an explicit delete followed by finalize,
	     // do nothing in this class; the rest of the cleanup is left to super.delete().
	     if (swigCPtr != 0) {
	       if (swigCMemOwn) {
	        swigCMemOwn = false;
	       }
	       swigCPtr = 0;
	     }
	    super.delete();
	}

	/**
	  * Director disconnect code.
	  */
	protected void swigDirectorDisconnect() {
	  // Ownership is cleared first, so delete only drops the pointer here and does not release the
	  // native object.
	  swigCMemOwn = false;
	  delete();
	}

	/**
	  * Releases ownership 
	  */
	public void swigReleaseOwnership() {
	  swigCMemOwn = false;
	  // The Java flag and the native director are both switched, so neither side frees the object
	  // while the other still expects to.
	  jCommand_ControlPointJNI.awjCommandHandlerLoop_change_ownership(this, swigCPtr, false);
	}

	/**
	  * Takes ownership 
	  */
	public void swigTakeOwnership() {
	  swigCMemOwn = true;
	  jCommand_ControlPointJNI.awjCommandHandlerLoop_change_ownership(this, swigCPtr, true);
	}

	/**
	 * Logs at SEVERE level and also prints the message.
	 */
	public static void LogError(String message) {
		System.out.println(message);
		LOG.severe(message);
	}
	
	public static awCommand castCommand(long cPtr)
	{
		int i;
		if (cPtr == 0L) return null; 
		awCommand cmdNew = new awCommand(cPtr, false); // does not own the native object
		cmdNew.Retain();
		// Missing names are only logged; the method continues, and string concatenation then puts
		// the text "null" into the candidate names.
		if ((cmdNew.GetModuleClassName() == null) || (cmdNew.GetName() == null)) { 
			LogError("castCommand on an improper command (ModuleClassName="+
					cmdNew.GetModuleClassName()+", Name="+cmdNew.GetName()+", ID="+
					cmdNew.GetID()+")");
		}
		// candidate wrapper class names, most specific first
		String[] strings = new String[] { 
				PACKAGE_NAME + cmdNew.GetCastName(),
				PACKAGE_NAME + COMMAND_PREFIX + cmdNew.GetModuleClassName()+cmdNew.GetName()+COMMAND_SUFFIX,
				PACKAGE_NAME + COMMAND_PREFIX + cmdNew.GetModuleClassName()+COMMAND_SUFFIX,
				PACKAGE_NAME + COMMAND_PREFIX + cmdNew.GetName() + COMMAND_SUFFIX,
				PACKAGE_NAME + COMMAND_PREFIX + String.valueOf(cmdNew.GetName()).replace("CommandHandler", "Module") + COMMAND_SUFFIX
				};
		// The first candidate that loads, has a (long, boolean) constructor and casts to awCommand
		// wins. Any exception silently moves on to the next name. For example, module class "Foo"
		// and name "XCommandHandler" give awFooXCommandHandlerCommand, awFooCommand,
		// awXCommandHandlerCommand and then awXModuleCommand, after the cast-name candidate.
		for (i=0; i<strings.length; i++) try {
			// getDeclaredConstructor also finds the protected wrapper constructors, and they can
			// be called because the candidates share this package.
			Class[] classParamTypes = new Class[]{long.class, boolean.class};
			// Passing false means the new wrapper does not own the native object, just like the
			// temporary one.
			return (awCommand) Class.forName(strings[i])
				.getDeclaredConstructor(classParamTypes).newInstance(cPtr, false);
		} catch (Exception e) {}
		for (i=0; i<strings.length; i++) LogError("Tried to match: "+strings[i]);
		LogError("castCommand() FAILED (" + cmdNew.GetDescription() + 
				")");
		// On the fallback path, Release balances the earlier Retain before the base wrapper is
		// returned.
		cmdNew.Release();
		return cmdNew;
	}

	public static awUPnPDevice castDevice(long cPtr)
	{
		int i;
		if (cPtr == 0L) return null; 
		awUPnPDevice device = new awUPnPDevice(cPtr, false); // does not own the native object
		device.Retain();
		// There is only one candidate; for example, device type "Light" gives awUPnPLightDevice. A
		// failure logs one line and returns the plain device wrapper.
		String[] strings = new String[] { 
				PACKAGE_NAME + "awUPnP"+ device.GetDeviceTypeName()+ "Device"
				};
		for (i=0; i<strings.length; i++) try {
			Class[] classParamTypes = new Class[]{long.class, boolean.class};
			return (awUPnPDevice) Class.forName(strings[i])
				.getDeclaredConstructor(classParamTypes).newInstance(cPtr, false);
		} catch (Exception e) {
			LogError("castDevice() FAILED (" + device.GetDeviceTypeName() + ")");
		}
		device.Release();
		return device;
	}

	public static awCommandHandlerModule castCommandHandlerModule(long cPtr)
	{
		int i;
		if (cPtr == 0L) return null; 
		awCommandHandlerModule mod = new awCommandHandlerModule(cPtr, false); // does not own the native object
		mod.Retain(); 
		// There is only one candidate; for example, module class "Foo" gives awFooModule. On
		// failure the plain module wrapper is returned after Release.
		String[] strings = new String[] { 
				PACKAGE_NAME + "aw"+ mod.GetModuleClassName()+ "Module"
				};
		for (i=0; i<strings.length; i++) try {
			Class[] classParamTypes = new Class[]{long.class, boolean.class};
			return (awCommandHandlerModule) Class.forName(strings[i])
				.getDeclaredConstructor(classParamTypes).newInstance(cPtr, false);
		} catch (Exception e) {
			LogError("castCommandHandlerModule() FAILED (" + mod.GetModuleClassName() + ")");
		}
		mod.Release();
		return mod;
	}

	public awjCommandHandlerLoop(String configuration) {
	  this(jCommand_ControlPointJNI.new_awjCommandHandlerLoop__SWIG_0(configuration), true);
	  // The director is connected only after this(...) has stored swigCPtr, so that native virtual
	  // calls can reach Java overrides.
	  jCommand_ControlPointJNI.awjCommandHandlerLoop_director_connect(this, swigCPtr, swigCMemOwn, true);
	}

	public awjCommandHandlerLoop() {
	  this(jCommand_ControlPointJNI.new_awjCommandHandlerLoop__SWIG_1(), true);
	  jCommand_ControlPointJNI.awjCommandHandlerLoop_director_connect(this, swigCPtr, swigCMemOwn, true);
	}

	public awError Create() {
	  // When the runtime class is exactly this class, the dispatching native entry is used. A
	  // subclass goes through the SwigExplicit entry, which runs the native implementation
	  // directly, so an override calling super does not loop back into itself. The returned
	  // awError owns its native object.
	  return new awError(((getClass() == awjCommandHandlerLoop.class) ? jCommand_ControlPointJNI.awjCommandHandlerLoop_Create(swigCPtr, this) : jCommand_ControlPointJNI.awjCommandHandlerLoop_CreateSwigExplicitawjCommandHandlerLoop(swigCPtr, this)), true);
	}

	public awError Init() {
		  return new awError(((getClass() == awjCommandHandlerLoop.class) ? jCommand_ControlPointJNI.awjCommandHandlerLoop_Init(swigCPtr, this) : jCommand_ControlPointJNI.awjCommandHandlerLoop_InitSwigExplicitawjCommandHandlerLoop(swigCPtr, this)), true);
	}

	public void Start() {
		if (getClass() == awjCommandHandlerLoop.class) jCommand_ControlPointJNI.awjCommandHandlerLoop_Start(swigCPtr, this); else jCommand_ControlPointJNI.awjCommandHandlerLoop_StartSwigExplicitawjCommandHandlerLoop(swigCPtr, this);
	}

	public int HandleEvent() {
	  return (getClass() == awjCommandHandlerLoop.class) ? jCommand_ControlPointJNI.awjCommandHandlerLoop_HandleEvent(swigCPtr, this) : jCommand_ControlPointJNI.awjCommandHandlerLoop_HandleEventSwigExplicitawjCommandHandlerLoop(swigCPtr, this);
	}

	public boolean IsRestartNeeded() {
	  return (getClass() == awjCommandHandlerLoop.class) ? jCommand_ControlPointJNI.awjCommandHandlerLoop_IsRestartNeeded(swigCPtr, this) : jCommand_ControlPointJNI.awjCommandHandlerLoop_IsRestartNeededSwigExplicitawjCommandHandlerLoop(swigCPtr, this);
	}

	public void Close() {
		if (getClass() == awjCommandHandlerLoop.class) jCommand_ControlPointJNI.awjCommandHandlerLoop_Close(swigCPtr, this); else jCommand_ControlPointJNI.awjCommandHandlerLoop_CloseSwigExplicitawjCommandHandlerLoop(swigCPtr, this);
	}

	public void Delete() {
		if (getClass() == awjCommandHandlerLoop.class) jCommand_ControlPointJNI.awjCommandHandlerLoop_Delete(swigCPtr, this); else jCommand_ControlPointJNI.awjCommandHandlerLoop_DeleteSwigExplicitawjCommandHandlerLoop(swigCPtr, this);
	}

	public void WaitForCommand() {
		if (getClass() == awjCommandHandlerLoop.class) jCommand_ControlPointJNI.awjCommandHandlerLoop_WaitForCommand(swigCPtr, this); else jCommand_ControlPointJNI.awjCommandHandlerLoop_WaitForCommandSwigExplicitawjCommandHandlerLoop(swigCPtr, this);
	}

	public awCommandHandlerLoopDelegateCommandHandler GetLogicCommandHandler() {
	  long cPtr = jCommand_ControlPointJNI.awjCommandHandlerLoop_GetLogicCommandHandler(swigCPtr, this);
	  // A 0 pointer gives null; otherwise the wrapper does not own the native handler.
	  return (cPtr == 0) ? null : new awCommandHandlerLoopDelegateCommandHandler(cPtr, false);
	}

	protected void HandleCommandResponse(awCommand command) {
		// There is no runtime-class check here; the same native entry is called whatever the
		// subclass.
		jCommand_ControlPointJNI.awjCommandHandlerLoop_HandleCommandResponse(swigCPtr, this, awCommand.getCPtr(command), command);
	}

	protected void HandleCommandPerform(awCommand command) {
		jCommand_ControlPointJNI.awjCommandHandlerLoop_HandleCommandPerform(swigCPtr, this, awCommand.getCPtr(command), command);
	}

	protected void AttachModules() {
		if (getClass() == awjCommandHandlerLoop.class) jCommand_ControlPointJNI.awjCommandHandlerLoop_AttachModules(swigCPtr, this); else jCommand_ControlPointJNI.awjCommandHandlerLoop_AttachModulesSwigExplicitawjCommandHandlerLoop(swigCPtr, this);
	}

	protected void ReleaseModules() {
		if (getClass() == awjCommandHandlerLoop.class) jCommand_ControlPointJNI.awjCommandHandlerLoop_ReleaseModules(swigCPtr, this); else jCommand_ControlPointJNI.awjCommandHandlerLoop_ReleaseModulesSwigExplicitawjCommandHandlerLoop(swigCPtr, this);
	}

	protected void OnCommandHandlerLoopEvent(int event) {
		jCommand_ControlPointJNI.awjCommandHandlerLoop_OnCommandHandlerLoopEvent(swigCPtr, this, event);
	}

	protected boolean PerformDelegated(awCommand command) {
		return (getClass() == awjCommandHandlerLoop.class) ? jCommand_ControlPointJNI.awjCommandHandlerLoop_PerformDelegated(swigCPtr, this, awCommand.getCPtr(command), command) : jCommand_ControlPointJNI.awjCommandHandlerLoop_PerformDelegatedSwigExplicitawjCommandHandlerLoop(swigCPtr, this, awCommand.getCPtr(command), command);
	}

	protected awCommandHandlerModule RegisterCommandHandlerModule(awCommandHandler handler, String moduleId, SWIGTYPE_p_awPropertyList_t config, String name, String baseDirectory) {
		// The native module pointer is wrapped through castCommandHandlerModule, so a 0 result
		// gives null.
		return castCommandHandlerModule(
			(getClass() == awjCommandHandlerLoop.class) ? jCommand_ControlPointJNI.awjCommandHandlerLoop_RegisterCommandHandlerModule(swigCPtr, this, awCommandHandler.getCPtr(handler), handler, moduleId, SWIGTYPE_p_awPropertyList_t.getCPtr(config), name, baseDirectory) : jCommand_ControlPointJNI.awjCommandHandlerLoop_RegisterCommandHandlerModuleSwigExplicitawjCommandHandlerLoop(swigCPtr, this, awCommandHandler.getCPtr(handler), handler, moduleId, SWIGTYPE_p_awPropertyList_t.getCPtr(config), name, baseDirectory));
	}
}
