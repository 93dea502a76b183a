/*
 * Java handle for a native command handler that delegates to a command handler loop; it extends
 * awCommandHandler and adds the owner loop to each constructor. It is the one wrapper here whose
 * delete calls a native destructor directly when it owns the object, and it overrides
 * RegisterCommandHandlerModule to use its own native entry point.
 */
package com.melmelio.jCommand_ControlPoint;

public class awCommandHandlerLoopDelegateCommandHandler extends awCommandHandler {
  /**
   * This class's own pointer; awCommandHandler's separate private pointer holds the upcast value
   * used by inherited methods.
   */
  private long swigCPtr;

  protected awCommandHandlerLoopDelegateCommandHandler(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awCommandHandlerLoopDelegateCommandHandler_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awCommandHandlerLoopDelegateCommandHandler obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before the native delete so a repeated call cannot free the object twice,
   * and swigCPtr is zeroed before the parent's delete runs.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_awCommandHandlerLoopDelegateCommandHandler(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Constructors own the native object; the shorter overloads omit uuid, then name.
   */
  public awCommandHandlerLoopDelegateCommandHandler(awCommandHandlerLoop owner, awCommandReadySignaler signaler, String name, String uuid) {
    this(jCommand_ControlPointJNI.new_awCommandHandlerLoopDelegateCommandHandler__SWIG_0(awCommandHandlerLoop.getCPtr(owner), owner, awCommandReadySignaler.getCPtr(signaler), signaler, name, uuid), true);
  }

  public awCommandHandlerLoopDelegateCommandHandler(awCommandHandlerLoop owner, awCommandReadySignaler signaler, String name) {
    this(jCommand_ControlPointJNI.new_awCommandHandlerLoopDelegateCommandHandler__SWIG_1(awCommandHandlerLoop.getCPtr(owner), owner, awCommandReadySignaler.getCPtr(signaler), signaler, name), true);
  }

  public awCommandHandlerLoopDelegateCommandHandler(awCommandHandlerLoop owner, awCommandReadySignaler signaler) {
    this(jCommand_ControlPointJNI.new_awCommandHandlerLoopDelegateCommandHandler__SWIG_2(awCommandHandlerLoop.getCPtr(owner), owner, awCommandReadySignaler.getCPtr(signaler), signaler), true);
  }

  /**
   * Overrides the inherited version so the call goes through this class's pointer and the
   * delegate's own native entry point rather than awCommandHandler's.
   */
  public awCommandHandlerModule RegisterCommandHandlerModule(awCommandHandler handler, String name, SWIGTYPE_p_awPropertyList_t props, String config_section, String config_handler_instance) {
    return awjCommandHandlerLoop.castCommandHandlerModule(jCommand_ControlPointJNI.awCommandHandlerLoopDelegateCommandHandler_RegisterCommandHandlerModule(swigCPtr, this, awCommandHandler.getCPtr(handler), handler, name, SWIGTYPE_p_awPropertyList_t.getCPtr(props), config_section, config_handler_instance));
  }

}
