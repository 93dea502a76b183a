/*
 * Callback for devices being added, removed, or updated.
 */
package com.melmelio.gateware.resource.device;

public interface GWDeviceListener {

    void onDeviceAdded(IGWDevice device);

    void onDeviceRemoved(IGWDevice device);

    void onDeviceUpdate(IGWDevice device);

}
