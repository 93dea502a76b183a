/*
 * Sends a URI to a gateway resource. The constructor finds the push-URI link in the resource
 * message, builds its full URL into mPushUriRef and registers the object with the gateway manager.
 * pushURI then sends the URI to that URL as a one-field JSON body through sendPutToUrl.
 */
package com.melmelio.gateware.resource.uri;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.Log;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushUriResource extends GWResource implements IUriResource {
    private static final String TAG 			= "AGWPushUriResource";
    public String mPushUriRef;
    static final String URI_PATH = "path";
    
	public PushUriResource(JSONObject message, IGWDevice parentDevice, GatewareManagerInterface gatewareManager) {
		super(message, parentDevice, gatewareManager);
        String href = message.optString("href");
        JSONArray message_links = message.optJSONArray("links");
        if (message_links != null) {
            for (int i = 0; i < message_links.length(); i++) {
                JSONObject message_link = message_links.optJSONObject(i);
                String rt          = message_link.optString("rt");
                // The loop does not stop at a match, so the last matching link wins; with none,
                // mPushUriRef stays null.
                if (rt.equals("gw.r.pushuri")) {
                    String          REFERENCE = message_link.optString("href");
                    // For base B, resource href a and link href b, the URL is B/a/b.
                    mPushUriRef = gatewareManager.getBaseURL() + "/" + href + "/" + REFERENCE;
                }
            }
		}
        gatewareManager.setPushUriResource(this);
        Log.d(TAG, "PushUriResource() REFERENCE = " + mPushUriRef);
	}
	
    public void pushURI(String uri, GWListener listener) {
        Log.d(TAG, "pushURI " + getParentDevice().getName());
        JSONObject data  = new JSONObject();
        try {
            data.put(URI_PATH, uri);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent even when the put failed, with an empty object as body.
        sendPutToUrl(mPushUriRef, data.toString(), listener);
    }
}
