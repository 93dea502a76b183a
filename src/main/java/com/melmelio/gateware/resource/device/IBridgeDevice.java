/*
 * Contract for a bridge device that lists the devices behind it and manages two radio networks,
 * RF868 and Zigbee, plus its own connection. Each network has a capability flag, a state getter,
 * and open, close, form and leave calls that take a GWListener; opening also takes an int time
 * argument.
 */
package com.melmelio.gateware.resource.device;

import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.connection.ConnectionState;
import com.melmelio.gateware.resource.rf868.RF868NetworkState;
import com.melmelio.gateware.resource.zigbee.ZigbeeNetworkState;

import java.util.Set;

public interface IBridgeDevice extends IGWHardwareDevice {


    public Set<IGWDevice> getDevices();


    public boolean supportsRF868Network();
    public RF868NetworkState getRF868NetworkState();
    public void openRF868Network(int time, GWListener listener);
    public void closeRF868Network(GWListener listener);
    public void formRF868Network(GWListener listener);
    public void leaveRF868Network(GWListener listener);



    public boolean supportsZigbeeNetwork();
    public ZigbeeNetworkState getZigbeeNetworkState();
    public void openZigbeeNetwork(int time, GWListener listener);
    public void closeZigbeeNetwork(GWListener listener);
    public void formZigbeeNetwork(GWListener listener);
    public void leaveZigbeeNetwork(GWListener listener);



    /**
     * Connection state, with connect and disconnect calls that take a listener.
     */
    public ConnectionState getConnectionState();
    public void connect(GWListener listener);
    public void disconnect(GWListener listener);
}
