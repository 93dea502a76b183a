/*
 * Wraps a native table that maps device names to a device object and its event callback. Add
 * stores an entry under a name. Fetch looks an entry up by name, writes the object and callback
 * through the supplied out pointers, and returns the native boolean result.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPDeviceEventHashTable {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected awUPnPDeviceEventHashTable(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPDeviceEventHashTable obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * The native table is freed only if this wrapper owns it. Zeroing the pointer afterwards makes a
   * second call, such as finalize, do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_awUPnPDeviceEventHashTable(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public awUPnPDeviceEventHashTable() {
    // Allocates a new native table that this wrapper owns, so delete or finalize frees it.
    this(jCommand_ControlPointJNI.new_awUPnPDeviceEventHashTable(), true);
  }

  public void Add(String deviceName, SWIGTYPE_p_UPnPDeviceObject deviceObject, SWIGTYPE_p_f_p_UPnPDeviceObject_v_______void eventCallback) {
    jCommand_ControlPointJNI.awUPnPDeviceEventHashTable_Add(swigCPtr, this, deviceName, SWIGTYPE_p_UPnPDeviceObject.getCPtr(deviceObject), SWIGTYPE_p_f_p_UPnPDeviceObject_v_______void.getCPtr(eventCallback));
  }

  public boolean Fetch(String deviceName, SWIGTYPE_p_p_UPnPDeviceObject out_deviceObject, SWIGTYPE_p_p_f_p_UPnPDeviceObject_v_______void out_eventCallback) {
    return jCommand_ControlPointJNI.awUPnPDeviceEventHashTable_Fetch(swigCPtr, this, deviceName, SWIGTYPE_p_p_UPnPDeviceObject.getCPtr(out_deviceObject), SWIGTYPE_p_p_f_p_UPnPDeviceObject_v_______void.getCPtr(out_eventCallback));
  }

}
