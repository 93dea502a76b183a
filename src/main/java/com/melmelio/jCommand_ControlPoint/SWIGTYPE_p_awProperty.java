/*
 * Opaque holder of a native address. The flag argument is unused, no memory is released, and null
 * reads as zero.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_awProperty {
  private long swigCPtr;
  
  protected SWIGTYPE_p_awProperty(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_awProperty() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_awProperty obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
