/*
 * Tracks which DIO1 ids are paired with this resource and asks the gateway to unpair one of them.
 * The paired id list is read once, in the constructor, from the "p" array of the resource message.
 * unpair builds a small JSON body and hands it to the inherited sendPut, which reports the outcome
 * to the caller's listener.
 */
package com.melmelio.gateware.resource.dio;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.Log;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;
import com.melmelio.gateware.resource.rswitch.ISwitchBinaryResource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DIOPairedResource extends GWResource implements ISwitchBinaryResource {

    /**
     * Set only in the constructor. It is null when the message has no array under "p".
     */
    JSONArray pairedDIO1IdArray;

    public DIOPairedResource(JSONObject jsonObject, IGWDevice device, GatewareManagerInterface gatewareManager) {
        super(jsonObject, device, gatewareManager);
        this.pairedDIO1IdArray = mMessage.optJSONArray("p");
    }

    public void unpair(String dio1Id, GWListener listener) {
        Log.d(DIOPairedResource.class.getSimpleName(), "unpair dio1id: " + dio1Id);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "unpair");
            // A JSONException from put is only printed, so the PUT still goes out with whatever
            // fields were added before the failure.
            jsonObject.put("dio1id", dio1Id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendPut(jsonObject.toString(), listener);
    }

    public JSONArray getPairedDIO1IdArray() {
        return pairedDIO1IdArray;
    }
}
