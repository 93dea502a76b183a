/*
 * Exposes the local port of a native UDP broadcast bind command, in addition to the shared bind
 * fields read through awILibUDPSocketBindBaseCommand. The constructor's upcast gives that base
 * class its own view of the same native object.
 */
package com.melmelio.jCommand_ControlPoint;

public class awILibUDPBroadcastSocketBindCommand extends awILibUDPSocketBindBaseCommand {
  private long swigCPtr;

  protected awILibUDPBroadcastSocketBindCommand(long cPtr, boolean cMemoryOwn)
  {
    super(jCommand_ControlPointJNI.awILibUDPBroadcastSocketBindCommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awILibUDPBroadcastSocketBindCommand obj)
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

  public long getMLocalPortNumber()
  {
    // Read from the native field on each call, so it reflects the current native value rather than
    // a Java copy.
    return jCommand_ControlPointJNI.awILibUDPBroadcastSocketBindCommand_mLocalPortNumber_get(swigCPtr, this);
  }

}
