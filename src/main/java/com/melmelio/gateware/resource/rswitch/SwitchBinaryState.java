package com.melmelio.gateware.resource.rswitch;

/**
 * getState returns On only for value 1; anything else maps to Off.
 */
public enum SwitchBinaryState {
    /**
     * Switch turned on
     */
    On,
    /**
     * Switch turned off
     */
    Off
}
