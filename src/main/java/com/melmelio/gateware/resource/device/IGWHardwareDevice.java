/*
 * Adds manufacturer, model, hardware version, firmware version and firmware date strings to a
 * device, together with the upgrade status queries of IHardwareInfoUpgrade.
 */
package com.melmelio.gateware.resource.device;

public interface IGWHardwareDevice extends IGWDevice, IHardwareInfoUpgrade {

    public String getManufacturerName();
    public String getModelName();
    public String getHwVersion();
    public String getFirmwareVersion();
    public String getFwDate();

}
