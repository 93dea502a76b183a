/*
 * Keeps an awDLNAProtocolInfoList_t pointer as an opaque long with no methods beyond getCPtr,
 * which maps null to 0.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_awDLNAProtocolInfoList_t {
  private long swigCPtr;
  
  protected SWIGTYPE_p_awDLNAProtocolInfoList_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_awDLNAProtocolInfoList_t() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_awDLNAProtocolInfoList_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
