/*
 * Sets and reads a dimming level, translating between the caller's percent scale and the device's
 * range with the inherited conversion helpers; setBrightness sends a PUT, and getBrightness reads
 * the cached message.
 */
package com.melmelio.gateware.resource.brightness;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONException;
import org.json.JSONObject;

public class BrightnessResource extends GWResource implements IBrightnessResource {
	private static final String TAG = "AGWBrightnessResource";
	
	public BrightnessResource(JSONObject jsonNode, IGWDevice device, GatewareManagerInterface swNet) {
		super(jsonNode, device, swNet);
	}
	
	public void setBrightness(int percentValue, GWListener listener){
		JSONObject json= new JSONObject();
		// The percent is converted before sending, so the body carries the device range value
		// rather than the percent.
		int rangeValue = convertPercentToRange(percentValue);
		try {
			json.put("dimmingSetting", rangeValue);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendPut(json.toString(), listener);
	}

	public int getBrightness(){
		// A missing or non-numeric dimmingSetting reads as 0 before conversion.
		int rangeBrightness = mMessage.optInt("dimmingSetting");
		return convertRangeToPercent(rangeBrightness);
	}
}
