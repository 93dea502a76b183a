/*
 * Carries a native address in a long so it can be handed back to JNI; both the default constructor
 * and getCPtr on a null wrapper give address 0, and nothing frees it.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_f_r_q_const__awRef__awCommandHandlerModule___r_q_const__awCString__void {
  private long swigCPtr;
  
  protected SWIGTYPE_p_f_r_q_const__awRef__awCommandHandlerModule___r_q_const__awCString__void(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_f_r_q_const__awRef__awCommandHandlerModule___r_q_const__awCString__void() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_f_r_q_const__awRef__awCommandHandlerModule___r_q_const__awCString__void obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
