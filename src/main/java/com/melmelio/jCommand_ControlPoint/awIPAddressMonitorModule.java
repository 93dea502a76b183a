/*
 * Wraps a native IP address monitor module attached to an awCommandHandler. Instances come from
 * the static Register overloads, which take progressively fewer arguments. Each overload calls its
 * own native entry point and returns a non-owning wrapper, or null when the native side returns
 * zero. The module then accepts a socket policy and copies its address list through
 * caller-supplied pointer wrappers. It also answers HasIPAddress for the family chosen by its ipv4
 * flag and exposes the monitor as an opaque pointer wrapper.
 */
package com.melmelio.jCommand_ControlPoint;

public class awIPAddressMonitorModule extends awCommandHandlerModule {
  private long swigCPtr;

  protected awIPAddressMonitorModule(long cPtr, boolean cMemoryOwn)
  {
    // The superclass gets the upcast address, and swigCPtr keeps cPtr for the module-specific
    // calls below.
    super(jCommand_ControlPointJNI.awIPAddressMonitorModule_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awIPAddressMonitorModule obj)
  {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete()
  {
    if (swigCPtr != 0)
    {
      if (swigCMemOwn)
      {
        swigCMemOwn = false;
      }
      swigCPtr = 0;
    }

    super.delete();
  }

  /**
   * The fullest overload; the handler is passed both as an address and as an object so it stays
   * reachable during the call.
   */
  public static awIPAddressMonitorModule Register(awCommandHandler handler, SWIGTYPE_p_awPropertyList_t properties, String name, String identifier)
  {
    long cPtr = jCommand_ControlPointJNI.awIPAddressMonitorModule_Register__SWIG_0(awCommandHandler.getCPtr(handler), handler, SWIGTYPE_p_awPropertyList_t.getCPtr(properties), name, identifier);
    // The wrapper is built with ownership false, so it is not marked as owning the registered
    // native module.
    return (cPtr == 0) ? null : new awIPAddressMonitorModule(cPtr, false);
  }

  public static awIPAddressMonitorModule Register(awCommandHandler handler, SWIGTYPE_p_awPropertyList_t properties, String name)
  {
    // Uses its own native entry point rather than forwarding to the four-argument overload, so
    // what stands in for the missing identifier is decided on the native side.
    long cPtr = jCommand_ControlPointJNI.awIPAddressMonitorModule_Register__SWIG_1(awCommandHandler.getCPtr(handler), handler, SWIGTYPE_p_awPropertyList_t.getCPtr(properties), name);
    return (cPtr == 0) ? null : new awIPAddressMonitorModule(cPtr, false);
  }

  public static awIPAddressMonitorModule Register(awCommandHandler handler, SWIGTYPE_p_awPropertyList_t properties)
  {
    long cPtr = jCommand_ControlPointJNI.awIPAddressMonitorModule_Register__SWIG_2(awCommandHandler.getCPtr(handler), handler, SWIGTYPE_p_awPropertyList_t.getCPtr(properties));
    return (cPtr == 0) ? null : new awIPAddressMonitorModule(cPtr, false);
  }

  public static awIPAddressMonitorModule Register(awCommandHandler handler)
  {
    long cPtr = jCommand_ControlPointJNI.awIPAddressMonitorModule_Register__SWIG_3(awCommandHandler.getCPtr(handler), handler);
    return (cPtr == 0) ? null : new awIPAddressMonitorModule(cPtr, false);
  }

  public void SetSocketPolicy(SWIGTYPE_p_awSocketPolicy_t socketPolicy)
  {
    jCommand_ControlPointJNI.awIPAddressMonitorModule_SetSocketPolicy(swigCPtr, this, SWIGTYPE_p_awSocketPolicy_t.getCPtr(socketPolicy));
  }

  public void CloneIPAddressList(SWIGTYPE_p_p_awIPAddress_t ipAddresses, SWIGTYPE_p_size_t count)
  {
    // Only the addresses of the two pointer wrappers are passed, so any result can come back only
    // through them; the method itself returns nothing.
    jCommand_ControlPointJNI.awIPAddressMonitorModule_CloneIPAddressList(swigCPtr, this, SWIGTYPE_p_p_awIPAddress_t.getCPtr(ipAddresses), SWIGTYPE_p_size_t.getCPtr(count));
  }

  public boolean HasIPAddress(boolean ipv4)
  {
    return jCommand_ControlPointJNI.awIPAddressMonitorModule_HasIPAddress(swigCPtr, this, ipv4);
  }

  public SWIGTYPE_p_awIPAddressMonitor GetIPAddressMonitor()
  {
    long cPtr = jCommand_ControlPointJNI.awIPAddressMonitorModule_GetIPAddressMonitor(swigCPtr, this);
    // Zero becomes null; otherwise an opaque pointer wrapper is returned without ownership.
    return (cPtr == 0) ? null : new SWIGTYPE_p_awIPAddressMonitor(cPtr, false);
  }

}
