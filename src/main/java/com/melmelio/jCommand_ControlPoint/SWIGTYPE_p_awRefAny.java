/*
 * Wraps a native address with no ownership. The constructor flag is ignored, and getCPtr returns
 * zero for a null holder.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_awRefAny {
  private long swigCPtr;
  
  protected SWIGTYPE_p_awRefAny(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_awRefAny() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_awRefAny obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
