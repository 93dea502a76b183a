/*
 * A scanner resource that registers itself with the manager as the UPnP provider. Registration
 * happens right after the superclass has resolved the scanner link, and the class adds no
 * behaviour of its own.
 */
package com.melmelio.gateware.resource.global.providers;

import com.melmelio.gateware.GatewareManager;
import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONObject;

public class UPnPLightProviderResource extends ScanResource {

	private static final String TAG = "AGWUPnPLightProviderResource";

	// region Constructors

	public UPnPLightProviderResource(JSONObject jsonObject, IGWDevice device, GatewareManagerInterface GWManager)
	{
		super(jsonObject, device, GWManager);
		GWManager.addProviderResource(GatewareManager.ProviderType.UPNP_PROVIDER, this);
	}
}
