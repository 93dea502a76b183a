/*
 * Holds a native ILibAsyncServerSocketConfig pointer as an opaque long, ignoring the boolean
 * argument; getCPtr gives 0 for null.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_ILibAsyncServerSocketConfig {
  private long swigCPtr;
  
  protected SWIGTYPE_p_ILibAsyncServerSocketConfig(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_ILibAsyncServerSocketConfig() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_ILibAsyncServerSocketConfig obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
