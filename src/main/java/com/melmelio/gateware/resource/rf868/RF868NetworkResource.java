/*
 * Reads and controls a radio network resource belonging to a parent device. getState turns the
 * inherited mMessage's "status" text into an RF868NetworkState. Form, leave, open and close each
 * log the parent device name, build a one-key JSON object, and pass its text to sendPut with the
 * caller's listener. Close reuses the open key with a duration of zero.
 */
package com.melmelio.gateware.resource.rf868;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.Log;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONException;
import org.json.JSONObject;

public class RF868NetworkResource extends GWResource implements IRF868NetworkResource {

    private static final String TAG = "AGWRF868NetworkResource";

    public RF868NetworkResource(final JSONObject initMessage, final IGWDevice parentDevice, final GatewareManagerInterface app) {
        super(initMessage, parentDevice, app);
    }

    /**
     * Matches case-insensitively against the enum constant names, so "UP" gives Up. A missing key
     * yields "" from optString, and any unmatched text such as "forming" also leaves Unknown.
     */
    public RF868NetworkState getState() {
        RF868NetworkState state = RF868NetworkState.Unknown;
        final String stateStr = mMessage.optString("status");

        if (RF868NetworkState.Down.toString().equalsIgnoreCase(stateStr)) {
            state = RF868NetworkState.Down;
        } else if (RF868NetworkState.Up.toString().equalsIgnoreCase(stateStr)) {
            state = RF868NetworkState.Up;
        }

        return state;
    }
    
    /**
     * Form a network
     * @param listener
     */
    public void form(final GWListener listener) {
        Log.d(TAG, "Form on " +getParentDevice().getName());
        final JSONObject resourcePutMessage = new JSONObject();
        
        try {
            // Form and leave share the "network" key and differ only in the value sent.
            resourcePutMessage.put("network", "form");
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        sendPut(resourcePutMessage.toString(), listener);
    }
    
    /**
     * Leave the network
     * @param listener
     */
    public void leave(final GWListener listener) {
        Log.d(TAG, "Leave " + getParentDevice().getName());
        final JSONObject resourcePutMessage = new JSONObject();
        
        try {
            resourcePutMessage.put("network", "leave");
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        sendPut(resourcePutMessage.toString(), listener);
    }
    
    /**
     * Open the network
     * @param duration
     * @param listener
     */
    public void open(final int duration, final GWListener listener) {
        Log.d(TAG, "Open %d " +getParentDevice().getName(), Integer.valueOf(duration));
        final JSONObject resourcePutMessage = new JSONObject();
        
        try {
            // The duration is sent exactly as given, with no range check here.
            resourcePutMessage.put("openDuration", duration);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        sendPut(resourcePutMessage.toString(), listener);
    }
    
    /**
     * Close the network
     * @param listener
     */
    public void close(final GWListener listener) {
        Log.d(TAG, "Close " +getParentDevice().getName());
        final JSONObject resourcePutMessage = new JSONObject();
        
        try {
            // Sends the same message as open(0, listener): {"openDuration":0}.
            resourcePutMessage.put("openDuration", 0);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        sendPut(resourcePutMessage.toString(), listener);
    }
}
