/*
 * Wraps a native cache command as an awCommand subclass. It keeps its own address and hands the
 * upcast address to the parent.
 */
package com.melmelio.jCommand_ControlPoint;

public class awAsyncCacheCommand extends awCommand {

    private long swigCPtr;

    protected awAsyncCacheCommand(long cPtr, boolean cMemoryOwn) {
        super(jCommand_ControlPointJNI.awAsyncCacheCommand_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    protected static long getCPtr(awAsyncCacheCommand obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @SuppressWarnings("deprecation")
    protected void finalize() {
        delete();
    }

    /**
     * Resets this class's address, then chains to the parent's delete().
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

}
