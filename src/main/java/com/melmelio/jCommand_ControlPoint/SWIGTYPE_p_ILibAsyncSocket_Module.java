/*
 * Opaque handle for an ILibAsyncSocket_Module pointer; the no-argument constructor leaves it 0, as
 * getCPtr does for null.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_ILibAsyncSocket_Module {
  private long swigCPtr;
  
  protected SWIGTYPE_p_ILibAsyncSocket_Module(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_ILibAsyncSocket_Module() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_ILibAsyncSocket_Module obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
