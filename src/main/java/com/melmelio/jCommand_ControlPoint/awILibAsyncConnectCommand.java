/*
 * Exposes three native fields of an awCommand subclass through read-only getters. Each getter
 * passes the derived-class handle to a JNI getter.
 */
package com.melmelio.jCommand_ControlPoint;

public class awILibAsyncConnectCommand extends awCommand {
  private long swigCPtr;

  protected awILibAsyncConnectCommand(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awILibAsyncConnectCommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awILibAsyncConnectCommand obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Clears its own handle, then defers to awCommand.delete; the swigCMemOwn reset here is the
   * inherited flag.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public String getMAsyncConnectorSetName() {
    return jCommand_ControlPointJNI.awILibAsyncConnectCommand_mAsyncConnectorSetName_get(swigCPtr, this);
  }

  /**
   * Object-valued fields come back as non-owning wrappers, so deleting them never frees the
   * command's field; a 0 address yields null.
   */
  public awILibAsyncConnectInfo getMConnectInfo() {
    long cPtr = jCommand_ControlPointJNI.awILibAsyncConnectCommand_mConnectInfo_get(swigCPtr, this);
    return (cPtr == 0) ? null : new awILibAsyncConnectInfo(cPtr, false);
  }

  public awILibModuleAsyncSession getMAsyncSession() {
    long cPtr = jCommand_ControlPointJNI.awILibAsyncConnectCommand_mAsyncSession_get(swigCPtr, this);
    return (cPtr == 0) ? null : new awILibModuleAsyncSession(cPtr, false);
  }

}
