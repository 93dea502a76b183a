/*
 * Marker interface with no members, implemented by OpenLevelResource.
 */
package com.melmelio.gateware.resource.rswitch;

public interface IOpenLevelResource {
}
