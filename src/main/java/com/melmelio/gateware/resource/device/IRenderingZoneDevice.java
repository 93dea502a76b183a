/*
 * Contract for a rendering zone that plays media on a group of speakers. It holds the member
 * speakers with a master among them, shared volume and mute, metadata of the current item,
 * transport controls, repeat and shuffle, and a song queue. Member speakers are ISpeakerDevice
 * objects, which return their zone through getRenderingZone, so zone and speaker refer to each
 * other. The relationChanged and reachableChanged change flags are declared both here and on
 * ISpeakerDevice.
 */
package com.melmelio.gateware.resource.device;

import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.audio.AudioMuteState;
import com.melmelio.gateware.resource.renderingzone.playback.PlaybackState;

import org.json.JSONArray;

public interface IRenderingZoneDevice extends IGWDevice{

    public ISpeakerDevice[] getSpeakers();
    /**
     * Speakers are set by UDN strings, the same kind of identifier that getSpeakersUdn returns and
     * speakerIsMaster takes.
     */
    public void setSpeakersByUDN(String[] udnList, GWListener listener);

    public void setVolume(int volume, GWListener listener);
    public int getVolume();

    public void setMute(boolean isMute, GWListener listener);
    public AudioMuteState getMuteState();

    public String[] getAllowedActions();

    public String getSourceName();

    public String getMediaProvider();
    public String getMediaType();
    public String getTitle();
    public String getUri();
    /**
     * Thumbnail URI, either for a given quality string or without one.
     */
    public String getThumbUri(String quality);
    public String getThumbUri();
    public String getCodecName();
    public int getSampleRate();
    public int getBitPerSample();
    public int getBitRate();
    public String getDlnaFlags();
    public int getDuration();
    public int getPlaybackPosition();
    public int getVersion();
    public String getCreator();
    public String getAlbumName();
    public int getChannelCount();

    public PlaybackState getPlaybackState();


    public void play(GWListener listener);
    public void pause(GWListener listener);
    public void stop(GWListener listener);

    public void prev(GWListener listener);
    public void next(GWListener listener);

    public void playURI(final String uri, GWListener listener);
    public void seek(int seconds, GWListener listener);

    /**
     * A playback error is reported as a code and a message.
     */
    public int getPlaybackErrorCode();
    public String getPlaybackErrorMsg();

    public void skipAHead15(GWListener listener);
    public void skipBack15(GWListener listener);

    public void setRepeatMode(String repeat, GWListener listener);
    public String getRepeatMode();
    public void setShuffleValue(boolean shuffle, GWListener listener);
    public boolean getShuffleValue();

    public boolean isSonqQueueActive();
    public void requestSongQueue(GWListener listener);
    public void setPositionInQueue(int position, GWListener listener);
    public int getPositionInQueue();
    public int getCount();
    public int getMaxSongs();
    /**
     * Queue edits work on int positions: insertion takes one position and a JSON array of tracks,
     * while move and remove take arrays of positions.
     */
    public void addTracksInQueue(int position, JSONArray tracks, GWListener listener);
    public void moveTracksInQueue(int[] positions, GWListener listener);
    public void removeTracksFromQueue(int[] position, GWListener listener);

    public boolean speakerIsMaster(String udn);
    public ISpeakerDevice getMasterSpeaker();

    public String[] getSpeakersUdn();

    public boolean relationChanged();

    public boolean reachableChanged();
}
