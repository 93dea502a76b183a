/*
 * Maps the cached lightMode string to a ColorMode value without sending any request.
 */
package com.melmelio.gateware.resource.colour;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.ColorMode;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONObject;

public class ColorModeResource extends GWResource implements IColorModeResource {
	private static final String TAG = "AGWColorModeResource";
	
	private static final String COLOR_MODE_COLOR		 = "color";
	private static final String COLOR_MODE_WHITE		 = "white";
	
	public ColorModeResource(JSONObject jsonNode, IGWDevice device, GatewareManagerInterface swNet) {
		super(jsonNode, device, swNet);
	}
	
	public ColorMode getColorMode(){
		ColorMode mode = ColorMode.Unknown;
		// Only the exact strings color and white are recognised; a missing key or any other value,
		// including one in different letter case, stays Unknown.
		if(mMessage.has("lightMode")){
			String modeString = mMessage.optString("lightMode");
			if(COLOR_MODE_COLOR.contentEquals(modeString)){
				mode= ColorMode.Color;
			} else if (COLOR_MODE_WHITE.contentEquals(modeString)){
				mode= ColorMode.White;
			}
		}		
		return mode;
	}
}
