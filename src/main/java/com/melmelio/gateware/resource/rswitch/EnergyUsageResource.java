/*
 * Reads power usage and active duration from the inherited mMessage. setActiveDuration sends a
 * one-key JSON object back through sendPut with the caller's listener.
 */
package com.melmelio.gateware.resource.rswitch;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONException;
import org.json.JSONObject;

public class EnergyUsageResource extends GWResource implements ISwitchBinaryResource {

    private static final String TAG = "AGWEnergyUsageResource";

    public EnergyUsageResource(final JSONObject initMessage, final IGWDevice parentDevice, final GatewareManagerInterface app) {
        super(initMessage, parentDevice, app);
    }

    public int getEnergyUsage() {
        // Yields 0 when "power" is missing or not numeric, so an absent reading looks like zero
        // usage.
        return mMessage.optInt("power");
    }

    public int getActiveDuration() {
        // The same key that setActiveDuration writes; 0 when absent.
        return mMessage.optInt("active");
    }

    public void setActiveDuration(final int activeValue, final GWListener listener) {
        final JSONObject resourcePutMessage = new JSONObject();
        try {
            // The value is sent unchanged, with no range check.
            resourcePutMessage.put("active", activeValue);
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        sendPut(resourcePutMessage.toString(), listener);
    }
}
