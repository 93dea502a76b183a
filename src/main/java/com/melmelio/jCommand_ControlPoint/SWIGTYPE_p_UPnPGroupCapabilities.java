/*
 * Opaque holder of a native address with no ownership. The boolean argument is ignored, and the
 * default constructor and a null holder both give zero.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_UPnPGroupCapabilities {
  private long swigCPtr;
  
  protected SWIGTYPE_p_UPnPGroupCapabilities(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_UPnPGroupCapabilities() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_UPnPGroupCapabilities obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
