/*
 * Wraps a native UPnP action iterator. The public constructor creates and owns it from a service,
 * a control-point module, a master state and a variable set. AppendAction adds response handlers,
 * SetIterationCompleteHandler installs the end callback, and Start is forwarded to the native
 * iterator. The getters return non-owning wrappers around the objects the iterator holds.
 * StoreValue hands a string value, its parameter and a service definition to a JSON context
 * object. The same iterator wrapper is the first argument of both handler callbacks.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPActionIterator {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected awUPnPActionIterator(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPActionIterator obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * This is synchronized and checks the address first, so repeated calls free the native iterator
   * at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_awUPnPActionIterator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public awUPnPActionIterator(SWIGTYPE_p_UPnPService service, awUPnPServiceControlPointModule serviceControlPoint, awJSONLocalMasterState master, awUPnPFragmentVariables vars) {
    // The service is passed by address only, while the other three arguments also travel with
    // their wrappers, which keeps those wrappers reachable during the call. A null argument
    // becomes address 0.
    this(jCommand_ControlPointJNI.new_awUPnPActionIterator(SWIGTYPE_p_UPnPService.getCPtr(service), awUPnPServiceControlPointModule.getCPtr(serviceControlPoint), serviceControlPoint, awJSONLocalMasterState.getCPtr(master), master, awUPnPFragmentVariables.getCPtr(vars), vars), true);
  }

  public void AppendAction(awUPnPActionResponseHandler handler) {
    jCommand_ControlPointJNI.awUPnPActionIterator_AppendAction(swigCPtr, this, awUPnPActionResponseHandler.getCPtr(handler), handler);
  }

  public void Start() {
    jCommand_ControlPointJNI.awUPnPActionIterator_Start(swigCPtr, this);
  }

  public void SetIterationCompleteHandler(awUPnPActionIteratorCompleteHandler handler) {
    jCommand_ControlPointJNI.awUPnPActionIterator_SetIterationCompleteHandler(swigCPtr, this, awUPnPActionIteratorCompleteHandler.getCPtr(handler), handler);
  }

  public awJSONLocalMasterState GetState() {
    long cPtr = jCommand_ControlPointJNI.awUPnPActionIterator_GetState(swigCPtr, this);
    // Returned wrappers are created with ownership false, so deleting them leaves the iterator's
    // state in place. An address of 0 yields null.
    return (cPtr == 0) ? null : new awJSONLocalMasterState(cPtr, false);
  }

  public awUPnPServiceControlPointModule GetUPnPServiceControlPointModule() {
    long cPtr = jCommand_ControlPointJNI.awUPnPActionIterator_GetUPnPServiceControlPointModule(swigCPtr, this);
    return (cPtr == 0) ? null : new awUPnPServiceControlPointModule(cPtr, false);
  }

  public awUPnPFragmentVariables GetVariables() {
    long cPtr = jCommand_ControlPointJNI.awUPnPActionIterator_GetVariables(swigCPtr, this);
    return (cPtr == 0) ? null : new awUPnPFragmentVariables(cPtr, false);
  }

  public void StoreValue(awJSONObject contextDataObject, SWIGTYPE_p_awUPnPServiceDefinition serviceDefinition, String value, awUPnPParameter parameter) {
    // A null contextDataObject, serviceDefinition or parameter reaches native code as address 0,
    // through the same getCPtr rule.
    jCommand_ControlPointJNI.awUPnPActionIterator_StoreValue(swigCPtr, this, awJSONObject.getCPtr(contextDataObject), contextDataObject, SWIGTYPE_p_awUPnPServiceDefinition.getCPtr(serviceDefinition), value, awUPnPParameter.getCPtr(parameter), parameter);
  }

}
