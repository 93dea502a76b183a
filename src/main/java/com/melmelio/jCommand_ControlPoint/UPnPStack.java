/*
 * Wraps a native UPnP control-point stack whose address is held in swigCPtr. Most methods pass
 * that address and this wrapper to a static jCommand_ControlPointJNI call and return its result
 * unchanged. The public constructors create the native object and mark the wrapper as its owner.
 * Lookups for devices, modules and commands return non-owning wrappers, narrowed to a subclass by
 * device type or command ID. Given a notifier, start() starts the native stack and, if isRunning()
 * then reports true, runs the notifier on a new thread. Commands are fetched with
 * getCommandToHandle or getCommandToHandleOnStop and handed back through handledCommand.
 */
package com.melmelio.jCommand_ControlPoint;

/**
 * Manages network connected appliances
 *
 */
public class UPnPStack {

    /**
     * Ownership flag for the native stack. Every public constructor passes true. delete() resets
     * it to false.
     */
    protected boolean swigCMemOwn;
    /**
     * Native address of the stack, passed as the first argument of each native call. It becomes 0
     * after delete(), so any later call passes 0 to the native side.
     */
    private long swigCPtr;
    /**
     * Set only by the notifier constructor. start() launches a thread for it only when it is
     * non-null.
     */
    protected UPnPStackEventNotifier mUserCallback = null;

    
    
    /**
     * Stores the address and ownership flag exactly as given. The public constructors reach the
     * native factories through this with cMemoryOwn set to true.
     */
    protected UPnPStack(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /**
     * Maps a null wrapper to address 0, so callers can pass an absent stack straight to a native
     * call.
     */
    protected static long getCPtr(UPnPStack obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    /**
     * Runs delete() when the wrapper is collected. Because delete() does nothing once swigCPtr is
     * 0, finalizing after an explicit delete() changes nothing.
     */
    @SuppressWarnings("deprecation")
    protected void finalize() {
        delete();
    }

    /**
     * Synchronized so that an explicit call and the finalizer cannot interleave. Only the Java
     * fields change here: the address becomes 0 and ownership false. No native call is made, so
     * Destroy() is the separate path into the native side.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
            }
            swigCPtr = 0;
        }
    }

    /**
     * Builds the native object with the same factory as the no-argument constructor, then links
     * the notifier to it. aUserCallback must not be null, because setUPnPStack is called on it
     * unconditionally.
     */
    public UPnPStack(UPnPStackEventNotifier aUserCallback) {
        this(jCommand_ControlPointJNI.new_UPnPStack__SWIG_1(), true);
        mUserCallback = aUserCallback;
        // Gives the notifier its reference to this stack before start() can hand the notifier to a
        // thread.
        mUserCallback.setUPnPStack(this);
    }

    /**
     *  Start the jCommand native stack and wait for incoming UPnP events.
     */
    public void start() {
        // The native stack is started first. isRunning() is checked afterwards, so the notifier
        // thread is launched only when the start took effect.
        start_native_stack();
        if (mUserCallback != null) {
            // mUserCallback is handed to Thread, so it is a Runnable. Each call that reaches this
            // point with a running stack launches one more thread.
            if (isRunning()) {
                (new Thread(mUserCallback)).start();
            }
        }
    }

    /**
     * Uses the name-taking native factory. No notifier is set, so start() only starts the native
     * stack.
     */
    public UPnPStack(String name) {
        this(jCommand_ControlPointJNI.new_UPnPStack__SWIG_0(name), true);
    }

    /**
     * Same native factory as the notifier constructor, but mUserCallback stays null.
     */
    public UPnPStack() {
        this(jCommand_ControlPointJNI.new_UPnPStack__SWIG_1(), true);
    }

    /**
     * The two callbacks and the cookie reach the native factory as raw addresses taken from their
     * wrappers. appName selects the factory variant that takes a name. No notifier is set here.
     */
    public UPnPStack(SWIGTYPE_p_f_p_UPnPCommand_p_void__void callback, SWIGTYPE_p_f_p_UPnPCommand_p_void__void deletedCommandCallback, SWIGTYPE_p_void cookie, String appName) {
        this(jCommand_ControlPointJNI.new_UPnPStack__SWIG_2(SWIGTYPE_p_f_p_UPnPCommand_p_void__void.getCPtr(callback), SWIGTYPE_p_f_p_UPnPCommand_p_void__void.getCPtr(deletedCommandCallback), SWIGTYPE_p_void.getCPtr(cookie), appName), true);
    }

    /**
     * Same as the previous constructor but uses the native factory without an application name.
     */
    public UPnPStack(SWIGTYPE_p_f_p_UPnPCommand_p_void__void callback, SWIGTYPE_p_f_p_UPnPCommand_p_void__void deletedCommandCallback, SWIGTYPE_p_void cookie) {
        this(jCommand_ControlPointJNI.new_UPnPStack__SWIG_3(SWIGTYPE_p_f_p_UPnPCommand_p_void__void.getCPtr(callback), SWIGTYPE_p_f_p_UPnPCommand_p_void__void.getCPtr(deletedCommandCallback), SWIGTYPE_p_void.getCPtr(cookie)), true);
    }

    /**
     * Starts only the native side and never launches the notifier thread. start() calls this and
     * then adds the thread.
     */
    public void start_native_stack() {
        jCommand_ControlPointJNI.UPnPStack_start_native_stack(swigCPtr, this);
    }

    public void stop() {
        jCommand_ControlPointJNI.UPnPStack_stop(swigCPtr, this);
    }

    public void searchDevices() {
        jCommand_ControlPointJNI.UPnPStack_searchDevices(swigCPtr, this);
    }

    public void setUPnPGlobal(boolean set) {
        jCommand_ControlPointJNI.UPnPStack_setUPnPGlobal(swigCPtr, this, set);
    }

    public boolean isGlobal() {
        return jCommand_ControlPointJNI.UPnPStack_isGlobal(swigCPtr, this);
    }

    public boolean isRunning() {
        return jCommand_ControlPointJNI.UPnPStack_isRunning(swigCPtr, this);
    }

    public void handleEvent() {
        jCommand_ControlPointJNI.UPnPStack_handleEvent(swigCPtr, this);
    }

    /**
     * Returns null when the native lookup yields 0. Otherwise the device type is read through a
     * base wrapper. If the type equals the content-server constant, a UPnPContentServer wrapping
     * the same address is returned instead. Every wrapper here is built with ownership false.
     */
    public UPnPDeviceBase getDevice(SWIGTYPE_p_void handle, int deviceType) {
	long cppObject = jCommand_ControlPointJNI.UPnPStack_getDevice(swigCPtr, this, SWIGTYPE_p_void.getCPtr(handle), deviceType);
	if (cppObject == 0) return null;
	// This base wrapper serves only to read the device type, and it is discarded when the result
	// is narrowed.
	UPnPDeviceBase objectWrapper = new UPnPDeviceBase(cppObject, false);
	// The content-server constant is read through a native getter on each lookup rather than from
	// a Java field.
	if (objectWrapper.getDeviceType() == jCommand_ControlPointJNI.kUPnPDeviceType_ContentServer_get()) {
	     // do the wrap
	     return new UPnPContentServer(cppObject, false);
	
	} else {
	   return objectWrapper;
	}
    }

    /**
     * Same null check and narrowing as getDevice, but the native lookup is by UDN. onlyIfAlive is
     * passed through unchanged.
     */
    public UPnPDeviceBase getDeviceByUDN(String uuid, int deviceType, boolean onlyIfAlive) {
	long cppObject = jCommand_ControlPointJNI.UPnPStack_getDeviceByUDN__SWIG_0(swigCPtr, this, uuid, deviceType, onlyIfAlive);
	if (cppObject == 0) return null;
	UPnPDeviceBase objectWrapper = new UPnPDeviceBase(cppObject, false);
	if (objectWrapper.getDeviceType() == jCommand_ControlPointJNI.kUPnPDeviceType_ContentServer_get()) {
	     // do the wrap
	     return new UPnPContentServer(cppObject, false);	
	} else {
	   return objectWrapper;
	}
    }

    /**
     * Overload without onlyIfAlive. It calls a separate native entry point, so the native side
     * decides how liveness is treated.
     */
    public UPnPDeviceBase getDeviceByUDN(String uuid, int deviceType) {
	long cppObject = jCommand_ControlPointJNI.UPnPStack_getDeviceByUDN__SWIG_1(swigCPtr, this, uuid, deviceType);
	if (cppObject == 0) return null;
	UPnPDeviceBase objectWrapper = new UPnPDeviceBase(cppObject, false);
	if (objectWrapper.getDeviceType() == jCommand_ControlPointJNI.kUPnPDeviceType_ContentServer_get()) {
	     // do the wrap
	     return new UPnPContentServer(cppObject, false);	
	} else {
	   return objectWrapper;
	}
    }

    /**
     * devA and devB go to the native side as the addresses held by their wrappers. The only
     * Java-visible result is the boolean returned.
     */
    public boolean getDevicePair(int DeviceTypeA, int DeviceTypeB, SWIGTYPE_p_p_UPnPDeviceBase devA, SWIGTYPE_p_p_UPnPDeviceBase devB, boolean onlyIfAlive) {
        return jCommand_ControlPointJNI.UPnPStack_getDevicePair(swigCPtr, this, DeviceTypeA, DeviceTypeB, SWIGTYPE_p_p_UPnPDeviceBase.getCPtr(devA), SWIGTYPE_p_p_UPnPDeviceBase.getCPtr(devB), onlyIfAlive);
    }

    /**
     * Passes both the command's native address and its wrapper.
     */
    public String GetCommandName(UPnPCommand command) {
        return jCommand_ControlPointJNI.UPnPStack_GetCommandName(swigCPtr, this, UPnPCommand.getCPtr(command), command);
    }

    public String getConfigReadOnlyPath() {
        return jCommand_ControlPointJNI.UPnPStack_getConfigReadOnlyPath(swigCPtr, this);
    }

    public String getConfigReadWritePath() {
        return jCommand_ControlPointJNI.UPnPStack_getConfigReadWritePath(swigCPtr, this);
    }

    public long getDelaySinceDeviceWasLastSeen(UPnPDeviceBase dev) {
        return jCommand_ControlPointJNI.UPnPStack_getDelaySinceDeviceWasLastSeen(swigCPtr, this, UPnPDeviceBase.getCPtr(dev), dev);
    }

    public boolean HasModule(String moduleName) {
        return jCommand_ControlPointJNI.UPnPStack_HasModule(swigCPtr, this, moduleName);
    }

    /**
     * Returns null when the native side reports address 0. Otherwise it returns a wrapper that
     * does not own the module.
     */
    public UPnPControlPointModule GetModule(String moduleName) {
        long cPtr = jCommand_ControlPointJNI.UPnPStack_GetModule(swigCPtr, this, moduleName);
        return (cPtr == 0) ? null : new UPnPControlPointModule(cPtr, false);
    }

    public void addDevice(String deviceLocation, String deviceUDN, String deviceType) {
        jCommand_ControlPointJNI.UPnPStack_addDevice(swigCPtr, this, deviceLocation, deviceUDN, deviceType);
    }

    public void removeDevice(String deviceUDN, String deviceType) {
        jCommand_ControlPointJNI.UPnPStack_removeDevice(swigCPtr, this, deviceUDN, deviceType);
    }

    /**
     * Static, so it needs no stack instance or native stack address.
     */
    public static String GetErrorStr(int errorId) {
        return jCommand_ControlPointJNI.UPnPStack_GetErrorStr(errorId);
    }

    public boolean handlingEvents() {
        return jCommand_ControlPointJNI.UPnPStack_handlingEvents(swigCPtr, this);
    }

    public void setBackground(boolean set) {
        jCommand_ControlPointJNI.UPnPStack_setBackground(swigCPtr, this, set);
    }

    public boolean waitCommand() {
        return jCommand_ControlPointJNI.UPnPStack_waitCommand(swigCPtr, this);
    }

    /**
     * Returns null when no command is available. Otherwise the command ID is read through a base
     * wrapper and matched, first match winning, against nineteen constants, each mapped to its own
     * subclass wrapping the same address. For example, an ID equal to UPNP_CMD_CS_SEARCH yields a
     * CmdSearch. Every wrapper is built with ownership false.
     */
    public UPnPCommand getCommandToHandle() {
    	long cppObject = jCommand_ControlPointJNI.UPnPStack_getCommandToHandle(swigCPtr, this);

    	if (cppObject == 0)
    		return null;
    	
    	// Temporary base wrapper, used only to read mCommandID before the result is narrowed.
    	UPnPCommand objectWrapper = new UPnPCommand(cppObject, false);
    	// Each branch calls getMCommandID() again, so the ID is fetched from the native side once
    	// per comparison until a branch matches.
    	if (objectWrapper.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_CS_UPDATEID)
    		return new CmdContentServerUpdated(cppObject, false);
    	else if (objectWrapper.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_CS_UPDATING)
    		return new CmdContentServerUpdating(cppObject, false);
    	else if (objectWrapper.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_CS_CONTENTSERVERADDED)
    		return new CmdContentServerAdded(cppObject, false);
    	else if (objectWrapper.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_CS_CONTENTSERVERREMOVED)
    		return new CmdContentServerRemoved(cppObject, false);
    	else if (objectWrapper.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_CS_PROTOCOLINFO)
    		return new CmdContentServerProtocolInfo(cppObject, false);
    	else if (objectWrapper.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_CS_BROWSE2)
    		return new CmdBrowse2(cppObject, false);
    	else if (objectWrapper.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_CS_ISAUTHORIZED)
    		return new CmdIsAuthorized(cppObject, false);
    	else if (objectWrapper.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_CS_SEARCH)
    		return new CmdSearch(cppObject, false);
    	else if (objectWrapper.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_CS_SUBSCRIBE)
    		return new CmdContentServerSubscribe(cppObject, false);
    	else if (objectWrapper.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_CS_UNSUBSCRIBE)
    		return new CmdContentServerUnSubscribe(cppObject, false);
    	else if (objectWrapper.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_CS_MEDIARECEIVERREGISTRAR_UPDATE)
    		return new CmdContentServerMediaReceiverRegistrarUpdated(cppObject, false);
    	else if (objectWrapper.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_CS_ISVALIDATED)
    		return new CmdIsValidated(cppObject, false);
    	else if (objectWrapper.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_CS_FREEFORMQUERY)
    		return new CmdFreeFormQuery(cppObject, false);
    	else if (objectWrapper.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_RETRIEVEBROWSEINTOCACHE)
    		return new CmdBrowseCached(cppObject, false);
    	else if (objectWrapper.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_RETRIEVEURLINTOCACHE)
    		return new CmdRetrieveURLToCache(cppObject, false);
    	else if (objectWrapper.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_DEVICEALIVE)
    		return new CmdDeviceAlive(cppObject, false);
    	else if (objectWrapper.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_XSERVICEMANAGER_GETPROPERTY)
    		return new CmdXServiceManagerGetProperty(cppObject, false);
    	else if (objectWrapper.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_XSERVICEMANAGER_SETPROPERTY)
    		return new CmdXServiceManagerSetProperty(cppObject, false);
    	else if (objectWrapper.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_XSERVICEMANAGER_PERFORMACTION)
    		return new CmdXServiceManagerPerformAction(cppObject, false);
    	// Any ID outside the nineteen listed falls through to the plain UPnPCommand wrapper.
    	return objectWrapper;    	
    }

    /**
     * Uses the same null check and ID-to-subclass chain as getCommandToHandle, but takes its
     * command from the on-stop native entry. A new command subclass must be added to both chains
     * to be narrowed in both paths.
     */
    public UPnPCommand getCommandToHandleOnStop() {
    	long cppObject = jCommand_ControlPointJNI.UPnPStack_getCommandToHandleOnStop(swigCPtr, this);

    	if (cppObject == 0)
    		return null;
    	
    	UPnPCommand objectWrapper = new UPnPCommand(cppObject, false);
    	if (objectWrapper.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_CS_UPDATEID)
    		return new CmdContentServerUpdated(cppObject, false);
    	else if (objectWrapper.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_CS_UPDATING)
    		return new CmdContentServerUpdating(cppObject, false);
    	else if (objectWrapper.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_CS_CONTENTSERVERADDED)
    		return new CmdContentServerAdded(cppObject, false);
    	else if (objectWrapper.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_CS_CONTENTSERVERREMOVED)
    		return new CmdContentServerRemoved(cppObject, false);
    	else if (objectWrapper.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_CS_PROTOCOLINFO)
    		return new CmdContentServerProtocolInfo(cppObject, false);
    	else if (objectWrapper.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_CS_BROWSE2)
    		return new CmdBrowse2(cppObject, false);
    	else if (objectWrapper.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_CS_ISAUTHORIZED)
    		return new CmdIsAuthorized(cppObject, false);
    	else if (objectWrapper.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_CS_SEARCH)
    		return new CmdSearch(cppObject, false);
    	else if (objectWrapper.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_CS_SUBSCRIBE)
    		return new CmdContentServerSubscribe(cppObject, false);
    	else if (objectWrapper.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_CS_UNSUBSCRIBE)
    		return new CmdContentServerUnSubscribe(cppObject, false);
    	else if (objectWrapper.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_CS_MEDIARECEIVERREGISTRAR_UPDATE)
    		return new CmdContentServerMediaReceiverRegistrarUpdated(cppObject, false);
    	else if (objectWrapper.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_CS_ISVALIDATED)
    		return new CmdIsValidated(cppObject, false);
    	else if (objectWrapper.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_CS_FREEFORMQUERY)
    		return new CmdFreeFormQuery(cppObject, false);
    	else if (objectWrapper.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_RETRIEVEBROWSEINTOCACHE)
    		return new CmdBrowseCached(cppObject, false);
    	else if (objectWrapper.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_RETRIEVEURLINTOCACHE)
    		return new CmdRetrieveURLToCache(cppObject, false);
    	else if (objectWrapper.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_DEVICEALIVE)
    		return new CmdDeviceAlive(cppObject, false);
    	else if (objectWrapper.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_XSERVICEMANAGER_GETPROPERTY)
    		return new CmdXServiceManagerGetProperty(cppObject, false);
    	else if (objectWrapper.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_XSERVICEMANAGER_SETPROPERTY)
    		return new CmdXServiceManagerSetProperty(cppObject, false);
    	else if (objectWrapper.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_XSERVICEMANAGER_PERFORMACTION)
    		return new CmdXServiceManagerPerformAction(cppObject, false);
    	// Unlisted IDs return the plain base wrapper, just as in getCommandToHandle.
    	return objectWrapper;
    	
    }

    /**
     * Passes the command's native address together with its wrapper, so any wrapper of a command
     * obtained from this stack can be handed back.
     */
    public void handledCommand(UPnPCommand command) {
        jCommand_ControlPointJNI.UPnPStack_handledCommand(swigCPtr, this, UPnPCommand.getCPtr(command), command);
    }

    /**
     * Calls into the native side, unlike delete(), which only resets this wrapper's fields.
     */
    public void Destroy() {
        jCommand_ControlPointJNI.UPnPStack_Destroy(swigCPtr, this);
    }

}
