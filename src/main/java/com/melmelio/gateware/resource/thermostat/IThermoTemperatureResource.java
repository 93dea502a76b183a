/*
 * Empty marker interface extending IGWResource, implemented by ThermoTemperatureResource.
 */
package com.melmelio.gateware.resource.thermostat;

import com.melmelio.gateware.resource.IGWResource;

public interface IThermoTemperatureResource extends IGWResource {

}
