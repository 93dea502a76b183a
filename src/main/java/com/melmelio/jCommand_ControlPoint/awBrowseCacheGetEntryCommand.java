/*
 * Wraps a native browse cache entry command. It exposes its device UDN, object ID and get-info
 * flag, the content directory response, and factory calls for resource and entry info objects.
 */
package com.melmelio.jCommand_ControlPoint;

public class awBrowseCacheGetEntryCommand extends awAsyncCacheGetEntryCommand {
    private long swigCPtr;

    protected awBrowseCacheGetEntryCommand(long cPtr, boolean cMemoryOwn) {
        super(jCommand_ControlPointJNI.awBrowseCacheGetEntryCommand_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }

    protected static long getCPtr(awBrowseCacheGetEntryCommand obj) {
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

    public String GetUDN() {
        return jCommand_ControlPointJNI.awBrowseCacheGetEntryCommand_GetUDN(this.swigCPtr, this);
    }

    public String GetObjectID() {
        return jCommand_ControlPointJNI.awBrowseCacheGetEntryCommand_GetObjectID(this.swigCPtr, this);
    }

    public boolean IsGetInfo() {
        return jCommand_ControlPointJNI.awBrowseCacheGetEntryCommand_IsGetInfo(this.swigCPtr, this);
    }

    public awUPnPContentDirectoryData GetResponse() {
        // Returns null if the native side has no response pointer; otherwise a non-owning wrapper.
        long jthis = jCommand_ControlPointJNI.awBrowseCacheGetEntryCommand_GetResponse(this.swigCPtr, this);
        return jthis == 0L ? null : new awUPnPContentDirectoryData(jthis, false);
    }

    public CDSResourceInfo NewResourceInfo() {
        // Although the native call creates an object, the wrapper is built with ownership false,
        // so this wrapper's delete() does not treat it as owned.
        long jthis = jCommand_ControlPointJNI.awBrowseCacheGetEntryCommand_NewResourceInfo(this.swigCPtr, this);
        return jthis == 0L ? null : new CDSResourceInfo(jthis, false);
    }

    public CDSEntryInfo NewEntryInfo() {
        long jthis = jCommand_ControlPointJNI.awBrowseCacheGetEntryCommand_NewEntryInfo(this.swigCPtr, this);
        return jthis == 0L ? null : new CDSEntryInfo(jthis, false);
    }

}
