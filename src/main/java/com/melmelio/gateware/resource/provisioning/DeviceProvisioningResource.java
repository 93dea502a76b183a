/*
 * Drives step-by-step device provisioning through two gateway endpoints, one for BLE and one for
 * Wi-Fi. The constructor resolves both URLs from "links" and registers the object with the manager
 * as the device provider resource. Each call sends a single step: an action code plus a parameters
 * object built by the caller. The order of steps is up to the caller, because the class keeps no
 * step state.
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

public class DeviceProvisioningResource extends GWResource implements IConnectionResource {

	private static final String TAG = "DeviceProvisioningResource";

    /**
     * Each URL stays null when its link is missing.
     */
    public String ESP_WIFI_PROVISONING_HREF;
    public String BLE_PROVISONING_HREF;

	/**
	 * Maps each provisioning step to the string sent under "action". For example, WRITE_RESULT
	 * sends "write_result".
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

		ACTION_TYPE(String actionCode) {
			this.actionCode = actionCode;
		}

		public String getActionCode() {
			return actionCode;
		}
	};

	public DeviceProvisioningResource(JSONObject jsonObject,
			IGWDevice device, GatewareManagerInterface gatewareManager) {
		super(jsonObject, device, gatewareManager);

		String baseHref = jsonObject.optString("href");
		
		// Holds the href of the last matched link. It is used only to detect whether any link
		// matched.
		String deviceReference = null;

		JSONArray linkArray = jsonObject.optJSONArray("links");
		if (linkArray != null) {
	
			for (int linkIndex = 0; linkIndex < linkArray.length(); linkIndex++) {
				JSONObject linkJson = linkArray.optJSONObject(linkIndex);
				String resourceType = linkJson.optString("rt");

				if ("gw.r.l4hbleprovision".equals(resourceType)) {
					deviceReference = linkJson.optString("href");
                    BLE_PROVISONING_HREF = gatewareManager.getBaseURL() + "/"
							+ baseHref + "/" + deviceReference;
				} else if ("gw.r.l4hespprovision".equals(resourceType)) {
					deviceReference = linkJson.optString("href");
                    ESP_WIFI_PROVISONING_HREF = gatewareManager.getBaseURL() + "/"
							+ baseHref + "/" + deviceReference;
				}
			}
			// This is logged only when neither link matched. When just one matched, the other URL
			// stays null with no log, and nothing is logged when links itself is absent.
			if (deviceReference == null) {
				Log.e(TAG, "DeviceProvisioningResource() deviceReference not found : " );
			}
		}
		// Registration happens whatever the outcome of the link search.
		gatewareManager.setDeviceProviderResource(this);
	}
	

	public void bleProvision(ACTION_TYPE action, JSONObject parameter, GWListener listener) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("action", action.getActionCode());
			// The caller's object is nested as it is, so a null parameter leaves the parameters
			// key out of the body.
			jsonObject.put("parameters", parameter);

		} catch (JSONException e) {
			Log.e(TAG, "bleProvision() " + e.getMessage());
			e.printStackTrace();
		}
		sendPutToUrl(BLE_PROVISONING_HREF, jsonObject.toString(), listener);
	}

	/**
	 * Takes a free-form action string, so it is not limited to ACTION_TYPE codes; passing
	 * action.getActionCode() sends the same value that bleProvision would.
	 */
	public void espProvision(String action, JSONObject parameter, GWListener listener) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("action", action);
			jsonObject.put("parameters", parameter);

		} catch (JSONException e) {
			Log.e(TAG, "espProvision() " + e.getMessage());
			e.printStackTrace();
		}
		sendPutToUrl(ESP_WIFI_PROVISONING_HREF, jsonObject.toString(), listener);
	}
}
