/*
 * Wraps a native automated test that can be switched on and off, tagged with category and group
 * IDs, and fed named variables and input. The getters and setters all forward to native calls on
 * the same pointer, so state changed through SetEnable or SetVariable lives only on the native
 * side.
 */
package com.melmelio.jCommand_ControlPoint;

public class awAutomatedTesting extends awRefCounted {
    private long swigCPtr;

    protected awAutomatedTesting(long cPtr, boolean cMemoryOwn) {
        super(jCommand_ControlPointJNI.awAutomatedTesting_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }

    protected static long getCPtr(awAutomatedTesting obj) {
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

    public boolean IsEnabled() {
        return jCommand_ControlPointJNI.awAutomatedTesting_IsEnabled(this.swigCPtr, this);
    }

    public String GetCategoryID() {
        return jCommand_ControlPointJNI.awAutomatedTesting_GetCategoryID(this.swigCPtr, this);
    }

    public String GetGroupID() {
        return jCommand_ControlPointJNI.awAutomatedTesting_GetGroupID(this.swigCPtr, this);
    }

    public boolean SetVariable(String pVarName, String pVarValue) {
        // Two overloads choose the native entry by value type: this one sends a String, the next
        // sends a long.
        return jCommand_ControlPointJNI.awAutomatedTesting_SetVariable__SWIG_0(this.swigCPtr, this, pVarName, pVarValue);
    }

    public boolean SetVariable(String pVarName, long pVarValue) {
        return jCommand_ControlPointJNI.awAutomatedTesting_SetVariable__SWIG_1(this.swigCPtr, this, pVarName, pVarValue);
    }

    public void PushInput(awCommandHandler iCommandHandler, awAutomatedTestContext iContext, String iCommandIdentifier, long iCommandQueue) {
        // The handler and context are passed both as raw pointers and as objects; a null one
        // becomes pointer 0. iCommandQueue is a Java long passed through unchanged.
        jCommand_ControlPointJNI.awAutomatedTesting_PushInput(this.swigCPtr, this, awCommandHandler.getCPtr(iCommandHandler), iCommandHandler, awAutomatedTestContext.getCPtr(iContext), iContext, iCommandIdentifier, iCommandQueue);
    }

    public void SetEnable(boolean iIsEnabled) {
        jCommand_ControlPointJNI.awAutomatedTesting_SetEnable(this.swigCPtr, this, iIsEnabled);
    }

    public awCommandHandler GetCommandHandler() {
        long jthis = jCommand_ControlPointJNI.awAutomatedTesting_GetCommandHandler(this.swigCPtr, this);
        // The handler comes back with ownership false, or as null if the native side returns 0.
        return jthis == 0L ? null : new awCommandHandler(jthis, false);
    }

}
