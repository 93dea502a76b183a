/*
 * Drives and reports a device connection. getState maps the cached status text to a
 * ConnectionState. connect and disconnect each log the parent device's name, then PUT a value of 1
 * or 0 with the caller's listener.
 */
package com.melmelio.gateware.resource.connection;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.Log;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionResource extends GWResource implements IConnectionResource {
	private static final String TAG = "AGWConnectionResource";
	
	public ConnectionResource(JSONObject jsonNode, IGWDevice device, GatewareManagerInterface swNet) {
		super(jsonNode, device, swNet);
	}

	public ConnectionState getState() {
		ConnectionState cstate= ConnectionState.Unknown;
		// Matching is exact, so a missing status or any text not listed yields Unknown.
		String statusText=mMessage.optString("status");
		if("notconnected".contentEquals(statusText)){
			cstate= ConnectionState.NotConnected;
		}else if("connecting".contentEquals(statusText)){
			// Connection in progress
			cstate= ConnectionState.Connecting;
		}else if("connected".contentEquals(statusText)){
			// Connected
			cstate= ConnectionState.Connected;
		}else if("presslinkbutton".contentEquals(statusText)){
			// Link button needs to be pressed
			cstate= ConnectionState.PressLink;
		}
		return cstate;	    
	}
	
	
	public void connect(GWListener listener) {
		// getParentDevice must not return null here, because its name is read for the log line
		// before anything is sent.
		Log.d(TAG, "Connect on "+getParentDevice().getName());
		JSONObject json= new JSONObject();
		try {
			json.put("value", 1);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendPut(json.toString(),listener);
	}

	public void disconnect(GWListener listener) {
		Log.d(TAG, "Disconnect on "+getParentDevice().getName());
		JSONObject json= new JSONObject();
		try {
			// 0 is the off value, matching the 1 that connect sends.
			json.put("value", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendPut(json.toString(),listener);
	}
	
}
