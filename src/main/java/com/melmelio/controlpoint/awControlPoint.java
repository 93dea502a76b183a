/*
 * Public API of the control point stack: device listing and lookup by UDN, device search,
 * shutdown, and access to the local device and push module.
 */
package com.melmelio.controlpoint;

import com.melmelio.controlpoint.modules.awDevice;
import com.melmelio.controlpoint.modules.awDeviceListener;
import com.melmelio.controlpoint.modules.local.awLocalDevice;
import com.melmelio.controlpoint.modules.push.PushInterface;

import java.util.List;

public interface awControlPoint {
    void setDeviceListener(awDeviceListener listener);
    List<awDevice> getDeviceList();
    awDevice getDeviceByUDN(String udn);
    awLocalDevice getLocalDevice();
    void searchDevices();
    /**
     * In the implementation, each known device is reported again through onDeviceAdded.
     */
    void requestDeviceList();
    void stopFramework();
    PushInterface getPushInterface();
}
