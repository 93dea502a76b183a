/*
 * Holds a native key-to-user-data store and forwards every operation to JNI along with its
 * pointer. A wrapper made by the public constructor owns the native store, so delete() frees it
 * once. Each typed getter passes a caller-supplied default alongside the key.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUserDataManager {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected awUserDataManager(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUserDataManager obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // The flag is cleared before the native delete, so a repeated delete(), or finalize()
        // after an explicit delete(), frees nothing twice.
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_awUserDataManager(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public awUserDataManager() {
    this(jCommand_ControlPointJNI.new_awUserDataManager(), true);
  }

  public void RemoveAll() {
    jCommand_ControlPointJNI.awUserDataManager_RemoveAll(swigCPtr, this);
  }

  public void Remove(String key) {
    jCommand_ControlPointJNI.awUserDataManager_Remove(swigCPtr, this, key);
  }

  public void Set(String key, awUserData userData) {
    jCommand_ControlPointJNI.awUserDataManager_Set(swigCPtr, this, key, awUserData.getCPtr(userData), userData);
  }

  public awUserData Get(String key) {
    long cPtr = jCommand_ControlPointJNI.awUserDataManager_Get(swigCPtr, this, key);
    // The returned wrapper does not own the native entry, and a 0 result becomes null.
    return (cPtr == 0) ? null : new awUserData(cPtr, false);
  }

  public boolean GetBool(String key, boolean defaultValue) {
    return jCommand_ControlPointJNI.awUserDataManager_GetBool(swigCPtr, this, key, defaultValue);
  }

  /**
   * The result is a Java long, wide enough for the full unsigned 32-bit range, for example
   * 4294967295.
   */
  public long GetUInt32(String key, long defaultValue) {
    return jCommand_ControlPointJNI.awUserDataManager_GetUInt32(swigCPtr, this, key, defaultValue);
  }

  public SWIGTYPE_p_awRefAny GetRef(String key, SWIGTYPE_p_awRefAny pDefaultValue) {
    // Always builds a new wrapper, even when native code returns 0.
    return new SWIGTYPE_p_awRefAny(jCommand_ControlPointJNI.awUserDataManager_GetRef(swigCPtr, this, key, SWIGTYPE_p_awRefAny.getCPtr(pDefaultValue)), true);
  }

  public String GetString(String key, String pDefaultValue) {
    return jCommand_ControlPointJNI.awUserDataManager_GetString(swigCPtr, this, key, pDefaultValue);
  }

  public awError GetError(String key, awError pDefaultValue) {
    // Like GetRef, this never returns null and marks the new wrapper as owning.
    return new awError(jCommand_ControlPointJNI.awUserDataManager_GetError(swigCPtr, this, key, awError.getCPtr(pDefaultValue), pDefaultValue), true);
  }

}
