/*
 * Opaque long handle to an ILibXMLAttribute pointer; the boolean constructor argument is unused,
 * and null yields 0.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_ILibXMLAttribute {
  private long swigCPtr;
  
  protected SWIGTYPE_p_ILibXMLAttribute(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_ILibXMLAttribute() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_ILibXMLAttribute obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
