/*
 * Creates LightDevice objects, from either a light's JSON alone or a light together with its
 * bridge JSON. Each device is stored in the devices map and also registered with the manager.
 */
package com.melmelio.gateware.light;

import com.melmelio.gateware.GatewareManager;
import com.melmelio.gateware.Module;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONObject;

/**
 * Implementation of a module which recognizes lights.
 */
public class LightModule extends Module {


    public LightModule() {
        mResourceType = "oic.d.light";
        TAG = "AGWModuleLight";
    }

    @Override
    protected void addDevice(JSONObject jsonObject) {
        // The cast requires mGatewareManager to be a GatewareManager; any other implementation of
        // the interface throws ClassCastException here.
        IGWDevice device = new LightDevice(jsonObject, null, mGatewareManager);
        devices.put(device.getReference(), device);
        ((GatewareManager) mGatewareManager).addDevice(device);
    }

    @Override
    protected void addDevice(JSONObject jsonObject, final JSONObject bridgeObject) {
        IGWDevice device = new LightDevice(jsonObject, null, mGatewareManager, bridgeObject);
        devices.put(device.getReference(), device);
        ((GatewareManager) mGatewareManager).addDevice(device);
    }
}
