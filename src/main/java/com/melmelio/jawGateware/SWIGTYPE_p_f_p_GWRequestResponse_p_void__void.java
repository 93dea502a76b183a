/*
 * Stores a raw native address as a long so that it can travel back through JNI. It never frees
 * memory.
 */
package com.melmelio.jawGateware;

public class SWIGTYPE_p_f_p_GWRequestResponse_p_void__void {
  private long swigCPtr;

  protected SWIGTYPE_p_f_p_GWRequestResponse_p_void__void(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_f_p_GWRequestResponse_p_void__void() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_f_p_GWRequestResponse_p_void__void obj) {
    // Null yields address 0, so native code receives 0 when no value is given.
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
