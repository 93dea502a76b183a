package com.melmelio.gateware.resource.rswitch;

/**
 * The codes mirror the "direction" values read by CalibrationResource.getState. That method
 * switches on literal numbers, not on value(), so a code changed here must be changed there too.
 */
public enum CalibrationState {
    /**
     * Down, then Up Calibration in Progress
     */
    DOWN_ON_THEN_UP("calibration_down_on_then_up", -2),
    /**
     * Down, then Stop Calibration in Progress
     */
    DOWN_ON_THEN_STOP("calibration_down_on_then_stop", -1),
    /**
     * No Calibration in Progress
     */
    NO_CALIBRATIN_IN_PROG("no_calibratin_in_progress", 0),
    /**
     * Up, then down Calibration in Progress
     */
    UP_ON_THEN_DOWN("calibration_up_on_then_down", 1),
    /**
     * Up, then Stop Calibration in Progress
     */
    UP_ON_THEN_STOP("calibration_up_on_then_stop", 2);

    private int code = 0;
    private String state = "";

    private CalibrationState(final String state, final int value) {
        this.state = state;
        this.code = value;
    }

    public String toStr() {
        return state;
    }

    public int value() {
        return code;
    }
}
