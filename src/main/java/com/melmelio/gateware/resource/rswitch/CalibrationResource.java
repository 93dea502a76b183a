package com.melmelio.gateware.resource.rswitch;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.Log;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONException;
import org.json.JSONObject;

public class CalibrationResource extends GWResource implements ICalibrationResource {

    private static final String TAG = "AGWCalibrationResource";

    public CalibrationResource(final JSONObject initMessage, final IGWDevice parentDevice, final GatewareManagerInterface app) {
        super(initMessage, parentDevice, app);
    }

    /**
     * Do the actions listed in the Enum.
     * For Calibration Reset, resource is "resource": { "reset": true, }
     * For the other actions, resource is "resource": { "direction": direction value} }
     * 
     * @param action action to do with direction value
     * @param listener call back to send the action process state
     */
    public void doRequestedAction(final CalibrationAction action, final GWListener listener) {
        // A null action is only logged: no request goes out and the listener is not called here.
        if (action != null) {
            Log.d(TAG, "doRequestedAction name:" + action.state() + ", val: " + action.value()
                    + "; " + getParentDevice().getName());

            final JSONObject resourceMsg = new JSONObject();

            try {
                // Reset is the only action sent as a flag. Down and Up send their value(), -1 or
                // 1, as "direction".
                if (action == CalibrationAction.Reset) {
                    resourceMsg.put("reset", true);
                } else {
                    resourceMsg.put("direction", action.value());
                }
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
     * @return state
     */
    public CalibrationState getState() {
        CalibrationState calibrationState = CalibrationState.NO_CALIBRATIN_IN_PROG;

        // A missing or non-numeric "direction" reads as 0, which means no calibration in progress.
        final int directionInt = mMessage.optInt("direction");
        // The cases use literal codes matching CalibrationState.value(). Values outside -2..2 fall
        // to the default and keep NO_CALIBRATIN_IN_PROG.
        switch (directionInt) {
            case -2:
                calibrationState = CalibrationState.DOWN_ON_THEN_UP;
                break;
            case -1:
                calibrationState = CalibrationState.DOWN_ON_THEN_STOP;
                break;
            case 0:
                calibrationState = CalibrationState.NO_CALIBRATIN_IN_PROG;
                break;
            case 1:
                calibrationState = CalibrationState.UP_ON_THEN_DOWN;
                break;
            case 2:
                calibrationState = CalibrationState.UP_ON_THEN_STOP;
                break;
            default:
                break;
        }
        return calibrationState;
    }

    /**
     * Get the reset
     * 
     * @return reset
     */
    public boolean getReset() {
        // A missing key reads as false.
        return mMessage.optBoolean("reset");
    }

    /**
     * Get the down time in milliseconds
     * 
     * @return down time
     */
    public int getDownTime() {
        // A missing key reads as 0 ms.
        return mMessage.optInt("down_ms");
    }

    /**
     * Get the up time in milliseconds
     * 
     * @return up time
     */
    public int getUpTime() {
        // A missing key reads as 0 ms.
        return mMessage.optInt("up_ms");
    }
}
