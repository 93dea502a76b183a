/*
 * Resolves album art, image thumbnails and video thumbnails from the device media store into file
 * URIs or bitmaps. Each nested class keeps one cursor over its own media-store table, scans it row
 * by row for a match, and returns the matching file path as a URI. The methods are synchronized
 * static, so calls within one nested class take turns on that class's shared cursor. On Android Q
 * and later, album art comes from loadThumbnail instead of the cursor: the URI lookup caches a
 * 512x512 JPEG per album, and the bitmap lookup returns the thumbnail directly. The Activity
 * overload runs the URI lookup on a new thread and hands the result back on the UI thread.
 */
package com.melmelio.stream.control.browsing;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Size;

import com.melmelio.stream.control.MediaUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaStoreUtils {

    public static class Audio {
        /**
         * Queried on the first call and requeried by every later call in Audio, so lookups see
         * albums added since. Nothing here closes it.
         */
        private static Cursor sCursor = null;
        synchronized static public Uri getAlbumArtUri(Context context, long albumId)
        {
            // Android P and older read the ALBUM_ART path column. Newer versions go to the
            // cache-file branch below, matching the Q split in getAlbumArtBitmap.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)
            {
                String path = null;

                if (sCursor == null) {
                    final Uri mediaUri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
                    final String[] mediaColumns = { BaseColumns._ID, MediaStore.Audio.AlbumColumns.ALBUM_ART };

                    sCursor = context.getContentResolver().query(mediaUri,
                            mediaColumns, null, null, null);
                } else {
                    sCursor.requery();
                }

                if (sCursor != null) {
                    // Rewinds to before the first row so moveToNext starts at row 0. The shared
                    // cursor may still sit on the row matched by a previous call.
                    sCursor.moveToPosition(-1);
                    while (sCursor.moveToNext()) {
                        // Column 0 is _ID and column 1 is ALBUM_ART, following the projection
                        // order; the first matching row wins.
                        if (sCursor.getLong(0) == albumId) {
                            path = sCursor.getString(1);
                            break;
                        }
                    }
                }

                // path stays null when no row has this id or its ALBUM_ART value is null.
                if (path != null) {
                    return MediaUtils.uriFromPath(path);
                }
                return null;
            }
            else
            {
                // One cache file per album, e.g. albumId 42 gives albumart_42.jpg. If it already
                // exists, it is reused without loading the thumbnail again.
                File mAlbumArtFile = new File(context.getCacheDir(), "albumart_" +albumId+".jpg");

                if (!mAlbumArtFile.exists())
                {
                    Uri contentUri = ContentUris.withAppendedId(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, albumId);
                    // Create a jpeg from the thumbnail and save it to the cache
                    try
                    {
                        // The file exists from this point on. If loading or compressing fails
                        // afterwards, the empty file stays, and later calls skip the load and
                        // return null through the zero-length check below.
                        mAlbumArtFile.createNewFile();
                        Bitmap bitmap = context.getContentResolver().loadThumbnail(contentUri, new Size(512, 512), null);

                        FileOutputStream out = new FileOutputStream(mAlbumArtFile);
                        try {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

                            out.flush();
                        } finally {
                            // Runs in finally so the stream is closed even when compress throws.
                            out.close();
                        }
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                        return null;
                    }
                }

                // A zero-length file means no image was written, so no URI is returned.
                return mAlbumArtFile.length() == 0 ? null : (MediaUtils.uriFromPath(mAlbumArtFile.getAbsolutePath()));
            }
        }

        interface ImageCallbackInterface
        {
            void onFinished (Uri imageFileUri);
        }

        /**
         * The synchronized lock here only guards starting the thread. The worker then takes the
         * Audio lock again inside getAlbumArtUri(Context, long). With a null callback the lookup,
         * including any cache write, still runs, but the result is dropped.
         */
        synchronized static public void getAlbumArtUri (Activity activity, long albumId, ImageCallbackInterface cb)
        {
            new Thread(new Runnable ()
            {
                public void run ()
                {
                    final Uri albumArtFileUri = getAlbumArtUri(activity, albumId);
                    activity.runOnUiThread(new Runnable()
                    {
                        public void run ()
                        {
                            if (cb != null)
                                cb.onFinished(albumArtFileUri);
                        }
                    });
                }
            }).start();
        }

        /**
         * Shares sCursor with getAlbumArtUri on older versions. On Q and later it returns the
         * 512x512 thumbnail, or null after a logged IOException.
         */
        synchronized static public Bitmap getAlbumArtBitmap(Context context, long albumId)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri contentUri = ContentUris.withAppendedId(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, albumId);

                Bitmap bitmap = null;
                try {
                    bitmap = context.getContentResolver().loadThumbnail(contentUri, new Size(512, 512), null);
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
                return bitmap;
            }
            else
            {
                String path = null;
                if (sCursor == null) {
                    final Uri mediaUri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
                    final String[] mediaColumns = {BaseColumns._ID, MediaStore.Audio.AlbumColumns.ALBUM_ART};

                    sCursor = context.getContentResolver().query(mediaUri,
                            mediaColumns, null, null, null);
                } else {
                    sCursor.requery();
                }
                if (sCursor != null) {
                    sCursor.moveToPosition(-1);
                    while (sCursor.moveToNext()) {
                        if (sCursor.getLong(0) == albumId) {
                            path = sCursor.getString(1);
                            break;
                        }
                    }
                }
                if (path != null) {
                    // Decodes the file at the ALBUM_ART path; BitmapFactory returns null if it
                    // cannot decode it.
                    return BitmapFactory.decodeFile(path);
                }
                return null;
            }
        }
    }

    /**
     * Has its own cursor, separate from the Audio and Video ones, requeried on each call after the
     * first.
     */
    public static class Images {
        private static Cursor sCursor = null;

        synchronized static public Uri getThumbnailUri(ContentResolver cr, long origId,
                                                       int kind) {
            if (sCursor == null) {
                sCursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.KIND,
                                MediaStore.Images.Thumbnails.DATA},
                        null, null, null);
            } else {
                sCursor.requery();
            }
            String path = null;
            if (sCursor != null) {
                sCursor.moveToPosition(-1);
                while (sCursor.moveToNext()) {
                    // Columns are IMAGE_ID, KIND and DATA, in projection order. A row matches only
                    // when both the original image id and the thumbnail kind are equal.
                    if (sCursor.getLong(0) == origId && sCursor.getInt(1) == kind) {
                        path = sCursor.getString(2);
                        break;
                    }
                }
            }

            if (path != null) {
                return MediaUtils.uriFromPath(path);
            }
            return null;
        }
    }

    /**
     * Works the same way as Images, but over the video thumbnails table, matching VIDEO_ID and
     * KIND.
     */
    public static class Video {
        private static Cursor sCursor = null;

        synchronized static public Uri getThumbnailUri(ContentResolver cr, long origId,
                                                       int kind) {
            if (sCursor == null) {
                sCursor = cr.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Video.Thumbnails.VIDEO_ID, MediaStore.Video.Thumbnails.KIND,
                                MediaStore.Video.Thumbnails.DATA},
                        null, null, null);
            } else {
                sCursor.requery();
            }
            String path = null;
            if (sCursor != null) {
                sCursor.moveToPosition(-1);
                while (sCursor.moveToNext()) {
                    if (sCursor.getLong(0) == origId && sCursor.getInt(1) == kind) {
                        path = sCursor.getString(2);
                        break;
                    }
                }
            }
            if (path != null) {
                return MediaUtils.uriFromPath(path);
            }
            return null;
        }
    }
}
