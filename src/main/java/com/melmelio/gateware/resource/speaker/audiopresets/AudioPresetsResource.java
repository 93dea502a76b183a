/*
 * Controls speaker presets. storePreset and playPreset each send a one-key JSON body through
 * sendPut, {"set": index} or {"play": index}, with the caller's listener. getAudioPresets reads
 * the "presets" array from the current message.
 */
package com.melmelio.gateware.resource.speaker.audiopresets;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclass GWResource class for AudioPresets Resource
 */

public class AudioPresetsResource extends GWResource implements IAudioPresetsResource {

	private static final String TAG = "AGWAudioPresetsResource";
	static final String GET_PRESSET = "presets";
	static final String SET_PRESSET = "set";
	static final String PLAY_PRESSET = "play";

	/**
	 * Fill all GWResource fields, then fills the JsonObject fields
	 * 
	 * @param message
	 *            JSONObject message.
	 * @param device
	 *            IGWDevice device.
	 * @param gwManager GatewareManagerInterface gwManager.
	 */
	public AudioPresetsResource(JSONObject message, IGWDevice device,
			GatewareManagerInterface gwManager) {
		super(message, device, gwManager);
	}

	/**
	 * The index is sent unchecked, so index 2 produces the body {"set":2}; playPreset below
	 * differs only in the key.
	 */
	public void storePreset(int index, GWListener listener) {
		JSONObject content = new JSONObject();
		try {
			content.put(SET_PRESSET, index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendPut(content.toString(), listener);
	}

	public void playPreset(int index, GWListener listener) {
		JSONObject content = new JSONObject();
		try {
			content.put(PLAY_PRESSET, index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendPut(content.toString(), listener);
	}
	
	/**
	 * Returns null when the message has no "presets" array, so callers need a null check before
	 * iterating.
	 */
	public JSONArray getAudioPresets() {
		return mMessage.optJSONArray(GET_PRESSET);
	}
}
