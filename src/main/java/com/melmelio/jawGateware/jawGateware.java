/*
 * Exposes a native gateway library to Java as static methods, each of which turns its wrapper
 * arguments into raw native addresses with getCPtr and forwards them, along with plain Strings and
 * numbers, to the matching native method in jawGatewareJNI. The class keeps no state of its own.
 * The handler wrapper returned by awGWCreate is the shared object that most other calls take back,
 * including the calls that create request and provider contexts. Callbacks are passed as native
 * function addresses, not as Java objects, and awGWGetRegisteredFunction is the only method here
 * that returns one.
 */
package com.melmelio.jawGateware;

/**
 * Implementing jawGatewareConstants lets the state, error, mode and property constants be used
 * here and by callers without qualification.
 */
public class jawGateware implements jawGatewareConstants {
  /**
   * A zero address from native code becomes null, so callers must check for null before passing
   * the handler on. The callback's signature takes a GWHandler pointer, a const char pointer and a
   * GWCallbackMessageData pointer.
   */
  public static SWIGTYPE_p_GWHandler awGWCreate(String name, SWIGTYPE_p_f_p_GWHandler_p_q_const__char_p_GWCallbackMessageData__void pMessageCb, String pMode, String config) {
    long cPtr = jawGatewareJNI.awGWCreate(name, SWIGTYPE_p_f_p_GWHandler_p_q_const__char_p_GWCallbackMessageData__void.getCPtr(pMessageCb), pMode, config);
    return (cPtr == 0) ? null : new SWIGTYPE_p_GWHandler(cPtr, false);
  }

  /**
   * Returns the native int status unchanged; the kGWError_ constants it can be compared with are
   * ints as well.
   */
  public static int awGWInit(SWIGTYPE_p_GWHandler gw) {
    return jawGatewareJNI.awGWInit(SWIGTYPE_p_GWHandler.getCPtr(gw));
  }

  public static void awGWSetProperty(SWIGTYPE_p_GWHandler gw, String property, String value) {
    jawGatewareJNI.awGWSetProperty(SWIGTYPE_p_GWHandler.getCPtr(gw), property, value);
  }

  public static String awGWGetProperty(SWIGTYPE_p_GWHandler gw, String property) {
    return jawGatewareJNI.awGWGetProperty(SWIGTYPE_p_GWHandler.getCPtr(gw), property);
  }

  /**
   * statusCb has the same wrapper type that awGWGetRegisteredFunction returns, so a function
   * looked up there can be passed straight in.
   */
  public static boolean awGWPreRegister(SWIGTYPE_p_GWHandler gw, String ipAddress, SWIGTYPE_p_f___void statusCb) {
    return jawGatewareJNI.awGWPreRegister(SWIGTYPE_p_GWHandler.getCPtr(gw), ipAddress, SWIGTYPE_p_f___void.getCPtr(statusCb));
  }

  public static boolean awGWRegisterAll(SWIGTYPE_p_GWHandler gw) {
    return jawGatewareJNI.awGWRegisterAll(SWIGTYPE_p_GWHandler.getCPtr(gw));
  }

  public static boolean awGWRegister(SWIGTYPE_p_GWHandler gw, String uuid) {
    return jawGatewareJNI.awGWRegister(SWIGTYPE_p_GWHandler.getCPtr(gw), uuid);
  }

  /**
   * A zero address, meaning no function was found, is returned as null rather than as a wrapper
   * around address zero.
   */
  public static SWIGTYPE_p_f___void awGWGetRegisteredFunction(SWIGTYPE_p_GWHandler gw, String function) {
    long cPtr = jawGatewareJNI.awGWGetRegisteredFunction(SWIGTYPE_p_GWHandler.getCPtr(gw), function);
    return (cPtr == 0) ? null : new SWIGTYPE_p_f___void(cPtr, false);
  }

  /**
   * userData is forwarded as a bare address and never read on the Java side; the callback's
   * signature takes a GWRequestResponse pointer and a void pointer.
   */
  public static int awGWStart(SWIGTYPE_p_GWHandler gw, SWIGTYPE_p_f_p_GWRequestResponse_p_void__void requestFinalizeCb, SWIGTYPE_p_void userData) {
    return jawGatewareJNI.awGWStart(SWIGTYPE_p_GWHandler.getCPtr(gw), SWIGTYPE_p_f_p_GWRequestResponse_p_void__void.getCPtr(requestFinalizeCb), SWIGTYPE_p_void.getCPtr(userData));
  }

  /**
   * period is a signed Java long, so it cannot express values above Long.MAX_VALUE.
   */
  public static int awGWTimer(SWIGTYPE_p_GWHandler gw, long period, SWIGTYPE_p_f_p_GWHandler__void timerCb) {
    return jawGatewareJNI.awGWTimer(SWIGTYPE_p_GWHandler.getCPtr(gw), period, SWIGTYPE_p_f_p_GWHandler__void.getCPtr(timerCb));
  }

  public static int awGWStop(SWIGTYPE_p_GWHandler gw) {
    return jawGatewareJNI.awGWStop(SWIGTYPE_p_GWHandler.getCPtr(gw));
  }

  public static int awGWDeinit(SWIGTYPE_p_GWHandler handler) {
    return jawGatewareJNI.awGWDeinit(SWIGTYPE_p_GWHandler.getCPtr(handler));
  }

  public static String awGWGetName(SWIGTYPE_p_GWHandler gw) {
    return jawGatewareJNI.awGWGetName(SWIGTYPE_p_GWHandler.getCPtr(gw));
  }

  /**
   * The int result has the same type as the kCGWHandlerState_ constants and is not translated into
   * any Java enum.
   */
  public static int awGWGetState(SWIGTYPE_p_GWHandler gw) {
    return jawGatewareJNI.awGWGetState(SWIGTYPE_p_GWHandler.getCPtr(gw));
  }

  /**
   * Returns null when native code gives address zero; otherwise the wrapper only carries the
   * address.
   */
  public static SWIGTYPE_p_GWRequestContext awGWNewRequestContext(SWIGTYPE_p_GWHandler gw, SWIGTYPE_p_f_p_GWRequestResponse_p_void__void responseCb, SWIGTYPE_p_void userData) {
    long cPtr = jawGatewareJNI.awGWNewRequestContext(SWIGTYPE_p_GWHandler.getCPtr(gw), SWIGTYPE_p_f_p_GWRequestResponse_p_void__void.getCPtr(responseCb), SWIGTYPE_p_void.getCPtr(userData));
    return (cPtr == 0) ? null : new SWIGTYPE_p_GWRequestContext(cPtr, false);
  }

  /**
   * Creates the new context from an existing context rather than from a handler.
   */
  public static SWIGTYPE_p_GWRequestContext awGWNewRequestContextForProvider(SWIGTYPE_p_GWRequestContext ctx, SWIGTYPE_p_f_p_GWRequestResponse_p_void__void responseCb, SWIGTYPE_p_void userData) {
    long cPtr = jawGatewareJNI.awGWNewRequestContextForProvider(SWIGTYPE_p_GWRequestContext.getCPtr(ctx), SWIGTYPE_p_f_p_GWRequestResponse_p_void__void.getCPtr(responseCb), SWIGTYPE_p_void.getCPtr(userData));
    return (cPtr == 0) ? null : new SWIGTYPE_p_GWRequestContext(cPtr, false);
  }

  public static int awGWFreeRequestContext(SWIGTYPE_p_GWRequestContext ctx) {
    return jawGatewareJNI.awGWFreeRequestContext(SWIGTYPE_p_GWRequestContext.getCPtr(ctx));
  }

  /**
   * Returns nothing, so this call leaves the passed context as its only link to any result; the
   * same shape holds for POST, PUT, DELETE and UPDATE.
   */
  public static void awGWRequestGET(SWIGTYPE_p_GWHandler handler, String ip, String path, SWIGTYPE_p_GWRequestContext context) {
    jawGatewareJNI.awGWRequestGET(SWIGTYPE_p_GWHandler.getCPtr(handler), ip, path, SWIGTYPE_p_GWRequestContext.getCPtr(context));
  }

  public static void awGWRequestPOST(SWIGTYPE_p_GWHandler handler, String ip, String path, SWIGTYPE_p_GWRequestContext context) {
    jawGatewareJNI.awGWRequestPOST(SWIGTYPE_p_GWHandler.getCPtr(handler), ip, path, SWIGTYPE_p_GWRequestContext.getCPtr(context));
  }

  public static void awGWRequestPUT(SWIGTYPE_p_GWHandler handler, String ip, String path, SWIGTYPE_p_GWRequestContext context) {
    jawGatewareJNI.awGWRequestPUT(SWIGTYPE_p_GWHandler.getCPtr(handler), ip, path, SWIGTYPE_p_GWRequestContext.getCPtr(context));
  }

  public static void awGWRequestDELETE(SWIGTYPE_p_GWHandler handler, String ip, String path, SWIGTYPE_p_GWRequestContext context) {
    jawGatewareJNI.awGWRequestDELETE(SWIGTYPE_p_GWHandler.getCPtr(handler), ip, path, SWIGTYPE_p_GWRequestContext.getCPtr(context));
  }

  /**
   * The response object is passed as well as its address, and a JNI argument stays reachable until
   * the native call returns, so the object cannot be collected while native code uses its memory.
   */
  public static void awGWFreeResponse(GWRequestResponse response) {
    jawGatewareJNI.awGWFreeResponse(GWRequestResponse.getCPtr(response), response);
  }

  public static void awGWStartObserve(SWIGTYPE_p_GWHandler gw, String path) {
    jawGatewareJNI.awGWStartObserve(SWIGTYPE_p_GWHandler.getCPtr(gw), path);
  }

  public static void awGWStopObserve(SWIGTYPE_p_GWHandler gw, String path) {
    jawGatewareJNI.awGWStopObserve(SWIGTYPE_p_GWHandler.getCPtr(gw), path);
  }

  /**
   * The request callback's signature takes a void pointer, three const char pointers and a
   * GWRequestContext pointer.
   */
  public static SWIGTYPE_p_GWRequestContext awGWNewProviderContext(SWIGTYPE_p_GWHandler handler, SWIGTYPE_p_f_p_void_p_q_const__char_p_q_const__char_p_q_const__char_p_GWRequestContext__void requestCb, SWIGTYPE_p_void userData) {
    long cPtr = jawGatewareJNI.awGWNewProviderContext(SWIGTYPE_p_GWHandler.getCPtr(handler), SWIGTYPE_p_f_p_void_p_q_const__char_p_q_const__char_p_q_const__char_p_GWRequestContext__void.getCPtr(requestCb), SWIGTYPE_p_void.getCPtr(userData));
    return (cPtr == 0) ? null : new SWIGTYPE_p_GWRequestContext(cPtr, false);
  }

  public static int awGWFreeProviderContext(SWIGTYPE_p_GWRequestContext context) {
    return jawGatewareJNI.awGWFreeProviderContext(SWIGTYPE_p_GWRequestContext.getCPtr(context));
  }

  /**
   * Takes no handler; the context alone ties the reply to its request.
   */
  public static void awGWProviderResponse(String path, String replyEP, String fingerprint, SWIGTYPE_p_GWRequestContext context, int status, String body) {
    jawGatewareJNI.awGWProviderResponse(path, replyEP, fingerprint, SWIGTYPE_p_GWRequestContext.getCPtr(context), status, body);
  }

  public static void awGWRequestUPDATE(SWIGTYPE_p_GWHandler handler, String ip, String path, SWIGTYPE_p_GWRequestContext context) {
    jawGatewareJNI.awGWRequestUPDATE(SWIGTYPE_p_GWHandler.getCPtr(handler), ip, path, SWIGTYPE_p_GWRequestContext.getCPtr(context));
  }

  /**
   * Returns an int rather than a boolean, so any test on it must compare against a number.
   */
  public static int awGWSamePath(String path, String otherPath) {
    return jawGatewareJNI.awGWSamePath(path, otherPath);
  }

  /**
   * Like awGWFreeResponse, passes the response object alongside its address so it stays reachable
   * during the native call.
   */
  public static int awGWMatchPathAndAction(GWRequestResponse responseMessage, String path, String action) {
    return jawGatewareJNI.awGWMatchPathAndAction(GWRequestResponse.getCPtr(responseMessage), responseMessage, path, action);
  }

  public static int awGWMatchAction(GWRequestResponse responseMessage, String action) {
    return jawGatewareJNI.awGWMatchAction(GWRequestResponse.getCPtr(responseMessage), responseMessage, action);
  }

  /**
   * buffer is a raw address whose memory Java does not manage; bufferSize is a signed long.
   */
  public static long awGWRegisterBuffer(SWIGTYPE_p_GWHandler gw, SWIGTYPE_p_void buffer, long bufferSize, SWIGTYPE_p_f_p_void_unsigned_long__void cb) {
    return jawGatewareJNI.awGWRegisterBuffer(SWIGTYPE_p_GWHandler.getCPtr(gw), SWIGTYPE_p_void.getCPtr(buffer), bufferSize, SWIGTYPE_p_f_p_void_unsigned_long__void.getCPtr(cb));
  }

  /**
   * assignedBufferLen is passed as an address rather than a value, so native code gets the
   * location of the length, not a copy; a zero result becomes null.
   */
  public static SWIGTYPE_p_void awGWTakeBuffer(SWIGTYPE_p_GWHandler gw, long requestedBufferLen, SWIGTYPE_p_unsigned_long assignedBufferLen) {
    long cPtr = jawGatewareJNI.awGWTakeBuffer(SWIGTYPE_p_GWHandler.getCPtr(gw), requestedBufferLen, SWIGTYPE_p_unsigned_long.getCPtr(assignedBufferLen));
    return (cPtr == 0) ? null : new SWIGTYPE_p_void(cPtr, false);
  }

  public static void awGWReleaseBuffer(SWIGTYPE_p_GWHandler gw, long usedBufferLen) {
    jawGatewareJNI.awGWReleaseBuffer(SWIGTYPE_p_GWHandler.getCPtr(gw), usedBufferLen);
  }

  /**
   * Unlike awGWPreRegister, takes only the handler, with no address or status callback.
   */
  public static boolean GWPreRegister(SWIGTYPE_p_GWHandler gw) {
    return jawGatewareJNI.GWPreRegister(SWIGTYPE_p_GWHandler.getCPtr(gw));
  }

}
