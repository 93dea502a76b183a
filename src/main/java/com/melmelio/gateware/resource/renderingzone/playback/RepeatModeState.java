/*
 * Repeat modes, each paired with a lowercase string that mode() returns.
 */
package com.melmelio.gateware.resource.renderingzone.playback;

public enum RepeatModeState {

	None("none"), All("all"), One("one");

	private String mode;

	RepeatModeState(String mode) {
		this.mode = mode;
	}

	public String mode() {
		return this.mode;
	}
}
