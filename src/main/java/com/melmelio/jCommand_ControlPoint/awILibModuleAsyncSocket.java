/*
 * Wraps a native asynchronous socket through swigCPtr and swigCMemOwn. Unlike the session class it
 * has no superclass, so its own delete frees the native object, and only when this wrapper owns
 * it. OnConnect hands a session wrapper's native address to this socket.
 */
package com.melmelio.jCommand_ControlPoint;

public class awILibModuleAsyncSocket {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected awILibModuleAsyncSocket(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awILibModuleAsyncSocket obj)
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
        // Only the owning wrapper frees the native socket, and the flag is cleared first, so a
        // second delete, or finalize after an explicit delete, never frees it twice.
        jCommand_ControlPointJNI.delete_awILibModuleAsyncSocket(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public awILibModuleAsyncSocket(awILibModule module, String name, SWIGTYPE_p_ILibAsyncSocketConfig config, long receiveBufferSize)
  {
    this(jCommand_ControlPointJNI.new_awILibModuleAsyncSocket(awILibModule.getCPtr(module), module, name, SWIGTYPE_p_ILibAsyncSocketConfig.getCPtr(config), receiveBufferSize), true);
  }

  public boolean OnConnect(awILibModuleAsyncSession session, long option, int ReceiveBufferSize)
  {
    // A null session becomes address zero through getCPtr; the session object is passed as well so
    // it stays reachable during the call.
    return jCommand_ControlPointJNI.awILibModuleAsyncSocket_OnConnect(swigCPtr, this, awILibModuleAsyncSession.getCPtr(session), session, option, ReceiveBufferSize);
  }

}
