/*
 * Java handle for the native core control-point module, built on awCommandHandlerModule. The
 * static Register overloads get the module from native code through an awCommandHandler and return
 * a wrapper with ownership false, or null for a 0 pointer. Instance methods pass this wrapper's
 * pointer to native calls for device search, the global setting, device lookup and removal, and
 * access to the chain, hook, socket policies and SSL context. They also register device
 * control-point modules. The static sink and callback methods take no module pointer at all.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPCoreControlPointModule extends awCommandHandlerModule {
  private long swigCPtr;

  protected awUPnPCoreControlPointModule(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPCoreControlPointModule_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPCoreControlPointModule obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Uses the same two-level teardown as the command classes: the flag and pointer here, then
   * awCommandHandlerModule.delete().
   */
  public synchronized void delete() {
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
    }
    swigCPtr = 0;
    super.delete();
  }

  /**
   * Each Register overload drops one trailing argument and calls its own native entry. A 0 result
   * becomes null, so callers must check for null before use. A non-null result is wrapped with
   * ownership false.
   */
  static public awUPnPCoreControlPointModule Register(awCommandHandler _handler, SWIGTYPE_p_awPropertyList_t _propsList, String _name, String _matchingRuleName)  {
    long cPtr = jCommand_ControlPointJNI.awUPnPCoreControlPointModule_Register__SWIG_0(awCommandHandler.getCPtr(_handler), _handler, SWIGTYPE_p_awPropertyList_t.getCPtr(_propsList), _name, _matchingRuleName);
    return (cPtr == 0) ? null : new awUPnPCoreControlPointModule(cPtr, false);
  }

  static public awUPnPCoreControlPointModule Register(awCommandHandler _handler, SWIGTYPE_p_awPropertyList_t _propsList, String _name)  {
    long cPtr = jCommand_ControlPointJNI.awUPnPCoreControlPointModule_Register__SWIG_1(awCommandHandler.getCPtr(_handler), _handler, SWIGTYPE_p_awPropertyList_t.getCPtr(_propsList), _name);
    return (cPtr == 0) ? null : new awUPnPCoreControlPointModule(cPtr, false);
  }

  static public awUPnPCoreControlPointModule Register(awCommandHandler _handler, SWIGTYPE_p_awPropertyList_t _propsList)  {
    long cPtr = jCommand_ControlPointJNI.awUPnPCoreControlPointModule_Register__SWIG_2(awCommandHandler.getCPtr(_handler), _handler, SWIGTYPE_p_awPropertyList_t.getCPtr(_propsList));
    return (cPtr == 0) ? null : new awUPnPCoreControlPointModule(cPtr, false);
  }

  static public awUPnPCoreControlPointModule Register(awCommandHandler _handler)  {
    long cPtr = jCommand_ControlPointJNI.awUPnPCoreControlPointModule_Register__SWIG_3(awCommandHandler.getCPtr(_handler), _handler);
    return (cPtr == 0) ? null : new awUPnPCoreControlPointModule(cPtr, false);
  }

  public void SearchDevices()  {
    jCommand_ControlPointJNI.awUPnPCoreControlPointModule_SearchDevices(swigCPtr, this);
  }

  public void SetUPnPGlobal(boolean SetValue)  {
    jCommand_ControlPointJNI.awUPnPCoreControlPointModule_SetUPnPGlobal(swigCPtr, this, SetValue);
  }

  public boolean IsGlobal()  {
    return jCommand_ControlPointJNI.awUPnPCoreControlPointModule_IsGlobal(swigCPtr, this);
  }

  public void ManuallyRemoveDevice(awUPnPDevice device)  {
    jCommand_ControlPointJNI.awUPnPCoreControlPointModule_ManuallyRemoveDevice(swigCPtr, this, awUPnPDevice.getCPtr(device), device);
  }

  /**
   * The getters from here through GetRetainedSSLContext return opaque pointer wrappers: null for a
   * 0 pointer, otherwise a wrapper built with ownership false.
   */
  public SWIGTYPE_p_ILibBaseChain_t GetILibChain()  {
    long cPtr = jCommand_ControlPointJNI.awUPnPCoreControlPointModule_GetILibChain(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_ILibBaseChain_t(cPtr, false);
  }

  public SWIGTYPE_p_UPnPHook_t GetUPnPHook()  {
    long cPtr = jCommand_ControlPointJNI.awUPnPCoreControlPointModule_GetUPnPHook(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_UPnPHook_t(cPtr, false);
  }

  public SWIGTYPE_p_awSocketPolicy_t GetSocketPolicy()  {
    long cPtr = jCommand_ControlPointJNI.awUPnPCoreControlPointModule_GetSocketPolicy(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_awSocketPolicy_t(cPtr, false);
  }

  public SWIGTYPE_p_awSocketPolicy_t GetLocalHostSocketPolicy()  {
    long cPtr = jCommand_ControlPointJNI.awUPnPCoreControlPointModule_GetLocalHostSocketPolicy(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_awSocketPolicy_t(cPtr, false);
  }

  public SWIGTYPE_p_awSSLContext_t GetRetainedSSLContext()  {
    long cPtr = jCommand_ControlPointJNI.awUPnPCoreControlPointModule_GetRetainedSSLContext(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_awSSLContext_t(cPtr, false);
  }

  /**
   * Passes both the device's native pointer and the device object; the rule name string comes back
   * from native code.
   */
  public String GetDeviceMatchingRuleName(awUPnPDevice device)  {
    return jCommand_ControlPointJNI.awUPnPCoreControlPointModule_GetDeviceMatchingRuleName(swigCPtr, this, awUPnPDevice.getCPtr(device), device);
  }

  /**
   * The raw native result goes to awjCommandHandlerLoop.castDevice instead of a constructor here,
   * so that helper decides what Java object is returned. The two overloads differ only in whether
   * isLocal is passed.
   */
  public awUPnPDevice GetUPnPDeviceByUDN(String udn, boolean isLocal)  {
    return awjCommandHandlerLoop.castDevice(jCommand_ControlPointJNI.awUPnPCoreControlPointModule_GetUPnPDeviceByUDN__SWIG_0(swigCPtr, this, udn, isLocal));
  }

  public awUPnPDevice GetUPnPDeviceByUDN(String udn)  {
    return awjCommandHandlerLoop.castDevice(jCommand_ControlPointJNI.awUPnPCoreControlPointModule_GetUPnPDeviceByUDN__SWIG_1(swigCPtr, this, udn));
  }

  public void ChainCallBack()  {
    jCommand_ControlPointJNI.awUPnPCoreControlPointModule_ChainCallBack(swigCPtr, this);
  }

  /**
   * The static methods from here to DeviceLostSink carry no module pointer. Each converts its
   * wrapper arguments to raw pointers with getCPtr and passes strings and ints through unchanged.
   */
  static public int acceptConnectionCallback(SWIGTYPE_p_awSocketPolicy_t _policy, SWIGTYPE_p_awIPAddress_t _connectionAddr, SWIGTYPE_p_awIPAddress_t _localAddr)  {
    return jCommand_ControlPointJNI.awUPnPCoreControlPointModule_acceptConnectionCallback(SWIGTYPE_p_awSocketPolicy_t.getCPtr(_policy), SWIGTYPE_p_awIPAddress_t.getCPtr(_connectionAddr), SWIGTYPE_p_awIPAddress_t.getCPtr(_localAddr));
  }

  /**
   * Passes a pointer to an address-list pointer plus a timeout, and returns the native int result
   * unchanged.
   */
  static public int getLocalIPAddressListFunc(SWIGTYPE_p_awSocketPolicy_t _policy, SWIGTYPE_p_p_awIPAddress_t _addrList, int _timeout)  {
    return jCommand_ControlPointJNI.awUPnPCoreControlPointModule_getLocalIPAddressListFunc(SWIGTYPE_p_awSocketPolicy_t.getCPtr(_policy), SWIGTYPE_p_p_awIPAddress_t.getCPtr(_addrList), _timeout);
  }

  static public void SearcherInfoSink(SWIGTYPE_p_UPnPCPContext_t _sender, String _phrase, String _hint)  {
    jCommand_ControlPointJNI.awUPnPCoreControlPointModule_SearcherInfoSink(SWIGTYPE_p_UPnPCPContext_t.getCPtr(_sender), _phrase, _hint);
  }

  /**
   * The udn, type and alternate-URL array taken here match the fields that
   * awUPnPCoreControlPointDeviceAliveCommand exposes.
   */
  static public void DeviceAliveSink(SWIGTYPE_p_UPnPCPContext_t _state, String _udn, String _type, SWIGTYPE_p_awArray _alternateURLs)  {
    jCommand_ControlPointJNI.awUPnPCoreControlPointModule_DeviceAliveSink(SWIGTYPE_p_UPnPCPContext_t.getCPtr(_state), _udn, _type, SWIGTYPE_p_awArray.getCPtr(_alternateURLs));
  }

  /**
   * DeviceFoundSink and DeviceLostSink take only the raw device wrapper, with no context argument.
   */
  static public void DeviceFoundSink(SWIGTYPE_p_UPnPDevice _device)  {
    jCommand_ControlPointJNI.awUPnPCoreControlPointModule_DeviceFoundSink(SWIGTYPE_p_UPnPDevice.getCPtr(_device));
  }

  static public void DeviceLostSink(SWIGTYPE_p_UPnPDevice _device)  {
    jCommand_ControlPointJNI.awUPnPCoreControlPointModule_DeviceLostSink(SWIGTYPE_p_UPnPDevice.getCPtr(_device));
  }

  /**
   * Removes by a raw GenericCP_CP pointer plus a name string, unlike ManuallyRemoveDevice, which
   * takes an awUPnPDevice.
   */
  public void RemoveDevice(SWIGTYPE_p_GenericCP_CP _udn, String _name)  {
    jCommand_ControlPointJNI.awUPnPCoreControlPointModule_RemoveDevice(swigCPtr, this, SWIGTYPE_p_GenericCP_CP.getCPtr(_udn), _name);
  }

  /**
   * Register and Unregister pass both the module's native pointer and the Java object, which keeps
   * that object reachable for the length of the native call.
   */
  public void RegisterDeviceControlPointModule(awUPnPDeviceControlPointModule _module)  {
    jCommand_ControlPointJNI.awUPnPCoreControlPointModule_RegisterDeviceControlPointModule(swigCPtr, this, awUPnPDeviceControlPointModule.getCPtr(_module), _module);
  }

  public void UnregisterDeviceControlPointModule(awUPnPDeviceControlPointModule _module)  {
    jCommand_ControlPointJNI.awUPnPCoreControlPointModule_UnregisterDeviceControlPointModule(swigCPtr, this, awUPnPDeviceControlPointModule.getCPtr(_module), _module);
  }

}
