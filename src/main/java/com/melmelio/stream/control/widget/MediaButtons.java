/*
 * A compound view of playback buttons, inflated from a layout, that forwards clicks to a Player
 * and shows its state through drawable levels. Clicks and a long press on play/pause call the
 * player given to setPlayer, and do nothing while none is set. refresh copies repeat mode, shuffle
 * mode and playing state into the levels of the repeat, shuffle and play/pause drawables; it runs
 * on init, on becoming visible and on player change, and the repeat and shuffle handlers read
 * their next mode from those levels. The enable setters pair setEnabled with a grey tint, and
 * media key releases are routed to the matching buttons.
 */
package com.melmelio.stream.control.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;

import com.melmelio.stream.control.R;
import com.melmelio.stream.control.player.Player;

public class MediaButtons extends FrameLayout implements View.OnClickListener,
    View.OnLongClickListener {
  /**
   * Null until setPlayer runs; both click handlers check it.
   */
  private Player mPlayer;
  private ImageButton mRepeat;
  private ImageButton mShuffle;
  private ImageButton mPrevious;
  private ImageButton mNext;
  private ImageButton mPlayPause;
  
  /**
   * These skip buttons replace repeat and shuffle when setSkipAvailable is called with true.
   */
  private ImageButton mSkipBack;
  private ImageButton mSkipAHead;

  public MediaButtons(Context context) {
    super(context);
    init(context);
  }

  public MediaButtons(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public MediaButtons(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  private void init(Context context) {
    LayoutInflater inflater = LayoutInflater.from(context);
    // Attaching the layout to this frame adds its buttons as children, so the lookups below find
    // them by id.
    inflater.inflate(R.layout.media_buttons, this, true);

    mRepeat = (ImageButton) findViewById(R.id.repeat);
    mShuffle = (ImageButton) findViewById(R.id.shuffle);
    mPrevious = (ImageButton) findViewById(R.id.previous);
    mNext = (ImageButton) findViewById(R.id.next);
    mPlayPause = (ImageButton) findViewById(R.id.play_pause);
    
    mSkipBack = (ImageButton) findViewById(R.id.skip_back_15);
    mSkipAHead = (ImageButton) findViewById(R.id.skip_ahead_15);

    // This view handles every button's click itself and tells them apart by reference in onClick.
    mRepeat.setOnClickListener(this);
    mShuffle.setOnClickListener(this);
    mPrevious.setOnClickListener(this);
    mNext.setOnClickListener(this);
    mSkipBack.setOnClickListener(this);
    mSkipAHead.setOnClickListener(this);
    mPlayPause.setOnClickListener(this);
    // Only play/pause has a long press, which stops playback.
    mPlayPause.setOnLongClickListener(this);

    // With no player yet, this sets all three drawable levels to 0.
    refresh();
  }

  @Override
  protected void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    // Only this view's own change to visible triggers a refresh; changes reported for other views
    // are ignored.
    if (changedView == this && visibility == VISIBLE) {
      refresh();
    }
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // Keys act through performClick, taking the same path as a tap and skipping disabled buttons,
    // while the key itself is still consumed.
    switch (keyCode) {
    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
      if (mPlayPause.isEnabled()) {
        mPlayPause.performClick();
      }
      return true;
    case KeyEvent.KEYCODE_MEDIA_NEXT:
      if (mNext.isEnabled()) {
        mNext.performClick();
      }
      return true;
    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
      if (mPrevious.isEnabled()) {
        mPrevious.performClick();
      }
      return true;
    }
    return super.onKeyUp(keyCode, event);
  }

  @Override
  public void onClick(View v) {
    if (mPlayer != null) {
      if (v == mPlayPause) {
        // The player's playing state decides the toggle; this method does not update the icon,
        // which refresh does.
        if (mPlayer.isPlaying()) {
          mPlayer.pause();
        } else {
          mPlayer.start();
        }
      } else if (v == mRepeat) {
        // Cycle repeat mode through the drawable levels 0 -> 1 -> 2 -> 0
        switch (mRepeat.getDrawable().getLevel()) {
        case 0:
          // The next mode comes from the drawable level rather than the player, so it depends on
          // refresh having copied the current mode.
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
        // Shuffle toggles between 0 and 1; any level other than 0 turns it off.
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
      } else if (v == mSkipBack) {
        mPlayer.skipBack15();
      } else if (v == mSkipAHead) {
        mPlayer.skipAHead15();
      }
    }
  }

  @Override
  public boolean onLongClick(View v) {
    if (mPlayer != null && v == mPlayPause) {
      // Returning true consumes the long press, so no click follows it.
      mPlayer.stop();
      return true;
    }
    // False leaves long presses on other views to their default handling.
    return false;
  }

  public void refresh() {
    // Defaults of 0 give every drawable its first level when no player is set.
    int repeat = 0;
    int shuffle = 0;
    int play = 0;
    if (mPlayer != null) {
      repeat = mPlayer.getRepeatMode();
      shuffle = mPlayer.getShuffleMode();
      // Play level is 1 while playing and 0 otherwise; repeat and shuffle modes pass through as
      // levels unchanged.
      play = mPlayer.isPlaying() ? 1 : 0;
    }
    // Levels change the existing drawables' look without swapping resources.
    mRepeat.getDrawable().setLevel(repeat);
    mShuffle.getDrawable().setLevel(shuffle);
    mPlayPause.getDrawable().setLevel(play);
  }

  public void setPlayer(Player player) {
    // Setting the same player again skips the refresh.
    if (mPlayer != player) {
      mPlayer = player;
      refresh();
    }
  }

  public void setPreviousEnabled(boolean enabled) {
	 // Enabled state and tint change together: SRC_IN replaces the icon's colours with the
	 // disabled colour, and null removes the tint.
	 mPrevious.setEnabled(enabled);
	 if ( !enabled) {
		 mPrevious.setColorFilter(
					ContextCompat.getColor(this.getContext(), R.color.button_disabled),
					android.graphics.PorterDuff.Mode.SRC_IN);
                } else {
		 mPrevious.setColorFilter(null);
	 }
  }

  public void setNextEnabled(boolean enabled) {
	 mNext.setEnabled(enabled);
	 if ( !enabled) {
		 mNext.setColorFilter(
					ContextCompat.getColor(this.getContext(), R.color.button_disabled),
					android.graphics.PorterDuff.Mode.SRC_IN);
               } else {
		 mNext.setColorFilter(null);
	 }
  }

  public void setPlayPauseEnabled(boolean enabled) {
	 mPlayPause.setEnabled(enabled);
	 if ( !enabled) {
		 mPlayPause.setColorFilter(
					ContextCompat.getColor(this.getContext(), R.color.button_disabled),
					android.graphics.PorterDuff.Mode.SRC_IN);
               } else {
		 mPlayPause.setColorFilter(null);
	 }
  }

  /**
   * Applies one enabled state and tint to all seven buttons, including any hidden by
   * setSkipAvailable.
   */
  public void enable(boolean enableFlag) {
	 mNext.setEnabled(enableFlag);
	 mPrevious.setEnabled(enableFlag);
	 mRepeat.setEnabled(enableFlag);
	 mShuffle.setEnabled(enableFlag);
	 mPlayPause.setEnabled(enableFlag);
	 mSkipAHead.setEnabled(enableFlag);
	 mSkipBack.setEnabled(enableFlag);

	 if (!enableFlag) {
		 mNext.setColorFilter(
					ContextCompat.getColor(this.getContext(), R.color.button_disabled),
					android.graphics.PorterDuff.Mode.SRC_IN);
		 mPrevious.setColorFilter(
					ContextCompat.getColor(this.getContext(), R.color.button_disabled),
					android.graphics.PorterDuff.Mode.SRC_IN);
		 mRepeat.setColorFilter(
					ContextCompat.getColor(this.getContext(), R.color.button_disabled),
					android.graphics.PorterDuff.Mode.SRC_IN);
		 mShuffle.setColorFilter(
					ContextCompat.getColor(this.getContext(), R.color.button_disabled),
					android.graphics.PorterDuff.Mode.SRC_IN);
		 mPlayPause.setColorFilter(
				 ContextCompat.getColor(this.getContext(), R.color.button_disabled),
				 android.graphics.PorterDuff.Mode.SRC_IN);
		 mSkipAHead.setColorFilter(
				 ContextCompat.getColor(this.getContext(), R.color.button_disabled),
				 android.graphics.PorterDuff.Mode.SRC_IN);
		 mSkipBack.setColorFilter(
				 ContextCompat.getColor(this.getContext(), R.color.button_disabled),
				 android.graphics.PorterDuff.Mode.SRC_IN);
	 } else {
		 mNext.setColorFilter(null);
		 mPrevious.setColorFilter(null);
		 mRepeat.setColorFilter(null);
		 mShuffle.setColorFilter(null);
		 mPlayPause.setColorFilter(null);
		 mSkipAHead.setColorFilter(null);
		 mSkipBack.setColorFilter(null);
	 }
  }

  public void setRepeatEnabled(boolean enabled) {
	 mRepeat.setEnabled(enabled);
	 if ( !enabled ) {
           mRepeat.setColorFilter(
				  ContextCompat.getColor(this.getContext(), R.color.button_disabled),
				  android.graphics.PorterDuff.Mode.SRC_IN);
         } else {
		 mRepeat.setColorFilter(null);
	 }
  }

  public void setShuffleEnabled(boolean enabled) {
	 mShuffle.setEnabled(enabled);
	 if ( !enabled ) {
           mShuffle.setColorFilter(
				  ContextCompat.getColor(this.getContext(), R.color.button_disabled),
				  android.graphics.PorterDuff.Mode.SRC_IN);
         } else {
		 mShuffle.setColorFilter(null);
	 }
  }

  public void setSkipAvailable(boolean avail) {
	  
	  // Each call shows one pair and sets the other to GONE, which also frees its layout space.
	  if(avail) {
		  mSkipBack.setVisibility(View.VISIBLE);
		  mSkipAHead.setVisibility(View.VISIBLE);
		  mRepeat.setVisibility(View.GONE);
		  mShuffle.setVisibility(View.GONE);
	  }
	  else {
		  mSkipBack.setVisibility(View.GONE);
		  mSkipAHead.setVisibility(View.GONE);
		  mRepeat.setVisibility(View.VISIBLE);
		  mShuffle.setVisibility(View.VISIBLE);
	  }
  }

  public void setPlayPauseImageResource(int a_resId) {
    // Replaces the play/pause drawable outright; the next refresh sets the play level on the new
    // one.
    mPlayPause.setImageResource(a_resId);
  }
  
  
}
