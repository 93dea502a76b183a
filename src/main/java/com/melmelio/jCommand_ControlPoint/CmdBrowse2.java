/*
 * Wraps a native browse command. The public constructor creates it natively from a content
 * server's address plus a start index, a requested count and a filter. The getters read the result
 * and paging counts back through JNI on each call. Entries and resources of the result are fetched
 * by index as new wrappers.
 */
package com.melmelio.jCommand_ControlPoint;

/**
 * Browse of a content server container. A new command is queued on the stack at construction;
 * its answer comes back through UPnPStack.getCommandToHandle() under the same unique id.
 */
public class CmdBrowse2 extends UPnPCommand {
  private long swigCPtr;

  protected CmdBrowse2(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.CmdBrowse2_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CmdBrowse2 obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * An owned wrapper throws here instead of freeing, because the native object cannot be destroyed
   * from Java. An unowned one just forgets its address and lets UPnPCommand.delete run.
   */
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

  public CmdBrowse2(UPnPContentServer contentServer, String containerID, long startIndex, long requestedCount, String filter) {
    // Ownership is passed as false, so delete on a command built here never reaches the throwing
    // branch.
    this(jCommand_ControlPointJNI.new_CmdBrowse2(UPnPContentServer.getCPtr(contentServer), contentServer, containerID, startIndex, requestedCount, filter), false);
  }

  public long getMResultCount() {
    return jCommand_ControlPointJNI.CmdBrowse2_mResultCount_get(swigCPtr, this);
  }

  public long getMTotalMatches() {
    return jCommand_ControlPointJNI.CmdBrowse2_mTotalMatches_get(swigCPtr, this);
  }

  public long getMStartIndex() {
    return jCommand_ControlPointJNI.CmdBrowse2_mStartIndex_get(swigCPtr, this);
  }

  public long getMMaxResults() {
    return jCommand_ControlPointJNI.CmdBrowse2_mMaxResults_get(swigCPtr, this);
  }

  public CDSEntryInfo NewEntryInfo(long index) {
    long cPtr = jCommand_ControlPointJNI.CmdBrowse2_NewEntryInfo(swigCPtr, this, index);
    // A zero address from native gives null. Otherwise the new wrapper is marked as owning its
    // native object.
    return (cPtr == 0) ? null : new CDSEntryInfo(cPtr, true);
  }

  public CDSResourceInfo NewResourceInfo(long index) {
    long cPtr = jCommand_ControlPointJNI.CmdBrowse2_NewResourceInfo(swigCPtr, this, index);
    return (cPtr == 0) ? null : new CDSResourceInfo(cPtr, true);
  }

}
