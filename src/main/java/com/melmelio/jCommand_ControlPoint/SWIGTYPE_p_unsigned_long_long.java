/*
 * Holds a native address as a long so it can go back through JNI; getCPtr returns 0 for null.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_unsigned_long_long {
  private long swigCPtr;
  
  protected SWIGTYPE_p_unsigned_long_long(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_unsigned_long_long() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_unsigned_long_long obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
