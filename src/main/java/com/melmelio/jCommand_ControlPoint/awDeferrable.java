/*
 * Keeps this level's address while the awRefCounted base holds the upcast one. There is no
 * finalizer; delete() clears ownership and this address, then the base handles the rest.
 */
package com.melmelio.jCommand_ControlPoint;

/**
 * Reference-counted base of awCommand.
 */
public class awDeferrable extends awRefCounted {
  private long swigCPtr;

  protected awDeferrable(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awDeferrable_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awDeferrable obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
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

}
