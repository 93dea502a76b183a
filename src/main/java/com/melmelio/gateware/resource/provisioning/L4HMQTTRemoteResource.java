/*
 * Tracks the gateway's L4H MQTT provisioning resource. The constructor and each update read the
 * provision link into an absolute REFERENCE URL plus a provision status and account, and read the
 * connection link into a connection status. l4hProvision and l4hUnprovision PUT JSON bodies to
 * REFERENCE, and the two checks compare the stored statuses with fixed strings. The instance
 * registers with the manager only in its constructor.
 */
package com.melmelio.gateware.resource.provisioning;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.Log;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.connection.IConnectionResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class L4HMQTTRemoteResource extends GWResource implements IConnectionResource {

    private static final String TAG = "AGWMQTTRemoteResource";

    public String accountType = "";

    public String L4H_CONNECTION_STATUS;

    public String L4H_PROVISION_STATUS;

    public String REFERENCE;

    public L4HMQTTRemoteResource(JSONObject jsonObject, IGWDevice device, GatewareManagerInterface manager) {
        super(jsonObject, device, manager);
        updateReferenceAndStatus(jsonObject);
        manager.setL4HMQTTRemoteResource(this);
    }

    /**
     * REFERENCE is reset to the raw href on every call before joining, so repeated updates do not
     * stack prefixes; for example, base "B", href "res" and link href "prov" give "B/res/prov".
     * Without a provision link, REFERENCE stays the bare relative href.
     */
    private void updateReferenceAndStatus(JSONObject jsonObject) {
        REFERENCE = jsonObject.optString("href");

        JSONArray links = jsonObject.optJSONArray("links");
        if (links != null) {
            for (int i = 0; i < links.length(); i++) {
                JSONObject link = links.optJSONObject(i);
                String rt = link.optString("rt");

                if (rt.equals("gw.r.l4hprovision")) {
                    String linkHref = link.optString("href");
                    REFERENCE = mGatewareManager.getBaseURL() + '/' + REFERENCE + '/' + linkHref;
                    L4H_PROVISION_STATUS = link.optString("status");
                    accountType = link.optString("account");
                }
                else if (rt.equals("gw.r.l4hconnection")) {
                    // Only the connection link's status is kept; its href is not used.
                    L4H_CONNECTION_STATUS = link.optString("status");
                }
            }
        }
    }

    public void l4hProvision(String token, String username, GWListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("account", username);
            json.put("staySignedIn", 1);
        } catch (JSONException e) {
            Log.e(TAG, "l4hProvision() " + e.getMessage());
            e.printStackTrace();
        }

        sendPutToUrl(REFERENCE, json.toString(), listener);
    }

    public boolean isL4HProvisioned() {
        return "provisioned".equals(L4H_PROVISION_STATUS);
    }

    public boolean isL4HConnected() {
        return "connected".equals(L4H_CONNECTION_STATUS);
    }

    /**
     * Sends unprovision=1 to the same REFERENCE used for provisioning.
     */
    public void l4hUnprovision(GWListener gwListener) {
        JSONObject json = new JSONObject();
        try {
            json.put("unprovision", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendPutToUrl(REFERENCE, json.toString(), gwListener);
    }

    @Override
    public void update(JSONObject root, JSONObject aReq) {
        super.update(root, aReq);
        updateReferenceAndStatus(root);
    }
}
