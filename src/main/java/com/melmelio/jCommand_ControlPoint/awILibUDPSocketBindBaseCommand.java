/*
 * Read-only accessors for fields shared by the UDP bind commands: a set name, a receive flag, a
 * maximum receive size and the UDP session. Subclasses pass in their upcast address, so these
 * getters read through the base-class view of the same native object.
 */
package com.melmelio.jCommand_ControlPoint;

public class awILibUDPSocketBindBaseCommand extends awCommand {
  private long swigCPtr;

  protected awILibUDPSocketBindBaseCommand(long cPtr, boolean cMemoryOwn)
  {
    super(jCommand_ControlPointJNI.awILibUDPSocketBindBaseCommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awILibUDPSocketBindBaseCommand obj)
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
      }
      swigCPtr = 0;
    }

    super.delete();
  }

  public String getMUDPSetName()
  {
    return jCommand_ControlPointJNI.awILibUDPSocketBindBaseCommand_mUDPSetName_get(swigCPtr, this);
  }

  public boolean getMfReceive()
  {
    return jCommand_ControlPointJNI.awILibUDPSocketBindBaseCommand_mfReceive_get(swigCPtr, this);
  }

  public long getMMaxReceiveSize()
  {
    return jCommand_ControlPointJNI.awILibUDPSocketBindBaseCommand_mMaxReceiveSize_get(swigCPtr, this);
  }

  public awILibModuleUDPSession getMUDPSession()
  {
    long cPtr = jCommand_ControlPointJNI.awILibUDPSocketBindBaseCommand_mUDPSession_get(swigCPtr, this);
    // A zero address becomes null; otherwise a session wrapper is built with ownership false. Each
    // call builds a new wrapper, so two calls give two distinct Java objects for one native
    // session.
    return (cPtr == 0) ? null : new awILibModuleUDPSession(cPtr, false);
  }

}
