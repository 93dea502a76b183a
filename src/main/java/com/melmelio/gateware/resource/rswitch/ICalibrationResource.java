/*
 * Marker interface with no members, implemented by CalibrationResource.
 */
package com.melmelio.gateware.resource.rswitch;

public interface ICalibrationResource {
}
