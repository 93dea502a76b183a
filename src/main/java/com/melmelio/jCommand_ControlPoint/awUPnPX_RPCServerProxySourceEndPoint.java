/*
 * Wraps a native proxy end point tied to a command-handler module, with methods to add or remove
 * dependencies, initialise, close and proxy a command by URN. Every instance method forwards
 * swigCPtr plus this to JNI, so a call after delete passes pointer 0. Both public constructors
 * create a native object that this wrapper owns, and finalize calls delete when the collector
 * reclaims the wrapper.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPX_RPCServerProxySourceEndPoint extends awCommandHandlerProxyEndPoint {
    private long swigCPtr;

    protected awUPnPX_RPCServerProxySourceEndPoint(long cPtr, boolean cMemoryOwn) {
        super(jCommand_ControlPointJNI.awUPnPX_RPCServerProxySourceEndPoint_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    protected static long getCPtr(awUPnPX_RPCServerProxySourceEndPoint obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    /**
     * Runs delete once the wrapper is unreachable; delete is written to be harmless when the
     * pointer is already zero.
     */
    protected void finalize() {
        delete();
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
     * The overload without a name calls a separate native constructor; in both cases the wrapper
     * owns the new native object.
     */
    public awUPnPX_RPCServerProxySourceEndPoint(awCommandHandlerModule commandModule, String name) {
        this(jCommand_ControlPointJNI.new_awUPnPX_RPCServerProxySourceEndPoint__SWIG_0(awCommandHandlerModule.getCPtr(commandModule), commandModule, name), true);
    }

    public awUPnPX_RPCServerProxySourceEndPoint(awCommandHandlerModule commandModule) {
        this(jCommand_ControlPointJNI.new_awUPnPX_RPCServerProxySourceEndPoint__SWIG_1(awCommandHandlerModule.getCPtr(commandModule), commandModule), true);
    }

    public void EndPointAddDependencies(SWIGTYPE_p_awPropertyList_t dependencies, String keyBase) {
        jCommand_ControlPointJNI.awUPnPX_RPCServerProxySourceEndPoint_EndPointAddDependencies(swigCPtr, this, SWIGTYPE_p_awPropertyList_t.getCPtr(dependencies), keyBase);
    }

    public void EndPointRemoveDependencies() {
        jCommand_ControlPointJNI.awUPnPX_RPCServerProxySourceEndPoint_EndPointRemoveDependencies(swigCPtr, this);
    }

    /**
     * The returned awError is built with ownership true, so the caller's wrapper is responsible
     * for the native error object.
     */
    public awError EndPointInit() {
        return new awError(jCommand_ControlPointJNI.awUPnPX_RPCServerProxySourceEndPoint_EndPointInit(swigCPtr, this), true);
    }

    public void EndPointClose() {
        jCommand_ControlPointJNI.awUPnPX_RPCServerProxySourceEndPoint_EndPointClose(swigCPtr, this);
    }

    /**
     * The command is passed as its raw pointer and as the Java object; a null command gives
     * pointer 0.
     */
    public void EndPointProxy(String urn, awCommand proxyCommand) {
        jCommand_ControlPointJNI.awUPnPX_RPCServerProxySourceEndPoint_EndPointProxy(swigCPtr, this, urn, awCommand.getCPtr(proxyCommand), proxyCommand);
    }

}
