package com.melmelio.gateware.resource.schedule;

import android.util.SparseBooleanArray;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.Log;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclass GWResource class for Schedules2 resource
 */

public class Schedules2Resource extends GWResource {
	
	/**
	 * Replaced by the constructor and by update; optInt yields 0 when "maxSchedules" is absent, so
	 * this 32 does not survive such a message.
	 */
	int maxSchedule = 32;

	private static final String TAG = "AGWSchedules2Resource";
	
	JSONArray typeArray;
	JSONArray scheduleArray;
	JSONArray targetsArray;
	
	/**
	 * Fill all GWResource fields, then fills the JsonObject fields
	 *
	 * @param message
	 *            JSONObject message.
	 * @param device
	 *            IGWDevice device.
	 * @param gwManager GatewareManagerInterface gwManager.
	 */
	public Schedules2Resource(JSONObject message, IGWDevice device, GatewareManagerInterface gwManager) {
		super(message, device, gwManager);
		maxSchedule = mMessage.optInt("maxSchedules");
		typeArray = mMessage.optJSONArray("types");
		scheduleArray = mMessage.optJSONArray("schedules");
		targetsArray = mMessage.optJSONArray("targets");
	}
	
	public JSONArray getSchedulesArray() {
		return scheduleArray;
	}
	
	public JSONArray getScheduleTargetsArray() {
		return targetsArray;
	}
	
	@Override
	public void update(JSONObject oldmessage, JSONObject updatedmessage) {
		super.update(oldmessage, updatedmessage);

		maxSchedule = mMessage.optInt("maxSchedules");
		typeArray = mMessage.optJSONArray("types");
		scheduleArray = mMessage.optJSONArray("schedules");
		targetsArray = mMessage.optJSONArray("targets");
	}

	/**
	 * Only three slots are read: "switchtimer" is 0, "switchpresence" is 1, and any other type is
	 * 2. Returns null when the array is absent, too short, or the slot is not an object.
	 */
	public JSONObject getSchedule(String type) {
		int id = 0; // timer 
		if (type.equals("switchtimer")) {
			id = 0;
		}
		else if (type.equals("switchpresence")) {
			id = 1;
		}
		else {
			id = 2;
		}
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
	
	/**
	 * Returns the position of type in "types", or -1 when it is not listed.
	 */
	public int getTypeIndex(String type) {
		int index = -1;
		try {
			for (int i = 0; i < typeArray.length(); i++) {
				if (typeArray.getString(i).equals(type)) {
					index = i;
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return index;
	}


	public void setSchedule(String type, boolean mActivate, JSONObject params, GWListener listener) {
		JSONObject content = new JSONObject();
		try {
			JSONObject json = new JSONObject();
			
			// timer 
			int id = 0;
			// Every type other than "switchpresence" writes slot 0.
			if (type.equals("switchpresence")) {
				id = 1;
			}
			json.put("id", id);
			// "t" is the 1-based position in "types"; an unlisted type sends 0.
			json.put("t", getTypeIndex(type) + 1);
			json.put("e", (mActivate ? 1 : 0));
			json.put("d", params.optLong("d"));
			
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
			
			// -1 appends after the last existing schedule, e.g. 5 entries give id 5.
			if (id == -1) { // create
				id = getSchedulesArray().length();
			}
			// Only logged; the request is still sent with this id.
			if (id >= maxSchedule) {
				Log.e("AGWSchedules2Resource", "setPlugSchedule() index out of range = " + id);
			}
			json.put("id", id);
			json.put("t", getTypeIndex("switchonoff")+1);
			json.put("e", (mActivate ? 1 : 0));
			json.put("d", params.optLong("d"));
			
			JSONArray array = new JSONArray();
			array.put(json);
			
			content.put("schedules", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendPut(content.toString(), listener);
	}
	
	/**
	 * Slots 0 and 1 are reserved, so selected key k refers to slot k+2. Survivors shift down to
	 * close the gaps, and only moved entries are sent. For example, slots 2 to 5 with key 1
	 * selected delete slot 3, renumber slots 4 and 5 to 3 and 4, and add one empty entry at id 5.
	 */
	public void deleteSchedule(SparseBooleanArray selected, GWListener listener) {
		JSONObject content = new JSONObject();
		try {
			// create json array with reordered ids to have all holes at the end
			JSONArray array = new JSONArray();
			JSONArray schedules = getSchedulesArray();
			int newIndex = 2; // first id (0 & 1) are not used
			int ndelete = 0;
			for (int i = 2; i < schedules.length(); i++) {
				// check if to be deleted
				int index = selected.indexOfKey(i-2);
				if (index >= 0 && selected.valueAt(index)) {
					ndelete++;
					continue;
				}
				// no => to be put in json array
				if (newIndex != i) {
					// need to get id change
					JSONObject item = schedules.getJSONObject(i);
					item.put("id", newIndex);
					array.put(item);
				}
				newIndex++;
			}
			// complete the array with enough empty schedules to match the number of delete
			for (int i = 0; i < ndelete; i++) {
				JSONObject item = new JSONObject();
				// Empty padding fills the slots vacated at the end of the array.
				item.put("id", newIndex+i);
				item.put("t", 0);
				item.put("e", 0);
				item.put("d", 0);
				array.put(item);
			}
			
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
