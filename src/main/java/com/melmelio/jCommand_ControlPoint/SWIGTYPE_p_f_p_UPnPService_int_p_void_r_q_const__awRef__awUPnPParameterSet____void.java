/*
 * Holds a native function pointer of the type named by this class as an opaque long; the boolean
 * constructor argument is ignored, nothing here calls or frees it, and getCPtr returns 0 for a
 * null wrapper.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_f_p_UPnPService_int_p_void_r_q_const__awRef__awUPnPParameterSet____void {
  private long swigCPtr;
  
  protected SWIGTYPE_p_f_p_UPnPService_int_p_void_r_q_const__awRef__awUPnPParameterSet____void(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_f_p_UPnPService_int_p_void_r_q_const__awRef__awUPnPParameterSet____void() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_f_p_UPnPService_int_p_void_r_q_const__awRef__awUPnPParameterSet____void obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
