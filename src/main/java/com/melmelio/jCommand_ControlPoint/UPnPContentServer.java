/*
 * Specialised device wrapper for content servers, adding container navigation, capability strings,
 * protocol info, event subscription and JSON export on top of UPnPDeviceBase. It keeps its own
 * pointer to the subclass object while the base class holds an upcast pointer, and each method
 * here uses the subclass pointer. Wrappers created by UPnPCommand.getDevice are non-owning.
 */
package com.melmelio.jCommand_ControlPoint;

public class UPnPContentServer extends UPnPDeviceBase {
  /**
   * Separate from the base class's pointer: this one addresses the subclass object, and the base's
   * may differ after upcasting.
   */
  private long swigCPtr;

  protected UPnPContentServer(long cPtr, boolean cMemoryOwn) {
    // The base class must receive the upcast pointer, or base-class methods would run against the
    // wrong address.
    super(jCommand_ControlPointJNI.UPnPContentServer_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(UPnPContentServer obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Clears this class's pointer first, then chains to the base delete so both pointers end up
   * cleared. For an owning instance it throws before either is cleared, after resetting the shared
   * ownership flag.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void PushContainerID(String containerID) {
    // Passes the container ID to native code; the Get*ContainerID methods below read the IDs back.
    jCommand_ControlPointJNI.UPnPContentServer_PushContainerID(swigCPtr, this, containerID);
  }

  public String GetParentContainerID() {
    return jCommand_ControlPointJNI.UPnPContentServer_GetParentContainerID(swigCPtr, this);
  }

  public String GetCurrentContainerID() {
    return jCommand_ControlPointJNI.UPnPContentServer_GetCurrentContainerID(swigCPtr, this);
  }

  public String GetSearchCapabilities() {
    return jCommand_ControlPointJNI.UPnPContentServer_GetSearchCapabilities(swigCPtr, this);
  }

  public String GetSortCapabilities() {
    return jCommand_ControlPointJNI.UPnPContentServer_GetSortCapabilities(swigCPtr, this);
  }

  public String GetUploadProfiles() {
    return jCommand_ControlPointJNI.UPnPContentServer_GetUploadProfiles(swigCPtr, this);
  }

  public SWIGTYPE_p_awDLNAProtocolInfoList_t GetSourceProtocolInfo() {
    long cPtr = jCommand_ControlPointJNI.UPnPContentServer_GetSourceProtocolInfo(swigCPtr, this);
    // The list wrapper does not own its data; a zero pointer gives null.
    return (cPtr == 0) ? null : new SWIGTYPE_p_awDLNAProtocolInfoList_t(cPtr, false);
  }

  public boolean IsUpdating() {
    return jCommand_ControlPointJNI.UPnPContentServer_IsUpdating(swigCPtr, this);
  }

  public boolean SupportSRS() {
    return jCommand_ControlPointJNI.UPnPContentServer_SupportSRS(swigCPtr, this);
  }

  public boolean SupportContainerUpdateIDs() {
    return jCommand_ControlPointJNI.UPnPContentServer_SupportContainerUpdateIDs(swigCPtr, this);
  }

  public String GetShortcutList(String ContainerId) {
    return jCommand_ControlPointJNI.UPnPContentServer_GetShortcutList(swigCPtr, this, ContainerId);
  }

  public CmdDeviceSubscribe SubscribeToEvents() {
    long cPtr = jCommand_ControlPointJNI.UPnPContentServer_SubscribeToEvents(swigCPtr, this);
    // Returns a non-owning command wrapper, or null if native code returned no command.
    return (cPtr == 0) ? null : new CmdDeviceSubscribe(cPtr, false);
  }

  public CmdDeviceUnSubscribe UnSubscribeToEvents() {
    long cPtr = jCommand_ControlPointJNI.UPnPContentServer_UnSubscribeToEvents(swigCPtr, this);
    return (cPtr == 0) ? null : new CmdDeviceUnSubscribe(cPtr, false);
  }

  public SWIGTYPE_p_CDSFeature GetFeature(String featureName) {
    long cPtr = jCommand_ControlPointJNI.UPnPContentServer_GetFeature(swigCPtr, this, featureName);
    return (cPtr == 0) ? null : new SWIGTYPE_p_CDSFeature(cPtr, false);
  }

  public boolean ToJSON(awJSONObject json) {
    // The JSON object is filled by native code; a null argument is passed on as pointer 0.
    return jCommand_ControlPointJNI.UPnPContentServer_ToJSON(swigCPtr, this, awJSONObject.getCPtr(json), json);
  }

  public String GetSourceProtocolInfoString() {
    return jCommand_ControlPointJNI.UPnPContentServer_GetSourceProtocolInfoString(swigCPtr, this);
  }

}
