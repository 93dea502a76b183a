package com.melmelio.controlpoint;

/**
 * Define module constants and number of iterations
 *
 */
public enum awControlPointModuleConstants {
    /**
     * Each name builds a module class name, so a rename changes which class is loaded.
     */
    AIRMirror,
    Airplay,
    Local,
    Manageable,
    MediaRenderer,
    MediaServer,
    Push,
    Raop
}
