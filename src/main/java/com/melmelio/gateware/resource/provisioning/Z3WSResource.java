/*
 * Reads the scanner and unprovisioning links of the gateway's Z3WS resource into absolute URLs at
 * construction and registers the instance with the manager. scan PUTs {"action":"scan"} to the
 * scanner URL, and unprovisionDevice PUTs a device ID to the unprovisioning URL. There is no
 * update override, so a URL whose link is missing at construction stays null.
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

public class Z3WSResource extends GWResource implements IConnectionResource {

    private static final String TAG = "AGWZ3WSResource";

    public String SCANNER_HREF;

    public String UNPROVISION_HREF;

    public Z3WSResource(JSONObject jsonObject, IGWDevice device, GatewareManagerInterface manager) {
        super(jsonObject, device, manager);
        updateReferenceAndStatus(jsonObject);
    }

    /**
     * Each matched link sets its field to the base URL, resource href and link href joined by '/';
     * for example, base "B", href "z3" and link "scan" give "B/z3/scan". Unknown rt values are
     * ignored.
     */
    private void updateReferenceAndStatus(JSONObject jsonObject) {
        String href = jsonObject.optString("href");

        JSONArray links = jsonObject.optJSONArray("links");
        if (links != null) {
            for (int i = 0; i < links.length(); i++) {
                JSONObject link = links.optJSONObject(i);

                String rt = link.optString("rt");
                if (rt.equals("gw.r.scanner")) {
                    String linkHref = link.optString("href");
                    SCANNER_HREF = mGatewareManager.getBaseURL()  + '/' + href + '/' + linkHref;
                }
                else if (rt.equals("gw.r.z3unprovision")) {
                    String linkHref = link.optString("href");
                    UNPROVISION_HREF = mGatewareManager.getBaseURL()  + '/' + href + '/' + linkHref;
                }
            }
        }
        mGatewareManager.setZ3WSResource(this);
    }

    public void scan(GWListener listener) {
        JSONObject subJSON;
        JSONObject json = new JSONObject();
        try {
            subJSON = new JSONObject();
            json.put("action", "scan");
        } catch (JSONException e) {
            Log.e(TAG, "scan() " + e.getMessage());
            e.printStackTrace();
        }

        sendPutToUrl(SCANNER_HREF, json.toString(), listener);
    }

    /**
     * The body holds only deviceID and goes to the unprovisioning URL parsed at construction.
     */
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
}
