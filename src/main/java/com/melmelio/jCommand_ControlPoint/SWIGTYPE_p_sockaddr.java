/*
 * Opaque native pointer holder passed to JNI methods. There is no ownership or cleanup, and a null
 * wrapper maps to 0.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_sockaddr {
  private long swigCPtr;

  protected SWIGTYPE_p_sockaddr(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_sockaddr() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_sockaddr obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
