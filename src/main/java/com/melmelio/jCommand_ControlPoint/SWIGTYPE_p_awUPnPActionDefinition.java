/*
 * Carries an awUPnPActionDefinition pointer as a bare long; getCPtr returns it, or 0 for a null
 * wrapper.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_awUPnPActionDefinition {
  private long swigCPtr;
  
  protected SWIGTYPE_p_awUPnPActionDefinition(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_awUPnPActionDefinition() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_awUPnPActionDefinition obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
