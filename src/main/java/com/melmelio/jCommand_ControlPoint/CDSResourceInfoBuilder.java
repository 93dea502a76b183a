/*
 * Java handle over a native resource builder. Each setter passes the held native address and its
 * value through JNI. delete frees the native object only when this wrapper owns it.
 */
package com.melmelio.jCommand_ControlPoint;

/**
 * Builds one resource of a CDSInfoBuilder entry. Obtained from the CDSInfoBuilder, which owns it.
 */
public class CDSResourceInfoBuilder {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected CDSResourceInfoBuilder(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CDSResourceInfoBuilder obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * The ownership flag is cleared before the native free and the address is zeroed after it, so a
   * second call, or the later finalize, does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_CDSResourceInfoBuilder(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void SetURI(String uri) {
    jCommand_ControlPointJNI.CDSResourceInfoBuilder_SetURI(swigCPtr, this, uri);
  }

  public void SetProtocolInfo(String protocolInfo) {
    jCommand_ControlPointJNI.CDSResourceInfoBuilder_SetProtocolInfo(swigCPtr, this, protocolInfo);
  }

  public void SetDuration(long durationMS) {
    jCommand_ControlPointJNI.CDSResourceInfoBuilder_SetDuration(swigCPtr, this, durationMS);
  }

}
