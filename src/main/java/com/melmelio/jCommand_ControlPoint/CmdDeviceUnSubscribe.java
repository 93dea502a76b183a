/*
 * Typed handle for a native device unsubscription command, built only from a native address.
 * UPnPCommand gets the upcast address and this class keeps the raw one. delete releases nothing
 * natively and throws if the wrapper claims ownership.
 */
package com.melmelio.jCommand_ControlPoint;

/**
 * Command returned by SubscribeToEvents/UnSubscribeToEvents of a device. The stack owns it.
 */
public class CmdDeviceUnSubscribe extends UPnPCommand {
  private long swigCPtr;

  protected CmdDeviceUnSubscribe(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.CmdDeviceUnSubscribe_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CmdDeviceUnSubscribe obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
    super.delete();
  }

}
