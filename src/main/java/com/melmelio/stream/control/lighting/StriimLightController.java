/*
 * Drives a gateway light through the device's wrapped gateway object, translating string
 * characteristic ids into power, color, brightness and temperature calls. Connecting and
 * disconnecting only flip a flag on the handler's thread and notify listeners; no link is opened.
 * write sends values to the gateway without reporting back, while read fetches the current value
 * and hands it to every listener through onRead. A private routine also turns a parsed state
 * snapshot into five onRead events.
 */
package com.melmelio.stream.control.lighting;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;

import com.melmelio.gateware.resource.device.ColorMode;
import com.melmelio.gateware.resource.rswitch.SwitchBinaryState;

import java.util.ArrayList;
import java.util.Locale;

class StriimLightController extends LightController {

    /**
     * Built with no Looper argument, so it posts to the looper of the thread that creates the
     * controller; that thread needs a Looper.
     */
    private final Handler mHandler = new Handler();
    /**
     * Changed only by the posted tasks, so it keeps its old value right after connect or
     * disconnect returns.
     */
    private boolean mConnected;

    StriimLightController(Context context, LightDevice light) {
        super(context, light);
    }

    @Override
    public void connect() {
        // Listeners in the list when the task runs, not when connect is called, receive
        // onConnected.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mConnected = true;
                for (LightListener listener : mListeners) {
                    listener.onConnected(StriimLightController.this);
                }
            }
        });
    }

    @Override
    public void disconnect() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mConnected = false;
                for (LightListener listener : mListeners) {
                    listener.onDisconnected(StriimLightController.this);
                }
            }
        });
    }

    @Override
    public boolean isConnectedOrConnecting() {
        return mConnected;
    }

    @Override
    public void write(String characteristic, Object... values) {
        // Treat each characteristic id
        if (CHARACTERISTIC_LIGHT_STATE.equals(characteristic)) {

            // values[0] must be an Integer; any nonzero value, e.g. 1 or 5, powers the light on.
            if ((int) values[0] != LIGHT_STATE_OFF) {
                mLightDevice.mILightDevice.powerOn(null);
            } else {
                mLightDevice.mILightDevice.powerOff(null);
            }

        } else if (CHARACTERISTIC_COLOR.equals(characteristic)) {

            int color = (int) values[0];

            mLightDevice.mILightDevice.setColor(color, null);

        } else if (CHARACTERISTIC_COLOR_BRIGHTNESS.equals(characteristic) || CHARACTERISTIC_WHITE_BRIGHTNESS.equals(characteristic)) {

            int brightness = (int) values[0];
            mLightDevice.mILightDevice.setBrightness(brightness, null);
        } else if (CHARACTERISTIC_WHITE_TEMPERATURE.equals(characteristic)) {

            // Other ids, such as the max values or color sequence, match no branch and are
            // dropped.
            int temperature = (int) values[0];
            mLightDevice.mILightDevice.setTemperature(temperature, null);
        }

    }

    @Override
    public void read(final String characteristic) {

        // Treat each characteristic id
        if (CHARACTERISTIC_LIGHT_STATE.equals(characteristic)) {

            int lightState =
                    mLightDevice.mILightDevice.getPowerState() == SwitchBinaryState.On ? LIGHT_STATE_ON : LIGHT_STATE_OFF;

            for (LightListener listener : mListeners) {
                listener.onRead(this, characteristic, lightState);
            }

        } else if (CHARACTERISTIC_LIGHT_MODE.equals(characteristic)) {

            // Any color mode other than Color is reported as white.
            int mode = mLightDevice.mILightDevice.getColorMode() == ColorMode.Color ? LIGHT_MODE_COLOR : LIGHT_MODE_WHITE;

            for (LightListener listener : mListeners) {
                listener.onRead(this, characteristic, mode);
            }

        } else if (CHARACTERISTIC_COLOR.equals(characteristic)) {

            int color = mLightDevice.mILightDevice.getColor();

            for (LightListener listener : mListeners) {
                listener.onRead(this, characteristic, color);
            }

        } else if (CHARACTERISTIC_COLOR_BRIGHTNESS.equals(characteristic) || CHARACTERISTIC_WHITE_BRIGHTNESS.equals(characteristic)) {

            // Both brightness ids read the same gateway value.
            int colorBrightness = mLightDevice.mILightDevice.getBrightness();

            for (LightListener listener : mListeners) {
                listener.onRead(this, characteristic, colorBrightness);
            }
        } else if (CHARACTERISTIC_WHITE_TEMPERATURE.equals(characteristic)) {

            int temperature = mLightDevice.mILightDevice.getTemperature();

            for (LightListener listener : mListeners) {
                listener.onRead(this, characteristic, temperature);
            }
        }
    }

    /**
     * Lists nine ids; each is a read or write key, although read and write handle only some of
     * them.
     */
    public ArrayList<String> getCharacteristics(){
        ArrayList<String> characteristics = new ArrayList<>();

        characteristics.add(CHARACTERISTIC_LIGHT_STATE);
        characteristics.add(CHARACTERISTIC_LIGHT_MODE);
        characteristics.add(CHARACTERISTIC_WHITE_BRIGHTNESS);
        characteristics.add(CHARACTERISTIC_WHITE_MAX_BRIGHTNESS);
        characteristics.add(CHARACTERISTIC_WHITE_TEMPERATURE);
        characteristics.add(CHARACTERISTIC_WHITE_MAX_TEMPERATURE);
        characteristics.add(CHARACTERISTIC_COLOR_BRIGHTNESS);
        characteristics.add(CHARACTERISTIC_COLOR_MAX_BRIGHTNESS);
        characteristics.add(CHARACTERISTIC_COLOR);

        return characteristics;
    }


    /**
     * Masks each byte with 255 to undo sign extension, pads to two digits and upper-cases: bytes
     * -1 and 10 give FF0A.
     */
    private String toHexString(byte[] bytes) {
        String stringBuffer = "";
        for (byte b : bytes) {
            String hex = Integer.toHexString(255 & b);
            while (hex.length() < 2) {
                hex = "0" + hex;
            }
            stringBuffer += hex.toUpperCase(Locale.US);
        }
        return stringBuffer;
    }

    private void onLightStateChanged(LightState state) {
        // A snapshot missing its color status or HSV color reports nothing at all.
        if (state == null || state.color_light_status == null || state.color_light_status.hsv_color == null) {
            return;
        }

        int lightState = state.color_light_status.state ? LIGHT_STATE_ON : LIGHT_STATE_OFF;
        int whiteBrightness = state.color_light_status.white_brightness;
        int whiteTemperature = state.color_light_status.white_temperature;

        // Hue goes in unchanged; saturation and value are scaled from 0-255 to 0-1, so value 128
        // gives 0.502 and a color brightness of 50.
        float[] hsv = new float[]{ state.color_light_status.hsv_color.hue, state.color_light_status.hsv_color.saturation / 255.0f, state.color_light_status.hsv_color.value / 255.0f };
        int colorBrightness = (int) (hsv[2] * 100.0f);
        // HSVToColor returns an opaque ARGB int.
        int color = Color.HSVToColor(hsv);

        // Each listener gets all five events before the next listener is called.
        for (LightListener listener : mListeners) {
            listener.onRead(this, CHARACTERISTIC_LIGHT_STATE, lightState);
            listener.onRead(this, CHARACTERISTIC_WHITE_BRIGHTNESS, whiteBrightness);
            listener.onRead(this, CHARACTERISTIC_WHITE_TEMPERATURE, whiteTemperature);
            listener.onRead(this, CHARACTERISTIC_COLOR_BRIGHTNESS, colorBrightness);
            listener.onRead(this, CHARACTERISTIC_COLOR, color);
        }
    }

    private static class LightState {
        ColorLightStatus color_light_status;
        String id;
    }

    private static class ColorLightStatus {
        boolean state;
        int white_brightness;
        int white_temperature;
        HsvColor hsv_color;
    }

    /**
     * Saturation and value are expected on a 0-255 scale, hue as given.
     */
    private static class HsvColor {
        float hue;
        float saturation;
        float value;
    }
}
