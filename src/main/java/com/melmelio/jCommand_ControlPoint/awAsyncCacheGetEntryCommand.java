/*
 * Wraps the entry-fetching cache command, three levels below awCommand. GetEntry returns a
 * non-owning awAsyncCacheEntry, or null when the native side has none. ReleaseEntry is a separate
 * native call on the same command.
 */
package com.melmelio.jCommand_ControlPoint;

public class awAsyncCacheGetEntryCommand extends awAsyncCacheEntryCommand {

    private long swigCPtr;

    protected awAsyncCacheGetEntryCommand(long cPtr, boolean cMemoryOwn) {
        super(jCommand_ControlPointJNI.awAsyncCacheGetEntryCommand_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    protected static long getCPtr(awAsyncCacheGetEntryCommand obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @SuppressWarnings("deprecation")
    protected void finalize() {
        delete();
    }

    /**
     * Clears this class's address, then chains through each parent's delete().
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
     * Each call builds a fresh awAsyncCacheEntry wrapper with ownership false, or returns null for
     * address 0.
     */
    public awAsyncCacheEntry GetEntry() {
        long cPtr = jCommand_ControlPointJNI.awAsyncCacheGetEntryCommand_GetEntry(swigCPtr, this);
        return (cPtr == 0)?null:new awAsyncCacheEntry(cPtr, false);
    }

    public void ReleaseEntry() {
        jCommand_ControlPointJNI.awAsyncCacheGetEntryCommand_ReleaseEntry(swigCPtr, this);
    }

}
