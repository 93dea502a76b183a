/*
 * Collects settings on a native object: sink protocol info, a preferred scheme order and target IP
 * addresses. Every setter returns void, so whether a value was accepted cannot be seen from Java.
 */
package com.melmelio.jCommand_ControlPoint;

public class awBestResourceSpecifier extends awRefCounted {
    private long swigCPtr;

    protected awBestResourceSpecifier(long cPtr, boolean cMemoryOwn) {
        super(jCommand_ControlPointJNI.awBestResourceSpecifier_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }

    protected static long getCPtr(awBestResourceSpecifier obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    @Override
    protected void finalize() {
        delete();
    }

    @Override
    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
            }
            this.swigCPtr = 0L;
        }
        super.delete();
    }

    public awBestResourceSpecifier() {
        // Creates and owns a new native specifier.
        this(jCommand_ControlPointJNI.new_awBestResourceSpecifier(), true);
    }

    public void SetSinkProtocolInfo(String sinkProtocolInfo) {
        jCommand_ControlPointJNI.awBestResourceSpecifier_SetSinkProtocolInfo(this.swigCPtr, this, sinkProtocolInfo);
    }

    public void SetPreferredSchemeOrder(String preferredSchemeOrder) {
        jCommand_ControlPointJNI.awBestResourceSpecifier_SetPreferredSchemeOrder(this.swigCPtr, this, preferredSchemeOrder);
    }

    public void AddTargetIPAddress(SWIGTYPE_p_awIPAddress_t iAddress) {
        // The address is an opaque pointer type; a null one is sent as 0.
        jCommand_ControlPointJNI.awBestResourceSpecifier_AddTargetIPAddress(this.swigCPtr, this, SWIGTYPE_p_awIPAddress_t.getCPtr(iAddress));
    }

}
