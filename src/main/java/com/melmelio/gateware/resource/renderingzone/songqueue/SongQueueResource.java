package com.melmelio.gateware.resource.renderingzone.songqueue;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.Log;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *         Song queue resource belonging to a parent GWDevice
 */
public class SongQueueResource extends GWResource implements ISongQueueResource {
	/**
	 * Body key for move requests; it is distinct from "position", which selects the current song.
	 */
	static final String SONGS_QUEUE_POSITIONS = "songs_positions";

	static final String SONG_QUEUE_TOTAL = "total";
	static final String SONG_QUEUE_MAX_SONGS = "maxSongs";
	static final String SONG_QUEUE_POSITION = "position";
	static final String SONG_QUEUE_SONGS = "songs";
	static final String SONG_QUEUE_ACTIVE = "active";
	static final String SONG_QUEUE_VERSION = "version";

	static final String SONG_QUEUE_ADD = "add";
	static final String SONG_QUEUE_REMOVE = "remove";
	static final String SONG_QUEUE_LIST = "list";

	private static final String TAG = "AGWSongQueueResource";

	public SongQueueResource(final JSONObject msg, final IGWDevice parentDev, final GatewareManagerInterface gatewareManager) {
		super(msg, parentDev, gatewareManager);
	}

	/**
	 * Sets song at specific position within the Song Queue.
	 */
	public void setPositionInQueue(int positionIndex, final GWListener resultListener) {
		final JSONObject request = new JSONObject();
		try {
			request.put(SONG_QUEUE_POSITION, positionIndex);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		sendPut(request.toString(), resultListener);
	}

	/**
	 * Add a set of tracks into the Song Queue at specific position
	 */
	public void addTracksInQueue(int positionIndex, final JSONArray songs, final GWListener resultListener) {
		// The body nests as {"add": {"position": n, "songs": [...]}}, and the songs array is sent
		// as given.
		final JSONObject arrayRequest = new JSONObject();
		final JSONObject addRequest = new JSONObject();
		try {
			addRequest.put(SONG_QUEUE_POSITION, positionIndex);
			addRequest.put(SONG_QUEUE_SONGS, songs);
			arrayRequest.put(SONG_QUEUE_ADD, addRequest);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		sendPut(arrayRequest.toString(), resultListener);
	}

	/**
	 * Remove a set of tracks from the Song Queue
	 */
	public void removeTracksFromQueue(int[] songs, final GWListener resultListener) {
		// A null array still sends the request, with an empty remove list.
		final JSONArray arrayRequest = new JSONArray();
		if (songs != null) {
			for (int i = 0; i < songs.length; i++) {
				arrayRequest.put(songs[i]);
			}
		}

		final JSONObject request = new JSONObject();
		try {
			request.put(SONG_QUEUE_REMOVE, arrayRequest);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		sendPut(request.toString(), resultListener);
	}

	/**
	 * Move a set of tracks to another position in the Song Queue
	 */
	public void moveTracksInQueue(int[] songs, final GWListener resultListener) {
		// Goes to ?action=move with the given values as songs_positions, in the order passed.
		final String url = getUrl() + "?action=move";
		final JSONArray arrayRequest = new JSONArray();
		if (songs != null) {
			for (int i = 0; i < songs.length; i++) {
				arrayRequest.put(songs[i]);
			}
		}

		final JSONObject request = new JSONObject();
		try {
			request.put(SONGS_QUEUE_POSITIONS, arrayRequest);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		sendPutToUrl(url, request.toString(), resultListener);
	}

	/**
	 * Request the current songQueue list.
	 */
	public void requestSongQueue(final GWListener resultListener) {
		// Body is {"list": []}, sent to the ?action=list URL.
		final String url = getUrl() + "?action=list";
		Log.e(TAG, "requestSongQueue parentName:" + getParentDevice().getName() + "; url:" + url);

		final JSONObject request = new JSONObject();
		try {
			JSONArray songs = new JSONArray();
			request.put(SONG_QUEUE_LIST, songs);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		sendPutToUrl(url, request.toString(), resultListener, true);
	}

	/**
	 * Get the current position of the Song Queue
	 */
	public int getPositionInQueue() {
		// These getters read the top-level message and return 0 when the key is absent.
		return mMessage.optInt(SONG_QUEUE_POSITION);
	}

	/**
	 * Get the number of song in the Song Queue.
	 */
	public int getCount() {
		return mMessage.optInt(SONG_QUEUE_TOTAL);
	}

	/**
	 * Get max nb of songs allowed in the Song Queue.
	 */
	public int getMaxSongs() {
		return mMessage.optInt(SONG_QUEUE_MAX_SONGS);
	}

	/**
	 * Get the version of the Song Queue list.
	 */
	public int getVersion() {
		return mMessage.optInt(SONG_QUEUE_VERSION);
	}

	/**
	 * Get the State of the Song Queue list.
	 */
	public boolean isSonqQueueActive() {
		// Only the integer 1 counts as active; absent or other values read as inactive.
		return ((mMessage.optInt(SONG_QUEUE_ACTIVE) == 1) ? true : false);
	}
}
