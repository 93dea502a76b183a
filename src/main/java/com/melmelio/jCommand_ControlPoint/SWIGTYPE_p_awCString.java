/*
 * Opaque holder of a native address. It never frees it, its flag argument is unused, and getCPtr
 * returns zero for null.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_awCString {
  private long swigCPtr;
  
  protected SWIGTYPE_p_awCString(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_awCString() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_awCString obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
