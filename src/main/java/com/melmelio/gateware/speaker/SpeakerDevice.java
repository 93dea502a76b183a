/*
 * Represents a speaker hardware device that forwards most calls to resources in its resource list.
 * Each audio, source, channel-mapping and preset method first calls checkResourceList. It then
 * takes the first resource of the needed type in the iteration order of
 * getResourceList().values(). Setters report a missing resource by calling the listener's onError
 * on the calling thread, and getters fall back to a default value. update records whether "rc" or
 * the rendering-zone link changed before passing the message to the base class, and
 * reachableChanged and relationChanged hand each recorded change out once. Every overriding method
 * is synchronized on the instance, so recording and reading the flags never interleave.
 */
package com.melmelio.gateware.speaker;

import com.melmelio.gateware.Constants;
import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.Log;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.IGWResource;
import com.melmelio.gateware.resource.audio.AudioMuteState;
import com.melmelio.gateware.resource.audio.AudioResource;
import com.melmelio.gateware.resource.device.GWHardwareDevice;
import com.melmelio.gateware.resource.device.IGWDevice;
import com.melmelio.gateware.resource.device.IRenderingZoneDevice;
import com.melmelio.gateware.resource.device.ISpeakerDevice;
import com.melmelio.gateware.resource.speaker.audiopresets.AudioPresetsResource;
import com.melmelio.gateware.resource.speaker.channelmapping.ChannelMappingResource;
import com.melmelio.gateware.resource.speaker.mediainput.MediaInputResource;
import com.melmelio.gateware.resource.speaker.mediainput.SourceState;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class defines the device in charge of audio output.
 * 
 */
public class SpeakerDevice extends GWHardwareDevice implements ISpeakerDevice {

    /** Debug TAG String */
    private static final String TAG = "AGWSpeakerDevice";

    /**
     * Set by update when "rc" differs from the last value seen, and cleared by reachableChanged.
     */
    private boolean mReachableChanged = false;
    /**
     * Set by update when the rendering-zone link id changes, and cleared by relationChanged.
     */
    private boolean mRelationChanged = false;

    // Stores previous values to compare when downloading
    private int mOldRcStatus = 0;
    /**
     * Starts empty, so a first update with no rendering-zone link sets no flag, while the first
     * update that has such a link does.
     */
    private String mOldRenderingZoneID = "";

    /**
     * Constructor.
     * 
     * @param message
     *            Initialization data
     * @param routes
     *            Routes data
     * @param module
     *            Module containing this device
     * @param gwm
     *            GatewareManager
     */
    public SpeakerDevice(JSONObject message, JSONObject routes, IGWDevice module, GatewareManagerInterface gwm) {
        super(message, routes, module, gwm);
    }

    /**
     * Compares the message against the stored previous values, not against the currently held
     * message, so the flags mean "changed since the last update". optInt returns 0 when "rc" is
     * missing, which equals the initial value: a first message with rc 0 or no rc sets no flag,
     * while rc 1 sets it.
     */
    @Override
    public synchronized void update(JSONObject message, JSONObject routes) {
        // first update rc (reachable)
        if (mOldRcStatus != message.optInt("rc")) {
            mOldRcStatus = message.optInt("rc");
            mReachableChanged = true;
        }

        // second update the current relation
        String id = "";
        // Only the first link whose "rt" is the rendering-zone type counts, and its "di" becomes
        // the id. With no links, or no such link, the id stays empty, so going from "zone1" to no
        // link counts as a relation change.
        JSONArray links = message.optJSONArray("links");
        if (links != null) {
            for (int index = 0; index < links.length(); index++) {
                JSONObject link = links.optJSONObject(index);
                if ("gw.d.awoxrenderingzone".contentEquals(link.optString("rt"))) {
                    id = link.optString("di");
                    break;
                }
            }
        }
        // The comparison ignores case, so a change from "ABC" to "abc" sets no flag and leaves the
        // stored value as it was.
        if (mOldRenderingZoneID.compareToIgnoreCase(id) != 0) { // if change
            mOldRenderingZoneID = id;
            mRelationChanged = true;
        }

        // The base update runs last, after the old values have been compared with the incoming
        // message.
        super.update(message, routes);
    }

    /**
     * Returns the first resource that implements IRenderingZoneDevice. If there is none, it logs
     * an error and returns null, so callers must handle null.
     */
    @Override
    public synchronized IRenderingZoneDevice getRenderingZone() {
        IRenderingZoneDevice renderingZone = null;
        checkResourceList();
        for (IGWResource resource : getResourceList().values()) { // be sure that the
            if (resource instanceof IRenderingZoneDevice) { // resource is a
                renderingZone = (IRenderingZoneDevice) resource; // IRenderingZoneDevice
                break;
            }
        }
        if (renderingZone == null) {
            Log.e(TAG, "Get renderingzone on " + getName() + ": unable to find renderingzone resource");
        }

        return renderingZone;
    }

    /**
     * Reads the links of the currently held message. The result is true only when a link of the
     * rendering-zone type has "master" equal to 1; a missing or different value gives false.
     */
    @Override
    public synchronized boolean isMaster() {
        boolean value = false;
        JSONArray links = mMessage.optJSONArray("links");
        if (links != null) {
            for (int index = 0; index < links.length(); index++) {
                JSONObject link = links.optJSONObject(index);
                if ("gw.d.awoxrenderingzone".contentEquals(link.optString("rt"))
                        && link.optInt("master") == 1) {
                    value = true;
                    break;
                }
            }
        }
        return value;
    }

    /**
     * optInt gives 0 when "w" is absent.
     */
    @Override
    public synchronized int getWeight() {
        return mMessage.optInt("w");
    }

    /**
     * Delegates to the first AudioResource. When there is none, the listener receives
     * ERROR_RESOURCE_NOT_FOUND immediately on the calling thread.
     */
    @Override
    public synchronized void setMute(boolean mute, GWListener listener) {
        boolean resourceFound = false;
        checkResourceList();
        for (IGWResource resource : getResourceList().values()) {
            if (resource instanceof AudioResource) {
                resourceFound = true;
                ((AudioResource) resource).setMute(mute, listener);
                break;
            }
        }
        if (!resourceFound) { // In case of resource not found, directly call the listener
            listener.onError(Constants.ERROR_RESOURCE_NOT_FOUND, "setMute, resource AudioResource not found");
        }
    }

    /**
     * Falls back to Unmuted when no AudioResource exists, so a missing resource looks the same as
     * an unmuted speaker.
     */
    @Override
    public synchronized AudioMuteState getMuteState() {
        AudioMuteState muteState = AudioMuteState.Unmuted; // Default state
        checkResourceList();
        for (IGWResource resource : getResourceList().values()) {
            if (resource instanceof AudioResource) {
                muteState = ((AudioResource) resource).getMuteState();
                break;
            }
        }

        return muteState;
    }

    /**
     * Uses the same lookup-and-forward pattern as setMute. The volume is passed on unchanged, with
     * no range check here.
     */
    @Override
    public synchronized void setVolume(int volume, GWListener listener) {
        boolean resourceFound = false;
        checkResourceList();
        for (IGWResource resource : getResourceList().values()) {
            if (resource instanceof AudioResource) {
                resourceFound = true;
                ((AudioResource) resource).setVolume(volume, listener);
                break;
            }
        }
        if (!resourceFound) { // In case of resource not found, directly call the listener
            listener.onError(Constants.ERROR_RESOURCE_NOT_FOUND, "setVolume, resource AudioResource not found");
        }
    }

    /**
     * Returns 0 when no AudioResource exists, which looks the same as a real volume of 0.
     */
    @Override
    public synchronized int getVolume() {
        int volume = 0; // Default volume
        checkResourceList();
        for (IGWResource resource : getResourceList().values()) {
            if (resource instanceof AudioResource) {
                volume = ((AudioResource) resource).getVolume();
                break;
            }
        }
        return volume;
    }

    /**
     * Forwards the source id to the first MediaInputResource, or reports ERROR_RESOURCE_NOT_FOUND
     * to the listener.
     */
    @Override
    public synchronized void setSource(int id, GWListener listener) {
        boolean resourceFound = false;
        checkResourceList();
        for (IGWResource resource : getResourceList().values()) {
            if (resource instanceof MediaInputResource) {
                resourceFound = true;
                ((MediaInputResource) resource).setSource(id, listener);
                break;
            }
        }
        if (!resourceFound) { // In case of resource not found, directly call the listener
            listener.onError(Constants.ERROR_RESOURCE_NOT_FOUND, "setSource, resource MediaInputResource not found");
        }
    }

    /**
     * Returns null, not an empty array, when no MediaInputResource exists.
     */
    @Override
    public synchronized SourceState[] getAvailableSource() {
        SourceState[] sourceStates = null;
        checkResourceList();
        for (IGWResource resource : getResourceList().values()) {
            if (resource instanceof MediaInputResource) {
                sourceStates = ((MediaInputResource) resource).getAvailableSource();
                break;
            }
        }

        return sourceStates;
    }

    /**
     * Forwards the mapping array unchanged to the first ChannelMappingResource, or reports
     * ERROR_RESOURCE_NOT_FOUND.
     */
    @Override
    public synchronized void setChannelMapping(String[] channelMapping, GWListener listener) {
        boolean resourceFound = false;
        checkResourceList();
        for (IGWResource resource : getResourceList().values()) {
            if (resource instanceof ChannelMappingResource) {
                resourceFound = true;
                ((ChannelMappingResource) resource).setChannelMapping(channelMapping, listener);
                break;
            }
        }
        if (!resourceFound) { // In case of resource not found, directly call the listener
            listener.onError(Constants.ERROR_RESOURCE_NOT_FOUND,
                             "setChannelMapping, resource ChannelMappingResource not found");
        }
    }

    /**
     * Returns null when no ChannelMappingResource exists.
     */
    @Override
    public synchronized String[] getChannelMapping() {
        String[] channelMapping = null;
        checkResourceList();
        for (IGWResource resource : getResourceList().values()) {
            if (resource instanceof ChannelMappingResource) {
                channelMapping = ((ChannelMappingResource) resource).getChannelMapping();
                break;
            }
        }

        return channelMapping;
    }

    /**
     * Forwards presetId to the first AudioPresetsResource. playPreset uses the same lookup, so
     * both reach the same resource as long as the resource list does not change between the calls.
     */
    @Override
    public synchronized void storePreset(int presetId, GWListener listener) {
        boolean resourceFound = false;
        checkResourceList();
        for (IGWResource resource : getResourceList().values()) {
            if (resource instanceof AudioPresetsResource) {
                resourceFound = true;
                ((AudioPresetsResource) resource).storePreset(presetId, listener);
                break;
            }
        }
        if (!resourceFound) { // In case of resource not found, directly call the listener
            listener.onError(Constants.ERROR_RESOURCE_NOT_FOUND,
                             "storePreset, resource AudioPresetsResource not found");
        }
    }

    /**
     * Same lookup as storePreset; a missing resource is reported through the listener.
     */
    @Override
    public synchronized void playPreset(int presetId, GWListener listener) {
        boolean resourceFound = false;
        checkResourceList();
        for (IGWResource resource : getResourceList().values()) {
            if (resource instanceof AudioPresetsResource) {
                resourceFound = true;
                ((AudioPresetsResource) resource).playPreset(presetId, listener);
                break;
            }
        }
        if (!resourceFound) { // In case of resource not found, directly call the listener
            listener.onError(Constants.ERROR_RESOURCE_NOT_FOUND,
                             "playPreset, resource AudioPresetsResource not found");
        }
    }

    /**
     * Returns null when no AudioPresetsResource exists.
     */
    @Override
    public synchronized JSONArray getAudioPresets() {
        JSONArray presets = null;
        checkResourceList();
        for (IGWResource resource : getResourceList().values()) {
            if (resource instanceof AudioPresetsResource) {
                presets = ((AudioPresetsResource) resource).getAudioPresets();
                break;
            }
        }
        return presets;
    }

    /**
     * Read-and-clear: it returns true once after update records a change, then false until update
     * sees another change. Two callers polling the same device would each see only some of the
     * changes.
     */
    @Override
    public synchronized boolean reachableChanged() {
        boolean value = mReachableChanged;
        mReachableChanged = false;
        return value;
    }

    /**
     * Read-and-clear, like reachableChanged, for the rendering-zone relation flag.
     */
    @Override
    public synchronized boolean relationChanged() {
        boolean value = mRelationChanged;
        mRelationChanged = false;
        return value;
    }

}
