/*
 * Wraps an opaque native pointer kept as a long; getCPtr returns it, or 0 for a null wrapper, the
 * value the empty constructor stores.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_awRefT_awAutomatedTestingManager_t {
  private long swigCPtr;

  protected SWIGTYPE_p_awRefT_awAutomatedTestingManager_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_awRefT_awAutomatedTestingManager_t() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_awRefT_awAutomatedTestingManager_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
