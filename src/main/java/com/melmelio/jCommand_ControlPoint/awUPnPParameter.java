/*
 * Wraps a native parameter object. The getters read its definition, UPnP type, value type, set
 * flag and error code. SetError, GetError and IsError work on the error state, and the SetValue
 * overloads fill the parameter from an argument or state-variable definition. AddToXML writes it
 * into an XML builder. delete, whether called directly or from finalize, frees the native object
 * at most once.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPParameter {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected awUPnPParameter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPParameter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clearing swigCMemOwn before the native delete and zeroing swigCPtr after it turns repeated
   * calls, including the one from finalize, into no-ops.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_awUPnPParameter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SWIGTYPE_p_awUPnPArgumentDefinition getMDefinition() {
    long cPtr = jCommand_ControlPointJNI.awUPnPParameter_mDefinition_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_awUPnPArgumentDefinition(cPtr, false);
  }

  public int getMUPnPType() {
    return jCommand_ControlPointJNI.awUPnPParameter_mUPnPType_get(swigCPtr, this);
  }

  public int getMValueType() {
    return jCommand_ControlPointJNI.awUPnPParameter_mValueType_get(swigCPtr, this);
  }

  public boolean getMfSet() {
    return jCommand_ControlPointJNI.awUPnPParameter_mfSet_get(swigCPtr, this);
  }

  /**
   * getMError reads the field directly, while GetError goes through a native method; both return
   * an int.
   */
  public int getMError() {
    return jCommand_ControlPointJNI.awUPnPParameter_mError_get(swigCPtr, this);
  }

  public void SetError(int error) {
    jCommand_ControlPointJNI.awUPnPParameter_SetError(swigCPtr, this, error);
  }

  public int GetError() {
    return jCommand_ControlPointJNI.awUPnPParameter_GetError(swigCPtr, this);
  }

  public boolean IsError() {
    return jCommand_ControlPointJNI.awUPnPParameter_IsError(swigCPtr, this);
  }

  /**
   * The first two overloads differ only by parameterOption, and the third takes a state-variable
   * definition and a name instead of an argument definition.
   */
  public void SetValue(SWIGTYPE_p_awUPnPArgumentDefinition stateDef, String parameterValue) {
    jCommand_ControlPointJNI.awUPnPParameter_SetValue__SWIG_0(swigCPtr, this, SWIGTYPE_p_awUPnPArgumentDefinition.getCPtr(stateDef), parameterValue);
  }

  public void SetValue(SWIGTYPE_p_awUPnPArgumentDefinition stateDef, String parameterValue, long parameterOption) {
    jCommand_ControlPointJNI.awUPnPParameter_SetValue__SWIG_1(swigCPtr, this, SWIGTYPE_p_awUPnPArgumentDefinition.getCPtr(stateDef), parameterValue, parameterOption);
  }

  public void SetValue(SWIGTYPE_p_awUPnPStateVariableDefinition stateDef, String stateDefName, long parameterOption) {
    jCommand_ControlPointJNI.awUPnPParameter_SetValue__SWIG_2(swigCPtr, this, SWIGTYPE_p_awUPnPStateVariableDefinition.getCPtr(stateDef), stateDefName, parameterOption);
  }

  /**
   * The builder is passed as a raw address only, so a null builder becomes address 0.
   */
  public void AddToXML(SWIGTYPE_p_awXMLBuilder xml) {
    jCommand_ControlPointJNI.awUPnPParameter_AddToXML(swigCPtr, this, SWIGTYPE_p_awXMLBuilder.getCPtr(xml));
  }

  /**
   * This constructor sets ownership to true, so delete frees the native object; wrappers made
   * through the protected constructor with false skip the native delete call.
   */
  public awUPnPParameter() {
    this(jCommand_ControlPointJNI.new_awUPnPParameter(), true);
  }

}
