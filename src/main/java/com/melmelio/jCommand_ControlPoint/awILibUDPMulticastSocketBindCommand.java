/*
 * Exposes the multicast TTL of a native UDP multicast bind command, in addition to the name,
 * receive flag, maximum size and session fields that awILibUDPSocketBindBaseCommand reads.
 */
package com.melmelio.jCommand_ControlPoint;

public class awILibUDPMulticastSocketBindCommand extends awILibUDPSocketBindBaseCommand {
  private long swigCPtr;

  protected awILibUDPMulticastSocketBindCommand(long cPtr, boolean cMemoryOwn)
  {
    super(jCommand_ControlPointJNI.awILibUDPMulticastSocketBindCommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awILibUDPMulticastSocketBindCommand obj)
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

  public short getMMulticastTTL()
  {
    // Returned as a Java short straight from the JNI getter; no range check or conversion happens
    // here.
    return jCommand_ControlPointJNI.awILibUDPMulticastSocketBindCommand_mMulticastTTL_get(swigCPtr, this);
  }

}
