/*
 * Carries a native address as a long and nothing else; getCPtr returns 0 when given null.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_awuint64 {
  private long swigCPtr;
  
  protected SWIGTYPE_p_awuint64(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_awuint64() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_awuint64 obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
