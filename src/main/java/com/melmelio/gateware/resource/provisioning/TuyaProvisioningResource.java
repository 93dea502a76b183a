/*
 * Exposes the gateway's Tuya provisioning resource. The constructor reads the provisioning and
 * unprovisioning links into two absolute URLs and registers the instance with the manager.
 * tuyaProvision sends one provisioning step, an action code plus a parameters object, and
 * tuyaUnProvision sends a device ID to the unprovisioning URL. Both URLs are set only at
 * construction, since there is no update override.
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

public class TuyaProvisioningResource extends GWResource implements IConnectionResource {

    private static final String TAG = "TuyaProvisioningResource";

    public String TUYA_WIFI_PROVISONING_HREF;
    public String TUYA_WIFI_UNPROVISONING_HREF;

    public TuyaProvisioningResource(JSONObject jsonObject, IGWDevice device, GatewareManagerInterface manager) {
        super(jsonObject, device, manager);

        String href = jsonObject.optString("href");

        JSONArray links = jsonObject.optJSONArray("links");
        if (links != null) {
            // Holds the href of the last matched link. It stays null only when neither rt appears,
            // which triggers the error log below; when "links" itself is absent, nothing is logged
            // and both URLs stay null.
            String deviceReference = null;
            for (int i = 0; i < links.length(); i++) {
                JSONObject link = links.optJSONObject(i);
                String rt = link.optString("rt");
                if ("gw.r.tuyaprovision".equals(rt)) {
                    deviceReference = link.optString("href");
                    // For example, base "B", href "tuya" and link href "prov" give "B/tuya/prov".
                    TUYA_WIFI_PROVISONING_HREF = manager.getBaseURL()  + '/' + href + '/' + deviceReference;
                }
                else if ("gw.r.tuyaunprovision".equals(rt)) {
                    deviceReference = link.optString("href");
                    TUYA_WIFI_UNPROVISONING_HREF = manager.getBaseURL()  + '/' + href + '/' + deviceReference;
                }
            }
            if (deviceReference == null) {
                Log.e(TAG, "TuyaProvisioningResource() deviceReference not found : ");
            }
        }
        manager.setTuyaProviderResource(this);
    }

    /**
     * Lists the provisioning action codes. tuyaProvision takes a plain string, so a caller passes
     * getActionCode(); for example, WIFI_SET sends "wifi_set".
     */
    public enum ACTION_TYPE {
        START("start"),
        WAIT("wait"),
        WRITE("write"),
        WRITE_RESULT("write_result"),
        READ_RESULT("read_result"),
        WIFI_LIST("wifi_list"),
        WIFI_SET("wifi_set"),
        SLEEP("sleep"),
        SLEEP_RESULT("sleep_result"),
        DONE("done");

        private String actionCode;

        ACTION_TYPE(String action) {
            actionCode = action;
        }

        public String getActionCode() {
            return actionCode;
        }
    };

    public void tuyaProvision(String actionCode, JSONObject params, GWListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", actionCode);
            // params is nested under "parameters" as given.
            json.put("parameters", params);
        } catch (JSONException e) {
            Log.e(TAG, "tuyaProvision() " + e.getMessage());
            e.printStackTrace();
        }

        sendPutToUrl(TUYA_WIFI_PROVISONING_HREF, json.toString(), listener);
    }


    public void tuyaUnProvision(String deviceID, GWListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("deviceID", deviceID);
        } catch (JSONException e) {
            Log.e(TAG, "tuyaUnProvision() " + e.getMessage());

            e.printStackTrace();
        }
        sendPutToUrl(TUYA_WIFI_UNPROVISONING_HREF, json.toString(), listener);
    }
}
