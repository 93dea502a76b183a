/*
 * Wraps a gateway light, keeping its name and a model string chosen by RGB support; the model
 * decides whether openLightController can build a controller. Parceling carries only name and
 * model, so an unparceled copy holds no gateway device, and equals and hashCode compare those two
 * strings alone.
 */
package com.melmelio.stream.control.lighting;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.melmelio.gateware.resource.device.ILightDevice;

public class LightDevice implements Parcelable {

    private static final String MODEL_NAME_AWOX_COLOR = "SLCW13";
    private static final String MODEL_NAME_AWOX_WHITE = "SLW10";
    public String name;
    public String model;
    ILightDevice mILightDevice;

    public LightDevice(ILightDevice light) {
        mILightDevice = light;

        name = light.getName();

        // Color-capable lights get the color model name, all others the white one.
        model = light.supportColorRGB() ? MODEL_NAME_AWOX_COLOR : MODEL_NAME_AWOX_WHITE;
    }

    /**
     * Reads in the same order writeToParcel writes; the gateway device is not parceled and is left
     * null.
     */
    private LightDevice(Parcel source) {
        mILightDevice = null;

        name = source.readString();
        model = source.readString();
    }

    public LightController openLightController(Context context) {
        // Prefix match, so any model starting with either name qualifies; any other model gets
        // null.
        if (model.startsWith(MODEL_NAME_AWOX_WHITE) || model.startsWith(MODEL_NAME_AWOX_COLOR)) {
            return new StriimLightController(context, this);
        }

        // Not supported light
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(model);
    }

    public static final Creator<LightDevice> CREATOR = new Creator<LightDevice>() {
        @Override
        public LightDevice createFromParcel(Parcel source) {
            return new LightDevice(source);
        }

        @Override
        public LightDevice[] newArray(int size) {
            return new LightDevice[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof LightDevice)) {
            return false;
        }

        LightDevice device = (LightDevice) obj;
        // Null-safe comparison: two devices with null names and equal models are equal.
        return (name == null ? device.name == null : name.equals(device.name)) &&
                (model == null ? device.model == null : model.equals(device.model));
    }

    @Override
    public int hashCode() {
        // Mixes the same two fields as equals, keeping the hashes of equal objects equal.
        int result = 17;
        result = 31 * result + (name == null ? 0 : name.hashCode());
        result = 31 * result + (model == null ? 0 : model.hashCode());
        return result;
    }
}
