/*
 * Extends a gateway device with hardware details taken from resources captured during parsing.
 * handleResource keeps typed references to paired-DIO, platform-info and upgrade resources as they
 * first appear. The getters delegate to those references and fall back to "", null, false or
 * Unknown when the resource is absent. The info getters first call checkResourceList so a device
 * whose links were incomplete can be re-parsed before answering.
 */
package com.melmelio.gateware.resource.device;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.resource.IGWResource;
import com.melmelio.gateware.resource.dio.DIOPairedResource;

import org.json.JSONArray;
import org.json.JSONObject;

public class GWHardwareDevice extends GWDevice implements IGWHardwareDevice, IDIOPairedDevice {

    private static final String TAG = "GWHardwareDevice";

    /**
     * These three fields have no initializers on purpose, because handleResource fills them during
     * the GWDevice constructor, before subclass initializers would run.
     */
    protected DIOPairedResource dioPairedResource;
    protected HardwareInfoResource hardwareInfoResource;
    protected HardwareInfoUpgrade hardwareInfoUpgrade;

    public GWHardwareDevice(JSONObject message, JSONObject routes, IGWDevice parentDevice, GatewareManagerInterface gatewareManager) {
        super(message, routes, parentDevice, gatewareManager);
    }

    public GWHardwareDevice(JSONObject message, IGWDevice parentDevice, GatewareManagerInterface gatewareManager) {
        this(message, null, parentDevice, gatewareManager);
    }

    /**
     * The retry may create the platform-info resource and pass it to handleResource, so the answer
     * can change from "" to a value once the static retry flag allows it.
     */
    public String getFirmwareVersion() {
        checkResourceList();
        return (hardwareInfoResource != null ? hardwareInfoResource.getFirmwareVersion() : "");
    }

    public String getManufacturerName() {
        checkResourceList();
        return (hardwareInfoResource != null ? hardwareInfoResource.getManufacturerName() : "");
    }

    public String getModelName() {
        checkResourceList();
        return (hardwareInfoResource != null ? hardwareInfoResource.getModelName() : "");
    }

    public String getHwVersion() {
        checkResourceList();
        return (hardwareInfoResource != null ? hardwareInfoResource.getHwVersion() : "");
    }

    public String getFwDate() {
        checkResourceList();
        return (hardwareInfoResource != null ? hardwareInfoResource.getFwDate() : "");
    }

    /**
     * Matches on the resource's own type string and casts it, so each type must arrive as the
     * matching class; a later object of the same type replaces the earlier one.
     */
    @Override
    protected void handleResource(IGWResource resource) {
        super.handleResource(resource);
        if ("gw.r.dio1.paired".equals(resource.getResourceType())) {
            dioPairedResource = (DIOPairedResource) resource;
        } else if ("oic.wk.p".equals(resource.getResourceType())) {
            hardwareInfoResource = (HardwareInfoResource) resource;
        } else if ("gw.r.upgrade".equals(resource.getResourceType())) {
            hardwareInfoUpgrade = (HardwareInfoUpgrade) resource;
        }
    }

    /**
     * Null when no paired-DIO resource has been captured.
     */
    @Override
    public JSONArray getPairedDIO1IdArray() {
        if (dioPairedResource != null) {
            return dioPairedResource.getPairedDIO1IdArray();
        }
        return null;
    }

    /**
     * Without an upgrade resource, automatic upgrade reads as off and both statuses as Unknown.
     */
    @Override
    public boolean isUpgradeAutomatic() {
        if (hardwareInfoUpgrade != null) {
            return hardwareInfoUpgrade.isUpgradeAutomatic();
        }
        return false;
    }

    @Override
    public UpgradeStatus upgradeWifiStatus() {
        if (hardwareInfoUpgrade != null) {
            return hardwareInfoUpgrade.upgradeWifiStatus();
        }
        return UpgradeStatus.Unknown;
    }

    @Override
    public UpgradeStatus upgradeMCUStatus() {
        if (hardwareInfoUpgrade != null) {
            return hardwareInfoUpgrade.upgradeMCUStatus();
        }
        return UpgradeStatus.Unknown;
    }

}
