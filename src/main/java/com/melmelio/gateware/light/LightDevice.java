/*
 * Exposes light controls by scanning the device's resource list for the first resource of the
 * needed type and delegating the call to it. Setters that find no matching resource report
 * Constants.ERROR_RESOURCE_NOT_FOUND through the listener instead of throwing. Getters fall back
 * to fixed defaults: Color.RED, 100, Off, Unknown or null. Power on and off are the exception,
 * using the inherited switchBinaryResource field rather than a scan. Every public method is
 * synchronized on the device, so a scan never overlaps another call on the same object.
 */
package com.melmelio.gateware.light;

import android.graphics.Color;

import com.melmelio.gateware.Constants;
import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.Log;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.IGWResource;
import com.melmelio.gateware.resource.brightness.BrightnessResource;
import com.melmelio.gateware.resource.colour.ColorAnimationResource;
import com.melmelio.gateware.resource.colour.ColorModeResource;
import com.melmelio.gateware.resource.colour.ColourRGBResource;
import com.melmelio.gateware.resource.colour.IColorAnimationResource;
import com.melmelio.gateware.resource.colour.IColourRGBResource;
import com.melmelio.gateware.resource.device.ColorMode;
import com.melmelio.gateware.resource.device.GWHardwareDevice;
import com.melmelio.gateware.resource.device.IBridgeDevice;
import com.melmelio.gateware.resource.device.IGWDevice;
import com.melmelio.gateware.resource.device.ILightDevice;
import com.melmelio.gateware.resource.preset.PresetResource;
import com.melmelio.gateware.resource.rswitch.SwitchBinaryResource;
import com.melmelio.gateware.resource.rswitch.SwitchBinaryState;
import com.melmelio.gateware.resource.schedule.SchedulesResource;
import com.melmelio.gateware.resource.temperature.ITemperatureResource;
import com.melmelio.gateware.resource.temperature.TemperatureResource;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This represents a device to be controlled.
 */

public class LightDevice extends GWHardwareDevice implements ILightDevice {
    private static final String TAG = "AGWLightDevice";

    public LightDevice(JSONObject jsonObject, IGWDevice parent, GatewareManagerInterface gatewareManagerInterface) {
        super(jsonObject, parent, gatewareManagerInterface);
    }

    /**
     * Used for a light reached through a bridge; the super call takes the bridge JSON second and
     * the parent third, unlike this constructor's parameter order.
     */
    public LightDevice(JSONObject jsonLightObject, IGWDevice parent, GatewareManagerInterface gatewareManagerInterface, JSONObject jsonBridgeObject) {
        super(jsonLightObject, jsonBridgeObject, parent, gatewareManagerInterface);
    }

    /**
     * Tests for the IColourRGBResource interface, whereas setColor and getColor look for the
     * concrete ColourRGBResource class.
     */
    @Override
    public synchronized boolean supportColorRGB() {
        boolean supported = false;
        for (IGWResource resource : getResourceList().values()) {
            if (resource instanceof IColourRGBResource) {
                supported = true;
                break;
            }
        }
        return supported;
    }

    /**
     * Tests for the ITemperatureResource interface, whereas setTemperature and getTemperature look
     * for the concrete TemperatureResource class.
     */
    @Override
    public synchronized boolean supportTemperature() {
        boolean supported = false;
        for (IGWResource resource : getResourceList().values()) {
            if (resource instanceof ITemperatureResource) {
                supported = true;
                break;
            }
        }
        return supported;
    }

    /**
     * Tests for the IColorAnimationResource interface, whereas both animation setters look for the
     * concrete ColorAnimationResource class.
     */
    @Override
    public synchronized boolean supportColorAnimation() {
        boolean supported = false;
        for (IGWResource resource : getResourceList().values()) {
            if (resource instanceof IColorAnimationResource) {
                supported = true;
                break;
            }
        }
        return supported;
    }

    /**
     * Returns the first resource that also implements IBridgeDevice. When there is none, the miss
     * is logged under TAG and null is returned, so callers must check for null.
     */
    @Override
    public synchronized IBridgeDevice getBridge() {
        IBridgeDevice bridge = null;

        for (IGWResource resource : getResourceList().values()) {
            if (resource instanceof IBridgeDevice) {
                bridge = (IBridgeDevice) resource;
                break;
            }
        }

        if (bridge == null)
            Log.e(TAG, "Get bridge on " + getName() + ": unable to find bridge resource");

        return bridge;
    }

    /**
     * If switchBinaryResource is unset, the listener gets ERROR_RESOURCE_NOT_FOUND and no request
     * is sent; powerOff follows the same rule.
     */
    @Override
    public synchronized void powerOn(GWListener gwListener) {
        if (null != switchBinaryResource) {
            switchBinaryResource.powerOn(gwListener);
        } else {
            gwListener.onError(Constants.ERROR_RESOURCE_NOT_FOUND, "powerOn, resource SwitchBinaryResource not found");
        }
    }

    @Override
    public synchronized void powerOff(GWListener gwListener) {
        if (null != switchBinaryResource) {
            switchBinaryResource.powerOff(gwListener);
        } else {
            gwListener.onError(Constants.ERROR_RESOURCE_NOT_FOUND, "powerOff, resource SwitchBinaryResource not found");
        }
    }

    /**
     * Reads from the first SwitchBinaryResource in the list, not from the switchBinaryResource
     * field that powerOn and powerOff use. With no such resource it reports Off, which looks the
     * same as a light that is really off.
     */
    @Override
    public synchronized SwitchBinaryState getPowerState() {
        SwitchBinaryState state = SwitchBinaryState.Off;
        for (IGWResource resource : getResourceList().values()) {
            if (resource instanceof SwitchBinaryResource) {
                state = ((SwitchBinaryResource) resource).getState();
                break;
            }
        }
        return state;
    }

    /**
     * The flag is set before delegating, so it only records that a resource was found. The result
     * of the colour change itself reaches the caller through gwListener, and only the first
     * ColourRGBResource receives the call.
     */
    @Override
    public synchronized void setColor(int color, GWListener gwListener) {
        boolean success = false;
        for (IGWResource resource : getResourceList().values()) {
            if (resource instanceof ColourRGBResource) {
                success = true;
                ((ColourRGBResource) resource).setColor(color, gwListener);
                break;
            }
        }
        if (!success) {
            gwListener.onError(Constants.ERROR_RESOURCE_NOT_FOUND, "setColor, resource ColourRGBResource not found");
        }
    }


    /**
     * Passes the colours, period and fading style unchanged to the first ColorAnimationResource;
     * no value is checked here.
     */
    @Override
    public synchronized void setColorAnimation(int[] colors, int updatePeriod, int fadingStyle,
                                               GWListener gwListener) {
        boolean success = false;
        for (IGWResource resource : getResourceList().values()) {
            if (resource instanceof ColorAnimationResource) {
                success = true;
                ((ColorAnimationResource) resource).setColorAnimation(colors, updatePeriod, fadingStyle, gwListener);
                break;
            }
        }
        if (!success) {
            gwListener.onError(Constants.ERROR_RESOURCE_NOT_FOUND, "setColorAnimation, resource ColorAnimationResource not found");
        }
    }

    /**
     * Uses the same ColorAnimationResource lookup as setColorAnimation, but passes an animation
     * type number and a brightness instead of a colour list.
     */
    @Override
    public synchronized void setColorAnimationWifiLight(int colorAnimationType, int updatePeriod, int brightness,
                                               GWListener gwListener) {
        boolean success = false;
        for (IGWResource resource : getResourceList().values()) {
            if (resource instanceof ColorAnimationResource) {
                success = true;
                ((ColorAnimationResource) resource).setColorAnimationWifiLight(colorAnimationType, updatePeriod, brightness, gwListener);
                break;
            }
        }
        if (!success) {
            gwListener.onError(Constants.ERROR_RESOURCE_NOT_FOUND, "setColorAnimationWifiLight, resource ColorAnimationResource not found");
        }
    }

    /**
     * With no ColourRGBResource this returns Color.RED, so a red light and a missing resource give
     * the same answer.
     */
    @Override
    public synchronized int getColor() {
        int color = Color.RED;
        for (IGWResource resource : getResourceList().values()) {
            if (resource instanceof ColourRGBResource) {
                color = ((ColourRGBResource) resource).getColor();
                break;
            }
        }
        return color;
    }

    /**
     * There is no supportBrightness test on this class, so a missing BrightnessResource shows up
     * only as the listener error.
     */
    @Override
    public synchronized void setBrightness(int brightness, GWListener gwListener) {
        boolean success = false;
        for (IGWResource resource : getResourceList().values()) {
            if (resource instanceof BrightnessResource) {
                success = true;
                ((BrightnessResource) resource).setBrightness(brightness, gwListener);
                break;
            }
        }
        if (!success) {
            gwListener.onError(Constants.ERROR_RESOURCE_NOT_FOUND, "setBrightness, resource BrightnessResource not found");
        }
    }

    /**
     * Falls back to 100 when there is no BrightnessResource, so a result of 100 does not prove
     * that the resource exists.
     */
    @Override
    public synchronized int getBrightness() {
        int brightness = 100;
        for (IGWResource resource : getResourceList().values()) {
            if (resource instanceof BrightnessResource) {
                brightness = ((BrightnessResource) resource).getBrightness();
                break;
            }
        }
        return brightness;
    }

    /**
     * The temperatureK value goes unchanged to the first TemperatureResource; no range check is
     * applied here.
     */
    @Override
    public synchronized void setTemperature(int temperatureK, GWListener gwListener) {
        boolean success = false;
        for (IGWResource resource : getResourceList().values()) {
            if (resource instanceof TemperatureResource) {
                success = true;
                ((TemperatureResource) resource).setTemperature(temperatureK, gwListener);
                break;
            }
        }
        if (!success) {
            gwListener.onError(Constants.ERROR_RESOURCE_NOT_FOUND, "setTemperature, resource TemperatureResource not found");
        }
    }

    /**
     * Uses the same fallback of 100 as getBrightness when no TemperatureResource exists.
     */
    @Override
    public synchronized int getTemperature() {
        int temperature = 100;
        for (IGWResource resource : getResourceList().values()) {
            if (resource instanceof TemperatureResource) {
                temperature = ((TemperatureResource) resource).getTemperature();
                break;
            }
        }
        return temperature;
    }

    /**
     * Unknown means that no ColorModeResource was found, as opposed to a mode reported by the
     * resource.
     */
    @Override
    public synchronized ColorMode getColorMode() {
        ColorMode mode = ColorMode.Unknown;
        for (IGWResource resource : getResourceList().values()) {
            if (resource instanceof ColorModeResource) {
                mode = ((ColorModeResource) resource).getColorMode();
                break;
            }
        }
        return mode;
    }

    /**
     * storePreset and restorePreset both target the first PresetResource found, with the preset id
     * passed through unchanged.
     */
    @Override
    public synchronized void storePreset(int idPreset, GWListener gwListener) {
        boolean success = false;
        for (IGWResource resource : getResourceList().values()) {
            if (resource instanceof PresetResource) {
                success = true;
                ((PresetResource) resource).storePreset(idPreset, gwListener);
                break;
            }
        }
        if (!success) {
            gwListener.onError(Constants.ERROR_RESOURCE_NOT_FOUND, "storePreset, resource PresetResource not found");
        }
    }

    /**
     * Behaves like storePreset: a missing PresetResource gives the same error code with its own
     * message.
     */
    @Override
    public synchronized void restorePreset(int idPreset, GWListener gwListener) {
        boolean success = false;
        for (IGWResource resource : getResourceList().values()) {
            if (resource instanceof PresetResource) {
                success = true;
                ((PresetResource) resource).restorePreset(idPreset, gwListener);
                break;
            }
        }
        if (!success) {
            gwListener.onError(Constants.ERROR_RESOURCE_NOT_FOUND, "restorePreset, resource PresetResource not found");
        }
    }

    /**
     * Name, enabled flag and schedule JSON go to the first SchedulesResource; calling
     * supportSchedules first avoids the listener error.
     */
    @Override
    public synchronized void setSchedule(String name, boolean enabled, JSONObject schedule, GWListener gwListener) {
        boolean success = false;
        for (IGWResource resource : getResourceList().values()) {
            if (resource instanceof SchedulesResource) {
                success = true;
                ((SchedulesResource) resource).setSchedule(name, enabled, schedule, gwListener);
                break;
            }
        }
        if (!success) {
            gwListener.onError(Constants.ERROR_RESOURCE_NOT_FOUND, "setSchedule(), resource SchedulesResource not found");
        }
    }

    /**
     * Returns null when the device has no SchedulesResource; otherwise it returns whatever that
     * resource gives for id.
     */
    @Override
    public synchronized JSONObject getSchedule(String id) {
        JSONObject schedule = null;
        for (IGWResource resource : getResourceList().values()) {
            if (resource instanceof SchedulesResource) {
                schedule = ((SchedulesResource) resource).getSchedule(id);
                break;
            }
        }
        return schedule;
    }

    /**
     * Same type test that setSchedule, getSchedule and getSchedulesArray use, so a true result
     * means those calls will find their resource.
     */
    @Override
    public synchronized boolean supportSchedules() {
        boolean supported = false;
        for (IGWResource resource : getResourceList().values()) {
            if(resource instanceof SchedulesResource) {
                supported = true;
                break;
            }
        }
        return supported;
    }

    /**
     * Returns null rather than an empty array when no SchedulesResource exists, so callers must
     * check for null.
     */
    @Override
    public synchronized JSONArray getSchedulesArray() {
        JSONArray schedules = null;
        for (IGWResource resource : getResourceList().values()) {
            if(resource instanceof SchedulesResource) {
                schedules = ((SchedulesResource) resource).getSchedulesArray();
                break;
            }
        }
        return schedules;
    }

    /**
     * Behaves exactly like the inherited handleResource, which it calls with the same resource.
     */
    @Override
    protected void handleResource(IGWResource igwResource) {
        super.handleResource(igwResource);
    }

}
