/*
 * Wraps a native builder that assembles a UPnP device control-point module, forwarding each call
 * through jCommand_ControlPointJNI with the stored pointer and the wrapper itself. The public
 * constructors create the native builder and own it, while builders obtained from
 * awUPnPDeviceControlPointModule.GetBuilder are wrapped without ownership. Configuration calls
 * such as RegisterService, SetCLIInfo and SetAttached, and finishing calls such as Done, DoneCLI,
 * DoneAttachable and Reset, return nothing to Java. The resulting modules are read back through
 * the Get methods, which return null for a zero pointer.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPDeviceControlPointModuleBuilder extends awRefCounted
{
  /**
   * Native address as the builder type, separate from the pointer held by awRefCounted, and reset
   * to 0 by delete.
   */
  private long swigCPtr;
  
  protected awUPnPDeviceControlPointModuleBuilder(long cPtr, boolean cMemoryOwn)
  {
    // awRefCounted receives the upcast pointer, and this class keeps the original for its own
    // native calls.
    super(jCommand_ControlPointJNI.awUPnPDeviceControlPointModuleBuilder_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  

  protected static long getCPtr(awUPnPDeviceControlPointModuleBuilder obj)
  {
    // Maps a null builder to 0L so native code sees a null pointer.
    return obj == null ? 0L : obj.swigCPtr;
  }
  
  /**
   * Clears the ownership flag and this class's pointer under the wrapper's lock, then lets
   * awRefCounted's delete handle its own state.
   */
  public synchronized void delete()
  {
    if (swigCPtr != 0L)
    {
      if (swigCMemOwn)
      {
        swigCMemOwn = false;
      }
      swigCPtr = 0L;
    }
    super.delete();
  }
  
  /**
   * Each of the four constructor overloads drops one more trailing argument and calls its own
   * native constructor; all pass true, so the new wrapper owns the native builder it created.
   */
  public awUPnPDeviceControlPointModuleBuilder(String aModuleName, awCommandHandler anOwner, SWIGTYPE_p_awPropertyList_t properties, String aUrn, String aDependencyNames)
  {
    this(jCommand_ControlPointJNI.new_awUPnPDeviceControlPointModuleBuilder__SWIG_0(aModuleName, awCommandHandler.getCPtr(anOwner), anOwner, SWIGTYPE_p_awPropertyList_t.getCPtr(properties), aUrn, aDependencyNames), true);
  }
  
  public awUPnPDeviceControlPointModuleBuilder(String aModuleName, awCommandHandler anOwner, SWIGTYPE_p_awPropertyList_t properties, String aUrn)
  {
    this(jCommand_ControlPointJNI.new_awUPnPDeviceControlPointModuleBuilder__SWIG_1(aModuleName, awCommandHandler.getCPtr(anOwner), anOwner, SWIGTYPE_p_awPropertyList_t.getCPtr(properties), aUrn), true);
  }
  
  public awUPnPDeviceControlPointModuleBuilder(String aModuleName, awCommandHandler anOwner, SWIGTYPE_p_awPropertyList_t properties)
  {
    this(jCommand_ControlPointJNI.new_awUPnPDeviceControlPointModuleBuilder__SWIG_2(aModuleName, awCommandHandler.getCPtr(anOwner), anOwner, SWIGTYPE_p_awPropertyList_t.getCPtr(properties)), true);
  }
  
  public awUPnPDeviceControlPointModuleBuilder(String aModuleName, awCommandHandler anOwner)
  {
    this(jCommand_ControlPointJNI.new_awUPnPDeviceControlPointModuleBuilder__SWIG_3(aModuleName, awCommandHandler.getCPtr(anOwner), anOwner), true);
  }
  
  public void RegisterService(SWIGTYPE_p_f_r_q_const__awRef__awCommandHandler___p_awPropertyList_t_r_q_const__awCString_r_q_const__awCString__awRefT_awUPnPServiceControlPointModule_t factory)
  {
    // The factory is a raw native function handle, and only its address crosses into native code.
    jCommand_ControlPointJNI.awUPnPDeviceControlPointModuleBuilder_RegisterService(swigCPtr, this, SWIGTYPE_p_f_r_q_const__awRef__awCommandHandler___p_awPropertyList_t_r_q_const__awCString_r_q_const__awCString__awRefT_awUPnPServiceControlPointModule_t.getCPtr(factory));
  }
  
  public void SetCLIInfo(SWIGTYPE_p_awRefT_awCommandHandlerCLI_t cli, String aUsageDescription, String name, String helpDescription)
  {
    // The three-argument overload below omits helpDescription and uses a separate native entry
    // point.
    jCommand_ControlPointJNI.awUPnPDeviceControlPointModuleBuilder_SetCLIInfo__SWIG_0(swigCPtr, this, SWIGTYPE_p_awRefT_awCommandHandlerCLI_t.getCPtr(cli), aUsageDescription, name, helpDescription);
  }
  
  public void SetCLIInfo(SWIGTYPE_p_awRefT_awCommandHandlerCLI_t cli, String aUsageDescription, String name)
  {
    jCommand_ControlPointJNI.awUPnPDeviceControlPointModuleBuilder_SetCLIInfo__SWIG_1(swigCPtr, this, SWIGTYPE_p_awRefT_awCommandHandlerCLI_t.getCPtr(cli), aUsageDescription, name);
  }
  
  public void Done(awUPnPDeviceControlPointModule module)
  {
    // Forwards both the module's pointer and its wrapper, and a null module passes 0; the
    // no-argument Done below calls a different native entry point.
    jCommand_ControlPointJNI.awUPnPDeviceControlPointModuleBuilder_Done__SWIG_0(swigCPtr, this, awUPnPDeviceControlPointModule.getCPtr(module), module);
  }
  
  public void DoneCLI()
  {
    jCommand_ControlPointJNI.awUPnPDeviceControlPointModuleBuilder_DoneCLI(swigCPtr, this);
  }
  
  public void Reset()
  {
    jCommand_ControlPointJNI.awUPnPDeviceControlPointModuleBuilder_Reset(swigCPtr, this);
  }
  
  public void DoneAttachable(awUPnPAttachableControlPointModule module)
  {
    jCommand_ControlPointJNI.awUPnPDeviceControlPointModuleBuilder_DoneAttachable(swigCPtr, this, awUPnPAttachableControlPointModule.getCPtr(module), module);
  }
  
  public void Done()
  {
    jCommand_ControlPointJNI.awUPnPDeviceControlPointModuleBuilder_Done__SWIG_1(swigCPtr, this);
  }
  
  public void SetAttached(awCommandHandlerLoop commandHandlerLoop, boolean isRemoveEventHandler)
  {
    // isRemoveEventHandler is only forwarded; the one-argument overload calls a different entry
    // point that takes no flag.
    jCommand_ControlPointJNI.awUPnPDeviceControlPointModuleBuilder_SetAttached__SWIG_0(swigCPtr, this, awCommandHandlerLoop.getCPtr(commandHandlerLoop), commandHandlerLoop, isRemoveEventHandler);
  }
  
  public void SetAttached(awCommandHandlerLoop commandHandlerLoop)
  {
    jCommand_ControlPointJNI.awUPnPDeviceControlPointModuleBuilder_SetAttached__SWIG_1(swigCPtr, this, awCommandHandlerLoop.getCPtr(commandHandlerLoop), commandHandlerLoop);
  }
  
  public void OnAttachedCommandHandlerEvent(awCommandHandler theCH, int event)
  {
    // The event code is passed as a plain int without any checks on the Java side.
    jCommand_ControlPointJNI.awUPnPDeviceControlPointModuleBuilder_OnAttachedCommandHandlerEvent(swigCPtr, this, awCommandHandler.getCPtr(theCH), theCH, event);
  }
  
  public awUPnPDeviceControlPointModule GetControlPointModule()
  {
    long cPtr = jCommand_ControlPointJNI.awUPnPDeviceControlPointModuleBuilder_GetControlPointModule(swigCPtr, this);
    // Yields null while the native side reports no module, otherwise a non-owning wrapper.
    return cPtr == 0L ? null : new awUPnPDeviceControlPointModule(cPtr, false);
  }
  
  public SWIGTYPE_p_awRefT_awUPnPDeviceControlPointModuleCLI_t GetControlPointModuleCLI()
  {
    // No zero check here: the returned handle is always wrapped, and the wrapper is marked as
    // owning it.
    return new SWIGTYPE_p_awRefT_awUPnPDeviceControlPointModuleCLI_t(jCommand_ControlPointJNI.awUPnPDeviceControlPointModuleBuilder_GetControlPointModuleCLI(swigCPtr, this), true);
  }
  
  public awUPnPAttachableDeviceControlPointModule GetAttachableControlPointModule()
  {
    long cPtr = jCommand_ControlPointJNI.awUPnPDeviceControlPointModuleBuilder_GetAttachableControlPointModule(swigCPtr, this);
    // A zero pointer gives null, any other value a non-owning attachable-module wrapper.
    return cPtr == 0L ? null : new awUPnPAttachableDeviceControlPointModule(cPtr, false);
  }
}
