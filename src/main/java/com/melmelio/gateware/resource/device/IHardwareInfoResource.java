/*
 * Empty interface that declares no members, so implementing it adds only a type.
 */
package com.melmelio.gateware.resource.device;

public interface IHardwareInfoResource  {
}
