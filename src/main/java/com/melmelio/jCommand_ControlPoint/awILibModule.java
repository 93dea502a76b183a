/*
 * Wraps a native module object behind a Java handle: each method passes the stored native address,
 * plus the Java object itself, to a static native function in jCommand_ControlPointJNI and wraps
 * any address that comes back. Every wrapper this class builds, including those from Register, is
 * created with ownership false, so the Java side never frees those native objects. A typical flow
 * registers a module with a command handler, adds named async servers, connector sets or UDP sets,
 * and then calls Connect, Connect2, Bind, BindMulticast or BindBroadcast with an instance name.
 * Each of those returns a command-cooker wrapper, or null when the native result is 0. Overloads
 * with fewer arguments call distinct native entry points, so omitted trailing arguments are
 * settled on the native side.
 */
package com.melmelio.jCommand_ControlPoint;

public class awILibModule extends awCommandHandlerModule {
  /**
   * Native address typed as this class. The base class keeps a separate, upcast copy, so calls
   * here use the address the native functions for this type expect.
   */
  private long swigCPtr;

  /**
   * Upcasts first so the base class stores an address valid for its own type, then keeps the
   * original here; cMemoryOwn goes to the base, which holds the ownership flag.
   */
  protected awILibModule(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awILibModule_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Lets JNI calls accept null: a null wrapper becomes address 0 instead of throwing, so the
   * native side sees a null pointer.
   */
  protected static long getCPtr(awILibModule obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized so two threads cannot both act on a nonzero address. Zeroes this class's address
   * before running the base delete; after that, every instance method here hands 0 to the native
   * functions.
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
   * Returns a non-owning wrapper, or null when the native call returns 0. Both the handler's
   * address and the handler object are passed, which keeps the handler reachable for the length of
   * the call. The shorter overloads below drop __Instance, then __Type, then __Properties, and
   * each reaches its own native entry point.
   */
  public static awILibModule Register(awCommandHandler __Handler, SWIGTYPE_p_awPropertyList_t __Properties, String __Type, String __Instance) {
    long cPtr = jCommand_ControlPointJNI.awILibModule_Register__SWIG_0(awCommandHandler.getCPtr(__Handler), __Handler, SWIGTYPE_p_awPropertyList_t.getCPtr(__Properties), __Type, __Instance);
    return (cPtr == 0) ? null : new awILibModule(cPtr, false);
  }

  public static awILibModule Register(awCommandHandler __Handler, SWIGTYPE_p_awPropertyList_t __Properties, String __Type) {
    long cPtr = jCommand_ControlPointJNI.awILibModule_Register__SWIG_1(awCommandHandler.getCPtr(__Handler), __Handler, SWIGTYPE_p_awPropertyList_t.getCPtr(__Properties), __Type);
    return (cPtr == 0) ? null : new awILibModule(cPtr, false);
  }

  public static awILibModule Register(awCommandHandler __Handler, SWIGTYPE_p_awPropertyList_t __Properties) {
    long cPtr = jCommand_ControlPointJNI.awILibModule_Register__SWIG_2(awCommandHandler.getCPtr(__Handler), __Handler, SWIGTYPE_p_awPropertyList_t.getCPtr(__Properties));
    return (cPtr == 0) ? null : new awILibModule(cPtr, false);
  }

  public static awILibModule Register(awCommandHandler __Handler) {
    long cPtr = jCommand_ControlPointJNI.awILibModule_Register__SWIG_3(awCommandHandler.getCPtr(__Handler), __Handler);
    return (cPtr == 0) ? null : new awILibModule(cPtr, false);
  }

  /**
   * Returns a non-owning handle to the native chain object, or null when the native side returns
   * 0.
   */
  public SWIGTYPE_p_ILibBaseChain_t GetILibChain() {
    long cPtr = jCommand_ControlPointJNI.awILibModule_GetILibChain(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_ILibBaseChain_t(cPtr, false);
  }

  /**
   * The returned wrapper is built with ownership false, so deleting it never frees the native
   * server; a 0 result becomes null.
   */
  public awILibModuleAsyncServerSocket AddAsyncServer(String __Type, String __Instance) {
    long cPtr = jCommand_ControlPointJNI.awILibModule_AddAsyncServer__SWIG_0(swigCPtr, this, __Type, __Instance);
    return (cPtr == 0) ? null : new awILibModuleAsyncServerSocket(cPtr, false);
  }

  /**
   * Same as above but without a type string, reaching a separate native entry point.
   */
  public awILibModuleAsyncServerSocket AddAsyncServer(String __Instance) {
    long cPtr = jCommand_ControlPointJNI.awILibModule_AddAsyncServer__SWIG_1(swigCPtr, this, __Instance);
    return (cPtr == 0) ? null : new awILibModuleAsyncServerSocket(cPtr, false);
  }

  /**
   * Looks a server up by instance name; null when the native lookup returns 0.
   */
  public awILibModuleAsyncServerSocket GetAsyncServer(String __Instance) {
    long cPtr = jCommand_ControlPointJNI.awILibModule_GetAsyncServer(swigCPtr, this, __Instance);
    return (cPtr == 0) ? null : new awILibModuleAsyncServerSocket(cPtr, false);
  }

  /**
   * Returns nothing, so no failure is visible from Java at this call. The two-argument overload
   * below omits the connector subtype.
   */
  public void AddAsyncConnectorSet(String __Instance, long numThreads, String __ConnectorSubType) {
    jCommand_ControlPointJNI.awILibModule_AddAsyncConnectorSet__SWIG_0(swigCPtr, this, __Instance, numThreads, __ConnectorSubType);
  }

  public void AddAsyncConnectorSet(String __Instance, long numThreads) {
    jCommand_ControlPointJNI.awILibModule_AddAsyncConnectorSet__SWIG_1(swigCPtr, this, __Instance, numThreads);
  }

  /**
   * The set comes back wrapped as an async socket type, non-owning, or null on 0.
   */
  public awILibModuleAsyncSocket GetAsyncConnectorSet(String __Instance) {
    long cPtr = jCommand_ControlPointJNI.awILibModule_GetAsyncConnectorSet(swigCPtr, this, __Instance);
    return (cPtr == 0) ? null : new awILibModuleAsyncSocket(cPtr, false);
  }

  /**
   * Like AddAsyncConnectorSet, this returns nothing to Java.
   */
  public void AddUDPSet(String __Instance, long numThreads) {
    jCommand_ControlPointJNI.awILibModule_AddUDPSet(swigCPtr, this, __Instance, numThreads);
  }

  /**
   * __Callback_opt may be null, since getCPtr maps null to address 0; the same holds for __cinfo.
   * The returned cooker wrapper is non-owning, and null when the native result is 0.
   */
  public awCommandCooker Connect(String __ConnectorInstance, awILibAsyncConnectInfo __cinfo, awCommand __Callback_opt) {
    long cPtr = jCommand_ControlPointJNI.awILibModule_Connect__SWIG_0(swigCPtr, this, __ConnectorInstance, awILibAsyncConnectInfo.getCPtr(__cinfo), __cinfo, awCommand.getCPtr(__Callback_opt), __Callback_opt);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker Connect(String __ConnectorInstance, awILibAsyncConnectInfo __cinfo) {
    long cPtr = jCommand_ControlPointJNI.awILibModule_Connect__SWIG_1(swigCPtr, this, __ConnectorInstance, awILibAsyncConnectInfo.getCPtr(__cinfo), __cinfo);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * Takes destination and options as separate arguments instead of a connect-info object. The
   * overloads below drop trailing arguments one at a time: __Callback_opt, Transport,
   * localAddress, then localPort. The shortest overload keeps only the instance, the destination
   * address and the port. Ports are Java long values passed through unchanged.
   */
  public awCommandCooker Connect2(String __ConnectorInstance, SWIGTYPE_p_awIPAddress_t destAddress, long destPort, long localPort, SWIGTYPE_p_awIPAddress_t localAddress, int Transport, awCommand __Callback_opt) {
    long cPtr = jCommand_ControlPointJNI.awILibModule_Connect2__SWIG_0(swigCPtr, this, __ConnectorInstance, SWIGTYPE_p_awIPAddress_t.getCPtr(destAddress), destPort, localPort, SWIGTYPE_p_awIPAddress_t.getCPtr(localAddress), Transport, awCommand.getCPtr(__Callback_opt), __Callback_opt);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker Connect2(String __ConnectorInstance, SWIGTYPE_p_awIPAddress_t destAddress, long destPort, long localPort, SWIGTYPE_p_awIPAddress_t localAddress, int Transport) {
    long cPtr = jCommand_ControlPointJNI.awILibModule_Connect2__SWIG_1(swigCPtr, this, __ConnectorInstance, SWIGTYPE_p_awIPAddress_t.getCPtr(destAddress), destPort, localPort, SWIGTYPE_p_awIPAddress_t.getCPtr(localAddress), Transport);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker Connect2(String __ConnectorInstance, SWIGTYPE_p_awIPAddress_t destAddress, long destPort, long localPort, SWIGTYPE_p_awIPAddress_t localAddress) {
    long cPtr = jCommand_ControlPointJNI.awILibModule_Connect2__SWIG_2(swigCPtr, this, __ConnectorInstance, SWIGTYPE_p_awIPAddress_t.getCPtr(destAddress), destPort, localPort, SWIGTYPE_p_awIPAddress_t.getCPtr(localAddress));
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker Connect2(String __ConnectorInstance, SWIGTYPE_p_awIPAddress_t destAddress, long destPort, long localPort) {
    long cPtr = jCommand_ControlPointJNI.awILibModule_Connect2__SWIG_3(swigCPtr, this, __ConnectorInstance, SWIGTYPE_p_awIPAddress_t.getCPtr(destAddress), destPort, localPort);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker Connect2(String __ConnectorInstance, SWIGTYPE_p_awIPAddress_t destAddress, long destPort) {
    long cPtr = jCommand_ControlPointJNI.awILibModule_Connect2__SWIG_4(swigCPtr, this, __ConnectorInstance, SWIGTYPE_p_awIPAddress_t.getCPtr(destAddress), destPort);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * The overloads below drop, in turn, __Callback_opt, user, __AddressReuse, bindPort and
   * bindAddr. For example, Bind("x") with only an instance name reaches the sixth native entry
   * point, and every other value is left to that entry point.
   */
  public awCommandCooker Bind(String __UDPInstance, SWIGTYPE_p_awIPAddress_t bindAddr, long bindPort, boolean __AddressReuse, long user, awCommand __Callback_opt) {
    long cPtr = jCommand_ControlPointJNI.awILibModule_Bind__SWIG_0(swigCPtr, this, __UDPInstance, SWIGTYPE_p_awIPAddress_t.getCPtr(bindAddr), bindPort, __AddressReuse, user, awCommand.getCPtr(__Callback_opt), __Callback_opt);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker Bind(String __UDPInstance, SWIGTYPE_p_awIPAddress_t bindAddr, long bindPort, boolean __AddressReuse, long user) {
    long cPtr = jCommand_ControlPointJNI.awILibModule_Bind__SWIG_1(swigCPtr, this, __UDPInstance, SWIGTYPE_p_awIPAddress_t.getCPtr(bindAddr), bindPort, __AddressReuse, user);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker Bind(String __UDPInstance, SWIGTYPE_p_awIPAddress_t bindAddr, long bindPort, boolean __AddressReuse) {
    long cPtr = jCommand_ControlPointJNI.awILibModule_Bind__SWIG_2(swigCPtr, this, __UDPInstance, SWIGTYPE_p_awIPAddress_t.getCPtr(bindAddr), bindPort, __AddressReuse);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker Bind(String __UDPInstance, SWIGTYPE_p_awIPAddress_t bindAddr, long bindPort) {
    long cPtr = jCommand_ControlPointJNI.awILibModule_Bind__SWIG_3(swigCPtr, this, __UDPInstance, SWIGTYPE_p_awIPAddress_t.getCPtr(bindAddr), bindPort);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker Bind(String __UDPInstance, SWIGTYPE_p_awIPAddress_t bindAddr) {
    long cPtr = jCommand_ControlPointJNI.awILibModule_Bind__SWIG_4(swigCPtr, this, __UDPInstance, SWIGTYPE_p_awIPAddress_t.getCPtr(bindAddr));
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker Bind(String __UDPInstance) {
    long cPtr = jCommand_ControlPointJNI.awILibModule_Bind__SWIG_5(swigCPtr, this, __UDPInstance);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * The port is a Java short, which is signed, so ports above 32767 must be cast. For example,
   * 50000 becomes (short) 50000 == -15536 and is passed as that value. Unlike Bind, no address
   * argument is taken.
   */
  public awCommandCooker BindMulticast(String __UDPInstance, short multicastBindPort, boolean enableLoopback, long user, awCommand __Callback_opt) {
    long cPtr = jCommand_ControlPointJNI.awILibModule_BindMulticast__SWIG_0(swigCPtr, this, __UDPInstance, multicastBindPort, enableLoopback, user, awCommand.getCPtr(__Callback_opt), __Callback_opt);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker BindMulticast(String __UDPInstance, short multicastBindPort, boolean enableLoopback, long user) {
    long cPtr = jCommand_ControlPointJNI.awILibModule_BindMulticast__SWIG_1(swigCPtr, this, __UDPInstance, multicastBindPort, enableLoopback, user);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker BindMulticast(String __UDPInstance, short multicastBindPort, boolean enableLoopback) {
    long cPtr = jCommand_ControlPointJNI.awILibModule_BindMulticast__SWIG_2(swigCPtr, this, __UDPInstance, multicastBindPort, enableLoopback);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker BindMulticast(String __UDPInstance, short multicastBindPort) {
    long cPtr = jCommand_ControlPointJNI.awILibModule_BindMulticast__SWIG_3(swigCPtr, this, __UDPInstance, multicastBindPort);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * Like Bind but without an address argument. The overloads below drop __Callback_opt, user,
   * __AddressReuse and bindPort, in that order.
   */
  public awCommandCooker BindBroadcast(String __UDPInstance, long bindPort, boolean __AddressReuse, long user, awCommand __Callback_opt) {
    long cPtr = jCommand_ControlPointJNI.awILibModule_BindBroadcast__SWIG_0(swigCPtr, this, __UDPInstance, bindPort, __AddressReuse, user, awCommand.getCPtr(__Callback_opt), __Callback_opt);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker BindBroadcast(String __UDPInstance, long bindPort, boolean __AddressReuse, long user) {
    long cPtr = jCommand_ControlPointJNI.awILibModule_BindBroadcast__SWIG_1(swigCPtr, this, __UDPInstance, bindPort, __AddressReuse, user);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker BindBroadcast(String __UDPInstance, long bindPort, boolean __AddressReuse) {
    long cPtr = jCommand_ControlPointJNI.awILibModule_BindBroadcast__SWIG_2(swigCPtr, this, __UDPInstance, bindPort, __AddressReuse);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker BindBroadcast(String __UDPInstance, long bindPort) {
    long cPtr = jCommand_ControlPointJNI.awILibModule_BindBroadcast__SWIG_3(swigCPtr, this, __UDPInstance, bindPort);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker BindBroadcast(String __UDPInstance) {
    long cPtr = jCommand_ControlPointJNI.awILibModule_BindBroadcast__SWIG_4(swigCPtr, this, __UDPInstance);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * BackgroundMode is passed through as a plain number. Returns a non-owning cooker, or null when
   * the native result is 0.
   */
  public awCommandCooker SetBackgroundMode(long BackgroundMode, awCommand __Callback) {
    long cPtr = jCommand_ControlPointJNI.awILibModule_SetBackgroundMode__SWIG_0(swigCPtr, this, BackgroundMode, awCommand.getCPtr(__Callback), __Callback);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker SetBackgroundMode(long BackgroundMode) {
    long cPtr = jCommand_ControlPointJNI.awILibModule_SetBackgroundMode__SWIG_1(swigCPtr, this, BackgroundMode);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * The value comes straight from native code; as a primitive it has no null case to check.
   */
  public long GetServerPortNumber(String __Instance) {
    return jCommand_ControlPointJNI.awILibModule_GetServerPortNumber(swigCPtr, this, __Instance);
  }

  /**
   * Static, so it reads a native global without needing a module. The value is wrapped non-owning,
   * so Java never frees it.
   */
  public static awModuleInternalInfo getSILibModuleInternalInfo() {
    long cPtr = jCommand_ControlPointJNI.awILibModule_sILibModuleInternalInfo_get();
    return (cPtr == 0) ? null : new awModuleInternalInfo(cPtr, false);
  }

  /**
   * Only the socket's address is passed, not the socket wrapper, so this call holds no reference
   * that keeps that wrapper reachable. A null __Socket becomes 0.
   */
  public awILibModuleAsyncSession NewAsyncServerSession(String __SessionName, SWIGTYPE_p_ILibAsyncSocket_Module __Socket) {
    long cPtr = jCommand_ControlPointJNI.awILibModule_NewAsyncServerSession(swigCPtr, this, __SessionName, SWIGTYPE_p_ILibAsyncSocket_Module.getCPtr(__Socket));
    return (cPtr == 0) ? null : new awILibModuleAsyncSession(cPtr, false);
  }

  /**
   * __Command_opt may be null and then becomes address 0. Unlike __Socket, the command object is
   * passed along with its address.
   */
  public awILibModuleAsyncSession NewAsyncSession(String __SessionName, SWIGTYPE_p_ILibAsyncSocket_Module __Socket, awILibAsyncConnectCommand __Command_opt) {
    long cPtr = jCommand_ControlPointJNI.awILibModule_NewAsyncSession(swigCPtr, this, __SessionName, SWIGTYPE_p_ILibAsyncSocket_Module.getCPtr(__Socket), awILibAsyncConnectCommand.getCPtr(__Command_opt), __Command_opt);
    return (cPtr == 0) ? null : new awILibModuleAsyncSession(cPtr, false);
  }

  /**
   * The UDP counterpart of NewAsyncSession, with the same argument handling; it returns a UDP
   * session wrapper or null.
   */
  public awILibModuleUDPSession NewUDPSession(String __SessionName, SWIGTYPE_p_ILibUDP_Module __Socket, awILibUDPSocketBindCommand __Command_opt) {
    long cPtr = jCommand_ControlPointJNI.awILibModule_NewUDPSession(swigCPtr, this, __SessionName, SWIGTYPE_p_ILibUDP_Module.getCPtr(__Socket), awILibUDPSocketBindCommand.getCPtr(__Command_opt), __Command_opt);
    return (cPtr == 0) ? null : new awILibModuleUDPSession(cPtr, false);
  }

}
