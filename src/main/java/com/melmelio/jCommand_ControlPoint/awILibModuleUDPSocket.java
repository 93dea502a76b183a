/*
 * Wraps a native UDP socket built from a module, a local interface name, a port and a socket
 * policy. It owns the native object when built through the public constructor, or when the
 * protected one is given true. In that case delete frees the native object once.
 */
package com.melmelio.jCommand_ControlPoint;

public class awILibModuleUDPSocket {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected awILibModuleUDPSocket(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awILibModuleUDPSocket obj)
  {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize()
  {
    delete();
  }

  public synchronized void delete()
  {
    if (swigCPtr != 0)
    {
      if (swigCMemOwn)
      {
        swigCMemOwn = false;
        // The flag is cleared before the native delete, so repeat delete calls, or finalize after
        // delete, do not free the socket twice.
        jCommand_ControlPointJNI.delete_awILibModuleUDPSocket(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public awILibModuleUDPSocket(awILibModule module, String localInterface, long port, SWIGTYPE_p_awSocketPolicy_t socketPolicy)
  {
    this(jCommand_ControlPointJNI.new_awILibModuleUDPSocket(awILibModule.getCPtr(module), module, localInterface, port, SWIGTYPE_p_awSocketPolicy_t.getCPtr(socketPolicy)), true);
  }

}
