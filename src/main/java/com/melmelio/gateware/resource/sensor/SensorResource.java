/*
 * Turns a sensor's boolean "value" field into a SwitchBinaryState. optBoolean gives false for a
 * missing or unparseable value, so such messages report Off. The string "true" counts as On.
 */
package com.melmelio.gateware.resource.sensor;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;
import com.melmelio.gateware.resource.rswitch.SwitchBinaryState;

import org.json.JSONObject;

public class SensorResource extends GWResource {

    private static final String TAG = "AGWSensorResource";

    public SensorResource(JSONObject message, IGWDevice device,
                          GatewareManagerInterface gwManager) {
        super(message, device, gwManager);

    }

    public SwitchBinaryState getState() {
        boolean value = mMessage.optBoolean("value");
        return value ? SwitchBinaryState.On : SwitchBinaryState.Off;
    }

}
