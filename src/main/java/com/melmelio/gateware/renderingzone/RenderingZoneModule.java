/*
 * Registers rendering zones: each message given to addDevice becomes a RenderingZoneDevice with no
 * parent, stored under its reference and also added to the manager.
 */
package com.melmelio.gateware.renderingzone;

import com.melmelio.gateware.GatewareManager;
import com.melmelio.gateware.Module;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONObject;

public class RenderingZoneModule extends Module
{
	public RenderingZoneModule()
	{
		mResourceType = "gw.d.awoxrenderingzone";
		TAG = "AGWModuleRenderingZone";
		return;
	}
	
	@Override
	protected void addDevice(JSONObject message)
	{
		IGWDevice device = new RenderingZoneDevice(message, null, mGatewareManager);
		devices.put(device.getReference(), device);
		((GatewareManager)mGatewareManager).addDevice(device);
		
		return;
	}
}
