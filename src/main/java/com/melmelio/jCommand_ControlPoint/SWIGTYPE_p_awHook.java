/*
 * Stores a native address only. The constructor flag is unused and getCPtr returns zero for null.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_awHook {
  private long swigCPtr;
  
  protected SWIGTYPE_p_awHook(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_awHook() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_awHook obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
