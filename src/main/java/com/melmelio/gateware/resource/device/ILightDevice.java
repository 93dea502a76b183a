/*
 * Contract for a light that reports its bridge and adds brightness, RGB colour, colour
 * temperature, presets, schedules and colour animation to the power calls of ISwitchableDevice.
 * The optional features each come with a support flag: supportColorRGB, supportTemperature,
 * supportSchedules and supportColorAnimation.
 */
package com.melmelio.gateware.resource.device;

import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.rswitch.SwitchBinaryState;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ILightDevice extends IGWHardwareDevice, ISwitchableDevice{

    public String getRoutePath();

    public IBridgeDevice getBridge();

    public SwitchBinaryState getPowerState();

    public int getBrightness();
    public void setBrightness(int brightness, GWListener listener);

    public void setColor(int color, GWListener listener);
    public int getColor();
    public boolean supportColorRGB();

    public boolean supportSchedules();
    public JSONObject getSchedule(String id);
    public JSONArray getSchedulesArray();
    public void setSchedule(String id, boolean uiEnable,  JSONObject msg, GWListener listener);

    public void setTemperature(int temperature, GWListener listener);
    public int getTemperature();
    public boolean supportTemperature();

    /**
     * Presets are addressed by an int id, both to store and to restore.
     */
    public void storePreset(int presetID, GWListener listener);
    public void restorePreset(int presetID, GWListener listener);

    public boolean supportColorAnimation();
    /**
     * The general animation takes an array of colours; the Wifi-light variant below takes a single
     * colour with the same duration and repeat arguments.
     */
    public void setColorAnimation(int[] colors, int duration, int repeat, GWListener listener);

    public void setColorAnimationWifiLight(int color, int duration, int repeat, GWListener listener);

    public ColorMode getColorMode();

}
