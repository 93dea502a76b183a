/*
 * Long-valued handle to an awPtrList pointer with no cleanup; getCPtr yields 0 for null.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_awPtrList {
  private long swigCPtr;
  
  protected SWIGTYPE_p_awPtrList(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_awPtrList() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_awPtrList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
