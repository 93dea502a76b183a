/*
 * Stores each playlist as a JSON array file named after the playlist in a private app directory,
 * and hands out one shared instance through getInstance. Building that instance moves files from
 * the older external directory: it keeps only each file's "medias" array and deletes the external
 * copy. read turns a file into a Playlist and skips oversized entries. write turns a Playlist back
 * into a file, drops entries it will not store, and notifies registered listeners. select shows a
 * dialog of the user playlists, sorted by name, and reports the chosen or newly created name to a
 * callback.
 */
package com.melmelio.stream.control;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.melmelio.stream.control.browsing.PlaylistsAdapter;
import com.melmelio.stream.control.browsing.RenamePlaylistDialog;
import com.melmelio.stream.control.common.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistManager {

    private static final String TAG = PlaylistManager.class.getCanonicalName();

    /**
     * Name of the private directory, and of the external directory migrated from.
     */
    public final static String PLAYLISTS = "Playlists";
    /**
     * Reserved file names: list() hides these three, so favorites never show up as user playlists.
     */
    public final static String FAVORITES = "Favorites";
    public static final String TRACK_FAVORITES = "Favorites_Tracks";
    public static final String RADIO_FAVORITES = "Favorites_Radios";

    /**
     * Application context from getInstance; write uses it to build error strings.
     */
    private Context mContext;
    /**
     * Every file name in this directory is a playlist name, as passed to read, write, delete and
     * exists.
     */
    private File mDirectory;

    /**
     * onPlaylistModified follows a successful write; onPlaylistDeleted follows delete(), or a
     * write that removes a playlist whose medias were all dropped.
     */
    public interface OnPlaylistModifiedListener {
        void onPlaylistModified(PlaylistManager playlistManager, Playlist playlist);
        void onPlaylistDeleted(PlaylistManager playlistManager, String name);
    }
    /**
     * Duplicates are rejected at registration. Listeners are called in registration order on the
     * calling thread.
     */
    private ArrayList<OnPlaylistModifiedListener> mListeners;

    public interface OnPlaylistSelectedListener {
        /**
         * isNew is true only for a playlist made through the create dialog in select.
         */
        void onPlaylistSelected(PlaylistManager playlistManager, String name, boolean isNew);
    }

    /**
     * Created lazily by getInstance.
     */
    private static PlaylistManager sInstance;

    private PlaylistManager(Context context) {
        mContext = context;
        // getDir creates the directory if it is missing.
        mDirectory = context.getDir(PLAYLISTS, Context.MODE_PRIVATE);

        mListeners = new ArrayList<OnPlaylistModifiedListener>();

        // Make sure older versions with external files are migrated to internal ones
        File extDirectory = context.getExternalFilesDir(PLAYLISTS);
        // getExternalFilesDir returns null when external storage is not available, so migration is
        // skipped.
        if(extDirectory != null) {
            // File.list returns null on I/O error or when the path is not a directory.
            String names[] = extDirectory.list();
            if(names != null) {
                for (String name : names) {
                    File file = new File(extDirectory, name);

                    // Read and delete
                    try {
                        FileInputStream inputStream = new FileInputStream(file);
                        ByteArrayOutputStream strBuf = new ByteArrayOutputStream();
                        int read = 0;
                        byte data[] = new byte[1024];
                        try {
                            while((read = inputStream.read(data)) > 0)
                                strBuf.write(data, 0, read);
                        } finally {
                            inputStream.close();
                        }
                        String content = strBuf.toString();
                        // Older files hold an object with a "medias" array; only the array is
                        // kept, which is the format read() parses.
                        JSONObject jObject = new JSONObject(content);
                        JSONArray jArray = jObject.getJSONArray("medias");
                        content = jArray.toString();
                        // The internal copy is written only once the external file is gone. A file
                        // that cannot be deleted stays and is tried again the next time the
                        // instance is built.
                        if(file.delete()) {

                            // Create as internal
                            File f = new File(mDirectory, name);
                            FileOutputStream f_out = new FileOutputStream(f);
                            byte[] text = content.getBytes();
                            try {
                                f_out.write(text);
                            } finally {
                                f_out.close();
                            }
                        }
                    } catch(IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * synchronized so concurrent first calls build only one instance. The application context is
     * kept so no activity is held.
     */
    synchronized public static PlaylistManager getInstance(Context context) {
        if(sInstance == null)
            sInstance = new PlaylistManager(context.getApplicationContext());
        return sInstance;
    }

    public void registerOnPlaylistUpdatedListener(OnPlaylistModifiedListener l) {
        // contains uses equals, so registering the same listener twice has no effect.
        if(!mListeners.contains(l))
            mListeners.add(l);
    }

    public void unregisterOnPlaylistUpdatedListener(OnPlaylistModifiedListener l) {
        mListeners.remove(l);
    }

    /*********************
     * Playlist management
     *********************/

    public String[] list() {
        // Returns null when the directory cannot be listed; select treats that as nothing to show.
        return mDirectory.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
            return !FAVORITES.equals(name) && !TRACK_FAVORITES.equals(name) && !RADIO_FAVORITES.equals(name);
            }
        });
    }

    public boolean exists(String name) {
        return new File(mDirectory, name).exists();
    }

    /**
     * Listeners are not notified on rename.
     */
    public boolean renameTo(String oldFile, String newFile) {
        return new File(mDirectory, oldFile).renameTo(new File(mDirectory, newFile));
    }

    public boolean delete(String name) {
        // Listeners get onPlaylistDeleted whatever the delete returned.
        boolean success = new File(mDirectory, name).delete();
        for(OnPlaylistModifiedListener l : mListeners)
            l.onPlaylistDeleted(this, name);
        return success;
    }

    /**
     * Returns the whole file decoded with the platform charset, or null when it is missing or
     * cannot be read.
     */
    public String readFile(String name) {
        File file = new File(mDirectory, name);
        try {
            FileInputStream fileInput = new FileInputStream(file);
            byte[] input = new byte[1024];
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int read;
            try {
                while ((read = fileInput.read(input)) > 0)
                    bytes.write(input, 0, read);
            } finally {
                fileInput.close();
            }

            return bytes.toString();
        } catch (FileNotFoundException fileNotFound) {
            fileNotFound.printStackTrace();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for a missing, unreadable or malformed file. An empty array "[]" gives a
     * playlist with no medias.
     */
    public Playlist read(String name) {
        try {
            String content = readFile(name);
            if(content == null) return null; // Playlist vanished, or is unreadable

            JSONArray jArray = new JSONArray(content);
            ArrayList<Media> medias = new ArrayList<Media>();
            for(int i = 0; i < jArray.length(); i++) {
                // Same 10000-character limit as write. For example, a 12000-character entry is
                // logged and skipped while the other entries are kept.
                int LENGTH_LIMIT_EAR = 10000;

                if (jArray.getJSONObject(i).toString().length() > LENGTH_LIMIT_EAR)
                    Log.e(TAG,"READ ERROR_EAR(%d, %d):%s", i, jArray.getJSONObject(i).toString().length(), jArray.getJSONObject(i).toString());
                else
                    medias.add(new Media(jArray.getJSONObject(i)));
            }

            // The playlist name is the file name.
            return new Playlist(name, medias);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Message from the last refused write, read by callers through getError. It starts empty and
     * is not cleared by a later successful write.
     */
    private String mMsgError="";
    /**
     * Returns true only once the file is written and listeners are notified; false on refusal,
     * JSON error or I/O error.
     */
    public boolean write(Playlist playlist) {
        File file = new File(mDirectory, playlist.name);
        try {
            JSONArray array = new JSONArray();
            for(Media media : playlist.medias) {
                Uri uri = media.cdsInfo.getUri();
                // A media with no URI gets an empty preview URL.
                String previewUrl="";
                if(uri != null)
                    previewUrl = uri.toString();

                // Radios are skipped in every playlist except RADIO_FAVORITES.
                if(media.cdsInfo.isRadio())
                {
                    //Radios only allowed in Favorites_Radios
                    if (!playlist.name.equals(PlaylistManager.RADIO_FAVORITES)) {
                        Log.e(TAG, "write Radios not allowed into playlists, ignore it");
                        continue;
                    }
                }
                else if (!previewUrl.contains("/ssm/"))
                {
                    previewUrl.startsWith("file:///");
                }

                JSONObject MediaJSON = media.toJson();
                int LENGTH_LIMIT_EAR = 10000;

                // Entries over the limit are left out because read() would drop them anyway.
                if(MediaJSON.toString().length() > LENGTH_LIMIT_EAR)
                {
                    Log.e(TAG,"write ERROR_EAR(%d) ", MediaJSON.toString().length());
                    continue;  //Ignore this track: would not be restored
                }
                array.put(MediaJSON);
            }

            // A non-empty playlist whose medias were all ignored is not written
            if(array.length() <= 0 && playlist.medias.size() != 0) {
                mMsgError = mContext.getString(R.string.empty_playlist_not_allowed, playlist.name);
                // With no existing file there is nothing stale to remove; the message is set and
                // false returned.
                if (!file.exists())
                    return false;
                // An existing file would keep outdated content, so it is removed. Listeners hear
                // of the deletion only if it succeeded.
                boolean succeed = file.delete();
                if (!succeed) {
                    mMsgError = "Cannot delete playlist empty file :" + playlist.name;
                    Log.e(TAG,mMsgError);
                }
                else {
                    for (OnPlaylistModifiedListener l : mListeners)
                        l.onPlaylistDeleted(this, playlist.name);
                }
                return false;
            }

            String content = array.toString();
            // FileOutputStream truncates an existing file before writing.
            FileOutputStream outputStream = new FileOutputStream(file);
            try {
                outputStream.write(content.getBytes());
            } finally {
                outputStream.close();
            }
            
            // Listeners receive the playlist as passed, including medias that were not written.
            for(OnPlaylistModifiedListener l : mListeners)
                l.onPlaylistModified(this, playlist);
            return true;
        } catch(JSONException e) {
            e.printStackTrace();
        } catch(IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads every playlist file to get its first media's thumbnail, so the cost grows with the
     * number and size of playlists. lastAction is only handed on to RenamePlaylistDialog.
     */
    public void select(final Context context, final String lastAction, final OnPlaylistSelectedListener listener) {
        final PlaylistsAdapter mPlaylistsAdapter = new PlaylistsAdapter(context, false);

        String[] files = list();
        // No dialog is shown and the listener is not called when the directory cannot be listed.
        if(files == null) return;

        // Arrays.asList is backed by files, so the sort reorders that array in place.
        List<String> sortedNames = Arrays.asList(files);
        Collections.sort(sortedNames, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                // Case-insensitive order, for example "b", "A", "c" becomes "A", "b", "c".
                return lhs.compareToIgnoreCase(rhs);
            }
        });

        String[] file = new String[sortedNames.size()];
        for (int i = 0; i < sortedNames.size(); i++)
           file[i] = sortedNames.get(i);

        for(String name : file) {

            Media media = null;
            Playlist playlist = read(name);
            // Empty or unreadable playlists get a null thumbnail.
            if(playlist != null && playlist.medias.size() > 0)
                media = playlist.medias.get(0);
            Uri uri = null;
            if(media != null)
                uri = media.cdsInfo.getThumbnailUri();
            mPlaylistsAdapter.add(new PlaylistsAdapter.PlaylistItem(name, uri));
        }

        new AlertDialog.Builder(context, R.style.MyDialogTheme)
                .setTitle(R.string.add_to_app_playlist)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.create_new_playlist, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The new name is reported with isNew false when it comes from
                        // onPlaylistRenamed and true when it comes from onPlaylistCreated.
                        RenamePlaylistDialog dialog2 = new RenamePlaylistDialog(PlaylistManager.this, context, lastAction, true, new RenamePlaylistDialog.OnPlaylistListener() {
                            @Override
                            public void onPlaylistRenamed(String oldName, String newName) {
                                if(listener != null)
                                    listener.onPlaylistSelected(PlaylistManager.this, newName, false);
                            }

                            @Override
                            public void onPlaylistCreated(String playlistName) {
                                if(listener != null)
                                    listener.onPlaylistSelected(PlaylistManager.this, playlistName, true);
                            }
                        });
                        dialog2.show();
                    }})
                .setAdapter(mPlaylistsAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                            // which is the adapter position, which follows the sorted name order
                            // built above.
                            PlaylistsAdapter.PlaylistItem item = mPlaylistsAdapter.getItem(which);
                        String playlistName = item.getName();
                        if(listener != null)
                            listener.onPlaylistSelected(PlaylistManager.this, playlistName, false);
                    }
                })
                .show();
    }

    public String getError()
    {
        return mMsgError;
    }

}
