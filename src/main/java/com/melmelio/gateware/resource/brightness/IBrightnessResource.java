/*
 * Empty marker type that adds nothing to IGWResource; implemented by BrightnessResource.
 */
package com.melmelio.gateware.resource.brightness;

import com.melmelio.gateware.resource.IGWResource;

public interface IBrightnessResource extends IGWResource{
}
