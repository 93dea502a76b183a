/*
 * Wraps one native address for JNI calls. The flag argument is unused, nothing is freed, and
 * getCPtr maps null to zero.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_UPnPService {
  private long swigCPtr;
  
  protected SWIGTYPE_p_UPnPService(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_UPnPService() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_UPnPService obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
