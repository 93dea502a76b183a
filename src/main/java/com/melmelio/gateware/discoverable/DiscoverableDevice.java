package com.melmelio.gateware.discoverable;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.resource.IGWResource;
import com.melmelio.gateware.resource.device.GWDevice;
import com.melmelio.gateware.resource.device.IDiscoverableDevice;
import com.melmelio.gateware.resource.device.IGWDevice;
import com.melmelio.gateware.resource.global.uri.UriResource;

import org.json.JSONObject;

/**
 * A discovered device whose address information comes from its URI resource.
 */


public class DiscoverableDevice extends GWDevice implements IDiscoverableDevice {
    private static final String TAG = "AGWGwdeviceDevice";

    public DiscoverableDevice(JSONObject jsonObject, IGWDevice parent, GatewareManagerInterface gatewareManagerInterface) {
        super(jsonObject, parent, gatewareManagerInterface);
    }
    /**
     * @return The IP of the first URI resource of the device, or null if there is none.
     */
    @Override
    public synchronized String getIP() {
        String ip = null;
        for (IGWResource resource : getResourceList().values())
            if (resource instanceof UriResource) {
                ip = ((UriResource) resource).getIP();
                break;
            }
        return ip;
    }

    /**
     * Like getIP, this reads only the first UriResource in the resource list's iteration order,
     * and returns null when the device has none.
     */
    @Override
    public synchronized String getPort() {
        String port = null;
        for (IGWResource resource : getResourceList().values())
            if (resource instanceof UriResource) {
                port = ((UriResource) resource).getPort();
                break;
            }
        return port;
    }
    
    /**
     * @return the port we should use to send messages
     */
    @Override
    public synchronized String getMessagePort() {
        String messagePort = null;
        for (IGWResource resource : getResourceList().values())
            if (resource instanceof UriResource) {
                messagePort = ((UriResource) resource).getMessagePort();
                break;
            }
        return messagePort;
    }
}
