package com.melmelio.controlpoint.modules.player;

import com.melmelio.controlpoint.modules.DeviceState;

/**
 * Notified of device-side changes that match getState, getVolume and getMuted.
 */
public interface awPlayerListener {

    /**
     * Called when the device state changes
     *
     * @param state
     */
    public void onStateChanged(DeviceState state);

    /**
     * Called when the device volume changes
     *
     * @param volume
     */
    public void onVolumeChange(int volume);

    /**
     * Called when the device mute changes
     *
     * @param mute
     */
    public void onMuteChange(boolean mute);


}
