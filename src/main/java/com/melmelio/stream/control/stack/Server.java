/*
 * Wraps a UPnP content server as a Device, adding no behavior of its own.
 */
package com.melmelio.stream.control.stack;

import com.melmelio.jCommand_ControlPoint.UPnPContentServer;

public class Server
    extends Device<UPnPContentServer>
{
    public Server(UPnPContentServer aDevice)
    {
        super(aDevice);
    }
}
