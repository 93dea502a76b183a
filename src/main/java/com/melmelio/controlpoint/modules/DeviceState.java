/*
 * Playback states a device can report: stopped, playing or paused.
 */
package com.melmelio.controlpoint.modules;

public enum DeviceState {
    STATE_STOPPED,
    STATE_PLAYING,
    STATE_PAUSED
}
