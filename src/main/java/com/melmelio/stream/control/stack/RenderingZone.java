/*
 * Wraps one remote rendering-zone device behind the Player interface. copyInfo copies the device's
 * playback, queue, volume and speaker state into a RenderingZoneDeviceInternal, and most getters
 * read that copy rather than asking the device. Commands go to the live device and are sent only
 * while the service's gatewareItfIsValid is true; most of them return true whether or not anything
 * was sent. Queue edits are asynchronous, and the local mPlayQueue changes only in their success
 * callbacks. getPlayQueue and setPlayQueue share two in-progress flags, the cached queue version
 * and the last-queue hash, so that a fetch and a rebuild do not overlap, and the callbacks here
 * notify listeners through runOnUiThread.
 */
package com.melmelio.stream.control.stack;

import android.net.Uri;

import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.audio.AudioMuteState;
import com.melmelio.gateware.resource.device.IGWDevice;
import com.melmelio.gateware.resource.device.IRenderingZoneDevice;
import com.melmelio.gateware.resource.device.ISpeakerDevice;
import com.melmelio.gateware.resource.renderingzone.playback.PlaybackState;
import com.melmelio.gateware.resource.renderingzone.playback.RepeatModeState;
import com.melmelio.stream.control.Media;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.player.Player;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RenderingZone implements Player {
    /**
     * Starting value of mOldErrorCode, which this class only stores and returns through
     * getOldErrorCode and setOldErrorCode.
     */
    public static final int NO_ERROR = -111;
    private static final String TAG = RenderingZone.class.getName();

    /**
     * Every device action first checks gatewareItfIsValid on this service, and the callbacks use
     * it to reach the UI thread and the speaker module.
     */
    protected ControlPointService mService;
    private ArrayList<OnStateChangedListener> mOnStateChangedListeners;
    /**
     * Set from the snapshot's source name, compared case-insensitively, in the constructor and in
     * updateSpotifySourceFlag; it stays false until a non-empty source name is seen.
     */
    private boolean mCurrentSourceIsSpotify = false;

    /**
     * Local copy of the device queue, null until a fetch is parsed or a setPlayQueue chain
     * succeeds. getPlayQueue refills this same list in place, so a reference handed out earlier
     * keeps tracking it.
     */
    protected ArrayList<Media> mPlayQueue = null;
    /**
     * Values as passed to setRepeatMode or derived by updateRepeatMode: 1 all, 2 one, 0 none.
     */
    private int mRepeatMode = 0;
    /**
     * 1 when shuffle is on and 0 otherwise, as stored by setShuffleMode or derived by
     * updateShuffleMode.
     */
    private int mShuffleMode = 0;
    /**
     * A fetch starts only while both this flag and the next one are false.
     */
    private boolean mGetPlayQueueInProgress = false;
    private boolean mSetPlayQueueInProgress = false;
    /**
     * Hash of the JSON text last sent to or read back from the device queue. Each fetch resets it
     * to 0 before the request goes out.
     */
    private int mHashLastSongQueue = 0;

    protected int mOldErrorCode = NO_ERROR;

    /**
     * The one snapshot object for this zone; copyInfo rewrites its fields in place and never
     * replaces it, so a reference returned by getRenderingZoneInternal stays current.
     */
    protected RenderingZoneDeviceInternal mRenderingZoneDeviceInternal = new RenderingZoneDeviceInternal();

    /**
     * copyInfo has to run first because the source name is read from the snapshot it fills; an
     * empty name leaves the flag at false.
     */
    public RenderingZone(IRenderingZoneDevice device, ControlPointService service) {
        mService = service;
        copyInfo(device);
        String src = mRenderingZoneDeviceInternal.getSourceName();
        if (!src.isEmpty()) {
            mCurrentSourceIsSpotify = "spotify".equalsIgnoreCase(src);
        }
        mOnStateChangedListeners = new ArrayList<>();
    }

    /**
     * Refreshes the whole snapshot from the device. A null device only clears the stored device
     * reference and keeps every other field at its previous value. Speakers are resolved through
     * the service's speaker module, so the snapshot holds that module's SpeakerInternal objects
     * rather than new ones.
     */
    void copyInfo(IRenderingZoneDevice receiver) {
        mRenderingZoneDeviceInternal.renderingZoneDevice = receiver;
        if (receiver != null) {
            mRenderingZoneDeviceInternal.name = receiver.getName();
            // Stores the id with the provider prefix removed, as getUdn computes it.
            mRenderingZoneDeviceInternal.udn = getUdn(receiver);
            mRenderingZoneDeviceInternal.id = receiver.getID();
            mRenderingZoneDeviceInternal.isReachable = receiver.isReachable();

            mRenderingZoneDeviceInternal.playbackState = receiver.getPlaybackState();
            mRenderingZoneDeviceInternal.uri = receiver.getUri();
            mRenderingZoneDeviceInternal.thumbnail_uri = receiver.getThumbUri();
            mRenderingZoneDeviceInternal.thumbnail_uri_big = receiver.getThumbUri("1000");
            mRenderingZoneDeviceInternal.sampleRate = receiver.getSampleRate();
            mRenderingZoneDeviceInternal.bitRate = receiver.getBitRate();
            mRenderingZoneDeviceInternal.bitPerSample = receiver.getBitPerSample();
            mRenderingZoneDeviceInternal.channelCount = receiver.getChannelCount();
            mRenderingZoneDeviceInternal.title = receiver.getTitle();
            mRenderingZoneDeviceInternal.creator = receiver.getCreator();
            mRenderingZoneDeviceInternal.album = receiver.getAlbumName();
            mRenderingZoneDeviceInternal.mediaType = receiver.getMediaType();
            mRenderingZoneDeviceInternal.codecName = receiver.getCodecName();
            mRenderingZoneDeviceInternal.dlnaFlags = receiver.getDlnaFlags();
            mRenderingZoneDeviceInternal.duration = receiver.getDuration();
            mRenderingZoneDeviceInternal.mediaProvider = receiver.getMediaProvider();
            mRenderingZoneDeviceInternal.playbackPosition = receiver.getPlaybackPosition();
            mRenderingZoneDeviceInternal.sourceName = receiver.getSourceName();
            String[] allowedActions = receiver.getAllowedActions();
            if (allowedActions != null) {
                // A new array is filled element by element, so the snapshot does not hold the
                // array object the device returned.
                mRenderingZoneDeviceInternal.allowedActions = new String[allowedActions.length];
                for (int x = 0; x < allowedActions.length; x++) {
                    mRenderingZoneDeviceInternal.allowedActions[x] = allowedActions[x];
                }
            } else {
                mRenderingZoneDeviceInternal.allowedActions = null;
            }
            mRenderingZoneDeviceInternal.playbackErrorCode = receiver.getPlaybackErrorCode();
            mRenderingZoneDeviceInternal.repeatMode = receiver.getRepeatMode();
            mRenderingZoneDeviceInternal.shuffleValue = receiver.getShuffleValue();
            mRenderingZoneDeviceInternal.positionInQueue = receiver.getPositionInQueue();
            mRenderingZoneDeviceInternal.queueSize = receiver.getCount();
            mRenderingZoneDeviceInternal.queueMaxSize = receiver.getMaxSongs();
            mRenderingZoneDeviceInternal.songQueueVersion = receiver.getVersion();
            mRenderingZoneDeviceInternal.songQueueActive = receiver.isSonqQueueActive();

            mRenderingZoneDeviceInternal.muteState = receiver.getMuteState();
            mRenderingZoneDeviceInternal.volume = receiver.getVolume();

            ISpeakerDevice[] speaker = receiver.getSpeakers();
            String[] speakerIds = receiver.getSpeakersUdn();
            if (speaker == null) {
                mRenderingZoneDeviceInternal.speakers = null;
            } else {
                mRenderingZoneDeviceInternal.speakers = new Speaker.SpeakerInternal[speaker.length];
                // Built once per call and sent only when a speaker below turns out to have no
                // internal data.
                String logLine = String.format("Renderer '%s'; speaker len:%d. \n", receiver.getName(), speaker.length);

                for (int x = 0; x < speaker.length; x++) {
                    String logMsg = "";
                    Speaker s = mService.getSpeakerModule().getSpeakerFromId(speaker[x].getID());
                    if (s == null) {
                        // A speaker the module does not know gets an empty placeholder, so that
                        // slot is never null.
                        mRenderingZoneDeviceInternal.speakers[x] = new Speaker.SpeakerInternal();
                    } else {
                        mRenderingZoneDeviceInternal.speakers[x] = s.getSpeakerInternal();
                        // A known speaker with no internal data leaves this slot null and triggers
                        // the report below.
                        if (mRenderingZoneDeviceInternal.speakers[x] == null) {
                            logMsg = String.format("This internal speaker is null: '%s'.", speaker[x].getName());
                        }
                    }

                    if (!logMsg.isEmpty()) {
                        // Adds a breadcrumb with the renderer name, speaker count and speaker
                        // name, then records a non-fatal exception so the case appears in
                        // Crashlytics.
                        FirebaseCrashlytics.getInstance().log("CustomErr Speaker Missing:" + logLine + logMsg);
                        FirebaseCrashlytics.getInstance().recordException(new NullPointerException("Acme Speaker Issue"));
                    }
                }
            }

            if (speakerIds == null) {
                mRenderingZoneDeviceInternal.speakersIds = null;
            } else {
                // Copied into a new array, like the allowed actions above.
                mRenderingZoneDeviceInternal.speakersIds = new String[speakerIds.length];

                for (int x = 0; x < speakerIds.length; x++) {
                    mRenderingZoneDeviceInternal.speakersIds[x] = speakerIds[x];
                }
            }

            ISpeakerDevice masterSpeaker = receiver.getMasterSpeaker();
            if (masterSpeaker != null) {
                Speaker s = mService.getSpeakerModule().getSpeakerFromId(masterSpeaker.getID());
                // Unlike the speaker list, an unknown master gets null rather than a placeholder,
                // and speakerIsMaster then returns false for every id.
                mRenderingZoneDeviceInternal.masterSpeaker = (s != null ? s.getSpeakerInternal() : null);
            } else {
                mRenderingZoneDeviceInternal.masterSpeaker = null;
            }
        }
    }

    public IRenderingZoneDevice getIRenderingZone() {
        return mRenderingZoneDeviceInternal.getRenderingZoneDevice();
    }

    int getOldErrorCode() {
        return mOldErrorCode;
    }

    void setOldErrorCode(int code) {
        mOldErrorCode = code;
    }

    public RenderingZoneDeviceInternal getRenderingZoneInternal() {
        return mRenderingZoneDeviceInternal;
    }

    /**
     * Strips the provider prefix from the device id. For example, provider "gw" and id "gw_1234"
     * give "1234"; an id without that prefix comes back unchanged, and a null device gives an
     * empty string.
     */
    public static String getUdn(IGWDevice deviceInfo) {
        String udn = "";
        if (deviceInfo != null) {
            udn = deviceInfo.getID();
            if (udn.startsWith(deviceInfo.getProvider() + "_")) {
                udn = udn.replace(deviceInfo.getProvider() + "_", "");
            }
        }
        return udn;
    }

    /************************************ Player **************************************************/


    @Override
    public boolean setPlayQueue(final ArrayList<Media> playQueue, final int position) {
        // Returns true as soon as a request chain is started and false only when the interface is
        // invalid; the outcome comes later through the callbacks. Each media becomes an entry
        // holding its URI string (empty when the URI is null) and its info JSON. An entry whose
        // JSON fails is skipped, so the array sent can be shorter than playQueue.
        boolean ret = false;
        if (mService.gatewareItfIsValid()) {
            final JSONArray ja = new JSONArray();
            for (int x = 0; x < playQueue.size(); x++) {
                Media media = playQueue.get(x);
                try {
                    JSONObject entry = new JSONObject();
                    Uri uri = media.cdsInfo.getUri(null);
                    JSONObject cdsJson = media.cdsInfo.toJson();

                    entry.put("uri", uri != null ? uri.toString() : "");
                    entry.put("info", cdsJson);
                    ja.put(entry);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // String hashCode of the serialized array: two lists that serialize to the same text
            // give the same hash, so the order and every info field both count.
            final int hash = ja.toString().hashCode();
            // Same content and same remote version: only move the position, otherwise rebuild the remote queue
            if (mHashLastSongQueue != hash || mRenderingZoneDeviceInternal.songQueueVersion != mRenderingZoneDeviceInternal.renderingZoneDevice.getVersion()) {
                // While this is true, getPlayQueue does not start a fetch, so a half-rebuilt
                // remote queue is not read back. It is reset at the end of the chain, in every
                // onError shown, and when the interface is lost between steps.
                mSetPlayQueueInProgress = true;
                // The rebuild runs strictly in sequence, each step started from the previous
                // step's success: remove with a null index list (the same call clear uses), insert
                // the array at index 0, then set the position.
                mRenderingZoneDeviceInternal.getRenderingZoneDevice().removeTracksFromQueue(null, new GWListener() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        if (mService.gatewareItfIsValid()) {
                            // The hash is recorded as soon as the removal succeeds, before the
                            // insert is sent.
                            mHashLastSongQueue = hash;
                            mRenderingZoneDeviceInternal.getRenderingZoneDevice().addTracksInQueue(0, ja, new GWListener() {
                                @Override
                                public void onSuccess(JSONObject json) {
                                    if (mService.gatewareItfIsValid()) {
                                        mRenderingZoneDeviceInternal.getRenderingZoneDevice().setPositionInQueue(position, new GWListener() {
                                            @Override
                                            public void onSuccess(JSONObject json) {
                                                // The local list and position change only after the
                                                // whole chain has succeeded, and the caller's list
                                                // becomes mPlayQueue itself rather than a copy.
                                                mPlayQueue = playQueue;
                                                mRenderingZoneDeviceInternal.positionInQueue = position;
                                                mSetPlayQueueInProgress = false;
                                            }

                                            @Override
                                            public void onError(int i, String s) {
                                                Log.e(TAG, "setPositionInQueue onError i:" + i + "; err:" + s);
                                                mSetPlayQueueInProgress = false;
                                            }
                                        });
                                    } else {
                                        mSetPlayQueueInProgress = false;
                                    }
                                }

                                @Override
                                public void onError(int i, String s) {
                                    //TODO manage error
                                    Log.e(TAG, "addTracksInQueue onError i:" + i + "; err:" + s);
                                    mSetPlayQueueInProgress = false;
                                }
                            });
                        } else {
                            mSetPlayQueueInProgress = false;
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        //TODO manage error
                        Log.e(TAG, "removeTracksFromQueue onError i:" + i + "; err:" + s);
                        mSetPlayQueueInProgress = false;
                    }
                });
                ret = true;
            } else {

                mSetPlayQueueInProgress = true;
                // The fast path also sets the in-progress flag, so a fetch cannot start while this
                // position request is pending.
                mRenderingZoneDeviceInternal.getRenderingZoneDevice().setPositionInQueue(position, new GWListener() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        mPlayQueue = playQueue;
                        mRenderingZoneDeviceInternal.positionInQueue = position;
                        mSetPlayQueueInProgress = false;
                    }

                    @Override
                    public void onError(int i, String s) {
                        Log.e(TAG, "setPositionInQueue onError i:" + i + "; err:" + s);
                        mSetPlayQueueInProgress = false;
                    }
                });
                ret = true;
            }
        }

        return ret;
    }


    @Override
    public ArrayList<Media> getPlayQueue() {
        // Returns the current local list at once, which is null before the first fetch completes,
        // and starts a fetch when the list is missing or the cached version differs from the
        // device's. Example: cached version 3, device at 4, both flags clear; the cache becomes 4
        // and a request goes out, and once the reply is parsed the next call finds 4 equal to 4
        // and returns the list without fetching.
        if (mPlayQueue == null || mRenderingZoneDeviceInternal.songQueueVersion != mRenderingZoneDeviceInternal.renderingZoneDevice.getVersion()) {
            if (!mGetPlayQueueInProgress && !mSetPlayQueueInProgress) {
                // The device version is cached before the request is sent, so once the answer is
                // parsed the check above matches and no new fetch starts. The previous value is
                // put back when the answer cannot be parsed.
                final int previousVersion = mRenderingZoneDeviceInternal.songQueueVersion;
                mRenderingZoneDeviceInternal.songQueueVersion = mRenderingZoneDeviceInternal.renderingZoneDevice.getVersion();
                // The reset means the next setPlayQueue rebuilds unless the parse below records
                // the hash of the fetched array.
                mHashLastSongQueue = 0;
                requestPlayQueue(new GWListener() {
                    @Override
                    public void onSuccess(final JSONObject json) {
                        // The existing list is cleared and refilled on the UI thread rather than
                        // replaced, so callers holding the reference returned earlier see the new
                        // content.
                        final ArrayList<Media> queue = new ArrayList<Media>();
                        boolean parsed = false;
                        if (json != null) {

                            try {
                                // Each element's info object is rebuilt into a CdsInfo. A missing
                                // key or a malformed element throws, and the whole reply then
                                // counts as unparsed and the partly filled list is dropped.
                                JSONArray ja = json.getJSONArray("array_response");

                                if (ja != null) {
                                    for (int x = 0; x < ja.length(); x++) {
                                        JSONObject entry = ja.getJSONObject(x);
                                        CdsInfo cdsInfo = new CdsInfo(entry.getJSONObject("info"));
                                        Media media = new Media(null, cdsInfo);
                                        queue.add(media);
                                    }
                                    // Text hash of the fetched array; setPlayQueue later compares
                                    // it against the array it builds.
                                    mHashLastSongQueue = ja.toString().hashCode();
                                    parsed = true;
                                    // The in-progress flag is cleared once the list has been
                                    // refilled, when the reply cannot be parsed, or in onError.
                                    // The list is refilled and listeners are notified on the UI
                                    // thread, because this callback may arrive on another one.
                                    mService.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mPlayQueue == null) {
                                                mPlayQueue = new ArrayList<Media>();
                                            } else {
                                                mPlayQueue.clear();
                                            }
                                            mPlayQueue.addAll(queue);
                                            mGetPlayQueueInProgress = false;
                                            // Stuff that updates the UI
                                            onStateChanged();
                                        }
                                    });
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (!parsed) {
                            // Putting the old version back keeps the mismatch, so the next
                            // getPlayQueue call tries again.
                            mRenderingZoneDeviceInternal.songQueueVersion = previousVersion;
                            mGetPlayQueueInProgress = false;
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        Log.e(TAG, "getPlayQueue  name:" + mRenderingZoneDeviceInternal.renderingZoneDevice.getName() + ";  ERROR; i:" + i + "; s:" + s);

                        // Unlike the unparsed case, the version cached before the request is left
                        // in place here, so a new fetch needs either a null list or a newer device
                        // version.
                        mGetPlayQueueInProgress = false;
                    }
                });
            }
        }
        return mPlayQueue;
    }


    @Override
    public boolean setPosition(final int position) {
        // Always returns true. The snapshot position and the listeners are updated only after the
        // device confirms; errors are ignored.
        if (mService.gatewareItfIsValid()) {
            mRenderingZoneDeviceInternal.getRenderingZoneDevice().setPositionInQueue(position, new GWListener() {
                @Override
                public void onSuccess(JSONObject json) {
                    mRenderingZoneDeviceInternal.positionInQueue = position;
                    mService.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onStateChanged();
                        }
                    });
                }

                @Override
                public void onError(int i, String s) {

                }
            });
        }

        return true;
    }

    @Override
    public int getPosition() {
        // Reads the snapshot, which setPosition and setPlayQueue update on success and which
        // copyInfo overwrites on the next refresh.
        return mRenderingZoneDeviceInternal.getPositionInQueue();
    }


    @Override
    public boolean add(final int position, final ArrayList<Media> playQueue) {
        // Entries whose JSON fails are skipped. Returns true even when the interface is invalid
        // and nothing is sent.
        JSONArray ja = new JSONArray();
        for (int x = 0; x < playQueue.size(); x++) {
            Media media = playQueue.get(x);
            try {
                JSONObject entry = new JSONObject();
                entry.put("uri", media.cdsInfo.getUri(null));
                entry.put("info", media.cdsInfo.toJson());
                ja.put(entry);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (mService.gatewareItfIsValid()) {
            mRenderingZoneDeviceInternal.getRenderingZoneDevice().addTracksInQueue(position, ja, new GWListener() {
                @Override
                public void onSuccess(JSONObject json) {
                    if (mPlayQueue != null) {
                        // On an empty local list the items go to index 0 whatever position was
                        // asked: position 4 into an empty list lands at 0. A null local list is
                        // left null.
                        int realPos = position;
                        if (mPlayQueue.isEmpty()) {
                            realPos = 0;
                        }
                        mPlayQueue.addAll(realPos, playQueue);
                    }
                }

                @Override
                public void onError(int i, String s) {

                }
            });
        }

        return true;
    }

    @Override
    public boolean move(int from, int to) {
        // Returns false only when there is no local queue. The device receives from and to as one
        // two-element array, and its reply is not awaited.
        if (mPlayQueue != null) {
            // Throws when from lies outside the local list, before anything is sent to the device.
            Media media = mPlayQueue.get(from);
            if (mService.gatewareItfIsValid()) {
                mRenderingZoneDeviceInternal.getRenderingZoneDevice().moveTracksInQueue(new int[]{from, to}, null);
            }

            return true;
        }

        return false;
    }


    @Override
    public boolean remove(final int position) {
        if (mService.gatewareItfIsValid()) {
            // The local removal waits for the device's success and is skipped when the index is
            // past the end of the local list, for example position 5 with 3 local items.
            mRenderingZoneDeviceInternal.getRenderingZoneDevice().removeTracksFromQueue(new int[]{position}, new GWListener() {
                @Override
                public void onSuccess(JSONObject json) {
                    if (mPlayQueue != null && position < mPlayQueue.size()) {
                        mPlayQueue.remove(position);
                    }
                }

                @Override
                public void onError(int i, String s) {

                }
            });
        }

        return true;
    }

    @Override
    public boolean clear() {
        if (mService.gatewareItfIsValid()) {
            // Uses the same null index list as the setPlayQueue rebuild. On success the local list
            // is emptied in place, so references callers hold see it empty.
            mRenderingZoneDeviceInternal.getRenderingZoneDevice().removeTracksFromQueue(null, new GWListener() {
                @Override
                public void onSuccess(JSONObject json) {
                    if (mPlayQueue != null) {
                        mPlayQueue.clear();
                    }
                }

                @Override
                public void onError(int i, String s) {
                }
            });
        }

        return true;
    }

    @Override
    public boolean previous() {
        // The transport commands here and below send a null listener, wait for no reply and always
        // return true.
        if (mService.gatewareItfIsValid()) {
            mRenderingZoneDeviceInternal.getRenderingZoneDevice().prev(null);
        }
        return true;
    }

    @Override
    public boolean next() {
        if (mService.gatewareItfIsValid()) {
            mRenderingZoneDeviceInternal.getRenderingZoneDevice().next(null);
        }
        return true;
    }

    @Override
    public boolean skipBack15() {
        if (mService.gatewareItfIsValid()) {
            mRenderingZoneDeviceInternal.getRenderingZoneDevice().skipBack15(null);
        }
        return true;
    }

    @Override
    public boolean skipAHead15() {
        if (mService.gatewareItfIsValid()) {
            mRenderingZoneDeviceInternal.getRenderingZoneDevice().skipAHead15(null);
        }
        return true;
    }

    @Override
    public boolean setRepeatMode(final int mode) {
        // 1 = repeat all, 2 = repeat one, anything else = no repeat
        RepeatModeState repeatMode = RepeatModeState.None;
        // The device receives the mapped state's mode string, but on success the raw argument is
        // stored, so getRepeatMode returns exactly what was passed: 3 is sent as no repeat and
        // kept as 3.
        switch (mode) {
            case 1:
                repeatMode = RepeatModeState.All;
                break;
            case 2:
                repeatMode = RepeatModeState.One;
                break;
        }

        if (mService.gatewareItfIsValid()) {
            mRenderingZoneDeviceInternal.getRenderingZoneDevice().setRepeatMode(repeatMode.mode(), new GWListener() {
                @Override
                public void onSuccess(JSONObject json) {
                    mRepeatMode = mode;

                    mService.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Stuff that updates the UI
                            onStateChanged();
                        }
                    });
                }

                @Override
                public void onError(int i, String s) {
                }
            });
        }

        return true;
    }

    @Override
    public int getRepeatMode() {
        return mRepeatMode;
    }

    @Override
    public boolean setShuffleMode(final int mode) {
        if (mService.gatewareItfIsValid()) {
            // Only 1 turns shuffle on. Any other value sends false, yet on success it is stored as
            // given.
            mRenderingZoneDeviceInternal.getRenderingZoneDevice().setShuffleValue(mode == 1, new GWListener() {
                @Override
                public void onSuccess(JSONObject json) {
                    mShuffleMode = mode;

                    mService.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Stuff that updates the UI
                            onStateChanged();
                        }
                    });
                }

                @Override
                public void onError(int i, String s) {
                }
            });
        }

        return true;
    }

    @Override
    public int getShuffleMode() {
        return mShuffleMode;
    }

    @Override
    public boolean start() {
        if (mService.gatewareItfIsValid()) {
            mRenderingZoneDeviceInternal.getRenderingZoneDevice().play(null);
        }
        return true;
    }

    @Override
    public boolean pause() {
        if (mService.gatewareItfIsValid()) {
            mRenderingZoneDeviceInternal.getRenderingZoneDevice().pause(null);
        }
        return true;
    }

    @Override
    public boolean stop() {
        if (mService.gatewareItfIsValid()) {
            mRenderingZoneDeviceInternal.getRenderingZoneDevice().stop(null);
        }
        return true;
    }

    @Override
    public boolean isPlaying() {
        // False whenever the interface is invalid, whatever playback state the snapshot holds.
        return mService.gatewareItfIsValid() && mRenderingZoneDeviceInternal.getPlaybackState() == PlaybackState.Playing;
    }

    @Override
    public boolean seekTo(int msec) {
        if (mService.gatewareItfIsValid()) {
            // Integer division by 1000, so 15999 becomes 15 and the sub-second part is dropped.
            mRenderingZoneDeviceInternal.getRenderingZoneDevice().seek(msec / 1000, null);
        }
        return true;
    }

    @Override
    public int getCurrentPosition() {
        // The snapshot value times 1000, the reverse of the division in seekTo: 42 becomes 42000.
        // It is 0 while the interface is invalid.
        return !mService.gatewareItfIsValid() ? 0 : mRenderingZoneDeviceInternal.getPlaybackPosition() * 1000;
    }

    @Override
    public int getDuration() {
        // Scaled by 1000 in the same way; 0 while the interface is invalid.
        return !mService.gatewareItfIsValid() ? 0 : mRenderingZoneDeviceInternal.getDuration() * 1000;
    }

    @Override
    public boolean setVolume(int volume, GWListener listener) {
        if (mService.gatewareItfIsValid()) {
            // The caller's listener is passed straight through. When the interface is invalid it
            // is never called, and true is still returned.
            mRenderingZoneDeviceInternal.getRenderingZoneDevice().setVolume(volume, listener);
        }
        return true;
    }

    @Override
    public int getVolume() {
        // 0 while the interface is invalid, otherwise the snapshot value.
        return !mService.gatewareItfIsValid() ? 0 : mRenderingZoneDeviceInternal.getVolume();
    }

    @Override
    public boolean setVolumeMute(boolean mute, GWListener listener) {
        if (mService.gatewareItfIsValid()) {
            mRenderingZoneDeviceInternal.getRenderingZoneDevice().setMute(mute, listener);
        }

        return true;
    }

    @Override
    public boolean isVolumeMute() {
        // False while the interface is invalid, otherwise true only for the Muted state in the
        // snapshot.
        return mService.gatewareItfIsValid() && mRenderingZoneDeviceInternal.getMuteState() == AudioMuteState.Muted;
    }


    /**
     * Plain holder of one device's state, written field by field by the enclosing class's copyInfo
     * and read through getters; the name, udn, id and reachability that copyInfo also sets belong
     * to Speaker.DeviceInternal.
     */
    public static class RenderingZoneDeviceInternal extends Speaker.DeviceInternal {
        private PlaybackState playbackState;
        private String uri;
        private String thumbnail_uri;
        private String thumbnail_uri_big;
        private int sampleRate;
        private int bitRate;
        private int bitPerSample;
        private int channelCount;
        private String title;
        private String creator;
        private String album;
        private String mediaType;
        private String codecName;
        private String dlnaFlags;
        private int duration;
        private String mediaProvider;
        private int playbackPosition;
        private String sourceName;
        private String[] allowedActions;
        private int playbackErrorCode;
        private String repeatMode;
        private boolean shuffleValue;
        private int positionInQueue;
        private int queueSize;
        private int queueMaxSize;
        /**
         * Queue version that mPlayQueue is taken to reflect. copyInfo sets it from the device, and
         * getPlayQueue also moves it ahead before a fetch and restores it when the reply cannot be
         * parsed.
         */
        private int songQueueVersion;
        private boolean songQueueActive;
        private AudioMuteState muteState;
        private int volume;
        private Speaker.SpeakerInternal[] speakers;
        private String[] speakersIds;
        private Speaker.SpeakerInternal masterSpeaker;

        /**
         * Live device used for every command and version check; the other fields are copies taken
         * at the last copyInfo.
         */
        private IRenderingZoneDevice renderingZoneDevice;


        public PlaybackState getPlaybackState() {
            return playbackState;
        }

        public String getUri() {
            return uri;
        }

        public String getThumbUri() {
            return thumbnail_uri;
        }

        public String getThumbUriBig() {
            return thumbnail_uri_big;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public int getBitRate() {
            return bitRate;
        }

        public int getBitPerSample() {
            return bitPerSample;
        }

        public int getChannelCount() {
            return channelCount;
        }

        public String getTitle() {
            return title;
        }

        public String getCreator() {
            return creator;
        }

        public String getAlbumName() {
            return album;
        }

        public String getMediaType() {
            return mediaType;
        }

        public String getCodecName() {
            return codecName;
        }

        public String getDlnaFlags() {
            return dlnaFlags;
        }

        public int getDuration() {
            return duration;
        }

        public String getMediaProvider() {
            return mediaProvider;
        }

        public int getPlaybackPosition() {
            return playbackPosition;
        }

        public String getSourceName() {
            return sourceName;
        }

        public String[] getAllowedActions() {
            return allowedActions;
        }

        public int getPlaybackErrorCode() {
            return playbackErrorCode;
        }

        public String getRepeatMode() {
            return repeatMode;
        }

        public boolean getShuffleValue() {
            return shuffleValue;
        }

        public int getPositionInQueue() {
            return positionInQueue;
        }

        /**
         * Queue length as the device last reported it, which can differ from the size of the local
         * list.
         */
        public int getCount() {
            return queueSize;
        }

        public int getMaxSongs() {
            return queueMaxSize;
        }

        public int getVersion() {
            return songQueueVersion;
        }

        public boolean isSonqQueueActive() {
            return songQueueActive;
        }


        public AudioMuteState getMuteState() {
            return muteState;
        }

        public int getVolume() {
            return volume;
        }

        public Speaker.SpeakerInternal[] getSpeakers() {
            return speakers;
        }
        public String[] getSpeakersIds() {
            return speakersIds;
        }
        public Speaker.SpeakerInternal getMasterSpeaker() { return masterSpeaker; }

        /**
         * Case-insensitive id match against the master: a master with id "AB" matches "ab". With
         * no master it is always false.
         */
        public boolean speakerIsMaster(String speakerId) {
            return (masterSpeaker != null ? masterSpeaker.getID().equalsIgnoreCase(speakerId) : false);
        }


        public IRenderingZoneDevice getRenderingZoneDevice() {
            return renderingZoneDevice;
        }

    }

    /**
     * Callback that receives the zone whose playback, queue, repeat or shuffle state has changed.
     */
    public interface OnStateChangedListener {
        void onStateChanged(RenderingZone renderingZone);
    }

    public void registerOnStateChangedListener(OnStateChangedListener listener) {
        // Duplicates, judged by equals, are ignored, so each listener is called once per change.
        if (!mOnStateChangedListeners.contains(listener))
            mOnStateChangedListeners.add(listener);
    }

    public void unregisterOnStateChangedListener(OnStateChangedListener listener) {
        mOnStateChangedListeners.remove(listener);
    }

    /**
     * Calls listeners in registration order on the calling thread; the callbacks in this class
     * reach it through runOnUiThread.
     */
    public void onStateChanged() {
        for (OnStateChangedListener listener : mOnStateChangedListeners) {
            listener.onStateChanged(this);
        }
    }


    public boolean currentSourceIsSpotify() {
        return mCurrentSourceIsSpotify;
    }

    public int getPlayQueueCapacity() {
        // Reads the snapshot field directly, with no interface check, unlike getVersion.
        return mRenderingZoneDeviceInternal.queueMaxSize;
    }

    public boolean isPlayQueueActive() {
        return mRenderingZoneDeviceInternal.songQueueActive;
    }

    public int getCurrentPlayQueueVersion() {
        // Returns the cached queue version, which getPlayQueue may already have moved to the
        // device's version before its fetch completes.
        return mRenderingZoneDeviceInternal.songQueueVersion;
    }

    public int getVersion() {
        // The same cached version, but 0 while the interface is invalid.
        return !mService.gatewareItfIsValid() ? 0 : mRenderingZoneDeviceInternal.getVersion();
    }

    //********************************** Gateware Actions **************************************

    public void playUri(String uri) {
        if (mService.gatewareItfIsValid()) {
            // Sends the URI with a null listener; nothing happens while the interface is invalid.
            mRenderingZoneDeviceInternal.getRenderingZoneDevice().playURI(uri, null);
        }
    }

    /**
     * Sets the fetch flag only when a request is actually sent. If the interface is invalid or the
     * device is unreachable, nothing is sent and the listener is never called.
     */
    void requestPlayQueue(GWListener l) {
        if (mService.gatewareItfIsValid()) {
            if (mRenderingZoneDeviceInternal.renderingZoneDevice.isReachable()) {
                mGetPlayQueueInProgress = true;
                mRenderingZoneDeviceInternal.getRenderingZoneDevice().requestSongQueue(l);
            } else {
                Log.e(TAG, "call requestSongQueue on non Reachable");
            }
        }
    }

    /**
     * Maps the snapshot's repeat string back to the numbers setRepeatMode accepts. An unknown or
     * null string gives 0, so call it after copyInfo to read the fresh value.
     */
    void updateRepeatMode() {
        if (mService.gatewareItfIsValid()) {
            String repeatModeState = mRenderingZoneDeviceInternal.getRepeatMode();
            if (RepeatModeState.All.mode().equals(repeatModeState)) {
                mRepeatMode = 1;
            } else if (RepeatModeState.One.mode().equals(repeatModeState)) {
                mRepeatMode = 2;
            } else {
                mRepeatMode = 0;
            }
        }
    }

    /**
     * An empty source name leaves the previous flag unchanged rather than clearing it.
     */
    void updateSpotifySourceFlag() {
        if (mService.gatewareItfIsValid()) {
            String src = mRenderingZoneDeviceInternal.getSourceName();
            if (!src.isEmpty()) {
                mCurrentSourceIsSpotify = "spotify".equalsIgnoreCase(src);
            }
        }
    }

    /**
     * true maps to 1 and false to 0, matching the values setShuffleMode treats as on and off.
     */
    void updateShuffleMode() {
        if (mService.gatewareItfIsValid()) {
            boolean value = mRenderingZoneDeviceInternal.getShuffleValue();
            mShuffleMode = (value ? 1 : 0);
        }
    }
}
