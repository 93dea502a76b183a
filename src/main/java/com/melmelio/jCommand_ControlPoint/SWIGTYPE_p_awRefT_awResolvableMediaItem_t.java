/*
 * Opaque long holding an awRefT_awResolvableMediaItem_t pointer; the no-argument constructor makes
 * a 0 handle, the same value getCPtr gives for null.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_awRefT_awResolvableMediaItem_t {
  private long swigCPtr;
  
  protected SWIGTYPE_p_awRefT_awResolvableMediaItem_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_awRefT_awResolvableMediaItem_t() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_awRefT_awResolvableMediaItem_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
