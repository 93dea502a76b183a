/*
 * Wraps a native browse result that is also a cache entry. The constructor converts the pointer
 * for the awAsyncCacheEntry base and keeps the original for its own calls, and GetResponse()
 * exposes the stored content directory data.
 */
package com.melmelio.jCommand_ControlPoint;

public class awCachedBrowseResult extends awAsyncCacheEntry {
  private long swigCPtr;

  protected awCachedBrowseResult(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awCachedBrowseResult_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awCachedBrowseResult obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public awCachedBrowseResult(long _Key, awCDSBrowseCacheLocator _Locator) {
    this(jCommand_ControlPointJNI.new_awCachedBrowseResult(_Key, awCDSBrowseCacheLocator.getCPtr(_Locator), _Locator), true);
  }

  public awUPnPContentDirectoryData GetResponse() {
    long cPtr = jCommand_ControlPointJNI.awCachedBrowseResult_GetResponse(swigCPtr, this);
    // The returned wrapper does not own its native object, so deleting it frees nothing; a 0
    // pointer gives null.
    return (cPtr == 0) ? null : new awUPnPContentDirectoryData(cPtr, false);
  }

}
