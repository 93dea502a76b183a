/*
 * Empty interface that PlaybackResource implements; it declares no members.
 */
package com.melmelio.gateware.resource.renderingzone.playback;

public interface IPlaybackResource {
}
