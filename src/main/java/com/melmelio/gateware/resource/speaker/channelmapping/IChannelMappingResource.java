package com.melmelio.gateware.resource.speaker.channelmapping;

/**
 * Represents a channel mapping resource.
 */
public interface IChannelMappingResource {

}
