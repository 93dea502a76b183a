/*
 * Wraps an entry record and a resource list from the control-point library, together describing
 * one media item or container. It can be built from raw fields, which adds a media resource and a
 * PNG thumbnail resource, or parsed from a JSON string, a JSONObject or a Parcel. Getters read
 * entry fields by key constant, or extra-info values by name. toString serializes back to JSON
 * with the creator replaced by the resolved artist. That one string drives parceling, equals,
 * hashCode and toJson, so these all stay consistent.
 */
package com.melmelio.stream.control.stack;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.melmelio.jCommand_ControlPoint.BestResourceIndexGetResult;
import com.melmelio.jCommand_ControlPoint.CDSEntryInfo;
import com.melmelio.jCommand_ControlPoint.CDSInfoBuilder;
import com.melmelio.jCommand_ControlPoint.CDSResourceInfo;
import com.melmelio.jCommand_ControlPoint.CDSResourceInfoBuilder;
import com.melmelio.jCommand_ControlPoint.ThumbnailGetResult;
import com.melmelio.jCommand_ControlPoint.awJSONDocument;
import com.melmelio.jCommand_ControlPoint.awJSONObject;
import com.melmelio.jCommand_ControlPoint.jCommand_ControlPoint;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.common.Log;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CdsInfo implements Parcelable {

    private static final String TAG = CdsInfo.class.getCanonicalName();

    /**
     * Item class names compared exactly by the is* checks and by prefix in isCompatible.
     */
    public static final String ITEM_CLASS_NAME_PLAYLIST_CONTAINER = "object.container.playlistList";
    public static final String ITEM_CLASS_NAME_PLAYLIST = "object.container.playlistContainer";
    public static final String ITEM_CLASS_NAME_ALBUM_CONTAINER = "object.container.albumList";
    public static final String ITEM_CLASS_NAME_ALBUM = "object.container.album.musicAlbum";
    public static final String ITEM_CLASS_NAME_ARTIST_CONTAINER = "object.container.artistList";
    public static final String ITEM_CLASS_NAME_ARTIST = "object.container.person.musicArtist";
    public static final String ITEM_CLASS_NAME_TRACK = "object.item.audioItem.musicTrack";
    public static final String ITEM_CLASS_NAME_AUDIO = "object.item.audioItem";
    public static final String ITEM_CLASS_NAME_FILE = "object.item.fileItem";
    public static final String ITEM_CLASS_NAME_VIDEO = "object.item.videoItem";
    public static final String ITEM_CLASS_NAME_IMAGE = "object.item.imageItem";

    /**
     * The %s takes a MIME type; for example "audio/flac" gives "http-get:*:audio/flac:*".
     */
    public static final String PROTOCOL_INFO = "http-get:*:%s:*";

    public CDSEntryInfo cdsEntryInfo;
    public CDSResourceInfo cdsResourceInfo;

    public CdsInfo(CDSEntryInfo cdsEntryInfo, CDSResourceInfo cdsResourceInfo) {
        this.cdsEntryInfo = cdsEntryInfo;
        this.cdsResourceInfo = cdsResourceInfo;
    }

    /**
     * Creates two resources in order: first the media URI with its duration, then the thumbnail as
     * image/png. Null strings and URIs become "", but protocolInfo must be non-null because
     * startsWith is called on it.
     */
    public CdsInfo(Uri uri, String protocolInfo, String title, String artist, String album, Uri thumbnailUri, long durationMS) {
        CDSInfoBuilder cdsInfoBuilder = new CDSInfoBuilder();
        CDSResourceInfoBuilder cdsResourceInfoBuilder = cdsInfoBuilder.AddCDSResourceInfo();
        cdsResourceInfoBuilder.SetURI((uri != null) ? uri.toString() : "");
        cdsResourceInfoBuilder.SetProtocolInfo(String.format(Locale.US, PROTOCOL_INFO, protocolInfo));
        cdsResourceInfoBuilder.SetDuration(durationMS);

        // The class comes from the MIME prefix. "image/jpeg" gives an image item, and "audio/mpeg"
        // or one of the three listed application types gives a music track. "album…" and "artist…"
        // give album and artist containers, "video/mp4" gives a video item, and anything else,
        // such as "application/pdf", gives a file item.
        if (protocolInfo.startsWith("image")) {
            cdsInfoBuilder.SetItemClassName(ITEM_CLASS_NAME_IMAGE);
        } else if (protocolInfo.startsWith("audio") ||
                protocolInfo.equals("application/ogg") ||
                protocolInfo.equals("application/x-ogg") ||
                protocolInfo.equals("application/itunes")) {
            cdsInfoBuilder.SetItemClassName(ITEM_CLASS_NAME_TRACK);
        } else if (protocolInfo.startsWith("album")) {
            cdsInfoBuilder.SetItemClassName(ITEM_CLASS_NAME_ALBUM);
        } else if (protocolInfo.startsWith("artist")) {
            cdsInfoBuilder.SetItemClassName(ITEM_CLASS_NAME_ARTIST);
        } else if (protocolInfo.startsWith("video")) {
            cdsInfoBuilder.SetItemClassName(ITEM_CLASS_NAME_VIDEO);
        } else {
            cdsInfoBuilder.SetItemClassName(ITEM_CLASS_NAME_FILE);
        }
        cdsInfoBuilder.SetTitle((title != null) ? title : "");
        cdsInfoBuilder.SetCreator((artist != null) ? artist : "");
        cdsInfoBuilder.SetAlbum((album != null) ? album : "");

        // The thumbnail is also recorded as album art with profile PNG_TN, the first profile
        // getThumbnailUri asks for.
        cdsInfoBuilder.AddAlbumArtURI((thumbnailUri != null) ? thumbnailUri.toString() : "", "PNG_TN");
        cdsResourceInfoBuilder = cdsInfoBuilder.AddCDSResourceInfo();
        cdsResourceInfoBuilder.SetURI((thumbnailUri != null) ? thumbnailUri.toString() : "");
        cdsResourceInfoBuilder.SetProtocolInfo(String.format(Locale.US, PROTOCOL_INFO, "image/png"));

        cdsEntryInfo = cdsInfoBuilder.GetCDSEntryInfo().Clone();
        cdsResourceInfo = cdsInfoBuilder.GetCDSResourceInfo().Clone();
    }

    public CdsInfo(Parcel parcel) {
        // Reads back the single JSON string that writeToParcel wrote.
        this(parcel.readString());
    }

    public CdsInfo(String json) {
        CDSInfoBuilder cdsInfoBuilder = new CDSInfoBuilder();
        awJSONDocument jsonDocument = new awJSONDocument(json);
        // Oversized payloads are only logged; parsing still goes ahead.
        if (json.length() > 30000) {
            Log.e(TAG, "CdsInfo CTOR json len:" + json.length());
        }
        cdsInfoBuilder.FromJSON(jsonDocument.AsObject(), false);

        cdsEntryInfo = cdsInfoBuilder.GetCDSEntryInfo().Clone();
        cdsResourceInfo = cdsInfoBuilder.GetCDSResourceInfo().Clone();
    }

    public CdsInfo(JSONObject json) {
        this(json.toString());
    }

    public String getItemId() {
        return cdsEntryInfo.GetInfoAsCString(jCommand_ControlPoint.kCDSEntryInfo_ItemID);
    }

    public String getParentId() {
        return cdsEntryInfo.GetInfoAsCString(jCommand_ControlPoint.kCDSEntryInfo_ParentID);
    }

    public String getItemClassName() {
        return cdsEntryInfo.GetInfoAsCString(jCommand_ControlPoint.kCDSEntryInfo_ItemClassName);
    }

    public String getTitle() {
        return cdsEntryInfo.GetInfoAsCString(jCommand_ControlPoint.kCDSEntryInfo_Title);
    }

    public String getArtist() {
        // A creator of "Unknown", in any letter case, is replaced by the upnp:artist extra when
        // that is non-empty. Otherwise the creator is returned as stored, possibly null.
        String creatorName = cdsEntryInfo.GetInfoAsCString(jCommand_ControlPoint.kCDSEntryInfo_Creator);
        if (creatorName != null && creatorName.equalsIgnoreCase("Unknown")) {
            String performerName = getPerformer();
            if (performerName != null && performerName.length() > 0) {
                creatorName = performerName;
            }
        }
        return creatorName;
    }

    public String getAlbum() {
        return cdsEntryInfo.GetInfoAsCString(jCommand_ControlPoint.kCDSEntryInfo_Album);
    }

    public String getGenre() {
        return cdsEntryInfo.GetInfoAsCString(jCommand_ControlPoint.kCDSEntryInfo_Genre);
    }

    public String getDate() {
        return cdsEntryInfo.GetInfoAsCString(jCommand_ControlPoint.kCDSEntryInfo_Date);
    }

    public boolean isContainer() {
        return cdsEntryInfo.IsContainer();
    }

    public boolean isAlbum() {
        // These checks need an exact class-name match; isRadio instead uses endsWith, so any class
        // ending in "audioBroadcast" counts.
        return getItemClassName().equals(ITEM_CLASS_NAME_ALBUM);
    }

    public boolean isAlbumContainer() {
        return getItemClassName().equals(ITEM_CLASS_NAME_ALBUM_CONTAINER);
    }

    public boolean isArtist() {
        return getItemClassName().equals(ITEM_CLASS_NAME_ARTIST);
    }

    public boolean isArtistContainer() {
        return getItemClassName().equals(ITEM_CLASS_NAME_ARTIST_CONTAINER);
    }

    public boolean isPlaylist() {
        return getItemClassName().equals(ITEM_CLASS_NAME_PLAYLIST);
    }

    public boolean isPlaylistContainer() {
        return getItemClassName().equals(ITEM_CLASS_NAME_PLAYLIST_CONTAINER);
    }

    public boolean isTrack() {
        return getItemClassName().equals(ITEM_CLASS_NAME_TRACK);
    }

    public boolean isRadio() {
        return getItemClassName().endsWith("audioBroadcast");
    }

    public String getExtraInfo(String name) {
        // Scans linearly, returns the data of the first entry with a matching name, and returns
        // null when none matches.
        for (int i = 0; i < cdsEntryInfo.GetExtraInfoCount(); i++) {
            if (cdsEntryInfo.GetExtraInfoName(i).equals(name))
                return cdsEntryInfo.GetExtraInfoData(i);
        }
        return null;
    }

    public void dumpExtraInfo() {
        for (int i = 0; i < cdsEntryInfo.GetExtraInfoCount(); i++) {
        }
    }

    public boolean getIsHiRes() {
        String hiRes = getExtraInfo("melmelio.com:hiRes");
        if (!TextUtils.isEmpty(hiRes)) {
            // Only "true", in any letter case, counts; a missing, empty or other value gives
            // false.
            boolean isHiRes = (hiRes.compareToIgnoreCase("true") == 0);
            return isHiRes;
        }

        return false;
    }

    public String getPerformer() {
        return getExtraInfo("upnp:artist");
    }

    public String getLabel() {
        return getExtraInfo("upnp:publisher");
    }

    public String getCopyright() {
        return getExtraInfo("upnp:copyright");
    }

    public String getDescription() {
        return getExtraInfo("upnp:longDescription");
    }

    public String getConnectFileUri() {
        return getExtraInfo("melmelio.com:connectFileURI");
    }

    public String getLoginFileUri() {
        return getExtraInfo("melmelio.com:loginFileURI");
    }

    public String getLogoutFileUri() {
        return getExtraInfo("melmelio.com:logoutFileURI");
    }

    public String getUserInfoFileUri() {
        return getExtraInfo("melmelio.com:userInfoFileURI");
    }

    public String getUserLikeFileUri() {
        return getExtraInfo("melmelio.com:userLikeFileURI");
    }

    public String getSearchFileUri() {
        return getExtraInfo("melmelio.com:searchFileURI");
    }

    public Uri getUri() {
        return getUri(null);
    }

    /**
     * Without sink protocol info, resource 0 is used. With it, the library's best index is used,
     * and no result or a WillNot confidence gives null.
     */
    public Uri getUri(String sinkProtocolInfo) {
        int bestIndex = 0;
        if (sinkProtocolInfo != null) {
            BestResourceIndexGetResult bestResourceResult = cdsResourceInfo.GetBestResourceIndex(sinkProtocolInfo);
            if (bestResourceResult != null && bestResourceResult.getMConfidence() != jCommand_ControlPoint.kRendererPlayConfidence_WillNot) {
                bestIndex = bestResourceResult.getMIndex();
            } else {
                bestIndex = -1;
            }
        }

        if (bestIndex != -1) {
            String uri = cdsResourceInfo.GetInfoAsCString(bestIndex, jCommand_ControlPoint.kCDSResourceInfo_URI);
            String protocol = cdsResourceInfo.GetInfoAsCString(bestIndex, jCommand_ControlPoint.kCDSResourceInfo_ProtocolInfo);
            // Only a resource whose protocol info contains "audio" yields a URI, so image and
            // video entries return null even when they hold a URI.
            if (uri == null || protocol == null || !protocol.contains("audio")) {
                return null;
            }
            return Uri.parse(uri);
        } else {
            return null;
        }
    }

    public Uri getThumbnailUri() {
        return getThumbnailUri(null);
    }

    public Uri getThumbnailUri(String screenSize) {
        // The profile list is handed to the library in this order. A non-null screenSize is
        // appended as a query parameter, so "x" turns ".../a.png" into ".../a.png?size=x".
        ThumbnailGetResult thumbnailResult = cdsResourceInfo.GetThumbnailURI("PNG_TN,PNG_SM,JPEG_TN,JPEG_SM");
        Uri thumbnailUri = null;
        if (thumbnailResult != null) {
            String uri = thumbnailResult.getMURI();
            if (uri != null && !uri.isEmpty()) {
                thumbnailUri = Uri.parse(uri);
                if (screenSize != null)
                    thumbnailUri = thumbnailUri.buildUpon().appendQueryParameter("size", screenSize).build();
            }
        }
        return thumbnailUri;
    }

    public int getDefaultIcon() {
        if (isContainer()) {
            return R.drawable.ic_directory;
        } else {
            return R.drawable.thumbnail_default_icon;
        }
    }

    /**
     * Compares top-level kinds only: image with image, audio with audio, video with video. Tracks
     * count as audio because their class name starts with the audio prefix, and any other class,
     * including containers, gives false.
     */
    public boolean isCompatible(CdsInfo cdsInfo) {
        String itemClassName = getItemClassName();
        String otherItemClassName = cdsInfo.getItemClassName();
        if (itemClassName.startsWith(ITEM_CLASS_NAME_IMAGE)) {
            return otherItemClassName.startsWith(ITEM_CLASS_NAME_IMAGE);
        } else if (itemClassName.startsWith(ITEM_CLASS_NAME_AUDIO)) {
            return otherItemClassName.startsWith(ITEM_CLASS_NAME_AUDIO);
        } else if (itemClassName.startsWith(ITEM_CLASS_NAME_VIDEO)) {
            return otherItemClassName.startsWith(ITEM_CLASS_NAME_VIDEO);
        }

        return false;
    }

    /**
     * Parses toString's output, so the creator field holds the resolved artist, not the stored
     * creator.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject(toString());
    }

    public static final Creator<CdsInfo> CREATOR = new Creator<CdsInfo>() {

        @Override
        public CdsInfo createFromParcel(Parcel source) {
            return new CdsInfo(source);
        }

        @Override
        public CdsInfo[] newArray(int size) {
            return new CdsInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // Only the JSON string is stored; CREATOR rebuilds the object through CdsInfo(String).
        dest.writeString(toString());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CdsInfo)) {
            return false;
        }
        CdsInfo ci = (CdsInfo) obj;
        // Equality compares the serialized JSON, matching hashCode; each call serializes both
        // objects again, which costs work in hashed collections.
        return toString().equals(ci.toString());
    }

    @Override
    public int hashCode() {
        int hash = 17;
        // Equals 17 * 31 plus the hash of the serialized string.
        hash = 31 * hash + this.toString().hashCode();
        return hash;
    }

    @Override
    public String toString() {
        CDSInfoBuilder cdsInfoBuilder = new CDSInfoBuilder(cdsEntryInfo, cdsResourceInfo);
        awJSONObject json = new awJSONObject();
        cdsInfoBuilder.ToJSON(json, false);
        // Replace the creator with the resolved artist name
        json.Set("creator", getArtist());

        return json.ToString(false);
    }
}
