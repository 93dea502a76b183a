/*
 * Passes a caller-built schedule JSON straight through as the PUT body, and returns the inherited
 * mMessage as the schedule.
 */
package com.melmelio.gateware.resource.thermostat;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONObject;

public class ThermoWeekProgramResource extends GWResource implements IThermoWeekProgramResource {

    private static final String TAG = "AGWThermoWeekProgramResource";

    public ThermoWeekProgramResource(JSONObject resource, IGWDevice device,
                                     GatewareManagerInterface gatewareManager) {
        super(resource, device, gatewareManager);
    }

    public void setThermoSchedule(JSONObject dataJson, GWListener listener) {
        // No keys are added or checked; a null dataJson throws NullPointerException before
        // anything is sent.
        sendPut(dataJson.toString(), listener);
    }

    public JSONObject getThermoSchedule() {
        // This is the stored object itself, so caller edits change it.
        return mMessage;
    }
}
