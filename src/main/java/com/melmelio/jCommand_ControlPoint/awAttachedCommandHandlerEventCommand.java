/*
 * Gives read-only access to two fields of a native command: an integer event value and the
 * attachable module involved. Both getters read native memory on every call, so they reflect its
 * current state rather than a copy.
 */
package com.melmelio.jCommand_ControlPoint;

public class awAttachedCommandHandlerEventCommand extends awCommand {
    private long swigCPtr;

    protected awAttachedCommandHandlerEventCommand(long cPtr, boolean cMemoryOwn) {
        super(jCommand_ControlPointJNI.awAttachedCommandHandlerEventCommand_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }

    protected static long getCPtr(awAttachedCommandHandlerEventCommand obj) {
        return obj == null ? 0L : obj.swigCPtr;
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

    public int getMAttachedCommandHandlerEvent() {
        // Returns the raw int as stored natively; no mapping to a Java type is done here.
        return jCommand_ControlPointJNI.awAttachedCommandHandlerEventCommand_mAttachedCommandHandlerEvent_get(this.swigCPtr, this);
    }

    public awAttachableCommandHandlerModule getMAttachableCommandHandlerModule() {
        long jthis = jCommand_ControlPointJNI.awAttachedCommandHandlerEventCommand_mAttachableCommandHandlerModule_get(this.swigCPtr, this);
        // Each call builds a new non-owning wrapper; when the field holds 0 the result is null.
        return jthis == 0L ? null : new awAttachableCommandHandlerModule(jthis, false);
    }

}
