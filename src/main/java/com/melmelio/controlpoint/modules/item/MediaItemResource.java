/*
 * Wraps one media resource as a JSON document whose uri and protocolinfo keys are mirrored in the
 * cached fields mURI and mProtocolInfo. The constructors store the uri. createProtocolInfo then
 * builds a protocol-info string through native jCommand_ControlPointJNI calls, unless the document
 * already holds one, and writes it back. Every addKeyToResourceDocument call ends in update, which
 * re-reads both cached fields from the document. isValid, getMimeType and isThumbnail each parse
 * mProtocolInfo again through the native layer on every call.
 */
package com.melmelio.controlpoint.modules.item;

import android.net.Uri;
import android.util.Log;

import com.melmelio.jCommand_ControlPoint.jCommand_ControlPointJNI;

import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A generic class to hold multimedia
 *
 */
public class MediaItemResource {

    private static final String TAG = "MediaItemResource";
    /**
     * Written as protocolinfo when the native layer returns no string for the resource.
     */
    public static final String DefaultProtocolInfo = "*:*:*:*";

    /**
     * Key names in the resource document; JSON_URI and JSON_PI also feed the cached mURI and
     * mProtocolInfo.
     */
    public static final String JSON_URI = "uri";
    public static final String JSON_DURATION = "duration";
    public static final String JSON_BITRATE = "bitrate";
    public static final String JSON_SIZE = "size";
    public static final String JSON_DATE = "date";
    public static final String JSON_RESOLUTION = "resolution";
    public static final String JSON_PI = "protocolinfo";
    public static final String JSON_ALBUM = "album";
    public static final String JSON_ARTIST = "creator";
    public static final String JSON_ALBUM_ART = "albumart";

    public static final String DLNAORG_FLAGS_Thumbnail = ";DLNA.ORG_OP=01;DLNA.ORG_CI=1;DLNA.ORG_FLAGS=04F00000000000000000000000000000";
    public static final String DLNAORG_FLAGS_ThumbnailImage = ";DLNA.ORG_FLAGS=04F00000000000000000000000000000";
    public static final String DLNAProfile_PNG_TN = "PNG_TN";
    public static final String DLNAProfile_JPEG_TN = "JPEG_TN";

    /**
     * Set only by the two-argument constructor and read only while createProtocolInfo picks a MIME
     * type.
     */
    private String mMimeType = null;
    /**
     * Overwritten from the document by update after each addKeyToResourceDocument call, so it
     * tracks the protocolinfo key.
     */
    private String mProtocolInfo;
    private String mURI;
    private JSONObject mResourceDocument;

    /**
     * add resource from uri, set url and protocol info
     *
     * @param uri - resource uri
     */
    public MediaItemResource(String uri) {
        mResourceDocument = new JSONObject();
        mURI = uri;

        // The uri must be written before createProtocolInfo, because that method's write triggers
        // update, which would otherwise reset mURI to "" from a document with no uri key.
        addKeyToResourceDocument(JSON_URI, this.mURI);

        mProtocolInfo = createProtocolInfo();
    }

    /**
     * add resource from uri, set mime type url and protocol info
     *
     * @param uri      - resource uri
     * @param mimeType
     */
    public MediaItemResource(String uri, String mimeType) {

        mResourceDocument = new JSONObject();
        mURI = uri;
        mMimeType = mimeType;

        addKeyToResourceDocument(JSON_URI, this.mURI);

        mProtocolInfo = createProtocolInfo();
    }

    /**
     * add external resource from resource  JSON
     *
     */
    public MediaItemResource(JSONObject json) {
        // A null json leaves the document and both cached fields null.
        if (null != json) {
            this.mResourceDocument = json;
            // mURI is still null here, so getUri reads the uri key; createProtocolInfo reuses an
            // existing protocolinfo key unchanged.
            mURI = getUri();
            mProtocolInfo = createProtocolInfo();
        }
    }

    public String getUri() {

        // Once update has run, mURI holds "" rather than null when the document has no uri, so ""
        // is returned in that case.
        if (null != mURI) {
            return mURI;
        }

        String uri = getKeyFromResourceDocument(JSON_URI);

        if (!uri.isEmpty()) {
            return uri;
        } else {
            return null;
        }
    }

    /**
     * Determine is a Resource is valid
     *
     * @return true if Resource has an uri and a valid protocol info
     */
    public boolean isValid() {
        // A new native protocol-info handle is parsed from the cached string on each call, and a
        // nonzero IsValid result counts as valid.
        long protocolInfo = jCommand_ControlPointJNI.awDLNAProtocolInfo_New(mProtocolInfo, mProtocolInfo.length(), 1);
        boolean validProtocolInfo = 0 != jCommand_ControlPointJNI.awDLNAProtocolInfo_IsValid(protocolInfo);

        return null != this.mURI && !this.mURI.isEmpty() && validProtocolInfo;
    }

    /**
     * @return the ProtocolInfo
     */
    public String getProtocolInfo() {
        return mProtocolInfo;
    }

    /**
     * @param protoInfo set a new ProtocolInfo for this Resource
     */
    public void setProtocolInfo(String protoInfo) {
        long protocolInfo = jCommand_ControlPointJNI.awDLNAProtocolInfo_New(protoInfo, protoInfo.length(), 1);
        // The string read back from the native parser replaces the argument; if it comes back null
        // or empty, the previous value is kept but is still rewritten to the document.
        String pInfo = jCommand_ControlPointJNI.awDLNAProtocolInfo_GetStr(protocolInfo);

        if (pInfo != null && !pInfo.isEmpty()) {
            mProtocolInfo = pInfo;
        }
        addKeyToResourceDocument(JSON_PI, mProtocolInfo);
    }

    private String createProtocolInfo() {

        // getKeyFromResourceDocument returns "" for a missing key, so a fresh document always
        // takes the build path below.
        String protocolInfoStr = getKeyFromResourceDocument(JSON_PI);

        //check first if it's already there
        if (null == protocolInfoStr || protocolInfoStr.isEmpty()) {

            long protocolInfo = jCommand_ControlPointJNI.awDLNAProtocolInfo_NewFromURI(mURI);
            Uri fileURI = Uri.parse(mURI);

            // An explicit MIME type wins; a file: uri sets HTTP protocol type and guesses the type
            // from the path; any other uri leaves mimeType "".
            String mimeType = mMimeType;
            if (null != mimeType) {
                jCommand_ControlPointJNI.awDLNAProtocolInfo_SetMimeType(protocolInfo, mimeType, 1);
            } else if ("file".equals(fileURI.getScheme())) {
                jCommand_ControlPointJNI.awDLNAProtocolInfo_SetProtocolType(protocolInfo, jCommand_ControlPointJNI.kawDLNAProtocolType_HTTP_get(), 0, 1);

                String uriStr = fileURI.toString();
                Log.d(TAG, "uri to find mimetype = " + uriStr);


                // For example, a path ending in .jpg gives image/jpeg here.
                String mime = URLConnection.guessContentTypeFromName(fileURI.getPath());
                jCommand_ControlPointJNI.awDLNAProtocolInfo_SetMimeType(protocolInfo, mime, 1);
                mimeType = mime;
            } else mimeType = "";

            String profile = jCommand_ControlPointJNI.awDLNAProtocolInfo_GetProfile(protocolInfo);
            // Only when the native layer inferred no profile: image/jpeg contains "jpeg" and gets
            // JPEG_LRG, and a MIME type containing "png" gets PNG_LRG.
            if (null == profile) {

                if (null != mimeType && mimeType.contains("jpeg"))
                    jCommand_ControlPointJNI.awDLNAProtocolInfo_SetProfile(protocolInfo, "JPEG_LRG", 1);
                else if (null != mimeType && mimeType.contains("png"))
                    jCommand_ControlPointJNI.awDLNAProtocolInfo_SetProfile(protocolInfo, "PNG_LRG", 1);
            }

            protocolInfoStr = jCommand_ControlPointJNI.awDLNAProtocolInfo_GetStr(protocolInfo);


            if (null == protocolInfoStr || protocolInfoStr.isEmpty()) {
                protocolInfoStr = DefaultProtocolInfo;
                Log.e(TAG, "Could not find protocol info.");
            }
            // This write runs update, refreshing mURI and mProtocolInfo from the document.
            addKeyToResourceDocument(JSON_PI, protocolInfoStr);
        }

        return protocolInfoStr;
    }

    /**
     * Method allowing to retrieve the MIME type of the media
     *
     * @return MediaItem mimetype
     */
    public String getMimeType() {
        long protocolInfo = jCommand_ControlPointJNI.awDLNAProtocolInfo_New(mProtocolInfo, mProtocolInfo.length(), 1);
        return jCommand_ControlPointJNI.awDLNAProtocolInfo_GetMimeType(protocolInfo);
    }

    public boolean isThumbnail() {
        long protocolInfo = jCommand_ControlPointJNI.awDLNAProtocolInfo_New(mProtocolInfo, mProtocolInfo.length(), 1);
        long isThumbnail = jCommand_ControlPointJNI.awDLNAProtocolInfo_IsThumbnail(protocolInfo);

        return 0 != isThumbnail;
    }

    public void addKeyToResourceDocument(String key, String value) {

        // A null value skips the put, but update still runs and resyncs the cached fields.
        if (null != mResourceDocument && null != value) {
            try {
                mResourceDocument.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        update();
    }

    public String getKeyFromResourceDocument(String key) {
        String item = "";
        try {
            // A missing key throws JSONException, which is swallowed, so callers get "" and test
            // with isEmpty.
            item = mResourceDocument.getString(key);
        } catch (JSONException e) {
        }
        return item;
    }

    private void update() {
        mURI = getKeyFromResourceDocument(JSON_URI);
        mProtocolInfo = getKeyFromResourceDocument(JSON_PI);
    }

    /**
     * return JSONObject of this Resource
     *
     * @return the resource document
     */
    public JSONObject getResourceDocument() {
        // Returns the live object; direct edits reach mURI and mProtocolInfo only after the next
        // addKeyToResourceDocument call.
        return mResourceDocument;
    }

    @Override
    public String toString() {
        return mResourceDocument.toString();
    }
}
