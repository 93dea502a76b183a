/*
 * Empty marker interface extending IGWResource, implemented by ThermoModeResource.
 */
package com.melmelio.gateware.resource.thermostat;

import com.melmelio.gateware.resource.IGWResource;

public interface IThermoModeResource extends IGWResource {

}
