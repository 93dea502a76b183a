/*
 * Java view of a native device-found command that carries descriptive strings for one discovered
 * device, such as friendly name, location and manufacturer URLs, model details, UDN, server and
 * device type. Every getter passes this object's pointer to its own native field accessor. Values
 * are therefore read again on each call, and nothing is cached in Java. After delete() the pointer
 * is 0, and the getters still hand that 0 to the native side.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPCoreControlPointDeviceFoundCommand extends awUPnPControlPointCommand {
  private long swigCPtr;

  protected awUPnPCoreControlPointDeviceFoundCommand(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPCoreControlPointDeviceFoundCommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPCoreControlPointDeviceFoundCommand obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Clears ownership and the pointer at this level first, then lets the parent classes do the same
   * for their upcast pointers.
   */
  public synchronized void delete() {
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
    }
    swigCPtr = 0;
    super.delete();
  }

  /**
   * Each getter below follows this pattern: one JNI call per field, taking the current pointer
   * together with this object.
   */
  public String getMFriendlyName() {
    return jCommand_ControlPointJNI.awUPnPCoreControlPointDeviceFoundCommand_mFriendlyName_get(swigCPtr, this);
  }

  public String getMLocationURL() {
    return jCommand_ControlPointJNI.awUPnPCoreControlPointDeviceFoundCommand_mLocationURL_get(swigCPtr, this);
  }

  public String getMManufacturerURL() {
    return jCommand_ControlPointJNI.awUPnPCoreControlPointDeviceFoundCommand_mManufacturerURL_get(swigCPtr, this);
  }

  public String getMManufacturerName() {
    return jCommand_ControlPointJNI.awUPnPCoreControlPointDeviceFoundCommand_mManufacturerName_get(swigCPtr, this);
  }

  public String getMSerialNumber() {
    return jCommand_ControlPointJNI.awUPnPCoreControlPointDeviceFoundCommand_mSerialNumber_get(swigCPtr, this);
  }

  public String getMModelName() {
    return jCommand_ControlPointJNI.awUPnPCoreControlPointDeviceFoundCommand_mModelName_get(swigCPtr, this);
  }

  public String getMModelDescription() {
    return jCommand_ControlPointJNI.awUPnPCoreControlPointDeviceFoundCommand_mModelDescription_get(swigCPtr, this);
  }

  public String getMModelNumber() {
    return jCommand_ControlPointJNI.awUPnPCoreControlPointDeviceFoundCommand_mModelNumber_get(swigCPtr, this);
  }

  public String getMModelURL() {
    return jCommand_ControlPointJNI.awUPnPCoreControlPointDeviceFoundCommand_mModelURL_get(swigCPtr, this);
  }

  public String getMUPC() {
    return jCommand_ControlPointJNI.awUPnPCoreControlPointDeviceFoundCommand_mUPC_get(swigCPtr, this);
  }

  /**
   * The UDN is returned as a plain string, the same kind of value that
   * awUPnPCoreControlPointModule.GetUPnPDeviceByUDN accepts for a lookup.
   */
  public String getMUDN() {
    return jCommand_ControlPointJNI.awUPnPCoreControlPointDeviceFoundCommand_mUDN_get(swigCPtr, this);
  }

  public String getMInterfaceToDevice() {
    return jCommand_ControlPointJNI.awUPnPCoreControlPointDeviceFoundCommand_mInterfaceToDevice_get(swigCPtr, this);
  }

  public String getMServer() {
    return jCommand_ControlPointJNI.awUPnPCoreControlPointDeviceFoundCommand_mServer_get(swigCPtr, this);
  }

  public String getMPresentationURL() {
    return jCommand_ControlPointJNI.awUPnPCoreControlPointDeviceFoundCommand_mPresentationURL_get(swigCPtr, this);
  }

  public String getMDeviceType() {
    return jCommand_ControlPointJNI.awUPnPCoreControlPointDeviceFoundCommand_mDeviceType_get(swigCPtr, this);
  }

  public String getMURN() {
    return jCommand_ControlPointJNI.awUPnPCoreControlPointDeviceFoundCommand_mURN_get(swigCPtr, this);
  }

}
