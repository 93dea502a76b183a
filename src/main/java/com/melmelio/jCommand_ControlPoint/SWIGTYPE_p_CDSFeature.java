/*
 * Opaque holder of a native address. The constructor's flag is ignored, nothing is freed, and
 * getCPtr maps null to zero.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_CDSFeature {
  private long swigCPtr;
  
  protected SWIGTYPE_p_CDSFeature(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_CDSFeature() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_CDSFeature obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
