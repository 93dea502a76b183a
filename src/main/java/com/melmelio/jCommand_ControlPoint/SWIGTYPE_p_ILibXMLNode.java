/*
 * Holds an ILibXMLNode pointer as a long only; getCPtr returns it, and 0 for a null wrapper.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_ILibXMLNode {
  private long swigCPtr;
  
  protected SWIGTYPE_p_ILibXMLNode(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_ILibXMLNode() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_ILibXMLNode obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
