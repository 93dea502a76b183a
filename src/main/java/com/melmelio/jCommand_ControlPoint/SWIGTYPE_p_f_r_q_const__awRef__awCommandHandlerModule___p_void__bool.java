/*
 * Holds a native address as a long with no operations of its own; the default constructor stores
 * 0, and getCPtr returns 0 when passed a null wrapper.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_f_r_q_const__awRef__awCommandHandlerModule___p_void__bool {
  private long swigCPtr;
  
  protected SWIGTYPE_p_f_r_q_const__awRef__awCommandHandlerModule___p_void__bool(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_f_r_q_const__awRef__awCommandHandlerModule___p_void__bool() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_f_r_q_const__awRef__awCommandHandlerModule___p_void__bool obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
