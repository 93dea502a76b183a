/*
 * Reports a battery level by reading "charge" from the current message as an int. optInt yields 0
 * when the key is missing or not numeric, so 0 can also mean no data.
 */
package com.melmelio.gateware.resource.sensor;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;
import com.melmelio.gateware.resource.rswitch.ISwitchBinaryResource;

import org.json.JSONObject;

public class EnergyBatteryResource extends GWResource implements ISwitchBinaryResource {
	
	private static final String TAG = "AGWEnergyBatteryResource";
	
	public EnergyBatteryResource(JSONObject message, IGWDevice device,
			GatewareManagerInterface gwManager) {
		super(message, device, gwManager);

	}
	
	public int getBatteryLevel() {
		 
		return mMessage.optInt("charge"); 
	}
	
}
