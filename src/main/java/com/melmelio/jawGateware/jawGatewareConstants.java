/*
 * Publishes the native library's state codes, error codes, mode and config names, INI section and
 * key names, a message name and property names as Java constants. Each value is read once from a
 * native getter in jawGatewareJNI when the interface is first initialized, not fixed in Java
 * source.
 */
package com.melmelio.jawGateware;

/**
 * Because every value comes from a method call, none of these fields is a compile-time constant:
 * none can be used as a switch case label, and none is inlined into callers. The first access runs
 * all the getters, which fails with UnsatisfiedLinkError if the native library has not been bound
 * to jawGatewareJNI.
 */
public interface jawGatewareConstants {
  /**
   * The int state values share a type with the result of awGWGetState, and comparisons use
   * whatever numbers the native side returns.
   */
  public final static int kCGWHandlerState_Created = jawGatewareJNI.kCGWHandlerState_Created_get();
  public final static int kCGWHandlerState_Ready = jawGatewareJNI.kCGWHandlerState_Ready_get();
  public final static int kCGWHandlerState_Starting = jawGatewareJNI.kCGWHandlerState_Starting_get();
  public final static int kCGWHandlerState_Running = jawGatewareJNI.kCGWHandlerState_Running_get();
  public final static int kCGWHandlerState_Stopping = jawGatewareJNI.kCGWHandlerState_Stopping_get();
  public final static int kCGWHandlerState_Stopped = jawGatewareJNI.kCGWHandlerState_Stopped_get();
  public final static int kCGWHandlerState_Terminated = jawGatewareJNI.kCGWHandlerState_Terminated_get();
  /**
   * Mode and config names are Strings, like the pMode and config parameters of awGWCreate.
   */
  public final static String kGWGatewareMode_Locator = jawGatewareJNI.kGWGatewareMode_Locator_get();
  public final static String kGWGatewareMode_Bound = jawGatewareJNI.kGWGatewareMode_Bound_get();
  public final static String kGWGatewareMode_Remote = jawGatewareJNI.kGWGatewareMode_Remote_get();
  public final static String kGWGatewareMode_Cloud = jawGatewareJNI.kGWGatewareMode_Cloud_get();
  public final static String kGWGatewareMode_Device = jawGatewareJNI.kGWGatewareMode_Device_get();
  public final static String kGWGatewareConfig_Locator = jawGatewareJNI.kGWGatewareConfig_Locator_get();
  public final static String kGWGatewareConfig_Bound = jawGatewareJNI.kGWGatewareConfig_Bound_get();
  public final static String kGWGatewareConfig_BoundAndGateware = jawGatewareJNI.kGWGatewareConfig_BoundAndGateware_get();
  public final static String kGWGatewareConfig_BoundAndGatewareWS = jawGatewareJNI.kGWGatewareConfig_BoundAndGatewareWS_get();
  public final static String kGWGatewareConfig_RemoteLocalHost = jawGatewareJNI.kGWGatewareConfig_RemoteLocalHost_get();
  public final static String kGWGatewareConfig_Cloud = jawGatewareJNI.kGWGatewareConfig_Cloud_get();
  public final static String kGWGatewareConfig_Remote = jawGatewareJNI.kGWGatewareConfig_Remote_get();
  public final static String kGWGatewareConfig_Device = jawGatewareJNI.kGWGatewareConfig_Device_get();
  public final static String kGWGatewareConfig_QVDP = jawGatewareJNI.kGWGatewareConfig_QVDP_get();
  /**
   * Error codes are ints, like the status results of awGWInit, awGWStart, awGWStop and awGWDeinit.
   */
  public final static int kGWError_None = jawGatewareJNI.kGWError_None_get();
  public final static int kGWError_InvalidState = jawGatewareJNI.kGWError_InvalidState_get();
  public final static int kGWError_InvalidHandler = jawGatewareJNI.kGWError_InvalidHandler_get();
  public final static int kGWError_InvalidParameter = jawGatewareJNI.kGWError_InvalidParameter_get();
  /**
   * INI section, key and default names are Strings read from native code.
   */
  public final static String kGWIni_Section_SSLData = jawGatewareJNI.kGWIni_Section_SSLData_get();
  public final static String kGWIni_Key_ClientCert = jawGatewareJNI.kGWIni_Key_ClientCert_get();
  public final static String kGWIni_Key_ClientKey = jawGatewareJNI.kGWIni_Key_ClientKey_get();
  public final static String kGWIni_Key_CA = jawGatewareJNI.kGWIni_Key_CA_get();
  public final static String kGWIni_Default_ClientCert = jawGatewareJNI.kGWIni_Default_ClientCert_get();
  public final static String kGWIni_Default_ClientKey = jawGatewareJNI.kGWIni_Default_ClientKey_get();
  public final static String kGWIni_Default_CACert = jawGatewareJNI.kGWIni_Default_CACert_get();
  public final static String kGWMessage_StateChange = jawGatewareJNI.kGWMessage_StateChange_get();
  /**
   * Property names are Strings, like the property parameter of awGWSetProperty and
   * awGWGetProperty.
   */
  public final static String kGWProperty_SSLPassPhrase = jawGatewareJNI.kGWProperty_SSLPassPhrase_get();
  public final static String kGWProperty_ConfigData = jawGatewareJNI.kGWProperty_ConfigData_get();
  public final static String kGWProperty_CollectConfigData = jawGatewareJNI.kGWProperty_CollectConfigData_get();
  public final static String kGWProperty_RunningMode = jawGatewareJNI.kGWProperty_RunningMode_get();
  public final static String kGWProperty_RunningMode_Background = jawGatewareJNI.kGWProperty_RunningMode_Background_get();
  public final static String kGWProperty_RunningMode_Foreground = jawGatewareJNI.kGWProperty_RunningMode_Foreground_get();
}
