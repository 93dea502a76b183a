/*
 * Wraps a native command object about a removed RPC-server device and lets Java create one from a
 * control-point module and a device. The public constructor takes ownership of the native object
 * it creates, while the getter hands back non-owning wrappers. This class defines no finalize, so
 * it relies on delete being called.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPX_RPCServerDeviceRemovedCommand extends awUPnPDeviceControlPointRemovedCommand {
    private long swigCPtr;

    protected awUPnPX_RPCServerDeviceRemovedCommand(long cPtr, boolean cMemoryOwn) {
        super(jCommand_ControlPointJNI.awUPnPX_RPCServerDeviceRemovedCommand_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    protected static long getCPtr(awUPnPX_RPCServerDeviceRemovedCommand obj) {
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
     * Reads the native member each call and wraps it without ownership; returns null when the
     * member is 0.
     */
    public awUPnPX_RPCServerDevice getMX_RPCServer() {
        long cPtr = jCommand_ControlPointJNI.awUPnPX_RPCServerDeviceRemovedCommand_mX_RPCServer_get(swigCPtr, this);
        return (cPtr == 0) ? null : new awUPnPX_RPCServerDevice(cPtr, false);
    }

    /**
     * Passes the module both as a raw pointer and as an object, but the device only as a raw
     * pointer; ownDev goes to native code unchanged, and the new wrapper owns the native command
     * (true).
     */
    public awUPnPX_RPCServerDeviceRemovedCommand(awUPnPX_RPCServerDeviceControlPointModule _awUPnPX_RPCServerDeviceControlPointModule, SWIGTYPE_p_UPnPDevice dev, boolean ownDev) {
        this(jCommand_ControlPointJNI.new_awUPnPX_RPCServerDeviceRemovedCommand(awUPnPX_RPCServerDeviceControlPointModule.getCPtr(_awUPnPX_RPCServerDeviceControlPointModule), _awUPnPX_RPCServerDeviceControlPointModule, SWIGTYPE_p_UPnPDevice.getCPtr(dev), ownDev), true);
    }

}
