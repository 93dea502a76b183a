/*
 * Holds a raw native address for JNI calls; a null wrapper yields 0 from getCPtr.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_double {
  private long swigCPtr;
  
  protected SWIGTYPE_p_double(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_double() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_double obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
