/*
 * Wraps a native control point wrapper module that sits on the plain command handler module base
 * rather than the attachable one. Its only operations are the Register factories, which create the
 * module through a command handler and return a non-owning wrapper or null. Deleting the wrapper
 * clears this class's pointer and hands the rest to the base class.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPStackControlPointWrapperModule extends awCommandHandlerModule {
  private long swigCPtr;

  /**
   * The base class receives the upcast pointer; this class keeps the original pointer.
   */
  protected awUPnPStackControlPointWrapperModule(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPStackControlPointWrapperModule_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPStackControlPointWrapperModule obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Does no native freeing here; the base class delete handles the rest.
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

  /**
   * Overloads with fewer arguments call separate native entry points; each turns a 0 pointer into
   * null and wraps any other one without ownership.
   */
  public static awUPnPStackControlPointWrapperModule Register(awCommandHandler pHandler, SWIGTYPE_p_awPropertyList_t pProperties, String ModuleID, String pDescription) {
    long cPtr = jCommand_ControlPointJNI.awUPnPStackControlPointWrapperModule_Register__SWIG_0(awCommandHandler.getCPtr(pHandler), pHandler, SWIGTYPE_p_awPropertyList_t.getCPtr(pProperties), ModuleID, pDescription);
    return (cPtr == 0) ? null : new awUPnPStackControlPointWrapperModule(cPtr, false);
  }

  public static awUPnPStackControlPointWrapperModule Register(awCommandHandler pHandler, SWIGTYPE_p_awPropertyList_t pProperties, String ModuleID) {
    long cPtr = jCommand_ControlPointJNI.awUPnPStackControlPointWrapperModule_Register__SWIG_1(awCommandHandler.getCPtr(pHandler), pHandler, SWIGTYPE_p_awPropertyList_t.getCPtr(pProperties), ModuleID);
    return (cPtr == 0) ? null : new awUPnPStackControlPointWrapperModule(cPtr, false);
  }

  public static awUPnPStackControlPointWrapperModule Register(awCommandHandler pHandler, SWIGTYPE_p_awPropertyList_t pProperties) {
    long cPtr = jCommand_ControlPointJNI.awUPnPStackControlPointWrapperModule_Register__SWIG_2(awCommandHandler.getCPtr(pHandler), pHandler, SWIGTYPE_p_awPropertyList_t.getCPtr(pProperties));
    return (cPtr == 0) ? null : new awUPnPStackControlPointWrapperModule(cPtr, false);
  }

  public static awUPnPStackControlPointWrapperModule Register(awCommandHandler pHandler) {
    long cPtr = jCommand_ControlPointJNI.awUPnPStackControlPointWrapperModule_Register__SWIG_3(awCommandHandler.getCPtr(pHandler), pHandler);
    return (cPtr == 0) ? null : new awUPnPStackControlPointWrapperModule(cPtr, false);
  }

}
