/*
 * Extends IGWResource without declaring members; implemented by RF868NetworkResource.
 */
package com.melmelio.gateware.resource.rf868;

import com.melmelio.gateware.resource.IGWResource;

public interface IRF868NetworkResource extends IGWResource {
}
