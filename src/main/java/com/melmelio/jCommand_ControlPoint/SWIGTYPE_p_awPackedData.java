/*
 * Holds an awPackedData pointer as a long; getCPtr returns it, or 0 for a null wrapper.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_awPackedData {
  private long swigCPtr;
  
  protected SWIGTYPE_p_awPackedData(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_awPackedData() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_awPackedData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
