package com.melmelio.gateware.resource.speaker.mediainput;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.Log;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a Media Input resource.
 * 
 * Use {@link #setSource(int, GWListener)} to set input and {@link #getAvailableSource()} to get all available source.
 */
public class MediaInputResource extends GWResource implements IMediaInputResource {

    private static final String TAG = "AGWMediaInputResource";
    
    /* package */ static final String SOURCES = "sources";
    /* package */ static final String SOURCE_NAME = "sourceName";
    /* package */ static final String SOURCE_NUMBER = "sourceNumber";
    /* package */ static final String SOURCE_TYPE = "sourceType";
    /* package */ static final String SOURCE_STATUS = "status";
    /* package */ static final String STREAMABLE = "streamable";
    
    public MediaInputResource(JSONObject resource, IGWDevice device, GatewareManagerInterface gatewareManager) {
        super(resource, device, gatewareManager);
    }

    /**
     * Set current source.
     * 
     * @param sourceNumber Set to {@link #getAvailableSource()}[i].getSourceNumber().
     * @param listener Listener notified of the request result.
     */
    public void setSource(int sourceNumber, GWListener listener) {
        JSONObject dataResource = new JSONObject();
        try {
            // The number is sent as text, and getAvailableSource reads it back with
            // Integer.parseInt. Status is always sent as true.
            dataResource.put(SOURCE_NUMBER, "" + sourceNumber);
            dataResource.put(SOURCE_STATUS, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendPut(dataResource.toString(), listener);
    }

    /**
     * @return Source's information : source name, source number, source type, status
     *         and if source is streamable.
     */
    public SourceState[] getAvailableSource() {
        // Returns null when no "sources" array is present. An empty array gives an empty result.
        JSONArray sources = mMessage.optJSONArray(SOURCES);
        if (sources != null) {
            SourceState[] sourceState = new SourceState[sources.length()];
            for (int i = 0; i < sources.length(); i++) {
                try {
                    JSONObject source = sources.getJSONObject(i);
                    // A missing sourceNumber reads as an empty string, which parseInt rejects. A
                    // missing name or type becomes an empty string, and missing flags become
                    // false.
                    sourceState[i] = new SourceState(source.optString(SOURCE_NAME), Integer
                            .parseInt(source.optString(SOURCE_NUMBER)), source.optString(SOURCE_TYPE), source
                            .optBoolean(SOURCE_STATUS), source.optBoolean(STREAMABLE));
                } catch (JSONException e) {
                    Log.e(TAG, "getAvailableSource JSONException msg: " + e.toString());
                    // Either failure ends the loop, so earlier entries are kept while this slot
                    // and all later ones stay null.
                    break;
                } catch (NumberFormatException e) {
                    Log.e(TAG, "getAvailableSource NumberFormatException msg: " + e.toString());
                    break;
                }
            }
            return sourceState;
        }
        return null;
    }

}
