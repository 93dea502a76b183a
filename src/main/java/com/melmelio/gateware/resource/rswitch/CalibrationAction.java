/*
 * Calibration commands, each paired with a text name and a direction number. CalibrationResource
 * sends {"reset":true} for Reset, and sends value() as "direction" for the others, −1 for Down and
 * 1 for Up.
 */
package com.melmelio.gateware.resource.rswitch;

public enum CalibrationAction {
    /**
     * Calibration Reset
     */
    Reset("reset", 0),
    /**
     * Start Calibration down
     */
    Down("start_calibration_down", -1),
    /**
     * Start calibration up
     */
    Up("start_calibration_up", 1);

    private int value = 0;
    private String state = "";

    private CalibrationAction(final String state, final int value) {
        this.state = state;
        this.value = value;
    }

    public String state() {
        return state;
    }

    public int value() {
        return value;
    }
}
