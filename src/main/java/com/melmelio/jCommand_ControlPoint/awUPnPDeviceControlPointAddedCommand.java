/*
 * Wraps the native command for a device added to a control point and exposes its descriptive
 * fields as Strings read through jCommand_ControlPointJNI. Each getter passes the derived native
 * address and reads one field on every call, and nothing is cached on the Java side. Construction
 * and delete() follow the same pattern as the device wrapper. There is no finalize() here, so this
 * class's own part is cleared only through delete().
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPDeviceControlPointAddedCommand extends awUPnPControlPointCommand {
  /**
   * Native address of this command as its own type; awUPnPControlPointCommand keeps the upcast
   * address.
   */
  private long swigCPtr;

  protected awUPnPDeviceControlPointAddedCommand(long cPtr, boolean cMemoryOwn) {
    // The upcast is done before super() so base-class calls use the base address, while the
    // derived address stays here for the field getters.
    super(jCommand_ControlPointJNI.awUPnPDeviceControlPointAddedCommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Zero for a null wrapper, so native code receives a null pointer.
   */
  protected static long getCPtr(awUPnPDeviceControlPointAddedCommand obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized, clears ownership and zeroes the address without a native release call, then
   * defers to super.delete(). Repeated calls skip the block.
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
   * Each call crosses JNI and returns the native field's current value; after delete() the address
   * passed is zero.
   */
  public String getMFriendlyName() {
    return jCommand_ControlPointJNI.awUPnPDeviceControlPointAddedCommand_mFriendlyName_get(swigCPtr, this);
  }

  public String getMLocationURL() {
    return jCommand_ControlPointJNI.awUPnPDeviceControlPointAddedCommand_mLocationURL_get(swigCPtr, this);
  }

  public String getMSecureLocationURL() {
    return jCommand_ControlPointJNI.awUPnPDeviceControlPointAddedCommand_mSecureLocationURL_get(swigCPtr, this);
  }

  public String getMManufacturerURL() {
    return jCommand_ControlPointJNI.awUPnPDeviceControlPointAddedCommand_mManufacturerURL_get(swigCPtr, this);
  }

  public String getMManufacturerName() {
    return jCommand_ControlPointJNI.awUPnPDeviceControlPointAddedCommand_mManufacturerName_get(swigCPtr, this);
  }

  public String getMSerialNumber() {
    return jCommand_ControlPointJNI.awUPnPDeviceControlPointAddedCommand_mSerialNumber_get(swigCPtr, this);
  }

  public String getMModelName() {
    return jCommand_ControlPointJNI.awUPnPDeviceControlPointAddedCommand_mModelName_get(swigCPtr, this);
  }

  public String getMModelDescription() {
    return jCommand_ControlPointJNI.awUPnPDeviceControlPointAddedCommand_mModelDescription_get(swigCPtr, this);
  }

  public String getMModelNumber() {
    return jCommand_ControlPointJNI.awUPnPDeviceControlPointAddedCommand_mModelNumber_get(swigCPtr, this);
  }

  public String getMModelURL() {
    return jCommand_ControlPointJNI.awUPnPDeviceControlPointAddedCommand_mModelURL_get(swigCPtr, this);
  }

  public String getMUPC() {
    return jCommand_ControlPointJNI.awUPnPDeviceControlPointAddedCommand_mUPC_get(swigCPtr, this);
  }

  public String getMUDN() {
    return jCommand_ControlPointJNI.awUPnPDeviceControlPointAddedCommand_mUDN_get(swigCPtr, this);
  }

  /**
   * Here the DLNA caps come back as a plain String, whereas awUPnPDevice exposes the field of the
   * same name as an awCSVStringList.
   */
  public String getMDLNACaps() {
    return jCommand_ControlPointJNI.awUPnPDeviceControlPointAddedCommand_mDLNACaps_get(swigCPtr, this);
  }

  /**
   * A String as well, unlike the list type that awUPnPDevice returns for this field.
   */
  public String getMDLNADoc() {
    return jCommand_ControlPointJNI.awUPnPDeviceControlPointAddedCommand_mDLNADoc_get(swigCPtr, this);
  }

  public String getMInterfaceToDevice() {
    return jCommand_ControlPointJNI.awUPnPDeviceControlPointAddedCommand_mInterfaceToDevice_get(swigCPtr, this);
  }

  public String getMServer() {
    return jCommand_ControlPointJNI.awUPnPDeviceControlPointAddedCommand_mServer_get(swigCPtr, this);
  }

  public String getMPresentationURL() {
    return jCommand_ControlPointJNI.awUPnPDeviceControlPointAddedCommand_mPresentationURL_get(swigCPtr, this);
  }

  public String getMURN() {
    return jCommand_ControlPointJNI.awUPnPDeviceControlPointAddedCommand_mURN_get(swigCPtr, this);
  }

  public String getMParentFriendlyName() {
    return jCommand_ControlPointJNI.awUPnPDeviceControlPointAddedCommand_mParentFriendlyName_get(swigCPtr, this);
  }

  public String getMParentUDN() {
    return jCommand_ControlPointJNI.awUPnPDeviceControlPointAddedCommand_mParentUDN_get(swigCPtr, this);
  }

  public String getMGWInfo() {
    return jCommand_ControlPointJNI.awUPnPDeviceControlPointAddedCommand_mGWInfo_get(swigCPtr, this);
  }

}
