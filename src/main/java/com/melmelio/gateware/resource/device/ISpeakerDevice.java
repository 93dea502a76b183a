/*
 * Contract for a speaker in a rendering zone: volume and mute, input sources, presets, channel
 * mapping, weight and master role, with getRenderingZone returning its zone.
 */
package com.melmelio.gateware.resource.device;

import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.audio.AudioMuteState;
import com.melmelio.gateware.resource.speaker.mediainput.SourceState;

import org.json.JSONArray;

public interface ISpeakerDevice extends IGWHardwareDevice {

    /**
     * Key name strings for preset data.
     */
    public static final String PRESSET_TITLE = "title";
    public static final String PRESSET_ID = "id";
    public static final String PRESSET_URI = "uri";
    public static final String PRESSET_THUMBNAIL_URI = "thumbnail_uri";
    public static final String PRESSET_CREATOR = "creator";

    /**
     * Channel names; channel mapping is set and read as a String array.
     */
    public static final String CHANNEL_LEFT = "left";
    public static final String CHANNEL_RIGHT = "right";

    /**
     * Also declared on IGWDevice; the redeclaration adds no new requirement.
     */
    public String getIpAddress();

    public void setVolume(int Volume, GWListener listener);
    public int getVolume();

    public void setMute(boolean mute, GWListener listener);
    public AudioMuteState getMuteState();


    public SourceState[] getAvailableSource();
    public void setSource(int source, GWListener listener);

    public void playPreset(int preset, GWListener listener);
    public void storePreset(int preset, GWListener listener);

    public void setChannelMapping(String[] channels, GWListener listener);

    public String[] getChannelMapping();

    public IRenderingZoneDevice getRenderingZone();

    public JSONArray getAudioPresets();

    public int getWeight();

    public boolean isMaster();
    public boolean reachableChanged();

    public boolean relationChanged();
}
