/*
 * Wraps a native command holding the input and result of resolving a single play URI, and extends
 * awUPnPControlPointCommand. The string getters read the URI, UDN, object id and service id
 * fields. getMResponse reads the content-directory response as a non-owning wrapper, or null for
 * address 0. Unlike the added and removed commands, it defines finalize, so garbage collection
 * runs delete.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPMediaServerDeviceResolvePlaySingleURICommand extends awUPnPControlPointCommand {
  private long swigCPtr;

  protected awUPnPMediaServerDeviceResolvePlaySingleURICommand(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPMediaServerDeviceResolvePlaySingleURICommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPMediaServerDeviceResolvePlaySingleURICommand obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs delete on collection; because delete zeroes swigCPtr first, a later explicit call only
   * repeats the base hand-off.
   */
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public String getMPlaySingleURI() {
    return jCommand_ControlPointJNI.awUPnPMediaServerDeviceResolvePlaySingleURICommand_mPlaySingleURI_get(swigCPtr, this);
  }

  public String getMUDN() {
    return jCommand_ControlPointJNI.awUPnPMediaServerDeviceResolvePlaySingleURICommand_mUDN_get(swigCPtr, this);
  }

  public String getMObjectID() {
    return jCommand_ControlPointJNI.awUPnPMediaServerDeviceResolvePlaySingleURICommand_mObjectID_get(swigCPtr, this);
  }

  public String getMServiceID() {
    return jCommand_ControlPointJNI.awUPnPMediaServerDeviceResolvePlaySingleURICommand_mServiceID_get(swigCPtr, this);
  }

  /**
   * Each call builds a fresh wrapper with ownership false around the response field's address.
   */
  public awUPnPContentDirectoryData getMResponse() {
    long cPtr = jCommand_ControlPointJNI.awUPnPMediaServerDeviceResolvePlaySingleURICommand_mResponse_get(swigCPtr, this);
    return (cPtr == 0) ? null : new awUPnPContentDirectoryData(cPtr, false);
  }

}
