/*
 * Wraps a native cache locator that is reached through a raw pointer. Each call is forwarded to a
 * static method of jCommand_ControlPointJNI together with this wrapper. The upcast form of the
 * pointer goes to the reference-counted base, while swigCPtr keeps the pointer this class's own
 * calls use.
 */
package com.melmelio.jCommand_ControlPoint;

public class awAsyncCacheLocator extends awRefCounted {
    private long swigCPtr;

    protected awAsyncCacheLocator(long cPtr, boolean cMemoryOwn) {
        // The base class is given the pointer converted by the upcast call. This class stores the
        // unconverted pointer for its own native calls.
        super(jCommand_ControlPointJNI.awAsyncCacheLocator_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }

    protected static long getCPtr(awAsyncCacheLocator obj) {
        // A null wrapper maps to pointer 0, and that 0 is what the native side receives in its
        // place.
        return obj == null ? 0L : obj.swigCPtr;
    }

    @Override
    protected void finalize() {
        delete();
    }

    @Override
    public synchronized void delete() {
        // The zero check means a second call skips the local reset and goes straight to the
        // superclass delete.
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
            }
            this.swigCPtr = 0L;
        }
        super.delete();
    }

    public String GetName() {
        return jCommand_ControlPointJNI.awAsyncCacheLocator_GetName(this.swigCPtr, this);
    }

    public boolean Match(awAsyncCacheMatchCriteria acMatchCriteria) {
        return jCommand_ControlPointJNI.awAsyncCacheLocator_Match(this.swigCPtr, this, awAsyncCacheMatchCriteria.getCPtr(acMatchCriteria), acMatchCriteria);
    }

    /**
     * Static comparison and hash over untyped pointers; a null argument is passed as 0.
     */
    public static int HT_Compare(SWIGTYPE_p_void arg0, SWIGTYPE_p_void arg1) {
        return jCommand_ControlPointJNI.awAsyncCacheLocator_HT_Compare(SWIGTYPE_p_void.getCPtr(arg0), SWIGTYPE_p_void.getCPtr(arg1));
    }

    public static long HT_Hash(SWIGTYPE_p_void arg0) {
        return jCommand_ControlPointJNI.awAsyncCacheLocator_HT_Hash(SWIGTYPE_p_void.getCPtr(arg0));
    }

}
