/*
 * Holds an awUPnPServiceDefinition pointer as an opaque long without ownership; getCPtr maps null
 * to 0.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_awUPnPServiceDefinition {
  private long swigCPtr;
  
  protected SWIGTYPE_p_awUPnPServiceDefinition(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_awUPnPServiceDefinition() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_awUPnPServiceDefinition obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
