/*
 * Empty interface that AudioPresetsResource implements, with no declared methods.
 */
package com.melmelio.gateware.resource.speaker.audiopresets;

public interface IAudioPresetsResource {
}
