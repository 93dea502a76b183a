/*
 * Wraps a native device command for Java and forwards each operation, with the command's native
 * address, to jCommand_ControlPointJNI. Unlike the device wrapper it defines finalize(), so
 * garbage collection runs delete() if the caller has not.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPDeviceCommand extends awCommand {
  /**
   * Derived-class native address; awCommand receives the upcast address instead.
   */
  private long swigCPtr;

  protected awUPnPDeviceCommand(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPDeviceCommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPDeviceCommand obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs delete(), which skips its own block once the address is zero, so after an explicit
   * delete() only super.delete() is repeated here.
   */
  protected void finalize() {
    delete();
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

  public void ReturnError(long errorCode) {
    jCommand_ControlPointJNI.awUPnPDeviceCommand_ReturnError(swigCPtr, this, errorCode);
  }

  /**
   * The two overloads reach different native entry points: one for a single test string and one
   * for a list passed by address, zero if null.
   */
  public boolean UserAgentHas(String testString) {
    return jCommand_ControlPointJNI.awUPnPDeviceCommand_UserAgentHas__SWIG_0(swigCPtr, this, testString);
  }

  public boolean UserAgentHas(awCSVStringList testStrings) {
    return jCommand_ControlPointJNI.awUPnPDeviceCommand_UserAgentHas__SWIG_1(swigCPtr, this, awCSVStringList.getCPtr(testStrings), testStrings);
  }

  /**
   * macAddress is passed only by its native address, with no Java reference alongside.
   */
  public boolean FetchPeerMACAddress(SWIGTYPE_p_unsigned_char macAddress) {
    return jCommand_ControlPointJNI.awUPnPDeviceCommand_FetchPeerMACAddress(swigCPtr, this, SWIGTYPE_p_unsigned_char.getCPtr(macAddress));
  }

  public boolean FetchPeerIPAddress(SWIGTYPE_p_awIPAddress_t peerAddress, SWIGTYPE_p_awSocketPolicy_t socketPolicy) {
    return jCommand_ControlPointJNI.awUPnPDeviceCommand_FetchPeerIPAddress(swigCPtr, this, SWIGTYPE_p_awIPAddress_t.getCPtr(peerAddress), SWIGTYPE_p_awSocketPolicy_t.getCPtr(socketPolicy));
  }

  public void SendResponseNow() {
    jCommand_ControlPointJNI.awUPnPDeviceCommand_SendResponseNow(swigCPtr, this);
  }

}
