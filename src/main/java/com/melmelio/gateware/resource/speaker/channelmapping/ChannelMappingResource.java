/*
 * Sends and reads a device's channel mapping as a JSON array of strings under the "mapping" key.
 * setChannelMapping builds the PUT body and hands it, with the caller's listener, to the inherited
 * sendPut. getChannelMapping reads the same key from the inherited mMessage.
 */
package com.melmelio.gateware.resource.speaker.channelmapping;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelMappingResource extends GWResource implements IChannelMappingResource {
    private static final String TAG = "AGWChMappingResource";

    static final String CHANNEL_MAPPING = "mapping";

    public ChannelMappingResource(JSONObject resource, IGWDevice device, GatewareManagerInterface gatewareManager) {
        super(resource, device, gatewareManager);
    }

    public void setChannelMapping(String[] mapping, GWListener listener) {
        JSONObject dataJson = new JSONObject();
        JSONArray mappingJson = new JSONArray();
        // A null mapping is not rejected: it becomes an empty array, so the body sent is
        // {"mapping":[]}.
        if (mapping != null) {
            for (int i = 0; i < mapping.length; i++) {
                mappingJson.put(mapping[i]);
            }
        }
        try {
            dataJson.put(CHANNEL_MAPPING, mappingJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendPut(dataJson.toString(), listener);
    }

    public String[] getChannelMapping() {
        JSONArray mappingJson = mMessage.optJSONArray(CHANNEL_MAPPING);
        if (mappingJson != null) {
            String[] mapping = new String[mappingJson.length()];
            for (int i = 0; i < mappingJson.length(); i++) {
                try {
                    // Names are lowercased only on read; the setter sends them as given. If
                    // getString throws, the loop stops, and this slot and every later one stay
                    // null.
                    mapping[i] = mappingJson.getString(i).toLowerCase();
                } catch (JSONException e) {
                    break;
                }
            }
            return mapping;
        }
        return null;
    }
}
