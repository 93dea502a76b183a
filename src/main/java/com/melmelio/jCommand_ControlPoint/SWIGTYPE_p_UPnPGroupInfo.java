/*
 * Carries a native address only. Nothing is freed on deletion or finalization, the flag is unused,
 * and getCPtr returns zero for null.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_UPnPGroupInfo {
  private long swigCPtr;
  
  protected SWIGTYPE_p_UPnPGroupInfo(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_UPnPGroupInfo() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_UPnPGroupInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
