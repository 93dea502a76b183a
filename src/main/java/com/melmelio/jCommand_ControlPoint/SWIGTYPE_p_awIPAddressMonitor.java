/*
 * Opaque native address holder with no delete or finalize. The boolean argument is ignored, and
 * null or the default constructor gives zero.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_awIPAddressMonitor {
  private long swigCPtr;
  
  protected SWIGTYPE_p_awIPAddressMonitor(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_awIPAddressMonitor() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_awIPAddressMonitor obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
