package com.melmelio.gateware;

/**
 * List of available modules
 */
public enum gwModuleConstants {

    /**
     * GatewareScanner requests only Light, Discoverable, Speaker and RenderingZone.
     */
    Bridge,

    Light,

    Discoverable,

    Actuator,

    Sensor,

    Speaker,

    RenderingZone
}
