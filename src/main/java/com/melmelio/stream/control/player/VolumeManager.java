/*
 * Converts between the music stream's volume index and a 0–100 percentage, and forwards system
 * volume-change broadcasts for that stream to registered listeners. The object is its own
 * broadcast receiver: it is registered with the context when the first listener is added and
 * unregistered when the list becomes empty. setVolume records the requested percentage so that the
 * next broadcast reports that exact value. Mute saves the current percentage and unmute restores
 * it.
 */
package com.melmelio.stream.control.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.List;

public class VolumeManager extends BroadcastReceiver
{
    public static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    public static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
    public static final String EXTRA_VOLUME_STREAM_VALUE = "android.media.EXTRA_VOLUME_STREAM_VALUE";
    public static final String EXTRA_PREV_VOLUME_STREAM_VALUE = "android.media.EXTRA_PREV_VOLUME_STREAM_VALUE";

    private Context mContext;
    private List<OnVolumeChangedListener> mListeners;
    private AudioManager mAudioManager;
    /**
     * Percentage from the latest setVolume, or -1 when none is pending; onReceive consumes it and
     * resets it.
     */
    private int mPercent;
    /**
     * Percentage saved by muting; -1 means not muted, which is what isVolumeMute tests.
     */
    private int mVolumeBeforeMute;

    public interface OnVolumeChangedListener
    {
        public void onVolumeChanged(VolumeManager volumeManager, int percent);
    }

    public VolumeManager(Context context)
    {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mListeners = new ArrayList<OnVolumeChangedListener>();
        mPercent = -1;
        mVolumeBeforeMute = -1;
    }

    public void registerOnVolumeChangedListener(OnVolumeChangedListener listener)
    {
        if (mListeners.isEmpty())
        {
            IntentFilter filter = new IntentFilter(VOLUME_CHANGED_ACTION);
            mContext.registerReceiver(this, filter);
        }
        if (!mListeners.contains(listener))
        {
            mListeners.add(listener);
        }
    }

    public void unregisterOnVolumeChangedListener(OnVolumeChangedListener listener)
    {
        mListeners.remove(listener);
        if (mListeners.isEmpty())
        {
            mContext.unregisterReceiver(this);
        }
    }

    public void adjustVolume(int direction, int flags)
    {
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, flags);
    }

    public void setVolume(int percent, int flags)
    {
        // Any audible level ends the mute state, so a later unmute won't restore an older level;
        // setting 0 keeps the saved level.
        if (percent > 0)
        {
            mVolumeBeforeMute = -1;
        }
        mPercent = percent;
        // The float cast keeps the fraction before rounding: with a maximum index of 15 and 50
        // percent, 750 / 100 = 7.5 rounds to index 8.
        int volume = Math.round((float)(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * percent) / 100);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, flags);
    }

    public int getVolume()
    {
        int value = 0;
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (maxVolume > 0)
        {
            // Integer division truncates, so index 8 of 15 reads back as 53 percent rather than
            // the 50 that produced it.
            value = (volume * 100) / maxVolume;
        }
        return value;
    }

    public void setVolumeMute(boolean state, int flags)
    {
        if (state)
        {
            // getVolume yields a percentage, so it can be handed straight back to setVolume on
            // unmute.
            mVolumeBeforeMute = getVolume();
            setVolume(0, flags);
        }
        else if (mVolumeBeforeMute != -1)
        {
            setVolume(mVolumeBeforeMute, flags);
            // Also needed when the saved level was 0, because setVolume only clears it for
            // positive values.
            mVolumeBeforeMute = -1;
        }
    }

    public boolean isVolumeMute()
    {
        return mVolumeBeforeMute != -1;
    }

    @Override
    public void onReceive(Context ctx, Intent intent)
    {
        int streamType = intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1);
        if (streamType == AudioManager.STREAM_MUSIC)
        {
            if (mPercent == -1)
            {
                int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                mPercent = (volume * 100) / maxVolume;
            }
            for (OnVolumeChangedListener listener : mListeners)
            {
                listener.onVolumeChanged(this, mPercent);
            }
            // Reset so later changes made outside this class are recomputed from the device index.
            mPercent = -1;
        }
    }
}
