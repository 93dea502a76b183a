/*
 * Wraps a native RPC-server device control-point module for Java and exposes static factories, an
 * accessor for a related JSON-RPC module and a static module-info accessor. Each wrapper keeps its
 * own native pointer in swigCPtr and hands an upcast pointer to the superclass chain, so each
 * level addresses the same native object through its own view. Every object returned here is built
 * with cMemoryOwn false, so these Java wrappers do not own the native objects they point at.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPX_RPCServerDeviceControlPointModule extends awUPnPDeviceControlPointModule {
    /**
     * Native address of this object as seen by this class; it is zero after delete, and later
     * calls then pass zero to JNI.
     */
    private long swigCPtr;

    protected awUPnPX_RPCServerDeviceControlPointModule(long cPtr, boolean cMemoryOwn) {
        // The superclass gets the pointer converted to its own base type, while the raw pointer is
        // kept here for calls specific to this class.
        super(jCommand_ControlPointJNI.awUPnPX_RPCServerDeviceControlPointModule_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    /**
     * Gives other wrappers the raw pointer to pass to JNI, and maps a null wrapper to 0 so callers
     * need no null check.
     */
    protected static long getCPtr(awUPnPX_RPCServerDeviceControlPointModule obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    /**
     * Clears this level's pointer and ownership flag, then continues down the chain through
     * super.delete; synchronized so two threads cannot interleave the reset.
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
     * Four overloads pass fewer trailing arguments and call separate native entry points; each
     * returns null when the native side yields 0, otherwise a non-owning wrapper.
     */
    public static awUPnPX_RPCServerDeviceControlPointModule Register(awCommandHandler commandHandler, SWIGTYPE_p_awPropertyList_t dependencies, String controlPointModuleName, String name) {
        long cPtr = jCommand_ControlPointJNI.awUPnPX_RPCServerDeviceControlPointModule_Register__SWIG_0(awCommandHandler.getCPtr(commandHandler), commandHandler, SWIGTYPE_p_awPropertyList_t.getCPtr(dependencies), controlPointModuleName, name);
        return (cPtr == 0) ? null : new awUPnPX_RPCServerDeviceControlPointModule(cPtr, false);
    }

    public static awUPnPX_RPCServerDeviceControlPointModule Register(awCommandHandler commandHandler, SWIGTYPE_p_awPropertyList_t dependencies, String controlPointModuleName) {
        long cPtr = jCommand_ControlPointJNI.awUPnPX_RPCServerDeviceControlPointModule_Register__SWIG_1(awCommandHandler.getCPtr(commandHandler), commandHandler, SWIGTYPE_p_awPropertyList_t.getCPtr(dependencies), controlPointModuleName);
        return (cPtr == 0) ? null : new awUPnPX_RPCServerDeviceControlPointModule(cPtr, false);
    }

    public static awUPnPX_RPCServerDeviceControlPointModule Register(awCommandHandler commandHandler, SWIGTYPE_p_awPropertyList_t dependencies) {
        long cPtr = jCommand_ControlPointJNI.awUPnPX_RPCServerDeviceControlPointModule_Register__SWIG_2(awCommandHandler.getCPtr(commandHandler), commandHandler, SWIGTYPE_p_awPropertyList_t.getCPtr(dependencies));
        return (cPtr == 0) ? null : new awUPnPX_RPCServerDeviceControlPointModule(cPtr, false);
    }

    public static awUPnPX_RPCServerDeviceControlPointModule Register(awCommandHandler commandHandler) {
        long cPtr = jCommand_ControlPointJNI.awUPnPX_RPCServerDeviceControlPointModule_Register__SWIG_3(awCommandHandler.getCPtr(commandHandler), commandHandler);
        return (cPtr == 0) ? null : new awUPnPX_RPCServerDeviceControlPointModule(cPtr, false);
    }

    /**
     * Builds a fresh non-owning wrapper on every call, so two calls give distinct Java objects for
     * one native address; returns null when the native side yields 0.
     */
    public awUPnPX_JSONRPCControlPointModule GetUPnPX_JSONRPCControlPointModule() {
        long cPtr = jCommand_ControlPointJNI.awUPnPX_RPCServerDeviceControlPointModule_GetUPnPX_JSONRPCControlPointModule(swigCPtr, this);
        return (cPtr == 0) ? null : new awUPnPX_JSONRPCControlPointModule(cPtr, false);
    }

    /**
     * Reads a native static value, so no instance is needed; the wrapper returned does not own it.
     */
    public static awModuleInternalInfo getSUPnPX_RPCServerDeviceControlPointModuleInternalInfo() {
        long cPtr = jCommand_ControlPointJNI.awUPnPX_RPCServerDeviceControlPointModule_sUPnPX_RPCServerDeviceControlPointModuleInternalInfo_get();
        return (cPtr == 0) ? null : new awModuleInternalInfo(cPtr, false);
    }

}
