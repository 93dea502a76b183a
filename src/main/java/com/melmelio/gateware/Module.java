package com.melmelio.gateware;

import com.melmelio.gateware.resource.device.GWDevice;
import com.melmelio.gateware.resource.device.IGWDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base {@link ModuleInterface} that keeps the devices of the resource types it handles
 * up to date from add, update and remove events.
 */
public class Module implements ModuleInterface {

    /**
     * Map of the devices associated with the resource owner.
     */
    protected Map<String, IGWDevice> devices;
    /**
     * Resource type handled by this module.
     */
    protected String mResourceType;
    /**
     * Associated {@link GatewareManagerInterface} shared by the owner.
     */
    protected GatewareManagerInterface mGatewareManager;
    /**
     * This is an instance field, so subclasses can set their own tag.
     */
    protected String TAG = "AGWModule";
    /**
     * Extra resource types this module handles besides mResourceType.
     */
    protected ArrayList<String> resourceTypeList;

    public Module() {
        mResourceType = "";
        mGatewareManager = null;
        devices = new HashMap<>();
        resourceTypeList = new ArrayList<>();
    }

    @Override
    public void dispatchResponse(JSONObject response) {
        // optString returns "" for a missing key, so a missing or unknown event is ignored.
        final String event = response.optString("event");
        final String href = response.optString("href");
        if ("add".equals(event)) {
            // Add and update events must carry a "message" object; state and routes are read from
            // it.
            JSONObject jMsg = response.optJSONObject("message");
            handleEventAdd(href, jMsg.optJSONObject("state"), jMsg.optJSONObject("routes"));
        } else if ("update".equals(event)) {
            JSONObject jMsg = response.optJSONObject("message");
            handleEventUpdate(href, jMsg.optJSONObject("state"), jMsg.optJSONObject("routes"));
        } else if ("remove".equals(event)) {
            handleEventRemove(href);
        }
    }

    @Override
    public void setManager(GatewareManagerInterface manager) {
        mGatewareManager = manager;
    }

    /**
     * Handle a remove event.
     *
     * @param href the resource for which the event occurred
     */
    private void handleEventRemove(final String href) {
        removeDevice(href);
    }

    /**
     * Handle add event.
     *
     * @param href    the resource for which the event occurred
     * @param message associated message for the event
     */
    private void handleEventAdd(final String href, JSONObject message, JSONObject jRoutes) {
        // An event without state is logged and dropped; no device is created.
        if (message == null) {
            Log.e(TAG, "response doesn't contain message.");
            return;
        }
        final String type = getResourceType(message);
        if (isResourceHandled(type)) {
            try {
                Log.v(TAG, "handle event add " + href + "message = " + message.toString(4));
            } catch (JSONException e) {
                e.printStackTrace();
                Log.v(TAG, "handle event add " + href + "message = " + message);
            }
            addDevice(message, jRoutes);
        }
    }

    /**
     * Handle Update Event
     *
     * @param href    the resource for which the event occurred
     * @param message associated message for the event
     */
    private void handleEventUpdate(final String href, JSONObject message, JSONObject jRoutes) {
        if (message == null) {
            Log.e(TAG, "response doesn't contain message.");
            return;
        }
        final String type = getResourceType(message);
        if (isResourceHandled(type)) {
            try {
                Log.v(TAG, "handle event update " + href + "message = " + message.toString(4));
            } catch (JSONException e) {
                e.printStackTrace();
                Log.v(TAG, "handle event update " + href + "message = " + message);
            }

            // The cast assumes every stored device is a GWDevice. An update for an unknown href is
            // treated as an add.
            final GWDevice device = (GWDevice) devices.get(href);
            if (device == null) {
                addDevice(message, jRoutes);
            } else {
                device.update(message, jRoutes);
            }
        }
    }

    /**
     * Checks if the resource type param is handled by this module.
     *
     * @param type the resource type
     * @return true if the type is the module's resource type or in its resource type list, false otherwise
     */
    private boolean isResourceHandled(final String type) {
        // optString gives "" when "rt" is missing, so a module whose mResourceType is still ""
        // also accepts messages with no type.
        return mResourceType.contentEquals(type) || resourceTypeList.contains(type);
    }

    /**
     * Add new a new device to the device list.
     *
     * @param message associated message for the event
     */
    protected void addDevice(JSONObject message, JSONObject jRoutes) {
        // The default drops the routes; subclasses override this two-argument form to use them.
        addDevice(message);
    }

    /**
     * Remove a resource from the list of used resources.
     *
     * @param href the resource
     */
    private void removeDevice(final String href) {
        // Removing an href that is not tracked is a no-op. The parent is notified before the
        // manager.
        final IGWDevice device = devices.remove(href);
        if (device != null) {
            Log.d(TAG, "handle event remove " + href);
            if (device.getParentDevice() != null) {
                ((GWDevice) device.getParentDevice()).onResourceRemoved(href);
            }
            ((GatewareManager) mGatewareManager).removeDevice(href);
        }
    }

    /**
     * Get the type of messages
     *
     * @param message associated message for the event
     * @return resource type
     */
    protected static String getResourceType(JSONObject message) {
        // A null message yields "", the same as a missing "rt".
        return message != null ? message.optString("rt") : "";
    }

    /**
     * Add the device described by the message.
     *
     * @param message added resource message
     */
    protected void addDevice(JSONObject message) {
    }
}
