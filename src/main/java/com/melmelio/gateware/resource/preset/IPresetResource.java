/*
 * Marker interface for preset resources. It declares nothing beyond the shared resource contract.
 */
package com.melmelio.gateware.resource.preset;

import com.melmelio.gateware.resource.IGWResource;

public interface IPresetResource extends IGWResource {
}
