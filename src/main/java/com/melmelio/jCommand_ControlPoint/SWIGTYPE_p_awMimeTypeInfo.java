/*
 * Holds a raw native address for JNI use. It frees nothing, ignores its flag, and getCPtr maps a
 * null holder to zero.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_awMimeTypeInfo {
  private long swigCPtr;
  
  protected SWIGTYPE_p_awMimeTypeInfo(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_awMimeTypeInfo() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_awMimeTypeInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
