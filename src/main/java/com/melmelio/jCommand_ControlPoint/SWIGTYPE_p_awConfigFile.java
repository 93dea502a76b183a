/*
 * Stores a raw native address for JNI. The constructor flag has no effect, nothing is freed, and a
 * null holder gives zero.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_awConfigFile {
  private long swigCPtr;
  
  protected SWIGTYPE_p_awConfigFile(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_awConfigFile() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_awConfigFile obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
