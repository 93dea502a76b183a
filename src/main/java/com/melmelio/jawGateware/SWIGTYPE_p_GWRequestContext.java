/*
 * Carries an opaque native address as a long. It never frees anything, and getCPtr turns a null
 * wrapper into 0.
 */
package com.melmelio.jawGateware;

public class SWIGTYPE_p_GWRequestContext {
  private long swigCPtr;

  protected SWIGTYPE_p_GWRequestContext(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_GWRequestContext() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_GWRequestContext obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
