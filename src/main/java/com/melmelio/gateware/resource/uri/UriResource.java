/*
 * Reads the "uri" string from the resource message and splits it with Android's Uri parser into
 * host, port and the lpport query value.
 */
package com.melmelio.gateware.resource.uri;

import android.net.Uri;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONObject;

public class UriResource extends GWResource implements IUriResource {
    private static final String TAG 			= "AGWUriResource";

	public UriResource(JSONObject message, IGWDevice parentDevice, GatewareManagerInterface gatewareManager)
	{
		super(message, parentDevice, gatewareManager);
	}
	
	public String getIP()
	{
	    String uri_str = mMessage.optString("uri");
	    Uri uri = Uri.parse(uri_str);
	    String ip = uri.getHost();
	    return ip;
	}
	
    /**
     * Uri.getPort gives -1 when the URI has no port, so this then returns "-1", never null.
     */
    public String getPort()
    {
        String uri_str = mMessage.optString("uri");
        Uri uri = Uri.parse(uri_str);
        String port = String.valueOf(uri.getPort());
        return port;    
    }

    
    public String getMessagePort()
    {
        String uri_str = mMessage.optString("uri");
        String msgPort = Uri.parse(uri_str).getQueryParameter("lpport");
        return msgPort;
    }
	
}
