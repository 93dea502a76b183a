/*
 * Wraps an audio resource: the setters put one field into a JSON body and hand it to the inherited
 * sendPut with the caller's listener, while the getters only read the cached mMessage and send no
 * request.
 */
package com.melmelio.gateware.resource.audio;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioResource extends GWResource implements IAudioResource {
	private static final String TAG = "AGWAudioResource";
	
	public AudioResource(JSONObject jsonNode, IGWDevice device, GatewareManagerInterface swNet) {
		super(jsonNode, device, swNet);
	}

	public void setMute(boolean muteState, GWListener listener){
		JSONObject json= new JSONObject();
		try {
			// The boolean is encoded as a number, so passing true sends {"mute":1} and passing
			// false sends {"mute":0}.
			json.put("mute", (muteState)? 1:0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendPut(json.toString(),listener);
	}
	
	public void setVolume(int volume, GWListener listener){
		JSONObject json= new JSONObject();
		try {
			json.put("volume", volume);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendPut(json.toString(), listener);
	}
	
	public AudioMuteState getMuteState(){
		AudioMuteState state= AudioMuteState.Unmuted;
		// Anything other than a true value under mute, including a missing key, reports Unmuted.
		if(mMessage.optBoolean("mute") == true){
			state = AudioMuteState.Muted;
		}
		return state;
	}
	
	public int getVolume(){
		// Returns 0 when volume is absent or not numeric.
		return mMessage.optInt("volume");
	}
}
