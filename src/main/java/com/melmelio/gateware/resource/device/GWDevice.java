/*
 * Represents one gateway device built from a JSON message whose "links" array lists its resources,
 * and keeps a map of typed resource objects keyed by reference. parseResources runs from the
 * constructor and again on each update. It reuses resources already known by href and refreshes
 * non-device ones with the new link JSON. It builds new ones from their "rt" type, links parent
 * and child devices through the manager, then swaps in a fresh map. Subclasses capture typed
 * resources through the handleResource hook, getters read fields of the stored message or its
 * "main" route, and setPTS sends a PUT to the device's href.
 */
package com.melmelio.gateware.resource.device;

import android.os.Handler;
import android.os.Looper;

import com.melmelio.gateware.GatewareManager;
import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.Log;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.IGWResource;
import com.melmelio.gateware.resource.audio.AudioResource;
import com.melmelio.gateware.resource.brightness.BrightnessResource;
import com.melmelio.gateware.resource.colour.ColorAnimationResource;
import com.melmelio.gateware.resource.colour.ColorModeResource;
import com.melmelio.gateware.resource.colour.ColourRGBResource;
import com.melmelio.gateware.resource.connection.ConnectionResource;
import com.melmelio.gateware.resource.dio.DIOPairedResource;
import com.melmelio.gateware.resource.dio.DIOPairingResource;
import com.melmelio.gateware.resource.global.providers.AwoxZoneProviderResource;
import com.melmelio.gateware.resource.global.providers.PushUriProviderResource;
import com.melmelio.gateware.resource.global.providers.UPnPLightProviderResource;
import com.melmelio.gateware.resource.global.uri.UriResource;
import com.melmelio.gateware.resource.preset.PresetResource;
import com.melmelio.gateware.resource.provisioning.DIO1BridgeResource;
import com.melmelio.gateware.resource.provisioning.DeviceProvisioningResource;
import com.melmelio.gateware.resource.provisioning.L4HCloudRemoteResource;
import com.melmelio.gateware.resource.provisioning.L4HLANResource;
import com.melmelio.gateware.resource.provisioning.L4HMQTTRemoteResource;
import com.melmelio.gateware.resource.provisioning.L4HQVDPResource;
import com.melmelio.gateware.resource.provisioning.TuyaProvisioningResource;
import com.melmelio.gateware.resource.provisioning.Z3WSResource;
import com.melmelio.gateware.resource.renderingzone.playback.PlaybackResource;
import com.melmelio.gateware.resource.renderingzone.songqueue.SongQueueResource;
import com.melmelio.gateware.resource.renderingzone.zoneeditor.ZoneEditorResource;
import com.melmelio.gateware.resource.rf868.RF868NetworkResource;
import com.melmelio.gateware.resource.rswitch.CalibrationResource;
import com.melmelio.gateware.resource.rswitch.EnergyOverloadResource;
import com.melmelio.gateware.resource.rswitch.EnergyUsageResource;
import com.melmelio.gateware.resource.rswitch.MovementLinearResource;
import com.melmelio.gateware.resource.rswitch.OpenLevelResource;
import com.melmelio.gateware.resource.rswitch.QuietModeResource;
import com.melmelio.gateware.resource.rswitch.SwitchBinaryResource;
import com.melmelio.gateware.resource.schedule.Schedules2Resource;
import com.melmelio.gateware.resource.schedule.SchedulesResource;
import com.melmelio.gateware.resource.sensor.DoorResource;
import com.melmelio.gateware.resource.sensor.EnergyBatteryResource;
import com.melmelio.gateware.resource.sensor.SensorResource;
import com.melmelio.gateware.resource.speaker.audiopresets.AudioPresetsResource;
import com.melmelio.gateware.resource.speaker.channelmapping.ChannelMappingResource;
import com.melmelio.gateware.resource.speaker.mediainput.MediaInputResource;
import com.melmelio.gateware.resource.temperature.TemperatureResource;
import com.melmelio.gateware.resource.thermostat.ThermoChildlockResource;
import com.melmelio.gateware.resource.thermostat.ThermoConfigResource;
import com.melmelio.gateware.resource.thermostat.ThermoModeResource;
import com.melmelio.gateware.resource.thermostat.ThermoStatusResource;
import com.melmelio.gateware.resource.thermostat.ThermoTemperatureResource;
import com.melmelio.gateware.resource.thermostat.ThermoWeekProgramResource;
import com.melmelio.gateware.resource.zigbee.ZigbeeNetworkResource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GWDevice extends GWResource implements IGWDevice {

    private static final String TAG = "GWDevice";
    /**
     * Resources currently linked to this device, keyed by reference. The field is replaced by a
     * new map at the end of every parse, so entries absent from the latest "links" array
     * disappear.
     */
    private Map<String, IGWResource> resources = new ConcurrentHashMap<>();
    /**
     * Static, so one switch turns retry parsing on or off for every device at once;
     * checkResourceList does nothing while it is false.
     */
    private static boolean mCheckResourceFlag = false;
    public static void setCheckResourceFlag(boolean flag) {
        mCheckResourceFlag = flag;
    }
    /**
     * Starts true and is cleared by a parse that meets a link it could not turn into a resource,
     * marking this device for a retry in checkResourceList.
     */
    protected boolean mResourcesAreComplete = true;
    /**
     * Set only when a "gw.r.provisioning.info" link is first built; stays null otherwise.
     */
    L4HLANResource provisioningInfo;
    /**
     * Set only for a binary switch whose href is "switch" in any letter case, so a device with
     * several binary switches keeps just that one here.
     */
    protected SwitchBinaryResource switchBinaryResource;

    /**
     * Parses the links right away, so the resource map is filled as soon as construction returns.
     */
    public GWDevice(JSONObject message, JSONObject routes, IGWDevice parentDevice, GatewareManagerInterface gatewareManager) {
        super(message, routes, parentDevice, gatewareManager);
        parseResources();
    }

    /**
     * Builds a device with no routes, so getRoutePath and getIpAddress return "" until routes
     * arrive through update.
     */
    public GWDevice(JSONObject message, IGWDevice parentDevice, GatewareManagerInterface gatewareManager) {
        this(message, null, parentDevice, gatewareManager);
    }

    /**
     * Hook called once for each newly built or newly linked resource, but not for ones reused on a
     * later parse. It also runs from this constructor before any subclass field initializers, so
     * subclass fields it sets must not have initializers or they would be reset afterwards.
     */
    protected void handleResource(IGWResource resource) {

    }

    /**
     * Walks the "links" array in order and rebuilds the resource map. Known references are reused,
     * new ones are created by type or looked up as devices, and the result replaces the old map in
     * one assignment.
     */
    protected synchronized void parseResources() {
        // With no "links" array the loop is skipped and the device ends up with an empty resource
        // map.
        JSONArray resourceList = mMessage.optJSONArray("links");
        Map<String, IGWResource> newResources = new ConcurrentHashMap<>();

        if (resourceList != null) {
            for (int i = 0; i < resourceList.length(); i++) {

                JSONObject resourceJson = resourceList.optJSONObject(i);
                String type = resourceJson.optString("rt");
                String reference = resourceJson.optString("href");
                String relationship = resourceJson.optString("rel");
                // Lookup uses the link's href, so an object already held under that reference is
                // kept instead of being built again.
                IGWResource resource = resources.get(reference);

                if (resource == null) {

                    // Dispatch is by exact "rt" string; any type not matched below leaves resource
                    // null and is treated as unknown further down.
                    if ("oic.r.connection".contentEquals(type)) {
                        resource = new ConnectionResource(resourceJson, this, mGatewareManager);
                    } else if ("oic.r.colour.rgb".contentEquals(type)) {
                        resource = new ColourRGBResource(resourceJson, this, mGatewareManager);
                    } else if ("oic.r.light.dimming".contentEquals(type)) {
                        resource = new BrightnessResource(resourceJson, this, mGatewareManager);
                    } else if ("gw.r.light.temperature".contentEquals(type)) {
                        resource = new TemperatureResource(resourceJson, this, mGatewareManager);
                    } else if ("oic.r.temperature".contentEquals(type)) {
                        resource = new ThermoTemperatureResource(resourceJson, this, mGatewareManager);
                    } else if ("oic.r.weekprogram".contentEquals(type)) {
                        resource = new ThermoWeekProgramResource(resourceJson, this, mGatewareManager);
                    } else if ("oic.r.thermostat.mode".contentEquals(type)) {
                        resource = new ThermoModeResource(resourceJson, this, mGatewareManager);
                    } else if ("oic.r.thermostat.status".contentEquals(type)) {
                        resource = new ThermoStatusResource(resourceJson, this, mGatewareManager);
                    } else if ("oic.r.thermostat.configuration".contentEquals(type)) {
                        resource = new ThermoConfigResource(resourceJson, this, mGatewareManager);
                    } else if ("oic.r.thermostat.childlock".contentEquals(type)) {
                        resource = new ThermoChildlockResource(resourceJson, this, mGatewareManager);
                    } else if ("oic.r.switch.binary".contentEquals(type)) {
                        resource = new SwitchBinaryResource(resourceJson, this, mGatewareManager);
                        // Example: a binary switch at href "Switch" is stored here, while one at
                        // "switch2" is only kept in the map.
                        if ("switch".equalsIgnoreCase(reference)) {
                            switchBinaryResource = (SwitchBinaryResource) resource;
                        }
                    } else if ("gw.r.light.favorite".contentEquals(type)) {
                        resource = new PresetResource(resourceJson, this, mGatewareManager);
                    } else if ("gw.r.uri".contentEquals(type)) {
                        resource = new UriResource(resourceJson, this, mGatewareManager);
                    } else if ("gw.r.light.mode".contentEquals(type)) {
                        resource = new ColorModeResource(resourceJson, this, mGatewareManager);
                    } else if ("gw.r.color.sequence".contentEquals(type)) {
                        resource = new ColorAnimationResource(resourceJson, this, mGatewareManager);
                    } else if ("gw.r.provider.l4hdeviceprovider".contentEquals(type)) {
                        resource = new DeviceProvisioningResource(resourceJson, this, mGatewareManager);
                    } else if ("gw.r.provider.tuya".contentEquals(type)) {
                        resource = new TuyaProvisioningResource(resourceJson, this, mGatewareManager);
                    } else if ("gw.r.provider.delegate".contentEquals(type)) {
                        // no resource is created for the delegate provider
                    } else if ("gw.r.provider.l4hmqttremote".contentEquals(type)) {
                        resource = new L4HMQTTRemoteResource(resourceJson, this, mGatewareManager);
                    } else if ("gw.r.provider.qvdp".contentEquals(type)) {
                        resource = new L4HQVDPResource(resourceJson, this, mGatewareManager);
                    } else if ("gw.r.provider.l4hcloud".contentEquals(type)) {
                        resource = new L4HCloudRemoteResource(resourceJson, this, mGatewareManager);
                    } else if ("gw.r.provider.dio1bridge".contentEquals(type)) {
                        resource = new DIO1BridgeResource(resourceJson, this, mGatewareManager);
                    } else if ("gw.r.provider.z3ws".contentEquals(type)) {
                        resource = new Z3WSResource(resourceJson, this, mGatewareManager);
                    } else if ("oic.r.door".contentEquals(type)) {
                        resource = new DoorResource(resourceJson, this, mGatewareManager);
                    } else if ("oic.r.sensor.motion".contentEquals(type)) {
                        // Motion, water and generic sensor types all map to the same
                        // SensorResource class.
                        resource = new SensorResource(resourceJson, this, mGatewareManager);
                    } else if ("oic.r.sensor.water".contentEquals(type)) {
                        resource = new SensorResource(resourceJson, this, mGatewareManager);
                    } else if ("oic.r.sensor".contentEquals(type)) {
                        resource = new SensorResource(resourceJson, this, mGatewareManager);
                    } else if ("gw.r.energy.usage".contentEquals(type)) {
                        resource = new EnergyUsageResource(resourceJson, this, mGatewareManager);
                    } else if ("oic.r.energy.overload".contentEquals(type)) {
                        resource = new EnergyOverloadResource(resourceJson, this, mGatewareManager);
                    } else if ("oic.r.energy.battery".contentEquals(type)) {
                        resource = new EnergyBatteryResource(resourceJson, this, mGatewareManager);
                    } else if ("gw.r.provider.pushuri".contentEquals(type)) {
                        resource = new PushUriProviderResource(resourceJson, this, mGatewareManager);
                    } else if ("gw.r.provider.awoxzone".contentEquals(type)) {
                        resource = new AwoxZoneProviderResource(resourceJson, this, mGatewareManager);
                    } else if ("gw.r.provider.upnplight".contentEquals(type)) {
                        resource = new UPnPLightProviderResource(resourceJson, this, mGatewareManager);
                    } else if ("oic.r.audio".contentEquals(type)) {
                        resource = new AudioResource(resourceJson, this, mGatewareManager);
                    } else if ("gw.r.channelmapping".contentEquals(type)) {
                        resource = new ChannelMappingResource(resourceJson, this, mGatewareManager);
                    } else if ("gw.r.audiopresets".contentEquals(type)) {
                        resource = new AudioPresetsResource(resourceJson, this, mGatewareManager);
                    } else if ("oic.wk.p".contentEquals(type)) {
                        // Platform info; GWHardwareDevice.handleResource picks this object up to
                        // answer its firmware and model getters.
                        resource = new HardwareInfoResource(resourceJson, this, mGatewareManager);
                    } else if ("oic.r.media.input".contentEquals(type)) {
                        resource = new MediaInputResource(resourceJson, this, mGatewareManager);
                    } else if ("gw.r.playback".contentEquals(type)) {
                        resource = new PlaybackResource(resourceJson, this, mGatewareManager);
                    } else if ("gw.r.songqueue".contentEquals(type)) {
                        resource = new SongQueueResource(resourceJson, this, mGatewareManager);
                    } else if ("gw.r.zoneeditor".contentEquals(type)) {
                        resource = new ZoneEditorResource(resourceJson, this, mGatewareManager);
                    } else if ("gw.r.provisioning.info".contentEquals(type)) {
                        resource = new L4HLANResource(resourceJson, this, mGatewareManager);
                        // Kept for getProvisioningInfo; it is assigned only on first creation, so
                        // a later parse that reuses the object leaves this pointer as it was.
                        provisioningInfo = (L4HLANResource) resource;
                    } else if ("gw.r.dio1.pairing".contentEquals(type)) {
                        resource = new DIOPairingResource(resourceJson, this, mGatewareManager);
                    } else if ("gw.r.dio1.paired".contentEquals(type)) {
                        resource = new DIOPairedResource(resourceJson, this, mGatewareManager);
                    } else if ("oic.d.bridge".contentEquals(type) ||
                            "oic.d.light".contentEquals(type) ||
                            "oic.d.switch".contentEquals(type) ||
                            "oic.d.blind".contentEquals(type) ||
                            "oic.d.thermostat".contentEquals(type) ||
                            "oic.d.sensor".contentEquals(type) ||
                            "gw.d.camera".contentEquals(type) ||
                            "gw.d.awoxspeaker".contentEquals(type) ||
                            "gw.d.awoxrenderingzone".contentEquals(type)) {

                        // linked device: set up the parent/child relationship
                        resource = mGatewareManager.getDeviceByReference(reference);
                        // The linked entry is a whole device owned by the manager, not a resource
                        // built here; it is still stored in the map and passed to handleResource
                        // below.
                        if (resource != null) {
                            // "hosts" or "contains" make this device the parent of the linked one.
                            if (relationship.equals("hosts") || relationship.equals("contains")) {
                                // The parent is reset and the child refreshed only when it
                                // changes, so repeated parses of the same links do not schedule
                                // repeated refreshes.
                                if (((GWResource) resource).getParentDevice() != this) {
                                    ((GWResource) resource).setParentDevice(this);
                                    // Posts the child's refresh on the main looper after 1000 / 10
                                    // = 100 ms instead of running it inline inside this
                                    // synchronized parse.
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((GatewareManager) mGatewareManager).updateDevice(reference);
                                        }
                                    }, 1000 / 10);
                                }
                            } else if (relationship.equals("hosted") || relationship.equals("contained")) {
                                // "hosted" or "contained" make the linked device the parent of
                                // this one; any other relationship value leaves both sides
                                // unchanged.
                                setParentDevice((GWDevice) resource);
                            }
                        } else {
                            // Logged for any missing linked device, whatever the relationship. The
                            // null resource then also clears mResourcesAreComplete, so a later
                            // checkResourceList retries the lookup.
                            Log.d(TAG, "No parent device found for" + this.getName());
                        }
                    } else if ("gw.r.zigbeenetwork".contentEquals(type)) {
                        resource = new ZigbeeNetworkResource(resourceJson, this, mGatewareManager);
                    } else if ("gw.r.rf868network".contentEquals(type)) {
                        resource = new RF868NetworkResource(resourceJson, this, mGatewareManager);
                    } else if ("gw.r.schedule".contentEquals(type)) {
                        resource = new SchedulesResource(resourceJson, this, mGatewareManager);
                    } else if ("gw.r.schedule2".contentEquals(type)) {
                        resource = new Schedules2Resource(resourceJson, this, mGatewareManager);
                    } else if ("gw.r.quietmode".contentEquals(type)) {
                        resource = new QuietModeResource(resourceJson, this, mGatewareManager);
                    } else if ("oic.r.movement.linear".contentEquals(type)) {
                        resource = new MovementLinearResource(resourceJson, this, mGatewareManager);
                    } else if ("oic.r.openlevel".contentEquals(type)) {
                        resource = new OpenLevelResource(resourceJson, this, mGatewareManager);
                    } else if ("gw.r.shutter.calibration".contentEquals(type)) {
                        resource = new CalibrationResource(resourceJson, this, mGatewareManager);
                    }

                    // Only newly created or newly linked objects reach this block; reused ones
                    // were handled on the parse that first created them.
                    if (resource != null) {
                        resources.put(resource.getReference(), resource);
                        handleResource(resource);
                    } else {
                        // Every other null result counts as incomplete, including the delegate
                        // provider link, which never gets a resource and so is logged here as
                        // unknown on each parse.
                        if (!"gw.d.awoxzone".contentEquals(type) && !"gw.r.speaker.settings".contentEquals(type)) {
                            mResourcesAreComplete = false;
                        }
                        Log.d(TAG, "resource unknown: " + type);
                    }
                } else if (!(resource instanceof IGWDevice)) {
                    ((GWResource) resource).update(resourceJson, mRoutes);
                }

                // Both reused and new resources go into the fresh map; reused non-device resources
                // have just been refreshed in place from this link's JSON and the current routes.
                if (resource != null) {
                    newResources.put(resource.getReference(), resource);
                }
            }
        }

        // Done last so readers of the field see the old map, never a half-built one. References
        // missing from this message are dropped here, but the objects themselves are not told.
        resources = newResources;
    }

    /**
     * The base update runs first so the parse and the manager notification work on the message and
     * routes it leaves behind.
     */
    public synchronized void update(JSONObject message, JSONObject routes) {
        super.update(message, routes);
        parseResources();
        onUpdate();
    }

    /**
     * Asks the manager to refresh this device by reference; the cast requires the manager to be a
     * GatewareManager.
     */
    private void onUpdate() {
        ((GatewareManager) mGatewareManager).updateDevice(getReference());
    }

    //if resource list is not full load them
    protected void checkResourceList() {
        // Re-parses only when the static flag is on and the last parse left something unresolved.
        // Each call makes at most one attempt, and later calls keep retrying while links stay
        // unknown.
        if (mCheckResourceFlag && !mResourcesAreComplete) {
            // Set before the parse so that the parse itself can clear it again if some link is
            // still unresolved.
            mResourcesAreComplete = true;
            parseResources();
        }
    }

    /**
     * optString returns "" when a key is absent, so these getters never return null.
     */
    public synchronized String getHREF() {
        return mMessage.optString("href");
    }

    public synchronized String getName() {
        return mMessage.optString("n");
    }

    public synchronized String getProvider() { return mMessage.optString("provider"); }

    public synchronized String getID() {
        return mMessage.optString("di");
    }

    public synchronized String getPTS() { return mMessage.optString("pts"); }

    /**
     * Returns the map held at call time; a later parse swaps in a new map, so a caller keeping
     * this reference will not see later changes.
     */
    public synchronized Map<String, IGWResource> getResourceList() {
        return resources;
    }

    public synchronized boolean isReachable() {
        // Only "rc" equal to 1 counts as reachable; a missing key reads as 0 and gives false.
        int reachable = mMessage.optInt("rc");
        return reachable == 1;
    }

    public synchronized String getMessage() {
        try {
            // Pretty-printed with an indent of 4; the compact form is returned if that fails.
            return mMessage.toString(4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mMessage.toString();
    }

    /**
     * Debug string such as "['oic.r.connection conn', 'oic.r.light.dimming dim', ]" (trailing
     * separator kept), or "[]" for no resources.
     */
    public synchronized String getResources() {
        String resourceStr;
        resourceStr = "[";
        if (resources.size() > 0) {
            for (IGWResource resource : resources.values()) {
                resourceStr += "'" + resource.getResourceType() + " " + resource.getReference() + "', ";
            }
        }
        resourceStr += "]";
        return resourceStr;
    }

    /**
     * Drops the entry from the current map only; if the next message still links it,
     * parseResources builds it again.
     */
    public synchronized void onResourceRemoved(String resourceReference) {
        resources.remove(resourceReference);
    }

    /**
     * Reads routes.main.path, giving "" if there are no routes, no "main" object, or no path.
     */
    public synchronized String getRoutePath() {
        String path = "";
        if (mRoutes != null) {
            JSONObject obj = mRoutes.optJSONObject("main");
            if (obj != null) {
                path = obj.optString("path");
            }
        }
        return path;
    }

    /**
     * Same lookup as getRoutePath but for "ip"; each missing level gives "".
     */
    public synchronized String getIpAddress() {
        if (mRoutes != null) {
            JSONObject obj = mRoutes.optJSONObject("main");
            if (obj != null) {
                return obj.optString("ip");

            }
        }
        return "";
    }

    /**
     * May be null if no provisioning info link has been parsed for this device.
     */
    public L4HLANResource getProvisioningInfo() {
        return provisioningInfo;
    }

    /**
     * Sends a PUT of a one-field body, for example {"pts":"abc"}, to this device's href. The local
     * message changes only when a later update arrives.
     */
    public void setPTS(String pts, GWListener gwListener) {
        Log.d(TAG, "setPTS on " + getName() + ": " + pts);
        JSONObject change = new JSONObject();
        try {
            change.put("pts", pts);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendPutToUrl(getHREF(), change.toString(), gwListener);
    }

    @Override
    public String toString() {
        // Shows the device by its "n" name, which is "" when the message has none.
        return getName();
    }

}
