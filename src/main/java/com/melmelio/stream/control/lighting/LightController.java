/*
 * Defines a light-control API keyed by string characteristic ids: subclasses implement connect,
 * disconnect, read, write and the characteristic list, and report results to the registered
 * LightListener objects instead of returning them. Holds the context, the device and the listener
 * list that subclasses iterate when notifying.
 */
package com.melmelio.stream.control.lighting;

import android.content.Context;

import java.util.ArrayList;

public abstract class LightController {

    // Light characteristics string identifiers
    public static final String CHARACTERISTIC_LIGHT_STATE = "light_state";
    public static final String CHARACTERISTIC_TIMER_ON_DURATION = "timer_on_duration";
    public static final String CHARACTERISTIC_TIMER_OFF_DURATION = "timer_off_duration";
    public static final String CHARACTERISTIC_TIMER_ON_DELAY = "timer_on_delay";
    public static final String CHARACTERISTIC_TIMER_OFF_DELAY = "timer_off_delay";
    public static final String CHARACTERISTIC_FAN_SPEED = "fan_speed";
    public static final String CHARACTERISTIC_FAN_MAX_SPEED = "fan_max_speed";
    public static final String CHARACTERISTIC_FAN_TIMER_ON_DELAY = "fan_timer_on_delay";
    public static final String CHARACTERISTIC_FAN_TIMER_OFF_DELAY = "fan_timer_off_delay";
    /**
     * Package-private ids, visible only within this package, unlike the public ones above.
     */
    static final String CHARACTERISTIC_LIGHT_MODE = "light_mode";
    static final String CHARACTERISTIC_WHITE_BRIGHTNESS = "white_brightness";
    static final String CHARACTERISTIC_WHITE_MAX_BRIGHTNESS = "white_max_brightness";
    static final String CHARACTERISTIC_WHITE_TEMPERATURE = "white_temperature";
    static final String CHARACTERISTIC_WHITE_MAX_TEMPERATURE = "white_max_temperature";
    static final String CHARACTERISTIC_COLOR_BRIGHTNESS = "color_brightness";
    static final String CHARACTERISTIC_COLOR_MAX_BRIGHTNESS = "color_max_brightness";
    static final String CHARACTERISTIC_COLOR_SEQUENCE = "color_sequence";
    static final String CHARACTERISTIC_COLOR_SEQUENCE_MODE = "color_sequence_mode";
    static final String CHARACTERISTIC_COLOR = "color";

    // Light modes
    static final int LIGHT_MODE_COLOR = 1;
    static final int LIGHT_MODE_WHITE = 0;

    // Light states
    public static final int LIGHT_STATE_OFF = 0;
    public static final int LIGHT_STATE_ON = 1;

    /**
     * Kept free of duplicates by registerLightListener; subclasses loop over it to send every
     * callback.
     */
    protected ArrayList<LightListener> mListeners;
    LightDevice mLightDevice;
    protected Context mContext;

    /**
     * Package-private, so only classes in this package can extend the controller; the listener
     * list starts empty.
     */
    LightController(Context context, LightDevice light) {
        mContext = context;
        mLightDevice = light;
        mListeners = new ArrayList<>();
    }

    public Context getContext() {
        return mContext;
    }

    public abstract void connect();

    public abstract void disconnect();

    public abstract boolean isConnectedOrConnecting();

    /**
     * Returns nothing; values arrive through LightListener.onRead.
     */
    public abstract void read(String characteristic);

    /**
     * How many values are expected and their types depend on the characteristic.
     */
    public abstract void write(String characteristic, Object... values);

    public void registerLightListener(LightController.LightListener listener) {

        // Adding the same listener twice has no effect, since contains compares with equals.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }

    }

    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    public void unregisterLightListener(LightController.LightListener listener) {
        mListeners.remove(listener);
    }

    public abstract ArrayList<String> getCharacteristics();

    /**
     * Callbacks carry the controller, so one listener can serve several lights.
     */
    public interface LightListener {


        void onRead(LightController lightController, String characteristicId, Object... values);

        void onConnected(LightController lightController);



        void onDisconnected(LightController lightController);

    }

}
