/*
 * Wraps a native helper that runs discovery for a UPnP device. The public constructor creates and
 * owns it from a device, a control point module and fragment variables.
 * SetDiscoveryCompleteHandler registers the callback, and Start begins the work. The helper is
 * also an action-iterator completion handler, so iteration results reach it through
 * OnIterationComplete. GetDeviceState returns a non-owning view of its device state.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPDeviceDiscoveryHelper extends awUPnPActionIteratorCompleteHandler {
  private long swigCPtr;

  protected awUPnPDeviceDiscoveryHelper(long cPtr, boolean cMemoryOwn) {
    // The base class receives the pointer converted to its own native type, while this class keeps
    // the original pointer to the same native object.
    super(jCommand_ControlPointJNI.awUPnPDeviceDiscoveryHelper_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPDeviceDiscoveryHelper obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees the native helper when owned and zeroes this class's pointer, then lets the base class
   * clear its converted pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_awUPnPDeviceDiscoveryHelper(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public awUPnPDeviceDiscoveryHelper(SWIGTYPE_p_UPnPDevice device, awUPnPDeviceControlPointModule controlPointModule, awUPnPFragmentVariables contentParserVariables) {
    this(jCommand_ControlPointJNI.new_awUPnPDeviceDiscoveryHelper(SWIGTYPE_p_UPnPDevice.getCPtr(device), awUPnPDeviceControlPointModule.getCPtr(controlPointModule), controlPointModule, awUPnPFragmentVariables.getCPtr(contentParserVariables), contentParserVariables), true);
  }

  public void SetDiscoveryCompleteHandler(awUPnPDeviceDiscoveryCompleteHandler discoveryCompleteHandler) {
    jCommand_ControlPointJNI.awUPnPDeviceDiscoveryHelper_SetDiscoveryCompleteHandler(swigCPtr, this, awUPnPDeviceDiscoveryCompleteHandler.getCPtr(discoveryCompleteHandler), discoveryCompleteHandler);
  }

  public void Start() {
    jCommand_ControlPointJNI.awUPnPDeviceDiscoveryHelper_Start(swigCPtr, this);
  }

  public void OnIterationComplete(awUPnPActionIterator iterator, SWIGTYPE_p_UPnPService service, int errorCode) {
    jCommand_ControlPointJNI.awUPnPDeviceDiscoveryHelper_OnIterationComplete(swigCPtr, this, awUPnPActionIterator.getCPtr(iterator), iterator, SWIGTYPE_p_UPnPService.getCPtr(service), errorCode);
  }

  public awUPnPDeviceState GetDeviceState() {
    long cPtr = jCommand_ControlPointJNI.awUPnPDeviceDiscoveryHelper_GetDeviceState(swigCPtr, this);
    // A zero pointer becomes null. Otherwise the wrapper is built with ownership off, so deleting
    // it frees nothing native.
    return (cPtr == 0) ? null : new awUPnPDeviceState(cPtr, false);
  }

}
