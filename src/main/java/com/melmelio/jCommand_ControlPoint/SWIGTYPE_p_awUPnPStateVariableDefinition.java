/*
 * Stores an awUPnPStateVariableDefinition pointer as a long; the boolean constructor argument is
 * unused, and getCPtr returns 0 for null.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_awUPnPStateVariableDefinition {
  private long swigCPtr;
  
  protected SWIGTYPE_p_awUPnPStateVariableDefinition(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_awUPnPStateVariableDefinition() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_awUPnPStateVariableDefinition obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
