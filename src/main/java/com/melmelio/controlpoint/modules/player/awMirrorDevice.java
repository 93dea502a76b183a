package com.melmelio.controlpoint.modules.player;

import com.melmelio.controlpoint.modules.DeviceState;
import com.melmelio.controlpoint.modules.awDevice;

/**
 * A player fed with raw audio and video bytes through sendDataAudio and sendDataVideo, so play
 * takes no item.
 */
public interface awMirrorDevice extends awDevice {

    /**
     * State get last state of the device
     *
     * @return DeviceState
     */
    public DeviceState getState();

    public void setPlayerListener(awPlayerListener listener);

    /**
     * send play command to device
     *
     * @param callbackEntity
     */
    public void play(awPlayerCallback callbackEntity);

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
     * Return last protocol info from Mirror device
     *
     * @return String
     */
    public String getProtocolInfo();

    public byte[] getNTP();

    /**
     * There is no callback here, so send failures are not reported to the caller.
     */
    public void sendDataAudio(byte[] data);

    public void sendDataVideo(byte[] data);
}
