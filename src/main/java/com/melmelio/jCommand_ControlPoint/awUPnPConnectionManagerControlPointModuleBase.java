/*
 * Wraps a native connection-manager control-point module so Java code can start connection-manager
 * actions on a device and get back command-cooker handles. Each method forwards swigCPtr, together
 * with the native pointers of its arguments, to a matching jCommand_ControlPointJNI entry point.
 * Each returned native pointer is wrapped without ownership, and a zero pointer comes back as
 * null. Most action methods come in pairs: one takes an extra awCommand and the other leaves it
 * out. Once delete() has zeroed swigCPtr, every later call passes a zero pointer to the native
 * side.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPConnectionManagerControlPointModuleBase extends awUPnPServiceControlPointModule {
  /**
   * Raw address of the native object as this class sees it. It is kept apart from the pointer the
   * parent holds, because the parent gets the result of the upcast call instead.
   */
  private long swigCPtr;

  /**
   * The parent receives the pointer returned by the native upcast, which may differ from cPtr,
   * while this class keeps cPtr itself. cMemoryOwn goes unchanged to the parent and sets the
   * inherited ownership flag.
   */
  protected awUPnPConnectionManagerControlPointModuleBase(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPConnectionManagerControlPointModuleBase_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Maps a null wrapper to 0, so callers can pass null objects straight into native calls as a
   * null pointer.
   */
  protected static long getCPtr(awUPnPConnectionManagerControlPointModuleBase obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Both branches zero swigCPtr, so a second call skips the block and goes straight to
   * super.delete(). The owning branch also clears the inherited swigCMemOwn flag before handing
   * off to the parent. Being synchronized keeps concurrent calls on one object from interleaving.
   * This class has no finalize(), so the step runs only when delete() is called explicitly or
   * through a subclass.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        swigCPtr = 0;
      } else {
        swigCPtr = 0;
      }
    }
    super.delete();
  }

  /**
   * Static and needs no instance. The native info object is wrapped with ownership false, so the
   * wrapper never takes charge of it.
   */
  public static awModuleInternalInfo getSUPnPConnectionManagerControlPointModuleBaseInternalInfo() {
    long cPtr = jCommand_ControlPointJNI.awUPnPConnectionManagerControlPointModuleBase_sUPnPConnectionManagerControlPointModuleBaseInternalInfo_get();
    return (cPtr == 0) ? null : new awModuleInternalInfo(cPtr, false);
  }

  /**
   * isLongName is passed through unchanged, and the native side chooses which form of the name to
   * return.
   */
  public String GetUPnPServiceName(boolean isLongName) {
    return jCommand_ControlPointJNI.awUPnPConnectionManagerControlPointModuleBase_GetUPnPServiceName(swigCPtr, this, isLongName);
  }

  /**
   * A zero result gives null, so callers must check before use.
   */
  public SWIGTYPE_p_UPnPServiceInfo NewServiceInfo() {
    long cPtr = jCommand_ControlPointJNI.awUPnPConnectionManagerControlPointModuleBase_NewServiceInfo(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_UPnPServiceInfo(cPtr, false);
  }

  /**
   * The caller's awCommand travels as both its native pointer and the Java object. A null command
   * becomes pointer 0 through awCommand.getCPtr. Passing the Java objects also keeps them
   * reachable for the whole native call.
   */
  public awCommandCooker ConnectionComplete(awUPnPDevice fromDevice, int connectionID, awCommand command) {
    long cPtr = jCommand_ControlPointJNI.awUPnPConnectionManagerControlPointModuleBase_ConnectionComplete__SWIG_0(swigCPtr, this, awUPnPDevice.getCPtr(fromDevice), fromDevice, connectionID, awCommand.getCPtr(command), command);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * Same as the overload above but calls the _SWIG_1 entry point with no command argument at all.
   */
  public awCommandCooker ConnectionComplete(awUPnPDevice fromDevice, int connectionID) {
    long cPtr = jCommand_ControlPointJNI.awUPnPConnectionManagerControlPointModuleBase_ConnectionComplete__SWIG_1(swigCPtr, this, awUPnPDevice.getCPtr(fromDevice), fromDevice, connectionID);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker GetCurrentConnectionIDs(awUPnPDevice fromDevice, awCommand command) {
    long cPtr = jCommand_ControlPointJNI.awUPnPConnectionManagerControlPointModuleBase_GetCurrentConnectionIDs__SWIG_0(swigCPtr, this, awUPnPDevice.getCPtr(fromDevice), fromDevice, awCommand.getCPtr(command), command);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker GetCurrentConnectionIDs(awUPnPDevice fromDevice) {
    long cPtr = jCommand_ControlPointJNI.awUPnPConnectionManagerControlPointModuleBase_GetCurrentConnectionIDs__SWIG_1(swigCPtr, this, awUPnPDevice.getCPtr(fromDevice), fromDevice);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker GetCurrentConnectionInfo(awUPnPDevice fromDevice, int connectionID, awCommand command) {
    long cPtr = jCommand_ControlPointJNI.awUPnPConnectionManagerControlPointModuleBase_GetCurrentConnectionInfo__SWIG_0(swigCPtr, this, awUPnPDevice.getCPtr(fromDevice), fromDevice, connectionID, awCommand.getCPtr(command), command);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker GetCurrentConnectionInfo(awUPnPDevice fromDevice, int connectionID) {
    long cPtr = jCommand_ControlPointJNI.awUPnPConnectionManagerControlPointModuleBase_GetCurrentConnectionInfo__SWIG_1(swigCPtr, this, awUPnPDevice.getCPtr(fromDevice), fromDevice, connectionID);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker GetProtocolInfo(awUPnPDevice fromDevice, awCommand command) {
    long cPtr = jCommand_ControlPointJNI.awUPnPConnectionManagerControlPointModuleBase_GetProtocolInfo__SWIG_0(swigCPtr, this, awUPnPDevice.getCPtr(fromDevice), fromDevice, awCommand.getCPtr(command), command);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker GetProtocolInfo(awUPnPDevice fromDevice) {
    long cPtr = jCommand_ControlPointJNI.awUPnPConnectionManagerControlPointModuleBase_GetProtocolInfo__SWIG_1(swigCPtr, this, awUPnPDevice.getCPtr(fromDevice), fromDevice);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * The three strings and peerConnectionID go through unchanged. The method does no checking of
   * direction or protocol text, so any validation happens on the native side.
   */
  public awCommandCooker PrepareForConnection(awUPnPDevice fromDevice, String remoteProtocolInfo, String peerConnectionManager, int peerConnectionID, String direction, awCommand command) {
    long cPtr = jCommand_ControlPointJNI.awUPnPConnectionManagerControlPointModuleBase_PrepareForConnection__SWIG_0(swigCPtr, this, awUPnPDevice.getCPtr(fromDevice), fromDevice, remoteProtocolInfo, peerConnectionManager, peerConnectionID, direction, awCommand.getCPtr(command), command);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker PrepareForConnection(awUPnPDevice fromDevice, String remoteProtocolInfo, String peerConnectionManager, int peerConnectionID, String direction) {
    long cPtr = jCommand_ControlPointJNI.awUPnPConnectionManagerControlPointModuleBase_PrepareForConnection__SWIG_1(swigCPtr, this, awUPnPDevice.getCPtr(fromDevice), fromDevice, remoteProtocolInfo, peerConnectionManager, peerConnectionID, direction);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * Returns nothing. The effect is only what the native call does with the iterator, the group
   * name and the fragment variables.
   */
  public void AddActionGroup(awUPnPActionIterator actionIterator, String groupName, awUPnPFragmentVariables fragmentVariables) {
    jCommand_ControlPointJNI.awUPnPConnectionManagerControlPointModuleBase_AddActionGroup(swigCPtr, this, awUPnPActionIterator.getCPtr(actionIterator), actionIterator, groupName, awUPnPFragmentVariables.getCPtr(fragmentVariables), fragmentVariables);
  }

  /**
   * The service argument is passed as its pointer only, without the Java object. The other three
   * arguments are passed as both pointer and object.
   */
  public void StartDiscovery(SWIGTYPE_p_UPnPService service, awUPnPParameterSet configParameters, awUPnPActionIteratorCompleteHandler actionIterationCompleteEvent, awUPnPFragmentVariables fragmentVariables) {
    jCommand_ControlPointJNI.awUPnPConnectionManagerControlPointModuleBase_StartDiscovery(swigCPtr, this, SWIGTYPE_p_UPnPService.getCPtr(service), awUPnPParameterSet.getCPtr(configParameters), configParameters, awUPnPActionIteratorCompleteHandler.getCPtr(actionIterationCompleteEvent), actionIterationCompleteEvent, awUPnPFragmentVariables.getCPtr(fragmentVariables), fragmentVariables);
  }

}
