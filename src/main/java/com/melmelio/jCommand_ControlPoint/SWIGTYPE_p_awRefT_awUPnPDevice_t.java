/*
 * Holds an awRefT_awUPnPDevice_t pointer as a long only; getCPtr maps a null wrapper to 0.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_awRefT_awUPnPDevice_t {
  private long swigCPtr;
  
  protected SWIGTYPE_p_awRefT_awUPnPDevice_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_awRefT_awUPnPDevice_t() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_awRefT_awUPnPDevice_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
