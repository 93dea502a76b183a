/*
 * Two-valued mute status that AudioResource derives from its cached message.
 */
package com.melmelio.gateware.resource.audio;

public enum AudioMuteState{
	Muted,
	Unmuted;
}
