/*
 * Identity and display details of a device, plus closing it.
 */
package com.melmelio.controlpoint.modules;

public interface awDevice {

    void close();

    String getDeviceType();

    String getFriendlyName();

    String getIcon();

    String getIpAddress();

    String getUniqueId();
}
