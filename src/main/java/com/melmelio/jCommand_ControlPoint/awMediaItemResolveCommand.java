/*
 * Wraps a native command that ties a media-item module to a resolvable item and an optional
 * follow-up command. The public constructors create owning wrappers, and finalize() or delete()
 * release them through awCommand.
 */
package com.melmelio.jCommand_ControlPoint;

public class awMediaItemResolveCommand extends awCommand {
  private long swigCPtr;

  protected awMediaItemResolveCommand(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awMediaItemResolveCommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awMediaItemResolveCommand obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Lets the collector trigger delete() when the wrapper is never deleted explicitly.
   */
  protected void finalize() {
    delete();
  }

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
   * Wraps the new native command as owner. Null arguments are passed as address 0.
   */
  public awMediaItemResolveCommand(awMediaItemModule module, SWIGTYPE_p_awRefT_awResolvableMediaItem_t mediaItem, awCommand command) {
    this(jCommand_ControlPointJNI.new_awMediaItemResolveCommand__SWIG_0(awMediaItemModule.getCPtr(module), module, SWIGTYPE_p_awRefT_awResolvableMediaItem_t.getCPtr(mediaItem), awCommand.getCPtr(command), command), true);
  }

  public awMediaItemResolveCommand(awMediaItemModule module, SWIGTYPE_p_awRefT_awResolvableMediaItem_t mediaItem) {
    this(jCommand_ControlPointJNI.new_awMediaItemResolveCommand__SWIG_1(awMediaItemModule.getCPtr(module), module, SWIGTYPE_p_awRefT_awResolvableMediaItem_t.getCPtr(mediaItem)), true);
  }

  /**
   * Returns a non-owning item wrapper, or null when native code returns 0.
   */
  public awMediaItem GetMediaItem() {
    long cPtr = jCommand_ControlPointJNI.awMediaItemResolveCommand_GetMediaItem(swigCPtr, this);
    return (cPtr == 0) ? null : new awMediaItem(cPtr, false);
  }

}
