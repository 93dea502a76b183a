/*
 * Wraps a native UPnP device control-point module for Java through JNI: each instance method
 * forwards the stored native pointer, plus the wrapper itself, to a static method of
 * jCommand_ControlPointJNI. Lookups that return modules, the builder or info objects turn a zero
 * pointer into null and otherwise wrap it without claiming ownership, while device results go
 * through awjCommandHandlerLoop.castDevice. Instances come from the static Register overloads or
 * from other wrappers through the protected constructor. After delete has run, swigCPtr is 0, and
 * later instance calls hand 0 to native code. Static methods such as FindModule, DeviceDiscovered
 * and OnServiceEventCallback need no module instance and work on raw device or service handles.
 */
package com.melmelio.jCommand_ControlPoint;

import java.io.IOException;
import java.util.UUID;

public class awUPnPDeviceControlPointModule extends awCommandHandlerModule {
  /**
   * Native address of this object as the subclass type, kept apart from the base class's pointer
   * and reset to 0 by delete.
   */
  private long swigCPtr;
  
  protected awUPnPDeviceControlPointModule(long cPtr, boolean cMemoryOwn)
  {
    // The base class gets the pointer converted by the native upcast, which need not equal cPtr,
    // while this class keeps cPtr for its own calls; cMemoryOwn tells the base whether Java owns
    // the native object.
    super(jCommand_ControlPointJNI.awUPnPDeviceControlPointModule_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  
  protected static long getCPtr(awUPnPDeviceControlPointModule obj)
  {
    // A null wrapper maps to 0L, so native code receives a null pointer instead of this line
    // throwing a NullPointerException.
    return obj == null ? 0L : obj.swigCPtr;
  }
  
  /**
   * Synchronized on the wrapper, so two threads cannot both act on a nonzero pointer; it clears
   * the ownership flag and this class's pointer, then hands over to the base class's delete.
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
   * The checked IOException is declared so the native side can raise it, and callers must handle
   * it.
   */
  public UUID GetLocalCertificateUUID()
    throws IOException
  {
    return jCommand_ControlPointJNI.awUPnPDeviceControlPointModule_GetLocalCertificateUUID(swigCPtr, this);
  }
  
  public static awModuleInternalInfo getSUPnPDeviceControlPointModuleInternalInfo()
  {
    long cPtr = jCommand_ControlPointJNI.awUPnPDeviceControlPointModule_sUPnPDeviceControlPointModuleInternalInfo_get();
    // Shared static info object, wrapped with ownership false so this wrapper never claims the
    // native object; a zero pointer yields null.
    return cPtr == 0L ? null : new awModuleInternalInfo(cPtr, false);
  }
  
  public awUPnPCoreControlPointModule GetCoreControlPointModule()
  {
    long cPtr = jCommand_ControlPointJNI.awUPnPDeviceControlPointModule_GetCoreControlPointModule(swigCPtr, this);
    return cPtr == 0L ? null : new awUPnPCoreControlPointModule(cPtr, false);
  }
  
  public awUPnPServiceControlPointModule GetServiceModule(String serviceName)
  {
    long cPtr = jCommand_ControlPointJNI.awUPnPDeviceControlPointModule_GetServiceModule(swigCPtr, this, serviceName);
    return cPtr == 0L ? null : new awUPnPServiceControlPointModule(cPtr, false);
  }
  
  public awUPnPDevice GetUPnPDeviceByUDN(String anUDN, boolean allowVirtualDevices)
  {
    // The allowVirtualDevices flag is passed through unchanged; the shorter overload below calls a
    // separate native entry point that takes no flag.
    return awjCommandHandlerLoop.castDevice(jCommand_ControlPointJNI.awUPnPDeviceControlPointModule_GetUPnPDeviceByUDN__SWIG_0(swigCPtr, this, anUDN, allowVirtualDevices));
  }
  
  public awUPnPDevice GetUPnPDeviceByUDN(String anUDN)
  {
    return awjCommandHandlerLoop.castDevice(jCommand_ControlPointJNI.awUPnPDeviceControlPointModule_GetUPnPDeviceByUDN__SWIG_1(swigCPtr, this, anUDN));
  }
  
  public long GetUPnPDeviceCount()
  {
    return jCommand_ControlPointJNI.awUPnPDeviceControlPointModule_GetUPnPDeviceCount(swigCPtr, this);
  }
  
  public awUPnPDevice GetUPnPDeviceAt(long index)
  {
    // Pairs with GetUPnPDeviceCount for indexed access; the index reaches native code with no
    // range check on the Java side.
    return awjCommandHandlerLoop.castDevice(jCommand_ControlPointJNI.awUPnPDeviceControlPointModule_GetUPnPDeviceAt(swigCPtr, this, index));
  }
  
  public void SearchDevices()
  {
    jCommand_ControlPointJNI.awUPnPDeviceControlPointModule_SearchDevices(swigCPtr, this);
  }
  
  public void SetBackgroundMode(long backgroundMode)
  {
    jCommand_ControlPointJNI.awUPnPDeviceControlPointModule_SetBackgroundMode(swigCPtr, this, backgroundMode);
  }
  
  public awCSVStringList GetServiceModuleNames()
  {
    // Unlike the other lookups, this result is wrapped with ownership true and without a zero
    // check, so a list wrapper is always created.
    return new awCSVStringList(jCommand_ControlPointJNI.awUPnPDeviceControlPointModule_GetServiceModuleNames(swigCPtr, this), true);
  }
  
  public void SetURN(String aUrn)
  {
    jCommand_ControlPointJNI.awUPnPDeviceControlPointModule_SetURN(swigCPtr, this, aUrn);
  }
  
  public awUPnPServiceControlPointModule GetServiceModuleByType(SWIGTYPE_p_UPnPDevice device, String type)
  {
    // The device handle is unwrapped with its own getCPtr, so a null device passes 0.
    long cPtr = jCommand_ControlPointJNI.awUPnPDeviceControlPointModule_GetServiceModuleByType(swigCPtr, this, SWIGTYPE_p_UPnPDevice.getCPtr(device), type);
    return cPtr == 0L ? null : new awUPnPServiceControlPointModule(cPtr, false);
  }
  
  public awUPnPDeviceControlPointModuleBuilder GetBuilder()
  {
    long cPtr = jCommand_ControlPointJNI.awUPnPDeviceControlPointModule_GetBuilder(swigCPtr, this);
    return cPtr == 0L ? null : new awUPnPDeviceControlPointModuleBuilder(cPtr, false);
  }
  
  /**
   * Each of the four Register overloads drops one more trailing argument and calls its own native
   * entry point; a result of 0 becomes null, any other result a non-owning wrapper.
   */
  public static awUPnPDeviceControlPointModule Register(awCommandHandler ch, SWIGTYPE_p_awPropertyList_t properties, String name, String urn)
  {
    long cPtr = jCommand_ControlPointJNI.awUPnPDeviceControlPointModule_Register__SWIG_0(awCommandHandler.getCPtr(ch), ch, SWIGTYPE_p_awPropertyList_t.getCPtr(properties), name, urn);
    return cPtr == 0L ? null : new awUPnPDeviceControlPointModule(cPtr, false);
  }
  
  public static awUPnPDeviceControlPointModule Register(awCommandHandler ch, SWIGTYPE_p_awPropertyList_t properties, String name)
  {
    long cPtr = jCommand_ControlPointJNI.awUPnPDeviceControlPointModule_Register__SWIG_1(awCommandHandler.getCPtr(ch), ch, SWIGTYPE_p_awPropertyList_t.getCPtr(properties), name);
    return cPtr == 0L ? null : new awUPnPDeviceControlPointModule(cPtr, false);
  }
  
  public static awUPnPDeviceControlPointModule Register(awCommandHandler ch, SWIGTYPE_p_awPropertyList_t properties)
  {
    long cPtr = jCommand_ControlPointJNI.awUPnPDeviceControlPointModule_Register__SWIG_2(awCommandHandler.getCPtr(ch), ch, SWIGTYPE_p_awPropertyList_t.getCPtr(properties));
    return cPtr == 0L ? null : new awUPnPDeviceControlPointModule(cPtr, false);
  }
  
  public static awUPnPDeviceControlPointModule Register(awCommandHandler ch)
  {
    long cPtr = jCommand_ControlPointJNI.awUPnPDeviceControlPointModule_Register__SWIG_3(awCommandHandler.getCPtr(ch), ch);
    return cPtr == 0L ? null : new awUPnPDeviceControlPointModule(cPtr, false);
  }
  
  public void ResubscribeToEvents()
  {
    jCommand_ControlPointJNI.awUPnPDeviceControlPointModule_ResubscribeToEvents(swigCPtr, this);
  }
  
  public awUPnPDevice GetUPnPDevice(SWIGTYPE_p_UPnPDevice aDev)
  {
    return awjCommandHandlerLoop.castDevice(jCommand_ControlPointJNI.awUPnPDeviceControlPointModule_GetUPnPDevice(swigCPtr, this, SWIGTYPE_p_UPnPDevice.getCPtr(aDev)));
  }
  
  public void RegisterServicesInfo(SWIGTYPE_p_UPnPDeviceDiscoveryInfo info)
  {
    jCommand_ControlPointJNI.awUPnPDeviceControlPointModule_RegisterServicesInfo(swigCPtr, this, SWIGTYPE_p_UPnPDeviceDiscoveryInfo.getCPtr(info));
  }
  
  /**
   * Static lookup by raw device handle and module name; castCommandHandlerModule chooses the Java
   * wrapper for whatever native module comes back.
   */
  public static awCommandHandlerModule FindModule(SWIGTYPE_p_UPnPDevice aDev, String moduleName)
  {
    return awjCommandHandlerLoop.castCommandHandlerModule(jCommand_ControlPointJNI.awUPnPDeviceControlPointModule_FindModule(SWIGTYPE_p_UPnPDevice.getCPtr(aDev), moduleName));
  }
  
  public static awUPnPServiceControlPointModule GetServiceControlPointModule(SWIGTYPE_p_UPnPDevice aDev, String serviceName)
  {
    long cPtr = jCommand_ControlPointJNI.awUPnPDeviceControlPointModule_GetServiceControlPointModule(SWIGTYPE_p_UPnPDevice.getCPtr(aDev), serviceName);
    return cPtr == 0L ? null : new awUPnPServiceControlPointModule(cPtr, false);
  }
  
  public awUPnPServiceControlPointModule GetServiceControlPointModuleByType(String urn)
  {
    long cPtr = jCommand_ControlPointJNI.awUPnPDeviceControlPointModule_GetServiceControlPointModuleByType(swigCPtr, this, urn);
    return cPtr == 0L ? null : new awUPnPServiceControlPointModule(cPtr, false);
  }
  
  /**
   * Takes no module instance; it unwraps the device handle and forwards it with the discovered
   * flag as a plain int.
   */
  public static void DeviceDiscovered(SWIGTYPE_p_UPnPDevice device, int discovered)
  {
    jCommand_ControlPointJNI.awUPnPDeviceControlPointModule_DeviceDiscovered(SWIGTYPE_p_UPnPDevice.getCPtr(device), discovered);
  }
  
  public static void DeviceRemoved(SWIGTYPE_p_UPnPDevice device)
  {
    jCommand_ControlPointJNI.awUPnPDeviceControlPointModule_DeviceRemoved(SWIGTYPE_p_UPnPDevice.getCPtr(device));
  }
  
  public static void OnServiceEventCallback(SWIGTYPE_p_UPnPService service, String variable, String value, SWIGTYPE_p_void userData)
  {
    // userData travels as a raw address only; the Java side never looks inside it.
    jCommand_ControlPointJNI.awUPnPDeviceControlPointModule_OnServiceEventCallback(SWIGTYPE_p_UPnPService.getCPtr(service), variable, value, SWIGTYPE_p_void.getCPtr(userData));
  }
}
