/*
 * Holds a set of automated tests on the native side, grouped by category ID and group ID. Tests
 * are added with RegisterTest and removed per category with UnregisterTests. EnableTest switches a
 * test by category and group, and GetTestNames returns one string from the native side.
 */
package com.melmelio.jCommand_ControlPoint;

public class awAutomatedTestingManager extends awRefCounted {
    private long swigCPtr;

    protected awAutomatedTestingManager(long cPtr, boolean cMemoryOwn) {
        super(jCommand_ControlPointJNI.awAutomatedTestingManager_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }

    protected static long getCPtr(awAutomatedTestingManager obj) {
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

    public awAutomatedTestingManager() {
        // Creates a new native manager with ownership true.
        this(jCommand_ControlPointJNI.new_awAutomatedTestingManager(), true);
    }

    public awAutomatedTesting RegisterTest(String iCategoryId, awAutomatedTesting iAutomatedTest, boolean iIsEnabled) {
        // The returned wrapper is built around the pointer the native side returns, not the one
        // passed in, so it is a separate Java object with ownership false.
        long jthis = jCommand_ControlPointJNI.awAutomatedTestingManager_RegisterTest__SWIG_0(this.swigCPtr, this, iCategoryId, awAutomatedTesting.getCPtr(iAutomatedTest), iAutomatedTest, iIsEnabled);
        return jthis == 0L ? null : new awAutomatedTesting(jthis, false);
    }

    public awAutomatedTesting RegisterTest(String iCategoryId, awAutomatedTesting iAutomatedTest) {
        // Same as the overload above but without the enable flag, which is left to the native
        // side.
        long jthis = jCommand_ControlPointJNI.awAutomatedTestingManager_RegisterTest__SWIG_1(this.swigCPtr, this, iCategoryId, awAutomatedTesting.getCPtr(iAutomatedTest), iAutomatedTest);
        return jthis == 0L ? null : new awAutomatedTesting(jthis, false);
    }

    public void UnregisterTests(String iCategoryId) {
        jCommand_ControlPointJNI.awAutomatedTestingManager_UnregisterTests(this.swigCPtr, this, iCategoryId);
    }

    public boolean EnableTest(String iCategoryId, String iGroupId, boolean iShouldEnable) {
        // The boolean result comes straight from the native call.
        return jCommand_ControlPointJNI.awAutomatedTestingManager_EnableTest(this.swigCPtr, this, iCategoryId, iGroupId, iShouldEnable);
    }

    public String GetTestNames() {
        return jCommand_ControlPointJNI.awAutomatedTestingManager_GetTestNames(this.swigCPtr, this);
    }

}
