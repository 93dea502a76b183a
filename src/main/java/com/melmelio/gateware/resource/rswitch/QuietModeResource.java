/*
 * Reads and sets a quiet-mode value held as an integer under "value". The setter builds {"value":
 * state} and passes it to sendPut with the caller's listener.
 */
package com.melmelio.gateware.resource.rswitch;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONException;
import org.json.JSONObject;

public class QuietModeResource extends GWResource implements ISwitchBinaryResource {

    private static final String TAG = "AGWQuietModeResource";

    public QuietModeResource(final JSONObject initMessage, final IGWDevice parentDevice, final GatewareManagerInterface app) {
        super(initMessage, parentDevice, app);
    }

    public int getQuietMode() {
        // Returns 0 when the key is absent or not numeric.
        return mMessage.optInt("value");
    }

    public void setQuietMode(final int state, final GWListener listener) {
        final JSONObject resourcePutMessage = new JSONObject();
        try {
            // Any integer is sent unchanged, under the same key that getQuietMode reads.
            resourcePutMessage.put("value", state);
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        sendPut(resourcePutMessage.toString(), listener);
    }
}
