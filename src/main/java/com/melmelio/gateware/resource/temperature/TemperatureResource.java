/*
 * Writes and reads one temperatureSetting value, passing it through the inherited
 * convertPercentToRange on write and through convertRangeToPercent on read.
 */
package com.melmelio.gateware.resource.temperature;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONException;
import org.json.JSONObject;

public class TemperatureResource extends GWResource implements ITemperatureResource {

    private static final String TAG = "AGWTemperatureResource";

    public TemperatureResource(JSONObject resource, IGWDevice device,
                               GatewareManagerInterface gatewareManager) {
        super(resource, device, gatewareManager);
    }

    public void setTemperature(int temperature, GWListener listener) {
        JSONObject dataResource = new JSONObject();
        // The parameter is reassigned, so from here on it holds the converted value, not the one
        // the caller passed.
        temperature = convertPercentToRange(temperature);
        try {
            dataResource.put("temperatureSetting", temperature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendPut(dataResource.toString(), listener);
    }

    public int getTemperature() {
        // optInt yields 0 when the key is missing, and that 0 still goes through
        // convertRangeToPercent.
        return convertRangeToPercent(mMessage.optInt("temperatureSetting"));
    }
}
