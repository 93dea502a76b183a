package com.melmelio.gateware.resource.zigbee;

/**
 * This enum defines the state of ZigBee network.
 * 
 */
public enum ZigbeeNetworkState {
    /** State not available */
    Unknown,
    /** The ZigBee network is down */
    Down,
    /** The ZigBee network is up */
    Up
}
