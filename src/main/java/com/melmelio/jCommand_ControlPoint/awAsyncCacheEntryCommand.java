/*
 * Wraps a cache command tied to one entry, extending awAsyncCacheCommand. Its only addition is
 * GetLocator, read through its own address. The parent gets the upcast address.
 */
package com.melmelio.jCommand_ControlPoint;

public class awAsyncCacheEntryCommand extends awAsyncCacheCommand {

    private long swigCPtr;

    protected awAsyncCacheEntryCommand(long cPtr, boolean cMemoryOwn) {
        super(jCommand_ControlPointJNI.awAsyncCacheEntryCommand_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    protected static long getCPtr(awAsyncCacheEntryCommand obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @SuppressWarnings("deprecation")
    protected void finalize() {
        delete();
    }

  /**
   * Resets this class's address, then chains up through awAsyncCacheCommand.delete().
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

    /**
     * Null when the native side returns 0; otherwise a locator wrapper that does not own the
     * native object.
     */
    public awAsyncCacheLocator GetLocator() {
        long cPtr = jCommand_ControlPointJNI.awAsyncCacheEntryCommand_GetLocator(swigCPtr, this);
        return (cPtr == 0)?null:new awAsyncCacheLocator(cPtr, false);
    }

}
