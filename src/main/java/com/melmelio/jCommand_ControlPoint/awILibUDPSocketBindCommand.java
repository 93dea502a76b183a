/*
 * Adds the local interface address and the port number to the shared UDP bind fields, for the bind
 * command that is neither broadcast nor multicast.
 */
package com.melmelio.jCommand_ControlPoint;

public class awILibUDPSocketBindCommand extends awILibUDPSocketBindBaseCommand {
  private long swigCPtr;

  protected awILibUDPSocketBindCommand(long cPtr, boolean cMemoryOwn)
  {
    super(jCommand_ControlPointJNI.awILibUDPSocketBindCommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awILibUDPSocketBindCommand obj)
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

  public SWIGTYPE_p_awIPAddress_t getMLocalInterface()
  {
    long cPtr = jCommand_ControlPointJNI.awILibUDPSocketBindCommand_mLocalInterface_get(swigCPtr, this);
    // Zero maps to null; a non-zero address is wrapped with ownership false, so the returned
    // wrapper points into native memory that it does not free.
    return (cPtr == 0) ? null : new SWIGTYPE_p_awIPAddress_t(cPtr, false);
  }

  public long getMLocalPortNumber()
  {
    // Read through this class's own JNI getter, separate from the broadcast command's field of the
    // same name.
    return jCommand_ControlPointJNI.awILibUDPSocketBindCommand_mLocalPortNumber_get(swigCPtr, this);
  }

}
