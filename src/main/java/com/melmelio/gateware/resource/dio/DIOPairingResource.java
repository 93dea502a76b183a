/*
 * Starts pairing a device of a given model. It PUTs the body {"type": modelName} to this resource
 * through the inherited sendPut, and the result goes to the listener.
 */
package com.melmelio.gateware.resource.dio;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.Log;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;
import com.melmelio.gateware.resource.rswitch.ISwitchBinaryResource;

import org.json.JSONException;
import org.json.JSONObject;

public class DIOPairingResource extends GWResource implements ISwitchBinaryResource {

    public DIOPairingResource(JSONObject jsonObject, IGWDevice device, GatewareManagerInterface gatewareManager) {
        super(jsonObject, device, gatewareManager);
    }

    public void pairing(String modelName, GWListener listener) {
        Log.d(DIOPairingResource.class.getSimpleName(), "pairing modelName: " + modelName);
        JSONObject jsonObject = new JSONObject();
        try {
            // The model name is sent under the "type" key, not under a key named after the model.
            jsonObject.put("type", modelName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendPut(jsonObject.toString(), listener);
    }
}
