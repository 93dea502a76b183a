/*
 * Holds a native address as a long for JNI calls; getCPtr gives 0 for a null wrapper.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_packetheader {
  private long swigCPtr;
  
  protected SWIGTYPE_p_packetheader(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_packetheader() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_packetheader obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
