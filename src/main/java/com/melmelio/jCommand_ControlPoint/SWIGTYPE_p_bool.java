/*
 * Keeps a native address in a long for passing to JNI; getCPtr gives 0 for null.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_bool {
  private long swigCPtr;
  
  protected SWIGTYPE_p_bool(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_bool() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_bool obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
