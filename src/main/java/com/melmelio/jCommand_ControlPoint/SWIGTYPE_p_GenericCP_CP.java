/*
 * Opaque native address holder with no lifecycle. The boolean argument is unused and the
 * no-argument constructor stores zero.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_GenericCP_CP {
  private long swigCPtr;
  
  protected SWIGTYPE_p_GenericCP_CP(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_GenericCP_CP() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_GenericCP_CP obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
