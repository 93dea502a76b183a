/*
 * Base class for provider resources that expose a scanner endpoint. The constructor finds the
 * "gw.r.scanner" link in "links" and stores its absolute URL. scan PUTs {"value": actionId} to
 * that URL. hasScan lets callers check whether the link was found before they scan. Subclasses
 * call this constructor first, so mScannerRef is set before their own setup runs.
 */
package com.melmelio.gateware.resource.global.providers;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanResource extends GWResource implements IScanResource {

	private static final String TAG = "AGWScanResource";

	/**
	 * Null when no scanner link exists, in which case hasScan returns false.
	 */
	public String mScannerRef;
	
	static final String VALUE = "value";

	// region Constructors

	public ScanResource(JSONObject jsonObject, IGWDevice device, GatewareManagerInterface GWManager)
	{
		super(jsonObject, device, GWManager);

		String baseHref = jsonObject.optString("href");
		JSONArray linkArray = jsonObject.optJSONArray("links");
		if (linkArray != null) {
			for (int linkIndex = 0; linkIndex < linkArray.length(); ++linkIndex) {
				JSONObject linkJson = linkArray.optJSONObject(linkIndex);
				String resourceType = linkJson.optString("rt");
				if (resourceType.equals("gw.r.scanner")) {
					String href = linkJson.optString("href");
					// For example, href "upnp" and link href "scan" give "B/upnp/scan". An empty
					// link href still yields a non-empty string, so hasScan would then return
					// true.
					mScannerRef = GWManager.getBaseURL() + "/" + baseHref + "/" + href;
				}	
			}
		}
	}

	@Override
	public void scan(int actionId, GWListener listener){
		JSONObject jsonObject = new JSONObject();
		try {
			// The action id is sent as a JSON number, not as a string.
			jsonObject.put(VALUE, actionId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendPutToUrl(mScannerRef, jsonObject.toString(), listener);
	}

	@Override
	public boolean hasScan() {
		// no scanner link was found when the reference is still unset
		return mScannerRef != null && !mScannerRef.isEmpty();
	}

}
