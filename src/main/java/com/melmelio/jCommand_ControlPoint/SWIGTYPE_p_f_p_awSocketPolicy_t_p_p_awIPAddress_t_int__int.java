/*
 * Holds an opaque native pointer as a Java long so it can be passed between JNI calls. getCPtr
 * maps a null wrapper to 0, and the class has no way to free the pointer.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_f_p_awSocketPolicy_t_p_p_awIPAddress_t_int__int {
  private long swigCPtr;

  protected SWIGTYPE_p_f_p_awSocketPolicy_t_p_p_awIPAddress_t_int__int(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_f_p_awSocketPolicy_t_p_p_awIPAddress_t_int__int() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_f_p_awSocketPolicy_t_p_p_awIPAddress_t_int__int obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
