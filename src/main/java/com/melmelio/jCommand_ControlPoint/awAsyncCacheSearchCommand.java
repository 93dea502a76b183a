/*
 * Wraps a native search command and exposes the match criteria it carries. The criteria come back
 * as a separate non-owning wrapper, built fresh on each call.
 */
package com.melmelio.jCommand_ControlPoint;

public class awAsyncCacheSearchCommand extends awAsyncCacheCommand {
    private long swigCPtr;

    protected awAsyncCacheSearchCommand(long cPtr, boolean cMemoryOwn) {
        super(jCommand_ControlPointJNI.awAsyncCacheSearchCommand_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }

    protected static long getCPtr(awAsyncCacheSearchCommand obj) {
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

    public awAsyncCacheMatchCriteria GetMatchCriteria() {
        // A 0 result is turned into null; any other pointer gets a new wrapper with ownership
        // false.
        long jthis = jCommand_ControlPointJNI.awAsyncCacheSearchCommand_GetMatchCriteria(this.swigCPtr, this);
        return jthis == 0L ? null : new awAsyncCacheMatchCriteria(jthis, false);
    }

}
