/*
 * Wraps a native search command built from a content server, a container id, query text, a start
 * index, a requested count and a filter. It adds no getters of its own beyond getCPtr.
 */
package com.melmelio.jCommand_ControlPoint;

/**
 * Search of a content server container, queued on the stack at construction like CmdBrowse2.
 */
public class CmdSearch extends UPnPCommand {
  private long swigCPtr;

  protected CmdSearch(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.CmdSearch_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CmdSearch obj) {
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

  public CmdSearch(UPnPContentServer contentServer, String containerID, String query, long startIndex, long requestedCount, String filter) {
    // The content server is passed both as its native address and as the Java object. Ownership is
    // false, so delete never throws for a command made here.
    this(jCommand_ControlPointJNI.new_CmdSearch(UPnPContentServer.getCPtr(contentServer), contentServer, containerID, query, startIndex, requestedCount, filter), false);
  }

}
