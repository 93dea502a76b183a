package com.melmelio.gateware.resource;

import org.json.JSONObject;

/**
 * Internal interface used to transmit the result of actions sent to the devices.
 */
public interface GWListener {
	
	/**
	 * Internal function used to confirm the success of an action sent to the target device.
	 * @param json response message
	 */
	public abstract void onSuccess(JSONObject json);
	/**
	 * Internal function used to indicate that an error occurred on an action sent to the target device.
	 * @param errorcode error code
	 * @param errormessage error message
	 */
	public abstract void onError(int errorcode, String errormessage);
	
	
}
