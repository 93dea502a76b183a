/*
 * Enumerates three colour modes: colour, white, or unknown.
 */
package com.melmelio.gateware.resource.device;

public enum ColorMode {
    Color,
    White,
    Unknown
}
