/*
 * Wraps a native content-directory module behind a Java object that holds only a native pointer
 * and forwards each call through jCommand_ControlPointJNI, passing that pointer along with the
 * Java object itself. Instances come from the static Register overloads. The request methods
 * return awCommandCooker wrappers, the invalidation methods return awCommand objects, and the
 * static helpers inspect a finished awCommand and extract its awUPnPContentDirectoryData. Every
 * wrapper built here is created with cMemoryOwn false, and a native result of 0 becomes null
 * instead of a wrapper. No finalize is defined, so dropping a reference never runs delete; after
 * delete, this class's own calls pass pointer 0.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPContentDirectoryControlPointModule extends awUPnPContentDirectoryControlPointModuleBase {
  /**
   * Native address as this class sees it, kept apart from the base class's pointer and reset to 0
   * by delete.
   */
  private long swigCPtr;

  /**
   * The base class receives the pointer converted by the upcast call while this field keeps it as
   * passed in, so inherited calls and calls declared here each hand native code the pointer form
   * their own functions take.
   */
  protected awUPnPContentDirectoryControlPointModule(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModule_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Lets other wrappers pass this object to native code; a null object yields 0, so native code
   * gets a zero pointer instead of Java throwing a NullPointerException here.
   */
  protected static long getCPtr(awUPnPContentDirectoryControlPointModule obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized so two threads cannot interleave the check and the reset; the ownership flag is
   * cleared before super.delete() runs, so the base class sees it as false, and a second delete
   * only repeats the base call because the pointer is already 0.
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
   * Registers a module with the given handler and returns a non-owning wrapper, or null when
   * native code returns 0; the handler goes across both as pointer and as object, and a null
   * handler or property list becomes pointer 0.
   */
  public static awUPnPContentDirectoryControlPointModule Register(awCommandHandler handler, SWIGTYPE_p_awPropertyList_t initialValues, String mediaServerUUID, String ipFilter) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModule_Register__SWIG_0(awCommandHandler.getCPtr(handler), handler, SWIGTYPE_p_awPropertyList_t.getCPtr(initialValues), mediaServerUUID, ipFilter);
    return (cPtr == 0) ? null : new awUPnPContentDirectoryControlPointModule(cPtr, false);
  }

  /**
   * Same as the four-argument form without ipFilter, so that value is left to the native overload.
   */
  public static awUPnPContentDirectoryControlPointModule Register(awCommandHandler handler, SWIGTYPE_p_awPropertyList_t initialValues, String mediaServerUUID) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModule_Register__SWIG_1(awCommandHandler.getCPtr(handler), handler, SWIGTYPE_p_awPropertyList_t.getCPtr(initialValues), mediaServerUUID);
    return (cPtr == 0) ? null : new awUPnPContentDirectoryControlPointModule(cPtr, false);
  }

  /**
   * Passes neither a media server UUID nor an IP filter; both are left to the native overload.
   */
  public static awUPnPContentDirectoryControlPointModule Register(awCommandHandler handler, SWIGTYPE_p_awPropertyList_t initialValues) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModule_Register__SWIG_2(awCommandHandler.getCPtr(handler), handler, SWIGTYPE_p_awPropertyList_t.getCPtr(initialValues));
    return (cPtr == 0) ? null : new awUPnPContentDirectoryControlPointModule(cPtr, false);
  }

  /**
   * Uses this object's own pointer, so calling it after delete passes 0 to native code.
   */
  public void SetJSONMode(boolean enable) {
    jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModule_SetJSONMode(swigCPtr, this, enable);
  }

  /**
   * Starts a browse and returns a non-owning awCommandCooker, or null for a zero native result;
   * startingIndex and requestedCount go across unchanged as Java longs, and completionCommand is
   * passed both as pointer and as object.
   */
  public awCommandCooker Browse(awUPnPDevice device, String objectID, String filter, long startingIndex, long requestedCount, String sortCriteria, awCommand completionCommand) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModule_Browse__SWIG_0(swigCPtr, this, awUPnPDevice.getCPtr(device), device, objectID, filter, startingIndex, requestedCount, sortCriteria, awCommand.getCPtr(completionCommand), completionCommand);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * Browse without a completion command; it calls a separate native overload that takes one
   * argument fewer.
   */
  public awCommandCooker Browse(awUPnPDevice device, String objectID, String filter, long startingIndex, long requestedCount, String sortCriteria) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModule_Browse__SWIG_1(swigCPtr, this, awUPnPDevice.getCPtr(device), device, objectID, filter, startingIndex, requestedCount, sortCriteria);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * Takes an object ID and filter but none of Browse's paging or sort arguments; a zero native
   * result gives null.
   */
  public awCommandCooker GetInfo(awUPnPDevice device, String objectID, String filter, awCommand completionCommand) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModule_GetInfo__SWIG_0(swigCPtr, this, awUPnPDevice.getCPtr(device), device, objectID, filter, awCommand.getCPtr(completionCommand), completionCommand);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker GetInfo(awUPnPDevice device, String objectID, String filter) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModule_GetInfo__SWIG_1(swigCPtr, this, awUPnPDevice.getCPtr(device), device, objectID, filter);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * Adds containerID and searchCriteria ahead of the Browse-style filter, paging and sort
   * arguments, all passed through in this order.
   */
  public awCommandCooker Search(awUPnPDevice device, String containerID, String searchCriteria, String filter, long startingIndex, long requestedCount, String sortCriteria, awCommand completionCommand) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModule_Search__SWIG_0(swigCPtr, this, awUPnPDevice.getCPtr(device), device, containerID, searchCriteria, filter, startingIndex, requestedCount, sortCriteria, awCommand.getCPtr(completionCommand), completionCommand);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker Search(awUPnPDevice device, String containerID, String searchCriteria, String filter, long startingIndex, long requestedCount, String sortCriteria) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModule_Search__SWIG_1(swigCPtr, this, awUPnPDevice.getCPtr(device), device, containerID, searchCriteria, filter, startingIndex, requestedCount, sortCriteria);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * Same arguments in the same order as Browse, but routed to a separate native function.
   */
  public awCommandCooker BrowseBack(awUPnPDevice device, String objectID, String filter, long startingIndex, long requestedCount, String sortCriteria, awCommand completionCommand) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModule_BrowseBack__SWIG_0(swigCPtr, this, awUPnPDevice.getCPtr(device), device, objectID, filter, startingIndex, requestedCount, sortCriteria, awCommand.getCPtr(completionCommand), completionCommand);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker BrowseBack(awUPnPDevice device, String objectID, String filter, long startingIndex, long requestedCount, String sortCriteria) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModule_BrowseBack__SWIG_1(swigCPtr, this, awUPnPDevice.getCPtr(device), device, objectID, filter, startingIndex, requestedCount, sortCriteria);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * Cached form of Browse with no requestedCount, so how many entries come back is decided on the
   * native side alone.
   */
  public awCommandCooker CachedBrowse(awUPnPDevice device, String objectID, String filter, long startingIndex, String sortCriteria, awCommand completionCommand) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModule_CachedBrowse__SWIG_0(swigCPtr, this, awUPnPDevice.getCPtr(device), device, objectID, filter, startingIndex, sortCriteria, awCommand.getCPtr(completionCommand), completionCommand);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker CachedBrowse(awUPnPDevice device, String objectID, String filter, long startingIndex, String sortCriteria) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModule_CachedBrowse__SWIG_1(swigCPtr, this, awUPnPDevice.getCPtr(device), device, objectID, filter, startingIndex, sortCriteria);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * Cached counterpart of GetInfo with the same arguments and the same null-on-zero result.
   */
  public awCommandCooker CachedGetInfo(awUPnPDevice device, String objectID, String filter, awCommand completionCommand) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModule_CachedGetInfo__SWIG_0(swigCPtr, this, awUPnPDevice.getCPtr(device), device, objectID, filter, awCommand.getCPtr(completionCommand), completionCommand);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker CachedGetInfo(awUPnPDevice device, String objectID, String filter) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModule_CachedGetInfo__SWIG_1(swigCPtr, this, awUPnPDevice.getCPtr(device), device, objectID, filter);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * Same argument shape as CachedBrowse, routed to its own native function.
   */
  public awCommandCooker CachedBrowseBack(awUPnPDevice device, String objectID, String filter, long startingIndex, String sortCriteria, awCommand completionCommand) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModule_CachedBrowseBack__SWIG_0(swigCPtr, this, awUPnPDevice.getCPtr(device), device, objectID, filter, startingIndex, sortCriteria, awCommand.getCPtr(completionCommand), completionCommand);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker CachedBrowseBack(awUPnPDevice device, String objectID, String filter, long startingIndex, String sortCriteria) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModule_CachedBrowseBack__SWIG_1(swigCPtr, this, awUPnPDevice.getCPtr(device), device, objectID, filter, startingIndex, sortCriteria);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * Native code returns a raw command value that awjCommandHandlerLoop.castCommand turns into the
   * awCommand returned here; no zero check is made in this method, so null handling is left to
   * castCommand.
   */
  public awCommand InvalidateCachedServer(String serverUUID, awCommand completionCommand) {
    return awjCommandHandlerLoop.castCommand(jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModule_InvalidateCachedServer__SWIG_0(swigCPtr, this, serverUUID, awCommand.getCPtr(completionCommand), completionCommand));
  }

  public awCommand InvalidateCachedServer(String serverUUID) {
    return awjCommandHandlerLoop.castCommand(jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModule_InvalidateCachedServer__SWIG_1(swigCPtr, this, serverUUID));
  }

  /**
   * Same conversion through castCommand as InvalidateCachedServer, with no server UUID.
   */
  public awCommand InvalidateAllCache(awCommand completionCommand) {
    return awjCommandHandlerLoop.castCommand(jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModule_InvalidateAllCache__SWIG_0(swigCPtr, this, awCommand.getCPtr(completionCommand), completionCommand));
  }

  public awCommand InvalidateAllCache() {
    return awjCommandHandlerLoop.castCommand(jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModule_InvalidateAllCache__SWIG_1(swigCPtr, this));
  }

  /**
   * Static test on any command; a null command reaches native code as pointer 0.
   */
  public static boolean IsBrowseCommand(awCommand command) {
    return jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModule_IsBrowseCommand(awCommand.getCPtr(command), command);
  }

  public static boolean IsGetInfoCommand(awCommand command) {
    return jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModule_IsGetInfoCommand(awCommand.getCPtr(command), command);
  }

  /**
   * Returns the response data of a finished command as a non-owning awUPnPContentDirectoryData, or
   * null when native code returns 0.
   */
  public static awUPnPContentDirectoryData GetBrowseInfoResponse(awCommand command) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModule_GetBrowseInfoResponse(awCommand.getCPtr(command), command);
    return (cPtr == 0) ? null : new awUPnPContentDirectoryData(cPtr, false);
  }

  /**
   * Cache figures are read from native code on every call with nothing stored in Java, so two
   * calls can return different values.
   */
  public long GetCacheCurrentEntryCount() {
    return jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModule_GetCacheCurrentEntryCount(swigCPtr, this);
  }

  public long GetCacheMaxEntryCount() {
    return jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModule_GetCacheMaxEntryCount(swigCPtr, this);
  }

  public long GetCacheCurrentSize() {
    return jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModule_GetCacheCurrentSize(swigCPtr, this);
  }

  public long GetCacheMaxSize() {
    return jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModule_GetCacheMaxSize(swigCPtr, this);
  }

  public long GetCachePageSize() {
    return jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModule_GetCachePageSize(swigCPtr, this);
  }

  /**
   * Opaque non-owning handle, null for a zero native pointer; Java code can only pass it back to
   * native functions.
   */
  public SWIGTYPE_p_f_int__p_char GetErrorCodeMessageCallback() {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModule_GetErrorCodeMessageCallback(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_f_int__p_char(cPtr, false);
  }

  /**
   * Passes the device and JSON array as pointer and object and returns nothing, so any effect
   * stays on the native side.
   */
  public void InitializeDeviceStateVariables(awUPnPDevice device, awJSONArray variableArray) {
    jCommand_ControlPointJNI.awUPnPContentDirectoryControlPointModule_InitializeDeviceStateVariables(swigCPtr, this, awUPnPDevice.getCPtr(device), device, awJSONArray.getCPtr(variableArray), variableArray);
  }

}
