/*
 * Wraps one native pointer value as a long so other wrapper classes can hand it to JNI methods and
 * get it back. The class has no delete or finalize, so the native side keeps ownership.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_f_r_q_const__awRef__awCommandHandler___p_awPropertyList_t_r_q_const__awCString_r_q_const__awCString__awRefT_awCommandHandlerModule_t {
  private long swigCPtr;

  protected SWIGTYPE_p_f_r_q_const__awRef__awCommandHandler___p_awPropertyList_t_r_q_const__awCString_r_q_const__awCString__awRefT_awCommandHandlerModule_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_f_r_q_const__awRef__awCommandHandler___p_awPropertyList_t_r_q_const__awCString_r_q_const__awCString__awRefT_awCommandHandlerModule_t() {
    swigCPtr = 0;
  }

  /**
   * Static and null-tolerant, so callers can pass an absent wrapper straight to native code as 0.
   */
  protected static long getCPtr(SWIGTYPE_p_f_r_q_const__awRef__awCommandHandler___p_awPropertyList_t_r_q_const__awCString_r_q_const__awCString__awRefT_awCommandHandlerModule_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
