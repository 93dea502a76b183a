package com.melmelio.jCommand_ControlPoint;

/**
 *
 * An awUPnPAuthorizationModule imposes device-based restrictions on the commands 
 * a particular UPnP device can send to the AV Controller.<br>
 * <br>
 * This module works by associating each device (UDN) used for 
 * dispatching an awCommand with an awAuthorizationMode (see below).  Before the
 * awUPnPCommandSelectorModule (or derived module) begins processing an 
 * awCommand, it checks whether it is authorized to do so.  An awCommand may have 
 * an associated device (UDN), in which case the corresponding awAuthorizationMode is 
 * considered during the checks.  Depending on the awAuthorizationMode of the 
 * command's UDN and its command group, awUPnPAuthorizationModule allows
 * or disallows the awCommand.<br>
 * <br>
 * By default, each device (UDN) starts with the AUTH_ALLOW flag unless a prior 
 * call to SetAuthorizationMode has set another flag for the UDN.<br> 
 * <br>
 */
public class awUPnPAuthorizationModule extends awCommandHandlerModule {
  /**
   * Pointer to this class's own native object. The base class keeps the upcast form, whose address
   * may differ.
   */
  private long swigCPtr;

  /**
   * cMemoryOwn says whether this wrapper owns the native object. The base receives the pointer
   * already converted to its own type.
   */
  protected awUPnPAuthorizationModule(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPAuthorizationModule_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPAuthorizationModule obj) {
    // A null wrapper maps to pointer 0, so callers may pass null where the native side accepts a
    // null object.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized, so two threads cannot both see a nonzero pointer. After the first call swigCPtr
   * is 0, and later calls go straight to the base delete().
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
   * Every Register overload returns null when the native call yields 0, so callers must check the
   * result.
   */
  public static awUPnPAuthorizationModule Register(awCommandHandler handler, SWIGTYPE_p_awPropertyList_t config, String serviceId, String serviceType) {
    long cPtr = jCommand_ControlPointJNI.awUPnPAuthorizationModule_Register__SWIG_0(awCommandHandler.getCPtr(handler), handler, SWIGTYPE_p_awPropertyList_t.getCPtr(config), serviceId, serviceType);
    // Wrapped with ownership false: this Java object does not own the registered native module, so
    // its lifetime is not tied to it.
    return (cPtr == 0) ? null : new awUPnPAuthorizationModule(cPtr, false);
  }

  /**
   * The shorter overloads call separate native entries that leave out the trailing arguments.
   */
  public static awUPnPAuthorizationModule Register(awCommandHandler handler, SWIGTYPE_p_awPropertyList_t config, String serviceId) {
    long cPtr = jCommand_ControlPointJNI.awUPnPAuthorizationModule_Register__SWIG_1(awCommandHandler.getCPtr(handler), handler, SWIGTYPE_p_awPropertyList_t.getCPtr(config), serviceId);
    return (cPtr == 0) ? null : new awUPnPAuthorizationModule(cPtr, false);
  }

  public static awUPnPAuthorizationModule Register(awCommandHandler handler, SWIGTYPE_p_awPropertyList_t config) {
    long cPtr = jCommand_ControlPointJNI.awUPnPAuthorizationModule_Register__SWIG_2(awCommandHandler.getCPtr(handler), handler, SWIGTYPE_p_awPropertyList_t.getCPtr(config));
    return (cPtr == 0) ? null : new awUPnPAuthorizationModule(cPtr, false);
  }

  public static awUPnPAuthorizationModule Register(awCommandHandler handler) {
    long cPtr = jCommand_ControlPointJNI.awUPnPAuthorizationModule_Register__SWIG_3(awCommandHandler.getCPtr(handler), handler);
    return (cPtr == 0) ? null : new awUPnPAuthorizationModule(cPtr, false);
  }

/**
 * Determines whether a device (UDN) is authorized for a particular service (GroupID)
 * GroupID flags can be combined with the AUTH_ALLOW_ONCE or AUTH_DISALLOW
 * flags to force a device/service combination to return true or false, respectively. 
 */
  public boolean IsDeviceAuthorized(String deviceUDN, long GroupID) {
    // The Java object is passed next to its pointer so it stays reachable while the native call
    // runs.
    return jCommand_ControlPointJNI.awUPnPAuthorizationModule_IsDeviceAuthorized(swigCPtr, this, deviceUDN, GroupID);
  }

/**
 * Determines whether a command can be processed (based off the device UDN and the command group).<br>
 * <br>
 * The device UDN can be retrieved from awCommand::GetContextData<br>
 * <br>
 * If the command has no device UDN or its service and device both have the AUTH_DISALLOW flag then this will return false<br>
 * If the command's device has the AUTH_ALLOW flag and its service has the AUTH_DISALLOW flag then this will return false<br>
 * <br>
 * If the command's device and/or its service has an AUTH_ALLOW_ONCE flag then this method will remove the flag 
 * and modify the service's authorization mode to enforce its initial mode<br>
 * <br>
 * If the command has no device UDN and its service has an AUTH_ALLOW_ONCE flag then this method will remove the flag 
 * and modify the service's authorization mode to enforce its initial mode<br>
 * <br>
 * If the command's device has the AUTH_ALLOW flag and its service has the AUTH_ALLOW flag then this will return true<br>
 * <br> 
 * <br>
 * @return true if awCommand is allowed.<br>
 *         false otherwise<br>
 */
  public boolean CheckCommandAuthorized(awCommand cmd) {
    // cmd is passed both as a pointer and as an object so its wrapper stays reachable during the
    // check. A null cmd becomes pointer 0.
    return jCommand_ControlPointJNI.awUPnPAuthorizationModule_CheckCommandAuthorized(swigCPtr, this, awCommand.getCPtr(cmd), cmd);
  }

/**
 * Sets the authorization mode for a device and service (GroupID)<br>
 * <br>
 * 
 * @param index  device entry to update<br>
 * @param mode  authorization flag(s) to use<br>
 * @param groupID  Service GroupID for determining which devices are allowed to send what commands.
 * <br>
 * @note The awUPnPAuthorizationModule will not add any entries to the internal list if none already exists.  
 * @note Any previous authorization flags stored for groupID are cleared unless (mode & Auth_Trusted) is set.  In this case
 *       only the Trusted bit is affected.<br>
 * @note Multiple changes to the same device/GroupID may have unintended effects.
 */
  public void SetAuthorizationMode(long index, long mode, String groupID) {
    jCommand_ControlPointJNI.awUPnPAuthorizationModule_SetAuthorizationMode__SWIG_0(swigCPtr, this, index, mode, groupID);
  }

  /**
   * Calls a separate native entry that takes no groupID.
   */
  public void SetAuthorizationMode(long index, long mode) {
    jCommand_ControlPointJNI.awUPnPAuthorizationModule_SetAuthorizationMode__SWIG_1(swigCPtr, this, index, mode);
  }

  /**
   * Sets the mode from its text form. The boolean is whatever the native call reports.
   */
  public boolean SetAuthorizationMode(long index, String value) {
    return jCommand_ControlPointJNI.awUPnPAuthorizationModule_SetAuthorizationMode__SWIG_2(swigCPtr, this, index, value);
  }

  /**
   * result is handed to the native side as a raw pointer. A null wrapper is passed as 0.
   */
  public long GetAuthorizationMode(long index, SWIGTYPE_p_awCString result) {
    return jCommand_ControlPointJNI.awUPnPAuthorizationModule_GetAuthorizationMode(swigCPtr, this, index, SWIGTYPE_p_awCString.getCPtr(result));
  }

  public String GetAuthorizationModeAsString(long index) {
    return jCommand_ControlPointJNI.awUPnPAuthorizationModule_GetAuthorizationModeAsString(swigCPtr, this, index);
  }

/**
 * Adds a set of protected command service handlers<br> 
 * <br> 
 * The supplied groupList is for blacklisting commands from the AuthorizationMode master list.<br> 
 * If a group is listed here, its commands will be removed from all of the devices lists.<br>  
 * <br> 
 * @param groupID     The group ID to use for the group of commands<br> 
 * @param groupName   The name of the group of commands to blacklist<br> 
 * @param groupList   The list of service groups to blacklist.<br>
 * @note  This should be called by any module that adds a list of commands that are capable of disturbing the user
 */
  public void AddModuleCommands(long groupID, String groupName, awCSVStringList groupList) {
    // groupList is passed both as a pointer and as an object so the list wrapper stays reachable
    // for the whole call.
    jCommand_ControlPointJNI.awUPnPAuthorizationModule_AddModuleCommands(swigCPtr, this, groupID, groupName, awCSVStringList.getCPtr(groupList), groupList);
  }

}
