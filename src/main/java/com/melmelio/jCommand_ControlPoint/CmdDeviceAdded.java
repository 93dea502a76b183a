/*
 * Exposes a native device-added command to Java as a UPnPCommand subclass. Most getters read one
 * string field from the native object on every call. The alternate-URL list and the group
 * capability and group info fields come back as non-owning wrappers. The class keeps its own
 * pointer beside the one handed to the base class, and delete clears this one before delegating to
 * UPnPCommand.delete. No finalize is declared in this class.
 */
package com.melmelio.jCommand_ControlPoint;

public class CmdDeviceAdded extends UPnPCommand {
  /**
   * Pointer to the native object as this subclass type; the base class receives the upcast pointer
   * instead.
   */
  private long swigCPtr;

  protected CmdDeviceAdded(long cPtr, boolean cMemoryOwn) {
    // The upcast gives the base class the address of its own part of the native object, which
    // under C++ inheritance can differ from cPtr. Both are kept so each class calls native code
    // with the pointer it expects.
    super(jCommand_ControlPointJNI.CmdDeviceAdded_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CmdDeviceAdded obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * An owning wrapper cannot free the native object. The first delete clears ownership and throws
   * UnsupportedOperationException before it zeroes the pointer or reaches super.delete. A second
   * call then finds ownership false, zeroes the pointer and delegates. A non-owning wrapper takes
   * that second path on its first call.
   */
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

  public String getMFriendlyName() {
    // Each getter crosses into native code on every call, and nothing is cached on the Java side,
    // so keep the value if you read it repeatedly.
    return jCommand_ControlPointJNI.CmdDeviceAdded_mFriendlyName_get(swigCPtr, this);
  }

  public String getMLocationURL() {
    return jCommand_ControlPointJNI.CmdDeviceAdded_mLocationURL_get(swigCPtr, this);
  }

  public String getMManufacturerURL() {
    return jCommand_ControlPointJNI.CmdDeviceAdded_mManufacturerURL_get(swigCPtr, this);
  }

  public String getMManufacturerName() {
    return jCommand_ControlPointJNI.CmdDeviceAdded_mManufacturerName_get(swigCPtr, this);
  }

  public String getMSerialNumber() {
    return jCommand_ControlPointJNI.CmdDeviceAdded_mSerialNumber_get(swigCPtr, this);
  }

  public String getMModelName() {
    return jCommand_ControlPointJNI.CmdDeviceAdded_mModelName_get(swigCPtr, this);
  }

  public String getMModelDescription() {
    return jCommand_ControlPointJNI.CmdDeviceAdded_mModelDescription_get(swigCPtr, this);
  }

  public String getMModelNumber() {
    return jCommand_ControlPointJNI.CmdDeviceAdded_mModelNumber_get(swigCPtr, this);
  }

  public String getMModelURL() {
    return jCommand_ControlPointJNI.CmdDeviceAdded_mModelURL_get(swigCPtr, this);
  }

  public String getMUPC() {
    return jCommand_ControlPointJNI.CmdDeviceAdded_mUPC_get(swigCPtr, this);
  }

  public String getMUDN() {
    return jCommand_ControlPointJNI.CmdDeviceAdded_mUDN_get(swigCPtr, this);
  }

  public String getMDLNACaps() {
    return jCommand_ControlPointJNI.CmdDeviceAdded_mDLNACaps_get(swigCPtr, this);
  }

  public String getMDLNADoc() {
    return jCommand_ControlPointJNI.CmdDeviceAdded_mDLNADoc_get(swigCPtr, this);
  }

  public String getMInterfaceToDevice() {
    return jCommand_ControlPointJNI.CmdDeviceAdded_mInterfaceToDevice_get(swigCPtr, this);
  }

  public String getMServer() {
    return jCommand_ControlPointJNI.CmdDeviceAdded_mServer_get(swigCPtr, this);
  }

  public String getMPresentationURL() {
    return jCommand_ControlPointJNI.CmdDeviceAdded_mPresentationURL_get(swigCPtr, this);
  }

  public String getMURN() {
    return jCommand_ControlPointJNI.CmdDeviceAdded_mURN_get(swigCPtr, this);
  }

  public awCSVStringList getMAlternateURL() {
    long cPtr = jCommand_ControlPointJNI.CmdDeviceAdded_mAlternateURL_get(swigCPtr, this);
    // Non-owning wrapper, so deleting it never frees the list. A 0 pointer becomes null.
    return (cPtr == 0) ? null : new awCSVStringList(cPtr, false);
  }

  public void setMGroupCapabilities(SWIGTYPE_p_UPnPGroupCapabilities value) {
    // A null value is passed as pointer 0 through getCPtr.
    jCommand_ControlPointJNI.CmdDeviceAdded_mGroupCapabilities_set(swigCPtr, this, SWIGTYPE_p_UPnPGroupCapabilities.getCPtr(value));
  }

  public SWIGTYPE_p_UPnPGroupCapabilities getMGroupCapabilities() {
    long cPtr = jCommand_ControlPointJNI.CmdDeviceAdded_mGroupCapabilities_get(swigCPtr, this);
    // Like the other pointer getters, returns a non-owning wrapper, or null for pointer 0.
    return (cPtr == 0) ? null : new SWIGTYPE_p_UPnPGroupCapabilities(cPtr, false);
  }

  public void setMGroupInfo(SWIGTYPE_p_UPnPGroupInfo value) {
    jCommand_ControlPointJNI.CmdDeviceAdded_mGroupInfo_set(swigCPtr, this, SWIGTYPE_p_UPnPGroupInfo.getCPtr(value));
  }

  public SWIGTYPE_p_UPnPGroupInfo getMGroupInfo() {
    long cPtr = jCommand_ControlPointJNI.CmdDeviceAdded_mGroupInfo_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_UPnPGroupInfo(cPtr, false);
  }

}
