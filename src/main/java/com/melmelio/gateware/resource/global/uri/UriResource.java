/*
 * Exposes parts of the "uri" string in the resource message: the host, the port and the "lpport"
 * query value. Each getter parses the string again on every call, so the result follows the
 * current mMessage.
 */
package com.melmelio.gateware.resource.global.uri;

import android.net.Uri;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONObject;

public class UriResource extends GWResource implements IUriResource {

	private static final String TAG = "AGWUriResource";

	// region Constructors

	public UriResource(JSONObject jsonObject, IGWDevice device, GatewareManagerInterface GWManager) {
		super(jsonObject, device, GWManager);
	}

	public String getIP() {
		return Uri.parse(mMessage.optString("uri")).getHost();
	}

	public String getPort() {
		// Uri.getPort returns -1 when the URI has no explicit port, so this method then returns
		// "-1".
		return String.valueOf(Uri.parse(mMessage.optString("uri")).getPort());
	}

	public String getMessagePort() {
		// Returns null when the URI has no lpport parameter.
		return Uri.parse(mMessage.optString("uri")).getQueryParameter("lpport");
	}
}
