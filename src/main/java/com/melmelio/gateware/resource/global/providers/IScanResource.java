/*
 * Contract for resources that can start a scan with an integer action code and can report whether
 * they have a scan endpoint.
 */
package com.melmelio.gateware.resource.global.providers;

import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.IGWResource;

public interface IScanResource extends IGWResource {
	void scan(int action, GWListener listener);

	boolean hasScan();
}
