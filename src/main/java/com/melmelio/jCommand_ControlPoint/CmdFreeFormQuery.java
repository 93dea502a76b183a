/*
 * Wraps a native free-form query command created from a content server, a container id, query text
 * and integer flags. The getters read back the container id, the query and the response string
 * through JNI.
 */
package com.melmelio.jCommand_ControlPoint;

/**
 * Free-form query of a content server container, queued on the stack at construction.
 */
public class CmdFreeFormQuery extends UPnPCommand {
  private long swigCPtr;

  protected CmdFreeFormQuery(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.CmdFreeFormQuery_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CmdFreeFormQuery obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public CmdFreeFormQuery(UPnPContentServer contentServer, String containerID, String query, int flags) {
    // Ownership is passed as false, so the native command outlives this wrapper and delete only
    // drops the address.
    this(jCommand_ControlPointJNI.new_CmdFreeFormQuery(UPnPContentServer.getCPtr(contentServer), contentServer, containerID, query, flags), false);
  }

  public String getMContainerID() {
    return jCommand_ControlPointJNI.CmdFreeFormQuery_mContainerID_get(swigCPtr, this);
  }

  public String getMQuery() {
    return jCommand_ControlPointJNI.CmdFreeFormQuery_mQuery_get(swigCPtr, this);
  }

  /**
   * Read through JNI on every call and not cached on the Java side.
   */
  public String getMResponse() {
    return jCommand_ControlPointJNI.CmdFreeFormQuery_mResponse_get(swigCPtr, this);
  }

}
