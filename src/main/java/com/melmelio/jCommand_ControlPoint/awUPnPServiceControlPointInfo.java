/*
 * Wraps native information for one UPnP service, built from a control point module and a service
 * definition. It reports the service's name, domain, version, IDs and URNs, resolves the service
 * on a given device, and looks up actions and their arguments. It also starts action invocations
 * and parses action responses. Completion of an invocation goes through a native callback handle
 * with an opaque context, and both are passed as raw addresses.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPServiceControlPointInfo extends awRefCounted {
  private long swigCPtr;

  protected awUPnPServiceControlPointInfo(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPServiceControlPointInfo_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPServiceControlPointInfo obj) {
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

  public awUPnPServiceControlPointInfo(awUPnPServiceControlPointModule inModule, SWIGTYPE_p_awUPnPServiceDefinition def) {
    // Created with ownership true, so this wrapper holds the native object it just made; getCPtr
    // turns a null module or definition into a zero pointer.
    this(jCommand_ControlPointJNI.new_awUPnPServiceControlPointInfo(awUPnPServiceControlPointModule.getCPtr(inModule), inModule, SWIGTYPE_p_awUPnPServiceDefinition.getCPtr(def)), true);
  }

  public String GetServiceName() {
    return jCommand_ControlPointJNI.awUPnPServiceControlPointInfo_GetServiceName(swigCPtr, this);
  }

  public String GetServiceDomain() {
    return jCommand_ControlPointJNI.awUPnPServiceControlPointInfo_GetServiceDomain(swigCPtr, this);
  }

  public long GetServiceVersion() {
    return jCommand_ControlPointJNI.awUPnPServiceControlPointInfo_GetServiceVersion(swigCPtr, this);
  }

  public String GetServiceID() {
    return jCommand_ControlPointJNI.awUPnPServiceControlPointInfo_GetServiceID(swigCPtr, this);
  }

  public String GetServiceIDDomain() {
    return jCommand_ControlPointJNI.awUPnPServiceControlPointInfo_GetServiceIDDomain(swigCPtr, this);
  }

  public String GetServiceTypeURN(boolean inForInvoke) {
    return jCommand_ControlPointJNI.awUPnPServiceControlPointInfo_GetServiceTypeURN__SWIG_0(swigCPtr, this, inForInvoke);
  }

  /**
   * Calls a separate native entry that takes no flag, so whatever default it applies is decided
   * there.
   */
  public String GetServiceTypeURN() {
    return jCommand_ControlPointJNI.awUPnPServiceControlPointInfo_GetServiceTypeURN__SWIG_1(swigCPtr, this);
  }

  public String GetServiceIDURN() {
    return jCommand_ControlPointJNI.awUPnPServiceControlPointInfo_GetServiceIDURN(swigCPtr, this);
  }

  public SWIGTYPE_p_UPnPService GetService(SWIGTYPE_p_UPnPDevice device) {
    // A zero native result becomes null; otherwise a non-owning service handle is returned.
    long cPtr = jCommand_ControlPointJNI.awUPnPServiceControlPointInfo_GetService(swigCPtr, this, SWIGTYPE_p_UPnPDevice.getCPtr(device));
    return (cPtr == 0) ? null : new SWIGTYPE_p_UPnPService(cPtr, false);
  }

  public SWIGTYPE_p_awUPnPActionDefinition GetAction(String inName) {
    long cPtr = jCommand_ControlPointJNI.awUPnPServiceControlPointInfo_GetAction(swigCPtr, this, inName);
    return (cPtr == 0) ? null : new SWIGTYPE_p_awUPnPActionDefinition(cPtr, false);
  }

  public SWIGTYPE_p_awUPnPArgumentDefinition GetActionArgument(SWIGTYPE_p_awUPnPActionDefinition action, String inName, boolean isOut) {
    // action is a handle such as GetAction returns; inName and isOut go to native code unchanged,
    // and the same zero-to-null rule applies.
    long cPtr = jCommand_ControlPointJNI.awUPnPServiceControlPointInfo_GetActionArgument(swigCPtr, this, SWIGTYPE_p_awUPnPActionDefinition.getCPtr(action), inName, isOut);
    return (cPtr == 0) ? null : new SWIGTYPE_p_awUPnPArgumentDefinition(cPtr, false);
  }

  public void InvokeAction(SWIGTYPE_p_UPnPService service, boolean inForPreview, SWIGTYPE_p_f_p_UPnPService_int_p_void_r_q_const__awRef__awUPnPParameterSet____void inOnComplete, SWIGTYPE_p_void inContext, String inActionName) {
    // Only the addresses of inOnComplete and inContext cross to native code, so the callback
    // target and context must stay valid for as long as native code may use them.
    jCommand_ControlPointJNI.awUPnPServiceControlPointInfo_InvokeAction(swigCPtr, this, SWIGTYPE_p_UPnPService.getCPtr(service), inForPreview, SWIGTYPE_p_f_p_UPnPService_int_p_void_r_q_const__awRef__awUPnPParameterSet____void.getCPtr(inOnComplete), SWIGTYPE_p_void.getCPtr(inContext), inActionName);
  }

  public void InvokeActionArgs(SWIGTYPE_p_UPnPService service, boolean inForPreview, SWIGTYPE_p_f_p_UPnPService_int_p_void_r_q_const__awRef__awUPnPParameterSet____void inOnComplete, SWIGTYPE_p_void inContext, String inActionName, awUPnPParameterSet inParams) {
    // Works like InvokeAction but also sends inParams, whose Java object travels along with its
    // pointer.
    jCommand_ControlPointJNI.awUPnPServiceControlPointInfo_InvokeActionArgs(swigCPtr, this, SWIGTYPE_p_UPnPService.getCPtr(service), inForPreview, SWIGTYPE_p_f_p_UPnPService_int_p_void_r_q_const__awRef__awUPnPParameterSet____void.getCPtr(inOnComplete), SWIGTYPE_p_void.getCPtr(inContext), inActionName, awUPnPParameterSet.getCPtr(inParams), inParams);
  }

  public int ParseActionResponse(SWIGTYPE_p_awUPnPActionDefinition action, SWIGTYPE_p_void inContext, int inResult, SWIGTYPE_p_packetheader inPacketHeader, String inBody, SWIGTYPE_p_size_t inBodyLen, long inHeaderBytes, SWIGTYPE_p_awRefT_awUPnPParameterSet_t ioParameters) {
    // Returns native code's int result unchanged; ioParameters and inBodyLen are passed as pointer
    // handles rather than as values.
    return jCommand_ControlPointJNI.awUPnPServiceControlPointInfo_ParseActionResponse(swigCPtr, this, SWIGTYPE_p_awUPnPActionDefinition.getCPtr(action), SWIGTYPE_p_void.getCPtr(inContext), inResult, SWIGTYPE_p_packetheader.getCPtr(inPacketHeader), inBody, SWIGTYPE_p_size_t.getCPtr(inBodyLen), inHeaderBytes, SWIGTYPE_p_awRefT_awUPnPParameterSet_t.getCPtr(ioParameters));
  }

}
