/*
 * Wraps one native browse result page, with its count, total matches and start index read through
 * JNI on each call. Entry and resource info are looked up by index and wrapped without ownership,
 * so they point into this result's native memory. When owned, delete() or finalization frees the
 * native page once.
 */
package com.melmelio.jCommand_ControlPoint;

/**
 * One page of a cached browse, as held by CmdBrowseCached. Its entries stay owned by the result.
 */
public class UPnPBrowseResult {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected UPnPBrowseResult(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(UPnPBrowseResult obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Finalization runs the same delete(), so an owned page is freed even if delete() is never
   * called explicitly.
   */
  protected void finalize() {
    delete();
  }

  /**
   * The flag is cleared before the native free and the address is zeroed after it, so a second
   * call, explicit or from finalize, does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_UPnPBrowseResult(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long getMCount() {
    return jCommand_ControlPointJNI.UPnPBrowseResult_mCount_get(swigCPtr, this);
  }

  public long getMTotalMatches() {
    return jCommand_ControlPointJNI.UPnPBrowseResult_mTotalMatches_get(swigCPtr, this);
  }

  public long getMStartIndex() {
    return jCommand_ControlPointJNI.UPnPBrowseResult_mStartIndex_get(swigCPtr, this);
  }

  /**
   * A native 0 for the index gives null; otherwise the info is wrapped with ownership false and is
   * valid only while this result lives.
   */
  public CDSEntryInfo GetEntryInfo(long index) {
    long cPtr = jCommand_ControlPointJNI.UPnPBrowseResult_GetEntryInfo(swigCPtr, this, index);
    return (cPtr == 0) ? null : new CDSEntryInfo(cPtr, false);
  }

  public CDSResourceInfo GetResourceInfo(long index) {
    long cPtr = jCommand_ControlPointJNI.UPnPBrowseResult_GetResourceInfo(swigCPtr, this, index);
    return (cPtr == 0) ? null : new CDSResourceInfo(cPtr, false);
  }

}
