/*
 * Empty marker type that adds nothing to IGWResource; implemented by ColourRGBResource.
 */
package com.melmelio.gateware.resource.colour;

import com.melmelio.gateware.resource.IGWResource;

public interface IColourRGBResource extends IGWResource{
}
