/*
 * Sends a numeric temperature under the "temperature" key. It reads that value back from the
 * inherited mMessage, together with the min, max, step and readonly fields, and getAllInfo returns
 * the whole object as a JSON string.
 */
package com.melmelio.gateware.resource.thermostat;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONException;
import org.json.JSONObject;

public class ThermoTemperatureResource extends GWResource implements IThermoTemperatureResource {

    private static final String TAG = "AGWThermoTemperatureResource";

    public ThermoTemperatureResource(JSONObject resource, IGWDevice device,
                                     GatewareManagerInterface gatewareManager) {
        super(resource, device, gatewareManager);
    }

    public void setTemperature(double temperature, GWListener listener) {
        JSONObject dataResource = new JSONObject();
        try {
            // org.json rejects NaN and infinite doubles here. The exception is printed, and an
            // empty object {} is still sent.
            dataResource.put("temperature", temperature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendPut(dataResource.toString(), listener);
    }

    public double getTemperature() {
        // optDouble returns NaN for a missing or non-numeric key, so check with Double.isNaN
        // before using this value or min, max and step.
        return mMessage.optDouble("temperature");
    }

    public double getMin() {
        return mMessage.optDouble("min");
    }

    public double getMax() {
        return mMessage.optDouble("max");
    }

    public double getStep() {
        return mMessage.optDouble("step");
    }

    public boolean isReadOnly() {
        return mMessage.optBoolean("readonly");
    }

    public String getAllInfo() {
        return mMessage.toString();
    }
}
