/*
 * Empty marker interface extending IGWResource, implemented by ThermoConfigResource.
 */
package com.melmelio.gateware.resource.thermostat;

import com.melmelio.gateware.resource.IGWResource;

public interface IThermoConfigResource extends IGWResource {

}
