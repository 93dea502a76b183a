/*
 * Locator identified by a string given at construction. Its own GetName call uses this class's
 * pointer instead of the base locator's upcast one.
 */
package com.melmelio.jCommand_ControlPoint;

public class awAsyncCacheStringLocator extends awAsyncCacheLocator {
    private long swigCPtr;

    protected awAsyncCacheStringLocator(long cPtr, boolean cMemoryOwn) {
        super(jCommand_ControlPointJNI.awAsyncCacheStringLocator_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }

    protected static long getCPtr(awAsyncCacheStringLocator obj) {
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

    public awAsyncCacheStringLocator(String iName) {
        // The native object is created from iName and owned by this wrapper, because true is
        // passed as ownership.
        this(jCommand_ControlPointJNI.new_awAsyncCacheStringLocator(iName), true);
    }

    @Override
    public String GetName() {
        // Uses the entry point for this subclass, so callers holding an awAsyncCacheLocator
        // reference still reach this version through overriding.
        return jCommand_ControlPointJNI.awAsyncCacheStringLocator_GetName(this.swigCPtr, this);
    }

}
