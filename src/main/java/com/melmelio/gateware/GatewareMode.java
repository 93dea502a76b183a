/*
 * Enumerates five named gateware operating modes, from Bound to Remote.
 */
package com.melmelio.gateware;

public enum GatewareMode {
    Bound,

    BoundAndGateware,

    Cloud,

    Locator,

    Remote,
}
