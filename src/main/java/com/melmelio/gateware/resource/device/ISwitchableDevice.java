/*
 * Power on and off, each call taking a GWListener; lights and actuators extend this interface.
 */
package com.melmelio.gateware.resource.device;

import com.melmelio.gateware.resource.GWListener;

public interface ISwitchableDevice {

    public void powerOn(GWListener listener);
    public void powerOff(GWListener listener);

}
