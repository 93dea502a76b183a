/*
 * Models a rendering zone as a device that forwards most playback, song-queue, audio and
 * zone-editing calls to the first resource of the matching type in the inherited resource list.
 * update compares each incoming message with the previous one before handing it to the base class.
 * It sets one flag when the rc value changes and another when the ordered list of speaker link ids
 * changes. reachableChanged and relationChanged read and clear those flags, so each change is
 * reported once. Getters fall back to a fixed default when no matching resource exists, and most
 * commands report ERROR_RESOURCE_NOT_FOUND to the listener instead.
 */
package com.melmelio.gateware.renderingzone;

import com.melmelio.gateware.Constants;
import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.Log;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.IGWResource;
import com.melmelio.gateware.resource.audio.AudioMuteState;
import com.melmelio.gateware.resource.audio.AudioResource;
import com.melmelio.gateware.resource.device.GWDevice;
import com.melmelio.gateware.resource.device.IGWDevice;
import com.melmelio.gateware.resource.device.IRenderingZoneDevice;
import com.melmelio.gateware.resource.device.ISpeakerDevice;
import com.melmelio.gateware.resource.renderingzone.playback.PlaybackResource;
import com.melmelio.gateware.resource.renderingzone.playback.PlaybackState;
import com.melmelio.gateware.resource.renderingzone.songqueue.SongQueueResource;
import com.melmelio.gateware.resource.renderingzone.zoneeditor.ZoneEditorResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class RenderingZoneDevice extends GWDevice implements IRenderingZoneDevice
{
	/**
	 * Log tag used by requestSongQueue, getSpeakers and getSpeakersUdn.
	 */
	private static final String TAG = "AGWRenderingZoneDevice";
	/**
	 * Last rc value seen by update. It starts at 0, which is also what optInt returns when rc is
	 * absent, so a message without rc counts as a change only after a nonzero value has been
	 * stored.
	 */
	private int mOldRcStatus;
	/**
	 * Speaker link ids from the previous update, in link order. It is null until the first update,
	 * and that update always marks a relation change, even with no speaker links, because
	 * Arrays.equals of null and a non-null array is false.
	 */
	private String[] mOldSpeakersID;
	/**
	 * Set by update and cleared only by reachableChanged. Several rc changes between two reads
	 * collapse into a single true.
	 */
	private boolean mReachableChanged;
	/**
	 * Set by update and cleared only by relationChanged. Several link changes between two reads
	 * collapse into a single true.
	 */
	private boolean mRelationChanged;

	public RenderingZoneDevice(JSONObject message, IGWDevice parent, GatewareManagerInterface gatewareManagerInterface)
	{
		super(message, parent, gatewareManagerInterface);
		
		// Tracking starts with rc 0, no stored speaker list and both flags clear, so the first
		// update is compared against this empty state.
		mReachableChanged = false;
		mRelationChanged = false;
		mOldRcStatus = 0;
		mOldSpeakersID = null;
		return;
	}

	/**
	 * Records whether rc or the ordered speaker id list differs from the previous message, then
	 * calls the base update with the same arguments. The method and both flag readers are
	 * synchronized on the instance, so a flag set here cannot be cleared unseen between a read and
	 * its reset. Example: previous ids [A, B]; a message linking speaker A, a non-speaker link,
	 * then speaker B gives [A, B] and no flag. Links in the order B, A give [B, A] and set the
	 * flag.
	 */
	@Override
	synchronized
	public void update(JSONObject message, JSONObject routes)
	{
		// check if we need to notify reachable changed
		if (mOldRcStatus != message.optInt("rc")) {
			// The stored value becomes the baseline for the next message. Example: stored 0,
			// message rc 1 sets the flag and stores 1. A following message with rc 1 leaves the
			// flag as it was.
			mOldRcStatus = message.optInt("rc");
			mReachableChanged = true;
		}
		
		// check if speakers links are still the same
		ArrayList<String> newSpeakerIDList = new ArrayList<String>();
		// optJSONArray yields null when links is absent or not an array. The new speaker list then
		// stays empty, which still counts as a change if the previous list had entries.
		JSONArray links = message.optJSONArray("links");
		if (links != null)
		{
			for (int i = 0; i < links.length(); i++)
			{
				JSONObject link = links.optJSONObject(i);
				
				// Only links whose rt equals the speaker link type contribute. contentEquals is
				// exact and case-sensitive, so other link types are ignored entirely.
				if("gw.d.awoxspeaker".contentEquals(link.optString("rt")))
				{
					// get speaker id
					String speakerID = link.optString("di");
					// optString returns an empty string for a missing di, so links without an id
					// are dropped rather than stored as empty entries.
					if (speakerID != null && !speakerID.isEmpty()) {
						newSpeakerIDList.add(speakerID);
					}
				}
			}
		}
		
		// The array keeps the order in which the links appeared and is never null, even when no
		// speaker links exist.
		String[] newSpeakersId = newSpeakerIDList.toArray(new String[newSpeakerIDList.size()]);
		// Arrays.equals compares length, then elements position by position. A changed id, an
		// added or removed speaker, or a pure reorder all count as a relation change.
		if (!Arrays.equals(mOldSpeakersID, newSpeakersId))
		{
			mOldSpeakersID = newSpeakersId;
			mRelationChanged = true;
		}
		
		// then call the default update
		super.update(message, routes);
		return;
	}

	/**
	 * Forwards play to the first PlaybackResource in the resource list's iteration order. The loop
	 * stops once n reaches MAX_PLAY_ELEMENT, which is 1, so later PlaybackResources never receive
	 * the call.
	 */
	@Override
	synchronized
	public void play(GWListener listener)
	{
		final int MAX_PLAY_ELEMENT = 1;

		// checkResourceList runs before every read of getResourceList throughout this class.
		this.checkResourceList();
		
		// handled records whether any resource was reached. The not-found error below is sent only
		// while it stays false, so this method either forwards the listener or fails it, never
		// both.
		boolean handled = false;
		int n = 0;
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		// Entries of other resource types are skipped without counting. Only a match increments n
		// and ends the loop.
		while(i.hasNext() && (n < MAX_PLAY_ELEMENT))
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Notify only the first instance of PlaybackResource
			if (r instanceof PlaybackResource)
			{
				++n;
				handled = true;
				((PlaybackResource)r).play(listener);
			}
		}
		
		if (!handled)
		{
			// With no PlaybackResource the message reads "play, resource PlaybackResource not
			// found", because getSimpleName gives the bare class name.
			listener.onError(Constants.ERROR_RESOURCE_NOT_FOUND, "play, resource " + PlaybackResource.class.getSimpleName() + " not found");
		}
		return;
	}

	/**
	 * Same dispatch as play. Only the first PlaybackResource is paused; otherwise the listener
	 * gets ERROR_RESOURCE_NOT_FOUND naming pause.
	 */
	@Override
	synchronized
	public void pause(GWListener listener)
	{
		final int MAX_PAUSE_ELEMENT = 1;

		this.checkResourceList();
		
		boolean handled = false;
		int n = 0;
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext() && (n < MAX_PAUSE_ELEMENT))
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Notify only the first instance of PlaybackResource
			if (r instanceof PlaybackResource)
			{
				++n;
				handled = true;
				((PlaybackResource)r).pause(listener);
			}
		}
		
		if (!handled)
		{
			listener.onError(Constants.ERROR_RESOURCE_NOT_FOUND, "pause, resource " + PlaybackResource.class.getSimpleName() + " not found");
		}
		return;
	}

	/**
	 * Same dispatch as play. Only the first PlaybackResource is stopped; otherwise the listener
	 * gets ERROR_RESOURCE_NOT_FOUND naming stop.
	 */
	@Override
	synchronized
	public void stop(GWListener listener)
	{
		final int MAX_STOP_ELEMENT = 1;

		this.checkResourceList();
		
		boolean handled = false;
		int n = 0;
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext() && (n < MAX_STOP_ELEMENT))
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Notify only the first instance of PlaybackResource
			if (r instanceof PlaybackResource)
			{
				++n;
				handled = true;
				((PlaybackResource)r).stop(listener);
			}
		}
		
		if (!handled)
		{
			listener.onError(Constants.ERROR_RESOURCE_NOT_FOUND, "stop, resource " + PlaybackResource.class.getSimpleName() + " not found");
		}
		return;
	}
	
	/**
	 * Passes uri through unchanged to the first PlaybackResource. This method does not inspect it,
	 * and it reports not-found the same way play does.
	 */
	@Override
	synchronized
	public void playURI(String uri, GWListener listener)
	{
		final int MAX_PLAYURI_ELEMENT = 1;

		this.checkResourceList();
		
		boolean handled = false;
		int n = 0;
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext() && (n < MAX_PLAYURI_ELEMENT))
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Notify only the first instance of PlaybackResource
			if (r instanceof PlaybackResource)
			{
				++n;
				handled = true;
				((PlaybackResource)r).playURI(uri, listener);
			}
		}
		
		if (!handled)
		{
			listener.onError(Constants.ERROR_RESOURCE_NOT_FOUND, "playURI, resource " + PlaybackResource.class.getSimpleName() + " not found");
		}
		return;
	}
	
	/**
	 * Returns the first PlaybackResource's state, or PlaybackState.Invalid when the list holds
	 * none. Read-only getters stop with break, so no counter is kept.
	 */
	@Override
	synchronized
	public PlaybackState getPlaybackState()
	{
		PlaybackState res;

		this.checkResourceList();
		
		res = PlaybackState.Invalid;
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext())
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Read only the first instance of PlaybackResource
			if (r instanceof PlaybackResource)
			{
				res = ((PlaybackResource)r).getPlaybackState();
				break;
			}
		}
		
		return res;
	}
	
	/**
	 * Returns the first PlaybackResource's URI, or an empty string, not null, when none exists.
	 */
	@Override
	synchronized
	public String getUri()
	{
		String res;

		this.checkResourceList();
		
		res = "";
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext())
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Read only the first instance of PlaybackResource
			if (r instanceof PlaybackResource)
			{
				res = ((PlaybackResource)r).getUri();
				break;
			}
		}
		
		return res;
	}
	
	/**
	 * Delegates with a null resolution. How null is handled is decided by
	 * PlaybackResource.getThumbUri.
	 */
	@Override
	synchronized
	public String getThumbUri()
	{
		return this.getThumbUri(null);
	}
	
	/**
	 * Passes resolution to the first PlaybackResource. The result is an empty string when the list
	 * holds none.
	 */
	@Override
	synchronized
	public String getThumbUri(String resolution)
	{
		String res;

		this.checkResourceList();
		
		res = "";
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext())
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Read only the first instance of PlaybackResource
			if (r instanceof PlaybackResource)
			{
				res = ((PlaybackResource)r).getThumbUri(resolution);
				break;
			}
		}
		
		return res;
	}
	
	/**
	 * Returns 0 when no PlaybackResource exists. Callers cannot tell that case apart from a
	 * resource that itself reports 0.
	 */
	@Override
	public int getSampleRate()
	{
		int res;

		this.checkResourceList();
		
		res = 0;
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext())
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Read only the first instance of PlaybackResource
			if (r instanceof PlaybackResource)
			{
				res = ((PlaybackResource)r).getSampleRate();
				break;
			}
		}
		
		return res;
	}
	
	/**
	 * Returns 0 without a PlaybackResource, the same fallback as getSampleRate.
	 */
	@Override
	public int getBitRate()
	{
		int res;

		this.checkResourceList();
		
		res = 0;
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext())
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Read only the first instance of PlaybackResource
			if (r instanceof PlaybackResource)
			{
				res = ((PlaybackResource)r).getBitRate();
				break;
			}
		}
		
		return res;
	}
	
	/**
	 * Returns 0 without a PlaybackResource, the same fallback as getSampleRate.
	 */
	@Override
	public int getBitPerSample()
	{
		int res;

		this.checkResourceList();
		
		res = 0;
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext())
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Read only the first instance of PlaybackResource
			if (r instanceof PlaybackResource)
			{
				res = ((PlaybackResource)r).getBitPerSample();
				break;
			}
		}
		
		return res;
	}
	
	/**
	 * Returns 0 without a PlaybackResource, the same fallback as getSampleRate.
	 */
	@Override
	public int getChannelCount()
	{
		int res;

		this.checkResourceList();
		
		res = 0;
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext())
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Read only the first instance of PlaybackResource
			if (r instanceof PlaybackResource)
			{
				res = ((PlaybackResource)r).getChannelCount();
				break;
			}
		}
		
		return res;
	}
	
	/**
	 * Returns the first PlaybackResource's title, or an empty string when there is none.
	 */
	@Override
	synchronized
	public String getTitle()
	{
		String res;

		this.checkResourceList();
		
		res = "";
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext())
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Read only the first instance of PlaybackResource
			if (r instanceof PlaybackResource)
			{
				res = ((PlaybackResource)r).getTitle();
				break;
			}
		}
		
		return res;
	}
	
	/**
	 * Returns the first PlaybackResource's creator, or an empty string when there is none.
	 */
	@Override
	synchronized
	public String getCreator()
	{
		String res;

		this.checkResourceList();
		
		res = "";
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext())
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Read only the first instance of PlaybackResource
			if (r instanceof PlaybackResource)
			{
				res = ((PlaybackResource)r).getCreator();
				break;
			}
		}
		
		return res;
	}
	
	/**
	 * Returns the first PlaybackResource's album name, or an empty string when there is none.
	 */
	@Override
	synchronized
	public String getAlbumName()
	{
		String res;

		this.checkResourceList();
		
		res = "";
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext())
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Read only the first instance of PlaybackResource
			if (r instanceof PlaybackResource)
			{
				res = ((PlaybackResource)r).getAlbumName();
				break;
			}
		}
		
		return res;
	}
	
	/**
	 * Returns the first PlaybackResource's media type, or an empty string when there is none.
	 */
	@Override
	synchronized
	public String getMediaType()
	{
		String res;

		this.checkResourceList();
		
		res = "";
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext())
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Read only the first instance of PlaybackResource
			if (r instanceof PlaybackResource)
			{
				res = ((PlaybackResource)r).getMediaType();
				break;
			}
		}
		
		return res;
	}
	
	/**
	 * Returns the first PlaybackResource's codec name, or an empty string when there is none.
	 */
	@Override
	synchronized
	public String getCodecName()
	{
		String res;

		this.checkResourceList();
		
		res = "";
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext())
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Read only the first instance of PlaybackResource
			if (r instanceof PlaybackResource)
			{
				res = ((PlaybackResource)r).getCodecName();
				break;
			}
		}
		
		return res;
	}
	
	/**
	 * Returns the first PlaybackResource's DLNA flags string unchanged, or an empty string when
	 * there is none.
	 */
	@Override
	synchronized
	public String getDlnaFlags()
	{
		String res;

		this.checkResourceList();
		
		res = "";
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext())
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Read only the first instance of PlaybackResource
			if (r instanceof PlaybackResource)
			{
				res = ((PlaybackResource)r).getDlnaFlags();
				break;
			}
		}
		
		return res;
	}
	
	/**
	 * Returns the first PlaybackResource's duration, or 0 when there is none. Units are whatever
	 * PlaybackResource reports.
	 */
	@Override
	synchronized
	public int getDuration()
	{
		int res;

		this.checkResourceList();
		
		res = 0;
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext())
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Read only the first instance of PlaybackResource
			if (r instanceof PlaybackResource)
			{
				res = ((PlaybackResource)r).getDuration();
				break;
			}
		}
		
		return res;
	}
	
	/**
	 * Returns the first PlaybackResource's media provider, or an empty string when there is none.
	 */
	@Override
	synchronized
	public String getMediaProvider()
	{
		String res;

		this.checkResourceList();
		
		res = "";
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext())
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Read only the first instance of PlaybackResource
			if (r instanceof PlaybackResource)
			{
				res = ((PlaybackResource)r).getMediaProvider();
				break;
			}
		}
		
		return res;
	}
	
	/**
	 * Returns the first PlaybackResource's position, or 0 when there is none. That makes a missing
	 * resource look like the start of a track.
	 */
	@Override
	synchronized
	public int getPlaybackPosition()
	{
		int res;

		this.checkResourceList();
		
		res = 0;
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext())
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Read only the first instance of PlaybackResource
			if (r instanceof PlaybackResource)
			{
				res = ((PlaybackResource)r).getPlaybackPosition();
				break;
			}
		}
		
		return res;
	}
	
	/**
	 * Returns the first PlaybackResource's source name, or an empty string when there is none.
	 */
	@Override
	synchronized
	public String getSourceName()
	{
		String res;

		this.checkResourceList();
		
		res = "";
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext())
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Read only the first instance of PlaybackResource
			if (r instanceof PlaybackResource)
			{
				res = ((PlaybackResource)r).getSourceName();
				break;
			}
		}
		
		return res;
	}
	
	/**
	 * Unlike the string getters, this returns null rather than an empty array when no
	 * PlaybackResource exists, so callers must check for null before iterating.
	 */
	@Override
	synchronized
	public String[] getAllowedActions()
	{
		String[] res;

		this.checkResourceList();
		
		res = null;
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext())
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Get allowed actions only from the first instance of PlaybackResource
			if (r instanceof PlaybackResource)
			{
				res = ((PlaybackResource)r).getAllowedActions();
				break;
			}
		}
		
		return res;
	}
	
	/**
	 * Returns 0 when no PlaybackResource exists, the same value a resource may use for no error.
	 */
	@Override
	synchronized
	public int getPlaybackErrorCode()
	{
		int res;

		this.checkResourceList();
		
		res = 0;
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext())
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Get playback error code only from the first instance of PlaybackResource
			if (r instanceof PlaybackResource)
			{
				res = ((PlaybackResource)r).getPlaybackErrorCode();
				break;
			}
		}
		
		return res;
	}
	
	/**
	 * Returns the first PlaybackResource's error message, or an empty string when there is none.
	 */
	@Override
	synchronized
	public String getPlaybackErrorMsg()
	{
		String res;

		this.checkResourceList();
		
		res = "";
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext())
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Get playback error message only from the first instance of PlaybackResource
			if (r instanceof PlaybackResource)
			{
				res = ((PlaybackResource)r).getPlaybackErrorMsg();
				break;
			}
		}
		
		return res;
	}
	
	/**
	 * Passes offset through unchanged to the first PlaybackResource. Its units and range are
	 * interpreted there, and a missing resource gives ERROR_RESOURCE_NOT_FOUND naming seek.
	 */
	@Override
	synchronized
	public void seek(int offset, GWListener listener)
	{
		final int MAX_SEEK_ELEMENT = 1;

		this.checkResourceList();
		
		boolean handled = false;
		int n = 0;
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext() && (n < MAX_SEEK_ELEMENT))
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Notify only the first instance of PlaybackResource
			if (r instanceof PlaybackResource)
			{
				++n;
				handled = true;
				((PlaybackResource)r).seek(offset, listener);
			}
		}
		
		if (!handled)
		{
			listener.onError(Constants.ERROR_RESOURCE_NOT_FOUND, "seek, resource " + PlaybackResource.class.getSimpleName() + " not found");
		}
		return;
	}
	
	/**
	 * Same single-target dispatch as play, calling next on the first PlaybackResource.
	 */
	@Override
	synchronized
	public void next(GWListener listener)
	{
		final int MAX_NEXT_ELEMENT = 1;

		this.checkResourceList();
		
		boolean handled = false;
		int n = 0;
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext() && (n < MAX_NEXT_ELEMENT))
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Notify only the first instance of PlaybackResource
			if (r instanceof PlaybackResource)
			{
				++n;
				handled = true;
				((PlaybackResource)r).next(listener);
			}
		}
		
		if (!handled)
		{
			listener.onError(Constants.ERROR_RESOURCE_NOT_FOUND, "next, resource " + PlaybackResource.class.getSimpleName() + " not found");
		}
		return;
	}
	
	/**
	 * Same single-target dispatch as play, calling prev on the first PlaybackResource.
	 */
	@Override
	synchronized
	public void prev(GWListener listener)
	{
		final int MAX_PREV_ELEMENT = 1;

		this.checkResourceList();
		
		boolean handled = false;
		int n = 0;
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext() && (n < MAX_PREV_ELEMENT))
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Notify only the first instance of PlaybackResource
			if (r instanceof PlaybackResource)
			{
				++n;
				handled = true;
				((PlaybackResource)r).prev(listener);
			}
		}
		
		if (!handled)
		{
			listener.onError(Constants.ERROR_RESOURCE_NOT_FOUND, "prev, resource " + PlaybackResource.class.getSimpleName() + " not found");
		}
		return;
	}
	
	/**
	 * Same single-target dispatch as play. The skip itself is done by the first PlaybackResource.
	 */
	@Override
	synchronized
	public void skipBack15(GWListener listener)
	{
		final int MAX_SKIPBACK15_ELEMENT = 1;

		this.checkResourceList();
		
		boolean handled = false;
		int n = 0;
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext() && (n < MAX_SKIPBACK15_ELEMENT))
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Notify only the first instance of PlaybackResource
			if (r instanceof PlaybackResource)
			{
				++n;
				handled = true;
				((PlaybackResource)r).skipBack15(listener);
			}
		}
		
		if (!handled)
		{
			listener.onError(Constants.ERROR_RESOURCE_NOT_FOUND, "skipBack15, resource " + PlaybackResource.class.getSimpleName() + " not found");
		}
		return;
	}
	
	/**
	 * Same single-target dispatch as play. The skip itself is done by the first PlaybackResource.
	 */
	@Override
	synchronized
	public void skipAHead15(GWListener listener)
	{
		final int MAX_SKIPAHEAD15_ELEMENT = 1;

		this.checkResourceList();
		
		boolean handled = false;
		int n = 0;
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext() && (n < MAX_SKIPAHEAD15_ELEMENT))
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Notify only the first instance of PlaybackResource
			if (r instanceof PlaybackResource)
			{
				++n;
				handled = true;
				((PlaybackResource)r).skipAHead15(listener);
			}
		}
		
		if (!handled)
		{
			listener.onError(Constants.ERROR_RESOURCE_NOT_FOUND, "skipAHead15, resource " + PlaybackResource.class.getSimpleName() + " not found");
		}
		return;
	}
	
	/**
	 * Targets the first SongQueueResource rather than a PlaybackResource. Without one, the error
	 * message names SongQueueResource.
	 */
	@Override
	synchronized
	public void setPositionInQueue(int pos, GWListener listener)
	{
		final int MAX_SETPOS_ELEMENT = 1;

		this.checkResourceList();
		
		boolean handled = false;
		int n = 0;
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext() && (n < MAX_SETPOS_ELEMENT))
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Notify only the first instance of SongQueueResource
			if (r instanceof SongQueueResource)
			{
				++n;
				handled = true;
				((SongQueueResource)r).setPositionInQueue(pos, listener);
			}
		}
		
		if (!handled)
		{
			listener.onError(Constants.ERROR_RESOURCE_NOT_FOUND, "setPositionInQueue, resource " + SongQueueResource.class.getSimpleName() + " not found");
		}
		return;
	}
	
	/**
	 * Repeat mode is set through the first PlaybackResource, not the song queue. getRepeatMode
	 * reads it from the same resource type.
	 */
	@Override
	synchronized
	public void setRepeatMode(String repeat, GWListener listener)
	{
		final int MAX_setRepeatMode_ELEMENT = 1;

		this.checkResourceList();
		
		boolean handled = false;
		int n = 0;
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext() && (n < MAX_setRepeatMode_ELEMENT))
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Notify only the first instance of PlaybackResource
			if (r instanceof PlaybackResource)
			{
				++n;
				handled = true;
				((PlaybackResource)r).setRepeatMode(repeat, listener);
			}
		}
		
		if (!handled)
		{
			listener.onError(Constants.ERROR_RESOURCE_NOT_FOUND, "setRepeatMode, resource " + PlaybackResource.class.getSimpleName() + " not found");
		}
		return;
	}
	
	/**
	 * Shuffle is set through the first PlaybackResource. getShuffleValue reads it back from the
	 * same resource type.
	 */
	@Override
	synchronized
	public void setShuffleValue(boolean shuffle, GWListener listener)
	{
		final int MAX_setShuffleValue_ELEMENT = 1;

		this.checkResourceList();
		
		boolean handled = false;
		int n = 0;
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext() && (n < MAX_setShuffleValue_ELEMENT))
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Notify only the first instance of PlaybackResource
			if (r instanceof PlaybackResource)
			{
				++n;
				handled = true;
				((PlaybackResource)r).setShuffleValue(shuffle, listener);
			}
		}
		
		if (!handled)
		{
			listener.onError(Constants.ERROR_RESOURCE_NOT_FOUND, "setShuffleValue, resource " + PlaybackResource.class.getSimpleName() + " not found");
		}
		return;
	}
	
	/**
	 * Passes pos and tracks unchanged to the first SongQueueResource. The JSON array is not read
	 * or validated here.
	 */
	@Override
	synchronized
	public void addTracksInQueue(int pos, JSONArray tracks, GWListener listener)
	{
		final int MAX_ADD_TRACKS_ELEMENT = 1;

		this.checkResourceList();
		
		boolean handled = false;
		int n = 0;
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext() && (n < MAX_ADD_TRACKS_ELEMENT))
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Notify only the first instance of SongQueueResource
			if (r instanceof SongQueueResource)
			{
				++n;
				handled = true;
				((SongQueueResource)r).addTracksInQueue(pos, tracks, listener);
			}
		}
		
		if (!handled)
		{
			listener.onError(Constants.ERROR_RESOURCE_NOT_FOUND, "addTracksInQueue, resource " + SongQueueResource.class.getSimpleName() + " not found");
		}
		return;
	}
	
	/**
	 * Passes the position array unchanged to the first SongQueueResource, or reports not-found
	 * naming SongQueueResource.
	 */
	@Override
	synchronized
	public void removeTracksFromQueue(int[] pos, GWListener listener)
	{
		final int MAX_REMOVE_TRACKS_ELEMENT = 1;

		this.checkResourceList();
		
		boolean handled = false;
		int n = 0;
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext() && (n < MAX_REMOVE_TRACKS_ELEMENT))
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Notify only the first instance of SongQueueResource
			if (r instanceof SongQueueResource)
			{
				++n;
				handled = true;
				((SongQueueResource)r).removeTracksFromQueue(pos, listener);
			}
		}
		
		if (!handled)
		{
			listener.onError(Constants.ERROR_RESOURCE_NOT_FOUND, "removeTracksFromQueue, resource " + SongQueueResource.class.getSimpleName() + " not found");
		}
		return;
	}

	/**
	 * Passes the tracks array unchanged to the first SongQueueResource, or reports not-found
	 * naming SongQueueResource.
	 */
	@Override
	synchronized
	public void moveTracksInQueue(int[] tracks, GWListener listener)
	{
		final int MAX_MOVE_TRACKS_ELEMENT = 1;

		this.checkResourceList();
		
		boolean handled = false;
		int n = 0;
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext() && (n < MAX_MOVE_TRACKS_ELEMENT))
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Notify only the first instance of SongQueueResource
			if (r instanceof SongQueueResource)
			{
				++n;
				handled = true;
				((SongQueueResource)r).moveTracksInQueue(tracks, listener);
			}
		}
		
		if (!handled)
		{
			listener.onError(Constants.ERROR_RESOURCE_NOT_FOUND, "moveTracksInQueue, resource " + SongQueueResource.class.getSimpleName() + " not found");
		}
		return;
	}
	
	/**
	 * Forwards the request to the first SongQueueResource only, using the same counter as the
	 * other queue commands.
	 */
	@Override
	synchronized
	public void requestSongQueue(GWListener listener)
	{
		final int MAX_REQUEST_SONQQUEUE_ELEMENT = 1;

		// Written before the resource lookup, so it appears on every call, even when no
		// SongQueueResource exists.
		Log.e(TAG, "requestSongQueue id:" + this.getID() + "; name:" + this.getName() + "; rc:" + this.isReachable());
		
		this.checkResourceList();
		
		int n = 0;
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext() && (n < MAX_REQUEST_SONQQUEUE_ELEMENT))
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Notify only the first instance of SongQueueResource
			if (r instanceof SongQueueResource)
			{
				++n;
				((SongQueueResource)r).requestSongQueue(listener);
			}
		}
		return;
	}
	
	/**
	 * Returns -1 when no SongQueueResource exists, so the missing case stays distinct from queue
	 * position 0.
	 */
	@Override
	synchronized
	public int getPositionInQueue()
	{
		int res;

		this.checkResourceList();
		
		res = -1;
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext())
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Read only the first instance of SongQueueResource
			if (r instanceof SongQueueResource)
			{
				res = ((SongQueueResource)r).getPositionInQueue();
				break;
			}
		}
		
		return res;
	}
	
	/**
	 * Returns the first SongQueueResource's count, or 0 when there is none.
	 */
	@Override
	synchronized
	public int getCount()
	{
		int res;

		this.checkResourceList();
		
		res = 0;
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext())
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Read only the first instance of SongQueueResource
			if (r instanceof SongQueueResource)
			{
				res = ((SongQueueResource)r).getCount();
				break;
			}
		}
		
		return res;
	}
	
	/**
	 * Reads from PlaybackResource, matching setRepeatMode. Returns an empty string when there is
	 * none.
	 */
	@Override
	synchronized
	public String getRepeatMode()
	{
		String res;

		this.checkResourceList();
		
		res = "";
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext())
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Read only the first instance of PlaybackResource
			if (r instanceof PlaybackResource)
			{
				res = ((PlaybackResource)r).getRepeatMode();
				break;
			}
		}
		
		return res;
	}

	/**
	 * Reads from PlaybackResource, matching setShuffleValue. Returns false when there is none.
	 */
	@Override
	synchronized
	public boolean getShuffleValue()
	{
		boolean res;

		this.checkResourceList();
		
		res = false;
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext())
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Read only the first instance of PlaybackResource
			if (r instanceof PlaybackResource)
			{
				res = ((PlaybackResource)r).getShuffleValue();
				break;
			}
		}
		
		return res;
	}
	
	/**
	 * Returns the first SongQueueResource's value, or 0 when there is none.
	 */
	@Override
	synchronized
	public int getMaxSongs()
	{
		int res;

		this.checkResourceList();
		
		res = 0;
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext())
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Read only the first instance of SongQueueResource
			if (r instanceof SongQueueResource)
			{
				res = ((SongQueueResource)r).getMaxSongs();
				break;
			}
		}
		
		return res;
	}
	
	/**
	 * Returns the first SongQueueResource's version, or 0 when there is none.
	 */
	@Override
	synchronized
	public int getVersion()
	{
		int res;

		this.checkResourceList();
		
		res = 0;
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext())
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Read only the first instance of SongQueueResource
			if (r instanceof SongQueueResource)
			{
				res = ((SongQueueResource)r).getVersion();
				break;
			}
		}
		
		return res;
	}
	
	/**
	 * Returns false when no SongQueueResource exists, the same as an inactive queue.
	 */
	@Override
	synchronized
	public boolean isSonqQueueActive()
	{
		boolean res;

		this.checkResourceList();
		
		res = false;
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext())
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Read only the first instance of SongQueueResource
			if (r instanceof SongQueueResource)
			{
				res = ((SongQueueResource)r).isSonqQueueActive();
				break;
			}
		}
		
		return res;
	}
	
	/**
	 * Targets the first AudioResource. Without one, the error message names AudioResource.
	 */
	@Override
	synchronized
	public void setMute(boolean mute, GWListener listener)
	{
		final int MAX_SETMUTE_ELEMENT = 1;

		this.checkResourceList();
		
		boolean handled = false;
		int n = 0;
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext() && (n < MAX_SETMUTE_ELEMENT))
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Notify only the first instance of AudioResource
			if (r instanceof AudioResource)
			{
				++n;
				handled = true;
				((AudioResource)r).setMute(mute, listener);
			}
		}
		
		if (!handled)
		{
			listener.onError(Constants.ERROR_RESOURCE_NOT_FOUND, "setMute, resource " + AudioResource.class.getSimpleName() + " not found");
		}
		return;
	}

	/**
	 * Passes volume unchanged to the first AudioResource. No range check is done here.
	 */
	@Override
	synchronized
	public void setVolume(int volume, GWListener listener)
	{
		final int MAX_SETVOLUME_ELEMENT = 1;

		this.checkResourceList();
		
		boolean handled = false;
		int n = 0;
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext() && (n < MAX_SETVOLUME_ELEMENT))
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Notify only the first instance of AudioResource
			if (r instanceof AudioResource)
			{
				++n;
				handled = true;
				((AudioResource)r).setVolume(volume, listener);
			}
		}
		
		if (!handled)
		{
			listener.onError(Constants.ERROR_RESOURCE_NOT_FOUND, "setVolume, resource " + AudioResource.class.getSimpleName() + " not found");
		}
		return;
	}

	/**
	 * Defaults to Unmuted, so a zone without an AudioResource reads as unmuted rather than as an
	 * unknown state.
	 */
	@Override
	synchronized
	public AudioMuteState getMuteState()
	{
		AudioMuteState res;

		this.checkResourceList();
		
		res = AudioMuteState.Unmuted;
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext())
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Read only the first instance of AudioResource
			if (r instanceof AudioResource)
			{
				res = ((AudioResource)r).getMuteState();
				break;
			}
		}
		
		return res;
	}
	
	/**
	 * Returns the first AudioResource's volume, or 0 when there is none.
	 */
	@Override
	synchronized
	public int getVolume()
	{
		int res;

		this.checkResourceList();
		
		res = 0;
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext())
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Read only the first instance of AudioResource
			if (r instanceof AudioResource)
			{
				res = ((AudioResource)r).getVolume();
				break;
			}
		}
		
		return res;
	}
	
	/**
	 * Passes the udn array unchanged to the first ZoneEditorResource. Without one, the error
	 * message names ZoneEditorResource.
	 */
	@Override
	synchronized
	public void setSpeakersByUDN(String udn[], GWListener listener)
	{
		final int MAX_SETSPEAKERSBYUDN_ELEMENT = 1;

		this.checkResourceList();
		
		boolean handled = false;
		int n = 0;
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext() && (n < MAX_SETSPEAKERSBYUDN_ELEMENT))
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			// Notify only the first instance of ZoneEditorResource
			if (r instanceof ZoneEditorResource)
			{
				++n;
				handled = true;
				((ZoneEditorResource)r).setSpeakersByUDN(udn, listener);
			}
		}
		
		if (!handled)
		{
			listener.onError(Constants.ERROR_RESOURCE_NOT_FOUND, "setSpeakersByUDN, resource " + ZoneEditorResource.class.getSimpleName() +" not found");
		}
		return;
	}

	/**
	 * Collects every resource that implements ISpeakerDevice, not just the first. The first pass
	 * counts them to size the array exactly, and the second fills it in the same iteration order.
	 * Example: a list holding one PlaybackResource and two speaker resources gives n = 2 and a
	 * two-element array.
	 */
	@Override
	synchronized
	public ISpeakerDevice[] getSpeakers()
	{
		ISpeakerDevice[] res;

		this.checkResourceList();
		
		// Count the speaker resources
		int n = 0;
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext())
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			if (r instanceof ISpeakerDevice)
			{
				++n;
			}
		}
		
		// A zero count skips allocation, so the result is null rather than a zero-length array.
		// That null case is also the one logged below.
		if (n > 0)
		{
			res = new ISpeakerDevice[n];
			int k = 0;
			// A fresh iterator is required because the counting pass exhausted the first one.
			set = this.getResourceList().entrySet();
			i = set.iterator();
			while(i.hasNext())
			{
				Map.Entry<String, IGWResource> me = i.next();
				IGWResource r = me.getValue();
				
				if (r instanceof ISpeakerDevice)
				{
					// k advances only on a match, so it ends equal to n when the list is unchanged
					// between the passes.
					res[k] = (ISpeakerDevice)r;
					++k;
				}
			}
		}
		else
		{
			res = null;
		}
		if (res == null) {
			Log.e(TAG, "Get speakers on " + this.getName() + ": unable to find speaker resource");
		}
		
		return res;
	}
	
	/**
	 * Runs the same two-pass scan as getSpeakers but stores each speaker's getID(). Element k is
	 * the id of the k-th speaker found, and the result is null when no speaker resource exists.
	 */
	@Override
	synchronized
	public String[] getSpeakersUdn()
	{
		String[] res;

		this.checkResourceList();
		
		// Count the speaker resources
		int n = 0;
		Set<Entry<String, IGWResource>> set = this.getResourceList().entrySet();
		Iterator<Entry<String, IGWResource>> i = set.iterator();
		while(i.hasNext())
		{
			Map.Entry<String, IGWResource> me = i.next();
			IGWResource r = me.getValue();
			
			if (r instanceof ISpeakerDevice)
			{
				++n;
			}
		}
		
		if (n > 0)
		{
			res = new String[n];
			int k = 0;
			set = this.getResourceList().entrySet();
			i = set.iterator();
			while(i.hasNext())
			{
				Map.Entry<String, IGWResource> me = i.next();
				IGWResource r = me.getValue();
				
				if (r instanceof ISpeakerDevice)
				{
					// The id comes from the speaker resource itself, not from the di values that
					// update reads from the message links.
					res[k] = ((ISpeakerDevice)r).getID();
					++k;
				}
			}
		}
		else
		{
			res = null;
		}

		if (res == null)
		{
			Log.e(TAG, "getSpeakersUdn on " + this.getName() + ": unable to find speaker resource");
		}
		
		return res;
	}
	
	/**
	 * Answers from the links in the stored message, not from the speaker resources. It looks for
	 * the first speaker link whose di matches udn, then checks that link's master field.
	 */
	@Override
	synchronized
	public boolean speakerIsMaster(String udn)
	{
		JSONArray links;
		JSONObject link;

		boolean res;
		
		res = false;
		// mMessage is the message held by the base class. When it has no links array, the result
		// stays false.
		links = mMessage.optJSONArray("links");
		if (links != null) {
			for (int i = 0; i < links.length(); ++i) {
				link = links.optJSONObject(i);
				if ("gw.d.awoxspeaker".contentEquals(link.optString("rt")))
				{
					// The match ignores case. The loop ends at the first speaker link with this
					// id, master or not, so a later link with the same id is never examined.
					// Example: links di ABC with master 0, then di abc with master 1, and udn abc;
					// the first link matches, master is 0, and the result is false.
					if (link.optString("di").compareToIgnoreCase(udn) == 0)
					{
						// Only the exact value 1 counts. A missing master field reads as 0 through
						// optInt.
						if (link.optInt("master") == 1)
							res = true;
						break;
					}
				}
			}
		}
		
		return res;
	}

	/**
	 * Scans the stored message's links for the first speaker link with master equal to 1. It
	 * returns null when no link qualifies.
	 */
	@Override
	synchronized
	public ISpeakerDevice getMasterSpeaker()
	{
		JSONArray links;
		JSONObject link;

		ISpeakerDevice res;
		
		res = null;
		links = mMessage.optJSONArray("links");
		if (links != null)
		{
			for (int i = 0; i < links.length(); ++i)
			{
				link = links.optJSONObject(i);
				if ("gw.d.awoxspeaker".contentEquals(link.optString("rt")))
				{
					if (link.optInt("master") == 1)
					{
						// The lookup key is the link's href, not its di. When the resource list
						// has no entry for that href, get returns null and so does this method.
						res = (ISpeakerDevice) this.getResourceList().get(link.optString("href"));
						break;
					}
				}
			}
		}
		
		return res;
	}
	
	/**
	 * Returns whether the reachable state changed since the last call, and resets the flag.
	 * @return boolean
	 */
	@Override
	synchronized
	public boolean reachableChanged() {
		// Reading and resetting happen under the same lock as update, so a recorded change is
		// returned by at most one call.
		boolean res = mReachableChanged;
		mReachableChanged = false;
		return res;
	}
	/**
	 * Returns whether the speaker links changed since the last call, and resets the flag.
	 * @return boolean
	 */
	@Override
	synchronized
	public boolean relationChanged()
	{
		// Same read-and-reset as reachableChanged, applied to the speaker link flag set by update.
		boolean res = mRelationChanged;
		mRelationChanged = false;
		return res;
	}	
}
