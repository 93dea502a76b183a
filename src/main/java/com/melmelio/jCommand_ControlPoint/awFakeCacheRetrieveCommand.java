/*
 * Wraps a native command that extends awCommand. The constructor gives awCommand an upcast address
 * of the same native object and keeps the derived-class address in its own swigCPtr. Both public
 * constructors create the native object with ownership true, and one of them also passes an
 * awError.
 */
package com.melmelio.jCommand_ControlPoint;

public class awFakeCacheRetrieveCommand extends awCommand {
  private long swigCPtr;

  protected awFakeCacheRetrieveCommand(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awFakeCacheRetrieveCommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awFakeCacheRetrieveCommand obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Only its own handle and the inherited flag are reset here; awCommand.delete, called last,
   * handles the rest.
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

  public awFakeCacheRetrieveCommand(awCommandHandlerModule aCmdHandler, awAsyncCacheEntry aEntry, awError aError) {
    this(jCommand_ControlPointJNI.new_awFakeCacheRetrieveCommand__SWIG_0(awCommandHandlerModule.getCPtr(aCmdHandler), aCmdHandler, awAsyncCacheEntry.getCPtr(aEntry), aEntry, awError.getCPtr(aError), aError), true);
  }

  public awFakeCacheRetrieveCommand(awCommandHandlerModule aCmdHandler, awAsyncCacheEntry aEntry) {
    this(jCommand_ControlPointJNI.new_awFakeCacheRetrieveCommand__SWIG_1(awCommandHandlerModule.getCPtr(aCmdHandler), aCmdHandler, awAsyncCacheEntry.getCPtr(aEntry), aEntry), true);
  }

  /**
   * Returns a non-owning view of the forced-error field, so deleting it leaves the field intact; a
   * 0 native address gives null.
   */
  public awError getMForcedError() {
    long cPtr = jCommand_ControlPointJNI.awFakeCacheRetrieveCommand_mForcedError_get(swigCPtr, this);
    return (cPtr == 0) ? null : new awError(cPtr, false);
  }

}
