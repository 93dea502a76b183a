/*
 * Opaque long handle for an awSSLContext_t pointer; nothing frees it here, and null yields 0.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_awSSLContext_t {
  private long swigCPtr;
  
  protected SWIGTYPE_p_awSSLContext_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_awSSLContext_t() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_awSSLContext_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
