/*
 * Creates a reference-counted native command queue for a given handler and key string; the native
 * release goes through awRefCounted.
 */
package com.melmelio.jCommand_ControlPoint;

public class awCommandQueue extends awRefCounted {
  private long swigCPtr;

  protected awCommandQueue(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awCommandQueue_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awCommandQueue obj) {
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

  /**
   * The queue is created with ownership true, and a null handler is sent as address 0.
   */
  public awCommandQueue(awCommandHandler uHandler, String uKey) {
    this(jCommand_ControlPointJNI.new_awCommandQueue(awCommandHandler.getCPtr(uHandler), uHandler, uKey), true);
  }  
}
