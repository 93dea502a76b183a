/*
 * Wraps a native browse command that can be of get-info kind, exposing its response data and a
 * kind flag through JNI calls. It sits between the raw browse command and the plain browse command
 * in the class chain. Teardown zeroes swigCPtr and then hands off to the parent.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPContentDirectoryBrowseGetInfoCommand extends awUPnPContentDirectoryRawBrowseCommand {
  private long swigCPtr;

  protected awUPnPContentDirectoryBrowseGetInfoCommand(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPContentDirectoryBrowseGetInfoCommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPContentDirectoryBrowseGetInfoCommand obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        swigCPtr = 0;
      } else {
        swigCPtr = 0;
      }
    }
    super.delete();
  }

  /**
   * The response is wrapped without ownership, so it must not be used after the native command is
   * gone. A zero pointer returns null.
   */
  public awUPnPContentDirectoryData GetResponse() {
    long cPtr = jCommand_ControlPointJNI.awUPnPContentDirectoryBrowseGetInfoCommand_GetResponse(swigCPtr, this);
    return (cPtr == 0) ? null : new awUPnPContentDirectoryData(cPtr, false);
  }

  /**
   * A per-call native query that tells this command's get-info use apart from plain browsing.
   */
  public boolean IsGetInfo() {
    return jCommand_ControlPointJNI.awUPnPContentDirectoryBrowseGetInfoCommand_IsGetInfo(swigCPtr, this);
  }

}
