/*
 * Locator for content directory browse results, keyed by device, type, object ID and an optional
 * range and filter. It overrides GetName and Match with its own native entries. GetBrowseCommand
 * uses a content directory control point module to produce a command cooker.
 */
package com.melmelio.jCommand_ControlPoint;

public class awCDSBrowseCacheLocator extends awAsyncCacheLocator {
    private long swigCPtr;

    protected awCDSBrowseCacheLocator(long cPtr, boolean cMemoryOwn) {
        super(jCommand_ControlPointJNI.awCDSBrowseCacheLocator_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }

    protected static long getCPtr(awCDSBrowseCacheLocator obj) {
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

    public awCDSBrowseCacheLocator(awUPnPDevice pDevice, String pType, String pID, long pStartingIndex, long pRequestedCount, String pFilterString) {
        // Full form: pStartingIndex and pRequestedCount are Java longs sent unchanged, and
        // pFilterString is sent as given; the result is owned (true).
        this(jCommand_ControlPointJNI.new_awCDSBrowseCacheLocator__SWIG_0(awUPnPDevice.getCPtr(pDevice), pDevice, pType, pID, pStartingIndex, pRequestedCount, pFilterString), true);
    }

    public awCDSBrowseCacheLocator(awUPnPDevice pDevice, String pType, String pID) {
        // Short form without index, count or filter; those are left to the native constructor.
        this(jCommand_ControlPointJNI.new_awCDSBrowseCacheLocator__SWIG_1(awUPnPDevice.getCPtr(pDevice), pDevice, pType, pID), true);
    }

    @Override
    public String GetName() {
        return jCommand_ControlPointJNI.awCDSBrowseCacheLocator_GetName(this.swigCPtr, this);
    }

    @Override
    public boolean Match(awAsyncCacheMatchCriteria acMatchCriteria) {
        // Compares this locator with the criteria on the native side; null criteria are sent as
        // pointer 0.
        return jCommand_ControlPointJNI.awCDSBrowseCacheLocator_Match(this.swigCPtr, this, awAsyncCacheMatchCriteria.getCPtr(acMatchCriteria), acMatchCriteria);
    }

    public awCommandCooker GetBrowseCommand(awUPnPContentDirectoryControlPointModule pCDSControlPointModule) {
        // The cooker is wrapped with ownership false, and a 0 result gives null.
        long jthis = jCommand_ControlPointJNI.awCDSBrowseCacheLocator_GetBrowseCommand(this.swigCPtr, this, awUPnPContentDirectoryControlPointModule.getCPtr(pCDSControlPointModule), pCDSControlPointModule);
        return jthis == 0L ? null : new awCommandCooker(jthis, false);
    }

    public String GetUDN() {
        return jCommand_ControlPointJNI.awCDSBrowseCacheLocator_GetUDN(this.swigCPtr, this);
    }

    public String GetObjectID() {
        return jCommand_ControlPointJNI.awCDSBrowseCacheLocator_GetObjectID(this.swigCPtr, this);
    }

    public boolean IsGetInfo() {
        return jCommand_ControlPointJNI.awCDSBrowseCacheLocator_IsGetInfo(this.swigCPtr, this);
    }

}
