/*
 * Wraps the gateway's L4H cloud resource. The constructor and every update read the resource's
 * "links" array into absolute URLs for cloud connection, rules, GDPR, unprovisioning, history,
 * history log and datastore, and also record the connection status and account. Each request
 * method builds a small JSON body and PUTs it through the inherited sendPutToUrl to one of those
 * URLs, handing over the caller's listener. A URL stays null until a link with its rt has been
 * parsed, so a request needs the matching link in the constructor JSON or a later update.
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

public class L4HCloudRemoteResource extends GWResource implements IConnectionResource {

    private static final String TAG = "AGWCloudRemoteResource";

    /**
     * Set from the connection link's "account". It stays empty if no connection link is ever
     * parsed.
     */
    public String accountType = "";

    /**
     * Holds the status string exactly as the gateway sends it. It is null until a connection link
     * arrives, and isL4HCloudConnected compares it with "connected".
     */
    public String L4H_CLOUD_CONNECTION_STATUS;

    public String CLOUD_HREF;

    public String HISTORY_HREF;

    public String HISTORY_LOG_HREF;

    public String RULES_HREF;

    public String UNPROVISION_HREF;

    public String DATASTORE_HREF;

    public String GDPR_HREF;

    public L4HCloudRemoteResource(JSONObject jsonObject, IGWDevice device, GatewareManagerInterface manager) {
        super(jsonObject, device, manager);
        updateReferenceAndStatus(jsonObject);
    }

    /**
     * Each link whose rt is known overwrites its field with the base URL, the resource href and
     * the link href joined by '/'; for example, base "B", href "res" and link href "rules" give
     * "B/res/rules". Fields whose link is absent from this JSON keep their earlier values, and
     * unknown rt values are ignored. The instance registers itself with the manager at the end of
     * every call, not only at construction.
     */
    private void updateReferenceAndStatus(JSONObject jsonObject) {
        String href = jsonObject.optString("href");

        JSONArray links = jsonObject.optJSONArray("links");
        if (links != null) {
            for (int i = 0; i < links.length(); i++) {
                JSONObject link = links.optJSONObject(i);

                // optString returns "" for a missing key, so the equals checks below do not throw
                // when rt is absent.
                String rt = link.optString("rt");
                if (rt.equals("gw.r.l4hcloudconnection")) {
                    String linkHref = link.optString("href");
                    CLOUD_HREF = mGatewareManager.getBaseURL()  + '/' + href + '/' + linkHref;
                    // Status and account are refreshed only when the connection link is present in
                    // the JSON.
                    L4H_CLOUD_CONNECTION_STATUS = link.optString("status");
                    accountType = link.optString("account");
                }
                else if (rt.equals("gw.r.l4hrules")) {
                    String linkHref = link.optString("href");
                    RULES_HREF = mGatewareManager.getBaseURL()  + '/' + href + '/' + linkHref;
                }
                else if (rt.equals("gw.r.l4hgdpr")) {
                    String linkHref = link.optString("href");
                    GDPR_HREF = mGatewareManager.getBaseURL()  + '/' + href + '/' + linkHref;
                }

                else if (rt.equals("gw.r.l4hunprovision")) {
                    String linkHref = link.optString("href");
                    UNPROVISION_HREF = mGatewareManager.getBaseURL()  + '/' + href + '/' + linkHref;
                }
                else if (rt.equals("gw.r.l4hhistory")) {
                    String linkHref = link.optString("href");
                    HISTORY_HREF = mGatewareManager.getBaseURL()  + '/' + href + '/' + linkHref;
                }

                else if (rt.equals("gw.r.l4hhistorylog")) {
                    String linkHref = link.optString("href");
                    HISTORY_LOG_HREF = mGatewareManager.getBaseURL()  + '/' + href + '/' + linkHref;
                }
                else if (rt.equals("gw.r.l4hdatastore")) {
                    String linkHref = link.optString("href");
                    DATASTORE_HREF = mGatewareManager.getBaseURL()  + '/' + href + '/' + linkHref;
                }

            }
        }
        mGatewareManager.setL4HCloudRemoteResource(this);
    }

    public boolean isL4HCloudConnected() {
        // The literal comes first, so a null status before any connection link gives false.
        return "connected".equals(L4H_CLOUD_CONNECTION_STATUS);
    }

    public void setL4HCloudDisconnected() {
        // Changes only the local status; the next update carrying a connection link replaces it
        // with the gateway's value.
        L4H_CLOUD_CONNECTION_STATUS = "disconnected";
    }

    /**
     * Sends token, account and staySignedIn=1 to the cloud connection URL. On a JSONException the
     * error is logged and the body built so far is still sent.
     */
    public void l4hCloudConnect(String token, String username, GWListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("account", username);
            json.put("staySignedIn", 1);
        } catch (JSONException e) {
            Log.e(TAG, "l4hCloudConnect() " + e.getMessage());
            e.printStackTrace();
        }

        sendPutToUrl(CLOUD_HREF, json.toString(), listener);
    }

    /**
     * Disconnect and unprovision are both set to 1 in a single PUT to the same URL used for
     * connecting.
     */
    public void l4hCloudDisconnect(GWListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("disconnect", 1);
            json.put("unprovision", 1);
        } catch (JSONException e) {
            Log.e(TAG, "l4hCloudDisconnect() " + e.getMessage());
            e.printStackTrace();
        }

        sendPutToUrl(CLOUD_HREF, json.toString(), listener);
    }


    /**
     * Lists rules filtered by type. The extra true flag is passed on to sendPutToUrl, as in
     * loadHistory, whereas the GDPR, history-log and datastore requests pass false.
     */
    public void loadRules(String type, GWListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("filter", type);
            json.put("action", "list");
        } catch (JSONException e) {
            Log.e(TAG, "loadRules() " + e.getMessage());
            e.printStackTrace();
        }

        sendPutToUrl(RULES_HREF, json.toString(), listener, true);
    }

    public void loadGDPR(boolean sendEmail, GWListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("sendEmail", sendEmail);
            json.put("action", "getcopy");
        } catch (JSONException e) {
            Log.e(TAG, "loadGDPR() " + e.getMessage());
            e.printStackTrace();
        }

        sendPutToUrl(GDPR_HREF, json.toString(), listener, false);
    }

    /**
     * The flag picks the action: true sends "enable" and false sends "disable", together with
     * ruleId.
     */
    public void setEnableRule(String ruleId, boolean enable, GWListener listener) {
        JSONObject json = new JSONObject();
        try {
            String action = enable ? "enable" : "disable";
            json.put("ruleId", ruleId);
            json.put("action", action);
        } catch (JSONException e) {
            Log.e(TAG, "setEnableRule() " + e.getMessage());
            e.printStackTrace();
        }
        sendPutToUrl(RULES_HREF, json.toString(), listener);
    }

    /**
     * The delay and the cancelable flag are written both at the top level and inside a nested
     * "params" object, with the action "setglobalparams".
     */
    public void setRuleInfo(String ruleId, int execDelayMn, boolean isExecDelayCancelable, GWListener listener) {
        JSONObject json = new JSONObject();
        try {
            JSONObject params = new JSONObject();
            params.put("execDelayMn", execDelayMn);
            params.put("isExecDelayCancelable", isExecDelayCancelable);

            json.put("execDelayMn", execDelayMn );
            json.put("isExecDelayCancelable", isExecDelayCancelable);
            json.put("params", params);

            json.put("ruleId", ruleId);

            json.put("action", "setglobalparams");
        } catch (JSONException e) {
            Log.e(TAG, "setEnableRule() " + e.getMessage());
            e.printStackTrace();
        }
        sendPutToUrl(RULES_HREF, json.toString(), listener);
    }

    /**
     * The body carries only ruleId, with no action field, unlike the other requests to the rules
     * URL.
     */
    public void deleteRule(String ruleId, GWListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("ruleId", ruleId);
        } catch (JSONException e) {
            Log.e(TAG, "deleteRule() " + e.getMessage());
            e.printStackTrace();
        }
        sendPutToUrl(RULES_HREF, json.toString(), listener);
    }

    @Override
    public void update(JSONObject root, JSONObject aReq) {
        // The parent update runs first, then the links are re-parsed so the URLs and status follow
        // the new root.
        super.update(root, aReq);
        updateReferenceAndStatus(root);
    }

    public void unprovisionDevice(String deviceID, GWListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("deviceID", deviceID);
        } catch (JSONException e) {
            Log.e(TAG, "unprovisionDevice() " + e.getMessage());
            e.printStackTrace();
        }

        sendPutToUrl(UNPROVISION_HREF, json.toString(), listener);
    }

    public void loadHistory(String deviceId, String type, GWListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("deviceID", deviceId);
            json.put("action", type);
        } catch (JSONException e) {
            Log.e(TAG, "loadHistory() " + e.getMessage());
            e.printStackTrace();
        }

        sendPutToUrl(HISTORY_HREF, json.toString(), listener, true);
    }

    /**
     * Asks the history-log URL for records between the from and to strings, passed as given,
     * capped at count via "max".
     */
    public void loadThermoHistory(String deviceId, String type, String fromDate, String toDate, int count, GWListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("deviceID", deviceId);
            json.put("action", type);
            json.put("from", fromDate);
            json.put("to", toDate);
            json.put("max", count);
        } catch (JSONException e) {
            Log.e(TAG, "loadThermoHistory() " + e.getMessage());
            e.printStackTrace();
        }

        sendPutToUrl(HISTORY_LOG_HREF, json.toString(), listener, false);
    }

    public void loadConsumptionHistory(String deviceId, String interval, GWListener listener) {
        // Relative path of the device's energy consumption resource, forwarded through the datastore
        String url = "/v1/devices/" + deviceId + "/energyconsumption" ;
        JSONObject json = new JSONObject();
        try {
            json.put("action", interval);
            json.put("href", url);
        } catch (JSONException e) {
            Log.e(TAG, "loadConsumptionHistory() " + e.getMessage());
            e.printStackTrace();
        }
        // The datastore URL receives the interval as the action plus the relative path; for
        // example, deviceId "d1" puts "/v1/devices/d1/energyconsumption" in the body.
        sendPutToUrl(DATASTORE_HREF, json.toString(), listener, false);
    }
}
