/*
 * Opaque holder for a native pointer value. It has no cleanup, and a null wrapper maps to 0.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_uint64 {
  private long swigCPtr;

  protected SWIGTYPE_p_uint64(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_uint64() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_uint64 obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
