/*
 * Stores an awPropertyList_t pointer as an opaque long; the boolean argument is ignored, and null
 * maps to 0.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_awPropertyList_t {
  private long swigCPtr;
  
  protected SWIGTYPE_p_awPropertyList_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_awPropertyList_t() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_awPropertyList_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
