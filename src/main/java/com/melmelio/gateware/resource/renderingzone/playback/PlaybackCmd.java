/*
 * Three playback command constants, kept as a bare enum with no wire strings.
 */
package com.melmelio.gateware.resource.renderingzone.playback;

public enum PlaybackCmd {
	Play, Pause, Stop, 
}
