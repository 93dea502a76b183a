/*
 * Holds the mode as one string under the "value" key. setMode sends it as a PUT body through the
 * inherited sendPut, and getMode reads it from the inherited mMessage.
 */
package com.melmelio.gateware.resource.thermostat;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONException;
import org.json.JSONObject;

public class ThermoModeResource extends GWResource implements IThermoModeResource {

    private static final String TAG = "AGWThermoModeResource";

    public ThermoModeResource(JSONObject resource, IGWDevice device, GatewareManagerInterface gatewareManager) {
        super(resource, device, gatewareManager);
    }

    public void setMode(String mode, GWListener listener) {
        JSONObject dataResource = new JSONObject();
        try {
            // Passing a null mode removes the key, which leaves {} as the body.
            dataResource.put("value", mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendPut(dataResource.toString(), listener);
    }

    public String getMode() {
        // A missing key yields an empty string from optString rather than null.
        return mMessage.optString("value");
    }
}
