/*
 * Opaque holder for a native pointer value. It has no ownership flag or cleanup, and a null
 * wrapper maps to 0.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_p_char {
  private long swigCPtr;

  protected SWIGTYPE_p_p_char(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_p_char() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_p_char obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
