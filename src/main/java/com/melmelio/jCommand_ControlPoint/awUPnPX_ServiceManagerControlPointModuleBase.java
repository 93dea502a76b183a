/*
 * Wraps the native base of a service-manager control-point module, exposing requests for info,
 * property reads and writes and actions on a UPnP device, each returning an awCommandCooker. Every
 * request method has two forms, one taking an awCommand and one without, mapped to separate native
 * entry points. All objects returned are non-owning wrappers or null when the native side yields
 * 0. Arguments of wrapper types are passed both as raw pointer and as Java object, while
 * SWIGTYPE_p arguments are passed as raw pointer only.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPX_ServiceManagerControlPointModuleBase extends awUPnPServiceControlPointModule {
    private long swigCPtr;

    protected awUPnPX_ServiceManagerControlPointModuleBase(long cPtr, boolean cMemoryOwn) {
        super(jCommand_ControlPointJNI.awUPnPX_ServiceManagerControlPointModuleBase_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    protected static long getCPtr(awUPnPX_ServiceManagerControlPointModuleBase obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    /**
     * Clears only this level's pointer and ownership flag before passing on to
     * awUPnPServiceControlPointModule's delete.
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

    public static awModuleInternalInfo getSUPnPX_ServiceManagerControlPointModuleBaseInternalInfo() {
        long cPtr = jCommand_ControlPointJNI.awUPnPX_ServiceManagerControlPointModuleBase_sUPnPX_ServiceManagerControlPointModuleBaseInternalInfo_get();
        return (cPtr == 0) ? null : new awModuleInternalInfo(cPtr, false);
    }

    /**
     * The flag is forwarded unchanged and the string comes straight back from native code.
     */
    public String GetUPnPServiceName(boolean number) {
        return jCommand_ControlPointJNI.awUPnPX_ServiceManagerControlPointModuleBase_GetUPnPServiceName(swigCPtr, this, number);
    }

    /**
     * The result is wrapped without ownership, so this wrapper will not release the native service
     * info.
     */
    public SWIGTYPE_p_UPnPServiceInfo NewServiceInfo() {
        long cPtr = jCommand_ControlPointJNI.awUPnPX_ServiceManagerControlPointModuleBase_NewServiceInfo(swigCPtr, this);
        return (cPtr == 0) ? null : new SWIGTYPE_p_UPnPServiceInfo(cPtr, false);
    }

    /**
     * The form with an awCommand hands it to native code along with the device; the other form
     * omits it and uses a separate entry point.
     */
    public awCommandCooker GetInfo(awUPnPDevice upnpDevice, awCommand command) {
        long cPtr = jCommand_ControlPointJNI.awUPnPX_ServiceManagerControlPointModuleBase_GetInfo__SWIG_0(swigCPtr, this, awUPnPDevice.getCPtr(upnpDevice), upnpDevice, awCommand.getCPtr(command), command);
        return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
    }

    public awCommandCooker GetInfo(awUPnPDevice upnpDevice) {
        long cPtr = jCommand_ControlPointJNI.awUPnPX_ServiceManagerControlPointModuleBase_GetInfo__SWIG_1(swigCPtr, this, awUPnPDevice.getCPtr(upnpDevice), upnpDevice);
        return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
    }

    /**
     * serviceID, devicePath and property go to native code as given; a native result of 0 gives
     * null.
     */
    public awCommandCooker GetProperty(awUPnPDevice upnpDevice, String serviceID, String devicePath, String property, awCommand command) {
        long cPtr = jCommand_ControlPointJNI.awUPnPX_ServiceManagerControlPointModuleBase_GetProperty__SWIG_0(swigCPtr, this, awUPnPDevice.getCPtr(upnpDevice), upnpDevice, serviceID, devicePath, property, awCommand.getCPtr(command), command);
        return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
    }

    public awCommandCooker GetProperty(awUPnPDevice upnpDevice, String serviceID, String devicePath, String property) {
        long cPtr = jCommand_ControlPointJNI.awUPnPX_ServiceManagerControlPointModuleBase_GetProperty__SWIG_1(swigCPtr, this, awUPnPDevice.getCPtr(upnpDevice), upnpDevice, serviceID, devicePath, property);
        return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
    }

    /**
     * Mirrors GetProperty with an action name in place of a property name.
     */
    public awCommandCooker PerformAction(awUPnPDevice upnpDevice, String serviceID, String devicePath, String actionName, awCommand command) {
        long cPtr = jCommand_ControlPointJNI.awUPnPX_ServiceManagerControlPointModuleBase_PerformAction__SWIG_0(swigCPtr, this, awUPnPDevice.getCPtr(upnpDevice), upnpDevice, serviceID, devicePath, actionName, awCommand.getCPtr(command), command);
        return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
    }

    public awCommandCooker PerformAction(awUPnPDevice upnpDevice, String serviceID, String devicePath, String actionName) {
        long cPtr = jCommand_ControlPointJNI.awUPnPX_ServiceManagerControlPointModuleBase_PerformAction__SWIG_1(swigCPtr, this, awUPnPDevice.getCPtr(upnpDevice), upnpDevice, serviceID, devicePath, actionName);
        return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
    }

    /**
     * Like GetProperty but also forwards the value string to be written.
     */
    public awCommandCooker SetProperty(awUPnPDevice upnpDevice, String serviceID, String devicePath, String property, String value, awCommand command) {
        long cPtr = jCommand_ControlPointJNI.awUPnPX_ServiceManagerControlPointModuleBase_SetProperty__SWIG_0(swigCPtr, this, awUPnPDevice.getCPtr(upnpDevice), upnpDevice, serviceID, devicePath, property, value, awCommand.getCPtr(command), command);
        return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
    }

    public awCommandCooker SetProperty(awUPnPDevice upnpDevice, String serviceID, String devicePath, String property, String value) {
        long cPtr = jCommand_ControlPointJNI.awUPnPX_ServiceManagerControlPointModuleBase_SetProperty__SWIG_1(swigCPtr, this, awUPnPDevice.getCPtr(upnpDevice), upnpDevice, serviceID, devicePath, property, value);
        return (cPtr == 0) ? null : new awCommandCooker(cPtr, false);
    }

    /**
     * Forwards the iterator and variables as pointer plus object, and the destination property
     * name unchanged.
     */
    public void AddActionGroup(awUPnPActionIterator actionIterator, String destPropertyName, awUPnPFragmentVariables variables) {
        jCommand_ControlPointJNI.awUPnPX_ServiceManagerControlPointModuleBase_AddActionGroup(swigCPtr, this, awUPnPActionIterator.getCPtr(actionIterator), actionIterator, destPropertyName, awUPnPFragmentVariables.getCPtr(variables), variables);
    }

    /**
     * The service goes as a raw pointer only, while stored, completeCb and userInfo each go as
     * pointer plus object.
     */
    public void StartDiscovery(SWIGTYPE_p_UPnPService service, awUPnPParameterSet stored, awUPnPActionIteratorCompleteHandler completeCb, awUPnPFragmentVariables userInfo) {
        jCommand_ControlPointJNI.awUPnPX_ServiceManagerControlPointModuleBase_StartDiscovery(swigCPtr, this, SWIGTYPE_p_UPnPService.getCPtr(service), awUPnPParameterSet.getCPtr(stored), stored, awUPnPActionIteratorCompleteHandler.getCPtr(completeCb), completeCb, awUPnPFragmentVariables.getCPtr(userInfo), userInfo);
    }

}
