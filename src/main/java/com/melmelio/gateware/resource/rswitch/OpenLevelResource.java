/*
 * Reads and sets an opening level and reads a step value, both held as integers in the inherited
 * mMessage. setOpenLevel logs the requested level and sends {"openLevel": n} through sendPut with
 * the caller's listener.
 */
package com.melmelio.gateware.resource.rswitch;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.Log;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenLevelResource extends GWResource implements IOpenLevelResource {

    private static final String TAG = "AGWOpenLevelResource";

    public OpenLevelResource(final JSONObject initMessage, final IGWDevice parentDevice, final GatewareManagerInterface app) {
        super(initMessage, parentDevice, app);
    }

    /**
     * Get the actual opened level.
     * 
     * @return level
     */
    public int getOpenLevel() {
        // optInt returns 0 when the key is absent, so a missing level reads the same as level 0.
        return mMessage.optInt("openLevel");
    }

    /**
     * Set the opened level.
     * 
     * @param openLevelValue new level.
     * @param listener call back
     */
    public void setOpenLevel(final int openLevelValue, final GWListener listener) {
        Log.d(TAG, "setOpenLevel level:" + openLevelValue);

        final JSONObject resourcePutMessage = new JSONObject();
        try {
            // Sent exactly as passed, with no bounds check: 150 goes out as 150.
            resourcePutMessage.put("openLevel", openLevelValue);
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        sendPut(resourcePutMessage.toString(), listener);
    }

    /**
     * Get the step.
     * 
     * @return step
     */
    public int getStep() {
        // Also 0 when "step" is missing or not numeric.
        return mMessage.optInt("step");
    }
}
