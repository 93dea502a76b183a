/*
 * Wraps a native resource-info object held as a raw pointer plus an ownership flag, and forwards
 * each query method through jCommand_ControlPointJNI with that pointer. The public constructors
 * ask native code to build the object and take ownership of it. delete, or finalize when the
 * wrapper is collected, frees it at most once. Per-resource queries take a resource index, and
 * extra-info entries are addressed by a resource index plus an entry index. Methods that return
 * other wrapped objects choose per call whether the result owns its native memory, which decides
 * whether that result's own delete frees anything.
 */
package com.melmelio.jCommand_ControlPoint;

import java.math.BigInteger;

public class CDSResourceInfo {
  /**
   * When true, delete must run the native destructor. It is cleared before that call, so no later
   * delete repeats it.
   */
  protected boolean swigCMemOwn;
  /**
   * Address of the native object; 0 means there is none or it was already deleted.
   */
  private long swigCPtr;

  protected CDSResourceInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CDSResourceInfo obj) {
    // A null wrapper maps to pointer 0, so callers can hand null straight to native calls.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Garbage-collection path: frees the native object if delete was never called explicitly. If
   * delete already ran, the checks in delete make this call a no-op.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so an explicit delete and finalize cannot both pass the checks at once. A
   * non-owning wrapper only forgets its pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_CDSResourceInfo(swigCPtr);
      }
      // Zeroed whether or not this wrapper owned the memory, so every later delete skips all work.
      swigCPtr = 0;
    }
  }

  /**
   * Each public constructor goes through the protected one with ownership true. A null packed-data
   * argument is passed as pointer 0 via getCPtr.
   */
  public CDSResourceInfo(SWIGTYPE_p_awPackedData pFromPackedData, SWIGTYPE_p_awPackedData pToPackedData) {
    this(jCommand_ControlPointJNI.new_CDSResourceInfo__SWIG_0(SWIGTYPE_p_awPackedData.getCPtr(pFromPackedData), SWIGTYPE_p_awPackedData.getCPtr(pToPackedData)), true);
  }

  public CDSResourceInfo(SWIGTYPE_p_awPackedData pFromPackedData) {
    this(jCommand_ControlPointJNI.new_CDSResourceInfo__SWIG_1(SWIGTYPE_p_awPackedData.getCPtr(pFromPackedData)), true);
  }

  public CDSResourceInfo(String pDefaultValue, SWIGTYPE_p_awPackedData pFromPackedData) {
    this(jCommand_ControlPointJNI.new_CDSResourceInfo__SWIG_2(pDefaultValue, SWIGTYPE_p_awPackedData.getCPtr(pFromPackedData)), true);
  }

  public CDSResourceInfo(String pDefaultValue) {
    this(jCommand_ControlPointJNI.new_CDSResourceInfo__SWIG_3(pDefaultValue), true);
  }

  public CDSResourceInfo() {
    this(jCommand_ControlPointJNI.new_CDSResourceInfo__SWIG_4(), true);
  }

  public long GetResourceCount() {
    return jCommand_ControlPointJNI.CDSResourceInfo_GetResourceCount(swigCPtr, this);
  }

  public String GetInfoAsCString(long pResourceIndex, long pIndex) {
    return jCommand_ControlPointJNI.CDSResourceInfo_GetInfoAsCString(swigCPtr, this, pResourceIndex, pIndex);
  }

  public long GetInfoAsULong(long pResourceIndex, long pIndex) {
    return jCommand_ControlPointJNI.CDSResourceInfo_GetInfoAsULong(swigCPtr, this, pResourceIndex, pIndex);
  }

  /**
   * Returned as BigInteger because an unsigned 64-bit value can exceed Long.MAX_VALUE, which a
   * Java long cannot hold.
   */
  public BigInteger GetInfoAsUInt64(long pResourceIndex, long pIndex) {
    return jCommand_ControlPointJNI.CDSResourceInfo_GetInfoAsUInt64(swigCPtr, this, pResourceIndex, pIndex);
  }

  public String GetMimeTypeForResourceIndex(long pResourceIndex) {
    return jCommand_ControlPointJNI.CDSResourceInfo_GetMimeTypeForResourceIndex(swigCPtr, this, pResourceIndex);
  }

  public String GetProtocolInfoForResourceIndex(long pResourceIndex) {
    return jCommand_ControlPointJNI.CDSResourceInfo_GetProtocolInfoForResourceIndex(swigCPtr, this, pResourceIndex);
  }

  public long GetExtraInfoCount(long pResourceIndex) {
    return jCommand_ControlPointJNI.CDSResourceInfo_GetExtraInfoCount(swigCPtr, this, pResourceIndex);
  }

  /**
   * Results are written into the two caller-supplied string wrappers rather than returned. A null
   * wrapper is passed as pointer 0.
   */
  public void GetExtraInfo(long pResourceIndex, int pExtraInfoIndex, SWIGTYPE_p_awCString outName, SWIGTYPE_p_awCString outData) {
    jCommand_ControlPointJNI.CDSResourceInfo_GetExtraInfo(swigCPtr, this, pResourceIndex, pExtraInfoIndex, SWIGTYPE_p_awCString.getCPtr(outName), SWIGTYPE_p_awCString.getCPtr(outData));
  }

  public String GetExtraInfoName(long pResourceIndex, int pExtraIndex) {
    return jCommand_ControlPointJNI.CDSResourceInfo_GetExtraInfoName(swigCPtr, this, pResourceIndex, pExtraIndex);
  }

  public String GetExtraInfoData(long pResourceIndex, int pExtraIndex) {
    return jCommand_ControlPointJNI.CDSResourceInfo_GetExtraInfoData(swigCPtr, this, pResourceIndex, pExtraIndex);
  }

  public String GetExtraInfoDataByName(long pResourceIndex, String pName) {
    return jCommand_ControlPointJNI.CDSResourceInfo_GetExtraInfoDataByName(swigCPtr, this, pResourceIndex, pName);
  }

  public int GetResourceIndexOfURI(String pURI) {
    return jCommand_ControlPointJNI.CDSResourceInfo_GetResourceIndexOfURI(swigCPtr, this, pURI);
  }

  public int GetSubtitleCount() {
    return jCommand_ControlPointJNI.CDSResourceInfo_GetSubtitleCount(swigCPtr, this);
  }

  public boolean IsSubtitle(int pResourceIndex) {
    return jCommand_ControlPointJNI.CDSResourceInfo_IsSubtitle(swigCPtr, this, pResourceIndex);
  }

  public int GetResourceIndexForSubtitle(int pSubtitleIndex) {
    return jCommand_ControlPointJNI.CDSResourceInfo_GetResourceIndexForSubtitle(swigCPtr, this, pSubtitleIndex);
  }

  public String GetSubtitleLabel(int pSubtitleIndex) {
    return jCommand_ControlPointJNI.CDSResourceInfo_GetSubtitleLabel(swigCPtr, this, pSubtitleIndex);
  }

  public String GetSubtitleType(int pSubtitleIndex) {
    return jCommand_ControlPointJNI.CDSResourceInfo_GetSubtitleType(swigCPtr, this, pSubtitleIndex);
  }

  public String GetSubtitleURI(int pSubtitleIndex) {
    return jCommand_ControlPointJNI.CDSResourceInfo_GetSubtitleURI(swigCPtr, this, pSubtitleIndex);
  }

  public CDSResourceInfo Clone() {
    long cPtr = jCommand_ControlPointJNI.CDSResourceInfo_Clone(swigCPtr, this);
    // Native code gives 0 when no copy is made, and that becomes null. Otherwise the new wrapper
    // has ownership true, so its own delete frees the copy.
    return (cPtr == 0) ? null : new CDSResourceInfo(cPtr, true);
  }

  /**
   * This overload passes highPriority explicitly, while the two-argument overload calls a separate
   * native entry without it.
   */
  public void ReduceSize(long nbResourceMax, String mimeTypeMax, boolean highPriority) {
    jCommand_ControlPointJNI.CDSResourceInfo_ReduceSize__SWIG_0(swigCPtr, this, nbResourceMax, mimeTypeMax, highPriority);
  }

  public void ReduceSize(long nbResourceMax, String mimeTypeMax) {
    jCommand_ControlPointJNI.CDSResourceInfo_ReduceSize__SWIG_1(swigCPtr, this, nbResourceMax, mimeTypeMax);
  }

  public long GetMemoryUsage() {
    return jCommand_ControlPointJNI.CDSResourceInfo_GetMemoryUsage(swigCPtr, this);
  }

  public SWIGTYPE_p_awPackedData getMPackedData() {
    long cPtr = jCommand_ControlPointJNI.CDSResourceInfo_mPackedData_get(swigCPtr, this);
    // Wrapped with ownership false, so deleting the returned wrapper never frees the packed data.
    // A 0 pointer yields null.
    return (cPtr == 0) ? null : new SWIGTYPE_p_awPackedData(cPtr, false);
  }

  public BestResourceIndexGetResult GetBestResourceIndex(String pMimeType, String pProtocolInfo) {
    long cPtr = jCommand_ControlPointJNI.CDSResourceInfo_GetBestResourceIndex__SWIG_0(swigCPtr, this, pMimeType, pProtocolInfo);
    // The result wrapper owns its native object. A 0 pointer becomes null, so callers must check
    // the result before use.
    return (cPtr == 0) ? null : new BestResourceIndexGetResult(cPtr, true);
  }

  public BestResourceIndexGetResult GetBestResourceIndex(String pMimeType) {
    long cPtr = jCommand_ControlPointJNI.CDSResourceInfo_GetBestResourceIndex__SWIG_1(swigCPtr, this, pMimeType);
    return (cPtr == 0) ? null : new BestResourceIndexGetResult(cPtr, true);
  }

  public ThumbnailGetResult GetThumbnailURI(String tag) {
    long cPtr = jCommand_ControlPointJNI.CDSResourceInfo_GetThumbnailURI(swigCPtr, this, tag);
    // Returns null when native code gives pointer 0, or else an owning ThumbnailGetResult.
    return (cPtr == 0) ? null : new ThumbnailGetResult(cPtr, true);
  }

}
