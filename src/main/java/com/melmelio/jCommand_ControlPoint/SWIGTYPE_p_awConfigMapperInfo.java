/*
 * Opaque native address holder without ownership. The boolean argument is ignored, the no-argument
 * constructor stores zero, and getCPtr maps null to zero.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_awConfigMapperInfo {
  private long swigCPtr;
  
  protected SWIGTYPE_p_awConfigMapperInfo(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_awConfigMapperInfo() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_awConfigMapperInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
