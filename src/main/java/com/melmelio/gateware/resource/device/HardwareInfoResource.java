/*
 * Wraps a platform-info resource and exposes its firmware, manufacturer, model, hardware and date
 * fields as strings read straight from the stored message.
 */
package com.melmelio.gateware.resource.device;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.resource.GWResource;

import org.json.JSONObject;

public class HardwareInfoResource extends GWResource implements IHardwareInfoResource {

    private static final String TAG = "AGWHardwareInfoResource";
    /**
     * JSON keys for each field in the stored resource message.
     */
    static final String FW_VERSION = "mnfv";
    static final String MANUFACTURER_NAME = "mnmn";
    static final String MODEL_NAME = "mnmo";
    static final String HW_VERSION = "mnhw";
    static final String FW_DATE = "mnfd";

    public HardwareInfoResource(JSONObject message, IGWDevice parentDevice, GatewareManagerInterface gatewareManager) {
        super(message, parentDevice, gatewareManager);
    }

    /**
     * Like the other getters, this reads the current message and returns "" when the key is
     * absent.
     */
    public String getFirmwareVersion() {
        return mMessage.optString(FW_VERSION);
    }

    public String getManufacturerName() {
        return mMessage.optString(MANUFACTURER_NAME);
    }

    public String getModelName() {
        return mMessage.optString(MODEL_NAME);
    }

    public String getHwVersion() {
        return mMessage.optString(HW_VERSION);
    }

    public String getFwDate() {
        return mMessage.optString(FW_DATE);
    }

}
