/*
 * Movement commands, each holding the lowercase text that MovementLinearResource sends and matches
 * under "movement".
 */
package com.melmelio.gateware.resource.rswitch;

public enum MovementAllowed {
    /**
     * movement up
     */
    Up("up"),
    /**
     * movement down
     */
    Down("down"),
    /**
     * movement stopped
     */
    Stop("stop");

    private String state = "";

    private MovementAllowed(final String state) {
        this.state = state;
    }

    public String state() {
        return state;
    }
}
