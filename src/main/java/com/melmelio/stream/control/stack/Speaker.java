/*
 * Mirrors one speaker device in a local snapshot (SpeakerInternal) and forwards control commands
 * to it. copyInfo copies the device's fields into the snapshot. When the reported IP address
 * changes, or the data is still missing, it fires HTTP GET requests through
 * Requests.commandToDevice, and their callbacks fill mSystemDeviceInfo and the mixer capabilities
 * later. The volume, mute and channel-mapping setters send the command to the live device and
 * update the snapshot only from the success callback, so getters return the last confirmed value.
 * Voice-control state is kept only locally, as an integer status plus the user's first and last
 * name.
 */
package com.melmelio.stream.control.stack;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.audio.AudioMuteState;
import com.melmelio.gateware.resource.device.IGWDevice;
import com.melmelio.gateware.resource.device.IRenderingZoneDevice;
import com.melmelio.gateware.resource.device.ISpeakerDevice;
import com.melmelio.gateware.resource.speaker.mediainput.SourceState;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.player.VolumeControl;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class Speaker implements VolumeControl {
	private static final String TAG = "mySpeaker";
	/**
	 * Set by copyInfo when the reported IP address differs from the stored one, and cleared by
	 * either callback of the device-info request. It stays true while such a request is
	 * outstanding, or when none was sent because the address is empty.
	 */
	private boolean mNeedRefresh = false;
	protected ControlPointService mService;
	protected SpeakerInternal mSpeakerDeviceInternal;
	protected Requests.SystemDeviceInfo mSystemDeviceInfo;
	protected Requests.WisaSpeakersChannels mWisaChannels;
	protected JSONObject mHomeCinemaConfigurationJSON;
	/**
	 * Voice-control status code: -1 after construction or resetVoiceControl, 1 from
	 * activateVoiceControl, 0 from deactivateVoiceControl and -2 from
	 * setRequestVoiceControlInfoInProgress.
	 */
	private int mVoiceControlActivated;
	private String mVoiceControlUserFirstName;
	private String mVoiceControlUserLastName;

	/**
	 * Base snapshot of identity fields; copyInfo in this package writes the fields directly rather
	 * than through setters.
	 */
	static class DeviceInternal {
		String id;
		boolean isReachable;
		String name;
		String udn;

		DeviceInternal() {
		}

		public String getName() {
			return this.name;
		}

		public String getUdn() {
			return this.udn;
		}

		public String getID() {
			return this.id;
		}

		public boolean isReachable() {
			return this.isReachable;
		}
	}

	/**
	 * Cached copy of a speaker's state, filled by Speaker.copyInfo and patched by the success
	 * callbacks of the setters. mMixerCapabilities is filled separately by
	 * forceRequestMixerCapabilities.
	 */
	public static class SpeakerInternal extends DeviceInternal {
		private SourceState[] availableSources;
		private String[] chMapping;
		private String ipAddress;
		private boolean isMaster;
		private String modelName;
		private AudioMuteState muteState;
		private RenderingZone.RenderingZoneDeviceInternal ownerRenderingZone;
		private String presets;
		private ISpeakerDevice speakerDevice;
		private int volume;
		private int weight;
		protected Requests.MixerCapabilities mMixerCapabilities;

		SpeakerInternal() {
			super();
		}

		public Requests.MixerCapabilities getMixerCapabilities() {
			return mMixerCapabilities;
		}

		public String getModelName() {
			return this.modelName;
		}

		public RenderingZone.RenderingZoneDeviceInternal getRenderingZoneDeviceInternal() {
			return this.ownerRenderingZone;
		}

		public boolean isMaster() {
			return this.isMaster;
		}

		public AudioMuteState getMuteState() {
			return this.muteState;
		}

		public int getVolume() {
			return this.volume;
		}

		public int getWeight() {
			return this.weight;
		}

		/**
		 * Returns the cached array from the last copyInfo, not a fresh query of the device.
		 */
		public SourceState[] getAvailableSource() {
			if (this.speakerDevice != null) {
				this.speakerDevice.getID();
			}
			return this.availableSources;
		}

		public String[] getChannelMapping() {
			return this.chMapping;
		}

		public String getPresets() {
			return this.presets;
		}

		public String getIpAddress() {
			return this.ipAddress;
		}

		public ISpeakerDevice getSpeakerDevice() {
			return this.speakerDevice;
		}
	}

	public interface OnStateChangedListener {
		void onStateChanged(Speaker speaker);
	}

	/**
	 * mService must be assigned before copyInfo, because copyInfo uses it to resolve the owning
	 * rendering zone. With a null device copyInfo fills nothing, so the IP address is still null
	 * and the follow-up request returns without sending anything.
	 */
	public Speaker(ISpeakerDevice speakerDevice, ControlPointService controlPoint) {
		this.mNeedRefresh = false;
		this.mSpeakerDeviceInternal = new SpeakerInternal();
		this.mVoiceControlActivated = -1;
		this.mService = controlPoint;
		copyInfo(speakerDevice);
		if (speakerDevice == null) {
			requestSystemDeviceInfo(false);
		}
	}

	/**
	 * Sends the device-info request only when nothing is cached yet or the caller reports a
	 * changed IP address; the result arrives later in the callback.
	 */
	private void requestSystemDeviceInfo(boolean isNewIPAddress) {
		if (mSystemDeviceInfo == null || isNewIPAddress) {
			forceRequestSystemDeviceInfo(this);
		}
	}

	private void requestMixerCapabilities(boolean isNewIPAddress) {
		if (this.mSpeakerDeviceInternal != null && (this.mSpeakerDeviceInternal.mMixerCapabilities == null || isNewIPAddress)) {
			forceRequestMixerCapabilities(this);
		}
	}

	/**
	 * Issues GET_MIXER_CAPABILITIES to the speaker's current IP and, on success, parses the whole
	 * JSON response with Gson into the snapshot. Returns at once for a null speaker or an empty
	 * IP. A failure only logs and leaves any earlier capabilities in place.
	 */
	public static void forceRequestMixerCapabilities(final Speaker speaker) {
		if (speaker == null || TextUtils.isEmpty(speaker.mSpeakerDeviceInternal.getIpAddress())) {
			return;
		}
		Requests.commandToDevice(null, null, speaker.mService, speaker.mSpeakerDeviceInternal.getIpAddress(), Request.Method.GET, new Requests.CallbackRequestDefault() {
			@Override
			public void onSuccess(JSONObject response, int httpStatus) {
				speaker.mSpeakerDeviceInternal.mMixerCapabilities = new Gson().fromJson(response.toString(), Requests.MixerCapabilities.class);
			}

			@Override
			public void onError(VolleyError error, int httpStatus) {
				Log.e(Speaker.TAG, "forceRequestMixerCapabilities onError:" + error.toString() + "; httpStatus:" + httpStatus + "; speaker:" + (speaker != null ? speaker.mSpeakerDeviceInternal.name : "nulllll") + "; ip:" + (speaker != null ? speaker.mSpeakerDeviceInternal.getIpAddress() : "nulllll"));
			}
		}, Requests.DeviceCmd.GET_MIXER_CAPABILITIES);
	}

	/**
	 * Same pattern as the mixer request, for GET_DEVICE_INFO. Both outcomes clear mNeedRefresh, so
	 * the flag ends once the request settles, whatever the result.
	 */
	public static void forceRequestSystemDeviceInfo(final Speaker speaker) {
		if (speaker == null || TextUtils.isEmpty(speaker.mSpeakerDeviceInternal.getIpAddress())) {
			return;
		}
		Requests.commandToDevice(null, null, speaker.mService, speaker.mSpeakerDeviceInternal.getIpAddress(), Request.Method.GET, new Requests.CallbackRequestDefault() {
			@Override
			public void onSuccess(JSONObject response, int httpStatus) {
				speaker.mNeedRefresh = false;
				speaker.mSystemDeviceInfo = new Gson().fromJson(response.toString(), Requests.SystemDeviceInfo.class);
			}

			@Override
			public void onError(VolleyError error, int httpStatus) {
				speaker.mNeedRefresh = false;
				Log.e(Speaker.TAG, "forceRequestSystemDeviceInfo onError:" + error.toString() + "; httpStatus:" + httpStatus + "; speaker:" + (speaker != null ? speaker.mSpeakerDeviceInternal.name : "nulllll") + "; ip:" + (speaker != null ? speaker.mSpeakerDeviceInternal.getIpAddress() : "nulllll"));
			}
		}, Requests.DeviceCmd.GET_DEVICE_INFO);
	}

	/**
	 * Fetches the WiSA channel list, caches it in mWisaChannels and passes the same object to the
	 * callback. On error the callback gets null, false, the HTTP status and the error text. Unlike
	 * the force methods, it does not check the speaker or IP first.
	 */
	public static void getWisaSpeakersChannels(Activity activity, Fragment fragment, Context context, final Speaker speaker, final Requests.UserCallback<Requests.WisaSpeakersChannels> callback) {
		Requests.commandToDevice(activity, fragment, context, speaker.mSpeakerDeviceInternal.getIpAddress(), Request.Method.GET, new Requests.CallbackRequestDefault() {
			@Override
			public void onSuccess(JSONObject jsonObject, int httpStatus) {
				speaker.mWisaChannels = new Gson().fromJson(jsonObject.toString(), Requests.WisaSpeakersChannels.class);
				if (callback != null) {
					callback.call(speaker.mWisaChannels, true, httpStatus, "");
				}
			}

			@Override
			public void onError(VolleyError error, int httpStatus) {
				if (callback != null) {
					callback.call(null, false, httpStatus, error.toString());
				}
			}
		}, Requests.DeviceCmd.GET_WISA_SPEAKERS_CHANNELS);
	}

	/**
	 * Stores the raw JSON and parses it into a HomeCinemaSpeakerConfiguration. While the shared
	 * static Requests.mWisaChannelsID list is empty, it seeds that list from the channels of every
	 * available configuration. The callback receives the parsed object plus the raw JSON text.
	 */
	public static void getHomeCinemaSpeakerConfig(Activity activity, Fragment fragment, Context context, final Speaker speaker, final Requests.UserCallback<Requests.HomeCinemaSpeakerConfiguration> callback) {
		Requests.commandToDevice(activity, fragment, context, speaker.mSpeakerDeviceInternal.getIpAddress(), Request.Method.GET, new Requests.CallbackRequestDefault() {
			@Override
			public void onSuccess(JSONObject jsonObject, int httpStatus) {
				speaker.mHomeCinemaConfigurationJSON = jsonObject;
				Requests.HomeCinemaSpeakerConfiguration config = new Gson().fromJson(jsonObject.toString(), Requests.HomeCinemaSpeakerConfiguration.class);
				// Seeding happens only while the list is empty: once a response has filled it,
				// later responses from any speaker leave it untouched.
				if (Requests.mWisaChannelsID.isEmpty()) {
					for (Requests.HomeCinemaSpeakerConfiguration.ConfigurationItemWithChannels channelsIem : config.availableConfig) {
						for (Requests.Type channels : channelsIem.channels) {
							boolean isPresent = false;
							// Linear scan of the entries so far; a channel is added only if no
							// existing entry's id compares == to its id.
							Iterator it = Requests.mWisaChannelsID.iterator();
							while (true) {
								if (!it.hasNext()) {
									break;
								} else if (((Requests.Type) it.next()).id == channels.id) {
									isPresent = true;
									break;
								}
							}
							if (!isPresent) {
								Requests.mWisaChannelsID.add(new Requests.Type(channels.id, channels.name));
							}
						}
					}
				}
				Log.d(Speaker.TAG, "getHomeCinemaCalibrationStatus mWisaChannelsID:" + Arrays.toString(Requests.mWisaChannelsID.toArray()));
				if (callback != null) {
					callback.call(config, true, httpStatus, jsonObject.toString());
				}
			}

			@Override
			public void onError(VolleyError error, int httpStatus) {
				if (callback != null) {
					callback.call(null, false, httpStatus, error.toString());
				}
			}
		}, Requests.DeviceCmd.GET_HOMECINEMA_SPEAKER_CONFIG);
	}

	/**
	 * Refreshes the snapshot from the live device. A null device only stores null as the device
	 * reference and leaves every other field as it was.
	 */
	void copyInfo(ISpeakerDevice speakerDevice) {
		this.mSpeakerDeviceInternal.speakerDevice = speakerDevice;
		if (speakerDevice != null) {
			this.mSpeakerDeviceInternal.name = speakerDevice.getName();
			this.mSpeakerDeviceInternal.udn = getUdn(speakerDevice);
			this.mSpeakerDeviceInternal.id = speakerDevice.getID();
			this.mSpeakerDeviceInternal.isReachable = speakerDevice.isReachable();
			this.mSpeakerDeviceInternal.modelName = speakerDevice.getModelName();
			IRenderingZoneDevice renderingZone = speakerDevice.getRenderingZone();
			if (this.mService == null || renderingZone == null) {
				this.mSpeakerDeviceInternal.ownerRenderingZone = null;
			} else {
				// The zone is resolved by id through the service's rendering-zone module; if the
				// module does not know that id, the owner stays null.
				RenderingZone zone = this.mService.getRenderingZoneModule().getRenderingZoneFromId(renderingZone.getID());
				this.mSpeakerDeviceInternal.ownerRenderingZone = zone != null ? zone.getRenderingZoneInternal() : null;
			}
			this.mSpeakerDeviceInternal.isMaster = speakerDevice.isMaster();
			this.mSpeakerDeviceInternal.muteState = speakerDevice.getMuteState();
			this.mSpeakerDeviceInternal.volume = speakerDevice.getVolume();
			this.mSpeakerDeviceInternal.weight = speakerDevice.getWeight();
			SourceState[] availableSrc = speakerDevice.getAvailableSource();
			if (availableSrc == null) {
				this.mSpeakerDeviceInternal.availableSources = null;
			} else if (this.mSpeakerDeviceInternal.availableSources == null || this.mSpeakerDeviceInternal.availableSources.length != availableSrc.length) {
				this.mSpeakerDeviceInternal.availableSources = new SourceState[availableSrc.length];
				for (int i = 0; i < availableSrc.length; i++) {
					if (availableSrc[i] != null) {
						this.mSpeakerDeviceInternal.availableSources[i] = new SourceState(availableSrc[i].getSourceName(), availableSrc[i].getSourceNumber(), availableSrc[i].getSourceType(), availableSrc[i].getStatus(), availableSrc[i].getStreamable());
					}
				}
			} else {
				// With the same length, existing SourceState objects are updated in place, so
				// references already handed out by getAvailableSource see the new values. For
				// example, with two cached and two reported sources both objects are updated,
				// while a null cached slot gets a new copy. A null reported entry leaves the
				// cached slot unchanged.
				for (int i = 0; i < availableSrc.length; i++) {
					if (availableSrc[i] != null && this.mSpeakerDeviceInternal.availableSources[i] == null) {
						this.mSpeakerDeviceInternal.availableSources[i] = new SourceState(availableSrc[i].getSourceName(), availableSrc[i].getSourceNumber(), availableSrc[i].getSourceType(), availableSrc[i].getStatus(), availableSrc[i].getStreamable());
					} else if (availableSrc[i] != null) {
						this.mSpeakerDeviceInternal.availableSources[i].setSourceName(availableSrc[i].getSourceName());
						this.mSpeakerDeviceInternal.availableSources[i].setSourceNumber(availableSrc[i].getSourceNumber());
						this.mSpeakerDeviceInternal.availableSources[i].setSourceType(availableSrc[i].getSourceType());
						this.mSpeakerDeviceInternal.availableSources[i].setStatus(availableSrc[i].getStatus());
						this.mSpeakerDeviceInternal.availableSources[i].setStreamable(availableSrc[i].getStreamable());
					}
				}
			}
			String[] chMapping = speakerDevice.getChannelMapping();
			if (chMapping != null) {
				// Copied into a new array, so later writes to the device's array object do not
				// reach the snapshot.
				this.mSpeakerDeviceInternal.chMapping = new String[chMapping.length];
				for (int i = 0; i < chMapping.length; i++) {
					this.mSpeakerDeviceInternal.chMapping[i] = chMapping[i];
				}
			} else {
				this.mSpeakerDeviceInternal.chMapping = null;
			}
			JSONArray presets = speakerDevice.getAudioPresets();
			// A missing preset list becomes an empty string, so presets is never null after a
			// non-null device has been copied.
			this.mSpeakerDeviceInternal.presets = presets != null ? presets.toString() : "";
			// Compared before the stored address is overwritten. On a first copy the stored null
			// address differs from a reported non-null one, giving true and triggering both
			// requests. An unchanged address gives false, so each request runs only if its result
			// is still missing.
			this.mNeedRefresh = !TextUtils.equals(this.mSpeakerDeviceInternal.ipAddress, speakerDevice.getIpAddress());
			this.mSpeakerDeviceInternal.ipAddress = speakerDevice.getIpAddress();
			requestSystemDeviceInfo(this.mNeedRefresh);
			requestMixerCapabilities(this.mNeedRefresh);
		}
	}

	/**
	 * Asks the live device rather than the snapshot; returns null when the service reports its
	 * gateware interface invalid.
	 */
	public IRenderingZoneDevice getRenderingZone() {
		if (this.mService.gatewareItfIsValid()) {
			return this.mSpeakerDeviceInternal.getSpeakerDevice().getRenderingZone();
		}
		return null;
	}

	public ISpeakerDevice getSpeakerDevice() {
		if (this.mService.gatewareItfIsValid()) {
			return this.mSpeakerDeviceInternal.getSpeakerDevice();
		}
		return null;
	}

	public RenderingZone.RenderingZoneDeviceInternal getRenderingZoneInternal() {
		return this.mSpeakerDeviceInternal.ownerRenderingZone;
	}

	public SpeakerInternal getSpeakerInternal() {
		return this.mSpeakerDeviceInternal;
	}

	public String getIpAddress() {
		return this.mSpeakerDeviceInternal.getIpAddress();
	}

	public String getFriendlyName() {
		return this.mSpeakerDeviceInternal.getName();
	}

	public String getUdn() {
		return this.mSpeakerDeviceInternal.getUdn();
	}

	public boolean needRefresh() {
		return this.mNeedRefresh;
	}

	public Requests.SystemDeviceInfo getSystemDeviceInfo() {
		return this.mSystemDeviceInfo;
	}

	public Requests.WisaSpeakersChannels getWisaChannels() {
		return this.mWisaChannels;
	}

	public JSONObject getHomeCinemaConfigurationJSON() {
		return this.mHomeCinemaConfigurationJSON;
	}

	/**
	 * Strips the provider prefix from the device id to form the UDN: with provider P and id P_abc
	 * the result is abc, and an id without that prefix is returned unchanged. replace removes
	 * every occurrence of the prefix text, not only the leading one.
	 */
	public static String getUdn(IGWDevice d) {
		if (d != null) {
			String udn = d.getID();
			return udn.startsWith(new StringBuilder().append(d.getProvider()).append("_").toString()) ? udn.replace(d.getProvider() + "_", "") : udn;
		}
		return null;
	}

	@Override
	public boolean setVolume(final int volume, final GWListener listener) {
		if (this.mService.gatewareItfIsValid()) {
			this.mSpeakerDeviceInternal.getSpeakerDevice().setVolume(volume, new GWListener() {
				@Override
				public void onSuccess(JSONObject response) {
					Speaker.this.mSpeakerDeviceInternal.volume = volume;
					if (listener != null) {
						listener.onSuccess(response);
					}
				}

				@Override
				public void onError(int errorCode, String msg) {
				}
			});
		}
		return true;
	}

	@Override
	public int getVolume() {
		return this.mSpeakerDeviceInternal.volume;
	}

	@Override
	public boolean setVolumeMute(final boolean isMute, final GWListener listener) {
		if (this.mService.gatewareItfIsValid()) {
			this.mSpeakerDeviceInternal.getSpeakerDevice().setMute(isMute, new GWListener() {
				@Override
				public void onSuccess(JSONObject response) {
					Speaker.this.mSpeakerDeviceInternal.muteState = isMute ? AudioMuteState.Muted : AudioMuteState.Unmuted;
					if (listener != null) {
						listener.onSuccess(response);
					}
				}

				@Override
				public void onError(int errorCode, String msg) {
				}
			});
		}
		return true;
	}

	@Override
	public boolean isVolumeMute() {
		return this.mSpeakerDeviceInternal.muteState == AudioMuteState.Muted;
	}

	public void setChannelMapping(final String[] mapping) {
		if (this.mService.gatewareItfIsValid()) {
			this.mSpeakerDeviceInternal.getSpeakerDevice().setChannelMapping(mapping, new GWListener() {
				@Override
				public void onSuccess(JSONObject response) {
					// Stores the caller's array itself, not a copy as copyInfo makes.
					Speaker.this.mSpeakerDeviceInternal.chMapping = mapping;
				}

				@Override
				public void onError(int errorCode, String msg) {
				}
			});
		}
	}

	public void playPreset(int presetId) {
		if (this.mService.gatewareItfIsValid()) {
			// No listener is passed, so the outcome is not observed here.
			this.mSpeakerDeviceInternal.getSpeakerDevice().playPreset(presetId, null);
		}
	}

	public void storePreset(int presetId, GWListener listener) {
		if (this.mService.gatewareItfIsValid()) {
			this.mSpeakerDeviceInternal.getSpeakerDevice().storePreset(presetId, listener);
		}
	}

	public void activateVoiceControl(String userFirstName, String userLastName) {
		this.mVoiceControlActivated = 1;
		this.mVoiceControlUserFirstName = userFirstName;
		this.mVoiceControlUserLastName = userLastName;
	}

	public void resetVoiceControl() {
		this.mVoiceControlActivated = -1;
		this.mVoiceControlUserFirstName = "";
		this.mVoiceControlUserLastName = "";
	}

	public void setRequestVoiceControlInfoInProgress() {
		this.mVoiceControlActivated = -2;
		this.mVoiceControlUserFirstName = "";
		this.mVoiceControlUserLastName = "";
	}

	public void deactivateVoiceControl() {
		this.mVoiceControlActivated = 0;
		this.mVoiceControlUserFirstName = "";
		this.mVoiceControlUserLastName = "";
	}

	public int getVoiceControlStatus() {
		return this.mVoiceControlActivated;
	}

	/**
	 * Returns first and last name joined by a space only when the status is 1; every other status,
	 * including 0 and -2, yields an empty string.
	 */
	public String getVoiceControlStatusText() {
		String text = "";
		if (this.mVoiceControlActivated != -1) {
			text = this.mVoiceControlActivated == 1 ? this.mVoiceControlUserFirstName + " " + this.mVoiceControlUserLastName : "";
		}
		return text;
	}
}
