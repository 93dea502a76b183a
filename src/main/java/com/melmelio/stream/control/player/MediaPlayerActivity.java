/*
 * Plays the play queue from the parent activity through an Android MediaPlayer, and stores repeat
 * and shuffle modes in private shared preferences. prepareAsync resets the player, registers this
 * activity as all of its listeners and starts asynchronous preparation. onPrepared then sets
 * mPrepared, and every transport and query method checks that flag, returning false or 0 rather
 * than touching an unready player. previous and next walk the shuffled queue when one exists,
 * otherwise the play queue, and hand the chosen item's index in mPlayQueue to setPosition.
 * onCompletion either reloads the current item or advances with next.
 */
package com.melmelio.stream.control.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;

import com.melmelio.stream.control.Media;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

@SuppressWarnings({ "MagicConstant", "deprecation" })
public abstract class MediaPlayerActivity extends PlayerActivity
        implements MediaPlayer.OnPreparedListener,
                   MediaPlayer.OnErrorListener,
                   MediaPlayer.OnCompletionListener,
                   MediaPlayer.OnInfoListener,
                   MediaPlayer.OnVideoSizeChangedListener {
    // The preferences file is named after this class's fully qualified name, so every subclass
    // reads and writes the same stored modes.
    private static final String PREFS_NAME = MediaPlayerActivity.class.getName();
    private static final String KEY_REPEAT_MODE = "repeat_mode";
    private static final String KEY_SHUFFLE_MODE = "shuffle_mode";

    protected SharedPreferences mPrefs;
    protected MediaPlayer mMediaPlayer;
    // Shuffled copy of mPlayQueue with the current item moved to the front; null when shuffle is
    // off, or when it was turned on while mPlayQueue was null. It only sets navigation order, and
    // positions stay indices into mPlayQueue.
    protected ArrayList<Media> mShufflePlayQueue;
    // True only from onPrepared until the next successful stop or prepareAsync.
    protected boolean mPrepared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs handleIntent, which fills mPlayQueue and mPosition; setShuffleMode
        // below needs them to rebuild a stored shuffle order.
        super.onCreate(savedInstanceState);

        // init preferences
        mPrefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        mMediaPlayer = new MediaPlayer();

        // apply repeat mode from preferences
        setRepeatMode(mPrefs.getInt(KEY_REPEAT_MODE, REPEAT_MODE_NONE));

        // apply shuffle mode from preferences
        setShuffleMode(mPrefs.getInt(KEY_SHUFFLE_MODE, SHUFFLE_MODE_OFF));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the native player, so no later call on mMediaPlayer is valid.
        mMediaPlayer.release();
    }

    @Override
    public boolean previous() {
        boolean proceed = false;
        if (mPlayQueue != null) {
            Media previous = null;
            // mPosition must be a valid index into mPlayQueue or get throws. The current item is
            // then looked up by indexOf in the navigation queue.
            Media current = mPlayQueue.get(mPosition);
            ArrayList<Media> playQueue = (mShufflePlayQueue == null) ? mPlayQueue : mShufflePlayQueue;
            // Any mode other than none, repeat-one included, lets navigation wrap around the queue
            // ends.
            boolean repeat = (mPrefs.getInt(KEY_REPEAT_MODE, REPEAT_MODE_NONE) != REPEAT_MODE_NONE);
            try {
                // With queue [A,B,C] and current A at index 0, get(-1) throws; with repeat the
                // catch picks C at size-1, otherwise previous stays null and false is returned.
                previous = playQueue.get(playQueue.indexOf(current) - 1);
            } catch (IndexOutOfBoundsException e) {
                if (repeat) {
                    previous = playQueue.get(playQueue.size() - 1);
                }
            }
            if (previous != null) {
                // The player is stopped first so mPrepared is false before the new position is
                // selected.
                stop();
                // Mapped back to mPlayQueue because the shuffled order differs from it.
                proceed = setPosition(mPlayQueue.indexOf(previous));
            }
        }

        return  proceed;
    }

    @Override
    public boolean next() {
        boolean proceed = false;
        if (mPlayQueue != null) {
            Media next = null;
            Media current = mPlayQueue.get(mPosition);
            ArrayList<Media> playQueue = (mShufflePlayQueue == null) ? mPlayQueue : mShufflePlayQueue;
            boolean repeat = (mPrefs.getInt(KEY_REPEAT_MODE, REPEAT_MODE_NONE) != REPEAT_MODE_NONE);
            try {
                // With queue [A,B,C] and current C at index 2, get(3) throws and repeat wraps to
                // A. If current were missing, indexOf gives -1 and this picks index 0.
                next = playQueue.get(playQueue.indexOf(current) + 1);
            } catch (IndexOutOfBoundsException e) {
                if (repeat) {
                    next = playQueue.get(0);
                }
            }
            if (next != null) {
                stop();
                proceed = setPosition(mPlayQueue.indexOf(next));
            }
        }

        return  proceed;
    }

    @Override
    public boolean setRepeatMode(int mode) {
        // save repeat mode in preferences
        mPrefs.edit().putInt(KEY_REPEAT_MODE, mode).apply();

        // The mode is not validated, so true is returned for any value.
        return true;
    }

    @Override
    public int getRepeatMode() {
        return mPrefs.getInt(KEY_REPEAT_MODE, REPEAT_MODE_NONE);
    }

    @Override
    public boolean setShuffleMode(int mode) {
        // save shuffle mode in preferences
        mPrefs.edit().putInt(KEY_SHUFFLE_MODE, mode).apply();

        // prepare shuffle play queue from current play queue
        if (mode == SHUFFLE_MODE_ON) {
            // Example: queue [A,B,C,D] with mPosition 2 (C), shuffled to [D,C,A,B], becomes
            // [C,D,A,B], so next goes through the rest before wrapping.
            if (mPlayQueue != null) {
                mShufflePlayQueue = new ArrayList<>(mPlayQueue);
                Collections.shuffle(mShufflePlayQueue);
                Media current = mPlayQueue.get(mPosition);
                // remove(Object) drops the first equal item, and it is re-inserted only if it was
                // found.
                if (mShufflePlayQueue.remove(current)) {
                    mShufflePlayQueue.add(0, current);
                }
            }
        } else {
            mShufflePlayQueue = null;
        }

        return true;
    }

    @Override
    public int getShuffleMode() {
        return mPrefs.getInt(KEY_SHUFFLE_MODE, SHUFFLE_MODE_OFF);
    }

    @Override
    public boolean start() {
        boolean proceed = false;
        if (mPrepared) {
            try {
                // An IllegalStateException from the player is swallowed and reported as false.
                mMediaPlayer.start();
                proceed = true;
            } catch (IllegalStateException ignored) {
            }
        } else {
            // When not prepared, start only re-selects the current position and returns false,
            // even if that begins preparation.
            setPosition(mPosition);
        }

        return proceed;
    }

    @Override
    public boolean pause() {
        boolean proceed = false;
        if (mPrepared) {
            try {
                mMediaPlayer.pause();
                proceed = true;
            } catch (IllegalStateException ignored) {
            }
        }

        return proceed;
    }

    @Override
    public boolean stop() {
        boolean proceed = false;
        if (mPrepared) {
            try {
                mMediaPlayer.stop();
                // A stopped MediaPlayer must be prepared again before it can start, so the flag is
                // cleared.
                mPrepared = false;
                proceed = true;
            } catch (IllegalStateException ignored) {
            }
        }

        return proceed;
    }

    @Override
    public boolean isPlaying() {
        if (mPrepared) {
            try {
                return mMediaPlayer.isPlaying();
            } catch (IllegalStateException ignored) {
            }
        }
        return false;
    }

    @Override
    public boolean seekTo(int msec) {
        boolean proceed = false;
        if (mPrepared) {
            try {
                mMediaPlayer.seekTo(msec);
                proceed = true;
            } catch (IllegalStateException ignored) {
            }
        }

        return proceed;
    }

    @Override
    public int getCurrentPosition() {
        if (mPrepared) {
            try {
                return mMediaPlayer.getCurrentPosition();
            } catch (IllegalStateException ignored) {
            }
        }
        // Reports 0 both before preparation and when the player rejects the call.
        return 0;
    }

    @Override
    public int getDuration() {
        if (mPrepared) {
            try {
                return mMediaPlayer.getDuration();
            } catch (IllegalStateException ignored) {
            }
        }
        return 0;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Only enables the gated controls and does not start playback itself.
        mPrepared = true;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false tells MediaPlayer the error was not handled, so it then calls
        // onCompletion.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // repeat mode 2 replays the current item
        if (mPrefs.getInt(KEY_REPEAT_MODE, REPEAT_MODE_NONE) == REPEAT_MODE_ONE) {
            // stop clears mPrepared, then setPosition with the same index reloads the same item.
            stop();
            setPosition(mPosition);
        } else {
            // next applies shuffle and wrap rules; at the end with repeat off it returns false and
            // playback stops.
            next();
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }

    public void prepareAsync(Uri uri) {
        // No display surface, for audio-only items.
        prepareAsync(uri, null);
    }

    public void prepareAsync(Uri uri, SurfaceHolder display) {
        // prepare media player
        try {
            // Cleared first so controls ignore the player while it resets and prepares.
            mPrepared = false;
            // reset returns the player to the idle state, which setDataSource requires before a
            // new source.
            mMediaPlayer.reset();
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnInfoListener(this);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            mMediaPlayer.setDataSource(this, uri);
            mMediaPlayer.setDisplay(display);
            mMediaPlayer.prepareAsync();
        } catch (IllegalArgumentException | SecurityException | IOException | IllegalStateException e) {
            // Any setup failure goes to onError with what and extra both 0, and mPrepared stays
            // false.
            onError(mMediaPlayer, 0, 0);
        }
    }
}
