package com.melmelio.jCommand_ControlPoint;

/**
 *
 *  The awUPnPBrowseCache provides a pollable content directory browse result
 *  caching capability. The awUPnPBrowseCache also provides entry invalidation based on
 *  UPnP STATE_VARIABLE notification.<br>
 *  <br>
 *  When this module is added to the executive, the BROWSE, SEARCH and
 *  GETSEARCHCAPABILITIES commands are protected with an awCommandGroupHandler,
 *  and if they match the group, processing requests, first, pass through the
 *  awUPnPBrowseCache.
 *  <br>
 *  <br> 
 *  <I><B> Note that this class is not thread safe.  DO NOT modify from
 *  more than one thread.</B></I>   
 */

public class awUPnPBrowseCache extends awAsyncCache {
  /**
   * Native pointer for this class. The base awAsyncCache holds the upcast form.
   */
  private long swigCPtr;

  protected awUPnPBrowseCache(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPBrowseCache_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPBrowseCache obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized. After the first call swigCPtr is 0, so repeat calls only reach the base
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
  * Constructor taking an awAsyncCache for processing cache fill commands
  * @param CacheReader Used to submit commands for processing<br>
  *                    (Do not add awUPnPBrowseCache to this executive)
  * @param Server      CDS server to browse
  * @param Expiration  Cache entry expiration in seconds
  * @param PageSize    Number of entries per page
  * @param DiskCache    Bitfield indicating which entries are to be cached on disk<br>
  *                    Enumerated at awUPnPContentDirectoryServicePath_t
  * @param Refresh     Limit used to indicate when Disk Cache entries should be refreshed (bitmask)<br>
  *                    Enumerated at awUPnPAVDeviceContentDirectoryCacheRefresh_t
*/
  public awUPnPBrowseCache(awAsyncCache CacheReader, awUPnPContentDirectoryControlPointModule Server, long Expiration, long PageSize, long DiskCache, long Refresh) {
    // Ownership true: this wrapper owns the new native cache. This class has no finalize(), so it
    // is released only through delete(). CacheReader and Server are passed both ways so their
    // wrappers stay reachable during construction.
    this(jCommand_ControlPointJNI.new_awUPnPBrowseCache(awAsyncCache.getCPtr(CacheReader), CacheReader, awUPnPContentDirectoryControlPointModule.getCPtr(Server), Server, Expiration, PageSize, DiskCache, Refresh), true);
  }

/**
 * Invalidate all entries for the Server's UDN
 * @param UDN    Device's UDN
 * @param Cmd    command (optional)
 * 
 * @return a asynchronous command whose only event that needs to be processed is cmdEVENT.
 * @note cmdEVENT is generated when the cache is ready to receive commands for the CDS Server<br>
 *       You can ignore all other events since these commands are only used to notify you<br>
 *       that an associated awCache-related command has completed.
 */
  public awAsyncCacheSearchCommand InvalidateServer(String UDN, awCommand Cmd) {
    // A null Cmd becomes pointer 0. A native result of 0 gives null, so check it before waiting
    // for cmdEVENT.
    long cPtr = jCommand_ControlPointJNI.awUPnPBrowseCache_InvalidateServer__SWIG_0(swigCPtr, this, UDN, awCommand.getCPtr(Cmd), Cmd);
    // The returned command wrapper does not own the native command.
    return (cPtr == 0) ? null : new awAsyncCacheSearchCommand(cPtr, false);
  }

  /**
   * Overload without Cmd. It calls its own native entry.
   */
  public awAsyncCacheSearchCommand InvalidateServer(String UDN) {
    long cPtr = jCommand_ControlPointJNI.awUPnPBrowseCache_InvalidateServer__SWIG_1(swigCPtr, this, UDN);
    return (cPtr == 0) ? null : new awAsyncCacheSearchCommand(cPtr, false);
  }

/**
  * Browse for all subnodes contained by ObjectID<br>
  * <br>
  * If the requested offset is cached then a pre-processed BROWSE command<br>
  * is enqueued, otherwise a BROWSE command will be sent to the node to satisfy the request<br>
  * 
  * @param Device      CDS
  * @param ObjectID    ID for the desired object (container or item)
  * @param Filter      list of comma separated entries (e.g., "GetChildInfo,GetMediaType").<br>
  *                    All available filters are found in awUPnPContentDirectoryControlPointModule
  * @param Offset      desired offset in result set
  * @param SortBy      list of comma separated property names to sort by (e.g., "+upnp:originalTrackNumber, +upnp:battery_level"<br>
  *                    all properties are prefixed by their namespace<br> 
  *                    upnp: is not necessary and can be ignored<br>
  * @param CacheMiss   A command to submit to the Reader if this request can not be satisfied from the cache
  * 
  * @return a asynchronous command whose only event that needs to be processed is cmdDONE
  * 
  * @remark This method must be invoked from a single thread context to ensure correct cache operation.
 */
  public awBrowseCacheGetEntryCommand GetBrowseEntry(awUPnPDevice Device, String ObjectID, String Filter, long Offset, String SortBy, awCommand CacheMiss) {
    // Device and CacheMiss are passed both as pointers and as objects so their wrappers stay
    // reachable during the call. A null CacheMiss becomes pointer 0.
    long cPtr = jCommand_ControlPointJNI.awUPnPBrowseCache_GetBrowseEntry__SWIG_0(swigCPtr, this, awUPnPDevice.getCPtr(Device), Device, ObjectID, Filter, Offset, SortBy, awCommand.getCPtr(CacheMiss), CacheMiss);
    // Null when the native call returns 0. Otherwise the wrapper does not own the native command.
    return (cPtr == 0) ? null : new awBrowseCacheGetEntryCommand(cPtr, false);
  }

  /**
   * Overload without CacheMiss, served by a separate native entry.
   */
  public awBrowseCacheGetEntryCommand GetBrowseEntry(awUPnPDevice Device, String ObjectID, String Filter, long Offset, String SortBy) {
    long cPtr = jCommand_ControlPointJNI.awUPnPBrowseCache_GetBrowseEntry__SWIG_1(swigCPtr, this, awUPnPDevice.getCPtr(Device), Device, ObjectID, Filter, Offset, SortBy);
    return (cPtr == 0) ? null : new awBrowseCacheGetEntryCommand(cPtr, false);
  }

/**
  * Get the BROWSE_METADATA result for ObjectID<br>
  * <br>
  * If this request is cached then a pre-processed BROWSE command is enqueued,<br>
  * otherwise a BROWSE_METADATA command will be sent to the node to satisfy the request<br>
  * 
  * @param Device      CDS
  * @param ObjectID    ID for the desired object (container or item)
  * @param Filter      list of comma separated entries (e.g., "GetChildInfo,GetMediaType").<br>
  *                    All available filters are found in awUPnPContentDirectoryControlPointModule
  * @param CacheMiss   Command to submit to the Reader if this request can not be satisfied from the cache
  * 
  * @return a asynchronous command whose only event that needs to be processed is cmdDONE
  * 
  * @remark This method must be invoked from a single thread context to ensure correct cache operation.
*/
  public awBrowseCacheGetEntryCommand GetInfoEntry(awUPnPDevice Device, String ObjectID, String Filter, awCommand CacheMiss) {
    // Same argument handling as GetBrowseEntry: null CacheMiss becomes 0, and a native 0 result
    // gives null.
    long cPtr = jCommand_ControlPointJNI.awUPnPBrowseCache_GetInfoEntry__SWIG_0(swigCPtr, this, awUPnPDevice.getCPtr(Device), Device, ObjectID, Filter, awCommand.getCPtr(CacheMiss), CacheMiss);
    return (cPtr == 0) ? null : new awBrowseCacheGetEntryCommand(cPtr, false);
  }

  public awBrowseCacheGetEntryCommand GetInfoEntry(awUPnPDevice Device, String ObjectID, String Filter) {
    long cPtr = jCommand_ControlPointJNI.awUPnPBrowseCache_GetInfoEntry__SWIG_1(swigCPtr, this, awUPnPDevice.getCPtr(Device), Device, ObjectID, Filter);
    return (cPtr == 0) ? null : new awBrowseCacheGetEntryCommand(cPtr, false);
  }

/**
 * Get the configured page size.
 * 
 * @return page size
 */
  public long GetPageSize() {
    // Returned as a long, matching the PageSize type taken by the constructor.
    return jCommand_ControlPointJNI.awUPnPBrowseCache_GetPageSize(swigCPtr, this);
  }

}
