/*
 * Holds a native pointer value as a long for JNI calls. It is never freed here, and a null wrapper
 * maps to 0.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_ptrdiff_t {
  private long swigCPtr;

  protected SWIGTYPE_p_ptrdiff_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_ptrdiff_t() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_ptrdiff_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
