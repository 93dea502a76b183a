/*
 * Callbacks for a device being added or removed.
 */
package com.melmelio.controlpoint.modules;

public interface awDeviceListener {

    void onDeviceAdded(awDevice device);

    void onDeviceRemoved(awDevice device);
}
