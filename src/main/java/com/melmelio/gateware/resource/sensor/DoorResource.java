/*
 * Exposes a door sensor's state by reading the "openState" string from the current resource
 * message each time it is asked, with no cached copy.
 */
package com.melmelio.gateware.resource.sensor;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONObject;

public class DoorResource extends GWResource {
	
	private static final String TAG = "AGWDoorOpenResource";
	
	public DoorResource(JSONObject message, IGWDevice device,
			GatewareManagerInterface gwManager) {
		super(message, device, gwManager);

	}
	
	public String getOpenState() {
		return mMessage.optString("openState");
	}


}
