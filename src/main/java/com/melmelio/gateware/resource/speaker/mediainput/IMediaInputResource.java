package com.melmelio.gateware.resource.speaker.mediainput;

/**
 * Represents a media input resource.
 */
public interface IMediaInputResource {

}
