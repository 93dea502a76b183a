/*
 * Bare long handle for an awArray pointer; getCPtr returns the pointer, or 0 when passed null.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_awArray {
  private long swigCPtr;
  
  protected SWIGTYPE_p_awArray(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_awArray() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_awArray obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
