/*
 * Java facade over a native command handler, where nearly every method forwards to one
 * jCommand_ControlPointJNI entry point with this object's raw pointer. Command and module results
 * pass through awjCommandHandlerLoop's cast helpers, while timer, state manager, associated and
 * attached handlers and cookers come back as non-owning wrappers or null when the native side
 * yields 0. Public constructors own their native object; the protected constructor lets the
 * handler loop and subclasses wrap pointers without taking ownership. The native lifecycle is
 * exposed through Init, Start, RequestToStop, Stop and Close plus the Is* and GetState queries.
 */
package com.melmelio.jCommand_ControlPoint;

public class awCommandHandler extends awRefCounted {
  /**
   * Raw pointer to the native handler, kept apart from the upcast pointer held by awRefCounted; it
   * becomes 0 after delete, and later calls pass 0 to native code.
   */
  private long swigCPtr;

  /**
   * cMemoryOwn decides whether this wrapper owns the native object: public constructors pass true,
   * while methods wrapping returned handlers pass false.
   */
  protected awCommandHandler(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awCommandHandler_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * A null argument maps to pointer 0, so methods such as Associate or HandledCommand hand native
   * code a null pointer instead of throwing here.
   */
  protected static long getCPtr(awCommandHandler obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Drops this class's pointer and ownership flag, then defers to awRefCounted.delete; zeroing the
   * pointer first makes repeat calls harmless.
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

  /**
   * The signaler's raw pointer and the signaler object itself both go to native code; the shorter
   * overloads call separate native constructors that omit uuid, then name.
   */
  public awCommandHandler(awCommandReadySignaler signaler, String name, String uuid) {
    this(jCommand_ControlPointJNI.new_awCommandHandler__SWIG_0(awCommandReadySignaler.getCPtr(signaler), signaler, name, uuid), true);
  }

  public awCommandHandler(awCommandReadySignaler signaler, String name) {
    this(jCommand_ControlPointJNI.new_awCommandHandler__SWIG_1(awCommandReadySignaler.getCPtr(signaler), signaler, name), true);
  }

  public awCommandHandler(awCommandReadySignaler signaler) {
    this(jCommand_ControlPointJNI.new_awCommandHandler__SWIG_2(awCommandReadySignaler.getCPtr(signaler), signaler), true);
  }

  /**
   * Passing this next to swigCPtr, as every instance call here does, keeps the wrapper reachable
   * while the native call runs.
   */
  public String GetName() {
    return jCommand_ControlPointJNI.awCommandHandler_GetName(swigCPtr, this);
  }

  public String GetApplicationUUID() {
    return jCommand_ControlPointJNI.awCommandHandler_GetApplicationUUID(swigCPtr, this);
  }

  public void SetApplicationUUID(String uuid) {
    jCommand_ControlPointJNI.awCommandHandler_SetApplicationUUID(swigCPtr, this, uuid);
  }

  /**
   * The raw result goes through awjCommandHandlerLoop.castCommand to build the returned awCommand
   * wrapper.
   */
  public awCommand GetNextCommand() {
    return awjCommandHandlerLoop.castCommand(jCommand_ControlPointJNI.awCommandHandler_GetNextCommand(swigCPtr, this));
  }

  /**
   * Tells the native handler that the given command has been handled; a null command reaches
   * native code as pointer 0.
   */
  public void HandledCommand(awCommand command) {
    jCommand_ControlPointJNI.awCommandHandler_HandledCommand(swigCPtr, this, awCommand.getCPtr(command), command);
  }

  /**
   * Registers the module natively and returns the module wrapper built by castCommandHandlerModule
   * from the native result.
   */
  public awCommandHandlerModule AddModule(awCommandHandlerModule module) {
    return awjCommandHandlerLoop.castCommandHandlerModule(jCommand_ControlPointJNI.awCommandHandler_AddModule(swigCPtr, this, awCommandHandlerModule.getCPtr(module), module));
  }

  public boolean HasModule(String module_name) {
    return jCommand_ControlPointJNI.awCommandHandler_HasModule(swigCPtr, this, module_name);
  }

  public awCommandHandlerModule GetModule(String module_name) {
    return awjCommandHandlerLoop.castCommandHandlerModule(jCommand_ControlPointJNI.awCommandHandler_GetModule(swigCPtr, this, module_name));
  }

  public awCommandHandlerModule GetTopmostModule(String module_name) {
    return awjCommandHandlerLoop.castCommandHandlerModule(jCommand_ControlPointJNI.awCommandHandler_GetTopmostModule(swigCPtr, this, module_name));
  }

  /**
   * Yields null when the native side returns 0; otherwise a non-owning wrapper, so deleting it
   * does not release the native module.
   */
  public awTimerModule GetTimerModule() {
    long cPtr = jCommand_ControlPointJNI.awCommandHandler_GetTimerModule(swigCPtr, this);
    return (cPtr == 0) ? null : new awTimerModule(cPtr, false);
  }

  public awStateManagerModule GetStateManagerModule() {
    long cPtr = jCommand_ControlPointJNI.awCommandHandler_GetStateManagerModule(swigCPtr, this);
    return (cPtr == 0) ? null : new awStateManagerModule(cPtr, false);
  }

  /**
   * The returned awError wraps a native object with ownership true, so the caller's wrapper is
   * responsible for it.
   */
  public awError Init() {
    return new awError(jCommand_ControlPointJNI.awCommandHandler_Init(swigCPtr, this), true);
  }

  public void Start() {
    jCommand_ControlPointJNI.awCommandHandler_Start(swigCPtr, this);
  }

  public void Stop() {
    jCommand_ControlPointJNI.awCommandHandler_Stop(swigCPtr, this);
  }

  public void Close() {
    jCommand_ControlPointJNI.awCommandHandler_Close(swigCPtr, this);
  }

  public boolean IsNotInited() {
    return jCommand_ControlPointJNI.awCommandHandler_IsNotInited(swigCPtr, this);
  }

  public boolean IsRunning() {
    return jCommand_ControlPointJNI.awCommandHandler_IsRunning(swigCPtr, this);
  }

  public boolean IsRequestedToStop() {
    return jCommand_ControlPointJNI.awCommandHandler_IsRequestedToStop(swigCPtr, this);
  }

  public boolean IsStopping() {
    return jCommand_ControlPointJNI.awCommandHandler_IsStopping(swigCPtr, this);
  }

  public boolean IsStopped() {
    return jCommand_ControlPointJNI.awCommandHandler_IsStopped(swigCPtr, this);
  }

  public String GetState() {
    return jCommand_ControlPointJNI.awCommandHandler_GetState(swigCPtr, this);
  }

  public boolean HasCommand(long command_id) {
    return jCommand_ControlPointJNI.awCommandHandler_HasCommand(swigCPtr, this, command_id);
  }

  public awCommand GetCommandByUniqueID(long command_id) {
    return awjCommandHandlerLoop.castCommand(jCommand_ControlPointJNI.awCommandHandler_GetCommandByUniqueID(swigCPtr, this, command_id));
  }

  /**
   * Associate and DeAssociate both pass the other handler's pointer through getCPtr, so a null
   * handler arrives natively as 0.
   */
  public void Associate(awCommandHandler associatedCmdHandler) {
    jCommand_ControlPointJNI.awCommandHandler_Associate(swigCPtr, this, awCommandHandler.getCPtr(associatedCmdHandler), associatedCmdHandler);
  }

  public void DeAssociate(awCommandHandler associatedCmdHandler) {
    jCommand_ControlPointJNI.awCommandHandler_DeAssociate(swigCPtr, this, awCommandHandler.getCPtr(associatedCmdHandler), associatedCmdHandler);
  }

  /**
   * Each call builds a fresh non-owning wrapper, so two lookups of the same associate give
   * distinct Java objects and == between them is false.
   */
  public awCommandHandler GetAssociatedCommandHandler(String associate_name) {
    long cPtr = jCommand_ControlPointJNI.awCommandHandler_GetAssociatedCommandHandler(swigCPtr, this, associate_name);
    return (cPtr == 0) ? null : new awCommandHandler(cPtr, false);
  }

  public awCommandHandlerModule GetAssociatedCommandHandlerModule(String associate_name, String module_name) {
    return awjCommandHandlerLoop.castCommandHandlerModule(jCommand_ControlPointJNI.awCommandHandler_GetAssociatedCommandHandlerModule(swigCPtr, this, associate_name, module_name));
  }

  /**
   * Four overloads map to four native entry points; each shorter one drops the trailing argument,
   * from timeoutS down to no arguments at all.
   */
  public void RequestToStop(boolean bClearCommand, awUserData xUserData, long timeoutS) {
    jCommand_ControlPointJNI.awCommandHandler_RequestToStop__SWIG_0(swigCPtr, this, bClearCommand, awUserData.getCPtr(xUserData), xUserData, timeoutS);
  }

  public void RequestToStop(boolean bClearCommand, awUserData xUserData) {
    jCommand_ControlPointJNI.awCommandHandler_RequestToStop__SWIG_1(swigCPtr, this, bClearCommand, awUserData.getCPtr(xUserData), xUserData);
  }

  public void RequestToStop(boolean bClearCommand) {
    jCommand_ControlPointJNI.awCommandHandler_RequestToStop__SWIG_2(swigCPtr, this, bClearCommand);
  }

  public void RequestToStop() {
    jCommand_ControlPointJNI.awCommandHandler_RequestToStop__SWIG_3(swigCPtr, this);
  }

  public void SwitchThread() {
    jCommand_ControlPointJNI.awCommandHandler_SwitchThread(swigCPtr, this);
  }

  public void CheckThread(String name, int line, boolean eager_command_handler_loop) {
    jCommand_ControlPointJNI.awCommandHandler_CheckThread__SWIG_0(swigCPtr, this, name, line, eager_command_handler_loop);
  }

  public void CheckThread(String name, int line) {
    jCommand_ControlPointJNI.awCommandHandler_CheckThread__SWIG_1(swigCPtr, this, name, line);
  }

  /**
   * Each NewNullCommand overload forwards to its own native variant and casts the result via
   * castCommand; a null blocking_command becomes pointer 0.
   */
  public awCommand NewNullCommand(int duration_ms, awCommand blocking_command) {
    return awjCommandHandlerLoop.castCommand(jCommand_ControlPointJNI.awCommandHandler_NewNullCommand__SWIG_0(swigCPtr, this, duration_ms, awCommand.getCPtr(blocking_command), blocking_command));
  }

  public awCommand NewNullCommand(int duration_ms) {
    return awjCommandHandlerLoop.castCommand(jCommand_ControlPointJNI.awCommandHandler_NewNullCommand__SWIG_1(swigCPtr, this, duration_ms));
  }

  public awCommand NewNullCommand() {
    return awjCommandHandlerLoop.castCommand(jCommand_ControlPointJNI.awCommandHandler_NewNullCommand__SWIG_2(swigCPtr, this));
  }

  /**
   * The secondary handler comes back non-owning, or null when native code returns 0;
   * DeleteAttachedCommandHandler takes the same module and that handler.
   */
  public awCommandHandler NewAttachedCommandHandler(awAttachableCommandHandlerModule module, String secondary_command_handler_name) {
    long cPtr = jCommand_ControlPointJNI.awCommandHandler_NewAttachedCommandHandler(swigCPtr, this, awAttachableCommandHandlerModule.getCPtr(module), module, secondary_command_handler_name);
    return (cPtr == 0) ? null : new awCommandHandler(cPtr, false);
  }

  public void DeleteAttachedCommandHandler(awAttachableCommandHandlerModule module, awCommandHandler secondary_command_handler) {
    jCommand_ControlPointJNI.awCommandHandler_DeleteAttachedCommandHandler(swigCPtr, this, awAttachableCommandHandlerModule.getCPtr(module), module, awCommandHandler.getCPtr(secondary_command_handler), secondary_command_handler);
  }

  public void WaitCommandCompleted(awCommand deferred_command) {
    jCommand_ControlPointJNI.awCommandHandler_WaitCommandCompleted(swigCPtr, this, awCommand.getCPtr(deferred_command), deferred_command);
  }

  /**
   * The callback and user data are opaque pointer types, so only their raw pointers cross to
   * native code, with no Java object passed alongside.
   */
  public awCommandHandlerModule ForEachModule(SWIGTYPE_p_f_r_q_const__awRef__awCommandHandlerModule___p_void__bool func, SWIGTYPE_p_void user_data, String module_name) {
    return awjCommandHandlerLoop.castCommandHandlerModule(jCommand_ControlPointJNI.awCommandHandler_ForEachModule__SWIG_0(swigCPtr, this, SWIGTYPE_p_f_r_q_const__awRef__awCommandHandlerModule___p_void__bool.getCPtr(func), SWIGTYPE_p_void.getCPtr(user_data), module_name));
  }

  public awCommandHandlerModule ForEachModule(SWIGTYPE_p_f_r_q_const__awRef__awCommandHandlerModule___p_void__bool func, SWIGTYPE_p_void user_data) {
    return awjCommandHandlerLoop.castCommandHandlerModule(jCommand_ControlPointJNI.awCommandHandler_ForEachModule__SWIG_1(swigCPtr, this, SWIGTYPE_p_f_r_q_const__awRef__awCommandHandlerModule___p_void__bool.getCPtr(func), SWIGTYPE_p_void.getCPtr(user_data)));
  }

  public void SetReadyToCloseSleepSlice(long ms) {
    jCommand_ControlPointJNI.awCommandHandler_SetReadyToCloseSleepSlice(swigCPtr, this, ms);
  }

  /**
   * Static, so no handler pointer is involved; the UUID comes straight from the native call.
   */
  public static String GetUUID() {
    return jCommand_ControlPointJNI.awCommandHandler_GetUUID();
  }

  public awCommandHandlerModule RegisterCommandHandlerModule(awCommandHandler handler, String name, SWIGTYPE_p_awPropertyList_t props, String config_section, String config_handler_instance) {
    return awjCommandHandlerLoop.castCommandHandlerModule(jCommand_ControlPointJNI.awCommandHandler_RegisterCommandHandlerModule(swigCPtr, this, awCommandHandler.getCPtr(handler), handler, name, SWIGTYPE_p_awPropertyList_t.getCPtr(props), config_section, config_handler_instance));
  }

  /**
   * Unlike most getters here, the opaque reference wrapper is created with ownership true, so the
   * caller's wrapper holds that native reference.
   */
  public SWIGTYPE_p_awRefT_awCommandHandlerCLI_t GetCommandHandlerCLI() {
    return new SWIGTYPE_p_awRefT_awCommandHandlerCLI_t(jCommand_ControlPointJNI.awCommandHandler_GetCommandHandlerCLI(swigCPtr, this), true);
  }

  public SWIGTYPE_p_awRefT_awConfigManager_t GetConfigManager() {
    return new SWIGTYPE_p_awRefT_awConfigManager_t(jCommand_ControlPointJNI.awCommandHandler_GetConfigManager(swigCPtr, this), true);
  }

  /**
   * Returns a non-owning awCommandCooker, or null when native code returns 0; the two shorter
   * overloads omit the previous command, then the settings callback.
   */
  public awCommandCooker NewGenericCommand(SWIGTYPE_p_f_r_q_const__awRef__awCommand____void settings_cb, SWIGTYPE_p_f_r_q_const__awRef__awCommand____void cb, awCommand previous_command_for_cooker_model) {
    long cPtr = jCommand_ControlPointJNI.awCommandHandler_NewGenericCommand__SWIG_0(swigCPtr, this, SWIGTYPE_p_f_r_q_const__awRef__awCommand____void.getCPtr(settings_cb), SWIGTYPE_p_f_r_q_const__awRef__awCommand____void.getCPtr(cb), awCommand.getCPtr(previous_command_for_cooker_model), previous_command_for_cooker_model);
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker NewGenericCommand(SWIGTYPE_p_f_r_q_const__awRef__awCommand____void settings_cb, SWIGTYPE_p_f_r_q_const__awRef__awCommand____void cb) {
    long cPtr = jCommand_ControlPointJNI.awCommandHandler_NewGenericCommand__SWIG_1(swigCPtr, this, SWIGTYPE_p_f_r_q_const__awRef__awCommand____void.getCPtr(settings_cb), SWIGTYPE_p_f_r_q_const__awRef__awCommand____void.getCPtr(cb));
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  public awCommandCooker NewGenericCommand(SWIGTYPE_p_f_r_q_const__awRef__awCommand____void cb) {
    long cPtr = jCommand_ControlPointJNI.awCommandHandler_NewGenericCommand__SWIG_2(swigCPtr, this, SWIGTYPE_p_f_r_q_const__awRef__awCommand____void.getCPtr(cb));
    return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
  }

  /**
   * The factory callback crosses as a raw native function pointer registered under
   * module_instance_type and section_path.
   */
  public void RegisterModuleFactory(String module_instance_type, String section_path, SWIGTYPE_p_f_r_q_const__awRef__awCommandHandler___p_awPropertyList_t_r_q_const__awCString_r_q_const__awCString__awRefT_awCommandHandlerModule_t cb) {
    jCommand_ControlPointJNI.awCommandHandler_RegisterModuleFactory(swigCPtr, this, module_instance_type, section_path, SWIGTYPE_p_f_r_q_const__awRef__awCommandHandler___p_awPropertyList_t_r_q_const__awCString_r_q_const__awCString__awRefT_awCommandHandlerModule_t.getCPtr(cb));
  }

  /**
   * Passes the caller's awError to native code by pointer.
   */
  public void FetchErrorDescription(awError error) {
    jCommand_ControlPointJNI.awCommandHandler_FetchErrorDescription(swigCPtr, this, awError.getCPtr(error), error);
  }

}
