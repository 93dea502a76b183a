/*
 * Exposes a flat set of static Java entry points over a native library. Each one turns its typed
 * handle arguments into raw long addresses with the matching getCPtr call, then forwards them,
 * along with any strings, numbers or BigIntegers, to the same-named method of
 * jCommand_ControlPointJNI and returns that result. Pointer results follow one rule: an address of
 * zero becomes null, and any other address is wrapped in a new handle object built with false as
 * its second argument. The awError and ConvertDateGetResult returns are instead built with true
 * and are not checked for zero. The class keeps no state of its own and fetches every value, the
 * constant getters included, from native code on each call, so the order in which objects are
 * created, filled, iterated and deleted is whatever the native side requires.
 */
package com.melmelio.jCommand_ControlPoint;

import java.math.BigInteger;
import java.util.UUID;

/**
 * Holds only static methods. Implementing jCommand_ControlPointConstants lets callers reach those
 * constants through this class name as well.
 */
public class jCommand_ControlPoint implements jCommand_ControlPointConstants {
  /**
   * A zero address from the native call becomes null, so callers must test the result before
   * passing it on. A nonzero address such as 4096 becomes a new handle holding 4096.
   */
  public static SWIGTYPE_p_awPropertyList_t awPropertyList_New() {
    long cPtr = jCommand_ControlPointJNI.awPropertyList_New();
    return (cPtr == 0) ? null : new SWIGTYPE_p_awPropertyList_t(cPtr, false);
  }

  /**
   * Only the address read by getCPtr is forwarded. Nothing in this method resets list, so any
   * later use of the same handle still passes the old address to native code.
   */
  public static void awPropertyList_Delete(SWIGTYPE_p_awPropertyList_t list) {
    jCommand_ControlPointJNI.awPropertyList_Delete(SWIGTYPE_p_awPropertyList_t.getCPtr(list));
  }

  /**
   * The copy comes back as a separate handle object. A zero address from native code maps to null,
   * so a failed duplicate shows up as null rather than as an exception.
   */
  public static SWIGTYPE_p_awPropertyList_t awPropertyList_Duplicate(SWIGTYPE_p_awPropertyList_t list) {
    long cPtr = jCommand_ControlPointJNI.awPropertyList_Duplicate(SWIGTYPE_p_awPropertyList_t.getCPtr(list));
    return (cPtr == 0) ? null : new SWIGTYPE_p_awPropertyList_t(cPtr, false);
  }

  /**
   * Forwards the same kind of address as awPropertyList_Delete; the two differ only in which
   * native routine receives it.
   */
  public static void awPropertyList_Empty(SWIGTYPE_p_awPropertyList_t list) {
    jCommand_ControlPointJNI.awPropertyList_Empty(SWIGTYPE_p_awPropertyList_t.getCPtr(list));
  }

  /**
   * The key is passed as is. Java makes no check for a null or empty key before the native call.
   */
  public static void awPropertyList_UnSet(SWIGTYPE_p_awPropertyList_t list, String key) {
    jCommand_ControlPointJNI.awPropertyList_UnSet(SWIGTYPE_p_awPropertyList_t.getCPtr(list), key);
  }

  /**
   * Returned as a long because a Java int stops at 2147483647. An unsigned 32-bit value such as
   * 4294967295 can only be held without wrapping to a negative number in a long.
   */
  public static long awPropertyList_Get_uint32(SWIGTYPE_p_awPropertyList_t list, String key) {
    return jCommand_ControlPointJNI.awPropertyList_Get_uint32(SWIGTYPE_p_awPropertyList_t.getCPtr(list), key);
  }

  /**
   * Returned as a BigInteger because a Java long tops out at 9223372036854775807. A value such as
   * 18446744073709551615 can only be represented this way.
   */
  public static BigInteger awPropertyList_Get_uint64(SWIGTYPE_p_awPropertyList_t list, String key) {
    return jCommand_ControlPointJNI.awPropertyList_Get_uint64(SWIGTYPE_p_awPropertyList_t.getCPtr(list), key);
  }

  /**
   * Any zero address from the native call surfaces as null, so a null result does not by itself
   * say why no pointer came back.
   */
  public static SWIGTYPE_p_void awPropertyList_Get_voidPtr(SWIGTYPE_p_awPropertyList_t list, String key) {
    long cPtr = jCommand_ControlPointJNI.awPropertyList_Get_voidPtr(SWIGTYPE_p_awPropertyList_t.getCPtr(list), key);
    return (cPtr == 0) ? null : new SWIGTYPE_p_void(cPtr, false);
  }

  /**
   * The double comes straight from the native call, with no conversion or default applied in Java.
   */
  public static double awPropertyList_Get_double(SWIGTYPE_p_awPropertyList_t list, String key) {
    return jCommand_ControlPointJNI.awPropertyList_Get_double(SWIGTYPE_p_awPropertyList_t.getCPtr(list), key);
  }

  /**
   * Wide strings are not converted to java.lang.String here; the result is an opaque handle.
   * awPropertyList_Get_charPtr, by contrast, returns a String directly.
   */
  public static SWIGTYPE_p_wchar_t awPropertyList_Get_wcharPtr(SWIGTYPE_p_awPropertyList_t list, String key) {
    long cPtr = jCommand_ControlPointJNI.awPropertyList_Get_wcharPtr(SWIGTYPE_p_awPropertyList_t.getCPtr(list), key);
    return (cPtr == 0) ? null : new SWIGTYPE_p_wchar_t(cPtr, false);
  }

  /**
   * The conversion to String happens inside the JNI layer; this method only forwards the list
   * address and the key.
   */
  public static String awPropertyList_Get_charPtr(SWIGTYPE_p_awPropertyList_t list, String key) {
    return jCommand_ControlPointJNI.awPropertyList_Get_charPtr(SWIGTYPE_p_awPropertyList_t.getCPtr(list), key);
  }

  /**
   * The packed data comes back as an opaque handle. It can be read through the awPackedDataJava_
   * getters further down.
   */
  public static SWIGTYPE_p_awPackedData awPropertyList_Get_packedData(SWIGTYPE_p_awPropertyList_t list, String key) {
    long cPtr = jCommand_ControlPointJNI.awPropertyList_Get_packedData(SWIGTYPE_p_awPropertyList_t.getCPtr(list), key);
    return (cPtr == 0) ? null : new SWIGTYPE_p_awPackedData(cPtr, false);
  }

  /**
   * The result has the same handle type that the awDLNAProtocolInfo_ methods accept, so it can be
   * queried directly, with a null check first.
   */
  public static SWIGTYPE_p_awDLNAProtocolInfo_t awPropertyList_Get_DLNAProtocolInfo(SWIGTYPE_p_awPropertyList_t list, String key) {
    long cPtr = jCommand_ControlPointJNI.awPropertyList_Get_DLNAProtocolInfo(SWIGTYPE_p_awPropertyList_t.getCPtr(list), key);
    return (cPtr == 0) ? null : new SWIGTYPE_p_awDLNAProtocolInfo_t(cPtr, false);
  }

  /**
   * Nested lists come back as the same handle type as the outer list. The result can be fed into
   * any awPropertyList_ method, including another Get_propertyList call to reach deeper levels.
   */
  public static SWIGTYPE_p_awPropertyList_t awPropertyList_Get_propertyList(SWIGTYPE_p_awPropertyList_t list, String key) {
    long cPtr = jCommand_ControlPointJNI.awPropertyList_Get_propertyList(SWIGTYPE_p_awPropertyList_t.getCPtr(list), key);
    return (cPtr == 0) ? null : new SWIGTYPE_p_awPropertyList_t(cPtr, false);
  }

  /**
   * defVal is forwarded unchanged together with index. This method does not substitute defVal
   * itself, so any fallback value is chosen in native code.
   */
  public static long awPropertyList_GetAt_uint32(SWIGTYPE_p_awPropertyList_t list, String key, long index, long defVal) {
    return jCommand_ControlPointJNI.awPropertyList_GetAt_uint32(SWIGTYPE_p_awPropertyList_t.getCPtr(list), key, index, defVal);
  }

  /**
   * Both index, a long as in every GetAt variant, and the BigInteger default are forwarded without
   * range or sign checks.
   */
  public static BigInteger awPropertyList_GetAt_uint64(SWIGTYPE_p_awPropertyList_t list, String key, long index, BigInteger defVal) {
    return jCommand_ControlPointJNI.awPropertyList_GetAt_uint64(SWIGTYPE_p_awPropertyList_t.getCPtr(list), key, index, defVal);
  }

  /**
   * Each nonzero result is wrapped in a new object. Even if native code returns the address of
   * defVal, the result is a different Java object, so == against defVal is false.
   */
  public static SWIGTYPE_p_void awPropertyList_GetAt_voidPtr(SWIGTYPE_p_awPropertyList_t list, String key, long index, SWIGTYPE_p_void defVal) {
    long cPtr = jCommand_ControlPointJNI.awPropertyList_GetAt_voidPtr(SWIGTYPE_p_awPropertyList_t.getCPtr(list), key, index, SWIGTYPE_p_void.getCPtr(defVal));
    return (cPtr == 0) ? null : new SWIGTYPE_p_void(cPtr, false);
  }

  /**
   * Like the other scalar GetAt methods, this passes the default down and returns the native
   * double untouched.
   */
  public static double awPropertyList_GetAt_double(SWIGTYPE_p_awPropertyList_t list, String key, long index, double defVal) {
    return jCommand_ControlPointJNI.awPropertyList_GetAt_double(SWIGTYPE_p_awPropertyList_t.getCPtr(list), key, index, defVal);
  }

  /**
   * Any nonzero result, including one equal to the address of defVal, becomes a fresh wrapper.
   * Compare addresses, not Java references.
   */
  public static SWIGTYPE_p_wchar_t awPropertyList_GetAt_wcharPtr(SWIGTYPE_p_awPropertyList_t list, String key, long index, SWIGTYPE_p_wchar_t defVal) {
    long cPtr = jCommand_ControlPointJNI.awPropertyList_GetAt_wcharPtr(SWIGTYPE_p_awPropertyList_t.getCPtr(list), key, index, SWIGTYPE_p_wchar_t.getCPtr(defVal));
    return (cPtr == 0) ? null : new SWIGTYPE_p_wchar_t(cPtr, false);
  }

  /**
   * The String default travels to native code. The returned String is whatever the JNI method
   * yields, with no Java-side fallback to defVal.
   */
  public static String awPropertyList_GetAt_charPtr(SWIGTYPE_p_awPropertyList_t list, String key, long index, String defVal) {
    return jCommand_ControlPointJNI.awPropertyList_GetAt_charPtr(SWIGTYPE_p_awPropertyList_t.getCPtr(list), key, index, defVal);
  }

  /**
   * Unlike the scalar GetAt methods, the packedData, DLNAProtocolInfo and propertyList variants
   * take no default. A zero address is the only way they report nothing, and it becomes null.
   */
  public static SWIGTYPE_p_awPackedData awPropertyList_GetAt_packedData(SWIGTYPE_p_awPropertyList_t list, String key, long index) {
    long cPtr = jCommand_ControlPointJNI.awPropertyList_GetAt_packedData(SWIGTYPE_p_awPropertyList_t.getCPtr(list), key, index);
    return (cPtr == 0) ? null : new SWIGTYPE_p_awPackedData(cPtr, false);
  }

  /**
   * index is a long. A zero result becomes null and any other result becomes a new protocol info
   * wrapper.
   */
  public static SWIGTYPE_p_awDLNAProtocolInfo_t awPropertyList_GetAt_DLNAProtocolInfo(SWIGTYPE_p_awPropertyList_t list, String key, long index) {
    long cPtr = jCommand_ControlPointJNI.awPropertyList_GetAt_DLNAProtocolInfo(SWIGTYPE_p_awPropertyList_t.getCPtr(list), key, index);
    return (cPtr == 0) ? null : new SWIGTYPE_p_awDLNAProtocolInfo_t(cPtr, false);
  }

  /**
   * Returns a nested list handle at the given position. Like Get_propertyList, the result can be
   * passed straight back into these methods.
   */
  public static SWIGTYPE_p_awPropertyList_t awPropertyList_GetAt_propertyList(SWIGTYPE_p_awPropertyList_t list, String key, long index) {
    long cPtr = jCommand_ControlPointJNI.awPropertyList_GetAt_propertyList(SWIGTYPE_p_awPropertyList_t.getCPtr(list), key, index);
    return (cPtr == 0) ? null : new SWIGTYPE_p_awPropertyList_t(cPtr, false);
  }

  /**
   * The result has the awProperty handle type that awPropertyList_InsertAtTop accepts, so the
   * output of this call can be passed to that method.
   */
  public static SWIGTYPE_p_awProperty awPropertyList_Take(SWIGTYPE_p_awPropertyList_t list, String key) {
    long cPtr = jCommand_ControlPointJNI.awPropertyList_Take(SWIGTYPE_p_awPropertyList_t.getCPtr(list), key);
    return (cPtr == 0) ? null : new SWIGTYPE_p_awProperty(cPtr, false);
  }

  /**
   * The parameter is named property but is a property-list handle. Its address goes to a native
   * routine distinct from awPropertyList_Delete.
   */
  public static void awPropertyList_Release(SWIGTYPE_p_awPropertyList_t property) {
    jCommand_ControlPointJNI.awPropertyList_Release(SWIGTYPE_p_awPropertyList_t.getCPtr(property));
  }

  /**
   * value is a Java long so that unsigned 32-bit values up to 4294967295 can be written. Java
   * makes no range check before forwarding.
   */
  public static void awPropertyList_Set_uint32(SWIGTYPE_p_awPropertyList_t list, String key, long value) {
    jCommand_ControlPointJNI.awPropertyList_Set_uint32(SWIGTYPE_p_awPropertyList_t.getCPtr(list), key, value);
  }

  /**
   * A BigInteger carries the unsigned 64-bit value. Java checks neither its sign nor its bit
   * length here.
   */
  public static void awPropertyList_Set_uint64(SWIGTYPE_p_awPropertyList_t list, String key, BigInteger value) {
    jCommand_ControlPointJNI.awPropertyList_Set_uint64(SWIGTYPE_p_awPropertyList_t.getCPtr(list), key, value);
  }

  public static void awPropertyList_Set_double(SWIGTYPE_p_awPropertyList_t list, String key, double value) {
    jCommand_ControlPointJNI.awPropertyList_Set_double(SWIGTYPE_p_awPropertyList_t.getCPtr(list), key, value);
  }

  /**
   * Only the address inside value crosses into native code. Java keeps no link between the list
   * and the value handle.
   */
  public static void awPropertyList_Set_voidPtr(SWIGTYPE_p_awPropertyList_t list, String key, SWIGTYPE_p_void value) {
    jCommand_ControlPointJNI.awPropertyList_Set_voidPtr(SWIGTYPE_p_awPropertyList_t.getCPtr(list), key, SWIGTYPE_p_void.getCPtr(value));
  }

  /**
   * Takes the Java String directly, whereas awPropertyList_Set_wcharPtr takes an opaque
   * wide-string handle. Callers that hold a String use this method.
   */
  public static void awPropertyList_Set_charPtr(SWIGTYPE_p_awPropertyList_t list, String key, String string) {
    jCommand_ControlPointJNI.awPropertyList_Set_charPtr(SWIGTYPE_p_awPropertyList_t.getCPtr(list), key, string);
  }

  public static void awPropertyList_Set_wcharPtr(SWIGTYPE_p_awPropertyList_t list, String key, SWIGTYPE_p_wchar_t string) {
    jCommand_ControlPointJNI.awPropertyList_Set_wcharPtr(SWIGTYPE_p_awPropertyList_t.getCPtr(list), key, SWIGTYPE_p_wchar_t.getCPtr(string));
  }

  /**
   * Only the address of the packed data is stored. The Java wrapper for data is not touched or
   * recorded here.
   */
  public static void awPropertyList_Set_packedData(SWIGTYPE_p_awPropertyList_t list, String key, SWIGTYPE_p_awPackedData data) {
    jCommand_ControlPointJNI.awPropertyList_Set_packedData(SWIGTYPE_p_awPropertyList_t.getCPtr(list), key, SWIGTYPE_p_awPackedData.getCPtr(data));
  }

  /**
   * Only the child's address crosses into native code, and Java keeps its own handle to value.
   * Whether the parent shares or owns the child is decided natively.
   */
  public static void awPropertyList_Set_propertyList(SWIGTYPE_p_awPropertyList_t list, String key, SWIGTYPE_p_awPropertyList_t value) {
    jCommand_ControlPointJNI.awPropertyList_Set_propertyList(SWIGTYPE_p_awPropertyList_t.getCPtr(list), key, SWIGTYPE_p_awPropertyList_t.getCPtr(value));
  }

  public static void awPropertyList_Set_DLNAProtocolInfo(SWIGTYPE_p_awPropertyList_t list, String key, SWIGTYPE_p_awDLNAProtocolInfo_t value) {
    jCommand_ControlPointJNI.awPropertyList_Set_DLNAProtocolInfo(SWIGTYPE_p_awPropertyList_t.getCPtr(list), key, SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(value));
  }

  /**
   * Takes an awProperty handle, such as one returned by awPropertyList_Take, together with the
   * owning list.
   */
  public static void awPropertyList_InsertAtTop(SWIGTYPE_p_awPropertyList_t owner, SWIGTYPE_p_awProperty property) {
    jCommand_ControlPointJNI.awPropertyList_InsertAtTop(SWIGTYPE_p_awPropertyList_t.getCPtr(owner), SWIGTYPE_p_awProperty.getCPtr(property));
  }

  /**
   * Iteration spans three calls. StartIterate on the list gives the first awProperty or null,
   * Iterate is then fed the previous result, and EndIterate takes the list. Java holds no cursor,
   * so the sequence lives entirely in native code.
   */
  public static SWIGTYPE_p_awProperty awPropertyList_StartIterate(SWIGTYPE_p_awPropertyList_t list) {
    long cPtr = jCommand_ControlPointJNI.awPropertyList_StartIterate(SWIGTYPE_p_awPropertyList_t.getCPtr(list));
    return (cPtr == 0) ? null : new SWIGTYPE_p_awProperty(cPtr, false);
  }

  /**
   * The next element is derived only from the iterator passed in, not from the list. A null
   * return, from a zero address, is the natural stop test for a loop.
   */
  public static SWIGTYPE_p_awProperty awPropertyList_Iterate(SWIGTYPE_p_awProperty iterator) {
    long cPtr = jCommand_ControlPointJNI.awPropertyList_Iterate(SWIGTYPE_p_awProperty.getCPtr(iterator));
    return (cPtr == 0) ? null : new SWIGTYPE_p_awProperty(cPtr, false);
  }

  /**
   * Takes the list, not an iterator, so it can still be called after Iterate has returned null and
   * no iterator handle remains.
   */
  public static void awPropertyList_EndIterate(SWIGTYPE_p_awPropertyList_t list) {
    jCommand_ControlPointJNI.awPropertyList_EndIterate(SWIGTYPE_p_awPropertyList_t.getCPtr(list));
  }

  /**
   * policy is a long and userData an opaque pointer handle. A zero address from the native
   * constructor becomes null.
   */
  public static SWIGTYPE_p_awSocketPolicy_t awSocketPolicy_New(long policy, SWIGTYPE_p_void userData) {
    long cPtr = jCommand_ControlPointJNI.awSocketPolicy_New(policy, SWIGTYPE_p_void.getCPtr(userData));
    return (cPtr == 0) ? null : new SWIGTYPE_p_awSocketPolicy_t(cPtr, false);
  }

  /**
   * Forwards only the policy address. The Java handle keeps its old address afterwards.
   */
  public static void awSocketPolicy_Delete(SWIGTYPE_p_awSocketPolicy_t policy) {
    jCommand_ControlPointJNI.awSocketPolicy_Delete(SWIGTYPE_p_awSocketPolicy_t.getCPtr(policy));
  }

  /**
   * Passes the policy address, a config file handle and a path String to native code in one call.
   */
  public static void awSocketPolicy_Configure(SWIGTYPE_p_awSocketPolicy_t policy, SWIGTYPE_p_awConfigFile config, String path) {
    jCommand_ControlPointJNI.awSocketPolicy_Configure(SWIGTYPE_p_awSocketPolicy_t.getCPtr(policy), SWIGTYPE_p_awConfigFile.getCPtr(config), path);
  }

  /**
   * All three function handles are forwarded together in one call, so a caller changing one of
   * them must still pass the other two.
   */
  public static void awSocketPolicy_SetFunc(SWIGTYPE_p_awSocketPolicy_t policy, SWIGTYPE_p_f_p_awSocketPolicy_t_p_q_const__awIPAddress_t_p_q_const__awIPAddress_t__int AcceptConnection, SWIGTYPE_p_f_p_awSocketPolicy_t_p_p_awIPAddress_t_int__int GetIPAddressList, SWIGTYPE_p_f_p_awSocketPolicy_t_p_awIPAddress_t__void MapLocalIPAddressToLoopBack) {
    jCommand_ControlPointJNI.awSocketPolicy_SetFunc(SWIGTYPE_p_awSocketPolicy_t.getCPtr(policy), SWIGTYPE_p_f_p_awSocketPolicy_t_p_q_const__awIPAddress_t_p_q_const__awIPAddress_t__int.getCPtr(AcceptConnection), SWIGTYPE_p_f_p_awSocketPolicy_t_p_p_awIPAddress_t_int__int.getCPtr(GetIPAddressList), SWIGTYPE_p_f_p_awSocketPolicy_t_p_awIPAddress_t__void.getCPtr(MapLocalIPAddressToLoopBack));
  }

  /**
   * version is forwarded as a plain int; Java does not restrict it to particular values.
   */
  public static void awSocketPolicy_ChangePolicy_IP(SWIGTYPE_p_awSocketPolicy_t policy, int version) {
    jCommand_ControlPointJNI.awSocketPolicy_ChangePolicy_IP(SWIGTYPE_p_awSocketPolicy_t.getCPtr(policy), version);
  }

  /**
   * The int result is returned without any mapping to boolean, and list is passed as a plain
   * String.
   */
  public static int awSocketPolicy_IsValidIF(SWIGTYPE_p_awSocketPolicy_t policy, String list) {
    return jCommand_ControlPointJNI.awSocketPolicy_IsValidIF(SWIGTYPE_p_awSocketPolicy_t.getCPtr(policy), list);
  }

  /**
   * Returns the native int unchanged; callers test it themselves.
   */
  public static int awSocketPolicy_IsIPv6Enabled(SWIGTYPE_p_awSocketPolicy_t policy) {
    return jCommand_ControlPointJNI.awSocketPolicy_IsIPv6Enabled(SWIGTYPE_p_awSocketPolicy_t.getCPtr(policy));
  }

  /**
   * Any returned pointer is placed in a new wrapper, so the result is never the same Java object
   * that was passed to awSocketPolicy_New.
   */
  public static SWIGTYPE_p_void awSocketPolicy_GetUserData(SWIGTYPE_p_awSocketPolicy_t policy) {
    long cPtr = jCommand_ControlPointJNI.awSocketPolicy_GetUserData(SWIGTYPE_p_awSocketPolicy_t.getCPtr(policy));
    return (cPtr == 0) ? null : new SWIGTYPE_p_void(cPtr, false);
  }

  /**
   * A zero QOS address becomes null, and any other address a fresh awSocketQOS_t handle.
   */
  public static SWIGTYPE_p_awSocketQOS_t awSocketPolicy_GetQOS(SWIGTYPE_p_awSocketPolicy_t socketPolicy) {
    long cPtr = jCommand_ControlPointJNI.awSocketPolicy_GetQOS(SWIGTYPE_p_awSocketPolicy_t.getCPtr(socketPolicy));
    return (cPtr == 0) ? null : new SWIGTYPE_p_awSocketQOS_t(cPtr, false);
  }

  /**
   * Shares its name and argument list with one of the three slots of awSocketPolicy_SetFunc. The
   * Default_ variant below takes the same arguments and differs only in native entry point.
   */
  public static int awSocketPolicy_AcceptConnection(SWIGTYPE_p_awSocketPolicy_t socketPolicy, SWIGTYPE_p_awIPAddress_t local, SWIGTYPE_p_awIPAddress_t remote) {
    return jCommand_ControlPointJNI.awSocketPolicy_AcceptConnection(SWIGTYPE_p_awSocketPolicy_t.getCPtr(socketPolicy), SWIGTYPE_p_awIPAddress_t.getCPtr(local), SWIGTYPE_p_awIPAddress_t.getCPtr(remote));
  }

  /**
   * The address list is exchanged through a pointer-to-pointer handle. The method's own return
   * value is just the int from native code.
   */
  public static int awSocketPolicy_GetIPAddressList(SWIGTYPE_p_awSocketPolicy_t socketPolicy, SWIGTYPE_p_p_awIPAddress_t ipAddressList, int flags) {
    return jCommand_ControlPointJNI.awSocketPolicy_GetIPAddressList(SWIGTYPE_p_awSocketPolicy_t.getCPtr(socketPolicy), SWIGTYPE_p_p_awIPAddress_t.getCPtr(ipAddressList), flags);
  }

  /**
   * Takes one IP address handle besides the policy and returns nothing to Java.
   */
  public static void awSocketPolicy_MapLocalIPAddressToLoopBack(SWIGTYPE_p_awSocketPolicy_t socketPolicy, SWIGTYPE_p_awIPAddress_t remote) {
    jCommand_ControlPointJNI.awSocketPolicy_MapLocalIPAddressToLoopBack(SWIGTYPE_p_awSocketPolicy_t.getCPtr(socketPolicy), SWIGTYPE_p_awIPAddress_t.getCPtr(remote));
  }

  /**
   * Same arguments as awSocketPolicy_AcceptConnection, sent to a separate native routine.
   */
  public static int awSocketPolicy_Default_AcceptConnection(SWIGTYPE_p_awSocketPolicy_t socketPolicy, SWIGTYPE_p_awIPAddress_t local, SWIGTYPE_p_awIPAddress_t remote) {
    return jCommand_ControlPointJNI.awSocketPolicy_Default_AcceptConnection(SWIGTYPE_p_awSocketPolicy_t.getCPtr(socketPolicy), SWIGTYPE_p_awIPAddress_t.getCPtr(local), SWIGTYPE_p_awIPAddress_t.getCPtr(remote));
  }

  /**
   * Mirrors awSocketPolicy_GetIPAddressList, with the same pointer-to-pointer list argument and
   * int flags.
   */
  public static int awSocketPolicy_Default_GetIPAddressList(SWIGTYPE_p_awSocketPolicy_t socketPolicy, SWIGTYPE_p_p_awIPAddress_t list, int flags) {
    return jCommand_ControlPointJNI.awSocketPolicy_Default_GetIPAddressList(SWIGTYPE_p_awSocketPolicy_t.getCPtr(socketPolicy), SWIGTYPE_p_p_awIPAddress_t.getCPtr(list), flags);
  }

  /**
   * Mirrors awSocketPolicy_MapLocalIPAddressToLoopBack but forwards to the Default_ native
   * routine.
   */
  public static void awSocketPolicy_Default_MapLocalIPAddressToLoopBack(SWIGTYPE_p_awSocketPolicy_t socketPolicy, SWIGTYPE_p_awIPAddress_t local) {
    jCommand_ControlPointJNI.awSocketPolicy_Default_MapLocalIPAddressToLoopBack(SWIGTYPE_p_awSocketPolicy_t.getCPtr(socketPolicy), SWIGTYPE_p_awIPAddress_t.getCPtr(local));
  }

  /**
   * extra is a plain int passed through unchanged.
   */
  public static void awSocketPolicy_EnableIPV6(SWIGTYPE_p_awSocketPolicy_t policy, int extra) {
    jCommand_ControlPointJNI.awSocketPolicy_EnableIPV6(SWIGTYPE_p_awSocketPolicy_t.getCPtr(policy), extra);
  }

  /**
   * One of two hook constructors. This one takes no parent, while UPnPHook_New_WithParent takes
   * one; both map a zero address to null.
   */
  public static SWIGTYPE_p_UPnPHook_t UPnPHook_New() {
    long cPtr = jCommand_ControlPointJNI.UPnPHook_New();
    return (cPtr == 0) ? null : new SWIGTYPE_p_UPnPHook_t(cPtr, false);
  }

  /**
   * Only the parent's address is passed, and Java keeps no reference from the new hook to the
   * parent object.
   */
  public static SWIGTYPE_p_UPnPHook_t UPnPHook_New_WithParent(SWIGTYPE_p_UPnPHook_t parent) {
    long cPtr = jCommand_ControlPointJNI.UPnPHook_New_WithParent(SWIGTYPE_p_UPnPHook_t.getCPtr(parent));
    return (cPtr == 0) ? null : new SWIGTYPE_p_UPnPHook_t(cPtr, false);
  }

  /**
   * Forwards the hook address. Nothing here clears the Java handle.
   */
  public static void UPnPHook_Delete(SWIGTYPE_p_UPnPHook_t hook) {
    jCommand_ControlPointJNI.UPnPHook_Delete(SWIGTYPE_p_UPnPHook_t.getCPtr(hook));
  }

  /**
   * feature and support are plain ints forwarded unchanged. UPnPHook_SupportFeature queries by
   * type on the same hook handle.
   */
  public static void UPnPHook_SetSupportFeature(SWIGTYPE_p_UPnPHook_t hook, int feature, int support) {
    jCommand_ControlPointJNI.UPnPHook_SetSupportFeature(SWIGTYPE_p_UPnPHook_t.getCPtr(hook), feature, support);
  }

  public static int UPnPHook_SupportFeature(SWIGTYPE_p_UPnPHook_t hook, int type) {
    return jCommand_ControlPointJNI.UPnPHook_SupportFeature(SWIGTYPE_p_UPnPHook_t.getCPtr(hook), type);
  }

  /**
   * Hook properties are keyed by an int type and carried as Strings in both directions, matching
   * UPnPHook_GetProperty.
   */
  public static void UPnPHook_SetProperty(SWIGTYPE_p_UPnPHook_t hook, int type, String newValue) {
    jCommand_ControlPointJNI.UPnPHook_SetProperty(SWIGTYPE_p_UPnPHook_t.getCPtr(hook), type, newValue);
  }

  public static String UPnPHook_GetProperty(SWIGTYPE_p_UPnPHook_t hook, int type) {
    return jCommand_ControlPointJNI.UPnPHook_GetProperty(SWIGTYPE_p_UPnPHook_t.getCPtr(hook), type);
  }

  /**
   * mask is forwarded as an int with no checking in Java.
   */
  public static void UPnPHook_Hook(SWIGTYPE_p_UPnPHook_t hook, int mask) {
    jCommand_ControlPointJNI.UPnPHook_Hook(SWIGTYPE_p_UPnPHook_t.getCPtr(hook), mask);
  }

  /**
   * Each call fetches the native constant's address again and wraps it in a fresh object, so two
   * calls return different Java objects for one address.
   */
  public static SWIGTYPE_p_awIPAddress_t getKIPAddressAnyIPv4() {
    long cPtr = jCommand_ControlPointJNI.kIPAddressAnyIPv4_get();
    return (cPtr == 0) ? null : new SWIGTYPE_p_awIPAddress_t(cPtr, false);
  }

  /**
   * Same pattern as the IPv4 getter: no caching, and a new wrapper on every call.
   */
  public static SWIGTYPE_p_awIPAddress_t getKIPAddressAnyIPv6() {
    long cPtr = jCommand_ControlPointJNI.kIPAddressAnyIPv6_get();
    return (cPtr == 0) ? null : new SWIGTYPE_p_awIPAddress_t(cPtr, false);
  }

  /**
   * prefix is a long and is not checked in Java. A zero result address becomes null.
   */
  public static SWIGTYPE_p_awIPAddress_t awIPAddress_New(long prefix) {
    long cPtr = jCommand_ControlPointJNI.awIPAddress_New(prefix);
    return (cPtr == 0) ? null : new SWIGTYPE_p_awIPAddress_t(cPtr, false);
  }

  /**
   * The copy becomes a new handle. prefixLen is forwarded as a long without validation.
   */
  public static SWIGTYPE_p_awIPAddress_t awIPAddress_NewCopy(SWIGTYPE_p_awIPAddress_t address, long prefixLen) {
    long cPtr = jCommand_ControlPointJNI.awIPAddress_NewCopy(SWIGTYPE_p_awIPAddress_t.getCPtr(address), prefixLen);
    return (cPtr == 0) ? null : new SWIGTYPE_p_awIPAddress_t(cPtr, false);
  }

  /**
   * Both the length passed in and the count returned are longs. Java does no comparison between
   * them.
   */
  public static long awIPAddress_RemoveDuplicates(SWIGTYPE_p_awIPAddress_t addr, long listLen) {
    return jCommand_ControlPointJNI.awIPAddress_RemoveDuplicates(SWIGTYPE_p_awIPAddress_t.getCPtr(addr), listLen);
  }

  /**
   * maxSize is forwarded untouched. Java checks neither handle's size against it.
   */
  public static void awIPAddress_Copy(SWIGTYPE_p_awIPAddress_t destination, SWIGTYPE_p_awIPAddress_t source, long maxSize) {
    jCommand_ControlPointJNI.awIPAddress_Copy(SWIGTYPE_p_awIPAddress_t.getCPtr(destination), SWIGTYPE_p_awIPAddress_t.getCPtr(source), maxSize);
  }

  /**
   * Forwards the address only; the Java wrapper still holds it afterwards.
   */
  public static void awIPAddress_Delete(SWIGTYPE_p_awIPAddress_t addr) {
    jCommand_ControlPointJNI.awIPAddress_Delete(SWIGTYPE_p_awIPAddress_t.getCPtr(addr));
  }

  /**
   * One of two ways to set an address: with a numeric prefix here, or with a mask sockaddr in
   * awIPAddress_SetWithMask. Both take source as a long.
   */
  public static void awIPAddress_SetWithPrefix(SWIGTYPE_p_awIPAddress_t addr, SWIGTYPE_p_sockaddr plainAddress, long prefix, long source) {
    jCommand_ControlPointJNI.awIPAddress_SetWithPrefix(SWIGTYPE_p_awIPAddress_t.getCPtr(addr), SWIGTYPE_p_sockaddr.getCPtr(plainAddress), prefix, source);
  }

  /**
   * Mask and address are both sockaddr handles passed by address alongside the long source.
   */
  public static void awIPAddress_SetWithMask(SWIGTYPE_p_awIPAddress_t addr, SWIGTYPE_p_sockaddr plainAddress, SWIGTYPE_p_sockaddr mask, long source) {
    jCommand_ControlPointJNI.awIPAddress_SetWithMask(SWIGTYPE_p_awIPAddress_t.getCPtr(addr), SWIGTYPE_p_sockaddr.getCPtr(plainAddress), SWIGTYPE_p_sockaddr.getCPtr(mask), source);
  }

  /**
   * Takes a destination awIPAddress_t handle and a raw sockaddr handle, in that order.
   */
  public static void awIPAddress_SetRemote(SWIGTYPE_p_awIPAddress_t destination, SWIGTYPE_p_sockaddr source) {
    jCommand_ControlPointJNI.awIPAddress_SetRemote(SWIGTYPE_p_awIPAddress_t.getCPtr(destination), SWIGTYPE_p_sockaddr.getCPtr(source));
  }

  /**
   * The v4 and v6 variants and plain awIPAddress_SetLoopBack each take a single address handle and
   * differ only in native routine.
   */
  public static void awIPAddress_SetLoopBackv4(SWIGTYPE_p_awIPAddress_t destination) {
    jCommand_ControlPointJNI.awIPAddress_SetLoopBackv4(SWIGTYPE_p_awIPAddress_t.getCPtr(destination));
  }

  public static void awIPAddress_SetLoopBackv6(SWIGTYPE_p_awIPAddress_t destination) {
    jCommand_ControlPointJNI.awIPAddress_SetLoopBackv6(SWIGTYPE_p_awIPAddress_t.getCPtr(destination));
  }

  public static void awIPAddress_SetLoopBack(SWIGTYPE_p_awIPAddress_t addr) {
    jCommand_ControlPointJNI.awIPAddress_SetLoopBack(SWIGTYPE_p_awIPAddress_t.getCPtr(addr));
  }

  /**
   * The first argument receives the result and the second supplies the input; swapping them
   * compiles, since both share one type.
   */
  public static void awIPAddress_SetAnyResponderTo(SWIGTYPE_p_awIPAddress_t responseAddress, SWIGTYPE_p_awIPAddress_t sourceAddress) {
    jCommand_ControlPointJNI.awIPAddress_SetAnyResponderTo(SWIGTYPE_p_awIPAddress_t.getCPtr(responseAddress), SWIGTYPE_p_awIPAddress_t.getCPtr(sourceAddress));
  }

  /**
   * prefix is a long and is forwarded unchanged. The matching getter, awIPAddress_GetPrefix, also
   * returns a long.
   */
  public static void awIPAddress_SetPrefix(SWIGTYPE_p_awIPAddress_t addr, long prefix) {
    jCommand_ControlPointJNI.awIPAddress_SetPrefix(SWIGTYPE_p_awIPAddress_t.getCPtr(addr), prefix);
  }

  /**
   * Both arguments are awIPAddress_t handles, so Java cannot tell the target from the mask source
   * by type.
   */
  public static void awIPAddress_SetNetMask(SWIGTYPE_p_awIPAddress_t addr, SWIGTYPE_p_awIPAddress_t otherAddress) {
    jCommand_ControlPointJNI.awIPAddress_SetNetMask(SWIGTYPE_p_awIPAddress_t.getCPtr(addr), SWIGTYPE_p_awIPAddress_t.getCPtr(otherAddress));
  }

  /**
   * Next and NextConst differ only in which native routine is called. In Java both return the same
   * handle type, so const-ness is not enforced here.
   */
  public static SWIGTYPE_p_awIPAddress_t awIPAddress_Next(SWIGTYPE_p_awIPAddress_t addr) {
    long cPtr = jCommand_ControlPointJNI.awIPAddress_Next(SWIGTYPE_p_awIPAddress_t.getCPtr(addr));
    return (cPtr == 0) ? null : new SWIGTYPE_p_awIPAddress_t(cPtr, false);
  }

  public static SWIGTYPE_p_awIPAddress_t awIPAddress_NextConst(SWIGTYPE_p_awIPAddress_t addr) {
    long cPtr = jCommand_ControlPointJNI.awIPAddress_NextConst(SWIGTYPE_p_awIPAddress_t.getCPtr(addr));
    return (cPtr == 0) ? null : new SWIGTYPE_p_awIPAddress_t(cPtr, false);
  }

  /**
   * position is a long. A zero address from native code becomes null, and each nonzero result is a
   * new wrapper.
   */
  public static SWIGTYPE_p_awIPAddress_t awIPAddress_GoTo(SWIGTYPE_p_awIPAddress_t addr, long position) {
    long cPtr = jCommand_ControlPointJNI.awIPAddress_GoTo(SWIGTYPE_p_awIPAddress_t.getCPtr(addr), position);
    return (cPtr == 0) ? null : new SWIGTYPE_p_awIPAddress_t(cPtr, false);
  }

  /**
   * Same as awIPAddress_GoTo apart from the native routine; the returned handle type is identical.
   */
  public static SWIGTYPE_p_awIPAddress_t awIPAddress_GoToConst(SWIGTYPE_p_awIPAddress_t addr, long position) {
    long cPtr = jCommand_ControlPointJNI.awIPAddress_GoToConst(SWIGTYPE_p_awIPAddress_t.getCPtr(addr), position);
    return (cPtr == 0) ? null : new SWIGTYPE_p_awIPAddress_t(cPtr, false);
  }

  /**
   * The third argument is a plain long named value. The int result is returned without conversion
   * to boolean.
   */
  public static int awIPAddress_Equals(SWIGTYPE_p_awIPAddress_t addr, SWIGTYPE_p_awIPAddress_t otherAddress, long value) {
    return jCommand_ControlPointJNI.awIPAddress_Equals(SWIGTYPE_p_awIPAddress_t.getCPtr(addr), SWIGTYPE_p_awIPAddress_t.getCPtr(otherAddress), value);
  }

  /**
   * Compares two address handles natively and returns the raw int.
   */
  public static int awIPAddress_InSameSubnet(SWIGTYPE_p_awIPAddress_t addr, SWIGTYPE_p_awIPAddress_t otherAddress) {
    return jCommand_ControlPointJNI.awIPAddress_InSameSubnet(SWIGTYPE_p_awIPAddress_t.getCPtr(addr), SWIGTYPE_p_awIPAddress_t.getCPtr(otherAddress));
  }

  /**
   * The subnet size comes back as a long computed in native code.
   */
  public static long awIPAddress_GetCommonSubnetSize(SWIGTYPE_p_awIPAddress_t address1, SWIGTYPE_p_awIPAddress_t address2) {
    return jCommand_ControlPointJNI.awIPAddress_GetCommonSubnetSize(SWIGTYPE_p_awIPAddress_t.getCPtr(address1), SWIGTYPE_p_awIPAddress_t.getCPtr(address2));
  }

  public static int awIPAddress_IsIPv4(SWIGTYPE_p_awIPAddress_t addr) {
    return jCommand_ControlPointJNI.awIPAddress_IsIPv4(SWIGTYPE_p_awIPAddress_t.getCPtr(addr));
  }

  /**
   * Returned as a long, matching the long accepted by awIPAddress_SetPrefix.
   */
  public static long awIPAddress_GetPrefix(SWIGTYPE_p_awIPAddress_t addr) {
    return jCommand_ControlPointJNI.awIPAddress_GetPrefix(SWIGTYPE_p_awIPAddress_t.getCPtr(addr));
  }

  /**
   * The mask is returned as a Java String, while awIPAddress_SetNetMask takes an address handle
   * instead.
   */
  public static String awIPAddress_GetNetMaskStr(SWIGTYPE_p_awIPAddress_t addr) {
    return jCommand_ControlPointJNI.awIPAddress_GetNetMaskStr(SWIGTYPE_p_awIPAddress_t.getCPtr(addr));
  }

  public static long awIPAddress_GetIfIndex(SWIGTYPE_p_awIPAddress_t addr) {
    return jCommand_ControlPointJNI.awIPAddress_GetIfIndex(SWIGTYPE_p_awIPAddress_t.getCPtr(addr));
  }

  /**
   * An IPv4 address comes back as a long, while awIPAddress_GetIPv6Adress returns an unsigned-char
   * pointer handle. The two getters are not interchangeable.
   */
  public static long awIPAddress_GetIPv4Adress(SWIGTYPE_p_awIPAddress_t addr) {
    return jCommand_ControlPointJNI.awIPAddress_GetIPv4Adress(SWIGTYPE_p_awIPAddress_t.getCPtr(addr));
  }

  /**
   * The bytes stay in native memory behind the returned handle. A zero address becomes null.
   */
  public static SWIGTYPE_p_unsigned_char awIPAddress_GetIPv6Adress(SWIGTYPE_p_awIPAddress_t addr) {
    long cPtr = jCommand_ControlPointJNI.awIPAddress_GetIPv6Adress(SWIGTYPE_p_awIPAddress_t.getCPtr(addr));
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_char(cPtr, false);
  }

  /**
   * These Is* checks each return the native int as is.
   */
  public static int awIPAddress_IsAny(SWIGTYPE_p_awIPAddress_t addr) {
    return jCommand_ControlPointJNI.awIPAddress_IsAny(SWIGTYPE_p_awIPAddress_t.getCPtr(addr));
  }

  public static int awIPAddress_IsLoopBack(SWIGTYPE_p_awIPAddress_t addr) {
    return jCommand_ControlPointJNI.awIPAddress_IsLoopBack(SWIGTYPE_p_awIPAddress_t.getCPtr(addr));
  }

  public static int awIPAddress_IsAutoIPv4(SWIGTYPE_p_awIPAddress_t addr) {
    return jCommand_ControlPointJNI.awIPAddress_IsAutoIPv4(SWIGTYPE_p_awIPAddress_t.getCPtr(addr));
  }

  public static int awIPAddress_IsMulticast(SWIGTYPE_p_awIPAddress_t addr) {
    return jCommand_ControlPointJNI.awIPAddress_IsMulticast(SWIGTYPE_p_awIPAddress_t.getCPtr(addr));
  }

  public static void awIPAddress_ToString(SWIGTYPE_p_awIPAddress_t addr, String output) {
    jCommand_ControlPointJNI.awIPAddress_ToString(SWIGTYPE_p_awIPAddress_t.getCPtr(addr), output);
  }

  public static void awIPAddress_ToURIString(SWIGTYPE_p_awIPAddress_t addr, String output) {
    jCommand_ControlPointJNI.awIPAddress_ToURIString(SWIGTYPE_p_awIPAddress_t.getCPtr(addr), output);
  }

  /**
   * Returns the text as a Java String, unlike awIPAddress_ToString and awIPAddress_ToURIString,
   * which return void.
   */
  public static String awIPAddress_ToNewString(SWIGTYPE_p_awIPAddress_t addr) {
    return jCommand_ControlPointJNI.awIPAddress_ToNewString(SWIGTYPE_p_awIPAddress_t.getCPtr(addr));
  }

  /**
   * withPrefix is a long, not a boolean, and is forwarded unchanged.
   */
  public static String awIPAddress_ToNewURIString(SWIGTYPE_p_awIPAddress_t addr, long withPrefix) {
    return jCommand_ControlPointJNI.awIPAddress_ToNewURIString(SWIGTYPE_p_awIPAddress_t.getCPtr(addr), withPrefix);
  }

  /**
   * The platform helpers take and return plain Java Strings and ints, with no handle arguments.
   */
  public static int awPlatform_setenv(String name, String value) {
    return jCommand_ControlPointJNI.awPlatform_setenv(name, value);
  }

  public static String awPlatform_getenv(String name) {
    return jCommand_ControlPointJNI.awPlatform_getenv(name);
  }

  /**
   * path and args travel as two separate Strings. Java does no quoting or splitting of args.
   */
  public static int awPlatform_Launch(String path, String args) {
    return jCommand_ControlPointJNI.awPlatform_Launch(path, args);
  }

  /**
   * Java passes an address rather than a byte array and receives only an int, so any output can
   * travel only through native memory.
   */
  public static int awPlatform_FetchUniqueID(SWIGTYPE_p_unsigned_char data) {
    return jCommand_ControlPointJNI.awPlatform_FetchUniqueID(SWIGTYPE_p_unsigned_char.getCPtr(data));
  }

  /**
   * Only the address of value is stored in the list. Java keeps no record linking the list and the
   * hook.
   */
  public static void awPropertyList_Set_UPnPHook(SWIGTYPE_p_awPropertyList_t list, String key, SWIGTYPE_p_UPnPHook_t value) {
    jCommand_ControlPointJNI.awPropertyList_Set_UPnPHook(SWIGTYPE_p_awPropertyList_t.getCPtr(list), key, SWIGTYPE_p_UPnPHook_t.getCPtr(value));
  }

  /**
   * As with the hook setter, only the policy address is handed over.
   */
  public static void awPropertyList_Set_SocketPolicy(SWIGTYPE_p_awPropertyList_t list, String key, SWIGTYPE_p_awSocketPolicy_t value) {
    jCommand_ControlPointJNI.awPropertyList_Set_SocketPolicy(SWIGTYPE_p_awPropertyList_t.getCPtr(list), key, SWIGTYPE_p_awSocketPolicy_t.getCPtr(value));
  }

  /**
   * Unlike the int constant getters, this one returns a String read from native code on every
   * call.
   */
  public static String getKawWorkingThread_ThreadCount() {
    return jCommand_ControlPointJNI.kawWorkingThread_ThreadCount_get();
  }

  /**
   * The config mapper info is fetched anew on each call and wrapped in a fresh object.
   */
  public static SWIGTYPE_p_awConfigMapperInfo getSawWorkingThreadConfigMapper() {
    long cPtr = jCommand_ControlPointJNI.sawWorkingThreadConfigMapper_get();
    return (cPtr == 0) ? null : new SWIGTYPE_p_awConfigMapperInfo(cPtr, false);
  }

  /**
   * The text and its len are passed separately; Java does not derive len from the String.
   * parseFlags is forwarded unchanged.
   */
  public static SWIGTYPE_p_awDLNAProtocolInfo_t awDLNAProtocolInfo_New(String protocolInfo, long len, int parseFlags) {
    long cPtr = jCommand_ControlPointJNI.awDLNAProtocolInfo_New(protocolInfo, len, parseFlags);
    return (cPtr == 0) ? null : new SWIGTYPE_p_awDLNAProtocolInfo_t(cPtr, false);
  }

  /**
   * Takes only a URI String. A zero address from native code becomes null.
   */
  public static SWIGTYPE_p_awDLNAProtocolInfo_t awDLNAProtocolInfo_NewFromURI(String uri) {
    long cPtr = jCommand_ControlPointJNI.awDLNAProtocolInfo_NewFromURI(uri);
    return (cPtr == 0) ? null : new SWIGTYPE_p_awDLNAProtocolInfo_t(cPtr, false);
  }

  /**
   * The text and its len are passed separately, followed by an int offset.
   */
  public static SWIGTYPE_p_awDLNAProtocolInfo_t awDLNAProtocolInfo_NewFromProfileInfo(String profileInfo, long len, int offset) {
    long cPtr = jCommand_ControlPointJNI.awDLNAProtocolInfo_NewFromProfileInfo(profileInfo, len, offset);
    return (cPtr == 0) ? null : new SWIGTYPE_p_awDLNAProtocolInfo_t(cPtr, false);
  }

  /**
   * Forwards the address; the Java handle still holds it afterwards.
   */
  public static void awDLNAProtocolInfo_Delete(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_Delete(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  /**
   * Same three-part text input as the constructors, but applied to an existing handle.
   */
  public static void awDLNAProtocolInfo_Set(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, String protocolInfoEx, long len, int offset) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_Set(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), protocolInfoEx, len, offset);
  }

  /**
   * The duplicate is a new handle, or null if the native call yields zero.
   */
  public static SWIGTYPE_p_awDLNAProtocolInfo_t awDLNAProtocolInfo_Duplicate(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfoSrc) {
    long cPtr = jCommand_ControlPointJNI.awDLNAProtocolInfo_Duplicate(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfoSrc));
    return (cPtr == 0) ? null : new SWIGTYPE_p_awDLNAProtocolInfo_t(cPtr, false);
  }

  /**
   * context is an int and includeDLNA a long; both pass through unchanged.
   */
  public static String awDLNAProtocolInfo_GetStrForContext(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, int context, long includeDLNA) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetStrForContext(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), context, includeDLNA);
  }

  /**
   * allocSize is forwarded with flags. The result is still a Java String, so any sizing happens on
   * the native side.
   */
  public static String awDLNAProtocolInfo_GetDLNAInfoStr(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, int flags, long allocSize) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetDLNAInfoStr(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), flags, allocSize);
  }

  public static String awDLNAProtocolInfo_GetStrFor4thField(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, long allocSize) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetStrFor4thField(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), allocSize);
  }

  /**
   * Same and Match both compare two protocol info handles. Match adds an ignoreIP int, and both
   * return the raw int.
   */
  public static int awDLNAProtocolInfo_Same(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo1, SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo2) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_Same(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo1), SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo2));
  }

  public static int awDLNAProtocolInfo_Match(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo1, SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo2, int ignoreIP) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_Match(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo1), SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo2), ignoreIP);
  }

  /**
   * Matches against a profile name given as a String.
   */
  public static int awDLNAProtocolInfo_MatchPN(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, String pn) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_MatchPN(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), pn);
  }

  public static void awDLNAProtocolInfo_RemovePlaySpeedSupport(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_RemovePlaySpeedSupport(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  /**
   * Returns a fresh wrapper for any nonzero user data address, paired with
   * awDLNAProtocolInfo_SetUserData.
   */
  public static SWIGTYPE_p_void awDLNAProtocolInfo_GetUserData(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    long cPtr = jCommand_ControlPointJNI.awDLNAProtocolInfo_GetUserData(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
    return (cPtr == 0) ? null : new SWIGTYPE_p_void(cPtr, false);
  }

  public static void awDLNAProtocolInfo_SetUserData(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, SWIGTYPE_p_void userData) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_SetUserData(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), SWIGTYPE_p_void.getCPtr(userData));
  }

  /**
   * adjustHook has the SWIGTYPE_p_awHook type, which differs from the UPnPHook_t handles made by
   * UPnPHook_New, so the two are not interchangeable here.
   */
  public static void awDLNAProtocolInfo_Adjust(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, SWIGTYPE_p_awHook adjustHook) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_Adjust(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), SWIGTYPE_p_awHook.getCPtr(adjustHook));
  }

  public static void awDLNAProtocolInfo_AdjustForWMDRMND(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_AdjustForWMDRMND(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static String awDLNAProtocolInfo_GetTransferMode(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetTransferMode(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static int awDLNAProtocolInfo_GetQOSMode(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetQOSMode(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  /**
   * Both arguments are protocol info handles; the first is passed first to native code.
   */
  public static void awDLNAProtocolInfo_MergeWithMediaMapper(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, SWIGTYPE_p_awDLNAProtocolInfo_t mediaMapperProtocolInfo) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_MergeWithMediaMapper(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(mediaMapperProtocolInfo));
  }

  public static void awDLNAProtocolInfo_Merge(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, SWIGTYPE_p_awDLNAProtocolInfo_t otherProtocolInfo) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_Merge(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(otherProtocolInfo));
  }

  /**
   * A static helper that takes only Strings, so it works without first creating a protocol info
   * handle.
   */
  public static String awDLNAProtocolInfo_S_Get4thFieldValueFromStr(String list, String key) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_S_Get4thFieldValueFromStr(list, key);
  }

  /**
   * number and length are passed separately, and protocolInfoComponent is a plain int.
   */
  public static long awDLNAProtocolInfo_S_StrToUInt32(int protocolInfoComponent, String number, long length) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_S_StrToUInt32(protocolInfoComponent, number, length);
  }

  /**
   * ver is forwarded as an int.
   */
  public static void awDLNAProtocolInfo_ConvertProfileNameToDTCP(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, int ver) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_ConvertProfileNameToDTCP(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), ver);
  }

  public static int awDLNAProtocolInfo_IsDTCPProtected(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_IsDTCPProtected(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static int awDLNAProtocolInfo_IsWMDRMNDProtected(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_IsWMDRMNDProtected(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  /**
   * These getters return native text as Java Strings with no further processing.
   */
  public static String awDLNAProtocolInfo_GetStr(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetStr(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static String awDLNAProtocolInfo_GetMimeTypeProfileStr(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetMimeTypeProfileStr(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static int awDLNAProtocolInfo_HasProtocol(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_HasProtocol(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static String awDLNAProtocolInfo_GetProtocol(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetProtocol(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  /**
   * The protocol type comes back as an int, matching the int protocolType accepted by
   * awDLNAProtocolInfo_SetProtocolType.
   */
  public static int awDLNAProtocolInfo_GetProtocolType(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetProtocolType(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static int awDLNAProtocolInfo_HasMimeType(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_HasMimeType(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static String awDLNAProtocolInfo_GetMimeType(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetMimeType(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static String awDLNAProtocolInfo_GetMimeTypeContentFormat(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetMimeTypeContentFormat(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static String awDLNAProtocolInfo_GetContentFeatures(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetContentFeatures(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static int awDLNAProtocolInfo_Has4thField(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_Has4thField(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static int awDLNAProtocolInfo_HasProfile(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_HasProfile(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static String awDLNAProtocolInfo_GetProfile(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetProfile(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static int awDLNAProtocolInfo_GetConversionIndicator(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetConversionIndicator(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  /**
   * index is an int here, while awDLNAProtocolInfo_GetPlaySpeedCount returns a long, so a loop
   * must narrow the count. For example, a count of 3 gives indices 0, 1 and 2.
   */
  public static String awDLNAProtocolInfo_GetPlaySpeedStr(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, int index) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetPlaySpeedStr(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), index);
  }

  /**
   * The count is returned as a long.
   */
  public static long awDLNAProtocolInfo_GetPlaySpeedCount(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetPlaySpeedCount(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static int awDLNAProtocolInfo_GetByteBasedSeek(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetByteBasedSeek(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static int awDLNAProtocolInfo_GetTimeBasedSeek(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetTimeBasedSeek(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static String awDLNAProtocolInfo_GetDTCPFlagsStr(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetDTCPFlagsStr(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static String awDLNAProtocolInfo_GetFlagsStr(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetFlagsStr(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  /**
   * Major and minor are read by separate calls, while awDLNAProtocolInfo_SetRTSPMaxSpeed writes
   * both at once.
   */
  public static int awDLNAProtocolInfo_GetRTSPMaxSpeedMajor(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetRTSPMaxSpeedMajor(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static int awDLNAProtocolInfo_GetRTSPMaxSpeedMinor(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetRTSPMaxSpeedMinor(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static int awDLNAProtocolInfo_GetSenderPaced(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetSenderPaced(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static int awDLNAProtocolInfo_GetHTTPStalling(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetHTTPStalling(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static int awDLNAProtocolInfo_GetPlayContainer(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetPlayContainer(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static int awDLNAProtocolInfo_GetLinkProtectedContent(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetLinkProtectedContent(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static int awDLNAProtocolInfo_GetClearTextByteSeekFull(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetClearTextByteSeekFull(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static int awDLNAProtocolInfo_GetLimitedOperationsClearTextByte(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetLimitedOperationsClearTextByte(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static int awDLNAProtocolInfo_GetLimitedOperationsTimeBasedSeek(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetLimitedOperationsTimeBasedSeek(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static int awDLNAProtocolInfo_GetLimitedOperationsByteBasedSeek(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetLimitedOperationsByteBasedSeek(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static int awDLNAProtocolInfo_GetS0Increasing(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetS0Increasing(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static int awDLNAProtocolInfo_GetSNIncreasing(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetSNIncreasing(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static int awDLNAProtocolInfo_GetRTSPPause(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetRTSPPause(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static int awDLNAProtocolInfo_GetTransmitStreaming(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetTransmitStreaming(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static int awDLNAProtocolInfo_GetTransmitInteractive(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetTransmitInteractive(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static int awDLNAProtocolInfo_GetTransmitBackground(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetTransmitBackground(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static int awDLNAProtocolInfo_GetDTCPMovable(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetDTCPMovable(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static int awDLNAProtocolInfo_GetDTCPV1SE104(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetDTCPV1SE104(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static int awDLNAProtocolInfo_GetDTCPCMI(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetDTCPCMI(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static int awDLNAProtocolInfo_GetDISDTCPCopy(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetDISDTCPCopy(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static int awDLNAProtocolInfo_GetDISDTCPMove(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetDISDTCPMove(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static int awDLNAProtocolInfo_IsDLNA_1_5(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_IsDLNA_1_5(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  /**
   * Looks up one named entry as a String. Has4thFieldValue asks about the same key and returns an
   * int.
   */
  public static String awDLNAProtocolInfo_Get4thFieldValue(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, String key) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_Get4thFieldValue(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), key);
  }

  public static int awDLNAProtocolInfo_Has4thFieldValue(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, String key) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_Has4thFieldValue(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), key);
  }

  public static int awDLNAProtocolInfo_IsThumbnail(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_IsThumbnail(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static int awDLNAProtocolInfo_IsValid(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfo_IsValid(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  /**
   * deleteProtoType is a plain int passed with the protocol String.
   */
  public static void awDLNAProtocolInfo_SetProtocol(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, String proto, int deleteProtoType) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_SetProtocol(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), proto, deleteProtoType);
  }

  /**
   * The three type values are ints passed in protocol, content, network order.
   */
  public static void awDLNAProtocolInfo_SetProtocolType(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, int protocolType, int contentType, int networkType) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_SetProtocolType(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), protocolType, contentType, networkType);
  }

  /**
   * len is an int here, unlike the long len of awDLNAProtocolInfo_New.
   */
  public static void awDLNAProtocolInfo_SetMimeType(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, String mimeType, int len) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_SetMimeType(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), mimeType, len);
  }

  public static void awDLNAProtocolInfo_SetContentFeatures(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, String dlnaStr, int len) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_SetContentFeatures(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), dlnaStr, len);
  }

  public static void awDLNAProtocolInfo_SetProfile(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, String profile, int len) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_SetProfile(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), profile, len);
  }

  public static void awDLNAProtocolInfo_SetConversionIndicator(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, int convValue, int index) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_SetConversionIndicator(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), convValue, index);
  }

  /**
   * These setters forward their two int arguments in order. Their parameter names vary from method
   * to method, so order is what matters.
   */
  public static void awDLNAProtocolInfo_SetByteBasedSeek(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, int index, int availableForTranscode) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_SetByteBasedSeek(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), index, availableForTranscode);
  }

  public static void awDLNAProtocolInfo_SetTimeBasedSeek(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, int value, int index) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_SetTimeBasedSeek(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), value, index);
  }

  /**
   * src is a String and index an int. awDLNAProtocolInfo_MergePlaySpeeds takes a String with no
   * index.
   */
  public static void awDLNAProtocolInfo_SetPlaySpeeds(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, String src, int index) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_SetPlaySpeeds(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), src, index);
  }

  public static void awDLNAProtocolInfo_MergePlaySpeeds(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, String playSpeed) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_MergePlaySpeeds(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), playSpeed);
  }

  public static void awDLNAProtocolInfo_SetSenderPaced(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, int xferCapOnly, int AVCHD) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_SetSenderPaced(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), xferCapOnly, AVCHD);
  }

  public static void awDLNAProtocolInfo_SetHTTPStalling(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, int xferCapOnly, int always) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_SetHTTPStalling(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), xferCapOnly, always);
  }

  public static void awDLNAProtocolInfo_SetPlayContainer(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, int overwrite, int dledItem) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_SetPlayContainer(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), overwrite, dledItem);
  }

  public static void awDLNAProtocolInfo_SetS0Increasing(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, int perContentItem, int value) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_SetS0Increasing(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), perContentItem, value);
  }

  public static void awDLNAProtocolInfo_SetSNIncreasing(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, int index, int createPathItem) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_SetSNIncreasing(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), index, createPathItem);
  }

  public static void awDLNAProtocolInfo_SetBackgroundTransferMode(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, int value, int overwrite) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_SetBackgroundTransferMode(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), value, overwrite);
  }

  public static void awDLNAProtocolInfo_SetStreamingTransferMode(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, int len, int val) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_SetStreamingTransferMode(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), len, val);
  }

  public static void awDLNAProtocolInfo_SetInteractiveTransferMode(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, int len, int val) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_SetInteractiveTransferMode(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), len, val);
  }

  /**
   * major, minor and always are three ints. The String form is
   * awDLNAProtocolInfo_SetRTSPMaxSpeedAsStr.
   */
  public static void awDLNAProtocolInfo_SetRTSPMaxSpeed(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, int major, int minor, int always) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_SetRTSPMaxSpeed(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), major, minor, always);
  }

  public static void awDLNAProtocolInfo_SetRTSPMaxSpeedAsStr(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, String maxInfo, int overwrite) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_SetRTSPMaxSpeedAsStr(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), maxInfo, overwrite);
  }

  public static void awDLNAProtocolInfo_SetRTSPPause(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, int value, int pauseCP) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_SetRTSPPause(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), value, pauseCP);
  }

  public static void awDLNAProtocolInfo_SetClearTextByteSeekFull(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, int index, int len) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_SetClearTextByteSeekFull(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), index, len);
  }

  public static void awDLNAProtocolInfo_SetLinkProtectedContent(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, int secureLink, int keepLink) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_SetLinkProtectedContent(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), secureLink, keepLink);
  }

  public static void awDLNAProtocolInfo_SetLimitedOperationsClearTextByte(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, int value, int operation) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_SetLimitedOperationsClearTextByte(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), value, operation);
  }

  public static void awDLNAProtocolInfo_SetLimitedOperationsTimeBasedSeek(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, int timeBasedSeek, int index) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_SetLimitedOperationsTimeBasedSeek(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), timeBasedSeek, index);
  }

  public static void awDLNAProtocolInfo_SetLimitedOperationsByteBasedSeek(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, int value, int off) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_SetLimitedOperationsByteBasedSeek(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), value, off);
  }

  /**
   * Version numbers and badMode are forwarded as ints without checks.
   */
  public static void awDLNAProtocolInfo_SetDLNAVersion(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, int major, int minor, int badMode) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_SetDLNAVersion(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), major, minor, badMode);
  }

  /**
   * flags is a pointer-to-unsigned-long handle, not a Java number or array. The String form is
   * awDLNAProtocolInfo_SetFlagsAsStr.
   */
  public static void awDLNAProtocolInfo_SetFlags(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, SWIGTYPE_p_unsigned_long flags, int validFlags) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_SetFlags(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), SWIGTYPE_p_unsigned_long.getCPtr(flags), validFlags);
  }

  public static void awDLNAProtocolInfo_SetFlagsAsStr(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, String flags, int validArgs) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_SetFlagsAsStr(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), flags, validArgs);
  }

  public static void awDLNAProtocolInfo_SetDTCPMovable(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, int setCopy, int overwriteMoveSetting) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_SetDTCPMovable(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), setCopy, overwriteMoveSetting);
  }

  public static void awDLNAProtocolInfo_SetDTCPV1SE104(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, int setMove, int overwriteCopySetting) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_SetDTCPV1SE104(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), setMove, overwriteCopySetting);
  }

  public static void awDLNAProtocolInfo_SetDTCPCMI(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, int value, int copyProtectedByte) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_SetDTCPCMI(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), value, copyProtectedByte);
  }

  /**
   * value is a long here, while awDLNAProtocolInfo_SetDTCPFlagsAsStr takes a String.
   */
  public static void awDLNAProtocolInfo_SetDTCPFlags(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, long value, int options) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_SetDTCPFlags(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), value, options);
  }

  public static void awDLNAProtocolInfo_SetDTCPFlagsAsStr(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, String flags, int options) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_SetDTCPFlagsAsStr(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), flags, options);
  }

  public static void awDLNAProtocolInfo_SetDISDTCPCopy(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, int value, int desired) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_SetDISDTCPCopy(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), value, desired);
  }

  public static void awDLNAProtocolInfo_SetDISDTCPMove(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, int len, int fileSpecified) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_SetDISDTCPMove(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), len, fileSpecified);
  }

  public static void awDLNAProtocolInfo_Set4thField(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, String fourthField) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_Set4thField(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), fourthField);
  }

  /**
   * Sets one named entry from two Strings. Remove4thFieldByName takes a single name.
   */
  public static void awDLNAProtocolInfo_Set4thFieldValue(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, String fieldName, String fieldValue) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_Set4thFieldValue(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), fieldName, fieldValue);
  }

  /**
   * value is a String, totalAttempts a long and len an int.
   */
  public static void awDLNAProtocolInfo_SetDTCPIP(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, String value, long totalAttempts, int len) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_SetDTCPIP(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), value, totalAttempts, len);
  }

  public static void awDLNAProtocolInfo_Remove4thField(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_Remove4thField(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo));
  }

  public static void awDLNAProtocolInfo_Remove4thFieldByName(SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, String fourthField) {
    jCommand_ControlPointJNI.awDLNAProtocolInfo_Remove4thFieldByName(SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), fourthField);
  }

  /**
   * Builds a list from text plus parseOptions. A zero address becomes null.
   */
  public static SWIGTYPE_p_awDLNAProtocolInfoList_t awDLNAProtocolInfoList_New(String infoList, int parseOptions) {
    long cPtr = jCommand_ControlPointJNI.awDLNAProtocolInfoList_New(infoList, parseOptions);
    return (cPtr == 0) ? null : new SWIGTYPE_p_awDLNAProtocolInfoList_t(cPtr, false);
  }

  /**
   * Takes profile text and an int offset.
   */
  public static SWIGTYPE_p_awDLNAProtocolInfoList_t awDLNAProtocolInfoList_NewFromProfileInfo(String profileInfoList, int offset) {
    long cPtr = jCommand_ControlPointJNI.awDLNAProtocolInfoList_NewFromProfileInfo(profileInfoList, offset);
    return (cPtr == 0) ? null : new SWIGTYPE_p_awDLNAProtocolInfoList_t(cPtr, false);
  }

  /**
   * The clone is a separate handle, or null on a zero address.
   */
  public static SWIGTYPE_p_awDLNAProtocolInfoList_t awDLNAProtocolInfoList_Clone(SWIGTYPE_p_awDLNAProtocolInfoList_t protocolInfoList) {
    long cPtr = jCommand_ControlPointJNI.awDLNAProtocolInfoList_Clone(SWIGTYPE_p_awDLNAProtocolInfoList_t.getCPtr(protocolInfoList));
    return (cPtr == 0) ? null : new SWIGTYPE_p_awDLNAProtocolInfoList_t(cPtr, false);
  }

  public static void awDLNAProtocolInfoList_Delete(SWIGTYPE_p_awDLNAProtocolInfoList_t protocolInfoList) {
    jCommand_ControlPointJNI.awDLNAProtocolInfoList_Delete(SWIGTYPE_p_awDLNAProtocolInfoList_t.getCPtr(protocolInfoList));
  }

  public static void awDLNAProtocolInfoList_Empty(SWIGTYPE_p_awDLNAProtocolInfoList_t list) {
    jCommand_ControlPointJNI.awDLNAProtocolInfoList_Empty(SWIGTYPE_p_awDLNAProtocolInfoList_t.getCPtr(list));
  }

  /**
   * The count is a long, while awDLNAProtocolInfoList_GetProtocolInfoAt also takes a long index,
   * so no narrowing is needed between them.
   */
  public static long awDLNAProtocolInfoList_GetCount(SWIGTYPE_p_awDLNAProtocolInfoList_t list) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfoList_GetCount(SWIGTYPE_p_awDLNAProtocolInfoList_t.getCPtr(list));
  }

  /**
   * Applies new text to an existing list handle with parseOptions.
   */
  public static void awDLNAProtocolInfoList_Update(SWIGTYPE_p_awDLNAProtocolInfoList_t list, String protocolInfoList, int parseOptions) {
    jCommand_ControlPointJNI.awDLNAProtocolInfoList_Update(SWIGTYPE_p_awDLNAProtocolInfoList_t.getCPtr(list), protocolInfoList, parseOptions);
  }

  /**
   * toList comes first and fromList second; both share one type, so swapping them still compiles.
   */
  public static void awDLNAProtocolInfoList_Merge(SWIGTYPE_p_awDLNAProtocolInfoList_t toList, SWIGTYPE_p_awDLNAProtocolInfoList_t fromList) {
    jCommand_ControlPointJNI.awDLNAProtocolInfoList_Merge(SWIGTYPE_p_awDLNAProtocolInfoList_t.getCPtr(toList), SWIGTYPE_p_awDLNAProtocolInfoList_t.getCPtr(fromList));
  }

  public static void awDLNAProtocolInfoList_MergeStr(SWIGTYPE_p_awDLNAProtocolInfoList_t list, String protocolInfoList) {
    jCommand_ControlPointJNI.awDLNAProtocolInfoList_MergeStr(SWIGTYPE_p_awDLNAProtocolInfoList_t.getCPtr(list), protocolInfoList);
  }

  /**
   * oop is an int forwarded with the item's address.
   */
  public static void awDLNAProtocolInfoList_Add(SWIGTYPE_p_awDLNAProtocolInfoList_t list, SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, int oop) {
    jCommand_ControlPointJNI.awDLNAProtocolInfoList_Add(SWIGTYPE_p_awDLNAProtocolInfoList_t.getCPtr(list), SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), oop);
  }

  /**
   * index is a long here, while awDLNAProtocolInfoList_GetBestIndexForScheme returns an int.
   */
  public static void awDLNAProtocolInfoList_Remove(SWIGTYPE_p_awDLNAProtocolInfoList_t list, long index) {
    jCommand_ControlPointJNI.awDLNAProtocolInfoList_Remove(SWIGTYPE_p_awDLNAProtocolInfoList_t.getCPtr(list), index);
  }

  /**
   * flags is an int. The raw int result is returned.
   */
  public static int awDLNAProtocolInfoList_Match(SWIGTYPE_p_awDLNAProtocolInfoList_t list, SWIGTYPE_p_awDLNAProtocolInfo_t protocolInfo, int flags) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfoList_Match(SWIGTYPE_p_awDLNAProtocolInfoList_t.getCPtr(list), SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protocolInfo), flags);
  }

  public static int awDLNAProtocolInfoList_MatchPN(SWIGTYPE_p_awDLNAProtocolInfoList_t list, String pn) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfoList_MatchPN(SWIGTYPE_p_awDLNAProtocolInfoList_t.getCPtr(list), pn);
  }

  public static String awDLNAProtocolInfoList_GetStr(SWIGTYPE_p_awDLNAProtocolInfoList_t infoList) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfoList_GetStr(SWIGTYPE_p_awDLNAProtocolInfoList_t.getCPtr(infoList));
  }

  public static String awDLNAProtocolInfoList_GetStrForContext(SWIGTYPE_p_awDLNAProtocolInfoList_t list, int context) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfoList_GetStrForContext(SWIGTYPE_p_awDLNAProtocolInfoList_t.getCPtr(list), context);
  }

  public static String awDLNAProtocolInfoList_GetMimeTypePNStr(SWIGTYPE_p_awDLNAProtocolInfoList_t list) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfoList_GetMimeTypePNStr(SWIGTYPE_p_awDLNAProtocolInfoList_t.getCPtr(list));
  }

  public static String awDLNAProtocolInfoList_GetMimeTypeProfileStr(SWIGTYPE_p_awDLNAProtocolInfoList_t list) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfoList_GetMimeTypeProfileStr(SWIGTYPE_p_awDLNAProtocolInfoList_t.getCPtr(list));
  }

  /**
   * Nothing in Java ties this call to awDLNAProtocolInfoList_Unlock; any pairing must be written
   * by the caller, for example with try/finally.
   */
  public static SWIGTYPE_p_awPtrList awDLNAProtocolInfoList_Lock(SWIGTYPE_p_awDLNAProtocolInfoList_t infoList) {
    long cPtr = jCommand_ControlPointJNI.awDLNAProtocolInfoList_Lock(SWIGTYPE_p_awDLNAProtocolInfoList_t.getCPtr(infoList));
    return (cPtr == 0) ? null : new SWIGTYPE_p_awPtrList(cPtr, false);
  }

  public static void awDLNAProtocolInfoList_Unlock(SWIGTYPE_p_awDLNAProtocolInfoList_t infoList) {
    jCommand_ControlPointJNI.awDLNAProtocolInfoList_Unlock(SWIGTYPE_p_awDLNAProtocolInfoList_t.getCPtr(infoList));
  }

  /**
   * Returns an int index. Widening it to long for awDLNAProtocolInfoList_GetProtocolInfoAt is
   * automatic, so 2 becomes 2L.
   */
  public static int awDLNAProtocolInfoList_GetBestIndexForScheme(SWIGTYPE_p_awDLNAProtocolInfoList_t protocolInfoList, String locationUri, String mediaMapper, int match) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfoList_GetBestIndexForScheme(SWIGTYPE_p_awDLNAProtocolInfoList_t.getCPtr(protocolInfoList), locationUri, mediaMapper, match);
  }

  /**
   * index is a long. A zero address becomes null.
   */
  public static SWIGTYPE_p_awDLNAProtocolInfo_t awDLNAProtocolInfoList_GetProtocolInfoAt(SWIGTYPE_p_awDLNAProtocolInfoList_t list, long index) {
    long cPtr = jCommand_ControlPointJNI.awDLNAProtocolInfoList_GetProtocolInfoAt(SWIGTYPE_p_awDLNAProtocolInfoList_t.getCPtr(list), index);
    return (cPtr == 0) ? null : new SWIGTYPE_p_awDLNAProtocolInfo_t(cPtr, false);
  }

  /**
   * Looks items up by a profile String; a zero result becomes null.
   */
  public static SWIGTYPE_p_awDLNAProtocolInfo_t awDLNAProtocolInfoList_GetByProfileInfo(SWIGTYPE_p_awDLNAProtocolInfoList_t protocolInfoList, String profile) {
    long cPtr = jCommand_ControlPointJNI.awDLNAProtocolInfoList_GetByProfileInfo(SWIGTYPE_p_awDLNAProtocolInfoList_t.getCPtr(protocolInfoList), profile);
    return (cPtr == 0) ? null : new SWIGTYPE_p_awDLNAProtocolInfo_t(cPtr, false);
  }

  public static SWIGTYPE_p_awDLNAProtocolInfo_t awDLNAProtocolInfoList_GetByMimeTypeWithoutPN(SWIGTYPE_p_awDLNAProtocolInfoList_t list, String mimeType) {
    long cPtr = jCommand_ControlPointJNI.awDLNAProtocolInfoList_GetByMimeTypeWithoutPN(SWIGTYPE_p_awDLNAProtocolInfoList_t.getCPtr(list), mimeType);
    return (cPtr == 0) ? null : new SWIGTYPE_p_awDLNAProtocolInfo_t(cPtr, false);
  }

  /**
   * The WithoutPN and plain MimeType lookups take the same arguments and differ only in native
   * routine.
   */
  public static SWIGTYPE_p_awDLNAProtocolInfo_t awDLNAProtocolInfoList_GetByMimeType(SWIGTYPE_p_awDLNAProtocolInfoList_t list, String mimeType) {
    long cPtr = jCommand_ControlPointJNI.awDLNAProtocolInfoList_GetByMimeType(SWIGTYPE_p_awDLNAProtocolInfoList_t.getCPtr(list), mimeType);
    return (cPtr == 0) ? null : new SWIGTYPE_p_awDLNAProtocolInfo_t(cPtr, false);
  }

  public static String awDLNAProtocolInfoList_GetSupportedProtocolList(SWIGTYPE_p_awDLNAProtocolInfoList_t protocolInfoList) {
    return jCommand_ControlPointJNI.awDLNAProtocolInfoList_GetSupportedProtocolList(SWIGTYPE_p_awDLNAProtocolInfoList_t.getCPtr(protocolInfoList));
  }

  /**
   * codingFormat is a long and name a String, and the result is a String.
   */
  public static String awInfoAudioID(long codingFormat, String name) {
    return jCommand_ControlPointJNI.awInfoAudioID(codingFormat, name);
  }

  /**
   * SetData writes a String at an int index, and awPackedDataJava_GetData reads with an int limit.
   */
  public static void awPackedDataJava_SetData(SWIGTYPE_p_awPackedData packedData, long type, int index, String data) {
    jCommand_ControlPointJNI.awPackedDataJava_SetData(SWIGTYPE_p_awPackedData.getCPtr(packedData), type, index, data);
  }

  public static String awPackedDataJava_GetData(SWIGTYPE_p_awPackedData packedData, long type, int limit) {
    return jCommand_ControlPointJNI.awPackedDataJava_GetData(SWIGTYPE_p_awPackedData.getCPtr(packedData), type, limit);
  }

  /**
   * data is a Java int on the way in, while awPackedDataJava_GetDataUInt32 returns a long.
   */
  public static void awPackedDataJava_SetDataUInt32(SWIGTYPE_p_awPackedData packedData, long type, int index, int data) {
    jCommand_ControlPointJNI.awPackedDataJava_SetDataUInt32(SWIGTYPE_p_awPackedData.getCPtr(packedData), type, index, data);
  }

  public static long awPackedDataJava_GetDataUInt32(SWIGTYPE_p_awPackedData packedData, long type, int limit) {
    return jCommand_ControlPointJNI.awPackedDataJava_GetDataUInt32(SWIGTYPE_p_awPackedData.getCPtr(packedData), type, limit);
  }

  /**
   * 64-bit values come back as BigInteger for the same reason as in awPropertyList_Get_uint64.
   */
  public static BigInteger awPackedDataJava_GetDataUInt64(SWIGTYPE_p_awPackedData packedData, long type, int limit) {
    return jCommand_ControlPointJNI.awPackedDataJava_GetDataUInt64(SWIGTYPE_p_awPackedData.getCPtr(packedData), type, limit);
  }

  /**
   * A nonzero result becomes a new packed data handle, and zero becomes null.
   */
  public static SWIGTYPE_p_awPackedData awPackedDataJava_Duplicate(SWIGTYPE_p_awPackedData obj) {
    long cPtr = jCommand_ControlPointJNI.awPackedDataJava_Duplicate(SWIGTYPE_p_awPackedData.getCPtr(obj));
    return (cPtr == 0) ? null : new SWIGTYPE_p_awPackedData(cPtr, false);
  }

  /**
   * There is no zero check here. The native result is always wrapped, with true as the second
   * argument, unlike the pointer getters that pass false.
   */
  public static ConvertDateGetResult awConvert_DLNADateStrToDate(String DLNADate) {
    return new ConvertDateGetResult(jCommand_ControlPointJNI.awConvert_DLNADateStrToDate(DLNADate), true);
  }

  /**
   * Takes the XML as a single String and returns an int.
   */
  public static int GetDLNAMediaRestrictions(String xmlDocument) {
    return jCommand_ControlPointJNI.GetDLNAMediaRestrictions(xmlDocument);
  }

  /**
   * The kUPnPDeviceType getters read native constants on every call. A second family with the kaw
   * prefix appears further down and has extra members such as MediaRenderer and Generic.
   */
  public static int getKUPnPDeviceType_Any() {
    return jCommand_ControlPointJNI.kUPnPDeviceType_Any_get();
  }

  public static int getKUPnPDeviceType_Renderer() {
    return jCommand_ControlPointJNI.kUPnPDeviceType_Renderer_get();
  }

  public static int getKUPnPDeviceType_ContentServer() {
    return jCommand_ControlPointJNI.kUPnPDeviceType_ContentServer_get();
  }

  public static int getKUPnPDeviceType_IGD() {
    return jCommand_ControlPointJNI.kUPnPDeviceType_IGD_get();
  }

  public static int getKUPnPDeviceType_RUIServer() {
    return jCommand_ControlPointJNI.kUPnPDeviceType_RUIServer_get();
  }

  public static int getKUPnPDeviceType_Printer() {
    return jCommand_ControlPointJNI.kUPnPDeviceType_Printer_get();
  }

  public static int getKUPnPDeviceType_SlavePlayer() {
    return jCommand_ControlPointJNI.kUPnPDeviceType_SlavePlayer_get();
  }

  public static int getKUPnPDeviceType_DimmableLight() {
    return jCommand_ControlPointJNI.kUPnPDeviceType_DimmableLight_get();
  }

  /**
   * Read like the others, with no Java-side caching.
   */
  public static int getKUPnPDeviceType_Last() {
    return jCommand_ControlPointJNI.kUPnPDeviceType_Last_get();
  }

  /**
   * languageCode is forwarded as is.
   */
  public static void awLocale_SetNative(String languageCode) {
    jCommand_ControlPointJNI.awLocale_SetNative(languageCode);
  }

  /**
   * Maps an int code to a String in native code.
   */
  public static String ILibError_GetErrorStr(int errorCode) {
    return jCommand_ControlPointJNI.ILibError_GetErrorStr(errorCode);
  }

  /**
   * Passes self both as an address and as the object itself, which keeps self referenced during
   * the native call. The UUID is returned by the JNI layer.
   */
  public static UUID awUPnPDeviceControlPointModule_GetLocalCertificateUUID(awUPnPDeviceControlPointModule self) {
    return jCommand_ControlPointJNI.awUPnPDeviceControlPointModule_GetLocalCertificateUUID(awUPnPDeviceControlPointModule.getCPtr(self), self);
  }

  /**
   * Returns an awError built with true and no zero check. The other UPnPDIDLToJSON overload, which
   * takes XML node handles, returns a boolean.
   */
  public static awError UPnPDIDLToJSON(String metaData, awJSONDocument doc, SWIGTYPE_p_int xmlDoc) {
    return new awError(jCommand_ControlPointJNI.UPnPDIDLToJSON__SWIG_0(metaData, awJSONDocument.getCPtr(doc), doc, SWIGTYPE_p_int.getCPtr(xmlDoc)), true);
  }

  /**
   * The four UPnPDIDLFromJSON overloads each call their own native entry point. Java supplies no
   * default values for the omitted trailing arguments.
   */
  public static String UPnPDIDLFromJSON(SWIGTYPE_p_UPnPHook_t UPnPHook, awJSONObject obj, boolean omitParentCount, boolean isContainer, long statusCode) {
    return jCommand_ControlPointJNI.UPnPDIDLFromJSON__SWIG_0(SWIGTYPE_p_UPnPHook_t.getCPtr(UPnPHook), awJSONObject.getCPtr(obj), obj, omitParentCount, isContainer, statusCode);
  }

  /**
   * Omits statusCode, and whatever replaces it is decided natively.
   */
  public static String UPnPDIDLFromJSON(SWIGTYPE_p_UPnPHook_t UPnPHook, awJSONObject obj, boolean omitParentCount, boolean isContainer) {
    return jCommand_ControlPointJNI.UPnPDIDLFromJSON__SWIG_1(SWIGTYPE_p_UPnPHook_t.getCPtr(UPnPHook), awJSONObject.getCPtr(obj), obj, omitParentCount, isContainer);
  }

  /**
   * Omits isContainer and statusCode.
   */
  public static String UPnPDIDLFromJSON(SWIGTYPE_p_UPnPHook_t UPnPHook, awJSONObject obj, boolean omitParentCount) {
    return jCommand_ControlPointJNI.UPnPDIDLFromJSON__SWIG_2(SWIGTYPE_p_UPnPHook_t.getCPtr(UPnPHook), awJSONObject.getCPtr(obj), obj, omitParentCount);
  }

  /**
   * Takes only the hook and the object.
   */
  public static String UPnPDIDLFromJSON(SWIGTYPE_p_UPnPHook_t UPnPHook, awJSONObject obj) {
    return jCommand_ControlPointJNI.UPnPDIDLFromJSON__SWIG_3(SWIGTYPE_p_UPnPHook_t.getCPtr(UPnPHook), awJSONObject.getCPtr(obj), obj);
  }

  /**
   * Takes XML node and attribute handles plus a desc int, and returns the native boolean directly.
   */
  public static boolean UPnPDIDLToJSON(String metaData, SWIGTYPE_p_ILibXMLNode xmlNode, SWIGTYPE_p_ILibXMLNode parentNode, SWIGTYPE_p_ILibXMLAttribute attrList, int desc, awJSONDocument doc) {
    return jCommand_ControlPointJNI.UPnPDIDLToJSON__SWIG_1(metaData, SWIGTYPE_p_ILibXMLNode.getCPtr(xmlNode), SWIGTYPE_p_ILibXMLNode.getCPtr(parentNode), SWIGTYPE_p_ILibXMLAttribute.getCPtr(attrList), desc, awJSONDocument.getCPtr(doc), doc);
  }

  /**
   * Passes doc both by address and as the object, keeping it referenced during the call.
   */
  public static void UPnPDIDL_AddXMLNameSpace(awJSONDocument doc, String namespace, String prefix) {
    jCommand_ControlPointJNI.UPnPDIDL_AddXMLNameSpace(awJSONDocument.getCPtr(doc), doc, namespace, prefix);
  }

  public static void UPnPDIDL_AddDefaultXMLNameSpaces(awJSONDocument xmlNameSpaces) {
    jCommand_ControlPointJNI.UPnPDIDL_AddDefaultXMLNameSpaces(awJSONDocument.getCPtr(xmlNameSpaces), xmlNameSpaces);
  }

  /**
   * The enum becomes an int through swigValue. A null fault throws NullPointerException before any
   * native call.
   */
  public static String awUPnPError_GetString(awUPnPErrorIDs fault) {
    return jCommand_ControlPointJNI.awUPnPError_GetString(fault.swigValue());
  }

  /**
   * Same enum-to-int step as awUPnPError_GetString, returning the code as an int.
   */
  public static int awUPnPError_GetCode(awUPnPErrorIDs fault) {
    return jCommand_ControlPointJNI.awUPnPError_GetCode(fault.swigValue());
  }

  /**
   * Builds an awError with true and no zero check.
   */
  public static awError awUPnPError_Get(awUPnPErrorIDs fault) {
    return new awError(jCommand_ControlPointJNI.awUPnPError_Get(fault.swigValue()), true);
  }

  /**
   * Returns an awUPnPParameter rather than a SWIGTYPE handle. A zero address becomes null.
   */
  public static awUPnPParameter awUPnPParameter_New(long value) {
    long cPtr = jCommand_ControlPointJNI.awUPnPParameter_New(value);
    return (cPtr == 0) ? null : new awUPnPParameter(cPtr, false);
  }

  /**
   * Passes the parameter as an address and as an object.
   */
  public static void awUPnPParameter_DeleteValue(awUPnPParameter parameter) {
    jCommand_ControlPointJNI.awUPnPParameter_DeleteValue(awUPnPParameter.getCPtr(parameter), parameter);
  }

  /**
   * Maps an int id to a name. The next three methods go from a name String to an int or a String.
   */
  public static String awUPnP_GetStateVariableTypeName(int typeId) {
    return jCommand_ControlPointJNI.awUPnP_GetStateVariableTypeName(typeId);
  }

  public static int awUPnP_GetStateVariableType(String typeName) {
    return jCommand_ControlPointJNI.awUPnP_GetStateVariableType(typeName);
  }

  public static int awUPnP_GetStateVariableStorageType(String typeName) {
    return jCommand_ControlPointJNI.awUPnP_GetStateVariableStorageType(typeName);
  }

  public static String awUPnP_GetStateVariableStorageVariableName(String typeName) {
    return jCommand_ControlPointJNI.awUPnP_GetStateVariableStorageVariableName(typeName);
  }

  /**
   * The kaw-prefixed family is read from native code on every call.
   */
  public static int getKawUPnPDeviceType_Any() {
    return jCommand_ControlPointJNI.kawUPnPDeviceType_Any_get();
  }

  public static int getKawUPnPDeviceType_Renderer() {
    return jCommand_ControlPointJNI.kawUPnPDeviceType_Renderer_get();
  }

  public static int getKawUPnPDeviceType_MediaRenderer() {
    return jCommand_ControlPointJNI.kawUPnPDeviceType_MediaRenderer_get();
  }

  public static int getKawUPnPDeviceType_ContentServer() {
    return jCommand_ControlPointJNI.kawUPnPDeviceType_ContentServer_get();
  }

  public static int getKawUPnPDeviceType_MediaServer() {
    return jCommand_ControlPointJNI.kawUPnPDeviceType_MediaServer_get();
  }

  public static int getKawUPnPDeviceType_IGD() {
    return jCommand_ControlPointJNI.kawUPnPDeviceType_IGD_get();
  }

  public static int getKawUPnPDeviceType_RUIServer() {
    return jCommand_ControlPointJNI.kawUPnPDeviceType_RUIServer_get();
  }

  public static int getKawUPnPDeviceType_RemoteUIServer() {
    return jCommand_ControlPointJNI.kawUPnPDeviceType_RemoteUIServer_get();
  }

  public static int getKawUPnPDeviceType_Printer() {
    return jCommand_ControlPointJNI.kawUPnPDeviceType_Printer_get();
  }

  public static int getKawUPnPDeviceType_X_RPCServer() {
    return jCommand_ControlPointJNI.kawUPnPDeviceType_X_RPCServer_get();
  }

  public static int getKawUPnPDeviceType_DimmableLight() {
    return jCommand_ControlPointJNI.kawUPnPDeviceType_DimmableLight_get();
  }

  public static int getKawUPnPDeviceType_Generic() {
    return jCommand_ControlPointJNI.kawUPnPDeviceType_Generic_get();
  }

  public static int getKawUPnPDeviceType_ManageableDevice2() {
    return jCommand_ControlPointJNI.kawUPnPDeviceType_ManageableDevice2_get();
  }

  public static int getKawUPnPDeviceType_Basic() {
    return jCommand_ControlPointJNI.kawUPnPDeviceType_Basic_get();
  }

  public static int getKawUPnPDeviceType_Last() {
    return jCommand_ControlPointJNI.kawUPnPDeviceType_Last_get();
  }

  /**
   * Looks up by name in a service definition; a zero address becomes null.
   */
  public static SWIGTYPE_p_awUPnPStateVariableDefinition UPnPServiceDefinitionHelper_GetStateVariable(SWIGTYPE_p_awUPnPServiceDefinition serviceDef, String name) {
    long cPtr = jCommand_ControlPointJNI.UPnPServiceDefinitionHelper_GetStateVariable(SWIGTYPE_p_awUPnPServiceDefinition.getCPtr(serviceDef), name);
    return (cPtr == 0) ? null : new SWIGTYPE_p_awUPnPStateVariableDefinition(cPtr, false);
  }

  public static SWIGTYPE_p_awUPnPActionDefinition UPnPServiceDefinitionHelper_GetAction(SWIGTYPE_p_awUPnPServiceDefinition serviceDef, String name) {
    long cPtr = jCommand_ControlPointJNI.UPnPServiceDefinitionHelper_GetAction(SWIGTYPE_p_awUPnPServiceDefinition.getCPtr(serviceDef), name);
    return (cPtr == 0) ? null : new SWIGTYPE_p_awUPnPActionDefinition(cPtr, false);
  }

  /**
   * Needs both the action name and the argument name.
   */
  public static SWIGTYPE_p_awUPnPArgumentDefinition UPnPServiceDefinitionHelper_GetArgument(SWIGTYPE_p_awUPnPServiceDefinition serviceDef, String action, String name) {
    long cPtr = jCommand_ControlPointJNI.UPnPServiceDefinitionHelper_GetArgument(SWIGTYPE_p_awUPnPServiceDefinition.getCPtr(serviceDef), action, name);
    return (cPtr == 0) ? null : new SWIGTYPE_p_awUPnPArgumentDefinition(cPtr, false);
  }

  /**
   * Returns a String constant fetched on each call.
   */
  public static String getKawUPnPContentDirectoryControlPoint_BrowseCacheSize() {
    return jCommand_ControlPointJNI.kawUPnPContentDirectoryControlPoint_BrowseCacheSize_get();
  }

  public static SWIGTYPE_p_awConfigMapperInfo getSawUPnPContentDirectoryControlPointConfigMapper() {
    long cPtr = jCommand_ControlPointJNI.sawUPnPContentDirectoryControlPointConfigMapper_get();
    return (cPtr == 0) ? null : new SWIGTYPE_p_awConfigMapperInfo(cPtr, false);
  }

  /**
   * The media class Strings are fetched from native code on each call, with no caching.
   */
  public static String getKawMediaItem_MediaClass_Item() {
    return jCommand_ControlPointJNI.kawMediaItem_MediaClass_Item_get();
  }

  public static String getKawMediaItem_MediaClass_Item_Image() {
    return jCommand_ControlPointJNI.kawMediaItem_MediaClass_Item_Image_get();
  }

  public static String getKawMediaItem_MediaClass_Item_Audio() {
    return jCommand_ControlPointJNI.kawMediaItem_MediaClass_Item_Audio_get();
  }

  public static String getKawMediaItem_MediaClass_Item_Video() {
    return jCommand_ControlPointJNI.kawMediaItem_MediaClass_Item_Video_get();
  }

}
