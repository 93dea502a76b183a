/*
 * Wraps a native event command tied to a control point module and a service. Java can read its
 * device handle, service name, event name and event text, its JSON state and its service. It can
 * also copy the command into a master state the caller supplies.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPServiceControlPointEventCommand extends awUPnPControlPointCommand {
  private long swigCPtr;

  protected awUPnPServiceControlPointEventCommand(long cPtr, boolean cMemoryOwn) {
    // The base gets the upcast pointer; this class keeps the derived pointer for its own JNI
    // calls.
    super(jCommand_ControlPointJNI.awUPnPServiceControlPointEventCommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPServiceControlPointEventCommand obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public SWIGTYPE_p_UPnPDevice getMDeviceID() {
    long cPtr = jCommand_ControlPointJNI.awUPnPServiceControlPointEventCommand_mDeviceID_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_UPnPDevice(cPtr, false);
  }

  public String getMServiceName() {
    return jCommand_ControlPointJNI.awUPnPServiceControlPointEventCommand_mServiceName_get(swigCPtr, this);
  }

  public String getMEventName() {
    return jCommand_ControlPointJNI.awUPnPServiceControlPointEventCommand_mEventName_get(swigCPtr, this);
  }

  public String getMEvent() {
    return jCommand_ControlPointJNI.awUPnPServiceControlPointEventCommand_mEvent_get(swigCPtr, this);
  }

  public awUPnPServiceControlPointEventCommand(awUPnPServiceControlPointModule inModule, SWIGTYPE_p_UPnPService service, String event, String arg, String generation) {
    this(jCommand_ControlPointJNI.new_awUPnPServiceControlPointEventCommand(awUPnPServiceControlPointModule.getCPtr(inModule), inModule, SWIGTYPE_p_UPnPService.getCPtr(service), event, arg, generation), true);
  }

  public awJSONDocument GetJSONState() {
    // Unlike the other getters there is no zero check, so a wrapper is returned even for a zero
    // pointer, and it never owns the native document.
    return new awJSONDocument(jCommand_ControlPointJNI.awUPnPServiceControlPointEventCommand_GetJSONState(swigCPtr, this), false);
  }

  public SWIGTYPE_p_UPnPService GetService() {
    long cPtr = jCommand_ControlPointJNI.awUPnPServiceControlPointEventCommand_GetService(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_UPnPService(cPtr, false);
  }

  public void Clone(awJSONMasterState outState) {
    jCommand_ControlPointJNI.awUPnPServiceControlPointEventCommand_Clone(swigCPtr, this, awJSONMasterState.getCPtr(outState), outState);
  }

}
