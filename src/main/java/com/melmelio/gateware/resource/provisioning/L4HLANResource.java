/*
 * Holds the gateway's L4H LAN resource as three strings read once in the constructor: its href,
 * its "m" value and its "b" value, the last stored as blob. optString makes each an empty string
 * when absent, never null. There is no update override, so the values stay as first parsed.
 */
package com.melmelio.gateware.resource.provisioning;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.connection.IConnectionResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONObject;

public class L4HLANResource extends GWResource implements IConnectionResource {

    private static final String TAG = "AGWL4HLANResource";

    public String HREF = "";

    public String m, blob;


    public L4HLANResource(JSONObject jsonObject, IGWDevice device, GatewareManagerInterface manager) {
        super(jsonObject, device, manager);
        HREF = jsonObject.optString("href");
        m = jsonObject.optString("m");
        blob = jsonObject.optString("b");
    }

    public String getM() {
        return m;
    }

    public String getBlob() {
        return blob;
    }
}
