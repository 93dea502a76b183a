/*
 * Empty marker type that adds nothing to IGWResource; implemented by ColorAnimationResource.
 */
package com.melmelio.gateware.resource.colour;

import com.melmelio.gateware.resource.IGWResource;

public interface IColorAnimationResource extends IGWResource{

}
