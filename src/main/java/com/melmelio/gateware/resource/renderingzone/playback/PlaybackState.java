/*
 * Playback states with the lowercase strings that getPlaybackState matches, ignoring case, against
 * the reported state; Invalid is the fallback.
 */
package com.melmelio.gateware.resource.renderingzone.playback;

public enum PlaybackState {

	Transit("transit"), Playing("playing"), Paused("paused"), Stopped("stopped"), Invalid(
			"invalid");

	private String state;

	PlaybackState(String state) {
		this.state = state;
	}

	public String state() {
		return this.state;
	}
}
