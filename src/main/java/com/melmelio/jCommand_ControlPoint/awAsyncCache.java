/*
 * Wraps a native asynchronous cache as a subclass of awRefCounted. The parent receives the upcast
 * address, while this class keeps the original address for its own native calls. The size and
 * count getters and the LRU/MRU name getters forward to native code. InvalidateAll returns a
 * non-owning awAsyncCacheCommand, or null when the native side returns 0.
 */
package com.melmelio.jCommand_ControlPoint;

public class awAsyncCache extends awRefCounted {

    private long swigCPtr;

    protected awAsyncCache(long cPtr, boolean cMemoryOwn) {
        // The parent is given the address produced by awAsyncCache_SWIGUpcast, and cPtr itself is
        // kept here for the awAsyncCache calls.
        super(jCommand_ControlPointJNI.awAsyncCache_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    protected static long getCPtr(awAsyncCache obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @SuppressWarnings("deprecation")
    protected void finalize() {
        delete();
    }

   /**
    * Clears this class's address, then chains to awRefCounted.delete() so the parent's handle is
    * reset as well.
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
        return jCommand_ControlPointJNI.awAsyncCache_GetMaxSize(swigCPtr, this);
    }

    public long GetCurSize() {
        return jCommand_ControlPointJNI.awAsyncCache_GetCurSize(swigCPtr, this);
    }

    public long GetMaxCount() {
        return jCommand_ControlPointJNI.awAsyncCache_GetMaxCount(swigCPtr, this);
    }

    public long GetCurCount() {
        return jCommand_ControlPointJNI.awAsyncCache_GetCurCount(swigCPtr, this);
    }

    public String GetLRUEntryName() {
        return jCommand_ControlPointJNI.awAsyncCache_GetLRUEntryName(swigCPtr, this);
    }

    public String GetMRUEntryName() {
        return jCommand_ControlPointJNI.awAsyncCache_GetMRUEntryName(swigCPtr, this);
    }

    /**
     * Passes the given command's address and wrapper. The other overload uses a separate native
     * entry with no command.
     */
    public awAsyncCacheCommand InvalidateAll(awCommand command) {
        long cPtr = jCommand_ControlPointJNI.awAsyncCache_InvalidateAll__SWIG_0(swigCPtr, this, awCommand.getCPtr(command), command);
        return (cPtr == 0)?null:new awAsyncCacheCommand(cPtr, false);
    }

    public awAsyncCacheCommand InvalidateAll() {
        long cPtr = jCommand_ControlPointJNI.awAsyncCache_InvalidateAll__SWIG_1(swigCPtr, this);
        return (cPtr == 0)?null:new awAsyncCacheCommand(cPtr, false);
    }

}
