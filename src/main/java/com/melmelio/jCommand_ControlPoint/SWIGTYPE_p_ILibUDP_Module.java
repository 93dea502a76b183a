/*
 * Stores an ILibUDP_Module pointer as a long without ownership or cleanup; getCPtr maps null to 0.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_ILibUDP_Module {
  private long swigCPtr;
  
  protected SWIGTYPE_p_ILibUDP_Module(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_ILibUDP_Module() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_ILibUDP_Module obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
