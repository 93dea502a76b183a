/*
 * Wraps one boolean under the "value" key. setState sends it as a PUT body through the inherited
 * sendPut, and getState reads it from the inherited mMessage.
 */
package com.melmelio.gateware.resource.thermostat;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONException;
import org.json.JSONObject;

public class ThermoChildlockResource extends GWResource implements IThermoChildlockResource {

    private static final String TAG = "AGWThermoChildlockResource";

    public ThermoChildlockResource(JSONObject resource, IGWDevice device,
                                   GatewareManagerInterface gatewareManager) {
        super(resource, device, gatewareManager);
    }

    public void setState(boolean state, GWListener listener) {
        JSONObject dataResource = new JSONObject();
        try {
            dataResource.put("value", state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendPut(dataResource.toString(), listener);
    }

    public boolean getState() {
        // optBoolean returns false when the key is absent or holds no boolean, so a missing state
        // cannot be told apart from an explicit false.
        return mMessage.optBoolean("value");
    }
}
