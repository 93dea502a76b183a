package com.melmelio.controlpoint.modules.player;

import com.melmelio.controlpoint.modules.DeviceState;
import com.melmelio.controlpoint.modules.awDevice;
import com.melmelio.controlpoint.modules.item.IMediaItem;

/**
 * Controls a remote player. getState, getVolume and getMuted return last known values rather than
 * querying the device, while commands report their outcome asynchronously through
 * awPlayerCallback. Playback starts either from an item or from a url with metadata. getDurationS
 * and getPositionS give whole seconds, matching the seconds taken by seek.
 */
public interface awPlayerDevice extends awDevice {

    /**
     * State get last state of the device
     *
     * @return DeviceState
     */
    public DeviceState getState();

    /**
     * The listener receives state, volume and mute changes reported by the device.
     */
    public void setPlayerListener(awPlayerListener listener);

    /**
     * send play command to device
     *
     * @param item           IMediaItem to play
     * @param callbackEntity
     */
    public void play(IMediaItem item, awPlayerCallback callbackEntity);

    /**
     * Play from uri.
     *
     * @param url
     * @param metadata
     * @param callbackEntity
     */
    public void play(String url, String metadata, awPlayerCallback callbackEntity);

    /**
     * send resume command to device
     *
     * @param callbackEntity
     */
    public void resume(awPlayerCallback callbackEntity);

    /**
     * Send pause command to device
     *
     * @param callbackEntity
     */
    public void pause(awPlayerCallback callbackEntity);

    /**
     * Send seek command to device
     *
     * @param seconds        Time to seek
     * @param callbackEntity
     */
    public void seek(int seconds, awPlayerCallback callbackEntity);

    /**
     * send stop command to device
     *
     * @param callbackEntity
     */
    public void stop(awPlayerCallback callbackEntity);

    /**
     * Return device volume value
     *
     * @return int
     */
    public int getVolume();

    /**
     * Set Volume to device
     *
     * @param volume         int value
     * @param callbackEntity
     */
    public void setVolume(int volume, awPlayerCallback callbackEntity);

    /**
     * Return device mute value
     *
     * @return boolean
     */
    public boolean getMuted();

    /**
     * mute device
     *
     * @param muted
     * @param callbackEntity
     */
    public void mute(boolean muted, awPlayerCallback callbackEntity);

    /**
     * Return last protocol info from device
     *
     * @return String
     */
    public String getProtocolInfo();

    /**
     * Return duration value in second
     *
     * @return int
     */
    public int getDurationS();

    /**
     * Return position value in second
     *
     * @return int
     */
    public int getPositionS();
}
