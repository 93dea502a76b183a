/*
 * Wraps a native set-property command as a control-point command subclass. It reads the service
 * ID, property ID, parameter and new property value through JNI getters that each pass the stored
 * native pointer.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPX_ServiceManagerSetPropertyCommand extends awUPnPControlPointCommand {
  private long swigCPtr;

  protected awUPnPX_ServiceManagerSetPropertyCommand(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPX_ServiceManagerSetPropertyCommand_SWIGUpcast(cPtr), cMemoryOwn);
    // The superclass gets the upcast address, and this field keeps the original one for this
    // class's getters.
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPX_ServiceManagerSetPropertyCommand obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // No native delete happens here: the flag is cleared, the pointer is zeroed, and
    // super.delete() is called regardless.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public String getMServiceID() {
    return jCommand_ControlPointJNI.awUPnPX_ServiceManagerSetPropertyCommand_mServiceID_get(swigCPtr, this);
  }

  public String getMPropertyID() {
    return jCommand_ControlPointJNI.awUPnPX_ServiceManagerSetPropertyCommand_mPropertyID_get(swigCPtr, this);
  }

  public String getMParameter() {
    return jCommand_ControlPointJNI.awUPnPX_ServiceManagerSetPropertyCommand_mParameter_get(swigCPtr, this);
  }

  public String getMPropertyValue() {
    return jCommand_ControlPointJNI.awUPnPX_ServiceManagerSetPropertyCommand_mPropertyValue_get(swigCPtr, this);
  }

}
