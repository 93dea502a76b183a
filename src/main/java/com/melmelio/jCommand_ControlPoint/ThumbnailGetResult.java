/*
 * Wraps a native result object holding two strings, a profile ID and a URI, read and written
 * through JNI accessors. Objects built with the public constructor own their native memory. They
 * release it through delete, either called explicitly or reached from finalize.
 */
package com.melmelio.jCommand_ControlPoint;

public class ThumbnailGetResult {
  private long swigCPtr;
  /**
   * True only while this wrapper is responsible for freeing the native object; wrappers built with
   * false leave freeing to the native side.
   */
  protected boolean swigCMemOwn;

  protected ThumbnailGetResult(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ThumbnailGetResult obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Lets garbage collection free the native object if delete was never called explicitly.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and idempotent: the ownership flag is cleared before the native delete, and the
   * pointer is then zeroed, so a later call or finalize does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_ThumbnailGetResult(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setMProfileID(String value) {
    jCommand_ControlPointJNI.ThumbnailGetResult_mProfileID_set(swigCPtr, this, value);
  }

  public String getMProfileID() {
    return jCommand_ControlPointJNI.ThumbnailGetResult_mProfileID_get(swigCPtr, this);
  }

  public void setMURI(String value) {
    jCommand_ControlPointJNI.ThumbnailGetResult_mURI_set(swigCPtr, this, value);
  }

  public String getMURI() {
    return jCommand_ControlPointJNI.ThumbnailGetResult_mURI_get(swigCPtr, this);
  }

  /**
   * Creates the native object from both strings and passes true so this wrapper owns it and frees
   * it in delete.
   */
  public ThumbnailGetResult(String profileID, String url) {
    this(jCommand_ControlPointJNI.new_ThumbnailGetResult(profileID, url), true);
  }

}
