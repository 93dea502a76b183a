/*
 * Parcelable device base with no fields: writeToParcel writes nothing and the parcel constructor
 * reads nothing, so unparceling yields a fresh empty instance.
 */
package com.melmelio.stream.control.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseDevice implements Parcelable, Cloneable {
    BaseDevice(Parcel parcel) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Rebuilds instances through the package-private constructor; newArray supplies typed arrays.
     */
    public static final Parcelable.Creator<BaseDevice> CREATOR = new Parcelable.Creator<BaseDevice>() {
        public BaseDevice createFromParcel(Parcel source) {
            return new BaseDevice(source);
        }

        public BaseDevice[] newArray(int size) {
            return new BaseDevice[size];
        }
    };
}
