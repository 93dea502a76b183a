/*
 * Wraps a native attachable control-point module that extends the attachable command-handler
 * module. Start and both Stop overloads return command objects as non-owning wrappers.
 * SetAutoStart and Exit are forwarded directly. A static getter exposes a module internal info
 * record. Unlike the two command wrappers, this class defines no finalize of its own.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPAttachableControlPointModule extends awAttachableCommandHandlerModule {
  private long swigCPtr;

  protected awUPnPAttachableControlPointModule(long cPtr, boolean cMemoryOwn) {
    // The superclass receives the address converted to its base type, while this class keeps the
    // original address for its own native calls.
    super(jCommand_ControlPointJNI.awUPnPAttachableControlPointModule_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPAttachableControlPointModule obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * This zeroes this level's address before handing on to the superclass delete, so any later call
   * on this wrapper passes address 0 to native code.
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

  public void SetAutoStart(boolean autoStart) {
    jCommand_ControlPointJNI.awUPnPAttachableControlPointModule_SetAutoStart(swigCPtr, this, autoStart);
  }

  public awUPnPAttachableControlPointStopCommand Stop(boolean autoStart) {
    // Each Stop overload has its own native entry point. The returned command is not owned by this
    // wrapper and is null when native code returns 0.
    long cPtr = jCommand_ControlPointJNI.awUPnPAttachableControlPointModule_Stop__SWIG_0(swigCPtr, this, autoStart);
    return (cPtr == 0) ? null : new awUPnPAttachableControlPointStopCommand(cPtr, false);
  }

  public awUPnPAttachableControlPointStopCommand Stop() {
    long cPtr = jCommand_ControlPointJNI.awUPnPAttachableControlPointModule_Stop__SWIG_1(swigCPtr, this);
    return (cPtr == 0) ? null : new awUPnPAttachableControlPointStopCommand(cPtr, false);
  }

  public awUPnPAttachableControlPointStartCommand Start() {
    long cPtr = jCommand_ControlPointJNI.awUPnPAttachableControlPointModule_Start(swigCPtr, this);
    return (cPtr == 0) ? null : new awUPnPAttachableControlPointStartCommand(cPtr, false);
  }

  public void Exit() {
    jCommand_ControlPointJNI.awUPnPAttachableControlPointModule_Exit(swigCPtr, this);
  }

  public static awModuleInternalInfo getSUPnPAttachableControlPointModuleInternalInfo() {
    // This is static, so it needs no instance; it reads the record through a native getter with no
    // address argument.
    long cPtr = jCommand_ControlPointJNI.awUPnPAttachableControlPointModule_sUPnPAttachableControlPointModuleInternalInfo_get();
    return (cPtr == 0) ? null : new awModuleInternalInfo(cPtr, false);
  }

}
