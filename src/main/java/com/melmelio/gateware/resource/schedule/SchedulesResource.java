/*
 * Wraps a schedules resource. The constructor and update cache the "maxSchedules" count and the
 * "schedules" array from the resource message. Reads look a schedule up by a position derived from
 * its type name, and writes build a one-entry "schedules" array that goes to sendPut with the
 * caller's listener. getSchedule and setSchedule use the same type-to-id table, so the id written
 * for a type is the index read back for it.
 */
package com.melmelio.gateware.resource.schedule;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.Log;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclass GWResource class for Schedules resource
 */

public class SchedulesResource extends GWResource {
	
	/**
	 * The constructor replaces this initial 5, and optInt gives 0 when "maxSchedules" is absent.
	 */
	int maxSchedule = 5;

	private static final String TAG = "AGWSchedulesResource";
	
	JSONArray scheduleArray;
	
	/**
	 * Fill all GWResource fields, then fills the JsonObject fields
	 *
	 * @param message
	 *            JSONObject message.
	 * @param device
	 *            IGWDevice device.
	 * @param gwManager GatewareManagerInterface gwManager.
	 */
	public SchedulesResource(JSONObject message, IGWDevice device, GatewareManagerInterface gwManager) {
		super(message, device, gwManager);
		maxSchedule = mMessage.optInt("maxSchedules");
		scheduleArray = mMessage.optJSONArray("schedules");
	}
	
	public JSONArray getSchedulesArray() {
		return scheduleArray;
	}
	
	@Override
	public void update(JSONObject oldmessage, JSONObject updatedmessage) {
		super.update(oldmessage, updatedmessage);

		// Both fields are re-read after the superclass update so they follow the current message,
		// not the one seen at construction.
		maxSchedule = mMessage.optInt("maxSchedules");
		scheduleArray = mMessage.optJSONArray("schedules");
	}

	public JSONObject getSchedule(String type) {
		int id = getScheduleIdFromType(type);
		// The id is a position, not a search key: with "switchpresence" (id 7) and an array of 7
		// entries, this logs and returns null.
		if (scheduleArray == null || scheduleArray.length() <= id) {
			Log.e(getClass().getName(), " Schedule not found for type :" + type);
			return null;
		}
		
		try {
			return scheduleArray.getJSONObject(id);
		} catch (JSONException e) {
			Log.e(getClass().getName(), " Error occured while accessing Schedule JSON array for type :" + type);
			e.printStackTrace();
		}
		
		return null;
	}
	
	private int getScheduleIdFromType(String type) {
		// Null and unknown names fall through to 0, the same slot as "timer", and no name maps to
		// 5.
		int id = 0; // timer 
		if ("timer".equals(type)) {
			id = 0;
		}
		else if ("nightlight".equals(type)) {
			id = 1;
		}
		else if ("dawn".equals(type)) {
			id = 2;
		}
		else if ("presence".equals(type)) {
			id = 3;
		}
		else if ("program".equals(type)) {
			id = 4;
		}
		else if ("switchtimer".equals(type)) {
			id = 6;
		}
		else if ("switchpresence".equals(type)) {
			id = 7;
		}
		return id;
	}

	public void setSchedule(String type, boolean mActivate, JSONObject params, GWListener listener) {
		JSONObject content = new JSONObject();
		try {
			JSONObject json = new JSONObject();
			
			int id = getScheduleIdFromType(type);
			json.put("id", id);
			json.put("type", type);
			json.put("enabled", mActivate);
			// The whole params object is nested under "d", and enabled goes out as a JSON boolean
			// rather than a number.
			json.put("d", params);
			
			JSONArray array = new JSONArray();
			array.put(json);
			
			content.put("schedules", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendPut(content.toString(), listener);
	}

	public void setPlugSchedule(int id, boolean mActivate, JSONObject params, GWListener listener) {
		JSONObject content = new JSONObject();
		try {
			JSONObject json = new JSONObject();
			
			// The id is sent as given, with no check against the cached array length or
			// maxSchedule.
			json.put("id", id);
			json.put("type", "switchonoff");
			json.put("enabled", mActivate);
			json.put("d", params);
			
			JSONArray array = new JSONArray();
			array.put(json);
			
			content.put("schedules", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendPut(content.toString(), listener);
	}
	
	public int getMaxSchedule() {
		return maxSchedule;
	}
}
