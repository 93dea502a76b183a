/*
 * Wraps an awDefaultFunctionPtr pointer as a long; the default constructor makes a 0 handle,
 * matching getCPtr on null.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_awDefaultFunctionPtr {
  private long swigCPtr;
  
  protected SWIGTYPE_p_awDefaultFunctionPtr(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_awDefaultFunctionPtr() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_awDefaultFunctionPtr obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
