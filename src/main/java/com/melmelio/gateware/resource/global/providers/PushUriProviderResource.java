/*
 * Sends a path to the gateway's push-URI endpoint and registers the object with the manager as the
 * push URI provider. The constructor resolves the "gw.r.pushuri" link into an absolute URL, in the
 * same way the other provider resources resolve theirs. pushURI wraps the path as {"path": path}
 * and PUTs it to that URL through sendPutToUrl.
 */
package com.melmelio.gateware.resource.global.providers;

import com.melmelio.gateware.GatewareManager;
import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.IGWResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushUriProviderResource extends GWResource implements IGWResource {

	private static final String TAG = "AGWPushUriResource";

	/**
	 * Stays null when no pushuri link exists. If several links match, the last one wins.
	 */
	public String mPushUriRef;
	
	static final String URI_PATH = "path";

	// region Constructors

	public PushUriProviderResource(JSONObject jsonObject, IGWDevice device, GatewareManagerInterface GWManager)
	{
		super(jsonObject, device, GWManager);

		String baseHref = jsonObject.optString("href");
		JSONArray linkArray = jsonObject.optJSONArray("links");
		if (linkArray != null) {
			for (int linkIndex = 0; linkIndex < linkArray.length(); ++linkIndex) {
				JSONObject linkJson = linkArray.optJSONObject(linkIndex);
				String resourceType = linkJson.optString("rt");
				if (resourceType.equals("gw.r.pushuri")) {
					String href = linkJson.optString("href");
					// Built as base URL + "/" + the resource href + "/" + the link href. For
					// example, "push" and "uri" give "B/push/uri".
					mPushUriRef = GWManager.getBaseURL() + "/" + baseHref + "/" + href;
				}	
			}
		}
		// Registration happens only after the URL has been resolved.
		GWManager.addProviderResource(GatewareManager.ProviderType.PUSH_URI_PROVIDER, this);
	}

	public void pushURI(String path, GWListener listener){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(URI_PATH, path);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendPutToUrl(mPushUriRef, jsonObject.toString(), listener);
	}
}
