/*
 * Empty marker interface extending IGWResource, implemented by TemperatureResource.
 */
package com.melmelio.gateware.resource.temperature;

import com.melmelio.gateware.resource.IGWResource;

public interface ITemperatureResource extends IGWResource {

}
