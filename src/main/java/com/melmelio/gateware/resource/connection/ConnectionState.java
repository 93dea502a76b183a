/*
 * Connection stages reported by ConnectionResource, with Unknown for status text it does not
 * recognise.
 */
package com.melmelio.gateware.resource.connection;

public enum ConnectionState{
	NotConnected,
	Connecting,
	Connected,
	PressLink,
	Unknown
}
