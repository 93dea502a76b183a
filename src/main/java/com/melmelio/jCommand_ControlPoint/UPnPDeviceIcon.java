/*
 * Holds a native icon record with URL, width and height behind a raw address, reading each field
 * through a native getter. Instances made by the public constructor or by
 * UPnPDeviceBase.GetDeviceIcon own their native memory, which delete or the finalizer releases
 * once.
 */
package com.melmelio.jCommand_ControlPoint;

public class UPnPDeviceIcon {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected UPnPDeviceIcon(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(UPnPDeviceIcon obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * The flag is cleared before the native delete and the address is zeroed after it, so repeat
   * calls do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_UPnPDeviceIcon(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public String getMUrl() {
    return jCommand_ControlPointJNI.UPnPDeviceIcon_mUrl_get(swigCPtr, this);
  }

  public long getMWidth() {
    return jCommand_ControlPointJNI.UPnPDeviceIcon_mWidth_get(swigCPtr, this);
  }

  public long getMHeight() {
    return jCommand_ControlPointJNI.UPnPDeviceIcon_mHeight_get(swigCPtr, this);
  }

  public UPnPDeviceIcon() {
    this(jCommand_ControlPointJNI.new_UPnPDeviceIcon(), true);
  }

}
