/*
 * Wraps a native asynchronous socket session whose address is held in swigCPtr, and forwards every
 * method to a matching static call in jCommand_ControlPointJNI. Each forwarded call passes both
 * the address and this, so the Java wrapper stays reachable while the native call runs. The public
 * constructor creates a new native session from a module and an async socket module and marks it
 * as owned. The protected constructor wraps an address that already exists. After delete, swigCPtr
 * is zero, and every later call passes zero to the native side.
 */
package com.melmelio.jCommand_ControlPoint;

public class awILibModuleAsyncSession extends awRefCounted {
  /**
   * Address of the native object as this class's own type, kept apart from the superclass's copy,
   * which holds the upcast address.
   */
  private long swigCPtr;

  protected awILibModuleAsyncSession(long cPtr, boolean cMemoryOwn)
  {
    // The superclass receives the address converted to its base type by the upcast call, which may
    // differ from cPtr, while this class keeps cPtr for its own calls.
    super(jCommand_ControlPointJNI.awILibModuleAsyncSession_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awILibModuleAsyncSession obj)
  {
    // A null wrapper maps to address zero, so callers can pass null straight through to the native
    // side.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize()
  {
    delete();
  }

  /**
   * Repeat calls are harmless: the first call zeroes swigCPtr, so later calls skip the block, but
   * each call still reaches super.delete().
   */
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

  public awILibModuleAsyncSession(awILibModule module, SWIGTYPE_p_ILibAsyncSocket_Module asyncSocketModule)
  {
    // getCPtr turns null arguments into zero, and the module is also passed as an object so it
    // stays reachable during the native constructor call; the result is marked owned.
    this(jCommand_ControlPointJNI.new_awILibModuleAsyncSession(awILibModule.getCPtr(module), module, SWIGTYPE_p_ILibAsyncSocket_Module.getCPtr(asyncSocketModule)), true);
  }

  public void Connected()
  {
    jCommand_ControlPointJNI.awILibModuleAsyncSession_Connected(swigCPtr, this);
  }

  public void ConnectionFailed(int ErrnoCode)
  {
    jCommand_ControlPointJNI.awILibModuleAsyncSession_ConnectionFailed(swigCPtr, this, ErrnoCode);
  }

  public void Disconnected()
  {
    jCommand_ControlPointJNI.awILibModuleAsyncSession_Disconnected(swigCPtr, this);
  }

  public void BufferReAllocated(SWIGTYPE_p_ptrdiff_t Offset)
  {
    jCommand_ControlPointJNI.awILibModuleAsyncSession_BufferReAllocated(swigCPtr, this, SWIGTYPE_p_ptrdiff_t.getCPtr(Offset));
  }

  public void DataReceived(String buffer, SWIGTYPE_p_size_t bufferSize, long pData, SWIGTYPE_p_int pBeingReceived)
  {
    jCommand_ControlPointJNI.awILibModuleAsyncSession_DataReceived(swigCPtr, this, buffer, SWIGTYPE_p_size_t.getCPtr(bufferSize), pData, SWIGTYPE_p_int.getCPtr(pBeingReceived));
  }

  public void DataSent()
  {
    jCommand_ControlPointJNI.awILibModuleAsyncSession_DataSent(swigCPtr, this);
  }

  public boolean SendData(String buffer, long bufferLength, ILibAsyncSession_BufferOwnership ownership, boolean directSend)
  {
    // ownership is sent as its numeric swigValue(), so a null ownership throws
    // NullPointerException before any native call; the native boolean result is returned
    // unchanged.
    return jCommand_ControlPointJNI.awILibModuleAsyncSession_SendData(swigCPtr, this, buffer, bufferLength, ownership.swigValue(), directSend);
  }

  public long GetPendingBytesToSend()
  {
    return jCommand_ControlPointJNI.awILibModuleAsyncSession_GetPendingBytesToSend(swigCPtr, this);
  }

  public void Disconnect()
  {
    jCommand_ControlPointJNI.awILibModuleAsyncSession_Disconnect(swigCPtr, this);
  }

  public boolean FetchPeerMACAddress(SWIGTYPE_p_unsigned_char macAddress)
  {
    return jCommand_ControlPointJNI.awILibModuleAsyncSession_FetchPeerMACAddress(swigCPtr, this, SWIGTYPE_p_unsigned_char.getCPtr(macAddress));
  }

  public void GetLocalIPAddress(SWIGTYPE_p_awIPAddress_t ipAddress)
  {
    jCommand_ControlPointJNI.awILibModuleAsyncSession_GetLocalIPAddress(swigCPtr, this, SWIGTYPE_p_awIPAddress_t.getCPtr(ipAddress));
  }

  public void GetRemoteIPAddress(SWIGTYPE_p_awIPAddress_t ipAddress)
  {
    jCommand_ControlPointJNI.awILibModuleAsyncSession_GetRemoteIPAddress(swigCPtr, this, SWIGTYPE_p_awIPAddress_t.getCPtr(ipAddress));
  }

}
