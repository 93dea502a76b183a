/*
 * Wraps native content-directory result data as an awRefCounted object, offering counters for the
 * result page, per-index accessors for entries and resources, and a JSON path. When IsJSONMode
 * returns true, FetchJSONEntry fills a caller-supplied awJSONDocument by index; NewEntryInfo and
 * NewResourceInfo instead return non-owning wrappers, or null when native code returns 0. Every
 * accessor queries native code on each call.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPContentDirectoryData extends awRefCounted {
  private long swigCPtr;

  /**
   * The base class takes the upcast pointer while this field keeps the original for this class's
   * own calls.
   */
  protected awUPnPContentDirectoryData(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPContentDirectoryData_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPContentDirectoryData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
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

  /**
   * These four counters come back as Java longs read directly from native code.
   */
  public long GetResultCount() {
    return jCommand_ControlPointJNI.awUPnPContentDirectoryData_GetResultCount(swigCPtr, this);
  }

  public long GetTotalMatches() {
    return jCommand_ControlPointJNI.awUPnPContentDirectoryData_GetTotalMatches(swigCPtr, this);
  }

  public long GetRequestedCount() {
    return jCommand_ControlPointJNI.awUPnPContentDirectoryData_GetRequestedCount(swigCPtr, this);
  }

  public long GetStartingIndex() {
    return jCommand_ControlPointJNI.awUPnPContentDirectoryData_GetStartingIndex(swigCPtr, this);
  }

  /**
   * index is passed unchanged with no Java-side check against GetResultCount; a zero native result
   * becomes null.
   */
  public CDSEntryInfo NewEntryInfo(long index) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryData_NewEntryInfo(swigCPtr, this, index);
    return (cPtr == 0) ? null : new CDSEntryInfo(cPtr, false);
  }

  public CDSResourceInfo NewResourceInfo(long index) {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryData_NewResourceInfo(swigCPtr, this, index);
    return (cPtr == 0) ? null : new CDSResourceInfo(cPtr, false);
  }

  public boolean IsMetadata() {
    return jCommand_ControlPointJNI.awUPnPContentDirectoryData_IsMetadata(swigCPtr, this);
  }

  public boolean IsJSONMode() {
    return jCommand_ControlPointJNI.awUPnPContentDirectoryData_IsJSONMode(swigCPtr, this);
  }

  /**
   * Fills the document the caller passes in instead of returning a new one; a null document is
   * passed as pointer 0.
   */
  public void FetchJSONEntry(long index, awJSONDocument document) {
    jCommand_ControlPointJNI.awUPnPContentDirectoryData_FetchJSONEntry(swigCPtr, this, index, awJSONDocument.getCPtr(document), document);
  }

  /**
   * Static, so it needs no data object: it passes the device and filter to native code and returns
   * the string that comes back.
   */
  public static String AdjustFilterForAllIP(awUPnPDevice device, String filter) {
    return jCommand_ControlPointJNI.awUPnPContentDirectoryData_AdjustFilterForAllIP(awUPnPDevice.getCPtr(device), device, filter);
  }

  public long GetDataSize() {
    return jCommand_ControlPointJNI.awUPnPContentDirectoryData_GetDataSize(swigCPtr, this);
  }

}
