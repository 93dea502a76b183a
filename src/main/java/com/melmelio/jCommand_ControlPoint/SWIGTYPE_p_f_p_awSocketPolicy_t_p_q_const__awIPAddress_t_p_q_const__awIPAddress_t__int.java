/*
 * Carries a raw native pointer value between JNI calls without owning or freeing it. getCPtr
 * returns 0 for a null wrapper, so native code receives a null pointer in that case.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_f_p_awSocketPolicy_t_p_q_const__awIPAddress_t_p_q_const__awIPAddress_t__int {
  private long swigCPtr;

  protected SWIGTYPE_p_f_p_awSocketPolicy_t_p_q_const__awIPAddress_t_p_q_const__awIPAddress_t__int(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_f_p_awSocketPolicy_t_p_q_const__awIPAddress_t_p_q_const__awIPAddress_t__int() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_f_p_awSocketPolicy_t_p_q_const__awIPAddress_t_p_q_const__awIPAddress_t__int obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
