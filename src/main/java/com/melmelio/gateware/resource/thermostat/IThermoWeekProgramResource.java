/*
 * Empty marker interface extending IGWResource, implemented by ThermoWeekProgramResource.
 */
package com.melmelio.gateware.resource.thermostat;

import com.melmelio.gateware.resource.IGWResource;

public interface IThermoWeekProgramResource extends IGWResource {

}
