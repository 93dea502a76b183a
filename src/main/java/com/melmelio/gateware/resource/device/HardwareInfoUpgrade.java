/*
 * Reads firmware upgrade information from the JSON message held by the resource: a top-level
 * automatic flag and a modules array whose entries carry a type and a status. The Wifi and MCU
 * status methods run the same scan with a different type name. Both match the type
 * case-insensitively and map the first matching entry to an UpgradeStatus.
 */
package com.melmelio.gateware.resource.device;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.resource.GWResource;

import org.json.JSONArray;
import org.json.JSONObject;

public class HardwareInfoUpgrade extends GWResource implements IHardwareInfoUpgrade {

	private static final String TAG = "AGWHardwareInfoUpgrade";

	static final String UPGRADE_AUTO = "automatic";
	static final String UPGRADE_MODULES = "modules";

	static final String MODULE_TYPE = "type";
	static final String MODULE_WIFI = "Wifi";
	static final String MODULE_MCU = "MCU";
	static final String MODULE_VERSION = "version";
	static final String MODULE_STATUS = "status";
	static final String MODULE_UP_TO_DATE = "uptodate";

	public HardwareInfoUpgrade(JSONObject msg, IGWDevice device,
							   GatewareManagerInterface gatewareManager) {
		super(msg, device, gatewareManager);
	}

	@Override
	public boolean isUpgradeAutomatic() {
		// optBoolean yields false when the automatic key is missing.
		return mMessage.optBoolean(UPGRADE_AUTO);
	}

	@Override
	public UpgradeStatus upgradeWifiStatus() {
		// A missing modules array, or no entry whose type matches Wifi, ends at Unknown below.
		JSONArray modules = mMessage.optJSONArray(UPGRADE_MODULES);

		if(modules != null) {
			for(int i = 0; i < modules.length(); i++) {
				JSONObject upgradeModule = modules.optJSONObject(i);
				String type = upgradeModule.optString(MODULE_TYPE);
				// The match ignores case, so "WIFI" or "wifi" match too. Only the word uptodate,
				// in any case, maps to UpToDate; any other status string, for example "pending",
				// maps to Available.
				if(type != null && type.compareToIgnoreCase(MODULE_WIFI) == 0) {
					// optString with a null fallback returns null for a missing status. A matching
					// module without a status therefore reports Unknown.
					String status = upgradeModule.optString(MODULE_STATUS, null);
					if(status != null) {
						if(status.compareToIgnoreCase(MODULE_UP_TO_DATE) == 0)
							return UpgradeStatus.UpToDate;
						else
							return UpgradeStatus.Available;
					}
					// The first matching entry decides the result: if it has no status, the scan
					// stops here, so a later Wifi entry is never read.
					break;
				}
			}
		}

		return UpgradeStatus.Unknown;
	}

	@Override
	public UpgradeStatus upgradeMCUStatus() {

		JSONArray modules = mMessage.optJSONArray(UPGRADE_MODULES);

		if(modules != null) {
			for(int i = 0; i < modules.length(); i++) {
				JSONObject upgradeModule = modules.optJSONObject(i);
				String type = upgradeModule.optString(MODULE_TYPE);
				// Same rules as upgradeWifiStatus, with MCU as the type to match.
				if(type != null && type.compareToIgnoreCase(MODULE_MCU) == 0) {
					String status = upgradeModule.optString(MODULE_STATUS, null);
					if(status != null) {
						if(status.compareToIgnoreCase(MODULE_UP_TO_DATE) == 0)
							return UpgradeStatus.UpToDate;
						else
							return UpgradeStatus.Available;
					}
					break;
				}
			}
		}

		return UpgradeStatus.Unknown;
	}
}
