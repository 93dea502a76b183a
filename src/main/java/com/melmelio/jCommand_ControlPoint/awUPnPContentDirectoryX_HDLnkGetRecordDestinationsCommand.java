/*
 * Read-only Java view of a native control-point command whose one exposed value, a
 * record-destination list string, is fetched from native memory on every call rather than kept in
 * Java.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPContentDirectoryX_HDLnkGetRecordDestinationsCommand extends awUPnPControlPointCommand {
  private long swigCPtr;

  protected awUPnPContentDirectoryX_HDLnkGetRecordDestinationsCommand(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPContentDirectoryX_HDLnkGetRecordDestinationsCommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPContentDirectoryX_HDLnkGetRecordDestinationsCommand obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs delete() when the object is collected, so this layer and the parent layers have their
   * pointers cleared even if no caller deleted it.
   */
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
    }
    swigCPtr = 0;
    super.delete();
  }

  public String getMRecordDestinationList() {
    return jCommand_ControlPointJNI.awUPnPContentDirectoryX_HDLnkGetRecordDestinationsCommand_mRecordDestinationList_get(swigCPtr, this);
  }

}
