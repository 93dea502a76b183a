/*
 * Marker interface over IGWResource that adds no members.
 */
package com.melmelio.gateware.resource.uri;

import com.melmelio.gateware.resource.IGWResource;

public interface IPushUriResource extends IGWResource {

}
