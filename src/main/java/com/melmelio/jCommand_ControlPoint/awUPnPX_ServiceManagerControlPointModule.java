/*
 * Gives Java static Register factories for a native service-manager control-point module, whose
 * behaviour comes from awUPnPX_ServiceManagerControlPointModuleBase. Instances are only made here
 * through Register, which wraps the native result without ownership. delete resets this level's
 * pointer and then runs the base class delete, so each level of the chain clears its own pointer.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPX_ServiceManagerControlPointModule extends awUPnPX_ServiceManagerControlPointModuleBase {
    private long swigCPtr;

    protected awUPnPX_ServiceManagerControlPointModule(long cPtr, boolean cMemoryOwn) {
        super(jCommand_ControlPointJNI.awUPnPX_ServiceManagerControlPointModule_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    protected static long getCPtr(awUPnPX_ServiceManagerControlPointModule obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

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
     * Overloads with fewer trailing arguments map to distinct native entry points; a native result
     * of 0 becomes null, otherwise a non-owning wrapper.
     */
    public static awUPnPX_ServiceManagerControlPointModule Register(awCommandHandler commandHandler, SWIGTYPE_p_awPropertyList_t dependencies, String controlPointModuleName, String name) {
        long cPtr = jCommand_ControlPointJNI.awUPnPX_ServiceManagerControlPointModule_Register__SWIG_0(awCommandHandler.getCPtr(commandHandler), commandHandler, SWIGTYPE_p_awPropertyList_t.getCPtr(dependencies), controlPointModuleName, name);
        return (cPtr == 0) ? null : new awUPnPX_ServiceManagerControlPointModule(cPtr, false);
    }

    public static awUPnPX_ServiceManagerControlPointModule Register(awCommandHandler commandHandler, SWIGTYPE_p_awPropertyList_t dependencies, String controlPointModuleName) {
        long cPtr = jCommand_ControlPointJNI.awUPnPX_ServiceManagerControlPointModule_Register__SWIG_1(awCommandHandler.getCPtr(commandHandler), commandHandler, SWIGTYPE_p_awPropertyList_t.getCPtr(dependencies), controlPointModuleName);
        return (cPtr == 0) ? null : new awUPnPX_ServiceManagerControlPointModule(cPtr, false);
    }

    public static awUPnPX_ServiceManagerControlPointModule Register(awCommandHandler commandHandler, SWIGTYPE_p_awPropertyList_t dependencies) {
        long cPtr = jCommand_ControlPointJNI.awUPnPX_ServiceManagerControlPointModule_Register__SWIG_2(awCommandHandler.getCPtr(commandHandler), commandHandler, SWIGTYPE_p_awPropertyList_t.getCPtr(dependencies));
        return (cPtr == 0) ? null : new awUPnPX_ServiceManagerControlPointModule(cPtr, false);
    }

    public static awUPnPX_ServiceManagerControlPointModule Register(awCommandHandler commandHandler) {
        long cPtr = jCommand_ControlPointJNI.awUPnPX_ServiceManagerControlPointModule_Register__SWIG_3(awCommandHandler.getCPtr(commandHandler), commandHandler);
        return (cPtr == 0) ? null : new awUPnPX_ServiceManagerControlPointModule(cPtr, false);
    }

}
