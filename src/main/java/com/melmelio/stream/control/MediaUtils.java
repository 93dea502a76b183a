/*
 * Compares media items and turns paths and resource strings into Uri values. The public equals
 * compares item ids without regard to case, falling back to the URI or title when both ids are
 * empty. The private CdsInfo comparison matches resource URIs after parse, which turns
 * "_pc_persistent/" URIs into file URIs built from a Base64-encoded path.
 */
package com.melmelio.stream.control;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.melmelio.jCommand_ControlPoint.jCommand_ControlPoint;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.stack.CdsInfo;

import java.io.File;
import java.util.ArrayList;

public class MediaUtils {
    private static final String TAG = MediaUtils.class.getCanonicalName();

    public static boolean equals(Media lhs, Media rhs) {
        if (lhs == rhs) return true;
        if (lhs == null || rhs == null) return false;
        String lhsId = lhs.cdsInfo.getItemId();
        String rhsId = rhs.cdsInfo.getItemId();
        // The fallback applies only when both ids are empty. If just one is empty, the ids are
        // compared as they are, so "" against "x" is unequal.
        if( TextUtils.isEmpty(lhsId) && TextUtils.isEmpty(rhsId)) {
            Uri lhsUri = lhs.cdsInfo.getUri();
            Uri rhsUri = rhs.cdsInfo.getUri();
            lhsId = (lhsUri!=null)?lhsUri.toString():lhs.cdsInfo.getTitle();
            rhsId = (rhsUri!=null)?rhsUri.toString():rhs.cdsInfo.getTitle();
        }
        if (lhsId == null || rhsId == null) return false;
        // Case is ignored, so "csp/Music" equals "CSP/music".
        if  (lhsId.compareToIgnoreCase(rhsId) != 0) return false;
        return true;
    }

    /**
     * Counts the left URIs that have a match on the right and requires that count to equal the
     * smaller list's size. For example, [a] against [a,b] is equal, [a,b] against [b,c,d] gives 1
     * against 2 and is unequal, [a,a] against [a] gives 2 against 1 and is unequal, and two empty
     * lists are equal.
     */
    private static boolean equals(CdsInfo lhs, CdsInfo rhs) {
        if (lhs == rhs) return true;
        if (lhs == null || rhs == null) return false;
        ArrayList<Uri> lhsUris = new ArrayList<Uri>( );
        ArrayList<Uri> rhsUris = new ArrayList<Uri>( );
        for( int i=0; i < lhs.cdsResourceInfo.GetResourceCount(); i++) {
            lhsUris.add( parse(lhs.cdsResourceInfo.GetInfoAsCString(i, jCommand_ControlPoint.kCDSResourceInfo_URI)));
        }
        for( int i=0; i<rhs.cdsResourceInfo.GetResourceCount(); i++) {
            rhsUris.add( parse(rhs.cdsResourceInfo.GetInfoAsCString(i, jCommand_ControlPoint.kCDSResourceInfo_URI)));
        }
        int count=0;
        for( Uri lUri: lhsUris) {
            for( Uri rUri: rhsUris) {
                if( lUri.equals(rUri)) {
                    count++;
                    break;
                }
            }
        }
        if( count != Math.min( lhsUris.size(), rhsUris.size())) {
            return false;
        }
        return true;
    }

    /**
     * Takes the text after the key up to the first '.', decodes it as Base64, cuts it at the first
     * '|' and turns the result into a file Uri. If decoding fails, or the key is absent, the whole
     * string is parsed as it is.
     */
    private static Uri parse(String uri) {
        String key = "_pc_persistent/";
        String path = null;
        int keyPos = uri.indexOf(key);
        if (keyPos != -1) {
            String encodedPath = uri.substring(keyPos + key.length());
            int pos = encodedPath.indexOf(".");
            if (pos != -1) {
                encodedPath = encodedPath.substring(0, pos);
            }
            try {
                // The decoded bytes become a String in the platform's default charset.
                path = new String(Base64.decode(encodedPath, Base64.DEFAULT));
            } catch(IllegalArgumentException e ) {
                return Uri.parse(uri);
            }
            pos = path.indexOf("|");
            if (pos != -1) {
                path = path.substring(0,pos);
            }
            return Uri.fromFile(new File(path));
        }
        return Uri.parse(uri);
    }

    /**
     * Returns null for a null or empty path and logs an error in that case.
     */
    public static Uri uriFromPath(String path) {
        Uri uri = null;
        try {
            if( path != null && ! path.isEmpty()) {
                uri = Uri.fromFile(new File(path));
            }
        }
        catch( NullPointerException e) {
            Log.e(TAG, "Exception when trying to get uri from path:" + e.getMessage( ) );
        }
        if( uri == null ) {
            Log.e( TAG, "Cannot get uri for this path:" + path);
        }
        return uri;
    }
}
