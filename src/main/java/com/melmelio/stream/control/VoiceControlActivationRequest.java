package com.melmelio.stream.control;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class VoiceControlActivationRequest extends JsonObjectRequest
{
	public VoiceControlActivationRequest(int method, String ipAddress, String path, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
	{
		// Same URL rule as SongQueueRequest: plain HTTP, port 34000, and a path that starts with a
		// slash.
		super(method, "http://" + ipAddress + ":34000" + path, jsonRequest, listener, errorListener);
	}
}
