/*
 * Reads and writes a list of colour steps for an animated light. setColorAnimation first issues
 * two separate PUTs for the durations, each with its own listener that only logs errors. It then
 * PUTs the colour list, so the caller's listener reports only on that last request. Colours travel
 * as [r, g, b] arrays, and the list is capped at the count getMaxValues reads from the cached
 * message.
 */
package com.melmelio.gateware.resource.colour;

import android.graphics.Color;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.Log;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColorAnimationResource extends GWResource implements IColorAnimationResource {
	private static final String TAG = "AGWColorAnimationResour";
	/**
	 * Cap used when the message carries no maxRgbValues field.
	 */
	private static final int MAX_VALUES_DEFAULT = 8;
	
	public ColorAnimationResource(JSONObject jsonNode, IGWDevice device, GatewareManagerInterface swNet) {
		super(jsonNode, device, swNet);
	}
	
	public int[] getColorAnimation(){
		JSONArray rgbValues = mMessage.optJSONArray("rgbValues");
		if(rgbValues == null){
			// A missing or non-array rgbValues yields an empty array rather than null.
			return new int[0];
		}
		int[] colors = new int[rgbValues.length()];
		for(int i=0; i < rgbValues.length(); i++){
			JSONArray rgbValue = rgbValues.optJSONArray(i);
			// An entry that is not an array becomes 0, so each position still matches its place in
			// the source list.
			colors[i] = rgbValue == null ? 0 : createColorFromArray(rgbValue);
		}
		return colors;
	}
	
	public void setColorAnimation(int[] colors, int colorDuration, int transitionDuration, GWListener listener){
		setColorDuration(colorDuration);
		setTransitionDuration(transitionDuration);
		// colors must not be null, because its length is read directly.
		int count = colors.length;
		int maxColor = getMaxValues();
		// Extra colours are dropped without notice: 10 colours with the default cap of 8 sends
		// only the first 8.
		if(count > maxColor){
			count = maxColor;
		}
		JSONArray rgbValues = new JSONArray();
		for(int i=0; i < count; i++){
			JSONArray rgbValue = createColorToArray(colors[i]);
			rgbValues.put(rgbValue);
		}
		JSONObject json= new JSONObject();
		try {
			json.put("rgbValues", rgbValues);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendPut(json.toString(),listener);
	}
	
	/**
	 * Sends a colour id and both durations in one body, with no rgbValues list.
	 */
	public void setColorAnimationWifiLight(int colorId, int colorDuration, int transitionDuration, GWListener listener){
		JSONObject json= new JSONObject();
		try {
			json.put("id", colorId);
			json.put("colorDuration", colorDuration);
			json.put("transitionDuration", transitionDuration);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendPut(json.toString(),listener);
	}
	
	private void setColorDuration(int colorDuration){
		JSONObject json= new JSONObject();
		try {
			json.put("transitionDuration", colorDuration);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendPut(json.toString(),new GWListener() {
			@Override
			public void onSuccess(final JSONObject json) {
			}
			@Override
			public void onError(int errorcode, String errormessage) {
				Log.e(TAG, "setColorDuration error: " + errormessage);
			}
		});
	}
	
	private void setTransitionDuration(int transitionDuration){
		JSONObject json= new JSONObject();
		try {
			json.put("colorDuration", transitionDuration);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendPut(json.toString(),new GWListener() {
			@Override
			public void onSuccess(final JSONObject json) {
			}
			@Override
			public void onError(int errorcode, String errormessage) {
				Log.e(TAG, "setTransitionDuration error: " + errormessage);
			}
		});
	}
	
	public int getMaxValues(){
		int count 	= MAX_VALUES_DEFAULT;
		if(mMessage.has("maxRgbValues")){
			// If maxRgbValues is present but not numeric, optInt yields 0, and setColorAnimation
			// then sends an empty list.
			count = mMessage.optInt("maxRgbValues");
		} 
		return count; 
	}
	
	/**
	 * Alpha is discarded: 0xFF336699 becomes [51, 102, 153].
	 */
	private JSONArray createColorToArray(int color){
		JSONArray rgb = new JSONArray();
    	rgb.put(Color.red(color));
    	rgb.put(Color.green(color));
    	rgb.put(Color.blue(color));
    	return rgb;
	}
	
	private int createColorFromArray(JSONArray colorArray){
		int red=0,green=0,blue=0;
		int retVal =0;
		try {
			red = colorArray.getInt(0);
			green = colorArray.getInt(1);
			blue = colorArray.getInt(2);
			// Color.rgb forces full opacity. If any of the first three entries is missing or not
			// an int, the exception is caught and 0 is returned.
			retVal = Color.rgb(red, green, blue);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return retVal;
	}
}
