/*
 * Marker interface with no members, implemented by PlatformResource.
 */
package com.melmelio.gateware.resource.speaker.platform;

public interface IPlatformResource {

}
