/*
 * Marker type for ZigBee network resources; it adds no members to IGWResource.
 */
package com.melmelio.gateware.resource.zigbee;

import com.melmelio.gateware.resource.IGWResource;

public interface IZigbeeNetworkResource extends IGWResource {
}
