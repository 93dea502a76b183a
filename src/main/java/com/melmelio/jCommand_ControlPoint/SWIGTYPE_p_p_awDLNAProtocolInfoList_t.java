/*
 * Keeps a native pointer value as a long for passing through JNI. The wrapper has no ownership
 * flag and no cleanup, and a null wrapper maps to 0.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_p_awDLNAProtocolInfoList_t {
  private long swigCPtr;

  protected SWIGTYPE_p_p_awDLNAProtocolInfoList_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_p_awDLNAProtocolInfoList_t() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_p_awDLNAProtocolInfoList_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
