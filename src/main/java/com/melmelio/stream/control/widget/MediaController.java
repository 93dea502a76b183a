/*
 * A composite control view that inflates transport buttons, a seek bar and two time labels, sends
 * taps and media keys to a Player, and mirrors the player's state back into the widgets. refresh()
 * reads repeat mode, shuffle mode, the playing flag, position and duration, writes them into
 * drawable levels, a percentage progress and the labels, and reposts itself every second while the
 * view is visible. show(timeout) fades the view in and schedules hide() after the timeout, and
 * hide() fades it out and sets GONE once the fade ends. Every click, long click or drag refreshes
 * the widgets and then restarts the hide timer or shows the view again.
 */
package com.melmelio.stream.control.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melmelio.stream.control.R;
import com.melmelio.stream.control.player.Player;

import java.util.Locale;

public class MediaController extends FrameLayout implements View.OnClickListener, View.OnLongClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Posted by refresh() itself one second later, so together they form a repeating loop;
     * refresh() removes any pending copy first, so only one is ever queued.
     */
    private final Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    /**
     * Posted after mTimeout ms by show(), by the click handlers and by the end of a seek-bar drag.
     */
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Timeout from the last show() call; 0 or below means the view stays up, and it starts at 0,
     * so interactions before the first show() schedule no hide.
     */
    private int mTimeout;

    private ImageButton mRepeat;
    private ImageButton mShuffle;
    private ImageButton mPrevious;
    private ImageButton mNext;
    private ImageButton mPlayPause;
    private SeekBar mProgress;
    private TextView mPosition;
    private TextView mDuration;

    private Player mPlayer;

    /**
     * Both animate this view's alpha; their listeners also own the visibility switch, so alpha and
     * visibility change together.
     */
    private ObjectAnimator mFadeInAnim;
    private ObjectAnimator mFadeOutAnim;

    public MediaController(@NonNull Context context) {
        super(context);
        init(context);
    }

    public MediaController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaController(@NonNull Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this view, which lets
     * the findViewById calls below find them; the views must be found before listeners are set and
     * refresh() reads them.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.media_controller, this, true);

        mRepeat = findViewById(R.id.repeat);
        mShuffle = findViewById(R.id.shuffle);
        mPrevious = findViewById(R.id.previous);
        mNext = findViewById(R.id.next);
        mPlayPause = findViewById(R.id.play_pause);
        mProgress = findViewById(R.id.progress);
        mPosition = findViewById(R.id.position);
        mDuration = findViewById(R.id.duration);

        mFadeInAnim = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f);
        mFadeOutAnim = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);

        mFadeInAnim.setDuration(200);
        mFadeInAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // VISIBLE is set when the fade starts, so the fade-in is actually seen.
                setVisibility(View.VISIBLE);
            }
        });

        mFadeOutAnim.setDuration(200);
        mFadeOutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is set only when the fade ends, so isShowing() stays true during a
                // fade-out; the click handlers check for a running fade-out for this reason.
                setVisibility(View.GONE);
            }
        });

        mTimeout = 0;

        mRepeat.setOnClickListener(this);
        mShuffle.setOnClickListener(this);
        mPrevious.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mPlayPause.setOnClickListener(this);
        mPlayPause.setOnLongClickListener(this);
        mProgress.setOnSeekBarChangeListener(this);
        // With no player yet, this shows zeroed icons, an empty bar and "0:00" in both labels.
        refresh();
    }

    /**
     * Reacts only to this view's own visibility changes: becoming visible restarts the refresh
     * loop, and any other state removes the pending tick so nothing updates while hidden.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this) {
            if (visibility == View.VISIBLE) {
                refresh();
            } else {
                removeCallbacks(mRefreshRunnable);
            }
        }
    }

    /**
     * Media keys go through performClick(), so they take the same path as taps, including the
     * refresh and the hide-timer handling; all other keys fall through to the parent.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                mPlayPause.performClick();
                return true;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                mNext.performClick();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                mPrevious.performClick();
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a player, a tap still refreshes and shows the view but changes nothing.
        if (mPlayer != null) {
            if (v == mPlayPause) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.start();
                }
            } else if (v == mRepeat) {
                // Cycle repeat mode: level 0 -> 1 -> 2 -> 0
                switch (mRepeat.getDrawable().getLevel()) {
                    case 0:
                        mPlayer.setRepeatMode(1);
                        break;
                    case 1:
                        mPlayer.setRepeatMode(2);
                        break;
                    default:
                        mPlayer.setRepeatMode(0);
                        break;
                }
            } else if (v == mShuffle) {
                // Shuffle toggles: level 0 selects mode 1, and any other level returns to 0.
                switch (mShuffle.getDrawable().getLevel()) {
                    case 0:
                        mPlayer.setShuffleMode(1);
                        break;
                    default:
                        mPlayer.setShuffleMode(0);
                        break;
                }
            } else if (v == mPrevious) {
                mPlayer.previous();
            } else if (v == mNext) {
                mPlayer.next();
            }
        }

        // Refreshing at once updates the icons to the new state without waiting for the next
        // one-second tick.
        refresh();

        // Any interaction keeps the view up. If shown, the hide timer restarts. If hidden or fading
        // out, it is shown with the 3000 ms default.
        if (isShowing() && (mFadeOutAnim == null || !mFadeOutAnim.isRunning())) {
            removeCallbacks(mHideRunnable);
            if (mTimeout > 0) {
                postDelayed(mHideRunnable, mTimeout);
            }
        } else {
            show();
        }
    }

    /**
     * Only a long press on play/pause with a player set stops playback and returns true; otherwise
     * false is returned, after the same refresh and show handling as a click.
     */
    @Override
    public boolean onLongClick(View v) {
        boolean consumed = false;
        if (mPlayer != null) {
            if (v == mPlayPause) {
                mPlayer.stop();
                consumed = true;
            }
        }

        refresh();

        if (isShowing() && (mFadeOutAnim == null || !mFadeOutAnim.isRunning())) {
            removeCallbacks(mHideRunnable);
            if (mTimeout > 0) {
                postDelayed(mHideRunnable, mTimeout);
            }
        } else {
            show();
        }
        return consumed;
    }

    /**
     * Treats progress as a percentage of the duration, matching refresh(), which writes position *
     * 100 / duration. Only user drags seek, so the setProgress() call in refresh() does not seek
     * back. Example: duration 240000 ms and progress 25 seek to 60000 ms, and the label shows
     * "1:00".
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mPlayer != null) {
            if (seekBar == mProgress) {
                if (fromUser) {
                    int duration = Math.max(Math.max(0, mPlayer.getCurrentPosition()),
                            mPlayer.getDuration());
                    if (duration > 0) {
                        mPosition.setText(formatTime(duration * progress / 100));
                        mPlayer.seekTo(duration * progress / 100);
                    }
                }
            }
        }
    }

    /**
     * Removing the pending hide keeps the controls up while the thumb is being dragged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        removeCallbacks(mHideRunnable);
    }

    /**
     * Restarts the hide countdown from the moment the finger lifts.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mTimeout > 0) {
            postDelayed(mHideRunnable, mTimeout);
        }
    }

    public void show() {
        show(3000);
    }

    /**
     * The fade-out is cancelled before the fade-in starts: cancelling a running animator also
     * fires onAnimationEnd, so its GONE lands first and the fade-in's VISIBLE then wins.
     */
    public void show(int timeout) {
        mTimeout = timeout;
        if (mFadeOutAnim != null) {
            mFadeOutAnim.cancel();
        }

        if (mFadeInAnim != null) {
            mFadeInAnim.start();
        } else {
            setVisibility(View.VISIBLE);
        }

        // Removing before posting leaves at most one pending hide.
        removeCallbacks(mHideRunnable);
        if (mTimeout > 0) {
            postDelayed(mHideRunnable, mTimeout);
        }
    }

    /**
     * Cancelling the fade-in stops it from fighting the fade-out over alpha; the view becomes GONE
     * only when the fade-out ends.
     */
    public void hide() {
        if (mFadeInAnim != null) {
            mFadeInAnim.cancel();
        }

        if (mFadeOutAnim != null) {
            mFadeOutAnim.start();
        } else {
            setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Removing the pending tick first keeps extra calls from clicks from stacking loops. Position
     * is clamped at 0 and duration is at least the position, so progress stays within 0..100.
     * Example: position 90000 and duration 360000 give progress 25 and labels "1:30" and "6:00".
     */
    public void refresh() {
        removeCallbacks(mRefreshRunnable);

        int repeatButtonState = 0;
        int shuffleButtonState = 0;
        boolean playButtonState = false;
        int position = 0;
        int duration = 0;
        if (mPlayer != null) {
            repeatButtonState = mPlayer.getRepeatMode();
            shuffleButtonState = mPlayer.getShuffleMode();
            playButtonState = mPlayer.isPlaying();
            position = Math.max(0, mPlayer.getCurrentPosition());
            duration = Math.max(position, mPlayer.getDuration());
        }
        mRepeat.getDrawable().setLevel(repeatButtonState);
        mShuffle.getDrawable().setLevel(shuffleButtonState);
        // Play/pause icon level 1 means playing and 0 means paused or stopped.
        mPlayPause.getDrawable().setLevel(playButtonState ? 1 : 0);
        mProgress.setProgress(duration > 0 ? position * 100 / duration : 0);
        mPosition.setText(formatTime(position));
        mDuration.setText(formatTime(duration));

        // Reposting only while showing ends the loop once the view is hidden.
        if (isShowing()) {
            postDelayed(mRefreshRunnable, 1000);
        }
    }

    /**
     * Null is accepted; the widgets then show zeros.
     */
    public void setPlayer(Player player) {
        mPlayer = player;
        refresh();
    }

    /**
     * Splits milliseconds into h:mm:ss, or into m:ss with two-digit minutes from 10 upward; hours
     * are not capped. Examples: 65000 gives "1:05", 600000 gives "10:00" and 3725000 gives
     * "1:02:05".
     */
    private String formatTime(int milliseconds) {
        String text;
        int seconds = (milliseconds / 1000) % 60;
        int minutes = (milliseconds / 1000 / 60) % 60;
        int hours = milliseconds / 1000 / 60 / 60;
        if (hours > 0) {
            text = String.format(Locale.US, "%01d:%02d:%02d", hours, minutes, seconds);
        } else if (minutes > 9) {
            text = String.format(Locale.US, "%02d:%02d", minutes, seconds);
        } else {
            text = String.format(Locale.US, "%01d:%02d", minutes, seconds);
        }
        return text;
    }

}
