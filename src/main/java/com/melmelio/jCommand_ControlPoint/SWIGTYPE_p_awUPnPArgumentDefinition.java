/*
 * Keeps an awUPnPArgumentDefinition pointer as a long with no operations; the default constructor
 * and a null getCPtr argument both give 0.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_awUPnPArgumentDefinition {
  private long swigCPtr;
  
  protected SWIGTYPE_p_awUPnPArgumentDefinition(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_awUPnPArgumentDefinition() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_awUPnPArgumentDefinition obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
