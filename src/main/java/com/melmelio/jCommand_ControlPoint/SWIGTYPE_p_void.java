/*
 * Keeps a raw native address in a long; a null wrapper yields 0 from getCPtr.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_void {
  private long swigCPtr;
  
  protected SWIGTYPE_p_void(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_void() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_void obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
