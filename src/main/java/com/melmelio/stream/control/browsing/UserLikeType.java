/*
 * Parcelable holder of four strings: a title, a query container id, a query request and an item
 * class name. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * and the platform rebuilds instances through CREATOR.
 */
package com.melmelio.stream.control.browsing;

import android.os.Parcel;
import android.os.Parcelable;

public class UserLikeType implements Parcelable {
    public String title;
    public String queryContainerId;
    public String queryRequest;
    public String itemClassName;

    public UserLikeType(String title, String queryContainerId, String queryRequest, String itemClassName) {
        this.title = title;
        this.queryContainerId = queryContainerId;
        this.queryRequest = queryRequest;
        this.itemClassName = itemClassName;
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them; reordering either side
     * swaps field values.
     */
    public UserLikeType(Parcel p) {
        this.title = p.readString();
        this.queryContainerId = p.readString();
        this.queryRequest = p.readString();
        this.itemClassName = p.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(queryContainerId);
        dest.writeString(queryRequest);
        dest.writeString(itemClassName);
    }

    /**
     * Android looks up the static field named CREATOR to unparcel this type and arrays of it.
     */
    public static final Parcelable.Creator<UserLikeType> CREATOR = new Creator<UserLikeType>() {
        @Override
        public UserLikeType createFromParcel(Parcel source) {
            return new UserLikeType(source);
        }

        @Override
        public UserLikeType[] newArray(int size) {
            return new UserLikeType[size];
        }
    };
}
