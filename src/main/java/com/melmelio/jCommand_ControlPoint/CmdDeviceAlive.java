/*
 * Java view of a native device-alive command, with two string getters and an alternate-URL array,
 * all read from the native object on each call. Construction and delete follow the same upcast and
 * ownership pattern as CmdDeviceAdded. That includes the UnsupportedOperationException thrown on
 * the first delete of an owning wrapper.
 */
package com.melmelio.jCommand_ControlPoint;

public class CmdDeviceAlive extends UPnPCommand {
  private long swigCPtr;

  protected CmdDeviceAlive(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.CmdDeviceAlive_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CmdDeviceAlive obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public String getMUDN() {
    return jCommand_ControlPointJNI.CmdDeviceAlive_mUDN_get(swigCPtr, this);
  }

  public String getMType() {
    return jCommand_ControlPointJNI.CmdDeviceAlive_mType_get(swigCPtr, this);
  }

  public SWIGTYPE_p_awArray getMAlternateURLs() {
    long cPtr = jCommand_ControlPointJNI.CmdDeviceAlive_mAlternateURLs_get(swigCPtr, this);
    // Non-owning wrapper, or null when the native field is 0.
    return (cPtr == 0) ? null : new SWIGTYPE_p_awArray(cPtr, false);
  }

}
