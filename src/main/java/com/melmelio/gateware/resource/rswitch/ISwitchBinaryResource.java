/*
 * Marker interface with no members; SwitchBinaryResource, QuietModeResource and both energy
 * resources implement it.
 */
package com.melmelio.gateware.resource.rswitch;

public interface ISwitchBinaryResource {
}
