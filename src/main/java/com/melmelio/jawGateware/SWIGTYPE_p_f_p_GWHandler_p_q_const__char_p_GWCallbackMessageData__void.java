/*
 * Stores a native address as a long, to be handed back to native code unchanged. It owns and frees
 * nothing.
 */
package com.melmelio.jawGateware;

public class SWIGTYPE_p_f_p_GWHandler_p_q_const__char_p_GWCallbackMessageData__void {
  private long swigCPtr;

  /**
   * The boolean argument is ignored, because this type never owns its memory.
   */
  protected SWIGTYPE_p_f_p_GWHandler_p_q_const__char_p_GWCallbackMessageData__void(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_f_p_GWHandler_p_q_const__char_p_GWCallbackMessageData__void() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_f_p_GWHandler_p_q_const__char_p_GWCallbackMessageData__void obj) {
    // A null wrapper yields address 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
