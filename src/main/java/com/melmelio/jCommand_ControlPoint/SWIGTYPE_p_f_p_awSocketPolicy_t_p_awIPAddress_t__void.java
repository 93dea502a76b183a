/*
 * Carries a native function pointer of the type this class names as a bare long; getCPtr returns
 * it, or 0 when passed null.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_f_p_awSocketPolicy_t_p_awIPAddress_t__void {
  private long swigCPtr;
  
  protected SWIGTYPE_p_f_p_awSocketPolicy_t_p_awIPAddress_t__void(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_f_p_awSocketPolicy_t_p_awIPAddress_t__void() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_f_p_awSocketPolicy_t_p_awIPAddress_t__void obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
