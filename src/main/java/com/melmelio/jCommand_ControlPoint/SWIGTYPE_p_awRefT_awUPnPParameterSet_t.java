/*
 * Stores an awRefT_awUPnPParameterSet_t pointer as an opaque long, ignoring the boolean flag;
 * getCPtr gives 0 for null.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_awRefT_awUPnPParameterSet_t {
  private long swigCPtr;
  
  protected SWIGTYPE_p_awRefT_awUPnPParameterSet_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_awRefT_awUPnPParameterSet_t() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_awRefT_awUPnPParameterSet_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
