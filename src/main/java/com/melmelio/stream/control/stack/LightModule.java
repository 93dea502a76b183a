/*
 * Keeps a list of known lights in step with device events and forwards add, remove and update
 * notices to registered listeners. onCommandResponse is the entry point: it finds lights by device
 * ID through getLightItem and updates the list before notifying. The power and brightness helpers
 * call straight through to the device and pass null as the extra argument. LightItem reaches the
 * owning module's service so that it can hide its device while the gateway interface is invalid.
 */
package com.melmelio.stream.control.stack;

import com.melmelio.gateware.resource.device.ILightDevice;
import com.melmelio.gateware.resource.rswitch.SwitchBinaryState;
import com.melmelio.stream.control.common.Log;

import java.util.ArrayList;

public class LightModule
{
    private static final String TAG = LightModule.class.getCanonicalName();


    private ArrayList<LightItem> mLights;
    private ArrayList<OnLightListener> mListeners;
    protected ControlPointService mService;

    public LightModule(ControlPointService aService)
    {
        mService = aService;
        mListeners = new ArrayList<>();
        mLights = new ArrayList<>();
    }


    public ControlPointService getService()
    {
        return mService;
    }



    public enum LightEvent
    {
        LIGHT_ADD,
        LIGHT_REMOVE,
        LIGHT_UPDATE
    }

    /**
     * Returns true for the three known events and false otherwise. A duplicate add is logged and
     * ignored, and a remove or update for an unknown ID does nothing. On add and remove, listeners
     * are told after the list has changed.
     */
    public boolean onCommandResponse(ILightDevice aLight, LightEvent aEvent, int aErrorCode)
    {
        boolean ret = true;
        switch (aEvent)
        {
            case LIGHT_ADD:
            {
                LightItem light = getLightItem(aLight.getID());
                if (light == null)
                {
                    light = new LightItem(aLight);
                    mLights.add(light);
                    for (OnLightListener listener : mListeners)
                    {
                        listener.onLightAdded(light);
                    }
                }
                else
                {
                    Log.e(TAG, "Light already inserted : " + aLight.getName() + " " + aLight.getID());
                }
                break;
            }
            case LIGHT_REMOVE:
            {
                LightItem light = getLightItem(aLight.getID());
                if (light != null)
                {
                    mLights.remove(light);
                    for (OnLightListener listener : mListeners)
                    {
                        listener.onLightRemoved(light);
                    }
                }
                break;
            }
            case LIGHT_UPDATE:
            {
                LightItem light = getLightItem(aLight.getID());
                if (light != null)
                {
                    for (OnLightListener listener : mListeners)
                    {
                        listener.onLightUpdated(light);
                    }
                }
                break;
            }
            default:
                ret = false;
        }
        return ret;
    }

    public void registerOnLightListener(OnLightListener aListener)
    {
        // Registering the same listener twice keeps a single entry, so it is notified once per
        // event.
        if (!mListeners.contains(aListener))
        {
            mListeners.add(aListener);
        }
    }

    public void unregisterOnLightListener(OnLightListener aListener)
    {
        mListeners.remove(aListener);
    }

    /**
     * Returns the live list, not a copy, so callers see later adds and removes.
     */
    public ArrayList<LightItem> getLights()
    {
        return mLights;
    }

    public void setLightState(ILightDevice aLight, boolean aState)
    {
        if (aState)
        {
            aLight.powerOn(null);
        }
        else
        {
            aLight.powerOff(null);
        }
    }

    public boolean getLightState(ILightDevice aLight)
    {
        // True only for SwitchBinaryState.On; any other power state reads as off.
        return aLight.getPowerState() == SwitchBinaryState.On;
    }

    public void setBrightness(ILightDevice aLight, int aValue)
    {
        aLight.setBrightness(aValue, null);
    }

    public int getBrightness(ILightDevice aLight)
    {
        return aLight.getBrightness();
    }

    /**
     * Linear search by device ID. Items whose device is hidden by an invalid gateway interface
     * never match, so while the interface is invalid this returns null for every ID.
     */
    public LightItem getLightItem(String aLightDeviceID)
    {
        for (LightItem item : mLights)
        {
            if ((item.gatewareLight() != null) && (item.gatewareLight().getID().equals(aLightDeviceID)))
            {
                return item;
            }
        }
        return null;
    }

    public class LightItem
    {
        ILightDevice mGatewareLightDevice;

        public LightItem(ILightDevice aGatewareLight)
        {
            mGatewareLightDevice = aGatewareLight;
        }

        /**
         * Returns null whenever the service reports the gateway interface invalid, so callers must
         * null-check.
         */
        public ILightDevice gatewareLight()
        {
            if (mService.gatewareItfIsValid())
            {
                return mGatewareLightDevice;
            }
            return null;
        }

        /**
         * Strips the provider prefix from the ID: with provider P and ID P_abc the result is abc.
         * An ID without that prefix is returned as is, and the result is empty while the interface
         * is invalid.
         */
        public String getUdn()
        {
            String result = "";
            if (mService.gatewareItfIsValid())
            {
                String id = mGatewareLightDevice.getID();
                // replace removes every occurrence of the provider prefix, not only the leading
                // one.
                result = (id.startsWith(mGatewareLightDevice.getProvider() + "_") ? id.replace(mGatewareLightDevice.getProvider() + "_", "") : id);
            }
            return result;
        }
    }

    public interface OnLightListener
    {
        void onLightAdded(LightItem aLight);

        void onLightRemoved(LightItem aLight);

        void onLightUpdated(LightItem aLight);
    }

    /**
     * Prepends a fixed prefix, e.g. getUpnpUdn("abc") gives UPnPLight_abc.
     */
    public static String getUpnpUdn(String aUdn)
    {
        return "UPnPLight" + "_" + aUdn;
    }
}
