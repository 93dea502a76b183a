/*
 * Registers an async cache module with a command handler on the native side and wraps what comes
 * back. The three Register overloads differ only in whether the name and prefix strings are
 * passed. Each one returns null when the native call yields pointer 0, and otherwise a wrapper
 * built with ownership false. getSAsyncCacheModuleInternalInfo reads a static native value and
 * wraps it in the same way.
 */
package com.melmelio.jCommand_ControlPoint;

public class awAsyncCacheModule extends awCommandHandlerModule {
    private long swigCPtr;

    protected awAsyncCacheModule(long cPtr, boolean cMemoryOwn) {
        super(jCommand_ControlPointJNI.awAsyncCacheModule_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }

    protected static long getCPtr(awAsyncCacheModule obj) {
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

    /**
     * Passes both the module name and the prefix, while the shorter overloads leave out one or
     * both of them.
     */
    public static awAsyncCacheModule Register(awCommandHandler pCommandHandler, SWIGTYPE_p_awPropertyList_t iPriorityList, String iModuleName, String iModulePrefix) {
        long jthis = jCommand_ControlPointJNI.awAsyncCacheModule_Register__SWIG_0(awCommandHandler.getCPtr(pCommandHandler), pCommandHandler, SWIGTYPE_p_awPropertyList_t.getCPtr(iPriorityList), iModuleName, iModulePrefix);
        // A zero result becomes null rather than a wrapper around address 0.
        return jthis == 0L ? null : new awAsyncCacheModule(jthis, false);
    }

    public static awAsyncCacheModule Register(awCommandHandler pCommandHandler, SWIGTYPE_p_awPropertyList_t iPriorityList, String iModuleName) {
        long jthis = jCommand_ControlPointJNI.awAsyncCacheModule_Register__SWIG_1(awCommandHandler.getCPtr(pCommandHandler), pCommandHandler, SWIGTYPE_p_awPropertyList_t.getCPtr(iPriorityList), iModuleName);
        return jthis == 0L ? null : new awAsyncCacheModule(jthis, false);
    }

    public static awAsyncCacheModule Register(awCommandHandler pCommandHandler, SWIGTYPE_p_awPropertyList_t iPriorityList) {
        long jthis = jCommand_ControlPointJNI.awAsyncCacheModule_Register__SWIG_2(awCommandHandler.getCPtr(pCommandHandler), pCommandHandler, SWIGTYPE_p_awPropertyList_t.getCPtr(iPriorityList));
        return jthis == 0L ? null : new awAsyncCacheModule(jthis, false);
    }

    public static awModuleInternalInfo getSAsyncCacheModuleInternalInfo() {
        long jthis = jCommand_ControlPointJNI.awAsyncCacheModule_sAsyncCacheModuleInternalInfo_get();
        return jthis == 0L ? null : new awModuleInternalInfo(jthis, false);
    }

}
