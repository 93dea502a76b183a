/*
 * Builds a DiscoverableDevice for each discovered JSON description and stores it in the inherited
 * devices map, keyed by the device's reference.
 */
package com.melmelio.gateware.discoverable;

import com.melmelio.gateware.Module;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONObject;

/**
 * Implementation of a module which creates discoverable devices.
 */

public class DiscoverableModule extends Module {

    public DiscoverableModule() {
        mResourceType = "oic.wk.res";
        TAG = "AGWGwdeviceModule";
    }

    @Override
    protected void addDevice(JSONObject jsonObject) {
        // The device has no parent, and unlike LightModule this method does not register it with
        // the manager.
        IGWDevice device = new DiscoverableDevice(jsonObject, null, mGatewareManager);
        devices.put(device.getReference(), device);
    }
}
