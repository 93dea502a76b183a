/*
 * Declares the Java side of a JNI bridge to a native gateware library: every entry is a static
 * native method that takes or returns native objects as long addresses, and wrapper classes such
 * as s_state and u_data call these with their stored address. Setters and getters take the address
 * together with the Java wrapper, constructors return a fresh address, and delete_ entries free
 * it. Constant values are read through _get calls rather than stored in Java. The static
 * initializer runs swig_module_init once, when the class is first initialized, and the
 * SwigDirector_ methods carry calls the other way, from native code into Java callback objects.
 */
package com.melmelio.jawGateware;

public class jawGatewareJNI {
  /**
   * Returns a native address as a long, which Java never dereferences; most other awGW entries
   * take a long first argument, while awGWProviderResponse and awGWSamePath start with strings
   * instead.
   */
  public final static native long awGWCreate(String jarg1, long jarg2, String jarg3, String jarg4);
  public final static native int awGWInit(long jarg1);
  public final static native int awGWStart(long jarg1, long jarg2, long jarg3);
  public final static native int awGWStop(long jarg1);
  public final static native int awGWDeinit(long jarg1);
  public final static native int awGWGetState(long jarg1);
  public final static native boolean GWPreRegister(long jarg1);
  public final static native boolean awGWPreRegister(long jarg1, String jarg2, long jarg3);
  public final static native boolean awGWRegister(long jarg1, String jarg2);
  public final static native boolean awGWRegisterAll(long jarg1);
  /**
   * The request entries share one shape (a long, two strings and a long) and return void, so
   * nothing about the outcome comes back from the call itself.
   */
  public final static native void awGWRequestGET(long jarg1, String jarg2, String jarg3, long jarg4);
  public final static native void awGWRequestPUT(long jarg1, String jarg2, String jarg3, long jarg4);
  public final static native void awGWRequestDELETE(long jarg1, String jarg2, String jarg3, long jarg4);
  public final static native void awGWRequestPOST(long jarg1, String jarg2, String jarg3, long jarg4);
  public final static native void awGWRequestUPDATE(long jarg1, String jarg2, String jarg3, long jarg4);
  public final static native void awGWProviderResponse(String jarg1, String jarg2, String jarg3, long jarg4, int jarg5, String jarg6);
  /**
   * Takes the response both as an address and as its wrapper object, the same pairing every field
   * accessor below uses.
   */
  public final static native void awGWFreeResponse(long jarg1, GWRequestResponse jarg2);
  public final static native int awGWFreeRequestContext(long jarg1);
  public final static native int awGWFreeProviderContext(long jarg1);
  /**
   * Buffers are passed and returned as raw long addresses; nothing on the Java side checks that an
   * address is nonzero before it reaches native code.
   */
  public final static native long awGWRegisterBuffer(long jarg1, long jarg2, long jarg3, long jarg4);
  public final static native void awGWReleaseBuffer(long jarg1, long jarg2);
  public final static native long awGWTakeBuffer(long jarg1, long jarg2, long jarg3);
  public final static native void awGWSetProperty(long jarg1, String jarg2, String jarg3);
  public final static native String awGWGetProperty(long jarg1, String jarg2);
  /**
   * Compares two path strings without any handle and reports the outcome as an int rather than a
   * boolean, so callers must know which int values mean a match.
   */
  public final static native int awGWSamePath(String jarg1, String jarg2);
  /**
   * The matching entries read a GWRequestResponse given by address plus wrapper, and return an int
   * like awGWSamePath.
   */
  public final static native int awGWMatchPathAndAction(long jarg1, GWRequestResponse jarg2, String jarg3, String jarg4);
  public final static native int awGWMatchAction(long jarg1, GWRequestResponse jarg2, String jarg3);
  public final static native void awGWStartObserve(long jarg1, String jarg2);
  public final static native void awGWStopObserve(long jarg1, String jarg2);
  public final static native String awGWGetName(long jarg1);
  public final static native int awGWTimer(long jarg1, long jarg2, long jarg3);
  public final static native long awGWGetRegisteredFunction(long jarg1, String jarg2);
  /**
   * Context constructors hand back bare long addresses with no Java wrapper, so nothing here frees
   * them automatically; awGWFreeRequestContext and awGWFreeProviderContext above take such a long
   * and return an int.
   */
  public final static native long awGWNewRequestContext(long jarg1, long jarg2, long jarg3);
  public final static native long awGWNewRequestContextForProvider(long jarg1, long jarg2, long jarg3);
  public final static native long awGWNewProviderContext(long jarg1, long jarg2, long jarg3);
  /**
   * Each constant is fetched from native code on every call, so the Java side never hard-codes the
   * string; a caller that compares often can read it once and keep it.
   */
  public final static native String kGWProperty_RunningMode_get();
  public final static native String kGWProperty_RunningMode_Background_get();
  public final static native String kGWProperty_RunningMode_Foreground_get();
  public final static native String kGWProperty_ConfigData_get();
  public final static native String kGWProperty_CollectConfigData_get();
  public final static native String kGWProperty_SSLPassPhrase_get();
  public final static native String kGWGatewareConfig_Cloud_get();
  public final static native String kGWGatewareConfig_Bound_get();
  public final static native String kGWGatewareConfig_BoundAndGatewareWS_get();
  public final static native String kGWGatewareConfig_Locator_get();
  public final static native String kGWGatewareConfig_Remote_get();
  public final static native String kGWGatewareConfig_Device_get();
  public final static native String kGWGatewareConfig_QVDP_get();
  public final static native String kGWGatewareConfig_RemoteLocalHost_get();
  public final static native String kGWGatewareConfig_BoundAndGateware_get();
  public final static native String kGWGatewareMode_Bound_get();
  public final static native String kGWGatewareMode_Cloud_get();
  public final static native String kGWGatewareMode_Device_get();
  public final static native String kGWGatewareMode_Locator_get();
  public final static native String kGWGatewareMode_Remote_get();
  public final static native String kGWIni_Key_ClientKey_get();
  public final static native String kGWIni_Key_ClientCert_get();
  public final static native String kGWIni_Key_CA_get();
  public final static native String kGWIni_Section_SSLData_get();
  public final static native String kGWIni_Default_ClientKey_get();
  public final static native String kGWIni_Default_ClientCert_get();
  public final static native String kGWIni_Default_CACert_get();
  /**
   * Error codes come from native code too, so Java code comparing an int result with them must
   * call these getters rather than use literal numbers, whose values are not known on this side.
   */
  public final static native int kGWError_None_get();
  public final static native int kGWError_InvalidHandler_get();
  public final static native int kGWError_InvalidState_get();
  public final static native int kGWError_InvalidParameter_get();
  /**
   * Handler states are plain ints as well; no Java enum restricts their range, so a value outside
   * this list would pass through unchecked.
   */
  public final static native int kCGWHandlerState_Created_get();
  public final static native int kCGWHandlerState_Ready_get();
  public final static native int kCGWHandlerState_Starting_get();
  public final static native int kCGWHandlerState_Running_get();
  public final static native int kCGWHandlerState_Stopping_get();
  public final static native int kCGWHandlerState_Stopped_get();
  public final static native int kCGWHandlerState_Terminated_get();
  /**
   * Struct access follows one pattern: new_ returns an address, delete_ frees it, and each field
   * has a _set/_get pair taking the struct address and its wrapper; u_data's state field is set
   * from both an s_state address and its wrapper.
   */
  public final static native long new_u_data();
  public final static native void delete_u_data(long jarg1);
  public final static native void u_data_state_set(long jarg1, u_data jarg2, long jarg3, s_state jarg4);
  public final static native long u_data_state_get(long jarg1, u_data jarg2);
  public final static native String kGWMessage_StateChange_get();
  public final static native long new_s_state();
  public final static native void delete_s_state(long jarg1);
  public final static native void s_state_previousState_set(long jarg1, s_state jarg2, int jarg3);
  public final static native int s_state_previousState_get(long jarg1, s_state jarg2);
  public final static native void s_state_newState_set(long jarg1, s_state jarg2, int jarg3);
  public final static native int s_state_newState_get(long jarg1, s_state jarg2);
  /**
   * GWCallbackMessageData holds an int errorCode and a u_data, whose getter returns the u_data
   * address as a long.
   */
  public final static native long new_GWCallbackMessageData();
  public final static native void delete_GWCallbackMessageData(long jarg1);
  public final static native void GWCallbackMessageData_errorCode_set(long jarg1, GWCallbackMessageData jarg2, int jarg3);
  public final static native int GWCallbackMessageData_errorCode_get(long jarg1, GWCallbackMessageData jarg2);
  public final static native void GWCallbackMessageData_data_set(long jarg1, GWCallbackMessageData jarg2, long jarg3, u_data jarg4);
  public final static native long GWCallbackMessageData_data_get(long jarg1, GWCallbackMessageData jarg2);
  /**
   * GWRequestResponse fields map to Java types directly except handler and requestContext, which
   * travel as raw long addresses with no wrapper.
   */
  public final static native long new_GWRequestResponse();
  public final static native void delete_GWRequestResponse(long jarg1);
  public final static native void GWRequestResponse_uniqueID_set(long jarg1, GWRequestResponse jarg2, long jarg3);
  public final static native long GWRequestResponse_uniqueID_get(long jarg1, GWRequestResponse jarg2);
  public final static native void GWRequestResponse_status_set(long jarg1, GWRequestResponse jarg2, int jarg3);
  public final static native int GWRequestResponse_status_get(long jarg1, GWRequestResponse jarg2);
  public final static native void GWRequestResponse_statusMessage_set(long jarg1, GWRequestResponse jarg2, String jarg3);
  public final static native String GWRequestResponse_statusMessage_get(long jarg1, GWRequestResponse jarg2);
  public final static native void GWRequestResponse_directiveReq_set(long jarg1, GWRequestResponse jarg2, String jarg3);
  public final static native String GWRequestResponse_directiveReq_get(long jarg1, GWRequestResponse jarg2);
  public final static native void GWRequestResponse_uriReq_set(long jarg1, GWRequestResponse jarg2, String jarg3);
  public final static native String GWRequestResponse_uriReq_get(long jarg1, GWRequestResponse jarg2);
  public final static native void GWRequestResponse_bodyReq_set(long jarg1, GWRequestResponse jarg2, String jarg3);
  public final static native String GWRequestResponse_bodyReq_get(long jarg1, GWRequestResponse jarg2);
  public final static native void GWRequestResponse_resultString_set(long jarg1, GWRequestResponse jarg2, String jarg3);
  public final static native String GWRequestResponse_resultString_get(long jarg1, GWRequestResponse jarg2);
  public final static native void GWRequestResponse_handler_set(long jarg1, GWRequestResponse jarg2, long jarg3);
  public final static native long GWRequestResponse_handler_get(long jarg1, GWRequestResponse jarg2);
  public final static native void GWRequestResponse_requestContext_set(long jarg1, GWRequestResponse jarg2, long jarg3);
  public final static native long GWRequestResponse_requestContext_get(long jarg1, GWRequestResponse jarg2);
  public final static native long CGWProvider_GetUniqueID(long jarg1, CGWProvider jarg2);
  public final static native void CGWProvider_Respond(long jarg1, CGWProvider jarg2, String jarg3, String jarg4, String jarg5, int jarg6, String jarg7, long jarg8);
  public final static native void CGWProvider_ProviderCallback(long jarg1, CGWProvider jarg2, String jarg3, String jarg4, String jarg5, long jarg6);
  /**
   * Each director-capable callback has two entries: the plain one dispatches virtually, so it may
   * come back into a Java override, while the SwigExplicit one calls the native class's own
   * implementation, which is what a Java override needs when it wants the base behaviour without
   * recursing.
   */
  public final static native void CGWProvider_ProviderCallbackSwigExplicitCGWProvider(long jarg1, CGWProvider jarg2, String jarg3, String jarg4, String jarg5, long jarg6);
  public final static native void CGWProvider_Free(long jarg1, CGWProvider jarg2);
  /**
   * director_connect ties a Java object to its native address so upcalls reach it; mem_own says
   * whether Java owns the native memory, and weak_global whether the native side holds only a weak
   * global reference, which lets the Java object be collected.
   */
  public final static native void CGWProvider_director_connect(CGWProvider obj, long cptr, boolean mem_own, boolean weak_global);
  /**
   * change_ownership flips which side owns the native object after construction, depending on
   * take_or_release.
   */
  public final static native void CGWProvider_change_ownership(CGWProvider obj, long cptr, boolean take_or_release);
  /**
   * Two constructor overloads per class: _SWIG_0 takes a handler address and its wrapper, _SWIG_1
   * takes nothing.
   */
  public final static native long new_CGWProvider__SWIG_0(long jarg1, CGWHandler jarg2);
  public final static native long new_CGWProvider__SWIG_1();
  public final static native void delete_CGWProvider(long jarg1);
  public final static native long CGWRequest_GetUniqueID(long jarg1, CGWRequest jarg2);
  public final static native void CGWRequest_RequestCallback(long jarg1, CGWRequest jarg2, long jarg3, GWRequestResponse jarg4);
  public final static native void CGWRequest_RequestCallbackSwigExplicitCGWRequest(long jarg1, CGWRequest jarg2, long jarg3, GWRequestResponse jarg4);
  public final static native void CGWRequest_director_connect(CGWRequest obj, long cptr, boolean mem_own, boolean weak_global);
  public final static native void CGWRequest_change_ownership(CGWRequest obj, long cptr, boolean take_or_release);
  public final static native long new_CGWRequest__SWIG_0(long jarg1, CGWHandler jarg2);
  public final static native long new_CGWRequest__SWIG_1();
  public final static native void delete_CGWRequest(long jarg1);
  public final static native void CGWHandler_RequestGET(long jarg1, CGWHandler jarg2, String jarg3, String jarg4, long jarg5, CGWRequest jarg6);
  public final static native void CGWHandler_RequestPUT(long jarg1, CGWHandler jarg2, String jarg3, String jarg4, long jarg5, CGWRequest jarg6);
  public final static native void CGWHandler_RequestDELETE(long jarg1, CGWHandler jarg2, String jarg3, String jarg4, long jarg5, CGWRequest jarg6);
  public final static native void CGWHandler_RequestPOST(long jarg1, CGWHandler jarg2, String jarg3, String jarg4, long jarg5, CGWRequest jarg6);
  public final static native void CGWHandler_RequestObserve(long jarg1, CGWHandler jarg2, String jarg3);
  public final static native void CGWHandler_SetProperty(long jarg1, CGWHandler jarg2, String jarg3, String jarg4);
  public final static native String CGWHandler_GetProperty(long jarg1, CGWHandler jarg2, String jarg3);
  public final static native int CGWHandler_GetState(long jarg1, CGWHandler jarg2);
  public final static native boolean CGWHandler_PreRegister(long jarg1, CGWHandler jarg2, String jarg3, long jarg4);
  public final static native boolean CGWHandler_Register(long jarg1, CGWHandler jarg2, String jarg3);
  public final static native boolean CGWHandler_RegisterAll(long jarg1, CGWHandler jarg2);
  public final static native int CGWHandler_Init(long jarg1, CGWHandler jarg2);
  public final static native int CGWHandler_Start(long jarg1, CGWHandler jarg2, long jarg3, CGWObserver jarg4);
  public final static native int CGWHandler_Stop(long jarg1, CGWHandler jarg2);
  public final static native void CGWHandler_StartCallback(long jarg1, CGWHandler jarg2, int jarg3);
  public final static native void CGWHandler_StartCallbackSwigExplicitCGWHandler(long jarg1, CGWHandler jarg2, int jarg3);
  public final static native void CGWHandler_StopCallback(long jarg1, CGWHandler jarg2);
  public final static native void CGWHandler_StopCallbackSwigExplicitCGWHandler(long jarg1, CGWHandler jarg2);
  public final static native long CGWHandler_GetGWHandler(long jarg1, CGWHandler jarg2);
  public final static native void CGWHandler_director_connect(CGWHandler obj, long cptr, boolean mem_own, boolean weak_global);
  public final static native void CGWHandler_change_ownership(CGWHandler obj, long cptr, boolean take_or_release);
  public final static native long new_CGWHandler(String jarg1, String jarg2, String jarg3);
  public final static native void delete_CGWHandler(long jarg1);
  public final static native void CGWObserver_ObserveCallback(long jarg1, CGWObserver jarg2, long jarg3, GWRequestResponse jarg4);
  public final static native void CGWObserver_ObserveCallbackSwigExplicitCGWObserver(long jarg1, CGWObserver jarg2, long jarg3, GWRequestResponse jarg4);
  public final static native void CGWObserver_director_connect(CGWObserver obj, long cptr, boolean mem_own, boolean weak_global);
  public final static native void CGWObserver_change_ownership(CGWObserver obj, long cptr, boolean take_or_release);
  public final static native long new_CGWObserver();
  public final static native void delete_CGWObserver(long jarg1);
  public final static native void CGWProviderRequest_ProviderRequestCallback(long jarg1, CGWProviderRequest jarg2, long jarg3, GWRequestResponse jarg4);
  public final static native void CGWProviderRequest_ProviderRequestCallbackSwigExplicitCGWProviderRequest(long jarg1, CGWProviderRequest jarg2, long jarg3, GWRequestResponse jarg4);
  public final static native void CGWProviderRequest_director_connect(CGWProviderRequest obj, long cptr, boolean mem_own, boolean weak_global);
  public final static native void CGWProviderRequest_change_ownership(CGWProviderRequest obj, long cptr, boolean take_or_release);
  public final static native long new_CGWProviderRequest__SWIG_0(long jarg1, CGWProvider jarg2);
  public final static native long new_CGWProviderRequest__SWIG_1();
  public final static native void delete_CGWProviderRequest(long jarg1);
  /**
   * Converts a CGWProviderRequest address into the address of its base class, needed because under
   * C++ inheritance a derived address is not guaranteed to equal the base address.
   */
  public final static native long CGWProviderRequest_SWIGUpcast(long jarg1);

  // Director upcalls invoked from native code
  public static void SwigDirector_CGWRequest_RequestCallback(CGWRequest obj, long jresponse_req) {
    // A zero address becomes null rather than a wrapper around 0; otherwise the wrapper is built
    // with false as its ownership flag, which in the wrapper constructors shown here (s_state,
    // u_data) means delete() only drops the address and never frees native memory.
    obj.RequestCallback((jresponse_req == 0) ? null : new GWRequestResponse(jresponse_req, false));
  }
  public static void SwigDirector_CGWProviderRequest_RequestCallback(CGWProviderRequest obj, long jresponse_req) {
    // Reaches RequestCallback through a CGWProviderRequest object, so this upcall target exists on
    // that type beside its own ProviderRequestCallback below.
    obj.RequestCallback((jresponse_req == 0) ? null : new GWRequestResponse(jresponse_req, false));
  }
  public static void SwigDirector_CGWProviderRequest_ProviderRequestCallback(CGWProviderRequest obj, long jresponse_req) {
    obj.ProviderRequestCallback((jresponse_req == 0) ? null : new GWRequestResponse(jresponse_req, false));
  }
  public static void SwigDirector_CGWProvider_ProviderCallback(CGWProvider obj, String jarg1, String jarg2, String jarg3, long jrequest) {
    // The three strings pass through unchanged, and the request context is wrapped in
    // SWIGTYPE_p_GWRequestContext with the same zero-to-null rule and ownership flag false.
    obj.ProviderCallback(jarg1, jarg2, jarg3, (jrequest == 0) ? null : new SWIGTYPE_p_GWRequestContext(jrequest, false));
  }
  public static void SwigDirector_CGWObserver_ObserveCallback(CGWObserver obj, long jresponse_req) {
    obj.ObserveCallback((jresponse_req == 0) ? null : new GWRequestResponse(jresponse_req, false));
  }
  public static void SwigDirector_CGWHandler_StartCallback(CGWHandler obj, int jhandler_state) {
    // The handler state arrives as a plain int and is passed on without checks.
    obj.StartCallback(jhandler_state);
  }
  public static void SwigDirector_CGWHandler_StopCallback(CGWHandler obj) {
    // StopCallback carries no arguments, so the Java side gets no state here.
    obj.StopCallback();
  }

  private final static native void swig_module_init();
  static {
    // Runs once at class initialization, before any other static member can be used; if no loaded
    // native library provides swig_module_init, the UnsatisfiedLinkError escapes the initializer
    // and later uses of the class fail with NoClassDefFoundError.
    swig_module_init();
  }
}
