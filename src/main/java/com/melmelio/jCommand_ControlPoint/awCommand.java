/*
 * Java face of a native command: every method forwards the command's own pointer, plus the
 * wrapper, to jCommand_ControlPointJNI, so all state (name, IDs, options, user data, originator,
 * completion, error, stage manager, queue) lives on the native side. The constructor gives the
 * base awDeferrable an upcast pointer and keeps the original for these calls. Completion is read
 * with HasBeenCompleted() and written with SetCompleted(), GetAndSetCompleted() or
 * SetNotCompleted(). Returned objects come back either as non-owning views, null when the native
 * pointer is 0, or as owning copies.
 */
package com.melmelio.jCommand_ControlPoint;

public class awCommand extends awDeferrable {
  private long swigCPtr;

  /**
   * cPtr is converted once for the base class, and both pointers stay in use: base calls go
   * through the upcast one and this class's calls through swigCPtr.
   */
  protected awCommand(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awCommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awCommand obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Clears only this class's ownership flag and pointer, then leaves the rest to super.delete();
   * afterwards, calls made through this wrapper pass a 0 pointer.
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

  public String GetName() {
    return jCommand_ControlPointJNI.awCommand_GetName(swigCPtr, this);
  }

  public String GetDescription() {
    return jCommand_ControlPointJNI.awCommand_GetDescription(swigCPtr, this);
  }

  public String GetModuleInstanceName() {
    return jCommand_ControlPointJNI.awCommand_GetModuleInstanceName(swigCPtr, this);
  }

  public String GetModuleClassName() {
    return jCommand_ControlPointJNI.awCommand_GetModuleClassName(swigCPtr, this);
  }

  public awCommandHandlerModule GetModule() {
    // The raw pointer is turned into a Java object by
    // awjCommandHandlerLoop.castCommandHandlerModule rather than by a constructor here, so the
    // returned type is whatever that helper picks.
    return awjCommandHandlerLoop.castCommandHandlerModule(jCommand_ControlPointJNI.awCommand_GetModule(swigCPtr, this));
  }

  public long GetID() {
    return jCommand_ControlPointJNI.awCommand_GetID(swigCPtr, this);
  }

  public long GetUniqueID() {
    return jCommand_ControlPointJNI.awCommand_GetUniqueID(swigCPtr, this);
  }

  /**
   * Wraps whatever pointer comes back, with no null check and no ownership, so deleting the
   * returned awError releases nothing.
   */
  public awError GetError() {
    return new awError(jCommand_ControlPointJNI.awCommand_GetError(swigCPtr, this), false);
  }

  public long SetOption(long _Option, boolean _Set) {
    return jCommand_ControlPointJNI.awCommand_SetOption(swigCPtr, this, _Option, _Set);
  }

  public boolean OptionSet(long _Option) {
    return jCommand_ControlPointJNI.awCommand_OptionSet(swigCPtr, this, _Option);
  }

  public void SetUserData(String _Key, awUserData _UserData) {
    jCommand_ControlPointJNI.awCommand_SetUserData(swigCPtr, this, _Key, awUserData.getCPtr(_UserData), _UserData);
  }

  public awUserData GetUserData(String _Key) {
    long cPtr = jCommand_ControlPointJNI.awCommand_GetUserData(swigCPtr, this, _Key);
    // A 0 pointer from the native side becomes null; anything else becomes a non-owning view.
    return (cPtr == 0) ? null : new awUserData(cPtr, false);
  }

  /**
   * Each typed getter has two forms, one with an explicit default and one without, mapped to
   * separate native entry points. The fallback of the short form is therefore decided natively,
   * not here.
   */
  public boolean GetUserDataBool(String _Key, boolean _DefaultValue) {
    return jCommand_ControlPointJNI.awCommand_GetUserDataBool__SWIG_0(swigCPtr, this, _Key, _DefaultValue);
  }

  public boolean GetUserDataBool(String _Key) {
    return jCommand_ControlPointJNI.awCommand_GetUserDataBool__SWIG_1(swigCPtr, this, _Key);
  }

  public long GetUserDataUInt32(String _Key, long _DefaultValue) {
    return jCommand_ControlPointJNI.awCommand_GetUserDataUInt32__SWIG_0(swigCPtr, this, _Key, _DefaultValue);
  }

  public long GetUserDataUInt32(String _Key) {
    return jCommand_ControlPointJNI.awCommand_GetUserDataUInt32__SWIG_1(swigCPtr, this, _Key);
  }

  public SWIGTYPE_p_awRefAny GetUserDataRef(String _Key, SWIGTYPE_p_awRefAny _DefaultRef) {
    // Unlike the plain getters, the result is wrapped with ownership, so the Java wrapper is
    // responsible for releasing the native reference value it receives.
    return new SWIGTYPE_p_awRefAny(jCommand_ControlPointJNI.awCommand_GetUserDataRef__SWIG_0(swigCPtr, this, _Key, SWIGTYPE_p_awRefAny.getCPtr(_DefaultRef)), true);
  }

  public SWIGTYPE_p_awRefAny GetUserDataRef(String _Key) {
    return new SWIGTYPE_p_awRefAny(jCommand_ControlPointJNI.awCommand_GetUserDataRef__SWIG_1(swigCPtr, this, _Key), true);
  }

  public String GetUserDataString(String _Key, String _DefaultString) {
    return jCommand_ControlPointJNI.awCommand_GetUserDataString__SWIG_0(swigCPtr, this, _Key, _DefaultString);
  }

  public String GetUserDataString(String _Key) {
    return jCommand_ControlPointJNI.awCommand_GetUserDataString__SWIG_1(swigCPtr, this, _Key);
  }

  public awError GetUserDataError(String _Key, awError _DefaultError) {
    // Owning wrapper again: each call creates a new awError wrapper that owns its native object.
    return new awError(jCommand_ControlPointJNI.awCommand_GetUserDataError__SWIG_0(swigCPtr, this, _Key, awError.getCPtr(_DefaultError), _DefaultError), true);
  }

  public awError GetUserDataError(String _Key) {
    return new awError(jCommand_ControlPointJNI.awCommand_GetUserDataError__SWIG_1(swigCPtr, this, _Key), true);
  }

  public void RemoveUserData(String _Key) {
    jCommand_ControlPointJNI.awCommand_RemoveUserData(swigCPtr, this, _Key);
  }

  public void RemoveAllUserData() {
    jCommand_ControlPointJNI.awCommand_RemoveAllUserData(swigCPtr, this);
  }

  public void AddDeferred(awDeferred _pDeferred) {
    jCommand_ControlPointJNI.awCommand_AddDeferred(swigCPtr, this, awDeferred.getCPtr(_pDeferred), _pDeferred);
  }

  /**
   * Push(), Perform() and the three Perform variants differ only in which native entry point
   * receives the pointer; the numeric arguments (extra timeout, delay) are passed through
   * unchanged.
   */
  public void Push() {
    jCommand_ControlPointJNI.awCommand_Push(swigCPtr, this);
  }

  public void Perform() {
    jCommand_ControlPointJNI.awCommand_Perform(swigCPtr, this);
  }

  public void PerformThreaded(long _ExtraTimeout) {
    jCommand_ControlPointJNI.awCommand_PerformThreaded(swigCPtr, this, _ExtraTimeout);
  }

  public void PerformDelayed(long _Delay) {
    jCommand_ControlPointJNI.awCommand_PerformDelayed(swigCPtr, this, _Delay);
  }

  public void PerformDelegated() {
    jCommand_ControlPointJNI.awCommand_PerformDelegated(swigCPtr, this);
  }

  public void SetTimeout(long _Timeout) {
    jCommand_ControlPointJNI.awCommand_SetTimeout(swigCPtr, this, _Timeout);
  }

  public awCommand GetTriggerCommand() {
    // As with GetModule(), the conversion goes through awjCommandHandlerLoop.castCommand rather
    // than a constructor.
    return awjCommandHandlerLoop.castCommand(jCommand_ControlPointJNI.awCommand_GetTriggerCommand(swigCPtr, this));
  }

  public void ForgetTriggerCommand() {
    jCommand_ControlPointJNI.awCommand_ForgetTriggerCommand(swigCPtr, this);
  }

  public boolean IsFromModule(String _ModuleClassName) {
    return jCommand_ControlPointJNI.awCommand_IsFromModule(swigCPtr, this, _ModuleClassName);
  }

  /**
   * Is() hands both the module class name and the command ID to one native call, while
   * IsFromModule() hands over only the name.
   */
  public boolean Is(String _ModuleClassName, long _CommandID) {
    return jCommand_ControlPointJNI.awCommand_Is(swigCPtr, this, _ModuleClassName, _CommandID);
  }

  public boolean IsStoppedCommand() {
    return jCommand_ControlPointJNI.awCommand_IsStoppedCommand(swigCPtr, this);
  }

  public boolean IsRequestToStopCommand() {
    return jCommand_ControlPointJNI.awCommand_IsRequestToStopCommand(swigCPtr, this);
  }

  public boolean IsDelegateCommand() {
    return jCommand_ControlPointJNI.awCommand_IsDelegateCommand(swigCPtr, this);
  }

  public boolean HasBeenCompleted() {
    return jCommand_ControlPointJNI.awCommand_HasBeenCompleted(swigCPtr, this);
  }

  public boolean IsAttachableCommandHandlerStarted(awAttachableCommandHandlerModule _AttachableCommandHandler) {
    return jCommand_ControlPointJNI.awCommand_IsAttachableCommandHandlerStarted(swigCPtr, this, awAttachableCommandHandlerModule.getCPtr(_AttachableCommandHandler), _AttachableCommandHandler);
  }

  public boolean IsAttachableCommandHandlerStopped(awAttachableCommandHandlerModule _AttachableCommandHandler) {
    return jCommand_ControlPointJNI.awCommand_IsAttachableCommandHandlerStopped(swigCPtr, this, awAttachableCommandHandlerModule.getCPtr(_AttachableCommandHandler), _AttachableCommandHandler);
  }

  public void SetCompleted(awError _Error) {
    // The overload without an argument and SetCompletedModuleError() use their own native entry
    // points instead of building an awError here.
    jCommand_ControlPointJNI.awCommand_SetCompleted__SWIG_0(swigCPtr, this, awError.getCPtr(_Error), _Error);
  }

  public void SetCompleted() {
    jCommand_ControlPointJNI.awCommand_SetCompleted__SWIG_1(swigCPtr, this);
  }

  public void SetCompletedModuleError(String _ModuleName, int _ErrorCode1) {
    jCommand_ControlPointJNI.awCommand_SetCompletedModuleError(swigCPtr, this, _ModuleName, _ErrorCode1);
  }

  public boolean GetAndSetCompleted(awError _Error) {
    // Unlike SetCompleted(), this returns a boolean straight from the native call.
    return jCommand_ControlPointJNI.awCommand_GetAndSetCompleted__SWIG_0(swigCPtr, this, awError.getCPtr(_Error), _Error);
  }

  public boolean GetAndSetCompleted() {
    return jCommand_ControlPointJNI.awCommand_GetAndSetCompleted__SWIG_1(swigCPtr, this);
  }

  public void SetNotCompleted() {
    jCommand_ControlPointJNI.awCommand_SetNotCompleted(swigCPtr, this);
  }

  public awCommandHandler GetCommandHandler() {
    long cPtr = jCommand_ControlPointJNI.awCommand_GetCommandHandler(swigCPtr, this);
    // GetCommandHandler(), GetRelatedState(), GetCommandOriginator(), GetStageManager() and
    // GetRESTRequest() share one rule: 0 becomes null and anything else becomes a non-owning
    // wrapper, so releasing the returned object never frees native memory.
    return (cPtr == 0) ? null : new awCommandHandler(cPtr, false);
  }

  public void SetRelatedState(awCommandRelatedState _CommandRelatedState) {
    jCommand_ControlPointJNI.awCommand_SetRelatedState(swigCPtr, this, awCommandRelatedState.getCPtr(_CommandRelatedState), _CommandRelatedState);
  }

  public awCommandRelatedState GetRelatedState() {
    long cPtr = jCommand_ControlPointJNI.awCommand_GetRelatedState(swigCPtr, this);
    return (cPtr == 0) ? null : new awCommandRelatedState(cPtr, false);
  }

  public void Handled() {
    jCommand_ControlPointJNI.awCommand_Handled(swigCPtr, this);
  }

  public void Pull() {
    jCommand_ControlPointJNI.awCommand_Pull(swigCPtr, this);
  }

  public void PrependOriginator(String _Originator) {
    // Prepend, append and set all take the originator as a plain String; GetOriginator() returns
    // the native string and GetCommandOriginator() returns the object form.
    jCommand_ControlPointJNI.awCommand_PrependOriginator(swigCPtr, this, _Originator);
  }

  public void AppendOriginator(String _Originator) {
    jCommand_ControlPointJNI.awCommand_AppendOriginator(swigCPtr, this, _Originator);
  }

  public void SetOriginator(String _Originator) {
    jCommand_ControlPointJNI.awCommand_SetOriginator(swigCPtr, this, _Originator);
  }

  public String GetOriginator() {
    return jCommand_ControlPointJNI.awCommand_GetOriginator(swigCPtr, this);
  }

  public awCommandOriginator GetCommandOriginator() {
    long cPtr = jCommand_ControlPointJNI.awCommand_GetCommandOriginator(swigCPtr, this);
    return (cPtr == 0) ? null : new awCommandOriginator(cPtr, false);
  }

  public boolean HasOriginator() {
    return jCommand_ControlPointJNI.awCommand_HasOriginator(swigCPtr, this);
  }

  public void SetMustComplete(boolean _MustComplete) {
    jCommand_ControlPointJNI.awCommand_SetMustComplete__SWIG_0(swigCPtr, this, _MustComplete);
  }

  public void SetMustComplete() {
    jCommand_ControlPointJNI.awCommand_SetMustComplete__SWIG_1(swigCPtr, this);
  }

  public boolean MustComplete() {
    return jCommand_ControlPointJNI.awCommand_MustComplete(swigCPtr, this);
  }

  /**
   * _CreateIfNecessary is passed to the native call; the no-argument overload uses a separate
   * entry point, so its creation behaviour is set natively.
   */
  public awCommandStageManager GetStageManager(boolean _CreateIfNecessary) {
    long cPtr = jCommand_ControlPointJNI.awCommand_GetStageManager__SWIG_0(swigCPtr, this, _CreateIfNecessary);
    return (cPtr == 0) ? null : new awCommandStageManager(cPtr, false);
  }

  public awCommandStageManager GetStageManager() {
    long cPtr = jCommand_ControlPointJNI.awCommand_GetStageManager__SWIG_1(swigCPtr, this);
    return (cPtr == 0) ? null : new awCommandStageManager(cPtr, false);
  }

  public awCommandStageManager SetStageManager(awCommandStageManager _pStageManager) {
    long cPtr = jCommand_ControlPointJNI.awCommand_SetStageManager(swigCPtr, this, awCommandStageManager.getCPtr(_pStageManager), _pStageManager);
    // The returned stage manager, possibly null, is whatever the native setter hands back, wrapped
    // without ownership.
    return (cPtr == 0) ? null : new awCommandStageManager(cPtr, false);
  }

  public void SetCommandToSuspend(awCommand _rCommand) {
    // A null _rCommand is sent as a 0 pointer, since awCommand.getCPtr maps null to 0.
    jCommand_ControlPointJNI.awCommand_SetCommandToSuspend(swigCPtr, this, awCommand.getCPtr(_rCommand), _rCommand);
  }

  public awRESTRequest GetRESTRequest() {
    long cPtr = jCommand_ControlPointJNI.awCommand_GetRESTRequest(swigCPtr, this);
    return (cPtr == 0) ? null : new awRESTRequest(cPtr, false);
  }

  public void SetRESTRequest(awRESTRequest _REST) {
    jCommand_ControlPointJNI.awCommand_SetRESTRequest(swigCPtr, this, awRESTRequest.getCPtr(_REST), _REST);
  }

  public void SetQueue(awCommandQueue _rQueue) {
    jCommand_ControlPointJNI.awCommand_SetQueue(swigCPtr, this, awCommandQueue.getCPtr(_rQueue), _rQueue);
  }

  public String GetCastName() {
    return jCommand_ControlPointJNI.awCommand_GetCastName(swigCPtr, this);
  }

}
