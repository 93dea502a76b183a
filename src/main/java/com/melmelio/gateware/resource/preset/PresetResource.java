/*
 * Saves and recalls numbered presets by PUTting an id and an action to this resource. storePreset
 * sends action "set" and restorePreset sends "restore". Both go through the inherited sendPut with
 * the caller's listener.
 */
package com.melmelio.gateware.resource.preset;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONException;
import org.json.JSONObject;

public class PresetResource extends GWResource implements IPresetResource {
	private static final String TAG = "AGWFavoritesResource";
	
	// region Constructor
	
	public PresetResource(JSONObject jsonObject, IGWDevice device, GatewareManagerInterface GWManager) {
		super(jsonObject, device, GWManager);
	}

	public void storePreset(int id, GWListener listener) {
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			json.put("action", "set");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendPut(json.toString(), listener);
	}

	public void restorePreset(int id, GWListener listener) {
		JSONObject json = new JSONObject();
		try {
			// The body differs from storePreset only in its action value; id 3, for example, sends
			// id 3 with action "restore".
			json.put("id", id);
			json.put("action", "restore");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendPut(json.toString(), listener);
	}
}
