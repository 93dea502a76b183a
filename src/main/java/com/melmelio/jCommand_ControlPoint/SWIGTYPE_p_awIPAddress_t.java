/*
 * Opaque handle storing an awIPAddress_t pointer as a long; it owns nothing, and getCPtr gives 0
 * for null.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_awIPAddress_t {
  private long swigCPtr;
  
  protected SWIGTYPE_p_awIPAddress_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_awIPAddress_t() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_awIPAddress_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
