/*
 * Empty marker interface extending IGWResource, implemented by ThermoStatusResource.
 */
package com.melmelio.gateware.resource.thermostat;

import com.melmelio.gateware.resource.IGWResource;

public interface IThermoStatusResource extends IGWResource {

}
