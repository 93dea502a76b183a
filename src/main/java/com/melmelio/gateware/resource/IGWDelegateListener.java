package com.melmelio.gateware.resource;

import org.json.JSONObject;

/**
 * Internal delegate used to return results back to the IGWResource that created this listener
 */
public interface IGWDelegateListener{
    
    /**
     * internal method used to return successful results to the requesting resource.
     * @param reference resource reference submitted when requesting the operation
     * @param message message received as a response to the request
     */
	public void onSuccess(String reference, JSONObject message);
	/**
     * internal method used to return unsuccessful results to the requesting resource.
     * @param errorcode error code with reason for failure.
     * @param errormessage human readable error message accompanying the error code.
     */
    public void onError(final int errorcode, final String errormessage);
	
	
}
