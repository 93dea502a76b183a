/*
 * Sends the member list of a rendering zone as a JSON message. setSpeakersByUDN copies the given
 * identifiers into a JSON array under the "members" key and hands the text, with the caller's
 * listener, to the inherited sendPut.
 */
package com.melmelio.gateware.resource.renderingzone.zoneeditor;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZoneEditorResource extends GWResource implements IZoneEditorResource {

    /**
     * Package-visible key under which the member array is sent.
     */
    static final String ZONE_EDITOR_MEMBERS = "members";

    private static final String TAG = "AGWZoneEditorResource";

    public ZoneEditorResource(final JSONObject initMessage, final IGWDevice parentDevice, final GatewareManagerInterface app) {
        super(initMessage, parentDevice, app);
    }

    public void setSpeakersByUDN(final String[] speakerList, final GWListener listener) {
        final JSONObject resourceMessage = new JSONObject();
        final JSONArray s = new JSONArray();
        // Order is kept, and duplicates are not removed: {"a","b","a"} becomes ["a","b","a"]. An
        // empty array sends {"members":[]}, and a null array throws NullPointerException here
        // before anything is sent.
        for (int idx = 0; idx < speakerList.length; idx++) {
            s.put(speakerList[idx]);
        }
        try {
            resourceMessage.put(ZONE_EDITOR_MEMBERS, s);
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        sendPut(resourceMessage.toString(), listener);
    }
}
