/*
 * Provisions and unprovisions DIO1 devices through a bridge. The constructor calls
 * updateReferenceAndStatus, which reads "links" for the provision and unprovision types, builds
 * absolute URLs for both, and registers the object as the manager's DIO1 bridge resource.
 * provisionDevice PUTs action "provision" to the provision URL, with the model and bridge id
 * nested under "parameters". unprovisionDevice PUTs a deviceID to the unprovision URL.
 */
package com.melmelio.gateware.resource.provisioning;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.Log;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.connection.IConnectionResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DIO1BridgeResource extends GWResource implements
		IConnectionResource {

	private static final String TAG = "AGWDIO1BridgeResource";

	public DIO1BridgeResource(JSONObject jsonObject, IGWDevice device,
			GatewareManagerInterface gatewareManager) {
		super(jsonObject, device, gatewareManager);
		updateReferenceAndStatus(jsonObject);
	}

	/**
	 * These fields have no initializers, so the values written by updateReferenceAndStatus during
	 * the constructor survive even though the fields are declared after it. Either field stays
	 * null when its link is missing.
	 */
	public String PROVISION_HREF;
	public String UNPROVISION_HREF;

	/**
	 * Despite its name, this method only resolves the two URLs and registers the object.
	 */
	private void updateReferenceAndStatus(JSONObject jsonObject) {
		String baseHref = jsonObject.optString("href");
		JSONArray linkArray = jsonObject.optJSONArray("links");

		if (linkArray != null) {
			for (int linkIndex = 0; linkIndex < linkArray.length(); linkIndex++) {
				JSONObject linkJson = linkArray.optJSONObject(linkIndex);
				String resourceType = linkJson.optString("rt");

				if (resourceType.equals("gw.r.dio1provision")) {
					String href = linkJson.optString("href");
					PROVISION_HREF = mGatewareManager.getBaseURL() + "/"
							+ baseHref + "/" + href;
				} else if (resourceType.equals("gw.r.dio1unprovision")) {
					String href = linkJson.optString("href");
					UNPROVISION_HREF = mGatewareManager.getBaseURL() + "/"
							+ baseHref + "/" + href;
				}
			}
		}
		// This runs even when links is absent or neither type matched.
		mGatewareManager.setDIO1BridgeResource(this);
	}

	public void provisionDevice(String deviceModel, String bridgeID,
			GWListener listener) {
		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject params_obj = new JSONObject();
			// The resulting body is {"action":"provision","parameters":{"model":M,"bridgeID":B}}.
			params_obj.put("model", deviceModel);
			params_obj.put("bridgeID", bridgeID);

			jsonObject.put("action", "provision");
			jsonObject.put("parameters", params_obj);
		} catch (JSONException e) {
			Log.e(TAG, "provisionDevice() " + e.getMessage());
			e.printStackTrace();
		}
		sendPutToUrl(PROVISION_HREF, jsonObject.toString(), listener);
	}

	public void unprovisionDevice(String devicerId, GWListener listener) {
		JSONObject jsonObject = new JSONObject();
		try {
			// Unlike provisioning, this body carries no action key, only deviceID.
			jsonObject.put("deviceID", devicerId);

		} catch (JSONException e) {
			Log.e(TAG, "unprovisionDevice() " + e.getMessage());
			e.printStackTrace();
		}
		sendPutToUrl(UNPROVISION_HREF, jsonObject.toString(), listener);
	}

}
