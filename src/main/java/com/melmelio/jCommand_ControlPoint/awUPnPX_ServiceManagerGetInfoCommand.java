/*
 * Wraps a native get-info command and exposes its info string to Java. finalize calls delete,
 * which clears this level's pointer before the superclass chain.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPX_ServiceManagerGetInfoCommand extends awUPnPControlPointCommand {
    private long swigCPtr;

    protected awUPnPX_ServiceManagerGetInfoCommand(long cPtr, boolean cMemoryOwn) {
        super(jCommand_ControlPointJNI.awUPnPX_ServiceManagerGetInfoCommand_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    protected static long getCPtr(awUPnPX_ServiceManagerGetInfoCommand obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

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
     * Reads the native member on every call, so the value reflects the native object at that
     * moment.
     */
    public String getMInfo() {
        return jCommand_ControlPointJNI.awUPnPX_ServiceManagerGetInfoCommand_mInfo_get(swigCPtr, this);
    }

}
