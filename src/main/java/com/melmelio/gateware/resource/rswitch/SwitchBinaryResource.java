/*
 * Turns a binary switch on or off and reports its state. powerOn and powerOff log the parent
 * device name and send {"value":1} or {"value":0} through sendPut with the caller's listener.
 * getState maps the "value" integer in the inherited mMessage to SwitchBinaryState.
 */
package com.melmelio.gateware.resource.rswitch;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.Log;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchBinaryResource extends GWResource implements ISwitchBinaryResource {

    private static final String TAG = "AGWSwitchBinaryResource";

    public SwitchBinaryResource(final JSONObject initMessage, final IGWDevice parentDevice, final GatewareManagerInterface app) {
        super(initMessage, parentDevice, app);
    }

    /**
     * Power on the switch
     * 
     * @param listener call back
     */
    public void powerOn(final GWListener listener) {
        Log.d(TAG, "PowerOn " + getParentDevice().getName());
        final JSONObject resourcePutMessage = new JSONObject();
        try {
            // 1 is the only value that getState maps to On.
            resourcePutMessage.put("value", 1);
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        sendPut(resourcePutMessage.toString(), listener);
    }

    /**
     * Power off the switch
     * 
     * @param listener call back
     */
    public void powerOff(final GWListener listener) {
        Log.d(TAG, "PowerOff " + getParentDevice().getName());
        final JSONObject resourcePutMessage = new JSONObject();
        try {
            resourcePutMessage.put("value", 0);
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        sendPut(resourcePutMessage.toString(), listener);
    }

    /**
     * Get the state of the switch
     * 
     * @return State
     */
    public SwitchBinaryState getState() {
        // This default is always overwritten by one of the two branches below.
        SwitchBinaryState state = SwitchBinaryState.Off;

        // Only exactly 1 gives On. A missing key (optInt gives 0), 2, or −1 all give Off.
        if (1 == mMessage.optInt("value")) {
            state = SwitchBinaryState.On;
        } else {
            state = SwitchBinaryState.Off;
        }

        return state;
    }
}
