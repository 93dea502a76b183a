/*
 * Exposes the content-directory actions of a native control-point module to Java through JNI. Each
 * method forwards its arguments, together with this object's native pointer, to a matching static
 * function on jCommand_ControlPointJNI. Action methods come in pairs: one takes an awCommand and
 * passes its pointer along, and the other omits it and calls a separate native entry. Every action
 * returns the native result wrapped as an awCommandCooker, or null when the native side returns 0,
 * and the wrapper never claims ownership of it. The pointer in swigCPtr is shared by all calls;
 * the constructor sets it and delete zeroes it.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPContentDirectoryControlPointModuleBase extends awUPnPServiceControlPointModule {
  /**
   * Native address of this object as this class sees it. It is kept apart from the base class's
   * pointer, which comes from the upcast in the constructor, and it reads as 0 once delete has
   * run.
   */
  private long swigCPtr;

  /**
   * The base class receives the pointer returned by the JNI upcast function rather than cPtr
   * itself, so each level of the hierarchy holds a pointer of its own type. cMemoryOwn is handed
   * to the base class, which holds the ownership flag.
   */
  protected awUPnPContentDirectoryControlPointModuleBase(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModuleBase_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for a null wrapper, so a missing object reaches native code as a zero pointer
   * instead of raising NullPointerException. The action methods use the same idiom on their
   * awUPnPDevice and awCommand arguments.
   */
  protected static long getCPtr(awUPnPContentDirectoryControlPointModuleBase obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized so two threads cannot interleave the check and the reset of swigCPtr. A second
   * call finds the pointer at 0 and goes straight to the base class's delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
      }
      swigCPtr = 0;
    }
    // The base class's delete runs on every call, including repeat calls where this class's
    // pointer is already 0.
    super.delete();
  }

  /**
   * Reads a static native object. A 0 result yields null; otherwise the wrapper is built with
   * ownership false, so discarding it from Java leaves the native object in place.
   */
  public static awModuleInternalInfo getSUPnPContentDirectoryControlPointModuleBaseInternalInfo() {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModuleBase_sUPnPContentDirectoryControlPointModuleBaseInternalInfo_get();
    return (cPtr == 0) ? null : new awModuleInternalInfo(cPtr, false);
  }

  /**
   * The string is produced entirely on the native side. aForCreate is forwarded unchanged, and
   * this Java method adds no logic of its own.
   */
  public String GetUPnPServiceName(boolean aForCreate) {
    return jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModuleBase_GetUPnPServiceName(swigCPtr, this, aForCreate);
  }

  /**
   * Returns a non-owning wrapper of an opaque native type, or null when the native call returns 0.
   * Nothing on the Java side frees it.
   */
  public SWIGTYPE_p_UPnPServiceInfo NewServiceInfo() {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModuleBase_NewServiceInfo(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_UPnPServiceInfo(cPtr, false);
  }

  /**
   * The starting index and requested count are Java longs passed straight through, so a call with
   * 0 and 10 reaches native code as 0 and 10 with no range check here. This overload also forwards
   * aCommand's pointer, which is 0 when aCommand is null. Each object argument travels as both a
   * pointer and a Java reference, and the reference keeps the object reachable while the native
   * call runs.
   */
  public awCommandCooker RawBrowse(awUPnPDevice aDevice, String aObjectID, String aBrowseFlag, String aFilter, long aStartingIndex, long aRequestedCount, String aSortCriteria, awCommand aCommand) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModuleBase_RawBrowse__SWIG_0(swigCPtr, this, awUPnPDevice.getCPtr(aDevice), aDevice, aObjectID, aBrowseFlag, aFilter, aStartingIndex, aRequestedCount, aSortCriteria, awCommand.getCPtr(aCommand), aCommand);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * Takes the same inputs as the overload above minus the command. It calls a separate native
   * entry point rather than delegating to that overload with a null command.
   */
  public awCommandCooker RawBrowse(awUPnPDevice aDevice, String aObjectID, String aBrowseFlag, String aFilter, long aStartingIndex, long aRequestedCount, String aSortCriteria) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModuleBase_RawBrowse__SWIG_1(swigCPtr, this, awUPnPDevice.getCPtr(aDevice), aDevice, aObjectID, aBrowseFlag, aFilter, aStartingIndex, aRequestedCount, aSortCriteria);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * Takes only the device and an optional command. A native return of 0 becomes null, so callers
   * must check the result before use.
   */
  public awCommandCooker GetSearchCapabilities(awUPnPDevice atDevice, awCommand aCmd) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModuleBase_GetSearchCapabilities__SWIG_0(swigCPtr, this, awUPnPDevice.getCPtr(atDevice), atDevice, awCommand.getCPtr(aCmd), aCmd);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * Command-less form. aDevice reaches native code as 0 when it is null, since getCPtr maps null
   * to 0.
   */
  public awCommandCooker GetSearchCapabilities(awUPnPDevice atDevice) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModuleBase_GetSearchCapabilities__SWIG_1(swigCPtr, this, awUPnPDevice.getCPtr(atDevice), atDevice);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * Mirrors GetSearchCapabilities in shape: a device plus an optional command go in, and a
   * non-owning awCommandCooker or null comes out.
   */
  public awCommandCooker GetSortCapabilities(awUPnPDevice atDevice, awCommand aCmd) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModuleBase_GetSortCapabilities__SWIG_0(swigCPtr, this, awUPnPDevice.getCPtr(atDevice), atDevice, awCommand.getCPtr(aCmd), aCmd);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker GetSortCapabilities(awUPnPDevice atDevice) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModuleBase_GetSortCapabilities__SWIG_1(swigCPtr, this, awUPnPDevice.getCPtr(atDevice), atDevice);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * The wrapped result is built with ownership false, so dropping the returned awCommandCooker
   * from Java never releases the native object it points to.
   */
  public awCommandCooker GetSystemUpdateID(awUPnPDevice atDevice, awCommand aCmd) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModuleBase_GetSystemUpdateID__SWIG_0(swigCPtr, this, awUPnPDevice.getCPtr(atDevice), atDevice, awCommand.getCPtr(aCmd), aCmd);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker GetSystemUpdateID(awUPnPDevice atDevice) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModuleBase_GetSystemUpdateID__SWIG_1(swigCPtr, this, awUPnPDevice.getCPtr(atDevice), atDevice);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * Argument order matches RawBrowse, except that a container ID and search criteria replace the
   * object ID and browse flag. The strings and the two longs are forwarded unchanged.
   */
  public awCommandCooker RawSearch(awUPnPDevice aDevice, String aContainerID, String aSearchCriteria, String aFilter, long aStartingIndex, long aRequestedCount, String aSortCriteria, awCommand aCommand) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModuleBase_RawSearch__SWIG_0(swigCPtr, this, awUPnPDevice.getCPtr(aDevice), aDevice, aContainerID, aSearchCriteria, aFilter, aStartingIndex, aRequestedCount, aSortCriteria, awCommand.getCPtr(aCommand), aCommand);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * Command-less overload. Like every pair in this class, it uses its own native entry, named with
   * the _SWIG_1 suffix, instead of calling the overload above.
   */
  public awCommandCooker RawSearch(awUPnPDevice aDevice, String aContainerID, String aSearchCriteria, String aFilter, long aStartingIndex, long aRequestedCount, String aSortCriteria) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModuleBase_RawSearch__SWIG_1(swigCPtr, this, awUPnPDevice.getCPtr(aDevice), aDevice, aContainerID, aSearchCriteria, aFilter, aStartingIndex, aRequestedCount, aSortCriteria);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * Only the device, the object ID and the optional command are forwarded. aObjectID is not
   * checked here, so a null or empty ID goes to native code as given.
   */
  public awCommandCooker DestroyObject(awUPnPDevice aDevice, String aObjectID, awCommand aCommand) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModuleBase_DestroyObject__SWIG_0(swigCPtr, this, awUPnPDevice.getCPtr(aDevice), aDevice, aObjectID, awCommand.getCPtr(aCommand), aCommand);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker DestroyObject(awUPnPDevice aDevice, String aObjectID) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModuleBase_DestroyObject__SWIG_1(swigCPtr, this, awUPnPDevice.getCPtr(aDevice), aDevice, aObjectID);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * aElements is passed as one string; this method neither builds nor checks its content.
   */
  public awCommandCooker CreateObject(awUPnPDevice aDevice, String aContainerID, String aElements, awCommand aCommand) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModuleBase_CreateObject__SWIG_0(swigCPtr, this, awUPnPDevice.getCPtr(aDevice), aDevice, aContainerID, aElements, awCommand.getCPtr(aCommand), aCommand);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker CreateObject(awUPnPDevice aDevice, String aContainerID, String aElements) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModuleBase_CreateObject__SWIG_1(swigCPtr, this, awUPnPDevice.getCPtr(aDevice), aDevice, aContainerID, aElements);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * aProfile is forwarded unchanged alongside the device and the optional command pointer.
   */
  public awCommandCooker X_GetDLNAUploadProfiles(awUPnPDevice aDevice, String aProfile, awCommand aCommand) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModuleBase_X_GetDLNAUploadProfiles__SWIG_0(swigCPtr, this, awUPnPDevice.getCPtr(aDevice), aDevice, aProfile, awCommand.getCPtr(aCommand), aCommand);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker X_GetDLNAUploadProfiles(awUPnPDevice aDevice, String aProfile) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModuleBase_X_GetDLNAUploadProfiles__SWIG_1(swigCPtr, this, awUPnPDevice.getCPtr(aDevice), aDevice, aProfile);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * Device-only query with an optional command. Result handling matches the other actions, with 0
   * mapped to null.
   */
  public awCommandCooker GetFeatureList(awUPnPDevice atDevice, awCommand aCmd) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModuleBase_GetFeatureList__SWIG_0(swigCPtr, this, awUPnPDevice.getCPtr(atDevice), atDevice, awCommand.getCPtr(aCmd), aCmd);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker GetFeatureList(awUPnPDevice atDevice) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModuleBase_GetFeatureList__SWIG_1(swigCPtr, this, awUPnPDevice.getCPtr(atDevice), atDevice);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * aId is a Java long forwarded unchanged between the container ID and the query string, so the
   * argument order here must match the native signature.
   */
  public awCommandCooker FreeFormQuery(awUPnPDevice aDevice, String aContainerID, long aId, String aQueryRequest, awCommand aCommand) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModuleBase_FreeFormQuery__SWIG_0(swigCPtr, this, awUPnPDevice.getCPtr(aDevice), aDevice, aContainerID, aId, aQueryRequest, awCommand.getCPtr(aCommand), aCommand);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker FreeFormQuery(awUPnPDevice aDevice, String aContainerID, long aId, String aQueryRequest) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModuleBase_FreeFormQuery__SWIG_1(swigCPtr, this, awUPnPDevice.getCPtr(aDevice), aDevice, aContainerID, aId, aQueryRequest);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * Device-only capability query. The command overload passes aCmd's pointer, which is 0 when aCmd
   * is null.
   */
  public awCommandCooker GetFreeFormQueryCapabilities(awUPnPDevice atDevice, awCommand aCmd) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModuleBase_GetFreeFormQueryCapabilities__SWIG_0(swigCPtr, this, awUPnPDevice.getCPtr(atDevice), atDevice, awCommand.getCPtr(aCmd), aCmd);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker GetFreeFormQueryCapabilities(awUPnPDevice atDevice) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModuleBase_GetFreeFormQueryCapabilities__SWIG_1(swigCPtr, this, awUPnPDevice.getCPtr(atDevice), atDevice);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * The current and the new tag value are forwarded as separate strings, current first. Swapping
   * them would pass the values to the native side in the wrong roles.
   */
  public awCommandCooker UpdateObject(awUPnPDevice aDevice, String aObjectID, String aCurrentTagValue, String aNewTagValue, awCommand aCommand) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModuleBase_UpdateObject__SWIG_0(swigCPtr, this, awUPnPDevice.getCPtr(aDevice), aDevice, aObjectID, aCurrentTagValue, aNewTagValue, awCommand.getCPtr(aCommand), aCommand);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker UpdateObject(awUPnPDevice aDevice, String aObjectID, String aCurrentTagValue, String aNewTagValue) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModuleBase_UpdateObject__SWIG_1(swigCPtr, this, awUPnPDevice.getCPtr(aDevice), aDevice, aObjectID, aCurrentTagValue, aNewTagValue);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * aRecordDestination is the only action argument besides the device and the optional command.
   */
  public awCommandCooker X_HDLnkGetRecordDestinationInfo(awUPnPDevice atDevice, String aRecordDestination, awCommand aCmd) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModuleBase_X_HDLnkGetRecordDestinationInfo__SWIG_0(swigCPtr, this, awUPnPDevice.getCPtr(atDevice), atDevice, aRecordDestination, awCommand.getCPtr(aCmd), aCmd);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker X_HDLnkGetRecordDestinationInfo(awUPnPDevice atDevice, String aRecordDestination) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModuleBase_X_HDLnkGetRecordDestinationInfo__SWIG_1(swigCPtr, this, awUPnPDevice.getCPtr(atDevice), atDevice, aRecordDestination);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * Two strings follow the device, destination before record type, and their order must match the
   * native entry.
   */
  public awCommandCooker X_HDLnkGetRecordContainerID(awUPnPDevice atDevice, String aRecordDestination, String aRecordType, awCommand aCmd) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModuleBase_X_HDLnkGetRecordContainerID__SWIG_0(swigCPtr, this, awUPnPDevice.getCPtr(atDevice), atDevice, aRecordDestination, aRecordType, awCommand.getCPtr(aCmd), aCmd);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker X_HDLnkGetRecordContainerID(awUPnPDevice atDevice, String aRecordDestination, String aRecordType) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModuleBase_X_HDLnkGetRecordContainerID__SWIG_1(swigCPtr, this, awUPnPDevice.getCPtr(atDevice), atDevice, aRecordDestination, aRecordType);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * Takes only the device and an optional command, like the other capability and list queries.
   */
  public awCommandCooker X_HDLnkGetRecordDestinations(awUPnPDevice atDevice, awCommand aCmd) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModuleBase_X_HDLnkGetRecordDestinations__SWIG_0(swigCPtr, this, awUPnPDevice.getCPtr(atDevice), atDevice, awCommand.getCPtr(aCmd), aCmd);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker X_HDLnkGetRecordDestinations(awUPnPDevice atDevice) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModuleBase_X_HDLnkGetRecordDestinations__SWIG_1(swigCPtr, this, awUPnPDevice.getCPtr(atDevice), atDevice);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * Returns nothing. Each object argument is forwarded as a pointer and a Java reference, with
   * null objects sent as 0.
   */
  public void AddActionGroup(awUPnPActionIterator aActionIterator, String aGroupName, awUPnPFragmentVariables aGroupDescription) {
    jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModuleBase_AddActionGroup(swigCPtr, this, awUPnPActionIterator.getCPtr(aActionIterator), aActionIterator, aGroupName, awUPnPFragmentVariables.getCPtr(aGroupDescription), aGroupDescription);
  }

  /**
   * aService is passed as a pointer only, with no Java reference beside it, unlike the other three
   * object arguments. The handler and definition pointers go in the same call, and nothing is
   * returned to Java.
   */
  public void StartDiscovery(SWIGTYPE_p_UPnPService aService, awUPnPParameterSet aOwner, awUPnPActionIteratorCompleteHandler aNotifyBuilt, awUPnPFragmentVariables aServiceDefinition) {
    jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModuleBase_StartDiscovery(swigCPtr, this, SWIGTYPE_p_UPnPService.getCPtr(aService), awUPnPParameterSet.getCPtr(aOwner), aOwner, awUPnPActionIteratorCompleteHandler.getCPtr(aNotifyBuilt), aNotifyBuilt, awUPnPFragmentVariables.getCPtr(aServiceDefinition), aServiceDefinition);
  }

}
