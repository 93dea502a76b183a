/*
 * Wraps a native UPnP device module, a kind of command handler module. It is built from a handler,
 * internal module info, a property list, a group and a discoverable UUID, and the public
 * constructor creates and owns it.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPDeviceModule extends awCommandHandlerModule {
  private long swigCPtr;

  protected awUPnPDeviceModule(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPDeviceModule_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPDeviceModule obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Unlike the other wrappers here, this delete calls no native destructor of its own. It only
   * clears ownership and the pointer, then leaves any freeing to the base class delete, which
   * holds the converted pointer.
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

  public awUPnPDeviceModule(awCommandHandler handler, awModuleInternalInfo internalInfo, SWIGTYPE_p_awPropertyList_t propertyList, String group, String discoverableUUID) {
    this(jCommand_ControlPointJNI.new_awUPnPDeviceModule(awCommandHandler.getCPtr(handler), handler, awModuleInternalInfo.getCPtr(internalInfo), internalInfo, SWIGTYPE_p_awPropertyList_t.getCPtr(propertyList), group, discoverableUUID), true);
  }

}
