/*
 * Controls a ZigBee network through a resource attached to a parent device. getState reads the
 * "status" field of the held message and maps it to ZigbeeNetworkState. form, leave, open and
 * close each build a one-field JSON body and hand it to sendPut with the caller's listener, after
 * logging the parent device's name. Results reach the caller only through that listener.
 */
package com.melmelio.gateware.resource.zigbee;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.Log;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class defines the means to manage ZigBee network.
 * 
 */
public class ZigbeeNetworkResource extends GWResource implements IZigbeeNetworkResource {
    private static final String TAG = "AGWZigbeeNetworkResource";

    /**
     * Constructor.
     * 
     * @param message
     *            Initialization data
     * @param device
     *            Parent device
     * @param outer
     *            Points to the GatewareManager
     */
    public ZigbeeNetworkResource(JSONObject message, IGWDevice device, GatewareManagerInterface outer) {
        super(message, device, outer);
    }

    /**
     * The match ignores case, so "UP" and "up" both give Up. A missing "status" makes optString
     * return "", which gives Unknown, as does any other text such as "starting".
     */
    public ZigbeeNetworkState getState() {
        ZigbeeNetworkState state = ZigbeeNetworkState.Unknown;
        String stateStr = mMessage.optString("status");
        if ("down".equalsIgnoreCase(stateStr)) {
            state = ZigbeeNetworkState.Down;
        } else if ("up".equalsIgnoreCase(stateStr)) {
            state = ZigbeeNetworkState.Up;
        }
        return state;
    }

    /**
     * Sends {"network":"form"}. leave below uses the same key with the value "leave".
     */
    public void form(GWListener listener) {
        Log.d(TAG, "Form on " + getParentDevice().getName());
        JSONObject obj = new JSONObject();
        try {
            obj.put("network", "form");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendPut(obj.toString(), listener);
    }

    public void leave(GWListener listener) {
        Log.d(TAG, "Leave " + getParentDevice().getName());
        JSONObject obj = new JSONObject();
        try {
            obj.put("network", "leave");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendPut(obj.toString(), listener);
    }

    /**
     * Sends {"openDuration": duration}. The value is not checked here, so open(0, listener) sends
     * the same body as close, and negative numbers are passed through unchanged.
     */
    public void open(int duration, GWListener listener) {
        Log.d(TAG, "Open %d " + getParentDevice().getName(), duration);
        JSONObject obj = new JSONObject();
        try {
            obj.put("openDuration", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendPut(obj.toString(), listener);
    }

    /**
     * Sends openDuration 0, the same body that open(0, listener) produces.
     */
    public void close(GWListener listener) {
        Log.d(TAG, "Close " + getParentDevice().getName());
        JSONObject obj = new JSONObject();
        try {
            obj.put("openDuration", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendPut(obj.toString(), listener);
    }

}
