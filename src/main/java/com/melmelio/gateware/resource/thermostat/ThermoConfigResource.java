/*
 * Wraps one string under the "value" key. setConfig sends it as a PUT body through the inherited
 * sendPut, and getConfig reads it back from the inherited mMessage.
 */
package com.melmelio.gateware.resource.thermostat;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONException;
import org.json.JSONObject;

public class ThermoConfigResource extends GWResource implements IThermoConfigResource {

    private static final String TAG = "AGWThermoConfigResource";

    public ThermoConfigResource(JSONObject resource, IGWDevice device,
                                GatewareManagerInterface gatewareManager) {
        super(resource, device, gatewareManager);
    }

    public void setConfig(String config, GWListener listener) {
        JSONObject dataResource = new JSONObject();
        try {
            // A null config makes JSONObject.put remove the key, so the body sent is {}.
            dataResource.put("value", config);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendPut(dataResource.toString(), listener);
    }

    public String getConfig() {
        // optString returns an empty string, not null, when the key is missing.
        return mMessage.optString("value");
    }
}
