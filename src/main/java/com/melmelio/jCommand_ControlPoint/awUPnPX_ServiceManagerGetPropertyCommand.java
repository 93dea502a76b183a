/*
 * Wraps a native get-property command as a Java subclass of the control-point command. Its getters
 * read the service ID, property, parameters and value through the JNI bridge, each passing the
 * stored native pointer.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPX_ServiceManagerGetPropertyCommand extends awUPnPControlPointCommand {
  private long swigCPtr;

  protected awUPnPX_ServiceManagerGetPropertyCommand(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPX_ServiceManagerGetPropertyCommand_SWIGUpcast(cPtr), cMemoryOwn);
    // This class keeps the pointer exactly as given, while the superclass receives the upcast
    // address, so the getters here pass the subclass address.
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPX_ServiceManagerGetPropertyCommand obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // No native delete is called at this level: the ownership flag is cleared, the pointer is
    // zeroed, and super.delete() runs in every case.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public String getMServiceID() {
    return jCommand_ControlPointJNI.awUPnPX_ServiceManagerGetPropertyCommand_mServiceID_get(swigCPtr, this);
  }

  public String getMProperty() {
    return jCommand_ControlPointJNI.awUPnPX_ServiceManagerGetPropertyCommand_mProperty_get(swigCPtr, this);
  }

  public String getMParameters() {
    return jCommand_ControlPointJNI.awUPnPX_ServiceManagerGetPropertyCommand_mParameters_get(swigCPtr, this);
  }

  public String getMValue() {
    return jCommand_ControlPointJNI.awUPnPX_ServiceManagerGetPropertyCommand_mValue_get(swigCPtr, this);
  }

}
