/*
 * Opaque holder of one native address. The flag is ignored, nothing is freed, and a null holder
 * yields zero from getCPtr.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_awDateTime {
  private long swigCPtr;
  
  protected SWIGTYPE_p_awDateTime(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_awDateTime() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_awDateTime obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
