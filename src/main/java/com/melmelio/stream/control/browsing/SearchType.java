/*
 * Holds one search category, a display title and the query container id it searches, and can be
 * passed between components as a Parcelable.
 */
package com.melmelio.stream.control.browsing;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchType implements Parcelable {
    public static final Parcelable.Creator<SearchType> CREATOR = new Parcelable.Creator<SearchType>() {
        @Override
        public SearchType createFromParcel(Parcel in) {
            return new SearchType(in);
        }

        @Override
        public SearchType[] newArray(int size) {
            return new SearchType[size];
        }
    };

    public String title;
    public String queryContainerId;

    public SearchType(String title, String queryContainerId) {
        this.title = title;
        this.queryContainerId = queryContainerId;
    }

    /**
     * Fields are read in the order writeToParcel writes them: title first, then queryContainerId.
     */
    public SearchType(Parcel in) {
        title = in.readString();
        queryContainerId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(queryContainerId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
