/*
 * Wraps a native UDP session and forwards each method to jCommand_ControlPointJNI with the raw
 * address and this. Sending comes in three forms: to a given address, as a broadcast to a port, or
 * as a multicast. Each form returns the native int result and takes an int pointer wrapper named
 * errno as its last argument. The same class is what awILibUDPSocketBindBaseCommand.getMUDPSession
 * returns, in a non-owning form.
 */
package com.melmelio.jCommand_ControlPoint;

public class awILibModuleUDPSession extends awRefCounted {
  private long swigCPtr;

  protected awILibModuleUDPSession(long cPtr, boolean cMemoryOwn)
  {
    // As in the other subclasses, the superclass gets the upcast address while swigCPtr keeps cPtr
    // for this class's own calls.
    super(jCommand_ControlPointJNI.awILibModuleUDPSession_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awILibModuleUDPSession obj)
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

  /**
   * Creates a new native session that this wrapper owns; the module is also passed as an object so
   * it stays reachable during the call.
   */
  public awILibModuleUDPSession(awILibModule module, SWIGTYPE_p_ILibUDP_Module udpModule)
  {
    this(jCommand_ControlPointJNI.new_awILibModuleUDPSession(awILibModule.getCPtr(module), module, SWIGTYPE_p_ILibUDP_Module.getCPtr(udpModule)), true);
  }

  public int SetQOSPriority(int priority, SWIGTYPE_p_sockaddr segmentedAddr)
  {
    return jCommand_ControlPointJNI.awILibModuleUDPSession_SetQOSPriority(swigCPtr, this, priority, SWIGTYPE_p_sockaddr.getCPtr(segmentedAddr));
  }

  public void DataReceived(String datagram, long datagramSize, SWIGTYPE_p_sockaddr sender, SWIGTYPE_p_socklen_t senderSize)
  {
    jCommand_ControlPointJNI.awILibModuleUDPSession_DataReceived(swigCPtr, this, datagram, datagramSize, SWIGTYPE_p_sockaddr.getCPtr(sender), SWIGTYPE_p_socklen_t.getCPtr(senderSize));
  }

  public int SendData(SWIGTYPE_p_awIPAddress_t address, long addressLength, SWIGTYPE_p_unsigned_char data, long dataLength, SWIGTYPE_p_int errno)
  {
    // Each pointer argument goes through its own getCPtr, so a null wrapper arrives as zero; the
    // two lengths are passed exactly as given, with no check against the buffers here.
    return jCommand_ControlPointJNI.awILibModuleUDPSession_SendData(swigCPtr, this, SWIGTYPE_p_awIPAddress_t.getCPtr(address), addressLength, SWIGTYPE_p_unsigned_char.getCPtr(data), dataLength, SWIGTYPE_p_int.getCPtr(errno));
  }

  public int SendDataBroadcast(long toPort, SWIGTYPE_p_unsigned_char data, long dataLength, SWIGTYPE_p_int errno)
  {
    return jCommand_ControlPointJNI.awILibModuleUDPSession_SendDataBroadcast(swigCPtr, this, toPort, SWIGTYPE_p_unsigned_char.getCPtr(data), dataLength, SWIGTYPE_p_int.getCPtr(errno));
  }

  public int SendDataMulticast(SWIGTYPE_p_unsigned_char data, long dataLength, SWIGTYPE_p_int errno)
  {
    return jCommand_ControlPointJNI.awILibModuleUDPSession_SendDataMulticast(swigCPtr, this, SWIGTYPE_p_unsigned_char.getCPtr(data), dataLength, SWIGTYPE_p_int.getCPtr(errno));
  }

  public void CanSend()
  {
    jCommand_ControlPointJNI.awILibModuleUDPSession_CanSend(swigCPtr, this);
  }

  public void SignalCanSend()
  {
    jCommand_ControlPointJNI.awILibModuleUDPSession_SignalCanSend(swigCPtr, this);
  }

  public void Close()
  {
    // Close and Closed call separate native entry points, so the two are not interchangeable from
    // Java.
    jCommand_ControlPointJNI.awILibModuleUDPSession_Close(swigCPtr, this);
  }

  public void Closed()
  {
    jCommand_ControlPointJNI.awILibModuleUDPSession_Closed(swigCPtr, this);
  }

}
