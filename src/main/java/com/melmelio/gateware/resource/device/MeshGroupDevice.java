/*
 * Sends group commands for power, RGB colour, brightness and colour temperature through this
 * device's resources. Each setter follows one pattern. It scans getResourceList for the first
 * resource of the needed class, reports ERROR_RESOURCE_NOT_FOUND to the listener and stops if
 * there is none, and builds a small JSON body. It then passes that body to sendPutToUrl, along
 * with getUrl, the resource reference and a groupid query parameter. Brightness and temperature
 * values also pass through the inherited convertPercentToRange.
 */
package com.melmelio.gateware.resource.device;

import android.graphics.Color;

import com.melmelio.gateware.Constants;
import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.IGWResource;
import com.melmelio.gateware.resource.brightness.BrightnessResource;
import com.melmelio.gateware.resource.colour.ColourRGBResource;
import com.melmelio.gateware.resource.rswitch.SwitchBinaryResource;
import com.melmelio.gateware.resource.temperature.TemperatureResource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeshGroupDevice extends GWDevice {

    private static final String TAG = "MeshGroupDevice";


    public MeshGroupDevice(JSONObject msg, IGWDevice parentDevice,
                           GatewareManagerInterface gatewareManager) {
        super(msg, parentDevice, gatewareManager);
    }

    public void setPowerState(boolean value, int groupId, GWListener listener) {

        boolean resourceFound = false;
        SwitchBinaryResource resource = null;

        // The first SwitchBinaryResource in the map's iteration order wins; when there are
        // several, the map decides which one is picked.
        for (IGWResource res : getResourceList().values()) {
            if (res instanceof SwitchBinaryResource) {
                resourceFound = true;
                resource = (SwitchBinaryResource) res;
                break;
            }
        }

        // The listener is called directly here, so a null listener is not allowed.
        if (!resourceFound) {
            listener.onError(Constants.ERROR_RESOURCE_NOT_FOUND, "powerOn, resource SwitchBinaryResource not found");
            return;
        }

        JSONObject json = new JSONObject();
        try {
            // On maps to 1 and off to 0, giving the body {"value":1} or {"value":0}. If put
            // throws, the exception is only printed and the request still goes out with the object
            // as it stands.
            if (value) {
                json.put("value", 1);
            } else {
                json.put("value", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only the low 16 bits are kept and printed as lowercase hex without padding: groupId
        // 0x12345 gives "2345", 10 gives "a" and -1 gives "ffff", so the query reads
        // groupid=0x2345, groupid=0xa or groupid=0xffff.
        String groupIdString = Integer.toHexString(groupId & 0xFFFF);
        String url = getUrl() + "/" + resource.getReference() + "?groupid=0x" + groupIdString;
        sendPutToUrl(url, json.toString(), listener);
    }

    public void setColor(int color, int groupId, GWListener listener) {
        boolean resourceFound = false;
        ColourRGBResource resource = null;

        for (IGWResource res : getResourceList().values()) {
            if (res instanceof ColourRGBResource) {
                resourceFound = true;
                resource = (ColourRGBResource) res;
                break;
            }
        }

        if (!resourceFound) {
            listener.onError(Constants.ERROR_RESOURCE_NOT_FOUND, "setColor, resource ColourRGBResource not found");
            return;
        }

        // Color.red, green and blue take the 8-bit channels of the packed int and drop alpha:
        // 0xFF336699 becomes [51,102,153], sent as {"rgbValue":[51,102,153]}.
        JSONArray jsonColor = new JSONArray();
        jsonColor.put(Color.red(color));
        jsonColor.put(Color.green(color));
        jsonColor.put(Color.blue(color));

        JSONObject json = new JSONObject();
        try {
            json.put("rgbValue", jsonColor);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Same 16-bit group id encoding as setPowerState.
        String groupIdString = Integer.toHexString(groupId & 0xFFFF);
        String url = getUrl() + "/" + resource.getReference() + "?groupid=0x" + groupIdString;
        sendPutToUrl(url, json.toString(), listener);
    }

    public void setBrightness(int brightness, int groupId, GWListener listener) {

        boolean resourceFound = false;
        BrightnessResource resource = null;

        for (IGWResource res : getResourceList().values()) {
            if (res instanceof BrightnessResource) {
                resourceFound = true;
                resource = (BrightnessResource) res;
                break;
            }
        }

        if (!resourceFound) {
            listener.onError(Constants.ERROR_RESOURCE_NOT_FOUND, "setBrightness, resource BrightnessResource not found");
            return;
        }

        JSONObject json = new JSONObject();

        // The dimmingSetting sent is the value returned by the inherited convertPercentToRange,
        // not the argument itself.
        int gwBrightness = convertPercentToRange(brightness);
        try {
            json.put("dimmingSetting", gwBrightness);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String groupIdString = Integer.toHexString(groupId & 0xFFFF);
        String url = getUrl() + "/" + resource.getReference() + "?groupid=0x" + groupIdString;
        sendPutToUrl(url, json.toString(), listener);
    }

    public void setTemperature(int temperature, int groupId, GWListener listener) {
        boolean resourceFound = false;
        TemperatureResource resource = null;

        for (IGWResource res : getResourceList().values()) {
            if (res instanceof TemperatureResource) {
                resourceFound = true;
                resource = (TemperatureResource) res;
                break;
            }
        }

        if (!resourceFound) {
            listener.onError(Constants.ERROR_RESOURCE_NOT_FOUND, "setTemperature, resource TemperatureResource not found");
            return;
        }

        JSONObject json = new JSONObject();

        // Uses the same conversion as setBrightness, so temperature is passed on the same input
        // scale and sent as temperatureSetting.
        int gwTemp = convertPercentToRange(temperature);
        try {
            json.put("temperatureSetting", gwTemp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String groupIdString = Integer.toHexString(groupId & 0xFFFF);
        String url = getUrl() + "/" + resource.getReference() + "?groupid=0x" + groupIdString;
        sendPutToUrl(url, json.toString(), listener);
    }
}
