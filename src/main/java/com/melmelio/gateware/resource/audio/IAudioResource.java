/*
 * Marker interface with no members, implemented by AudioResource.
 */
package com.melmelio.gateware.resource.audio;

public interface IAudioResource {
}
