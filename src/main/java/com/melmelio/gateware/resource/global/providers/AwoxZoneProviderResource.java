/*
 * Extends the scanner resource with a diagnostic endpoint for the zone provider. After the
 * superclass resolves the scanner link, the constructor looks in "links" for the
 * "gw.r.awoxzone.diagnostic" type and turns it into an absolute URL. It then registers the object
 * with the manager as the zone provider. diagnostic() PUTs {"info": id} to that URL.
 */
package com.melmelio.gateware.resource.global.providers;

import com.melmelio.gateware.GatewareManager;
import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AwoxZoneProviderResource extends ScanResource {

	private static final String TAG = "AGWAwoxZoneProviderResource";

	/**
	 * Stays null when no diagnostic link is present. If several links match, the last one wins.
	 */
	public String mDiagnosticRef;
	
	static final String INFO = "info";

	// region Constructors

	public AwoxZoneProviderResource(JSONObject jsonObject, IGWDevice device, GatewareManagerInterface GWManager)
	{
		super(jsonObject, device, GWManager);

		String baseHref = jsonObject.optString("href");
		JSONArray linkArray = jsonObject.optJSONArray("links");
		if (linkArray != null) {
			for (int linkIndex = 0; linkIndex < linkArray.length(); ++linkIndex) {
				// Each entry of links is expected to be a JSON object, because optJSONObject
				// yields null for any other entry.
				JSONObject linkJson = linkArray.optJSONObject(linkIndex);
				String resourceType = linkJson.optString("rt");
				if (resourceType.equals("gw.r.awoxzone.diagnostic")) {
					String href = linkJson.optString("href");
					// For example, base URL B, resource href "prov" and link href "diag" give
					// "B/prov/diag".
					mDiagnosticRef = GWManager.getBaseURL() + "/" + baseHref + "/" + href;
				}	
			}
		}
		// Registration runs after both the scanner and diagnostic links are resolved, so the
		// manager receives a fully set-up object.
		GWManager.addProviderResource(GatewareManager.ProviderType.AWOX_ZONE_PROVIDER, this);
	}

	public void diagnostic(String diagnosticId, GWListener listener){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(INFO, diagnosticId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendPutToUrl(mDiagnosticRef, jsonObject.toString(), listener);
	}
}
