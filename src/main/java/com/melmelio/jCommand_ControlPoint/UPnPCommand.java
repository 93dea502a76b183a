/*
 * Wraps a native command object whose IDs, error code and name are read through JNI, and which
 * carries user data and a stack reference. getDevice returns non-owning device wrappers, upgrading
 * content servers to their own wrapper type. The native destructor is not callable from Java, so
 * an owning instance cannot be freed here. Any wrapper handed back holds a pointer it does not
 * own.
 */
package com.melmelio.jCommand_ControlPoint;

public class UPnPCommand {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected UPnPCommand(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(UPnPCommand obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * For an owning instance this throws after clearing the flag, leaving swigCPtr set; a second
   * call then only zeroes the pointer. Non-owning instances just drop the pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }

  public long getMUniqueID() {
    return jCommand_ControlPointJNI.UPnPCommand_mUniqueID_get(swigCPtr, this);
  }

  public long getMCommandID() {
    return jCommand_ControlPointJNI.UPnPCommand_mCommandID_get(swigCPtr, this);
  }

  public int getMError() {
    return jCommand_ControlPointJNI.UPnPCommand_mError_get(swigCPtr, this);
  }

  /**
   * Returns null when the native side gives no device for this index, for example an out-of-range
   * value if that is how the native side reports it.
   */
  public UPnPDeviceBase getDevice(int index) {
    long cPtr = jCommand_ControlPointJNI.UPnPCommand_getDevice(swigCPtr, this, index);
    if (cPtr == 0) {
      return null;
    }
    // The wrapper is built as non-owning so that discarding it, or replacing it below, never frees
    // the native device.
    UPnPDeviceBase ret = new UPnPDeviceBase(cPtr, false);
    // Content servers get their specialised wrapper
    if (ret.getDeviceType() == jCommand_ControlPointJNI.kUPnPDeviceType_ContentServer_get()) {
      // Re-wraps the same pointer; the subclass constructor upcasts it for the base part, so
      // base-class calls keep working on the new object.
      ret = new UPnPContentServer(cPtr, false);
    }
    return ret;
  }

  public boolean isFromDevice(UPnPDeviceBase device) {
    // Passes both the raw pointer and the Java object; a null device becomes pointer 0 through
    // getCPtr.
    return jCommand_ControlPointJNI.UPnPCommand_isFromDevice(swigCPtr, this, UPnPDeviceBase.getCPtr(device), device);
  }

  public boolean ExecuteCommandCompletedActionHandlers() {
    return jCommand_ControlPointJNI.UPnPCommand_ExecuteCommandCompletedActionHandlers(swigCPtr, this);
  }

  public String GetName() {
    return jCommand_ControlPointJNI.UPnPCommand_GetName(swigCPtr, this);
  }

  public void setMUserData(SWIGTYPE_p_void value) {
    jCommand_ControlPointJNI.UPnPCommand_mUserData_set(swigCPtr, this, SWIGTYPE_p_void.getCPtr(value));
  }

  public SWIGTYPE_p_void getMUserData() {
    long cPtr = jCommand_ControlPointJNI.UPnPCommand_mUserData_get(swigCPtr, this);
    // A zero pointer comes back as null rather than as a wrapper around 0; the wrapper never owns
    // the data.
    return (cPtr == 0) ? null : new SWIGTYPE_p_void(cPtr, false);
  }

  public void setMDeviceID(SWIGTYPE_p_void value) {
    jCommand_ControlPointJNI.UPnPCommand_mDeviceID_set(swigCPtr, this, SWIGTYPE_p_void.getCPtr(value));
  }

  public SWIGTYPE_p_void getMDeviceID() {
    long cPtr = jCommand_ControlPointJNI.UPnPCommand_mDeviceID_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_void(cPtr, false);
  }

  public void SetUserDataEx(awUserData data) {
    // A null argument sends pointer 0 to the native setter.
    jCommand_ControlPointJNI.UPnPCommand_SetUserDataEx(swigCPtr, this, awUserData.getCPtr(data), data);
  }

  public awUserData GetUserDataEx() {
    long cPtr = jCommand_ControlPointJNI.UPnPCommand_GetUserDataEx(swigCPtr, this);
    // Returns a fresh non-owning wrapper on each call, so two calls give distinct Java objects for
    // the same native data.
    return (cPtr == 0) ? null : new awUserData(cPtr, false);
  }

  public UPnPStack getStack() {
    long cPtr = jCommand_ControlPointJNI.UPnPCommand_getStack(swigCPtr, this);
    // The stack wrapper is non-owning, so deleting it never frees the command's native stack.
    return (cPtr == 0) ? null : new UPnPStack(cPtr, false);
  }

}
