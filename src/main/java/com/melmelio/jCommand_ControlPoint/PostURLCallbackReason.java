/*
 * Wraps a native struct through a long pointer, reading and writing its reason, retry delay and
 * error code fields through JNI calls.
 */
package com.melmelio.jCommand_ControlPoint;

public class PostURLCallbackReason {
  private long swigCPtr;
  /**
   * True only when this wrapper must free the native struct; the public constructor sets it.
   */
  protected boolean swigCMemOwn;
  
  protected PostURLCallbackReason(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(PostURLCallbackReason obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Frees the struct at most once: it clears the ownership flag before the native delete and
   * zeroes the pointer, so repeated calls, or finalize after delete, do nothing.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_PostURLCallbackReason(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void setMReason(int value) {
    jCommand_ControlPointJNI.PostURLCallbackReason_mReason_set(swigCPtr, this, value);
  }

  public int getMReason() {
    return jCommand_ControlPointJNI.PostURLCallbackReason_mReason_get(swigCPtr, this);
  }

  public void setMRetryDelay(long value) {
    jCommand_ControlPointJNI.PostURLCallbackReason_mRetryDelay_set(swigCPtr, this, value);
  }

  public long getMRetryDelay() {
    return jCommand_ControlPointJNI.PostURLCallbackReason_mRetryDelay_get(swigCPtr, this);
  }

  public void setMErrorCode(int value) {
    jCommand_ControlPointJNI.PostURLCallbackReason_mErrorCode_set(swigCPtr, this, value);
  }

  public int getMErrorCode() {
    return jCommand_ControlPointJNI.PostURLCallbackReason_mErrorCode_get(swigCPtr, this);
  }

  public PostURLCallbackReason() {
    this(jCommand_ControlPointJNI.new_PostURLCallbackReason(), true);
  }

}
