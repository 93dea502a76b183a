/*
 * Wraps one native pointer value as a long so it can move between JNI calls. Both constructors
 * only store a value, and nothing here releases native memory.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_f_r_q_const__awRef__awCommandHandler___p_awPropertyList_t_r_q_const__awCString_r_q_const__awCString__awRefT_awUPnPServiceControlPointModule_t {
  private long swigCPtr;

  protected SWIGTYPE_p_f_r_q_const__awRef__awCommandHandler___p_awPropertyList_t_r_q_const__awCString_r_q_const__awCString__awRefT_awUPnPServiceControlPointModule_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_f_r_q_const__awRef__awCommandHandler___p_awPropertyList_t_r_q_const__awCString_r_q_const__awCString__awRefT_awUPnPServiceControlPointModule_t() {
    swigCPtr = 0;
  }

  /**
   * A null wrapper becomes 0, which reaches the native side as a null pointer.
   */
  protected static long getCPtr(SWIGTYPE_p_f_r_q_const__awRef__awCommandHandler___p_awPropertyList_t_r_q_const__awCString_r_q_const__awCString__awRefT_awUPnPServiceControlPointModule_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
