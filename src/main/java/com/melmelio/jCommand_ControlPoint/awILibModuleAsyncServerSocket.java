/*
 * Java handle for a native async server socket that, unlike the awILibModule wrappers, can own its
 * native object. The public constructors create the object with ownership true, so delete or
 * finalize frees it once. Wrappers returned from awILibModule methods pass ownership false and
 * never free it.
 */
package com.melmelio.jCommand_ControlPoint;

public class awILibModuleAsyncServerSocket {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected awILibModuleAsyncServerSocket(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awILibModuleAsyncServerSocket obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized. It clears the flag before the native free, so a second call, or finalize after
   * an explicit delete, finds address 0 and does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_awILibModuleAsyncServerSocket(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * __ssl may be null, in which case it becomes address 0; the overload below omits it entirely.
   */
  public awILibModuleAsyncServerSocket(awILibModule __Module, String InstanceName, SWIGTYPE_p_ILibAsyncServerSocketConfig __Config, SWIGTYPE_p_awSSLContext_t __ssl) {
    this(jCommand_ControlPointJNI.new_awILibModuleAsyncServerSocket__SWIG_0(awILibModule.getCPtr(__Module), __Module, InstanceName, SWIGTYPE_p_ILibAsyncServerSocketConfig.getCPtr(__Config), SWIGTYPE_p_awSSLContext_t.getCPtr(__ssl)), true);
  }

  public awILibModuleAsyncServerSocket(awILibModule __Module, String InstanceName, SWIGTYPE_p_ILibAsyncServerSocketConfig __Config) {
    this(jCommand_ControlPointJNI.new_awILibModuleAsyncServerSocket__SWIG_1(awILibModule.getCPtr(__Module), __Module, InstanceName, SWIGTYPE_p_ILibAsyncServerSocketConfig.getCPtr(__Config)), true);
  }

  public long GetServerPortNumber() {
    return jCommand_ControlPointJNI.awILibModuleAsyncServerSocket_GetServerPortNumber(swigCPtr, this);
  }

  /**
   * The module wrapper returned here is non-owning, and null when the native result is 0.
   */
  public awILibModule GetILibModule() {
    long cPtr = jCommand_ControlPointJNI.awILibModuleAsyncServerSocket_GetILibModule(swigCPtr, this);
    return (cPtr == 0) ? null : new awILibModule(cPtr, false);
  }

  public String GetAsyncServerName() {
    return jCommand_ControlPointJNI.awILibModuleAsyncServerSocket_GetAsyncServerName(swigCPtr, this);
  }

  public void SetBackgroundMode(long BackgroundMode) {
    jCommand_ControlPointJNI.awILibModuleAsyncServerSocket_SetBackgroundMode(swigCPtr, this, BackgroundMode);
  }

}
