/*
 * Exposes device platform details read from the inherited mMessage JSON; each getter logs the
 * parent device name and returns the value under one fixed key.
 */
package com.melmelio.gateware.resource.speaker.platform;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.Log;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.device.IGWDevice;

import org.json.JSONObject;

public class PlatformResource extends GWResource implements IPlatformResource{
    private static final String TAG 			= "AGWPlatformResource";
    
    /**
     * Keys looked up in mMessage by the getters below.
     */
    static final String 	FW_VERSION = "mnfv";
    static final String 	MANUFACTURER_NAME = "mnmn";
    static final String 	MODEL_NAME = "mnmo";
    static final String 	HW_VERSION = "mnhw";
    static final String 	FW_DATE = "mnfd";
    
	public PlatformResource(JSONObject message, IGWDevice parentDevice, GatewareManagerInterface gatewareManager) {
		super(message, parentDevice, gatewareManager);
	}
	
    /**
     * optString returns an empty string, not null, when the key is absent, so callers must test
     * for emptiness; the same holds for the other getters.
     */
    public String getFirmwareVersion() {
        // Logging dereferences the parent device, so each getter needs one.
        Log.d(TAG, "getFirmwareVersion " + getParentDevice().getName());
        return mMessage.optString(FW_VERSION);
    }

    public String getManufacturerName() {
        Log.d(TAG, "getManufacturerName " + getParentDevice().getName());
        return mMessage.optString(MANUFACTURER_NAME);
    }

    public String getModelName() {
        Log.d(TAG, "getModelName " + getParentDevice().getName());
        return mMessage.optString(MODEL_NAME);
    }

    public String getHwVersion() {
        Log.d(TAG, "getHwVersion " + getParentDevice().getName());
        return mMessage.optString(HW_VERSION);
    }
    
    public String getFwDate() {
        Log.d(TAG, "getFwDate " + getParentDevice().getName());
        return mMessage.optString(FW_DATE);
    }
}
