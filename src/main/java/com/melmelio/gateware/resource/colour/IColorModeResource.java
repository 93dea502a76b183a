/*
 * Empty marker type that adds nothing to IGWResource; implemented by ColorModeResource.
 */
package com.melmelio.gateware.resource.colour;

import com.melmelio.gateware.resource.IGWResource;

public interface IColorModeResource extends IGWResource{

}
