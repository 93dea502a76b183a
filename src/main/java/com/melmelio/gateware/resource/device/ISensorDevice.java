/*
 * Sensor hardware reporting a binary switch state and a battery level as an int.
 */
package com.melmelio.gateware.resource.device;

import com.melmelio.gateware.resource.rswitch.SwitchBinaryState;

public interface ISensorDevice extends IGWHardwareDevice {

    public SwitchBinaryState getState();
    public int getBatteryLevel();
}
