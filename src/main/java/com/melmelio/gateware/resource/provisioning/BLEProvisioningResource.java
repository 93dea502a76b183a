/*
 * Sends BLE provisioning steps to a gateway resource. The constructor derives the target URL from
 * the resource message and registers the object with the gateway manager. Each bleProvision
 * overload wraps an action and its parameters into a JSON body and passes it to sendPutToUrl.
 * REFERENCE is fixed at construction and read by every send.
 */
package com.melmelio.gateware.resource.provisioning;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.Log;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.connection.IConnectionResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BLEProvisioningResource extends GWResource implements IConnectionResource {
	/**
	 * Each constant carries the lowercase code that goes into the "action" field, e.g. WIFI_SET
	 * sends "wifi_set".
	 */
	public enum ACTION_TYPE {
		START("start"),
		WAIT("wait"), 
		WRITE("write"), 
		WRITE_RESULT("write_result"), 
		READ_RESULT("read_result"), 
		WIFI_LIST("wifi_list"), 
		WIFI_SET("wifi_set"), 
		DONE("done"); 
		
        private String actionCode;

        private ACTION_TYPE(String actionCode) {
            this.actionCode = actionCode;
        }
    }
	
	
	private static final String TAG            						= "AGWProvisioningResource";

	public  String              REFERENCE;
	
	public BLEProvisioningResource(JSONObject message, IGWDevice parentDevice, GatewareManagerInterface gatewareManager) {
		super(message, parentDevice, gatewareManager);

		REFERENCE  = message.optString("href");
		String deviceReference = null;
		
		JSONArray message_links = message.optJSONArray("links");
		if (message_links != null) {
			for (int i = 0; i < message_links.length(); i++) {
	            JSONObject message_link = message_links.optJSONObject(i);
	            String rt = message_link.optString("rt");

               // Only the first link whose rt matches is used; for base B, href a and link href b,
               // REFERENCE becomes B/a/b.
               if ("gw.r.l4hbleprovision".equals(rt)) {
                   deviceReference = message_link.optString("href");
                   REFERENCE = gatewareManager.getBaseURL() + "/" + REFERENCE + "/" + deviceReference;
                   break;
               }
			}
			// With no match REFERENCE stays the bare href and an error is logged; with no links
			// array at all nothing is logged.
			if (deviceReference == null) {
				Log.e(TAG, "BLEProvisioningResource() gw.r.l4hbleprovision not found : ");
			}
		}

		gatewareManager.setDeviceProviderResource(this);
		Log.d(TAG, "BLEProvisioningResource() REFERENCE = " + REFERENCE);
		
	}

	/**
	 *  provisioning BLE
	 *
	 */
	
	public void bleProvision(ACTION_TYPE action, HashMap<String, String> parameters, GWListener provisioningListener) {
		Log.d(TAG, "bleProvision() REFERENCE = " + REFERENCE);
		
		
		// json action data in the body of PUT message 
		JSONObject data = new JSONObject();
		try {
			// A null action is put as null, which org.json treats as removing the key, so the body
			// then has no action field.
			data.put("action", action == null ? null : action.actionCode);

			JSONObject parametersJSON = new JSONObject(parameters);
			data.put("parameters", parametersJSON);			
		} catch (JSONException e) {
			Log.e(TAG, "bleProvision() "+e.getMessage());
			e.printStackTrace();
		}

		// The request is sent even if building the JSON threw; the body then holds only the keys
		// put before the failure.
		sendPutToUrl(REFERENCE, data.toString(), provisioningListener);	
	}
	
	public void bleProvision(ACTION_TYPE action, JSONObject parameters, GWListener provisioningListener) {
		bleProvision(action.actionCode, parameters, provisioningListener);
	}
		
	/**
	 * Takes any action string, so codes outside ACTION_TYPE can be sent, and puts the caller's
	 * JSON parameters under "parameters".
	 */
	public void bleProvision(String action, JSONObject parameters, GWListener provisioningListener) {
		Log.d(TAG, "bleProvision() REFERENCE = " + REFERENCE);
		
		// json action data in the body of PUT message 
		JSONObject data = new JSONObject();
		try {
			data.put("action", action);
			data.put("parameters", parameters);			
		} catch (JSONException e) {
			Log.e(TAG, "bleProvision() "+e.getMessage());
			e.printStackTrace();
		}
		
		sendPutToUrl(REFERENCE, data.toString(), provisioningListener);	
	}
	
	
}
