/*
 * Empty marker type that adds nothing to IGWResource; implemented by ConnectionResource.
 */
package com.melmelio.gateware.resource.connection;

import com.melmelio.gateware.resource.IGWResource;

public interface IConnectionResource extends IGWResource{
}
