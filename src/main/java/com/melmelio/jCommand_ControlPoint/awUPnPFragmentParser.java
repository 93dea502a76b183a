/*
 * Wraps a native fragment parser behind the raw address held in swigCPtr, which every method hands
 * to the jCommand_ControlPointJNI bridge. The public constructor creates the native parser from a
 * service control-point module and a service definition, and owns it. Parse and GetVariables
 * therefore need swigCPtr to still be set. The variables come back as a wrapper that does not own
 * its native memory.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPFragmentParser {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected awUPnPFragmentParser(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPFragmentParser obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clears swigCMemOwn before the native delete and zeroes swigCPtr after it, so a second call
   * from finalize or from user code does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_awUPnPFragmentParser(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public awUPnPFragmentParser(awUPnPServiceControlPointModule module, SWIGTYPE_p_awUPnPServiceDefinition serviceDef) {
    this(jCommand_ControlPointJNI.new_awUPnPFragmentParser(awUPnPServiceControlPointModule.getCPtr(module), module, SWIGTYPE_p_awUPnPServiceDefinition.getCPtr(serviceDef)), true);
  }

  public boolean Parse(SWIGTYPE_p_ILibXMLNode theFragment, awJSONObject jsonObject) {
    return jCommand_ControlPointJNI.awUPnPFragmentParser_Parse(swigCPtr, this, SWIGTYPE_p_ILibXMLNode.getCPtr(theFragment), awJSONObject.getCPtr(jsonObject), jsonObject);
  }

  public awUPnPFragmentVariables GetVariables() {
    long cPtr = jCommand_ControlPointJNI.awUPnPFragmentParser_GetVariables(swigCPtr, this);
    return (cPtr == 0) ? null : new awUPnPFragmentVariables(cPtr, false);
  }

}
