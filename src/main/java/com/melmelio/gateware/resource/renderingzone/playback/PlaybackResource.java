/*
 * Wraps one playback resource of a gateway device. Commands are built as small JSON objects and
 * sent with sendPut, while getters read the JSON message held in mMessage by GWResource. Most
 * commands share the single key "state", so play, pause, stop, next, prev, the skips and playURI
 * differ only in the value written there. Seek is the exception and posts a position to the
 * resource URL with "?action=playback" appended. Track details come from a nested "track" object
 * and error details from a nested "error" object, each getter falling back to an empty string or 0
 * when the object or field is absent.
 */
package com.melmelio.gateware.resource.renderingzone.playback;

import android.net.Uri;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaybackResource extends GWResource implements IPlaybackResource {
	/**
	 * Used both to send commands and to read the reported state back in getPlaybackState, so
	 * outgoing command values and incoming state values share one field.
	 */
	static final String PLAYBACK_CMD 		= "state";
	
	static final String PLAYBACK_SOURCE_NAME = "sourceName";
	static final String PLAYBACK_SHUFFLE_MODE = "shuffleMode";
	static final String PLAYBACK_REPEAT_MODE = "repeatMode";
	static final String PLAYBACK_TOOGLE = "toggle";
	static final String PLAYBACK_NEXT = "next";
	static final String PLAYBACK_PREV = "prev";
	
	static final String SKIP_BACK_15 = "skipBackward";
	static final String SKIP_AHEAD_15 = "skipForward";
	
	static final String PLAYBACK_POSITION = "position";
	/**
	 * Duration and the short keys below are looked up inside the nested track object; position
	 * alone is read from the top level.
	 */
	static final String PLAYBACK_DURATION = "duration";
	static final String PLAYBACK_TRACK 	= "track";
	static final String PLAYBACK_TITLE 	= "ti";
	static final String PLAYBACK_BIT_RATE		= "br";
	static final String PLAYBACK_SAMPLE_RATE	= "sf";
	static final String PLAYBACK_BIT_PER_SAMPLE	= "bs";
	static final String PLAYBACK_CHANNELS_COUNT	= "ac";
	static final String PLAYBACK_THUMB_URI 		= "thumbnail_uri";
	static final String PLAYBACK_CREATOR 		= "cr";
	static final String PLAYBACK_ALBUM_NAME		= "an";
	static final String PLAYBACK_MEDIA_TYPE 	= "mt";
	static final String CODEC_NAME 				= "ca";
	static final String PLAYBACK_DLNA_FLAGS 	= "dl";
	static final String PLAYBACK_MEDIA_PROVIDER = "mp";
		
	/**
	 * Names a nested object whose code and message fields are read by the two error getters.
	 */
	static final String PLAYBACK_ERROR 			= "error";
	static final String PLAYBACK_ERROR_CODE 	= "code";
	static final String PLAYBACK_ERROR_MSG 		= "message";
	
	static final String STATE_CMD_PLAY 		= "play";
	static final String STATE_CMD_PAUSE		= "pause";
	static final String STATE_CMD_STOP 		= "stop";
	
	static final String STATE_PLAY_URI 		= "playURI";
	
	static final String PLAYBACK_ALLOWED_ACTIONS = "allowed";

	private static final String TAG = "AGWZonePlaybackResource";

	/**
	 * Passes the message, owning device and manager straight to GWResource, which supplies
	 * mMessage, getUrl and the send methods used here.
	 */
	public PlaybackResource(final JSONObject msg, final IGWDevice parentDev,
			final GatewareManagerInterface gatewareManager) {
		super(msg, parentDev, gatewareManager);
	}

	/**
	 * Sends {"state":"play"} and the listener gets the result of the PUT; if put throws, the trace
	 * is printed and the request is still sent without the field.
	 */
	public void play(final GWListener resultListener) {
		final JSONObject request = new JSONObject();
		try {
			request.put(PLAYBACK_CMD, STATE_CMD_PLAY);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		sendPut(request.toString(), resultListener);
	}

	public void pause(final GWListener resultListener) {
		final JSONObject request = new JSONObject();
		try {
			request.put(PLAYBACK_CMD, STATE_CMD_PAUSE);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		sendPut(request.toString(), resultListener);
	}

	public void stop(final GWListener resultListener) {
		final JSONObject request = new JSONObject();
		try {
			request.put(PLAYBACK_CMD, STATE_CMD_STOP);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		sendPut(request.toString(), resultListener);
	}

	/**
	 * Sends command and target together, e.g. {"state":"playURI","uri":<uri>}; org.json drops a
	 * key whose value is null, so a null uri sends only the state.
	 */
	public void playURI(final String uri, final GWListener resultListener) {
		final JSONObject request = new JSONObject();
		try {
			request.put(PLAYBACK_CMD, STATE_PLAY_URI);
			request.put("uri", uri);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		sendPut(request.toString(), resultListener);
	}

	public PlaybackState getPlaybackState() {
		// optString gives "" for a missing key, which matches no state and falls through to
		// Invalid; matching ignores case, so "PLAYING" maps to Playing.
		String strValue = mMessage.optString(PLAYBACK_CMD);
		if (strValue.equalsIgnoreCase(PlaybackState.Transit.state()))
			return PlaybackState.Transit;
		if (strValue.equalsIgnoreCase(PlaybackState.Playing.state()))
			return PlaybackState.Playing;
		if (strValue.equalsIgnoreCase(PlaybackState.Paused.state()))
			return PlaybackState.Paused;
		if (strValue.equalsIgnoreCase(PlaybackState.Stopped.state()))
			return PlaybackState.Stopped;
		return PlaybackState.Invalid;
	}

	public int getPlaybackPosition() {
		// Top-level field, 0 when absent; seek writes its millisecond argument under this same
		// key.
		return mMessage.optInt(PLAYBACK_POSITION);
	}

	public String getSourceName() {
		return mMessage.optString(PLAYBACK_SOURCE_NAME);
	}
	
	public String getRepeatMode() {
		return mMessage.optString(PLAYBACK_REPEAT_MODE);
	}
	
	public boolean getShuffleValue() {
		// True only for exactly 1: a missing field reads as 0 and any other number, such as 2,
		// reads as false, matching the 1/0 that setShuffleValue sends.
		return ((mMessage.optInt(PLAYBACK_SHUFFLE_MODE) == 1) ? true : false);
	}
	
	/**
	 * The mode string is sent unchanged and not checked here; RepeatModeState holds the strings
	 * none, all and one.
	 */
	public void setRepeatMode(String mode, final GWListener resultListener) {
		final JSONObject request = new JSONObject();
		try {
			request.put(PLAYBACK_REPEAT_MODE, mode);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		sendPut(request.toString(), resultListener);
	}
	
	public void setShuffleValue(boolean isEnabled, final GWListener resultListener) {
		final JSONObject request = new JSONObject();
		try {
			request.put(PLAYBACK_SHUFFLE_MODE, (isEnabled ? 1 : 0));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		sendPut(request.toString(), resultListener);
	}
	
	/**
	 * next and prev travel under the same state key as play and pause, with the values "next" and
	 * "prev".
	 */
	public void next(final GWListener resultListener) {
		final JSONObject msg = new JSONObject();
		try {
			msg.put(PLAYBACK_CMD, PLAYBACK_NEXT);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendPut(msg.toString(), resultListener);
	}

	public void prev(final GWListener resultListener) {
		final JSONObject msg = new JSONObject();
		try {
			msg.put(PLAYBACK_CMD, PLAYBACK_PREV);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendPut(msg.toString(), resultListener);
	}

	/**
	 * Sends state=skipBackward with no amount field, so any step size is left to the receiving
	 * side.
	 */
	public void skipBack15(final GWListener resultListener) {
		final JSONObject request = new JSONObject();
		try {
			request.put(PLAYBACK_CMD, SKIP_BACK_15);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		sendPut(request.toString(), resultListener);
	}

	public void skipAHead15(final GWListener resultListener) {
		final JSONObject request = new JSONObject();
		try {
			request.put(PLAYBACK_CMD, SKIP_AHEAD_15);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		sendPut(request.toString(), resultListener);
	}

	public void seek(final int timeInMs, final GWListener resultListener) {
		// Seek goes to a separate endpoint, the resource URL plus "?action=playback", sent with
		// sendPutToUrl instead of sendPut.
		final String url = getUrl() + "?action=playback";
		final JSONObject request = new JSONObject();
		try {
			// Example: seek(90000, l) sends {"position":90000}; the value is not range-checked
			// against getDuration.
			request.put(PLAYBACK_POSITION, timeInMs);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		sendPutToUrl(url, request.toString(), resultListener);
	}

	public String getUri() {
		JSONObject track = mMessage.optJSONObject(PLAYBACK_TRACK);
		return (track == null ? "" : track.optString("uri"));
	}

	public String getThumbUri(final String size) {
		String uri;
		JSONObject track = mMessage.optJSONObject(PLAYBACK_TRACK);
		uri = (track == null ? "" : track.optString(PLAYBACK_THUMB_URI));
		// The size parameter is added only to a non-empty thumbnail URI; with size null or no
		// thumbnail, the stored value is returned as is.
		if (!uri.isEmpty() && size != null) {
			Uri parsed_uri = Uri.parse(uri);
			if (size != null) {
				// appendQueryParameter encodes the value and keeps existing parameters, e.g.
				// "/art/1.jpg" with size "small" becomes "/art/1.jpg?size=small".
				uri = parsed_uri.buildUpon().appendQueryParameter("size", size)
						.build().toString();
			}
		}
		return uri;
	}

	public int getSampleRate() {
		JSONObject track = mMessage.optJSONObject(PLAYBACK_TRACK);
		// Numeric track fields use optInt, so a missing track object and a missing or non-numeric
		// field both give 0.
		return (track == null ? 0 : track.optInt(PLAYBACK_SAMPLE_RATE));
	}

	public int getBitRate() {
		JSONObject track = mMessage.optJSONObject(PLAYBACK_TRACK);
		return (track == null ? 0 : track.optInt(PLAYBACK_BIT_RATE));
	}

	public int getBitPerSample() {
		JSONObject track = mMessage.optJSONObject(PLAYBACK_TRACK);
		return (track == null ? 0 : track.optInt(PLAYBACK_BIT_PER_SAMPLE));
	}

	public int getChannelCount() {
		JSONObject track = mMessage.optJSONObject(PLAYBACK_TRACK);
		return (track == null ? 0 : track.optInt(PLAYBACK_CHANNELS_COUNT));
	}

	public String getTitle() {
		JSONObject track = mMessage.optJSONObject(PLAYBACK_TRACK);
		// Text track fields return "" when the track or the field is missing, never a Java null.
		return (track == null ? "" : track.optString(PLAYBACK_TITLE));
	}

	public String getCreator() {
		JSONObject track = mMessage.optJSONObject(PLAYBACK_TRACK);
		return (track == null ? "" : track.optString(PLAYBACK_CREATOR));
	}

	public String getAlbumName() {
		JSONObject track = mMessage.optJSONObject(PLAYBACK_TRACK);
		return (track == null ? "" : track.optString(PLAYBACK_ALBUM_NAME));
	}

	public String getMediaType() {
		JSONObject track = mMessage.optJSONObject(PLAYBACK_TRACK);
		return (track == null ? "" : track.optString(PLAYBACK_MEDIA_TYPE));
	}

	public String getCodecName() {
		JSONObject track = mMessage.optJSONObject(PLAYBACK_TRACK);
		return (track == null ? "" : track.optString(CODEC_NAME));
	}

	public String getDlnaFlags() {
		JSONObject track = mMessage.optJSONObject(PLAYBACK_TRACK);
		return (track == null ? "" : track.optString(PLAYBACK_DLNA_FLAGS));
	}

	public int getDuration() {
		JSONObject track = mMessage.optJSONObject(PLAYBACK_TRACK);
		// Duration sits inside the track object, unlike position, which is top-level; both read as
		// 0 when absent.
		return (track == null ? 0 : track.optInt(PLAYBACK_DURATION));
	}

	public String getMediaProvider() {
		JSONObject track = mMessage.optJSONObject(PLAYBACK_TRACK);
		return (track == null ? "" : track.optString(PLAYBACK_MEDIA_PROVIDER));
	}

	public String[] getAllowedActions() {
		// Stays null, not an empty array, when the field is missing, not an array, or empty, so
		// callers must check for null.
		String[] allowedActions = null;
		JSONArray actionArray = mMessage.optJSONArray(PLAYBACK_ALLOWED_ACTIONS);
		if (actionArray != null && actionArray.length() > 0) {
			allowedActions = new String[actionArray.length()];
			for (int i = 0; i < actionArray.length(); i++) {
				try {
					// If getString throws for an element, its slot stays null and the loop goes
					// on, so the array keeps its full length.
					allowedActions[i] = actionArray.getString(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return allowedActions;
	}

	public int getPlaybackErrorCode() {
		int error;
		JSONObject playbackError = mMessage.optJSONObject(PLAYBACK_ERROR);
		// 0 means there is no error object or no code field; a reported code of 0 looks the same.
		error = (playbackError == null ? 0 : playbackError.optInt(PLAYBACK_ERROR_CODE));
		return error;
	}
	
	public String getPlaybackErrorMsg() {
		String errorMsg;
		JSONObject playbackError = mMessage.optJSONObject(PLAYBACK_ERROR);
		errorMsg = (playbackError == null ? "" : playbackError.optString(PLAYBACK_ERROR_MSG));
		return errorMsg;
	}
}
