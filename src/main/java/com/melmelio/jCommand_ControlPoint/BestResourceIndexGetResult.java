/*
 * Java handle to a native result that holds an index and a confidence value, both read through JNI
 * calls that pass the stored pointer. swigCMemOwn decides whether delete frees the native memory.
 * The public constructor allocates a native object and owns it, and finalize calls delete so that
 * owned memory is released on garbage collection.
 */
package com.melmelio.jCommand_ControlPoint;

public class BestResourceIndexGetResult {
    private long swigCPtr;
    protected boolean swigCMemOwn;

    protected BestResourceIndexGetResult(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    protected static long getCPtr(BestResourceIndexGetResult obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @Override
    protected void finalize() {
        delete();
    }

    /**
     * Repeated calls are harmless: the owner flag and the pointer are cleared, so a later call or
     * finalize does nothing.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                jCommand_ControlPointJNI.delete_BestResourceIndexGetResult(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    public int getMIndex() {
        return jCommand_ControlPointJNI.BestResourceIndexGetResult_mIndex_get(swigCPtr, this);
    }

    public int getMConfidence() {
        return jCommand_ControlPointJNI.BestResourceIndexGetResult_mConfidence_get(swigCPtr, this);
    }

    public BestResourceIndexGetResult() {
        this(jCommand_ControlPointJNI.new_BestResourceIndexGetResult(), true);
    }

}
