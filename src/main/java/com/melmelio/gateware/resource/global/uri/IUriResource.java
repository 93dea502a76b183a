/*
 * Marker interface that groups URI resources under the shared resource contract. It declares no
 * methods.
 */
package com.melmelio.gateware.resource.global.uri;

import com.melmelio.gateware.resource.IGWResource;

public interface IUriResource extends IGWResource {

}
