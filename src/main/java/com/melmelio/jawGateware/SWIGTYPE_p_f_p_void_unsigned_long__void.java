/*
 * Holds a native address as a long for returning through JNI. It owns nothing, and a null wrapper
 * maps to 0.
 */
package com.melmelio.jawGateware;

public class SWIGTYPE_p_f_p_void_unsigned_long__void {
  private long swigCPtr;

  protected SWIGTYPE_p_f_p_void_unsigned_long__void(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_f_p_void_unsigned_long__void() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_f_p_void_unsigned_long__void obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
