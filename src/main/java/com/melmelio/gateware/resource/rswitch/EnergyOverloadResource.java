/*
 * Exposes the overload reading stored as an integer under the "value" key of the inherited
 * mMessage.
 */
package com.melmelio.gateware.resource.rswitch;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONObject;

public class EnergyOverloadResource extends GWResource implements ISwitchBinaryResource {

    private static final String TAG = "AGWEnergyOverloadResource";

    public EnergyOverloadResource(final JSONObject initMessage, final IGWDevice parentDevice, final GatewareManagerInterface app) {
        super(initMessage, parentDevice, app);
    }

    public int getEnergyOverload() {
        // optInt returns 0 when the key is absent or not numeric.
        return mMessage.optInt("value");
    }
}
