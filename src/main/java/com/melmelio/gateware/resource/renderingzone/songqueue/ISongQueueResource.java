package com.melmelio.gateware.resource.renderingzone.songqueue;

/**
 *         Generic interface for Song queue resource
 */
public interface ISongQueueResource {
}
