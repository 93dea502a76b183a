/*
 * Adds the CSV list's own address on top of the awStringList base, which is given the upcast
 * address. Finalization and delete() free the owned native list at this level.
 */
package com.melmelio.jCommand_ControlPoint;

/**
 * awStringList read from or written as comma-separated values.
 */
public class awCSVStringList extends awStringList {
  private long swigCPtr;

  protected awCSVStringList(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awCSVStringList_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awCSVStringList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * The flag is cleared here, so when super.delete() runs afterwards it sees no ownership and only
   * zeroes its own address.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_awCSVStringList(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

}
