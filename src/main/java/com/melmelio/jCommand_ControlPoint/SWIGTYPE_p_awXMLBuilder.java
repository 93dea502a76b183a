/*
 * Opaque long handle to an awXMLBuilder pointer; getCPtr yields 0 for a null wrapper.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_awXMLBuilder {
  private long swigCPtr;
  
  protected SWIGTYPE_p_awXMLBuilder(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_awXMLBuilder() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_awXMLBuilder obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
