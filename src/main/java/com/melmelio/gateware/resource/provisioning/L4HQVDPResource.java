/*
 * Stores the absolute URL of the L4H QVDP resource, built once from the manager's base URL and the
 * JSON href joined by '/', and registers the instance with the manager. For example, base "B" and
 * href "qvdp" give "B/qvdp", and a missing href gives "B/". The class sends no requests itself.
 */
package com.melmelio.gateware.resource.provisioning;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.connection.IConnectionResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONObject;

public class L4HQVDPResource extends GWResource implements IConnectionResource {

    private static final String TAG = "L4HQVDPResource";


    private String fullHref = "";


    public L4HQVDPResource(JSONObject jsonObject, IGWDevice device, GatewareManagerInterface manager) {
        super(jsonObject, device, manager);
        fullHref = mGatewareManager.getBaseURL() + '/' + jsonObject.optString("href");
        mGatewareManager.setL4HQVDPResource(this);

    }

    public String getFullHref() {
        return fullHref;
    }
}
