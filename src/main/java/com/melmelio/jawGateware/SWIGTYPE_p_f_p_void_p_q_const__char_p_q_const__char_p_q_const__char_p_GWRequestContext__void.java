/*
 * Keeps an opaque native address as a long, to be passed back through JNI. It has no ownership and
 * no delete, so nothing is freed here.
 */
package com.melmelio.jawGateware;

public class SWIGTYPE_p_f_p_void_p_q_const__char_p_q_const__char_p_q_const__char_p_GWRequestContext__void {
  private long swigCPtr;

  /**
   * The boolean is ignored, and only the address is kept.
   */
  protected SWIGTYPE_p_f_p_void_p_q_const__char_p_q_const__char_p_q_const__char_p_GWRequestContext__void(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_f_p_void_p_q_const__char_p_q_const__char_p_q_const__char_p_GWRequestContext__void() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_f_p_void_p_q_const__char_p_q_const__char_p_q_const__char_p_GWRequestContext__void obj) {
    // A null wrapper becomes address 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
