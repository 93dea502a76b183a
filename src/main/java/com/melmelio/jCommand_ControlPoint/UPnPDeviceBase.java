/*
 * Wraps a native UPnP device record as a Java handle that holds only a raw native address and a
 * flag saying whether Java owns that memory. Every accessor passes the address and this object to
 * a static native method in jCommand_ControlPointJNI. Strings, counts and flags come back
 * directly. Native pointers come back wrapped in Java handle objects, and a zero address gives
 * null. Returned handles are built as non-owning, except the icon from GetDeviceIcon, which owns
 * its memory. No finalizer is defined here, so native release can only start from delete.
 */
package com.melmelio.jCommand_ControlPoint;

public class UPnPDeviceBase {
  /**
   * True when this wrapper is responsible for the native device; delete checks and clears it.
   */
  protected boolean swigCMemOwn;
  /**
   * Native address of the device; zero means detached, and every accessor passes it to native code
   * without checking it.
   */
  private long swigCPtr;

  protected UPnPDeviceBase(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Unwraps a handle for native calls; a null handle maps to address 0 rather than throwing.
   */
  protected static long getCPtr(UPnPDeviceBase obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * A non-owning handle just has its address zeroed. An owning handle has its flag cleared, then
   * UnsupportedOperationException is thrown before the address is zeroed. Its address therefore
   * stays set, and a second call zeroes it without throwing. The method is synchronized so
   * concurrent calls see a consistent flag and address.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }

  public String getMFriendlyName() {
    // Each getter below reads one native field through its own native accessor; nothing is cached
    // on the Java side, so every call crosses into native code.
    return jCommand_ControlPointJNI.UPnPDeviceBase_mFriendlyName_get(swigCPtr, this);
  }

  public String getMDLNACaps() {
    return jCommand_ControlPointJNI.UPnPDeviceBase_mDLNACaps_get(swigCPtr, this);
  }

  public String getMDLNADoc() {
    return jCommand_ControlPointJNI.UPnPDeviceBase_mDLNADoc_get(swigCPtr, this);
  }

  public String getMUDN() {
    return jCommand_ControlPointJNI.UPnPDeviceBase_mUDN_get(swigCPtr, this);
  }

  public String getMLocationURL() {
    return jCommand_ControlPointJNI.UPnPDeviceBase_mLocationURL_get(swigCPtr, this);
  }

  public String getMInterfaceToDevice() {
    return jCommand_ControlPointJNI.UPnPDeviceBase_mInterfaceToDevice_get(swigCPtr, this);
  }

  public String getMManufacturerURL() {
    return jCommand_ControlPointJNI.UPnPDeviceBase_mManufacturerURL_get(swigCPtr, this);
  }

  public String getMManufacturerName() {
    return jCommand_ControlPointJNI.UPnPDeviceBase_mManufacturerName_get(swigCPtr, this);
  }

  public String getMSerialNumber() {
    return jCommand_ControlPointJNI.UPnPDeviceBase_mSerialNumber_get(swigCPtr, this);
  }

  public String getMModelName() {
    return jCommand_ControlPointJNI.UPnPDeviceBase_mModelName_get(swigCPtr, this);
  }

  public String getMModelDescription() {
    return jCommand_ControlPointJNI.UPnPDeviceBase_mModelDescription_get(swigCPtr, this);
  }

  public String getMModelNumber() {
    return jCommand_ControlPointJNI.UPnPDeviceBase_mModelNumber_get(swigCPtr, this);
  }

  public String getMModelURL() {
    return jCommand_ControlPointJNI.UPnPDeviceBase_mModelURL_get(swigCPtr, this);
  }

  public String getMUPC() {
    return jCommand_ControlPointJNI.UPnPDeviceBase_mUPC_get(swigCPtr, this);
  }

  public String getMServer() {
    return jCommand_ControlPointJNI.UPnPDeviceBase_mServer_get(swigCPtr, this);
  }

  public String getMPresentationURL() {
    return jCommand_ControlPointJNI.UPnPDeviceBase_mPresentationURL_get(swigCPtr, this);
  }

  public String getMURN() {
    return jCommand_ControlPointJNI.UPnPDeviceBase_mURN_get(swigCPtr, this);
  }

  public String toString() {
    return jCommand_ControlPointJNI.UPnPDeviceBase_toString(swigCPtr, this);
  }

  /**
   * Returns the device type code as a plain int, with no mapping to a Java enum.
   */
  public int getDeviceType() {
    return jCommand_ControlPointJNI.UPnPDeviceBase_getDeviceType(swigCPtr, this);
  }

  public String GetDeviceTypeName() {
    return jCommand_ControlPointJNI.UPnPDeviceBase_GetDeviceTypeName(swigCPtr, this);
  }

  public boolean supportCapability(String capability) {
    return jCommand_ControlPointJNI.UPnPDeviceBase_supportCapability(swigCPtr, this, capability);
  }

  public boolean supportDeviceInterop(String deviceInteroperability) {
    return jCommand_ControlPointJNI.UPnPDeviceBase_supportDeviceInterop(swigCPtr, this, deviceInteroperability);
  }

  /**
   * The three overloads call distinct native entry points chosen by argument count. The width and
   * height holders are unwrapped to raw addresses, so a null holder is passed as 0.
   */
  public String GetDeviceIconURL(long size, SWIGTYPE_p_unsigned_long pWidth, SWIGTYPE_p_unsigned_long pHeight) {
    return jCommand_ControlPointJNI.UPnPDeviceBase_GetDeviceIconURL__SWIG_0(swigCPtr, this, size, SWIGTYPE_p_unsigned_long.getCPtr(pWidth), SWIGTYPE_p_unsigned_long.getCPtr(pHeight));
  }

  public String GetDeviceIconURL(long size, SWIGTYPE_p_unsigned_long pWidth) {
    return jCommand_ControlPointJNI.UPnPDeviceBase_GetDeviceIconURL__SWIG_1(swigCPtr, this, size, SWIGTYPE_p_unsigned_long.getCPtr(pWidth));
  }

  public String GetDeviceIconURL(long size) {
    return jCommand_ControlPointJNI.UPnPDeviceBase_GetDeviceIconURL__SWIG_2(swigCPtr, this, size);
  }

  public boolean isOnLocalHost() {
    return jCommand_ControlPointJNI.UPnPDeviceBase_isOnLocalHost(swigCPtr, this);
  }

  public long GetIPAddressCount() {
    return jCommand_ControlPointJNI.UPnPDeviceBase_GetIPAddressCount(swigCPtr, this);
  }

  public SWIGTYPE_p_awIPAddress_t GetIPAddress() {
    // A zero address yields null; otherwise a fresh wrapper is built with its ownership flag
    // false.
    long cPtr = jCommand_ControlPointJNI.UPnPDeviceBase_GetIPAddress(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_awIPAddress_t(cPtr, false);
  }

  public long GetAlternateURLCount() {
    return jCommand_ControlPointJNI.UPnPDeviceBase_GetAlternateURLCount(swigCPtr, this);
  }

  /**
   * Callers should keep index below GetAlternateURLCount(), since no range check is made on the
   * Java side.
   */
  public String GetAlternateURL(long index) {
    return jCommand_ControlPointJNI.UPnPDeviceBase_GetAlternateURL(swigCPtr, this, index);
  }

  public boolean IsSubscribedToEvents() {
    return jCommand_ControlPointJNI.UPnPDeviceBase_IsSubscribedToEvents(swigCPtr, this);
  }

  public CmdDeviceSubscribe SubscribeToEvents() {
    // Subscribe and unsubscribe each return a command handle wrapped as non-owning, or null when
    // native code returns address 0.
    long cPtr = jCommand_ControlPointJNI.UPnPDeviceBase_SubscribeToEvents(swigCPtr, this);
    return (cPtr == 0) ? null : new CmdDeviceSubscribe(cPtr, false);
  }

  public CmdDeviceUnSubscribe UnSubscribeToEvents() {
    long cPtr = jCommand_ControlPointJNI.UPnPDeviceBase_UnSubscribeToEvents(swigCPtr, this);
    return (cPtr == 0) ? null : new CmdDeviceUnSubscribe(cPtr, false);
  }

  public boolean supportService(String serviceId) {
    return jCommand_ControlPointJNI.UPnPDeviceBase_supportService(swigCPtr, this, serviceId);
  }

  public boolean supportAction(String serviceId, String actionName) {
    return jCommand_ControlPointJNI.UPnPDeviceBase_supportAction(swigCPtr, this, serviceId, actionName);
  }

  public boolean supportStateVariable(String serviceId, String stateVarName) {
    return jCommand_ControlPointJNI.UPnPDeviceBase_supportStateVariable(swigCPtr, this, serviceId, stateVarName);
  }

  public String GetMatchingID() {
    return jCommand_ControlPointJNI.UPnPDeviceBase_GetMatchingID(swigCPtr, this);
  }

  public SWIGTYPE_p_UPnPGroupCapabilities GetGroupCapabilities() {
    long cPtr = jCommand_ControlPointJNI.UPnPDeviceBase_GetGroupCapabilities(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_UPnPGroupCapabilities(cPtr, false);
  }

  public SWIGTYPE_p_UPnPGroupInfo GetGroupInfo() {
    long cPtr = jCommand_ControlPointJNI.UPnPDeviceBase_GetGroupInfo(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_UPnPGroupInfo(cPtr, false);
  }

  public boolean ToJSON(awJSONObject pJSON) {
    // Passes pJSON both as a raw address and as the Java object; a null pJSON goes down as address
    // 0.
    return jCommand_ControlPointJNI.UPnPDeviceBase_ToJSON(swigCPtr, this, awJSONObject.getCPtr(pJSON), pJSON);
  }

  public void UpdateAlternateURLs(SWIGTYPE_p_awArray pAlternateURLs) {
    jCommand_ControlPointJNI.UPnPDeviceBase_UpdateAlternateURLs(swigCPtr, this, SWIGTYPE_p_awArray.getCPtr(pAlternateURLs));
  }

  public UPnPStack getStack() {
    // Each call builds a new UPnPStack wrapper, so two calls give distinct Java objects for one
    // native address.
    long cPtr = jCommand_ControlPointJNI.UPnPDeviceBase_getStack(swigCPtr, this);
    return (cPtr == 0) ? null : new UPnPStack(cPtr, false);
  }

  public boolean IsRemoveInProgress() {
    return jCommand_ControlPointJNI.UPnPDeviceBase_IsRemoveInProgress(swigCPtr, this);
  }

  public UPnPDeviceIcon GetDeviceIcon(long index) {
    // Unlike the other pointer getters, the result is wrapped with ownership true and no zero
    // check. The icon's delete or finalizer then passes its address to delete_UPnPDeviceIcon.
    return new UPnPDeviceIcon(jCommand_ControlPointJNI.UPnPDeviceBase_GetDeviceIcon(swigCPtr, this, index), true);
  }

}
