/*
 * Opaque wrapper of a native address. The second constructor yields zero, and getCPtr returns zero
 * for null instead of throwing.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_ILibChain {
  private long swigCPtr;
  
  protected SWIGTYPE_p_ILibChain(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_ILibChain() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_ILibChain obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
