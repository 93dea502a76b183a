/*
 * Represents a media entry as a CdsInfo plus the UDN of its server, an optional database id and a
 * connected flag. It converts to and from JSON and Parcel. JSON carries only the UDN and CdsInfo,
 * while the parcel also carries the flag and the id. Equality and hashing use only the UDN and
 * CdsInfo, so copies that differ only in id or flag compare equal.
 */
package com.melmelio.stream.control;

import android.os.Parcel;
import android.os.Parcelable;

import com.melmelio.stream.control.stack.CdsInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class Media implements Parcelable {

	public CdsInfo cdsInfo;
	public String serverUdn;
	/**
	 * A value of -1 means there is no database id; the two-argument and JSON constructors leave it
	 * at -1.
	 */
	public long databaseId = -1;
	private boolean connected = false;

	public Media(String udn, CdsInfo cds, long databaseId) {
		this(udn, cds);
		this.databaseId = databaseId;
	}

	public Media(String udn, CdsInfo cds) {
		serverUdn = udn;
		cdsInfo = cds;
	}

	public Media(JSONObject jsonObject) {
		serverUdn = jsonObject.optString("serverUdn", null);
		// A missing or non-object cdsInfo entry leaves cdsInfo null.
		cdsInfo = jsonObject.optJSONObject("cdsInfo") != null ? new CdsInfo(jsonObject.optJSONObject("cdsInfo")) : null;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("serverUdn", serverUdn);
		jsonObj.put("cdsInfo", cdsInfo == null ? null : cdsInfo.toJson());
		return jsonObj;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match Media(Parcel) exactly: flag byte, UDN, CdsInfo, then id.
		dest.writeByte((byte) (connected ? 1 : 0));
		dest.writeString(serverUdn);
		dest.writeParcelable(cdsInfo, flags);
		dest.writeLong(databaseId);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Media)) return false;

		Media that = (Media) o;

		return (this.serverUdn == null ? that.serverUdn == null : this.serverUdn.equals(that.serverUdn)) &&
				(this.cdsInfo == null ? that.cdsInfo == null : this.cdsInfo.equals(that.cdsInfo));
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + (this.serverUdn == null ? 0 : this.serverUdn.hashCode());
		result = 31 * result + (this.cdsInfo == null ? 0 : this.cdsInfo.hashCode());
		return result;
	}

	public static final Parcelable.Creator<Media> CREATOR
			= new Parcelable.Creator<Media>() {
		@Override
		public Media createFromParcel(Parcel source) {
			return new Media(source);
		}

		@Override
		public Media[] newArray(int i) {
			return new Media[i];
		}
	};

	/**
	 * Reads the fields in the same order writeToParcel wrote them.
	 */
	public Media(Parcel in) {
		connected = (in.readByte() != 0);
		serverUdn = in.readString();
		cdsInfo = in.readParcelable(CdsInfo.class.getClassLoader());
		databaseId = in.readLong();
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public boolean isConnected() {
		return connected;
	}
}
