/*
 * Builds speaker devices. The constructor sets the resource type this module handles, and
 * addDevice wraps each incoming message in a SpeakerDevice.
 */
package com.melmelio.gateware.speaker;

import com.melmelio.gateware.GatewareManager;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONObject;

/**
 * Module building {@link SpeakerDevice} instances for resources of type {@code gw.d.awoxspeaker}.
 * 
 */
public class SpeakerModule extends com.melmelio.gateware.Module {
    /**
     * Constructor.
     */
    public SpeakerModule() {
        mResourceType = "gw.d.awoxspeaker";
        TAG = "AGWModuleSpeaker";
    }

    @Override
    protected void addDevice(JSONObject message, JSONObject routes) {
        // The device is created with no parent module (null), stored in devices under its
        // reference, and then registered with the manager. The cast requires mGatewareManager to
        // be a GatewareManager; otherwise it throws ClassCastException.
        IGWDevice device = new SpeakerDevice(message, routes, null, mGatewareManager);
        devices.put(device.getReference(), device);
        ((GatewareManager) mGatewareManager).addDevice(device);
    }
}
