/*
 * Sends movement commands for a linear actuator and reads back its current movement.
 * doRequestedAction logs the parent device name, then sends {"movement": action.state()} through
 * sendPut with the caller's listener, for example {"movement":"down"}. getState maps the
 * "movement" text in the inherited mMessage back to a MovementAllowed constant.
 */
package com.melmelio.gateware.resource.rswitch;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.Log;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONException;
import org.json.JSONObject;

public class MovementLinearResource extends GWResource implements IMovementLinearResource {

    private static final String TAG = "AGWMovementLinearResource";

    public MovementLinearResource(final JSONObject initMessage, final IGWDevice parentDevice, final GatewareManagerInterface app) {
        super(initMessage, parentDevice, app);
    }

    /**
     * Request the movement specified in parameter
     * 
     * @param action   state is "up", "down" or "stop"
     * @param listener call back
     */
    public void doRequestedAction(final MovementAllowed action, final GWListener listener) {
        Log.d(TAG, "doRequestedAction " + getParentDevice().getName());

        // When the action is null, only an error is logged. Nothing is sent and this method never
        // calls the listener.
        if (action != null) {
            final JSONObject resourceMsg = new JSONObject();

            try {
                resourceMsg.put("movement", action.state());
            } catch (final JSONException e) {
                e.printStackTrace();
            }

            sendPut(resourceMsg.toString(), listener);

        } else {
            Log.e(TAG, " doRequestedAction action is null");
        }
    }

    /**
     * Get the actual state.
     * 
     * @return state, or null if unknown
     */
    public MovementAllowed getState() {
        // Starts as null, so a missing key (optString gives "") or unmatched text such as "pause"
        // returns null. Callers must null-check.
        MovementAllowed movementAllowed = null;
        final String state = mMessage.optString("movement");
        // The comparison ignores case, so "UP" or "Up" both map to Up.
        if (MovementAllowed.Up.state().equalsIgnoreCase(state)) {
            movementAllowed = MovementAllowed.Up;
        } else if (MovementAllowed.Down.state().equalsIgnoreCase(state)) {
            movementAllowed = MovementAllowed.Down;
        } else if (MovementAllowed.Stop.state().equalsIgnoreCase(state)) {
            movementAllowed = MovementAllowed.Stop;
        }

        return movementAllowed;
    }
}
