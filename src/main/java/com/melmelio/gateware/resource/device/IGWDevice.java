/*
 * Base contract for every gateway device: identity, provider, reachability, raw message and
 * resources, IP address, route path, and a PTS value set through a GWListener.
 */
package com.melmelio.gateware.resource.device;

import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.IGWResource;

import java.util.Map;

public interface IGWDevice extends IGWResource {
    public static final String PROVIDER_HUE = "Hue";
    public static final String PROVIDER_LIGHTIFY = "Lightify";
    public static final String PROVIDER_UPNP = "UPnPLight";
    public static final String PROVIDER_L4H_DIO1 = "L4HDIO1";
    public static final String PROVIDER_L4H_ACTUATOR = "L4HActuator";

    public String getID();
    public String getName();
    public String getProvider();
    public boolean isReachable();
    /**
     * Keyed map of the device's resources; MeshGroupDevice scans its values for a resource of a
     * given class.
     */
    public Map<String, IGWResource> getResourceList();
    public String getMessage();
    public String getResources();

    public String getIpAddress();
    public String getPTS();
    public void setPTS(String pts, GWListener listener);

    public String getRoutePath();
}
