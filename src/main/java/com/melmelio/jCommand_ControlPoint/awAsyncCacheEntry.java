/*
 * Wraps one native cache entry as an awRefCounted subclass. It exposes maximum, final and known
 * sizes plus its locator, each read through a native call on the entry's own address.
 */
package com.melmelio.jCommand_ControlPoint;

public class awAsyncCacheEntry extends awRefCounted {

    private long swigCPtr;

    protected awAsyncCacheEntry(long cPtr, boolean cMemoryOwn) {
        super(jCommand_ControlPointJNI.awAsyncCacheEntry_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    protected static long getCPtr(awAsyncCacheEntry obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @SuppressWarnings("deprecation")
    protected void finalize() {
        delete();
    }

    /**
     * Clears this class's address, then chains to awRefCounted.delete().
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

    public long GetMaxSize() {
        return jCommand_ControlPointJNI.awAsyncCacheEntry_GetMaxSize(swigCPtr, this);
    }

    public long GetFinalSize() {
        return jCommand_ControlPointJNI.awAsyncCacheEntry_GetFinalSize(swigCPtr, this);
    }

    public long GetKnownSize() {
        return jCommand_ControlPointJNI.awAsyncCacheEntry_GetKnownSize(swigCPtr, this);
    }

    /**
     * Returns null for address 0. Otherwise it returns a locator wrapper built with ownership
     * false.
     */
    public awAsyncCacheLocator GetLocator() {
        long cPtr = jCommand_ControlPointJNI.awAsyncCacheEntry_GetLocator(swigCPtr, this);
        return (cPtr == 0)?null:new awAsyncCacheLocator(cPtr, false);
    }

}
