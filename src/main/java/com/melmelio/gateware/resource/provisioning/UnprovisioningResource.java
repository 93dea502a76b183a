/*
 * Sends unprovision requests for any resource. It is built from the manager alone, with null JSON
 * and device, and unprovision PUTs {"unprovision":1} to whatever href the caller supplies. It
 * keeps no URLs or status of its own, so one instance can serve many resources.
 */
package com.melmelio.gateware.resource.provisioning;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.Log;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.connection.IConnectionResource;

import org.json.JSONException;
import org.json.JSONObject;

public class UnprovisioningResource extends GWResource implements IConnectionResource {

    private static final String TAG = "UnprovisioningResource";



    public UnprovisioningResource(GatewareManagerInterface manager) {
        super(null, null, manager);
    }


    public void unprovision(String resourceHref, GWListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("unprovision", 1);
        } catch (JSONException e) {
            Log.e(TAG, "unprovision() " + e.getMessage());
            e.printStackTrace();
        }

        sendPutToUrl(resourceHref, json.toString(), listener);
    }
}
