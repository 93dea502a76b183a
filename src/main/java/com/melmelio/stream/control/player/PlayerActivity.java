/*
 * Base activity that keeps a Player's play queue and current position, filled from the launching
 * intent and from each new intent. handleIntent either wraps a single viewed URI in a one-item
 * queue or reads a parcelable queue and start position from extras. Volume and mute go to a
 * VolumeManager, and sink protocol info is read once at creation. Queue edits are refused, and
 * setPlayQueue and setPosition only store values, leaving playback to subclasses.
 */
package com.melmelio.stream.control.player;

import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import com.melmelio.gateware.resource.GWListener;
import com.melmelio.stream.control.Media;
import com.melmelio.stream.control.stack.CdsInfo;

import java.util.ArrayList;

/**
 * A class that provides functionalities common to most player activities
 */
public abstract class PlayerActivity extends FragmentActivity
        implements Player {
    /**
     * Extra keys read by handleIntent for any intent whose action is not ACTION_VIEW.
     */
    public static final String EXTRA_PLAY_QUEUE = "play_queue";
    public static final String EXTRA_POSITION = "position";

    protected ArrayList<Media> mPlayQueue;
    /**
     * Index into mPlayQueue; no method here checks it against the queue size.
     */
    protected int mPosition;
    protected String mSinkProtocolInfo;
    protected VolumeManager mVolumeManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // fill play queue according to intent
        handleIntent(getIntent());

        // get sink capabilities (for sink protocol info)
        mSinkProtocolInfo = LocalRenderer.getSinkProtocolInfo(this);

        // for volume and mute support
        mVolumeManager = new VolumeManager(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handleIntent(intent);
    }

    protected void handleIntent(Intent intent) {
        // ACTION_VIEW turns the intent's data URI and MIME type into a one-item queue at position
        // 0.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri contentUri = intent.getData();
            String type = intent.getType();
            CdsInfo cdsInfo;
            // File URIs pass their last path segment where other schemes pass the whole URI
            // string, and also pass the URI again as the sixth CdsInfo argument.
            if (contentUri.getScheme().startsWith("file")) {
                cdsInfo = new CdsInfo(contentUri, type, contentUri.getLastPathSegment(),
                        null, null, contentUri, 0L);
            } else {
                cdsInfo = new CdsInfo(contentUri, type, contentUri.toString(),
                        null, null, null, 0L);
            }
            Media media = new Media(null, cdsInfo);
            mPlayQueue = new ArrayList<>();
            mPlayQueue.add(media);
            mPosition = 0;
        } else {
            // Null when the extra is absent, which is why subclasses check mPlayQueue for null;
            // position defaults to 0.
            mPlayQueue = intent.getParcelableArrayListExtra(EXTRA_PLAY_QUEUE);
            mPosition = intent.getIntExtra(EXTRA_POSITION, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean setPlayQueue(ArrayList<Media> playQueue, int startPosition) {
        // Keeps the caller's list itself, so later changes to it show up in the queue.
        mPlayQueue = playQueue;
        mPosition = startPosition;
        return true;
    }

    @Override
    public ArrayList<Media> getPlayQueue() {
        return mPlayQueue;
    }

    @Override
    public boolean setPosition(int position) {
        // Stores the index only, with no bounds check and no playback change.
        mPosition = position;
        return true;
    }

    @Override
    public int getPosition() {
        return mPosition;
    }

    @Override
    public boolean add(int index, ArrayList<Media> media) {
        // Queue editing is unsupported here, so this and the next three methods always return
        // false.
        return false;
    }

    @Override
    public boolean move(int from, int to) {
        return false;
    }

    @Override
    public boolean remove(int position) {
        return false;
    }

    @Override
    public boolean clear() {
        return false;
    }

    @Override
    public boolean setVolume(int volume, GWListener listener) {
        // FLAG_SHOW_UI shows the system volume panel; the listener is not used and the result is
        // always true.
        mVolumeManager.setVolume(volume, AudioManager.FLAG_SHOW_UI);

        return true;
    }

    @Override
    public int getVolume() {
        return mVolumeManager.getVolume();
    }

    @Override
    public boolean setVolumeMute(boolean mute, GWListener listener) {
        mVolumeManager.setVolumeMute(mute, AudioManager.FLAG_SHOW_UI);

        return true;
    }

    @Override
    public boolean isVolumeMute() {
        return mVolumeManager.isVolumeMute();
    }
}
