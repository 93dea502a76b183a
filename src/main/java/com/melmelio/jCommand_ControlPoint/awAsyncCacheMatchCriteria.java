/*
 * Wraps a native match-criteria object that locators receive in Match. It can be built empty from
 * Java or received from a search command.
 */
package com.melmelio.jCommand_ControlPoint;

public class awAsyncCacheMatchCriteria extends awRefCounted {
    private long swigCPtr;

    protected awAsyncCacheMatchCriteria(long cPtr, boolean cMemoryOwn) {
        super(jCommand_ControlPointJNI.awAsyncCacheMatchCriteria_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }

    protected static long getCPtr(awAsyncCacheMatchCriteria obj) {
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

    /**
     * Creates a new native object and passes ownership true, unlike wrappers built around returned
     * pointers.
     */
    public awAsyncCacheMatchCriteria() {
        this(jCommand_ControlPointJNI.new_awAsyncCacheMatchCriteria(), true);
    }
}
