/*
 * Empty marker interface extending IGWResource, implemented by ThermoChildlockResource.
 */
package com.melmelio.gateware.resource.thermostat;

import com.melmelio.gateware.resource.IGWResource;

public interface IThermoChildlockResource extends IGWResource {

}
