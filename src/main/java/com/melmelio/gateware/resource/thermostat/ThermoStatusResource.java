/*
 * Offers only a read of the "status" string from the inherited mMessage; this class sends no
 * requests itself.
 */
package com.melmelio.gateware.resource.thermostat;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONObject;

public class ThermoStatusResource extends GWResource implements IThermoStatusResource {

    private static final String TAG = "AGWThermoStatusResource";

    public ThermoStatusResource(JSONObject resource, IGWDevice device,
                                GatewareManagerInterface gatewareManager) {
        super(resource, device, gatewareManager);
    }

    public String getStatus() {
        // optString gives an empty string if the key is missing.
        return mMessage.optString("status");
    }

}
