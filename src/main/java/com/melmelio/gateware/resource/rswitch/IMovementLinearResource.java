/*
 * Marker interface with no members, implemented by MovementLinearResource.
 */
package com.melmelio.gateware.resource.rswitch;

public interface IMovementLinearResource {
}
