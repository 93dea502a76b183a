/*
 * Keeps an ILibAsyncSocketConfig pointer as a bare long with no operations; getCPtr returns it, or
 * 0 for null.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_ILibAsyncSocketConfig {
  private long swigCPtr;
  
  protected SWIGTYPE_p_ILibAsyncSocketConfig(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_ILibAsyncSocketConfig() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_ILibAsyncSocketConfig obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
