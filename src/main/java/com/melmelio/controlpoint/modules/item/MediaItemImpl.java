/*
 * Represents one media entry as a JSON document plus an ordered list of resources. An entry is
 * built either from a browsed JSON object, whose "res" array is moved into the list, or from a
 * title, URL, MIME type and thumbnail. For local file URIs that are not images, resolve() reads
 * tags with MediaMetadataRetriever and puts a richer resource at the front of the list. Each
 * lookup that goes through toString() writes the resource list back into "res" of the shared
 * document. The native best-resource, thumbnail and awPlainMediaItem calls then work on that
 * serialised text.
 */
package com.melmelio.controlpoint.modules.item;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;

import com.melmelio.jCommand_ControlPoint.awBestResourceSpecifier;
import com.melmelio.jCommand_ControlPoint.awCommandHandler;
import com.melmelio.jCommand_ControlPoint.awJSONDocument;
import com.melmelio.jCommand_ControlPoint.awMediaItem;
import com.melmelio.jCommand_ControlPoint.awPlainMediaItem;
import com.melmelio.jCommand_ControlPoint.awThumbnailSpecifier;
import com.melmelio.jCommand_ControlPoint.awUPnPBestResourceIndex;
import com.melmelio.jCommand_ControlPoint.awUPnPCDSResources;
import com.melmelio.jCommand_ControlPoint.awUPnPResourcesConfidence;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON Format :
 * "objectType" : "item" | "container"
 * "title": "Title of the item",
 * "mediaclassname": "object.item.audioItem" | "object.item.imageItem" | "object.item.videoItem",
 * "dlna_attributes": { "id": "...", "childCount": n }
 * "res": [ { "uri": "absolute Uri", "size": "bytes size", "duration": "seconds", "bitrate": "..." } ]
 */

public class MediaItemImpl implements IMediaItem {
    private final static String TAG = "MediaItemImpl";

    public static final String JSON_ALBUM_ART = "albumart";
    public static final String JSON_RES = "res";
    public static final String JSON_DATE = "date";
    public static final String JSON_ALBUM = "album";
    public static final String JSON_GENRE = "genre";
    public static final String JSON_ARTIST = "creator";
    public static final String JSON_SIZE = "size";
    public static final String JSON_DURATION = "duration";
    public static final String JSON_BITRATE = "bitrate";
    public static final String JSON_URI = "uri";
    public static final String JSON_TITLE = "title";
    public static final String JSON_ID = "id";
    public static final String JSON_OBJECT_TYPE = "objectType";
    /**
     * Class-name prefixes matched by getType() and produced by
     * mimeTypeToMediaClassNameConverter().
     */
    public static final String JSON_ITEM_AUDIO = "object.item.audioItem";
    public static final String JSON_ITEM_VIDEO = "object.item.videoItem";
    public static final String JSON_ITEM_IMAGE = "object.item.imageItem";
    public static final String JSON_MEDIACLASSNAME = "mediaclassname";
    public static final String JSON_DLNA_ATTRIBUTES = "dlna_attributes";
    public static final String JSON_CHILDCOUNT = "childCount";

    public enum Status {
        Browsed,
        Browsing,
        Unknown,
    }

    /**
     * Constant names double as the "objectType" values compared in IsContainer(), IsItem() and
     * setDeviceTypeContainer().
     */
    public enum DeviceType {
        container,
        item,
        Unknown
    }

    /**
     * Order matters: the native selector returns an index into this list as serialised by
     * toString(), and index 0 is the fallback.
     */
    private ArrayList<MediaItemResource> mMediaItemResources = new ArrayList<>();
    /**
     * Primary URI that resolve() inspects and whose resource it replaces; null when no resource
     * yields a URI.
     */
    private String mURI = null;
    /**
     * Item document; "res" is removed after construction and rewritten on every toString() call.
     */
    private JSONObject mJSON = null;
    /**
     * Set once resolve() has processed a file URI, even if reading metadata failed.
     */
    private boolean mIsResolved = false;

    public MediaItemImpl(JSONObject json) {
        mJSON = json;

        // Containers keep their JSON as given: no resources are parsed and no metadata is read.
        if (!IsContainer()) {
            JSONArray resources = null;
            try {
                // A missing or malformed "res" is caught and logged; resources parsed before the
                // failure stay in the list.
                resources = mJSON.getJSONArray(JSON_RES);
                for (int i = 0; i < resources.length(); i++) {
                    JSONObject res = resources.getJSONObject(i);
                    mMediaItemResources.add(new MediaItemResource(res));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Picks the best URI with the wildcard sink; this goes through toString(), which has
            // already overwritten "res" from the list.
            mURI = getMediaUri();
            // The list is now the only source of resources; toString() puts them back when needed.
            mJSON.remove(JSON_RES);
            resolve();
        }
        Log.d(TAG, "item created: " + toString());
    }

    public MediaItemImpl(String title, String url, String mimetype, String thumbnail) {
        Log.d(TAG, "new media item: " + title + " - " + url + " - " + mimetype + " - " + thumbnail);

        // Set basic informations in JSON doc
        mJSON = new JSONObject();
        addKeyToJSONDoc(JSON_TITLE, title, mJSON);

        // build uPnP resource
        mURI = url;
        if (mimetype == null || mimetype.isEmpty()) {
            // no content type given: guess it from the file name of local files
            Uri uri = Uri.parse(mURI);
            if ("file".equals(uri.getScheme()))
                mimetype = URLConnection.getFileNameMap().getContentTypeFor(uri.getPath());
        }
        // Records the class name only for audio, image or video types; other or missing types
        // leave it unset.
        setMimeType(mimetype);
        mMediaItemResources.add(new MediaItemResource(mURI, mimetype));
        // The thumbnail is appended after the main resource, so the media URL stays at index 0.
        setThumbnail(thumbnail);
        // The document has no "objectType" here, so resolve() judges the type from the class name
        // alone.
        resolve();

        Log.d(TAG, "item created: " + toString());
    }

// ------------------------------------------------------------------------------------------------------------ //

    @Override
    public String getMediaName() {
        return getName();
    }

    @Override
    public String getMediaUri() {
        return getMediaUri("*");
    }

    @Override
    public String getMediaUri(String sinkPI) {
        return getBestUri(sinkPI);
    }

    @Override
    public String getThumbnailUri() {
        return getIcon();
    }

    @Override
    public String getUniqueId() {
        return getDeviceID();
    }

    @Override
    public MediaType getMediaType() {
        // Containers report Container whatever their class name says.
        if (IsContainer())
            return MediaType.Container;
        return getType();
    }

// ------------------------------------------------------------------------------------------------------------ //

    private void setMimeType(String mimetype) {
        if (mimetype != null && !mimetype.isEmpty()) {
            addKeyToJSONDoc(JSON_MEDIACLASSNAME, mimeTypeToMediaClassNameConverter(mimetype), mJSON);
        }
    }

    private void resolve() {
        Uri uri = mURI == null ? null : Uri.parse(mURI);
        // Only local files are read, and images are skipped; an item of unknown type (None) is
        // still read.
        if (uri != null && "file".equals(uri.getScheme()) && !MediaType.Image.equals(getMediaType())) {

            //get the metadata of the media file
            String filePath = uri.getPath();
            Log.i(TAG, "the Uri path for metadataretriever is : " + filePath);

            // check the file is not empty before handing it to the metadata retriever
            boolean fileOkToOpen = true;
            // A file that cannot be found leaves fileOkToOpen true; the retriever then fails below
            // and is caught there.
            try {
                FileInputStream fileStream = new FileInputStream(filePath);
                int available = fileStream.available();
                Log.d(TAG, "FileInputStream available = " + available);
                // Zero bytes available marks the file unreadable, so the retriever is never handed
                // an empty file.
                if (!(available > 0)) {
                    fileOkToOpen = false;
                }
                fileStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // dataSource content analysis with MetadataRetriever
            MediaMetadataRetriever metadata = new MediaMetadataRetriever();
            // Starts from the file check so that an empty file skips all tag extraction.
            boolean successfullRead = fileOkToOpen;

            if (fileOkToOpen) {
                try {
                    metadata.setDataSource(filePath);
                } catch (IllegalArgumentException _exc) {
                    Log.e(TAG, "IllegalArgumentException for " + filePath);
                    _exc.printStackTrace();
                    successfullRead = false;
                } catch (RuntimeException _exc) {
                    Log.e(TAG, "RuntimeException for " + filePath);
                    _exc.printStackTrace();
                    successfullRead = false;
                }
            }

            if (successfullRead) {
                String title = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                // Without a title tag the file name is used, e.g. ".../music/song.mp3" gives
                // "song.mp3".
                if (title == null) {
                    title = uri.getLastPathSegment();
                }
                addKeyToJSONDoc(JSON_TITLE, title, mJSON);
                addKeyToJSONDoc(JSON_DATE, metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE), mJSON);
                addKeyToJSONDoc(JSON_ALBUM, metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM), mJSON);
                addKeyToJSONDoc(JSON_GENRE, metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE), mJSON);
                // add resource to internal list

                JSONObject res = new JSONObject();
                // Runs before the video check so the retriever's MIME type can mark the item as
                // video; a type the converter doesn't map keeps the earlier class name.
                setMimeType(metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE));
                addKeyToJSONDoc(JSON_URI, mURI, res);
                if (getMediaType() == MediaType.Video) {
                    int width = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) == null ? 0 : Integer.valueOf(metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    int height = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) == null ? 0 : Integer.valueOf(metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    String resolution = width + "x" + height;
                    // Resolution is stored only when both sides are known, e.g. "1920x1080"; a
                    // missing dimension counts as 0 and drops it.
                    if (width > 0 && height > 0)
                        addKeyToJSONDoc("resolution", resolution, res);
                }
                addKeyToJSONDoc(JSON_BITRATE, metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE), res);
                String duration = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (duration != null) {
                    // The retriever gives milliseconds; integer division truncates to seconds,
                    // e.g. "125400" becomes "125".
                    Long secs = Long.valueOf(Long.parseLong(duration)) / 1000;
                    String formattedDuration = Long.toString(secs);
                    addKeyToJSONDoc(JSON_DURATION, formattedDuration, res);
                }
                // file size is taken from the filesystem
                addKeyToJSONDoc(JSON_SIZE, String.valueOf(new File(filePath).length()), res);
                // Drops the first resource carrying the same URI so the file is not listed twice;
                // later duplicates stay.
                for (int j = 0; j < mMediaItemResources.size(); j++) {
                    if (mMediaItemResources.get(j).getUri().toString().contentEquals(mURI)) {
                        mMediaItemResources.remove(j);
                        break;
                    }
                }
                // Prepended, so the resolved resource becomes index 0 and the fallback choice.
                addMediaItemResource(new MediaItemResource(res));
            }
            // release() is wrapped because it declares IOException on newer API levels.
            try { metadata.release(); } catch (IOException e) { e.printStackTrace(); } // throws since API 29
            mIsResolved = true;
            Log.i(TAG, "The JSON doc of the MediaItem is :\n" + mJSON.toString());
        }
    }

    private boolean isResolved() {
        return mIsResolved;
    }

    private String getString(String key) {
        String result = null;
        try {
            // A missing key is caught and gives null.
            result = mJSON.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private boolean containsKey(String key) {
        return mJSON.has(key);
    }

    private String mimeTypeToMediaClassNameConverter(String mimetype) {
        // Substring checks in this order, e.g. "video/mp4" gives the video class; anything else,
        // such as "application/ogg", gives null.
        if (mimetype.contains("audio"))
            return JSON_ITEM_AUDIO;
        if (mimetype.contains("image"))
            return JSON_ITEM_IMAGE;
        if (mimetype.contains("video"))
            return JSON_ITEM_VIDEO;
        return null;
    }

    private void addKeyToJSONDoc(String key, String value, JSONObject doc) {
        // A null value or document is silently skipped, so absent tags never create keys.
        if (doc != null && value != null)
            try {
                doc.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    public void addMediaItemResource(MediaItemResource mir) {
        // New resources go to the front and take precedence as the fallback.
        mMediaItemResources.add(0, mir);
    }

    private void removeMediaItemResource(MediaItemResource mir) {
        mMediaItemResources.remove(mir);
    }

    private awUPnPBestResourceIndex getBestResourceIndex(String sinkProtocolInfos) {
        // build JSON document
        awJSONDocument awJSON = new awJSONDocument(toString());
        awBestResourceSpecifier awbrs = new awBestResourceSpecifier();
        awbrs.SetSinkProtocolInfo(sinkProtocolInfos);
        awUPnPCDSResources awuCDSR = new awUPnPCDSResources(awJSON.AsObject());
        return awuCDSR.GetBestResourceIndex(awbrs);
    }

    /**
     * A negative or out-of-range index falls back to the first resource. Returns null when there
     * are no resources.
     */
    private MediaItemResource getBestMediaItemResource(String sinkPI) {
        // An empty list returns null without calling the native selector.
        if (mMediaItemResources.isEmpty())
            return null;
        int index = getBestResourceIndex(sinkPI).GetIndex();

        // A negative or too-large index from the selector falls back to the first resource.
        if (index >= 0 && index < mMediaItemResources.size()) {
            return mMediaItemResources.get(index);
        }
        return mMediaItemResources.get(0);
    }

    private String getBestUri(String sinkPI) {
        MediaItemResource cdsr = getBestMediaItemResource(sinkPI);
        if (cdsr == null)
            return null;
        // A best resource without a URI falls back to the first resource's URI.
        return cdsr.getUri() != null ? cdsr.getUri() : mMediaItemResources.get(0).getUri();
    }

    private awUPnPResourcesConfidence getConfidence(String sinkPI) {
        awUPnPBestResourceIndex index = getBestResourceIndex(sinkPI);
        // Confidence is reported only when the selector found a resource.
        return index.GetIndex() >= 0 ? index.GetConfidence() : null;
    }

    private String getBestPI(String sinckPI) {
        MediaItemResource brs = getBestMediaItemResource(sinckPI);
        return brs.getProtocolInfo();
    }

    private String getBestMimeType(String sinkPI) {
        MediaItemResource bmr = getBestMediaItemResource(sinkPI);
        return bmr.getMimeType();
    }

    private long getDuration(String sinkPI) {
        MediaItemResource bmr = getBestMediaItemResource(sinkPI);
        // Duration is stored in seconds as text; a missing or empty value gives 0.
        String duration = bmr.getKeyFromResourceDocument(JSON_DURATION);
        if (null == duration || duration.isEmpty())
            duration = "0";
        return Long.parseLong(duration);
    }

// ------------------------------------------------------------------------------------------------------------ //

    private boolean IsContainer() {
        String type = getDeviceType();
        // Null-safe: documents without "objectType" are not containers.
        return type != null && (getDeviceType().equals(DeviceType.container.toString()));
    }

    private boolean IsItem() {
        return getDeviceType().equals(DeviceType.item.toString());
    }

    private MediaType getType() {
        // Prefix matching lets subclasses count, e.g. "object.item.audioItem.musicTrack" gives
        // Audio; a missing or unreadable class gives None.
        if (mJSON != null && mJSON.has(JSON_MEDIACLASSNAME)) {
            String typeStr = "";
            try {
                typeStr = mJSON.getString(JSON_MEDIACLASSNAME);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (typeStr.startsWith(JSON_ITEM_IMAGE))
                return MediaType.Image;
            if (typeStr.startsWith(JSON_ITEM_AUDIO))
                return MediaType.Audio;
            if (typeStr.startsWith(JSON_ITEM_VIDEO))
                return MediaType.Video;
        }
        return MediaType.None;
    }

    private String getTitle() {
        String title = "";
        // A missing title gives an empty string, never null.
        if (mJSON != null && mJSON.has(JSON_TITLE)) {
            try {
                title = mJSON.getString(JSON_TITLE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return title;
    }

    private void setThumbnail(String thumbnailURI) {
        if (thumbnailURI != null && !thumbnailURI.isEmpty()) {
            MediaItemResource albumArt = new MediaItemResource(thumbnailURI);
            Uri uri = Uri.parse(thumbnailURI);
            // Only JPEG and PNG get a DLNA thumbnail protocol info; any other or unknown type
            // keeps the full wildcard.
            String contentType = URLConnection.guessContentTypeFromName(uri.getPath());
            String protocolInfo = "*:*:*:*";
            if (contentType != null) {
                if (contentType.contentEquals("image/jpeg"))
                    protocolInfo = "http-get:*:image/jpeg:DLNA.ORG_PN=JPEG_TN;DLNA.ORG_OP=01;DLNA.ORG_CI=1;DLNA.ORG_FLAGS=04F00000000000000000000000000000";
                else if (contentType.contentEquals("image/png"))
                    protocolInfo = "http-get:*:image/png:DLNA.ORG_PN=PNG_TN;DLNA.ORG_OP=01;DLNA.ORG_CI=1;DLNA.ORG_FLAGS=04F00000000000000000000000000000";
            }
            albumArt.setProtocolInfo(protocolInfo);
            // Appended, so the thumbnail never displaces the main resource at index 0.
            mMediaItemResources.add(albumArt);
        }
    }

    private String getAlbumArt() {
        String albumArtStr = null;
        if (mJSON != null && mJSON.has(JSON_ALBUM_ART)) {
            JSONArray albums = null;
            try {
                // Only the first "albumart" entry is used; a missing "uri" throws, is caught and
                // gives null.
                albums = mJSON.getJSONArray(JSON_ALBUM_ART);
                JSONObject res = null;
                if (albums.length() >= 1) {
                    res = albums.getJSONObject(0);
                    String url = res.getString(JSON_URI);
                    if (url != null) {
                        albumArtStr = url;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return albumArtStr;
    }

    private String getDeviceID() {
        // Gives "" when there are no DLNA attributes or no id.
        if ((mJSON != null) && (mJSON.has(JSON_DLNA_ATTRIBUTES))) {
            try {
                JSONObject innerJSON = mJSON.getJSONObject(JSON_DLNA_ATTRIBUTES);
                return innerJSON.getString(JSON_ID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private String getName() {
        String deviceName = "";
        if ((mJSON != null) && (mJSON.has(JSON_DLNA_ATTRIBUTES))) {
            try {
                JSONObject innerJSON = mJSON.getJSONObject(JSON_DLNA_ATTRIBUTES);
                // Containers with a child count get it appended, e.g. "Music" with 12 children
                // gives "Music (12)".
                if (innerJSON.has(JSON_CHILDCOUNT)) {
                    deviceName = " (" + mJSON.getJSONObject(JSON_DLNA_ATTRIBUTES).getLong(JSON_CHILDCOUNT) + ")";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return getTitle() + deviceName;
    }

    private String getIcon() {
        String albumArtURI = null;
        if (mJSON != null) {
            // Asks the native resolver for a thumbnail in the serialised document first;
            // "albumart" is the fallback.
            awJSONDocument awJSON = new awJSONDocument(toString());
            awThumbnailSpecifier awTS = new awThumbnailSpecifier();
            awUPnPCDSResources awuCDSR = new awUPnPCDSResources(awJSON.AsObject());
            albumArtURI = awuCDSR.GetThumbnailURI(awTS).GetURI();
        }
        if (albumArtURI == null || albumArtURI.isEmpty())
            albumArtURI = getAlbumArt();
        // An empty result is normalised to null.
        if (albumArtURI != null && albumArtURI.isEmpty())
            albumArtURI = null;
        return albumArtURI;
    }

    private String getDeviceType() {
        if ((mJSON != null) && (mJSON.has(JSON_OBJECT_TYPE))) {
            try {
                return mJSON.getString(JSON_OBJECT_TYPE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void setDeviceTypeContainer() {
        if (mJSON != null) {
            try {
                mJSON.put(JSON_OBJECT_TYPE, DeviceType.container.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

// ------------------------------------------------------------------------------------------------------------ //

    public awMediaItem toAwMediaItem(awCommandHandler handler) {
        // The serialised document includes the current resource list as "res".
        awJSONDocument awJSON = new awJSONDocument(toString());
        Log.i(TAG, " The JSON doc is : " + awJSON.ToString());
        return new awPlainMediaItem(handler, awJSON);
    }

    @Override
    public String toString() {
        // Not a copy: the resource array is written into mJSON itself.
        JSONObject json = mJSON;
        // build Res object
        JSONArray resources = new JSONArray();

        for (MediaItemResource mir : mMediaItemResources) {
            // Resources that fail the validity check are still serialised; only a warning is
            // logged.
            if (!mir.isValid()) {
                Log.w(TAG, "Resource of '" + getName() + "' may be not valid");
            }
            resources.put(mir.getResourceDocument());
        }
        try {
            json.put(JSON_RES, resources);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
