/*
 * Keeps a Material Slider and two time labels in step with a Player, with the slider value and
 * range in milliseconds. refresh() reads position and duration and, only when the position differs
 * from the last one seen, updates the range, value and labels and restarts a one-second tick. Each
 * tick (advanceSeekBar) re-reads the player while it is playing; when the reported position has
 * not moved, it pushes the display forward one second per tick, up to a fixed cap, so the bar
 * keeps moving between coarse position reports. Dragging seeks only when the finger lifts.
 */
package com.melmelio.stream.control.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melmelio.stream.control.R;
import com.melmelio.stream.control.player.Player;
import com.google.android.material.slider.Slider;

import java.util.Locale;

public class MediaSeekBar extends FrameLayout implements Runnable, Slider.OnSliderTouchListener,
        Slider.OnChangeListener {

    private static final String TAG = MediaSeekBar.class.getName();
    /**
     * Milliseconds between advance ticks.
     */
    private static final long REFRESH_DELAY = 1000;
    /**
     * Cap, in one-second ticks, on how far the display may run ahead of a position that has
     * stopped changing.
     */
    private static final long SEEK_MAX_OFFSET = 5;

    /**
     * Last real position reported by the player; starting at -1 makes the first refresh() count as
     * a change even at position 0.
     */
    private int mOldPosition = -1;
    /**
     * Seconds currently added to the stalled position, from 0 up to SEEK_MAX_OFFSET.
     */
    private int mOffsetPosition;
    private boolean mAdvanceSeekBarRunnableStarted = false;
    private final Runnable mAdvanceSeekBarRunnable = new Runnable() {
        @Override
        public void run() {
            MediaSeekBar.this.advanceSeekBar();
        }
    };

    private Slider mProgress;
    private TextView mPosition;
    private TextView mDuration;

    private Player mPlayer;

    public MediaSeekBar(@NonNull Context context) {
        super(context);
        init(context);
    }

    public MediaSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.media_seek_bar, this, true);

        mProgress = findViewById(R.id.progress);
        mPosition = findViewById(R.id.position);
        mDuration = findViewById(R.id.duration);
        mProgress.addOnChangeListener(this);
        mProgress.addOnSliderTouchListener(this);
        // The thumb label shows the value as a time, because the value is in milliseconds.
        mProgress.setLabelFormatter(value -> formatTime((int)value));
        mProgress.setPadding(0,5,0,15);
        refresh();
    }

    /**
     * refresh() redraws and restarts the tick only when the position differs from mOldPosition, so
     * becoming visible with an unchanged position leaves the display as it was.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this) {
            if (visibility == View.VISIBLE) {
                refresh();
            }
        }
    }

    @Override
    public void run() {
        refresh();
    }

    @Override
    public void onStartTrackingTouch(@NonNull Slider slider) {

    }

    /**
     * The seek happens only on release, to the slider value in ms, and is skipped when the player
     * reports no length; the tick is then restarted from the new state.
     */
    @Override
    public void onStopTrackingTouch(@NonNull Slider slider) {
        if (mPlayer != null) {
            if (slider == mProgress) {
                int duration = Math.max(Math.max(0, mPlayer.getCurrentPosition()),
                            mPlayer.getDuration());
                if (duration > 0) {
                    mPlayer.seekTo((int)mProgress.getValue());
                }
                restartSeekbarAdvanceRunnable();
            }
        }
    }

    @Override
    public void onValueChange(@NonNull Slider slider, float value, boolean fromUser) {

    }

    /**
     * Example: the player reports 30000 each tick. The first repeat sets the offset to 1 and shows
     * 31000, and later ticks show 32000 up to 35000. At offset 5 no further tick is posted, so the
     * display holds there until a new position arrives through refresh(). A changed position
     * resets the offset and keeps ticking. When the player is not playing, the real position is
     * shown and no tick is posted.
     */
    private void advanceSeekBar() {
        removeCallbacks(mAdvanceSeekBarRunnable);
        mAdvanceSeekBarRunnableStarted = false;
        if (mPlayer != null) {
            if (getVisibility() == View.VISIBLE) {
                int position = Math.max(0, mPlayer.getCurrentPosition());
                if (mPlayer.isPlaying()) {
                    // While the reported position stays unchanged, advance by an estimated offset
                    if (position == mOldPosition) {
                        if (mOffsetPosition < SEEK_MAX_OFFSET) {
                            mOffsetPosition = mOffsetPosition + 1;
                            restartSeekbarAdvanceRunnable();
                        }
                        position = position + mOffsetPosition * 1000;
                    } else {
                        mOldPosition = position;
                        mOffsetPosition = 0;
                        restartSeekbarAdvanceRunnable();
                    }
                }

                // Raising the range to at least the shown position keeps the slider value inside
                // its range; a zero maximum leaves the old range in place.
                int max = Math.max(position, mPlayer.getDuration());
                if(max > 0) {
                    mProgress.setValueTo(max);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mProgress.setValue(position);
                } else {
                    mProgress.setValue(position);
                }
                mPosition.setText(formatTime(position));
                mDuration.setText(formatTime(max));
            }
        }
    }

    /**
     * Posts at most one tick; it runs only while the view is visible and the player is playing.
     */
    void restartSeekbarAdvanceRunnable() {
        removeCallbacks(mAdvanceSeekBarRunnable);
        mAdvanceSeekBarRunnableStarted = false;

        int position = 0;
        if (mPlayer != null) {
            position = Math.max(0, mPlayer.getCurrentPosition());
        }

        // The tick runs only while visible and playing. Otherwise the display moves only when
        // refresh() is called.
        if (mPlayer != null && getVisibility() == View.VISIBLE && mPlayer.isPlaying()) {
            postDelayed(mAdvanceSeekBarRunnable, REFRESH_DELAY);
            mAdvanceSeekBarRunnableStarted = true;
        }
    }

    /**
     * Calls with an unchanged position do nothing, so a stalled player's extrapolated display is
     * not reset by repeated refreshes.
     */
    public void refresh() {
        int duration = 0;
        int position = 0;
        if (mPlayer != null) {
            position = Math.max(0, mPlayer.getCurrentPosition());
            duration = Math.max(position, mPlayer.getDuration());
        }

        if (position != mOldPosition) {
            mOldPosition = position;
            mOffsetPosition = 0;
            if(duration > 0){
                mProgress.setValueTo(duration);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mProgress.setValue(position);
            } else {
                mProgress.setValue(position);
            }
            mPosition.setText(formatTime(position));
            mDuration.setText(formatTime(duration));

            restartSeekbarAdvanceRunnable();
        }
    }

    /**
     * Besides enabling the slider, recolors its active track and thumb: white when enabled, the
     * disabled button color otherwise.
     */
    public void setEnabled(boolean enabled) {

        super.setEnabled(enabled);
        mProgress.setEnabled(enabled);
        if (enabled) {
            ColorStateList color = ColorStateList.valueOf(getResources().getColor(R.color.white));
            mProgress.setTrackActiveTintList(color);
            mProgress.setThumbTintList(color);
        } else {
            ColorStateList color = ColorStateList.valueOf(getResources().getColor(R.color.button_disabled));
            mProgress.setTrackActiveTintList(color);
            mProgress.setThumbTintList(color);
        }
    }

    /**
     * Setting the same player again does not refresh.
     */
    public void setPlayer(Player player) {
        if (mPlayer != player) {
            mPlayer = player;
            refresh();
        }
    }

    /**
     * Same formatting as the controller: 65000 ms gives "1:05", 600000 gives "10:00" and 3725000
     * gives "1:02:05".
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
