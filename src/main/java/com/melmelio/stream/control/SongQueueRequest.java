package com.melmelio.stream.control;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class SongQueueRequest extends JsonObjectRequest
{
	public SongQueueRequest(int method, String ipAddress, String path, JSONObject jsonRequest,
		Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
	{
		// The path is appended as is, so it needs its own leading slash; requests always use plain
		// HTTP on port 34000.
		super(method, "http://" + ipAddress + ":34000" + path, jsonRequest, listener, errorListener);
	}
}
