package com.melmelio.gateware.resource.rf868;

/**
 * getState matches Up and Down by constant name, so renaming them changes parsing.
 */
public enum RF868NetworkState {
    /**
     * Unknown Mode
     */
    Unknown,
    /**
     * Network down.
     */
    Down,
    /**
     * Network up.
     */
    Up
}
