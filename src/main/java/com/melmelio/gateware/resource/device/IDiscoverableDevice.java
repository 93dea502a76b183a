/*
 * Network endpoint of a discoverable device: port, IP and message port, all as strings.
 */
package com.melmelio.gateware.resource.device;

public interface IDiscoverableDevice extends IGWDevice{

	public String getPort();
	public String getIP();
	public String getMessagePort();
}
