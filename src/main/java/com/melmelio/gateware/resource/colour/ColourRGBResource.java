/*
 * Sets a single RGB colour by sending it as a three-element [r, g, b] array, and reads the same
 * field back from the cached message.
 */
package com.melmelio.gateware.resource.colour;

import android.graphics.Color;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColourRGBResource extends GWResource implements IColourRGBResource {
	private static final String TAG = "AGWColourRGBResource";

	public ColourRGBResource(JSONObject jsonNode, IGWDevice device, GatewareManagerInterface swNet) {
		super(jsonNode, device, swNet);
	}

	public void setColor(int color, GWListener listener){
		JSONArray rgb = new JSONArray();
    	// Only the red, green and blue channels are sent; alpha is dropped.
    	rgb.put(Color.red(color));
    	rgb.put(Color.green(color));
    	rgb.put(Color.blue(color));
		JSONObject json= new JSONObject();
		try {
			json.put("rgbValue", rgb);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendPut(json.toString(),listener);
	}
	
	public int getColor(){
		int retVal = Color.BLUE;
		JSONArray rgbValue = null;
		String rgbString = mMessage.optString("rgbValue");
		try {
			// The field is read as text and parsed again, so a missing or unparseable value
			// throws, the exception is caught, and Color.BLUE is returned.
			rgbValue = new JSONArray(rgbString);
			// Arrays that are not exactly three long also fall back to Color.BLUE.
			if(rgbValue.length() == 3){
				retVal = Color.rgb(rgbValue.getInt(0), rgbValue.getInt(1), rgbValue.getInt(2));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return retVal;
	}

}
