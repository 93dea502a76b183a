package com.melmelio.stream.control.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import com.melmelio.gateware.resource.GWListener;
import com.melmelio.stream.control.Media;
import com.melmelio.stream.control.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Plays a play queue on this device through one MediaPlayer. Repeat and shuffle modes are stored
 * in SharedPreferences rather than fields, so a new instance starts with the last chosen modes.
 * Every state change is reported to the registered listeners.
 */
public class LocalRenderer implements Player,
                                      MediaPlayer.OnPreparedListener,
                                      MediaPlayer.OnErrorListener,
                                      MediaPlayer.OnCompletionListener,
                                      MediaPlayer.OnInfoListener,
                                      VolumeManager.OnVolumeChangedListener {

    private static final String TAG = LocalRenderer.class.getSimpleName();

    private static final String PREFS_NAME = LocalRenderer.class.getName();
    private static final String KEY_REPEAT_MODE = "repeat_mode";
    private static final String KEY_SHUFFLE_MODE = "shuffle_mode";

    private Context mContext;
    private String mSinkProtocolInfo;
    private MediaPlayer mMediaPlayer;
    private SharedPreferences mPrefs;
    private VolumeManager mVolumeManager;

    private ArrayList<Media> mPlayQueue;
    private ArrayList<Media> mShufflePlayQueue;
    private int mPosition;
    private boolean mPrepared;
    private int mPositionRequest;
    private ArrayList<OnLocalRendererChangedListener> mListeners;

    private boolean mLooping = false;
    private boolean mLocalPreparing = false;
    private String mLocalFileName;
    private static String mUrlRedirect;
    
    public interface OnLocalRendererChangedListener {
        public void onLocalRendererChanged(LocalRenderer renderer);
    }

    public LocalRenderer(Context context) {
        mContext = context;
        mSinkProtocolInfo = getSinkProtocolInfo(context);

        mMediaPlayer = new MediaPlayer();

        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mVolumeManager = new VolumeManager(context);
        mListeners = new ArrayList<OnLocalRendererChangedListener>();
        // mListeners must be created before these calls, because both setters loop over it to
        // notify. With no queue yet, setShuffleMode only stores the value.
        setRepeatMode(mPrefs.getInt(KEY_REPEAT_MODE, REPEAT_MODE_NONE));
        setShuffleMode(mPrefs.getInt(KEY_SHUFFLE_MODE, SHUFFLE_MODE_OFF));
    }

    /**
     * Joins the non-empty lines of the raw resource that do not start with "#", separated by
     * commas. For example, lines "a", "#x", "", "b" give "a,b". On IOException the lines read so
     * far are returned.
     */
    public static String getSinkProtocolInfo(Context context) {
        // load this Android device capability: The list of supported protocols
        // for incoming media streams
        StringBuilder sinkProtocolInfo = new StringBuilder();
        try {
            InputStream rawResource = context.getResources().openRawResource(R.raw.androidplayer);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(rawResource));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (!(line.isEmpty() || line.startsWith("#"))) {
                    if (sinkProtocolInfo.length() > 0) {
                        sinkProtocolInfo.append(",");
                    }
                    sinkProtocolInfo.append(line);
                }
            }
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sinkProtocolInfo.toString();
    }

    /**
     * The volume listener is attached only when the first state listener arrives. Duplicates are
     * not added, so a single unregister removes a listener.
     */
    public void registerOnStateChangedListener(OnLocalRendererChangedListener listener) {
        if (mListeners.isEmpty()) {
            mVolumeManager.registerOnVolumeChangedListener(this);
        }
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterOnStateChangedListener(OnLocalRendererChangedListener listener) {
        mListeners.remove(listener);
        // The volume listener is detached once the last state listener is gone.
        if (mListeners.isEmpty()) {
            mVolumeManager.unregisterOnVolumeChangedListener(this);
        }
    }

    public String getSinkProtocolInfo() {
        return mSinkProtocolInfo;
    }

    /**
     * The MediaPlayer is not recreated, so this instance cannot play again after release.
     */
    public void release() {
        mMediaPlayer.release();
    }

    /**
     * Refused while a previous call is still preparing. The flag is cleared by start() or stop().
     * The file name is kept so onCompletion can replay it. It is passed as an asset path with
     * looping on.
     */
    public void playEmptySoundOnLocal(final String strFileName) {
        if(mLocalPreparing || TextUtils.isEmpty(strFileName))
            return;
        mLocalPreparing = true;
        mLocalFileName = strFileName;
        (new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return strFileName;
            }

            @Override
            protected void onPostExecute(String url) {
                prepareAsync(Uri.parse(url), true, true);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    public static String getLocalUrl() {
        return mUrlRedirect;
    }

    /**
     * initialize the play queue and starts playing from the given position
     *
     * @param items
     * @param position
     * @return true if succeeded
     */
    @Override
    public boolean setPlayQueue(ArrayList<Media> items, int position) {
        mPlayQueue = items;
        mPosition = position;
        // position must be a valid index of items. When no URI matches the sink protocols, false
        // is returned, but the queue and position have already been replaced.
        final Uri uri = items.get(position).cdsInfo.getUri(getSinkProtocolInfo());
        if (uri != null) {
            final int request = ++mPositionRequest;
            (new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    // Opening the stream makes the connection follow redirects. getURL() read
                    // after getInputStream() is the final address. On IOException the result stays
                    // "".
                    String newUrl = "";
                    try {
                        URL url = new URL(uri.toString());
                        URLConnection huc = url.openConnection();
                        huc.setConnectTimeout(10000);
                        huc.setReadTimeout(10000);
                        InputStream is = huc.getInputStream();
                        newUrl = huc.getURL().toString();
                        is.close();
                    } catch (IOException e) {
                        Log.e("EAR_DEBUG", "URLConnection error: " + e.toString());
                    }
                    return newUrl;
                }

                @Override
                protected void onPostExecute(String url) {
                    // The value is static, so getLocalUrl() returns the last resolved URL of any
                    // instance without needing a reference to it. A newer queue or position
                    // request prepares its own track instead.
                    if (request == mPositionRequest) {
                        mUrlRedirect = url;
                        prepareAsync(Uri.parse(url));
                    }

                    // In shuffle mode, reshuffle
                    setShuffleMode(getShuffleMode());
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // true only means resolving has started. Playback begins later, from onPrepared.
            return true;
        }
        return false;
    }

    @Override
    public ArrayList<Media> getPlayQueue() {
        return mPlayQueue;
    }

    @Override
    public boolean setPosition(int position) {
        mPosition = position;
        final Uri uri = mPlayQueue.get(position).cdsInfo.getUri(getSinkProtocolInfo());
        if (uri != null) {
            final int request = ++mPositionRequest;
            (new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    String newUrl = "";
                    try {
                        URL url = new URL(uri.toString());
                        URLConnection huc = url.openConnection();
                        huc.setConnectTimeout(10000);
                        huc.setReadTimeout(10000);
                        InputStream is = huc.getInputStream();
                        newUrl = huc.getURL().toString();
                        is.close();
                    } catch (IOException e) {
                        Log.e("EAR_DEBUG", "URLConnection error: " + e.toString());
                    }
                    return newUrl;
                }

                @Override
                protected void onPostExecute(String url) {
                    if (request != mPositionRequest) {
                        return;
                    }
                    mUrlRedirect = url;
                    prepareAsync(Uri.parse(url));
                    // Listeners are told here, before preparation finishes. They hear again from
                    // start() once onPrepared fires.
                    for (OnLocalRendererChangedListener listener : mListeners) {
                        listener.onLocalRendererChanged(LocalRenderer.this);
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return true;
        }
        return false;
    }

    @Override
    public int getPosition() {
        return mPosition;
    }

    /**
     * add a queue at the given position
     * if the play queue is null, behaves like {@link #setPlayQueue(java.util.ArrayList, int)} with position at 0
     * @param position
     * @param items
     * @return true if succeeded
     */
    @Override
    public boolean add(int position, ArrayList<Media> items) {
        if (mPlayQueue == null) {
            return setPlayQueue(items, 0);
        } else {
            mPlayQueue.addAll(position, items);
            if (position <= mPosition) {
                mPosition += items.size();
            }
            // In shuffle mode, reshuffle
            setShuffleMode(getShuffleMode());
            return true;
        }
    }

    /**
     * move an item of the play queue from position 'from' to position 'to'
     * @param from
     * @param to
     * @return
     */
    @Override
    public boolean move(int from, int to) {
        // The current media is captured before the list changes. For example, [A,B,C] playing A
        // with move(0,2) gives [B,C,A] and mPosition 2. If the queue holds equal items, indexOf
        // picks the first one.
        if (mPlayQueue != null) {
            // Remember current media
            Media current = mPlayQueue.get(mPosition);
            // Then move items
            mPlayQueue.add(to, mPlayQueue.remove(from));
            // ... And update mPosition for new index of current media
            mPosition = mPlayQueue.indexOf(current);
            // In shuffle mode, reshuffle
            setShuffleMode(getShuffleMode());
        }
        return true;
    }

    /**
     * remove the queue item at the given position
     * if the index is the position of the current playing item,
     * it starts playing the item just after the removed one
     * if there is no item after the removed one, it starts playing the first item
     * if the play queue is emptied, it behaves like {@link #clear()}
     *
     * @param position
     * @return true if succeeded
     */
    @Override
    public boolean remove(int position) {
        // Worked example with [A,B,C] playing B (position 1): remove(1) gives [A,C], B is no
        // longer found, 1 < 2, so C plays. With C playing, remove(2) gives [A,B], 2 is not < 2, so
        // playback goes back to position 0.
        if (mPlayQueue != null) {
            // Remember current media
            Media current = mPlayQueue.get(mPosition);
            // Remove the position
            mPlayQueue.remove(position);
            // Then get the new position of the current media
            mPosition = mPlayQueue.indexOf(current);
            if (mPosition < 0) {
                // The current media is removed from the queue
                if (mPlayQueue.isEmpty()) {
                    // Nothing left to play
                    clear();
                } else {
                    // If still some medias, adjust the position with the index removed
                    if (position < mPlayQueue.size()) {
                        mPosition = position;
                    } else {
                        mPosition = 0;
                    }
                    // The old media is stopped before the new URL is resolved in the background.
                    stop();
                    setPosition(mPosition);
                }
            }
            // In shuffle mode, reshuffle
            setShuffleMode(getShuffleMode());
        }
        return true;
    }

    /**
     * clear the play queue
     *
     * @return true if succeeded
     */
    @Override
    public boolean clear() {
        // mPosition becomes -1, and methods that read it check mPlayQueue for null first.
        // mPrepared is also cleared here because stop() leaves it set when MediaPlayer throws.
        mPlayQueue = null;
        mShufflePlayQueue = null;
        mPosition = -1;
        stop();
        mPrepared = false;
        return true;
    }

    /**
     * set as current media the previous one regarding repeat/shuffle mode.
     * if the play queue is null, has no effect.
     * if we reached the beginning and no repeat all, has no effect
     *
     * @return true if succeeded
     */
    @Override
    public boolean previous() {
        // Check if we have a play queue
        if (mPlayQueue != null) {
            // Get current media
            Media currentMedia = mPlayQueue.get(mPosition);
            // By default we will play in the currently displayed order
            ArrayList<Media> playQueue = mShufflePlayQueue != null ? mShufflePlayQueue : mPlayQueue;
            // Get repeat mode
            boolean repeatAll = mPrefs.getInt(KEY_REPEAT_MODE, REPEAT_MODE_NONE) != REPEAT_MODE_NONE;
            // Try getting one media in the presented order, returns null if nothing
            Media previousMedia;
            try {
                // On the first item the index is -1 and get throws. The catch turns that into the
                // wrap-around or the end.
                previousMedia = playQueue.get(playQueue.indexOf(currentMedia) - 1);
            } catch (IndexOutOfBoundsException e) {
                // No next media
                if (repeatAll) {
                    // If repeat mode is at least REPEAT_MODE_ALL, it becomes the last loop
                    previousMedia = playQueue.get(playQueue.size() - 1);
                } else {
                    // No more after :-(
                    previousMedia = null;
                }
            }
            // Set the position in the play queue.
            if (previousMedia != null) {
                stop();
                // Media found in the shuffled list is mapped back to its index in mPlayQueue,
                // because mPosition always indexes the unshuffled queue.
                return setPosition(mPlayQueue.indexOf(previousMedia));
            }
        }
        // Can not set previous media.
        return false;
    }

    /**
     * set as current media the next one regarding repeat/shuffle mode.
     * if the play queue is null, has no effect.
     * if we reached the end and no repeat all, has no effect
     *
     * @return true if succeeded
     */
    @Override
    public boolean next() {
        // Check if we have a play queue
        if (mPlayQueue != null) {
            // Get current media
            Media currentMedia = mPlayQueue.get(mPosition);
            // By default we will play in the currently displayed order
            ArrayList<Media> playQueue = mShufflePlayQueue != null ? mShufflePlayQueue : mPlayQueue;
            // Get repeat mode
            boolean repeatAll = mPrefs.getInt(KEY_REPEAT_MODE, REPEAT_MODE_NONE) != REPEAT_MODE_NONE;
            // Try getting one media in the presented order, returns null if nothing
            Media nextMedia;
            try {
                // On the last item the index equals size() and get throws, which the catch handles
                // as the end of the queue.
                nextMedia = playQueue.get((playQueue.indexOf(currentMedia) + 1));
            } catch (IndexOutOfBoundsException e) {
                // No next media
                if (repeatAll) {
                    // If repeat mode is at least REPEAT_MODE_ALL, it becomes the next loop
                    nextMedia = playQueue.get(0);
                } else {
                    // No more after :-(
                    nextMedia = null;
                }
                // Radio items always wrap to the first entry at the end, whatever the repeat mode.
                if (currentMedia.cdsInfo.isRadio()) {
                    // Radio streams always loop back to the first item
                    nextMedia = playQueue.get(0);
                }
            }
            // Set the position in the play queue.
            if (nextMedia != null) {
                stop();
                return setPosition(mPlayQueue.indexOf(nextMedia));
            }
        }
        // Can not set next media.
        return false;
    }

    /**
     * the repeat mode is the repetition of the play queue
     *
     * @param repeatMode
     * @return true if succeeded
     */
    @Override
    public boolean setRepeatMode(int repeatMode) {
        // apply() updates the in-memory value at once and writes it to disk in the background, so
        // getRepeatMode() sees the new value immediately. The value is not range-checked.
        mPrefs.edit().putInt(KEY_REPEAT_MODE, repeatMode).apply();
        for (OnLocalRendererChangedListener listener : mListeners) {
            listener.onLocalRendererChanged(this);
        }
        return true;
    }

    /**
     * the repeat mode is the repetition of the play queue
     *
     * @return the repeat mode, may be any one of REPEAT_MODE_NONE, REPEAT_MODE_ONE or REPEAT_MODE_ALL
     */
    @Override
    public int getRepeatMode() {
        return mPrefs.getInt(KEY_REPEAT_MODE, REPEAT_MODE_NONE);
    }

    /**
     * if shuffle mode is activated, the play queue is reordered to be played randomly.
     * if deactivated the play queue is unchanged
     *
     * @param shuffleMode
     * @return true if succeeded
     */
    @Override
    public boolean setShuffleMode(int shuffleMode) {
        mPrefs.edit().putInt(KEY_SHUFFLE_MODE, shuffleMode).apply();
        // The current media is moved to the front of the shuffled copy, so next() walks the rest
        // of the random order from it. For example, with queue [A,B,C] playing B and the shuffle
        // giving [C,B,A], the result is [B,C,A]. This reads mPlayQueue.get(mPosition), so
        // mPosition must be a valid index whenever the queue is non-null.
        if (shuffleMode == SHUFFLE_MODE_ON) {
            if (mPlayQueue != null) {
                // Shuffle a copy of the play queue
                mShufflePlayQueue = new ArrayList<Media>(mPlayQueue);
                Collections.shuffle(mShufflePlayQueue);
                // Assert the current media is at the beginning of the new list
                Media currentMedia = mPlayQueue.get(mPosition);
                if (mShufflePlayQueue.remove(currentMedia)) {
                    mShufflePlayQueue.add(0, currentMedia);
                }
            }
        } else {
            mShufflePlayQueue = null;
        }
        for (OnLocalRendererChangedListener listener : mListeners) {
            listener.onLocalRendererChanged(this);
        }
        return true;
    }

    /**
     * if shuffle mode is activated, the play queue is reordered to be played randomly.
     * if deactivated the play queue is unchanged
     *
     * @return the shuffle mode, may be any one of SHUFFLE_MODE_ON or SHUFFLE_MODE_OFF
     */
    @Override
    public int getShuffleMode() {
        return mPrefs.getInt(KEY_SHUFFLE_MODE, SHUFFLE_MODE_OFF);
    }

    /**
     * start to play the selected media
     *
     * @return true if succeeded
     */
    @Override
    public boolean start() {
        // When the player is not prepared but a queue exists, loading of the current item is
        // restarted. This still returns false, and playback starts later through onPrepared.
        if (mPrepared) {
            try {
                mMediaPlayer.start();
                // Clearing the flag once playback begins lets playEmptySoundOnLocal be called
                // again.
                mLocalPreparing = false;
                for (OnLocalRendererChangedListener listener : mListeners) {
                    listener.onLocalRendererChanged(this);
                }
                return true;
            } catch (IllegalStateException e) {}
        } else if (mPlayQueue != null) {
            setPosition(mPosition);
        }
        return false;
    }

    /**
     * pause the playback
     *
     * @return true if succeeded
     */
    @Override
    public boolean pause() {
        if (mPrepared) {
            try {
                mMediaPlayer.pause();
                for (OnLocalRendererChangedListener listener : mListeners) {
                    listener.onLocalRendererChanged(this);
                }
                return true;
            } catch (IllegalStateException e) {}
        }
        return false;
    }

    @Override
    public boolean stop() {
        // Once stopped, MediaPlayer needs preparing again, so mPrepared is cleared and the other
        // controls do nothing until the next onPrepared.
        if (mPrepared) {
            try {
                mMediaPlayer.stop();
                mPrepared = false;
                for (OnLocalRendererChangedListener listener : mListeners) {
                    listener.onLocalRendererChanged(this);
                }
                return true;
            } catch (IllegalStateException e) {}
        }
        // Reached only when nothing was prepared or stop() threw.
        mLocalPreparing = false;
        return false;
    }

    @Override
    public boolean isPlaying() {
        // Queries are guarded by mPrepared and IllegalStateException, so they return false or 0
        // instead of throwing while the player is idle or preparing.
        if (mPrepared) {
            try {
                return mMediaPlayer.isPlaying();
            } catch (IllegalStateException e) {}
        }
        return false;
    }

    @Override
    public boolean seekTo(int msec) {
        if (mPrepared) {
            try {
                mMediaPlayer.seekTo(msec);
                for (OnLocalRendererChangedListener listener : mListeners) {
                    listener.onLocalRendererChanged(this);
                }
                return true;
            } catch (IllegalStateException e) {}
        }
        return false;
    }

    @Override
    public int getCurrentPosition() {
        if (mPrepared) {
            try {
                return mMediaPlayer.getCurrentPosition();
            } catch (IllegalStateException e) {}
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (mPrepared) {
            try {
                return mMediaPlayer.getDuration();
            } catch (IllegalStateException e) {}
        }
        return 0;
    }

    @Override
    public boolean setVolume(int volume, GWListener listener) {
        // FLAG_SHOW_UI shows the system volume panel. The GWListener argument is not used.
        mVolumeManager.setVolume(volume, AudioManager.FLAG_SHOW_UI);
        return true;
    }

    @Override
    public int getVolume() {
        return mVolumeManager.getVolume();
    }

    @Override
    public boolean setVolumeMute(boolean mute, GWListener listener) {
        mVolumeManager.setVolumeMute(mute, 0);
        return true;
    }

    @Override
    public boolean isVolumeMute() {
        return mVolumeManager.isVolumeMute();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mPrepared = true;
        start();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Queue errors are handled like a finished track, so playback moves on according to the
        // repeat mode. A looping local sound that fails to prepare, or an item repeated on its own
        // or alone in the queue (a radio) that fails to load, is stopped instead of being prepared
        // again. Returning true marks the error as handled for MediaPlayer.
        if ((mLooping || getRepeatMode() == REPEAT_MODE_ONE || (mPlayQueue != null && mPlayQueue.size() == 1)) && !mPrepared) {
            stop();
            return true;
        }
        onCompletion(mediaPlayer);
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // In looping mode the asset is prepared again from scratch instead of advancing the queue.
        if (mLooping) {
            stop();
            playEmptySoundOnLocal(mLocalFileName);
        } else {
            // REPEAT_MODE_ONE reloads the same position. The other modes advance, and with
            // REPEAT_MODE_NONE playback ends after the last item.
            if (mPrefs.getInt(KEY_REPEAT_MODE, REPEAT_MODE_NONE) != REPEAT_MODE_ONE) {
                next();
            } else {
                stop();
                setPosition(mPosition);
            }
            for (OnLocalRendererChangedListener listener : mListeners) {
                listener.onLocalRendererChanged(this);
            }
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        for (OnLocalRendererChangedListener listener : mListeners) {
            listener.onLocalRendererChanged(this);
        }
        return true;
    }

    @Override
    public void onVolumeChanged(VolumeManager volumeManager, int volume) {
        for (OnLocalRendererChangedListener listener : mListeners) {
            listener.onLocalRendererChanged(this);
        }
    }

    private void prepareAsync(Uri uri) {
        prepareAsync(uri, null, false, false);
    }

    private void prepareAsync(Uri uri, boolean loop, boolean local) {
        prepareAsync(uri, null, loop, local);
    }

    private void prepareAsync(Uri uri, SurfaceHolder holder, boolean loop, boolean local) {
        if (uri != null) {
            mLooping = loop;
            try {
                mPrepared = false;

                // reset() puts the player back in the idle state, so setDataSource is allowed
                // whatever state it was in.
                mMediaPlayer.reset();
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnErrorListener(this);
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnInfoListener(this);

                // With local set, the URI string is read as a path inside the app assets, not as a
                // URL.
                if(local) {
                    AssetFileDescriptor afd = mContext.getAssets().openFd(uri.toString());
                    try {
                        mMediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
                    } finally {
                        afd.close();
                    }
                } else
                    mMediaPlayer.setDataSource(mContext, uri);
                mMediaPlayer.setDisplay(holder);
                mMediaPlayer.prepareAsync();
            } catch (IllegalArgumentException | SecurityException | IOException | IllegalStateException e) {
                // Any setup failure goes through onError, and so onCompletion, like a playback
                // error.
                onError(mMediaPlayer, 0, 0);
            }
        }
    }

    /**
     * Skipping is not supported by this renderer.
     */
    @Override
    public boolean skipAHead15() {
        return false;
    }

    @Override
    public boolean skipBack15() {
        return false;
    }
}
