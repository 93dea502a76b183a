/*
 * Wraps a native UPnP device record for Java. Each getter and operation passes this object's
 * native address, together with the object itself, to a matching static method of
 * jCommand_ControlPointJNI and converts the answer. Plain fields come back as Strings. Pointer
 * results become Java wrappers, or null when the native side returns zero. Wrappers built with
 * ownership false share a native object held elsewhere, while the three lists built with ownership
 * true belong to the new wrapper; after delete() the stored address is zero, so every later call
 * hands zero to the native side.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPDevice extends awRefCounted {
  /**
   * Native address of the device as its own type; the superclass keeps the upcast address, which
   * can differ from this one when the native base does not sit at offset zero.
   */
  private long swigCPtr;

  protected awUPnPDevice(long cPtr, boolean cMemoryOwn) {
    // The upcast is done before super() runs so the base wrapper's methods work on the base-class
    // address, while this class keeps the derived address for its own calls.
    super(jCommand_ControlPointJNI.awUPnPDevice_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Gives zero for a null wrapper, so native code sees a null pointer instead of the caller
   * hitting a NullPointerException.
   */
  protected static long getCPtr(awUPnPDevice obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized so two threads cannot both act on a nonzero address. Ownership is cleared and the
   * address zeroed here without any native release call, and super.delete() then handles the base
   * wrapper. A second call skips the block and only repeats super.delete().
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

  public String getMFriendlyName() {
    return jCommand_ControlPointJNI.awUPnPDevice_mFriendlyName_get(swigCPtr, this);
  }

  /**
   * Wrapped with ownership false, so this wrapper shares the device's native list instead of
   * owning it; a zero result gives null.
   */
  public awCSVStringList getMDLNACaps() {
    long cPtr = jCommand_ControlPointJNI.awUPnPDevice_mDLNACaps_get(swigCPtr, this);
    return (cPtr == 0) ? null : new awCSVStringList(cPtr, false);
  }

  /**
   * Same sharing rule as getMDLNACaps: no ownership, and null on a zero address.
   */
  public awCSVStringList getMDLNADoc() {
    long cPtr = jCommand_ControlPointJNI.awUPnPDevice_mDLNADoc_get(swigCPtr, this);
    return (cPtr == 0) ? null : new awCSVStringList(cPtr, false);
  }

  public String getMUDN() {
    return jCommand_ControlPointJNI.awUPnPDevice_mUDN_get(swigCPtr, this);
  }

  public String getMLocationURL() {
    return jCommand_ControlPointJNI.awUPnPDevice_mLocationURL_get(swigCPtr, this);
  }

  public String getMSecureLocationURL() {
    return jCommand_ControlPointJNI.awUPnPDevice_mSecureLocationURL_get(swigCPtr, this);
  }

  public String getMInterfaceToDevice() {
    return jCommand_ControlPointJNI.awUPnPDevice_mInterfaceToDevice_get(swigCPtr, this);
  }

  public String getMManufacturerURL() {
    return jCommand_ControlPointJNI.awUPnPDevice_mManufacturerURL_get(swigCPtr, this);
  }

  public String getMManufacturerName() {
    return jCommand_ControlPointJNI.awUPnPDevice_mManufacturerName_get(swigCPtr, this);
  }

  public String getMSerialNumber() {
    return jCommand_ControlPointJNI.awUPnPDevice_mSerialNumber_get(swigCPtr, this);
  }

  public String getMModelName() {
    return jCommand_ControlPointJNI.awUPnPDevice_mModelName_get(swigCPtr, this);
  }

  public String getMModelDescription() {
    return jCommand_ControlPointJNI.awUPnPDevice_mModelDescription_get(swigCPtr, this);
  }

  public String getMModelNumber() {
    return jCommand_ControlPointJNI.awUPnPDevice_mModelNumber_get(swigCPtr, this);
  }

  public String getMModelURL() {
    return jCommand_ControlPointJNI.awUPnPDevice_mModelURL_get(swigCPtr, this);
  }

  public String getMUPC() {
    return jCommand_ControlPointJNI.awUPnPDevice_mUPC_get(swigCPtr, this);
  }

  public String getMServer() {
    return jCommand_ControlPointJNI.awUPnPDevice_mServer_get(swigCPtr, this);
  }

  public String getMPresentationURL() {
    return jCommand_ControlPointJNI.awUPnPDevice_mPresentationURL_get(swigCPtr, this);
  }

  public String getMURN() {
    return jCommand_ControlPointJNI.awUPnPDevice_mURN_get(swigCPtr, this);
  }

  public String getMParentFriendlyName() {
    return jCommand_ControlPointJNI.awUPnPDevice_mParentFriendlyName_get(swigCPtr, this);
  }

  public String getMParentUDN() {
    return jCommand_ControlPointJNI.awUPnPDevice_mParentUDN_get(swigCPtr, this);
  }

  public String getMGWInfo() {
    return jCommand_ControlPointJNI.awUPnPDevice_mGWInfo_get(swigCPtr, this);
  }

  /**
   * The manager wrapper does not own its native object; a zero address gives null.
   */
  public awUserDataManager getMUserDataManager() {
    long cPtr = jCommand_ControlPointJNI.awUPnPDevice_mUserDataManager_get(swigCPtr, this);
    return (cPtr == 0) ? null : new awUserDataManager(cPtr, false);
  }

  /**
   * Returns the native text form; it does not override Object.toString(), because the name differs
   * in case.
   */
  public String ToString() {
    return jCommand_ControlPointJNI.awUPnPDevice_ToString(swigCPtr, this);
  }

  /**
   * rObject is passed both by native address and as an object, which keeps it reachable for the
   * length of the call; a null rObject passes zero.
   */
  public void ToJSON(awJSONObject rObject) {
    jCommand_ControlPointJNI.awUPnPDevice_ToJSON(swigCPtr, this, awJSONObject.getCPtr(rObject), rObject);
  }

  public int GetDeviceType() {
    return jCommand_ControlPointJNI.awUPnPDevice_GetDeviceType(swigCPtr, this);
  }

  public String GetDeviceTypeName() {
    return jCommand_ControlPointJNI.awUPnPDevice_GetDeviceTypeName(swigCPtr, this);
  }

  public boolean SupportCapability(String name) {
    return jCommand_ControlPointJNI.awUPnPDevice_SupportCapability(swigCPtr, this, name);
  }

  public boolean SupportDeviceInterop(String agent) {
    return jCommand_ControlPointJNI.awUPnPDevice_SupportDeviceInterop(swigCPtr, this, agent);
  }

  /**
   * The three overloads call separate native entry points that take fewer trailing pointer
   * arguments; each pointer wrapper is passed only by its address, which is zero when the wrapper
   * is null.
   */
  public String GetIconURL(long width, SWIGTYPE_p_unsigned_long pdepth, SWIGTYPE_p_unsigned_long pwidth) {
    return jCommand_ControlPointJNI.awUPnPDevice_GetIconURL__SWIG_0(swigCPtr, this, width, SWIGTYPE_p_unsigned_long.getCPtr(pdepth), SWIGTYPE_p_unsigned_long.getCPtr(pwidth));
  }

  public String GetIconURL(long width, SWIGTYPE_p_unsigned_long pdepth) {
    return jCommand_ControlPointJNI.awUPnPDevice_GetIconURL__SWIG_1(swigCPtr, this, width, SWIGTYPE_p_unsigned_long.getCPtr(pdepth));
  }

  public String GetIconURL(long width) {
    return jCommand_ControlPointJNI.awUPnPDevice_GetIconURL__SWIG_2(swigCPtr, this, width);
  }

  public boolean IsOnLocalHost() {
    return jCommand_ControlPointJNI.awUPnPDevice_IsOnLocalHost(swigCPtr, this);
  }

  public boolean IsSubscribedToEvents() {
    return jCommand_ControlPointJNI.awUPnPDevice_IsSubscribedToEvents(swigCPtr, this);
  }

  /**
   * The returned command wrapper does not own its native command, and null means the native side
   * returned none. Passing a null parentCommand sends zero, while the no-argument overload below
   * calls a separate entry point.
   */
  public awUPnPDeviceControlPointSubscribeCommand SubscribeToEvents(awCommand parentCommand) {
    long cPtr = jCommand_ControlPointJNI.awUPnPDevice_SubscribeToEvents__SWIG_0(swigCPtr, this, awCommand.getCPtr(parentCommand), parentCommand);
    return (cPtr == 0) ? null : new awUPnPDeviceControlPointSubscribeCommand(cPtr, false);
  }

  public awUPnPDeviceControlPointSubscribeCommand SubscribeToEvents() {
    long cPtr = jCommand_ControlPointJNI.awUPnPDevice_SubscribeToEvents__SWIG_1(swigCPtr, this);
    return (cPtr == 0) ? null : new awUPnPDeviceControlPointSubscribeCommand(cPtr, false);
  }

  /**
   * Same wrapping and null rules as SubscribeToEvents.
   */
  public awUPnPDeviceControlPointUnSubscribeCommand UnSubscribeToEvents(awCommand parentCommand) {
    long cPtr = jCommand_ControlPointJNI.awUPnPDevice_UnSubscribeToEvents__SWIG_0(swigCPtr, this, awCommand.getCPtr(parentCommand), parentCommand);
    return (cPtr == 0) ? null : new awUPnPDeviceControlPointUnSubscribeCommand(cPtr, false);
  }

  public awUPnPDeviceControlPointUnSubscribeCommand UnSubscribeToEvents() {
    long cPtr = jCommand_ControlPointJNI.awUPnPDevice_UnSubscribeToEvents__SWIG_1(swigCPtr, this);
    return (cPtr == 0) ? null : new awUPnPDeviceControlPointUnSubscribeCommand(cPtr, false);
  }

  /**
   * Same wrapping and null rules as SubscribeToEvents.
   */
  public awUPnPDeviceControlPointReSubscribeCommand ReSubscribeToEvents(awCommand parentCommand) {
    long cPtr = jCommand_ControlPointJNI.awUPnPDevice_ReSubscribeToEvents__SWIG_0(swigCPtr, this, awCommand.getCPtr(parentCommand), parentCommand);
    return (cPtr == 0) ? null : new awUPnPDeviceControlPointReSubscribeCommand(cPtr, false);
  }

  public awUPnPDeviceControlPointReSubscribeCommand ReSubscribeToEvents() {
    long cPtr = jCommand_ControlPointJNI.awUPnPDevice_ReSubscribeToEvents__SWIG_1(swigCPtr, this);
    return (cPtr == 0) ? null : new awUPnPDeviceControlPointReSubscribeCommand(cPtr, false);
  }

  public boolean SupportService(String name) {
    return jCommand_ControlPointJNI.awUPnPDevice_SupportService(swigCPtr, this, name);
  }

  public boolean SupportAction(String serviceName, String actionName) {
    return jCommand_ControlPointJNI.awUPnPDevice_SupportAction(swigCPtr, this, serviceName, actionName);
  }

  /**
   * Unlike the field getters, the result is wrapped with ownership true and without a zero check,
   * so the new wrapper owns the native list.
   */
  public awCSVStringList GetServices() {
    return new awCSVStringList(jCommand_ControlPointJNI.awUPnPDevice_GetServices(swigCPtr, this), true);
  }

  /**
   * rInfo is passed by native address and as an object, zero if null, and the native boolean is
   * returned unchanged.
   */
  public boolean FetchUInt32StateVariableInfo(String serviceName, String stateVariableName, awUPnPUInt32StateVariableInfo rInfo) {
    return jCommand_ControlPointJNI.awUPnPDevice_FetchUInt32StateVariableInfo(swigCPtr, this, serviceName, stateVariableName, awUPnPUInt32StateVariableInfo.getCPtr(rInfo), rInfo);
  }

  public long GetDelaySinceLastSeen() {
    return jCommand_ControlPointJNI.awUPnPDevice_GetDelaySinceLastSeen(swigCPtr, this);
  }

  public awUPnPDeviceControlPointModule GetDeviceControlPointModule() {
    long cPtr = jCommand_ControlPointJNI.awUPnPDevice_GetDeviceControlPointModule(swigCPtr, this);
    return (cPtr == 0) ? null : new awUPnPDeviceControlPointModule(cPtr, false);
  }

  /**
   * Ownership true and no zero check, as in GetServices.
   */
  public awCSVStringList GetServiceStateNames() {
    return new awCSVStringList(jCommand_ControlPointJNI.awUPnPDevice_GetServiceStateNames(swigCPtr, this), true);
  }

  /**
   * The state wrapper does not own its native object; an unknown name that yields zero gives null.
   */
  public awJSONLocalMasterState GetServiceState(String stateName) {
    long cPtr = jCommand_ControlPointJNI.awUPnPDevice_GetServiceState(swigCPtr, this, stateName);
    return (cPtr == 0) ? null : new awJSONLocalMasterState(cPtr, false);
  }

  public void Remove() {
    jCommand_ControlPointJNI.awUPnPDevice_Remove(swigCPtr, this);
  }

  public String GetMatchingID() {
    return jCommand_ControlPointJNI.awUPnPDevice_GetMatchingID(swigCPtr, this);
  }

  /**
   * Ownership true and no zero check, as in GetServices.
   */
  public awStringList GetAlternateURLs() {
    return new awStringList(jCommand_ControlPointJNI.awUPnPDevice_GetAlternateURLs(swigCPtr, this), true);
  }

  public long GetIPAddressCount() {
    return jCommand_ControlPointJNI.awUPnPDevice_GetIPAddressCount(swigCPtr, this);
  }

  /**
   * Wrapped without ownership; a zero address gives null.
   */
  public SWIGTYPE_p_awIPAddress_t GetIPAddress() {
    long cPtr = jCommand_ControlPointJNI.awUPnPDevice_GetIPAddress(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_awIPAddress_t(cPtr, false);
  }

  public String GetIPAddressStr() {
    return jCommand_ControlPointJNI.awUPnPDevice_GetIPAddressStr(swigCPtr, this);
  }

  /**
   * Wrapped without ownership; a zero address gives null.
   */
  public SWIGTYPE_p_UPnPDevice GetDeviceID() {
    long cPtr = jCommand_ControlPointJNI.awUPnPDevice_GetDeviceID(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_UPnPDevice(cPtr, false);
  }

  public boolean IsRemoveInProgress() {
    return jCommand_ControlPointJNI.awUPnPDevice_IsRemoveInProgress(swigCPtr, this);
  }

  /**
   * eventAsJSON is passed by address and as an object, with zero sent for null.
   */
  public void UpdateFromEvent(String serviceName, String eventXML, awJSONObject eventAsJSON) {
    jCommand_ControlPointJNI.awUPnPDevice_UpdateFromEvent(swigCPtr, this, serviceName, eventXML, awJSONObject.getCPtr(eventAsJSON), eventAsJSON);
  }

  public void Initialize() {
    jCommand_ControlPointJNI.awUPnPDevice_Initialize(swigCPtr, this);
  }

}
