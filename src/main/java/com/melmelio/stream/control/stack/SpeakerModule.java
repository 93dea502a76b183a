/*
 * Keeps the list of known Speaker wrappers and applies gateway events to it. onCommandResponse
 * creates, refreshes or drops a Speaker by device id and tells registered OnSpeakerListeners;
 * SPEAKER_UPDATE also notifies java.util.Observable observers. Volume and mute calls look up a
 * Speaker by UDN and delegate to it. Lookups scan the list in order and return the first match or
 * null.
 */
package com.melmelio.stream.control.stack;

import androidx.databinding.ObservableArrayList;

import com.melmelio.gateware.resource.device.ISpeakerDevice;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.player.VolumeManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

public class SpeakerModule extends Observable implements VolumeManager.OnVolumeChangedListener, Speaker.OnStateChangedListener {
	private static final String TAG;
	protected ControlPointService mService;
	/**
	 * Copy-on-write, so each notify loop iterates a snapshot and a listener may unregister itself
	 * during a callback.
	 */
	private CopyOnWriteArrayList<OnSpeakerListener> mSpeakerListeners;
	private ObservableArrayList<Speaker> mSpeakers;

	public interface OnSpeakerListener {
		void onSpeakerAdded(Speaker speaker);

		void onSpeakerRemoved(Speaker speaker);

		void onSpeakerStateChanged(Speaker speaker);

		void onSpeakerVolumeChanged(Speaker speaker);
	}

	public enum SpeakerEvent {
		SPEAKER_ADD,
		SPEAKER_REMOVE,
		SPEAKER_UPDATE
	}

	static {
		TAG = SpeakerModule.class.getName();
	}

	public SpeakerModule(ControlPointService controlPoint) {
		this.mService = controlPoint;
		this.mSpeakerListeners = new CopyOnWriteArrayList();
		this.mSpeakers = new ObservableArrayList();
	}

	/**
	 * Always returns true, and the status argument is not read. ADD ignores an id that is already
	 * present, so this path adds each device id at most once.
	 */
	public boolean onCommandResponse(ISpeakerDevice speakerDevice, SpeakerEvent event, int status) {
		Speaker speaker;
		Speaker speaker2;
		switch (event) {
			case SPEAKER_ADD:
				speaker = getSpeakerFromId(speakerDevice.getID());
				if (speaker == null) {
					speaker = new Speaker(speakerDevice, this.mService);
					this.mSpeakers.add(speaker);
					Iterator it = this.mSpeakerListeners.iterator();
					while (it.hasNext()) {
						((OnSpeakerListener) it.next()).onSpeakerAdded(speaker);
					}
					break;
				} else {
					Log.e(TAG, "Speaker already added: " + speaker.mSpeakerDeviceInternal.getName() + " " + speaker.mSpeakerDeviceInternal.getUdn());
					break;
				}
			case SPEAKER_REMOVE:
				// The snapshot is refreshed before removal so listeners see the device's final
				// state; listeners are called only if the speaker was actually in the list.
				speaker2 = getSpeakerFromId(speakerDevice.getID());
				if (speaker2 != null) {
					speaker2.copyInfo(speakerDevice);
					if (this.mSpeakers.remove(speaker2)) {
						Iterator it2 = this.mSpeakerListeners.iterator();
						while (it2.hasNext()) {
							((OnSpeakerListener) it2.next()).onSpeakerRemoved(speaker2);
						}
						break;
					}
				}
				break;
			case SPEAKER_UPDATE:
				speaker2 = getSpeakerFromId(speakerDevice.getID());
				if (speaker2 != null) {
					speaker2.copyInfo(speakerDevice);
					onStateChanged(speaker2);
				}
				// Observers are notified on every update, even when the id is unknown. setChanged
				// must come first, or notifyObservers delivers nothing.
				setChanged();
				notifyObservers();
				break;
		}
		return true;
	}

	public boolean setVolume(String udnSpeaker, int volume) {
		Speaker speaker = getSpeaker(udnSpeaker);
		if (speaker != null) {
			return speaker.setVolume(volume, null);
		}
		return false;
	}

	public int getVolume(String udnSpeaker) {
		Speaker speaker = getSpeaker(udnSpeaker);
		if (speaker != null) {
			return speaker.getVolume();
		}
		// An unknown UDN returns 0, which callers cannot tell apart from a real volume of 0.
		return 0;
	}

	public boolean setVolumeMute(String udnSpeaker, boolean isMute) {
		Speaker speaker = getSpeaker(udnSpeaker);
		if (speaker != null) {
			return speaker.setVolumeMute(isMute, null);
		}
		return false;
	}

	public boolean isVolumeMute(String udnSpeaker) {
		Speaker speaker = getSpeaker(udnSpeaker);
		if (speaker != null) {
			return speaker.isVolumeMute();
		}
		return false;
	}

	@Override
	public void onVolumeChanged(VolumeManager volumeManager, int volume) {
		// Passes a null speaker, so listeners must accept null for a change not tied to one
		// speaker.
		onStateChanged(null);
	}

	@Override
	public void onStateChanged(Speaker speaker) {
		// Every listener gets both the state callback and the volume callback for each change.
		Iterator it = this.mSpeakerListeners.iterator();
		while (it.hasNext()) {
			OnSpeakerListener listener = (OnSpeakerListener) it.next();
			listener.onSpeakerStateChanged(speaker);
			listener.onSpeakerVolumeChanged(speaker);
		}
	}

	public void registerOnSpeakerListener(OnSpeakerListener listener) {
		// Duplicate registrations are ignored, so a listener is called once per event.
		if (!this.mSpeakerListeners.contains(listener)) {
			this.mSpeakerListeners.add(listener);
		}
	}

	public void unregisterOnSpeakerListener(OnSpeakerListener listener) {
		this.mSpeakerListeners.remove(listener);
	}

	public Speaker getSpeaker(String udn) {
		Iterator it = this.mSpeakers.iterator();
		while (it.hasNext()) {
			Speaker speaker = (Speaker) it.next();
			// Matches the UDN with the provider prefix stripped, whereas getSpeakerFromId matches
			// the raw device id.
			if (speaker.mSpeakerDeviceInternal.getUdn().equals(udn)) {
				return speaker;
			}
		}
		return null;
	}

	public Speaker getSpeakerFromId(String id) {
		Iterator it = this.mSpeakers.iterator();
		while (it.hasNext()) {
			Speaker speaker = (Speaker) it.next();
			if (speaker.getSpeakerInternal().getID().equals(id)) {
				return speaker;
			}
		}
		return null;
	}

	public Speaker getSpeakerFromIpAddr(String ipAddress) {
		Iterator it = this.mSpeakers.iterator();
		while (it.hasNext()) {
			Speaker speaker = (Speaker) it.next();
			if (speaker.getSpeakerInternal().getIpAddress().equals(ipAddress)) {
				return speaker;
			}
		}
		return null;
	}

	public ArrayList<Speaker> getSpeakers() {
		// Returns the module's own list, not a copy, so changes made by the caller change this
		// module's speakers.
		return this.mSpeakers;
	}

	public void register(Observer observer) {
		addObserver(observer);
	}

	public void unregister(Observer observer) {
		deleteObserver(observer);
	}
}
