/*
 * Carries a native pointer value as a long between JNI calls. It never frees that pointer, and
 * getCPtr maps a null wrapper to 0.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_f_r_q_const__awRef__awCommand____void {
  private long swigCPtr;

  protected SWIGTYPE_p_f_r_q_const__awRef__awCommand____void(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_f_r_q_const__awRef__awCommand____void() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_f_r_q_const__awRef__awCommand____void obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
