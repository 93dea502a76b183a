/*
 * Wraps a native set of named values and layers it over awRefCounted. Values are added by name as
 * a long or a String, removed by name, and applied to a string through Replace. The
 * discovery-value and JSON-path lookups take a state-variable definition. Derived methods use
 * swigCPtr, while the base class keeps its own upcast copy.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPFragmentVariables extends awRefCounted {
  private long swigCPtr;

  protected awUPnPFragmentVariables(long cPtr, boolean cMemoryOwn) {
    // The base constructor gets the address returned by the upcast call, because the base part of
    // a native object may sit at a different address than the derived part.
    super(jCommand_ControlPointJNI.awUPnPFragmentVariables_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPFragmentVariables obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Only the derived pointer and flag are cleared here; any native release happens in
   * super.delete, which works on the base pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public awUPnPFragmentVariables() {
    this(jCommand_ControlPointJNI.new_awUPnPFragmentVariables(), true);
  }

  /**
   * Overloads on the value type, so a numeric value and a text value go through separate native
   * entry points; both rely on swigCPtr still being set.
   */
  public void Add(String variableName, long variableValue) {
    jCommand_ControlPointJNI.awUPnPFragmentVariables_Add__SWIG_0(swigCPtr, this, variableName, variableValue);
  }

  public void Add(String variableName, String variableValue) {
    jCommand_ControlPointJNI.awUPnPFragmentVariables_Add__SWIG_1(swigCPtr, this, variableName, variableValue);
  }

  public void Remove(String variableName) {
    jCommand_ControlPointJNI.awUPnPFragmentVariables_Remove(swigCPtr, this, variableName);
  }

  public String Replace(String templateString) {
    return jCommand_ControlPointJNI.awUPnPFragmentVariables_Replace(swigCPtr, this, templateString);
  }

  public String GetDiscoveryValue(SWIGTYPE_p_awUPnPStateVariableDefinition stateVar) {
    return jCommand_ControlPointJNI.awUPnPFragmentVariables_GetDiscoveryValue(swigCPtr, this, SWIGTYPE_p_awUPnPStateVariableDefinition.getCPtr(stateVar));
  }

  public String GetJSONPath(SWIGTYPE_p_awUPnPStateVariableDefinition stateVar) {
    return jCommand_ControlPointJNI.awUPnPFragmentVariables_GetJSONPath(swigCPtr, this, SWIGTYPE_p_awUPnPStateVariableDefinition.getCPtr(stateVar));
  }

  /**
   * Static, so it needs no instance and reads only the definition passed in; a null definition is
   * passed on as address 0.
   */
  public static String GetAttributeFromJSONPath(SWIGTYPE_p_awUPnPStateVariableDefinition stateVar) {
    return jCommand_ControlPointJNI.awUPnPFragmentVariables_GetAttributeFromJSONPath(SWIGTYPE_p_awUPnPStateVariableDefinition.getCPtr(stateVar));
  }

}
