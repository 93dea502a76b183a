/*
 * Tracks rendering zones reported as IRenderingZoneDevice events and acts as the app's Player.
 * Each playback, queue and volume call goes to the selected rendering zone or, when none is
 * selected, to an on-device LocalRenderer. onCommandResponse turns add, remove and update events
 * into the zone list and passes them to OnRenderingZoneListener callbacks and to
 * java.util.Observable observers. Building or extending a queue runs on a PlayQueueThread: it
 * walks outward from the start item, keeps only playable items, pushes local files through the
 * gateway, and hands the result back through a Handler. onCreate must run before any call that
 * falls back to the local renderer, because that renderer is created there.
 */
package com.melmelio.stream.control.stack;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Patterns;
import android.widget.Toast;

import androidx.databinding.ObservableArrayList;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.device.IRenderingZoneDevice;
import com.melmelio.jCommand_ControlPoint.CDSEntryInfo;
import com.melmelio.jCommand_ControlPoint.CDSInfoBuilder;
import com.melmelio.jCommand_ControlPoint.CDSResourceInfo;
import com.melmelio.jCommand_ControlPoint.CDSResourceInfoBuilder;
import com.melmelio.jCommand_ControlPoint.jCommand_ControlPoint;
import com.melmelio.stream.control.Media;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.ToolbarActivity;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.player.LocalRenderer;
import com.melmelio.stream.control.player.Player;
import com.melmelio.stream.control.player.VolumeManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Observers added through register hear one notifyObservers per handled add, remove or update
 * event. The three implemented listener interfaces all lead into onStateChanged.
 */
public class RenderingZoneModule extends Observable implements Player, LocalRenderer.OnLocalRendererChangedListener, VolumeManager.OnVolumeChangedListener, RenderingZone.OnStateChangedListener {

    private static final String TAG = RenderingZoneModule.class.getName();

    /**
     * Supplies strings, toasts, broadcasts, the gateway interface and the speaker list used
     * throughout the module.
     */
    protected ControlPointService mService;

    /**
     * Registered zone listeners, kept free of duplicates by registerOnRenderingZoneListener and
     * called synchronously on whatever thread raises the event.
     */
    private ArrayList<OnRenderingZoneListener> mRenderingZoneListeners;
    /**
     * Holds every known zone. It is an ObservableArrayList so data-binding list observers see each
     * add and remove, and getRenderingZones hands out this same live list.
     */
    private ObservableArrayList<RenderingZone> mRenderingZones;

    /**
     * Stays null until onCreate runs; every local-path branch dereferences it.
     */
    private LocalRenderer mLocalRenderer;

    /**
     * The selected zone. Null means commands go to mLocalRenderer. It is changed only by
     * setRenderingZone, which also moves this module's state listener to the new zone.
     */
    private RenderingZone mRenderingZone;

    /**
     * State and volume callbacks receive a null zone when the change came from the local renderer
     * or its volume manager rather than from a zone.
     */
    public interface OnRenderingZoneListener {
        void onRenderingZoneAdded(RenderingZone renderingZone);
        void onRenderingZoneRemoved(RenderingZone renderingZone);
        void onRenderingZoneChanged(RenderingZone renderingZone);
        void onRenderingZoneStateChanged(RenderingZone renderingZone);
        void onRenderingZoneVolumeChanged(RenderingZone renderingZone);
        void onSpeakersChanged(RenderingZone renderingZone);
    }

    /**
     * Leaves the local renderer unset; onCreate must follow before local playback calls are made.
     */
    public RenderingZoneModule(ControlPointService service) {
        mService = service;

        mRenderingZoneListeners = new ArrayList<>();

        mRenderingZones = new ObservableArrayList<>();
    }

    /**
     * Registering here makes local renderer changes reach onLocalRendererChanged, which forwards
     * them as a state change with a null zone.
     */
    public void onCreate() {
        mLocalRenderer = new LocalRenderer(mService);
        mLocalRenderer.registerOnStateChangedListener(this);
    }

    public void onDestroy() {
        if (mLocalRenderer != null) {
            mLocalRenderer.unregisterOnStateChangedListener(this);
            mLocalRenderer.release();
        }
    }


   /**
    * Kind of device event passed to onCommandResponse; each value has its own branch there.
    */
   public enum RenderingZoneEvent {
        RENDERINGZONE_ADD,
        RENDERINGZONE_REMOVE,
        RENDERINGZONE_UPDATE
    }


    /**
     * Keys zones by device ID. ADD creates a zone only for an unseen ID; REMOVE and UPDATE act
     * only on a known ID and ignore unknown ones. The result is always true, and eventIndex is
     * only logged.
     */
    public boolean onCommandResponse(IRenderingZoneDevice device, RenderingZoneEvent renderingZoneEvent, int eventIndex) {
        Log.i(TAG, "onCommandResponse eventIndex: " + eventIndex);

        switch (renderingZoneEvent) {
            case RENDERINGZONE_ADD:
                Log.i(TAG, "RenderingZone inserted : " + device.getName() + " " + device.getID() + "; isReachable:" + device.isReachable());

                // Lookup by ID keeps a repeated ADD for the same device from creating a second
                // zone; the repeat is only logged.
                RenderingZone renderingZone = getRenderingZoneFromId(device.getID());
                if (renderingZone == null) {

                    renderingZone = new RenderingZone(device, mService);
                    // The zone joins the list before listeners run, so a listener looking it up by
                    // ID or UDN finds it.
                    mRenderingZones.add(renderingZone);

                    Log.d(TAG, "RenderingZone inserted listener size: " + mRenderingZoneListeners.size());
                    for (OnRenderingZoneListener onRenderingZoneListener : mRenderingZoneListeners) {
                        onRenderingZoneListener.onRenderingZoneAdded(renderingZone);
                    }

                    Log.i(TAG, "onCommandResponse call to notifyObservers");
                    // java.util.Observable sends nothing from notifyObservers unless setChanged
                    // was called first, so every notification here is paired with it.
                    setChanged();
                    notifyObservers();
                } else {
                    Log.e(TAG, "RenderingZone already added: " + renderingZone.getRenderingZoneInternal().getName() + " " + renderingZone.getRenderingZoneInternal().getUdn());
                }
                break;
            case RENDERINGZONE_REMOVE:
                Log.i(TAG, "RenderingZone removed : " + device.getName() + " " + device.getID() + "; isReachable:" + device.isReachable());

                renderingZone = getRenderingZoneFromId(device.getID());
                if (renderingZone != null) {
                    // Info is copied before removal so removal listeners see the device's final
                    // state.
                    renderingZone.copyInfo(device);
                    // Listeners hear the removal only if the list really held the zone, but
                    // observers are notified whenever the ID matched.
                    if (mRenderingZones.remove(renderingZone)) {
                        Log.d(TAG, "RenderingZone removed listener size: " + mRenderingZoneListeners.size());
                        for (OnRenderingZoneListener onRenderingZoneListener : mRenderingZoneListeners) {
                            onRenderingZoneListener.onRenderingZoneRemoved(renderingZone);
                        }
                    }
                    Log.i(TAG, "onCommandResponse call to notifyObservers");
                    setChanged();
                    notifyObservers();
                }
                // else do nothing because it's not in our list
                break;
            case RENDERINGZONE_UPDATE:
                Log.i(TAG, "RenderingZone updated : " + device.getName() + " " + device.getID() + "; isReachable:" + device.isReachable());

                renderingZone = getRenderingZoneFromId(device.getID());
                if (renderingZone != null) {
                    // The play queue is queried only while the device is reachable, and before
                    // copyInfo replaces the zone's device info.
                    if (device.isReachable())
                        renderingZone.getPlayQueue();
                    renderingZone.copyInfo(device);

                    // Refreshes repeat mode, the source flag and shuffle mode from the newly
                    // copied info before listeners are told.
                    renderingZone.updateRepeatMode();
                    renderingZone.updateSpotifySourceFlag();
                    renderingZone.updateShuffleMode();

                    // Fires both state and volume callbacks with this zone, whether or not it is
                    // the selected one.
                    onStateChanged(renderingZone);

                    // The speakers callback runs only when the device reports a changed relation;
                    // other updates skip it.
                    if (device.relationChanged())
                        for (OnRenderingZoneListener onRenderingZoneListener : mRenderingZoneListeners) {
                            onRenderingZoneListener.onSpeakersChanged(renderingZone);
                        }

                    setChanged();

                    Log.i(TAG, "onCommandResponse call to notifyObservers");
                    notifyObservers();
                }
                break;
        }

        return true;
    }

    /**
     * Does nothing while the local renderer is already playing, so local playback is not
     * interrupted.
     */
    public void playEmptySoundOnLocal(String filename) {
        if (mLocalRenderer != null)
            if (!mLocalRenderer.isPlaying()) {
                mLocalRenderer.playEmptySoundOnLocal(filename);
            }
    }

    /**
     * Serves as both input and output of PlayQueueThread. As input, medias is the source list,
     * position is the start index, addFlag is true for append and false for replace, and
     * favorisFlag is passed to optimize. As output, medias is the prepared list and position is
     * the index of the first playable item.
     */
    private class PlayQueue {

        public ArrayList<Media> medias;
        public int position;
        public boolean addFlag;
        public boolean favorisFlag;

        public PlayQueue() {
        }

        public PlayQueue(ArrayList<Media> list, int i, boolean isAdd, boolean isFavorisFlag) {
            medias = list;
            position = i;
            addFlag = isAdd;
            favorisFlag = isFavorisFlag;
        }
    };

    /**
     * Filters and prepares a source queue off the calling thread. Starting at the start item, it
     * alternates between later and earlier items. Each step ends in processMedia or
     * skipPushFailed. The walk stops when the queue is full, an index leaves the list, or
     * mIndexQueue reaches the source size. Then onPrepared is posted with the result, or with null
     * when nothing was playable.
     */
    private abstract class PlayQueueThread extends Thread {

        /**
         * Created during construction, so it binds to the looper of the thread calling
         * setPlayQueue or add, and onPrepared runs on that thread; Handler() throws on a thread
         * without a Looper.
         */
        private final Handler mHandler = new Handler();
        private PlayQueue mPlayQueue;
        /**
         * Collects prepared items in play order: items before the start are inserted at the front
         * and items after it are appended.
         */
        private PlayQueue mFinalPlayQueue;
        /**
         * Set by processMedia once the existing count plus prepared items reach capacity; it ends
         * the loop in run.
         */
        private boolean mQueueFull = false;
        /**
         * Counts items added and failed pushes. The loop stops when it reaches the source size,
         * even if unsupported items remain unvisited.
         */
        private int mIndexQueue = 0;
        /**
         * Both indices start at 0, so the first loop pass sees them equal and seeds both with the
         * start position.
         */
        int mLowerIndex=0;
        int mGreaterIndex=0;
        /**
         * Side the next item is taken from. It is flipped once per supported item and forced over
         * when the current side is used up.
         */
        private boolean mTakeNextElementFromGreaterIndex = true;

        /**
         * The first prepared item. Later items are kept only if compatible with it, and its index
         * in the final list becomes the start position.
         */
        private Media mMediaToPlay = null;
        /**
         * Current source item, shared with the pushUri callbacks, which read it while holding
         * mLock.
         */
        private Media mMediaItem = null;

        /**
         * run holds this lock for the whole loop, and the push callbacks need it too. wait() in
         * run is what lets a callback get in.
         */
        private final Object mLock = new Object();

        public PlayQueueThread(PlayQueue playQueue) {
            mPlayQueue = playQueue;
            mFinalPlayQueue = new PlayQueue();
            mFinalPlayQueue.medias = new ArrayList<Media>();
        }

        /**
         * On a failed push the item counts as handled but is not added. The indices advance
         * exactly as processMedia would advance them.
         */
        private void skipFailedPush() {
            // The direction is not flipped here, so the next item comes from the same side unless
            // that side is used up. Going up at the last index turns down; going down at index 0
            // turns up.
            if (mTakeNextElementFromGreaterIndex && (mGreaterIndex+1)>=mPlayQueue.medias.size()) {
                mTakeNextElementFromGreaterIndex = false;
            } else  if (!mTakeNextElementFromGreaterIndex && (mLowerIndex <= 0)) {
                mTakeNextElementFromGreaterIndex = true;
            }

            if (mTakeNextElementFromGreaterIndex) {
                mGreaterIndex++;
            } else {
                mLowerIndex--;
            }
            // Counted toward mIndexQueue even though nothing was added, so a run of failed pushes
            // still moves the loop toward its count bound.
            mIndexQueue++;
        }

        /**
         * Example with five supported, compatible items starting at index 2: the visits go 2, 1,
         * 3, 0, 4. Item 1 is inserted at the front, 3 appended, 0 inserted at the front and 4
         * appended, giving 0..4 with the start item at index 2. After index 4, mGreaterIndex
         * reaches 5 and the loop ends.
         */
        private void processMedia(Media mediaItem, String protocolInfo) {
            boolean mediaAdded = false;
            if (mediaItem != null) {
                    // An unsupported item causes no flip, so the next pick stays on the same side;
                    // the item is dropped and not counted.
                    if (supportsMedia(mediaItem)) {
                        mTakeNextElementFromGreaterIndex = !mTakeNextElementFromGreaterIndex; // alternate between lowerIndex and greaterIndex

                        // The first supported item becomes the one to play, whatever its
                        // compatibility with the others.
                        if (mMediaToPlay == null) {
                            mMediaToPlay = prepare(mediaItem, protocolInfo);

                            mFinalPlayQueue.medias.add(mMediaToPlay);
                            mediaAdded = true;
                        } else if (mMediaToPlay != mediaItem  && mMediaToPlay.cdsInfo.isCompatible(mediaItem.cdsInfo)) {
                            if (mTakeNextElementFromGreaterIndex) {//greater index
                                mFinalPlayQueue.medias.add(0 ,prepare(mediaItem, protocolInfo));
                            } else { //lower index
                                mFinalPlayQueue.medias.add(prepare(mediaItem, protocolInfo));
                            }
                            mediaAdded = true;
                        }

                        // Example for add with capacity 200 and 190 items already queued: the
                        // queue is full once 10 items are prepared. For a replace, capacity drops
                        // by a fifth (200 - 40 = 160) and the existing count is ignored.
                        int playQueueCapacity = getPlayQueueCapacity();
                        int currentObjectsCount = 0;

                        if (mRenderingZone != null) {
                            currentObjectsCount = mRenderingZone.getRenderingZoneInternal().getCount();
                        } else if (mLocalRenderer != null && mLocalRenderer.getPlayQueue() != null) {
                            currentObjectsCount = mLocalRenderer.getPlayQueue().size();
                        }

                        if (!mPlayQueue.addFlag) {
                            playQueueCapacity -= playQueueCapacity / 5;
                            currentObjectsCount = 0;
                        }

                        int final_queue_size = mFinalPlayQueue.medias.size();

                        if ((currentObjectsCount + final_queue_size) >= playQueueCapacity) {
                            mQueueFull = true;
                        }

                        // The toast is shown only when adding, either when the queue filled or
                        // when this is the last item to count (mIndexQueue is not yet incremented,
                        // hence the + 1).
                        if (mPlayQueue.addFlag && (mQueueFull || (mIndexQueue + 1) == mPlayQueue.medias.size())) {
                            int messageId;

                            if ( mPlayQueue.medias.size()> 1) {
                                // With several source items, the full message is chosen only when
                                // items remain unprocessed; a single-item source always gets the
                                // one-track message.
                                if (mQueueFull && (mIndexQueue + 1 < mPlayQueue.medias.size())) {
                                    messageId = R.string.song_queue_add_full;
                                } else {
                                    messageId = R.string.song_queue_add;
                                }
                            } else {
                                messageId = R.string.song_queue_one_track_added;
                            }

                            // The count in the message is the number of prepared items. The toast
                            // is posted to the UI thread because this runs on the worker thread.
                            final String message = mService.getString(messageId, final_queue_size);

                            mService.runOnUiThread(() ->
                                    ToolbarActivity.showCustomToast(mService, message, Toast.LENGTH_SHORT));
                        }

                } // If track is not supported, consider it not added

                // When the next side is used up, the walk switches sides. Reaching index 0 going
                // down turns up, and the last index going up turns down. The walk ends when the
                // advance below pushes an index out of range.
                if (mTakeNextElementFromGreaterIndex && (mGreaterIndex+1)>=mPlayQueue.medias.size()) {
                    mTakeNextElementFromGreaterIndex = false;
                } else  if (!mTakeNextElementFromGreaterIndex && (mLowerIndex <= 0)) {
                    mTakeNextElementFromGreaterIndex = true;
                }
            }

            if (mTakeNextElementFromGreaterIndex) {
                mGreaterIndex++;
            } else {
                mLowerIndex--;
            }
            // Only kept items count, so unsupported or incompatible items do not bring the loop
            // closer to its mIndexQueue bound.
            if (mediaAdded)
                mIndexQueue++;
        }

        public void run() {
            synchronized (mLock) {
                // Empty source lists skip the loop entirely and lead to onPrepared(null).
                while ((mIndexQueue < mPlayQueue.medias.size()) && !mQueueFull && mIndexQueue < mPlayQueue.medias.size() && mGreaterIndex<mPlayQueue.medias.size() && mLowerIndex>=0) {
                    // Only the first pass has equal indices, because after it one index has moved
                    // away and they never meet again.
                    if (mLowerIndex == mGreaterIndex) {
                        mMediaItem = mPlayQueue.medias.get(mPlayQueue.position);
                        mLowerIndex=mPlayQueue.position;
                        mGreaterIndex=mPlayQueue.position;
                    } else {
                        if (mTakeNextElementFromGreaterIndex)
                        {
                            mMediaItem = mPlayQueue.medias.get(mGreaterIndex);
                        } else {
                            mMediaItem = mPlayQueue.medias.get(mLowerIndex);
                        }
                    }

                    // Without a URI the item goes through processMedia unchanged, where
                    // supportsMedia decides whether it is kept.
                    Uri mediaUri = mMediaItem.cdsInfo.getUri();
                    if (mediaUri == null) {
                        processMedia(mMediaItem, null);
                        continue;
                    }

                    if (mediaUri.getScheme() != null) {
                        // A file URI is pushed through the gateway only when a zone is selected;
                        // for the local renderer the file is processed as it is.
                        if (mediaUri.getScheme().startsWith(ContentResolver.SCHEME_FILE)) {
                            RenderingZone currentRenderingZone = getRenderingZone();
                            if (currentRenderingZone != null) {
                                GatewareManagerInterface gatewareManagerInterface = mService.getGatewareManagerInterface();
                                if (gatewareManagerInterface != null) {
                                    // The callbacks also lock mLock, so a callback arriving on
                                    // another thread waits until run enters wait() and cannot
                                    // notify too early.
                                    gatewareManagerInterface.pushUri(mMediaItem.cdsInfo.getUri().getPath(), new GWListener() {
                                        @Override
                                        public void onSuccess(JSONObject result) {
                                            synchronized (mLock) {
                                                // The pushed item gets the gateway-returned uri. Its
                                                // protocol info is taken from
                                                // info.res[0].protocolinfo, or left empty when the
                                                // info object is absent.
                                                Media m = mount(mMediaItem, result.optString("uri"));
                                                String protocolInfo = "";
                                                if (result.optJSONObject("info") != null) {
                                                    JSONArray resArray = result.optJSONObject("info").optJSONArray("res");

                                                    try {
                                                        JSONObject res = resArray.getJSONObject(0);
                                                        protocolInfo = res.optString("protocolinfo").toString();
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                processMedia(m, protocolInfo);

                                                // Wakes run so it can choose the next item using the
                                                // indices this callback just moved.
                                                mLock.notify();
                                            }
                                        }

                                        @Override
                                        public void onError(int i, String s) {
                                            synchronized (mLock) {
                                                Log.e(TAG, "PlayQueueThread pushUri onError i:%d, s:%s, mIndexQueue:%d, mLowerIndex:%d, mGreaterIndex:%d", i, s, mIndexQueue, mLowerIndex, mGreaterIndex);

                                                skipFailedPush();

                                                mLock.notify();
                                            }
                                        }
                                    });

                                    try {
                                        // wait() releases mLock so a callback can run. An
                                        // interrupt is only printed, and the loop then continues
                                        // with the indices as they stand.
                                        mLock.wait();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Without the gateway the file can't be pushed, so the item is
                                    // handled as a failed push.
                                    skipFailedPush();
                                }
                            } else {
                                // A file URI with no selected zone is passed on for the local
                                // renderer without a push.
                                processMedia(mMediaItem, null);
                            }
                        } else {
                            processMedia(mMediaItem, null);
                        }
                    } else {
                        processMedia(mMediaItem, null);
                    }
                }
            }

            // The start item's final index accounts for items inserted in front of it; in the
            // five-item example it is 2.
            if (mMediaToPlay != null) {
                mFinalPlayQueue.position = mFinalPlayQueue.medias.indexOf(mMediaToPlay);

                // The result is posted to the Handler, so onPrepared runs on the constructing
                // thread, not on this worker.
                mHandler.post(() -> onPrepared(mFinalPlayQueue));
            } else {
                mHandler.post(() -> onPrepared(null));
            }
        }

        /**
         * optimize is called with no MIME filter, so the item's default URI is used; favorisFlag
         * comes from the source queue.
         */
        private Media prepare(Media mediaItem, String protocolInfo) {
            boolean favorisFlag = mPlayQueue.favorisFlag;
            return optimize(mediaItem, null, protocolInfo, favorisFlag);
        }

        /**
         * Receives null when no playable item was found; both implementations then show an
         * open-error toast.
         */
        protected abstract void onPrepared(PlayQueue playQueue);
    }

    /**
     * Replaces the queue with favorites handling off.
     */
    @Override
    public boolean setPlayQueue(final ArrayList<Media> medias, final int position) {
        return setPlayQueue(medias, position, false);
    }

    /**
     * Returns true at once. The real outcome arrives later in onPrepared, and a failure is
     * reported only by an error toast.
     */
    public boolean setPlayQueue(final ArrayList<Media> medias, final int position, boolean favorisFlag) {
        PlayQueueThread playQueueThread = new PlayQueueThread(new PlayQueue(medias, position, false, favorisFlag)) {
            @Override
            protected void onPrepared(PlayQueue playQueue) {
                boolean ok = false;

                if ((playQueue != null) && supportsPlayQueue()) {
                    if (mRenderingZone != null) {
                        ok = mRenderingZone.setPlayQueue(playQueue.medias, playQueue.position);

                    } else {
                        // Locally, the prepared queue is accepted only when its start item is an
                        // audio item; anything else is reported as an error.
                        String className = playQueue.medias.get(playQueue.position).cdsInfo.getItemClassName();
                        if (className.startsWith("object.item.audioItem")) {
                            ok = mLocalRenderer.setPlayQueue(playQueue.medias, playQueue.position);
                        }
                    }
                }

                if (!ok) {
                    ToolbarActivity.showCustomToast(mService, R.string.popup_open_error, Toast.LENGTH_SHORT);
                }
            }
        };

        playQueueThread.start();

        return true;
    }

    /**
     * The zone's queue is copied, but the local renderer's list is returned as is, so changes to
     * the local result reach that renderer's list.
     */
    @Override
    public ArrayList<Media> getPlayQueue() {
        ArrayList<Media> list = null;

        if (mRenderingZone != null) {
            list = mRenderingZone.getPlayQueue();

            if (list != null) {
                list = new ArrayList<Media>(list);
            }
        } else {
            list = mLocalRenderer.getPlayQueue();
        }

        return list;
    }

    /**
     * Always the local renderer's queue, whatever zone is selected.
     */
    public ArrayList<Media> getLocalPlayQueue() {
        return mLocalRenderer.getPlayQueue();
    }

    /**
     * Each queue and transport call below goes to the selected zone or, when none is selected, to
     * the local renderer, and returns that target's result.
     */
    @Override
    public boolean setPosition(int position) {
        boolean ok = false;

        if (mRenderingZone != null) {
            ok = mRenderingZone.setPosition(position);

        } else {
            ok = mLocalRenderer.setPosition(position);
        }

        return ok;
    }

    @Override
    public int getPosition() {
        // Both branches assign, so the -1 is never returned from here.
        int position = -1;

        if (mRenderingZone != null) {
            position = mRenderingZone.getPosition();

        } else {
            position = mLocalRenderer.getPosition();
        }

        return position;
    }

    /**
     * Local renderer only, whatever zone is selected.
     */
    public int getLocalPosition() {
        return mLocalRenderer.getPosition();
    }

    public void stopLocalPlayer() {
        mLocalRenderer.stop();
    }


    /**
     * Always true here, so setPlayQueue's onPrepared never rejects a prepared queue on this check.
     */
    public boolean supportsPlayQueue() {
        return true;
    }

    /**
     * Appends with favorites handling off.
     */
    @Override
    public boolean add(final int position, ArrayList<Media> medias) {
        return add(position, medias, false);
    }

    /**
     * The thread starts at source index 0, so the walk only goes forward. position is the
     * insertion point in the target queue, captured for onPrepared. Like setPlayQueue it returns
     * true before the outcome is known.
     */
    public boolean add(final int position, ArrayList<Media> medias, boolean favoris) {
        PlayQueueThread playQueueThread = new PlayQueueThread(new PlayQueue(medias, 0, true, favoris)) {
            @Override
            protected void onPrepared(PlayQueue playQueue) {
                boolean ok = false;

                if (playQueue != null) {
                    if (mRenderingZone != null) {
                        ok = mRenderingZone.add(position, playQueue.medias);

                    } else {
                        ok = mLocalRenderer.add(position, playQueue.medias);
                    }
                }

                if (!ok) {
                    ToolbarActivity.showCustomToast(mService, R.string.popup_open_error, Toast.LENGTH_SHORT);
                }
            }
        };

        playQueueThread.start();

        return true;
    }

    /**
     * Moves an entry in the target's queue from position to destination.
     */
    @Override
    public boolean move(int position, int destination) {
        boolean ok = false;

        if (mRenderingZone != null) {
            ok = mRenderingZone.move(position, destination);

        } else {
            ok = mLocalRenderer.move(position, destination);
        }

        return ok;
    }

    @Override
    public boolean remove(int position) {
        boolean ok = false;

        if (mRenderingZone != null) {
            ok = mRenderingZone.remove(position);

        } else {
            ok = mLocalRenderer.remove(position);
        }

        return ok;
    }

    /**
     * Clears the target's queue.
     */
    @Override
    public boolean clear() {
        boolean ok = false;

        if (mRenderingZone != null) {
            ok = mRenderingZone.clear();

        } else {
            ok = mLocalRenderer.clear();
        }

        return ok;
    }

    /**
     * Steps to the previous track on the target.
     */
    @Override
    public boolean previous() {
        boolean ok = false;

        if (mRenderingZone != null) {
            ok = mRenderingZone.previous();

        } else {
            ok = mLocalRenderer.previous();
        }

        return ok;
    }

    @Override
    public boolean next() {
        boolean ok = false;

        if (mRenderingZone != null) {
            ok = mRenderingZone.next();

        } else {
            ok = mLocalRenderer.next();
        }

        return ok;
    }

    /**
     * Both skip methods dispatch the same way as the other transport calls, with no argument.
     */
    @Override
    public boolean skipBack15() {
        boolean ok = false;

        if (mRenderingZone != null) {
            ok = mRenderingZone.skipBack15();
        } else {
            ok = mLocalRenderer.skipBack15();
        }

        return ok;
    }

    @Override
    public boolean skipAHead15() {
        boolean ok = false;

        if (mRenderingZone != null) {
            ok = mRenderingZone.skipAHead15();
        } else {
            ok = mLocalRenderer.skipAHead15();
        }

        return ok;
    }

    /**
     * The mode value is passed through unchanged to the target.
     */
    @Override
    public boolean setRepeatMode(int repeatMode) {
        boolean ok = false;

        if (mRenderingZone != null) {
            ok = mRenderingZone.setRepeatMode(repeatMode);

        } else {
            ok = mLocalRenderer.setRepeatMode(repeatMode);
        }

        return ok;
    }

    @Override
    public int getRepeatMode() {
        int repeatMode = -1;

        if (mRenderingZone != null) {
            repeatMode = mRenderingZone.getRepeatMode();

        } else {
            repeatMode = mLocalRenderer.getRepeatMode();
        }

        return repeatMode;
    }

    @Override
    public boolean setShuffleMode(int shuffleMode) {
        boolean ok = false;

        if (mRenderingZone != null) {
            ok = mRenderingZone.setShuffleMode(shuffleMode);

        } else {
            ok = mLocalRenderer.setShuffleMode(shuffleMode);
        }

        return ok;
    }

    @Override
    public int getShuffleMode() {
        int shuffleMode = -1;

        if (mRenderingZone != null) {
            shuffleMode = mRenderingZone.getShuffleMode();

        } else {
            shuffleMode = mLocalRenderer.getShuffleMode();
        }

        return shuffleMode;
    }

    /**
     * Before starting a zone, the app-rating check runs unless some reachable speaker's model
     * matches one of three string resources. Local playback skips the check.
     */
    @Override
    public boolean start() {
        if (mRenderingZone != null) {
            // Request Rating
            if (mService != null) {
                List<Speaker> speakers = mService.getSpeakerModule().getSpeakers();
                boolean hasStreamSpeaker = false;
                if (speakers != null) {
                    for (Speaker speaker_item : speakers) {
                        if (!speaker_item.mSpeakerDeviceInternal.isReachable)
                            continue;

                        String modelName = speaker_item.mSpeakerDeviceInternal.getModelName();
                        // Model names are compared case-insensitively against localized string
                        // resources.
                        if (modelName.equalsIgnoreCase(mService.getString(R.string.StreamLink))
                                || modelName.equalsIgnoreCase(mService.getString(R.string.SLW10))
                                || modelName.equalsIgnoreCase(mService.getString(R.string.SLCW13))) {
                            hasStreamSpeaker = true;
                            break;
                        }
                    }
                    // A null speaker list skips the rating check entirely.
                    if (!hasStreamSpeaker)
                        mService.checkRateApp();
                }
            }
            return mRenderingZone.start();
        } else {
            return mLocalRenderer.start();
        }
    }

    /**
     * For a zone, pause is used only when the zone lists "pause" among its allowed actions;
     * otherwise, including a null action list, the zone is stopped.
     */
    @Override
    public boolean pause() {
        if (mRenderingZone != null) {
            String actions[] = mRenderingZone.getRenderingZoneInternal().getAllowedActions();
            boolean doStop = false;
            if (actions != null && Arrays.asList(actions).contains("pause"))
                doStop = false;
            else
                doStop = true;

            return doStop? mRenderingZone.stop() : mRenderingZone.pause();

        } else {
            return mLocalRenderer.pause();
        }
    }

    @Override
    public boolean stop() {
        if (mRenderingZone != null) {
            return mRenderingZone.stop();

        } else {
            return mLocalRenderer.stop();
        }
    }

    @Override
    public boolean isPlaying() {
        if (mRenderingZone != null) {
            return mRenderingZone.isPlaying();

        } else {
            return mLocalRenderer.isPlaying();
        }
    }

    /**
     * Local renderer only, whatever zone is selected.
     */
    public boolean localIsPlaying() {
        return mLocalRenderer.isPlaying();
    }

    /**
     * The offset is in milliseconds and is passed through unchanged.
     */
    @Override
    public boolean seekTo(int msec) {
        if (mRenderingZone != null) {
            return mRenderingZone.seekTo(msec);

        } else {
            return mLocalRenderer.seekTo(msec);
        }
    }

    @Override
    public int getCurrentPosition() {
        if (mRenderingZone != null) {
            return mRenderingZone.getCurrentPosition();

        } else {
            return mLocalRenderer.getCurrentPosition();
        }
    }

    @Override
    public int getDuration() {
        if (mRenderingZone != null) {
            return mRenderingZone.getDuration();

        } else {
            return mLocalRenderer.getDuration();
        }
    }

    /**
     * Always returns true, whatever the target does. The local renderer gets a null listener, so
     * gwListener is only used for zones.
     */
    @Override
    public boolean setVolume(int percent, GWListener gwListener) {
        Log.d("EAR_DBG", "setVolume volume:" + percent + "; mRenderingZone:" + mRenderingZone);
        if (mRenderingZone != null) {
            mRenderingZone.setVolume(percent, gwListener);
        } else {
            mLocalRenderer.setVolume(percent, null);
        }
        return true;
    }

    @Override
    public int getVolume() {
        if (mRenderingZone != null) {
            return mRenderingZone.getVolume();

        } else {
            return mLocalRenderer.getVolume();
        }
    }

    /**
     * Unlike setVolume, this returns the target's result; the listener is again dropped for the
     * local renderer.
     */
    @Override
    public boolean setVolumeMute(boolean mute, GWListener gwListener) {
        if (mRenderingZone != null) {
            return mRenderingZone.setVolumeMute(mute, gwListener);
        } else {
            return mLocalRenderer.setVolumeMute(mute, null);
        }
    }

    @Override
    public boolean isVolumeMute() {
        if (mRenderingZone != null) {
            return mRenderingZone.isVolumeMute();

        } else {
            return mLocalRenderer.isVolumeMute();
        }
    }

    /**
     * Reported with a null zone, since the change is local.
     */
    @Override
    public void onLocalRendererChanged(LocalRenderer player) {
        onStateChanged(null);
    }

    /**
     * Volume changes are reported as a state change with a null zone, which fires both listener
     * callbacks.
     */
    @Override
    public void onVolumeChanged(VolumeManager volumeManager, int volume) {
        onStateChanged(null);
    }

    /**
     * Each listener gets both the state and the volume callback. Nothing is sent when mService is
     * null.
     */
    @Override
    public void onStateChanged(RenderingZone renderingZone) {
        if (mService != null) {
            for (OnRenderingZoneListener renderingZoneListener : mRenderingZoneListeners) {
                renderingZoneListener.onRenderingZoneStateChanged(renderingZone);
                renderingZoneListener.onRenderingZoneVolumeChanged(renderingZone);
            }
        }
    }

    /**
     * A listener already in the list is not added again, so it is never called twice per event.
     */
    public void registerOnRenderingZoneListener(OnRenderingZoneListener renderingZoneListener) {
        if (!mRenderingZoneListeners.contains(renderingZoneListener)) {
            mRenderingZoneListeners.add(renderingZoneListener);
        }
    }

    /**
     * Removing a listener that was never registered has no effect.
     */
    public void unregisterOnRenderingZoneListener(OnRenderingZoneListener renderingZoneListener) {
        mRenderingZoneListeners.remove(renderingZoneListener);
    }

    public RenderingZone getRenderingZone() {
        return mRenderingZone;
    }

    /**
     * Returns the first zone whose UDN matches, or null when none does.
     */
    public RenderingZone getRenderingZone(String udn) {
        RenderingZone renderingZone = null;

        for (RenderingZone renderingZone_item : mRenderingZones) {
            if (renderingZone_item.getRenderingZoneInternal().getUdn().equals(udn)) {
                renderingZone = renderingZone_item;
                break;
            }
        }

        return renderingZone;
    }

    /**
     * Matches on device ID, the key onCommandResponse uses to spot duplicates and find zones to
     * update or remove.
     */
    public RenderingZone getRenderingZoneFromId(String id) {
        RenderingZone renderingZone = null;

        for (RenderingZone renderingZone_item : mRenderingZones) {
            if (renderingZone_item.getRenderingZoneInternal().getID().equals(id)) {
                renderingZone = renderingZone_item;
                break;
            }
        }

        return renderingZone;
    }

    /**
     * Returns the live list, so callers see later adds and removes and can change it directly.
     */
    public ArrayList<RenderingZone> getRenderingZones() {
        return mRenderingZones;
    }

    /**
     * Passing null switches playback to the local renderer. Listeners are told only when the
     * selection actually changes, after this module's state listener has moved to the new zone.
     */
    public void setRenderingZone(RenderingZone renderingZone) {
        if (mRenderingZone != renderingZone) {

            if (mRenderingZone != null) {
                mRenderingZone.unregisterOnStateChangedListener(this);
            }

            mRenderingZone = renderingZone;

            if (mRenderingZone != null) {
                mRenderingZone.registerOnStateChangedListener(this);
            }

            onRenderingZoneChanged();
        }
    }

    /**
     * Passes the current selection to listeners, which may be null.
     */
    public void onRenderingZoneChanged() {
        for (OnRenderingZoneListener onRenderingZoneListener : mRenderingZoneListeners)	{
            Log.i(TAG, "RZM onRenderingZoneChanged listener:" + onRenderingZoneListener);
            onRenderingZoneListener.onRenderingZoneChanged(mRenderingZone);
        }
    }

    /**
     * With a zone selected there is no MIME filter, and any image, audio or video item with a URI
     * is accepted. Locally, items are refused unless ADD_EXTRA is set, and the item's class must
     * match a type in the renderer's sink protocol info.
     */
    public boolean supportsMedia(Media media) {
        String supportedMimeTypes = null;

        if (mRenderingZone == null) {
            if (!StreamControlActivity.ADD_EXTRA)
                return false;

            supportedMimeTypes = mLocalRenderer.getSinkProtocolInfo();
        }

        // Filter compatible URI
        if (media.cdsInfo.getUri(supportedMimeTypes) != null) {
            // Only the item class prefix is checked; other item classes fall through to false.
            String objectClass = media.cdsInfo.getItemClassName();

            if (objectClass.startsWith("object.item.imageItem")) {
                return supportedMimeTypes != null ? supportedMimeTypes.contains("image/") : true;

            } else if (objectClass.startsWith("object.item.audioItem")) {
                return supportedMimeTypes != null ? supportedMimeTypes.contains("audio/") : true;

            } else if (objectClass.startsWith("object.item.videoItem")) {
                return supportedMimeTypes != null ? supportedMimeTypes.contains("video/") : true;
            }
        }

        return false;
    }

    /**
     * The local renderer has a fixed capacity of 200; processMedia uses this value to decide when
     * a queue is full.
     */
    public int getPlayQueueCapacity() {
        if (mRenderingZone != null) {
            return mRenderingZone.getPlayQueueCapacity();

        } else {
            return 200;
        }
    }

    /**
     * The local renderer always reports an active queue.
     */
    public boolean isPlayQueueActive() {
        if (mRenderingZone != null) {
            return mRenderingZone.isPlayQueueActive();

        } else {
            return true;
        }
    }

    /**
     * The local renderer has no version counter and reports 0.
     */
    public int getPlayQueueVersion() {
        if (mRenderingZone != null) {
            return mRenderingZone.getVersion();

        } else {
            return 0;
        }
    }

    /**
     * Builds a new Media with two resources. The first holds the chosen URI, its duration and
     * protocol info; the second holds the album art as a PNG. Entry info is cloned from the input.
     */
    private Media optimize(Media media, String mime, String contentType, boolean favorisFlag) {
        Uri uri = media.cdsInfo.getUri(mime);
        Uri albumArtUri = media.cdsInfo.getThumbnailUri();

        CDSInfoBuilder cdsInfoBuilder= new CDSInfoBuilder();
        CDSResourceInfoBuilder cdsResourcesInfoBuilder = cdsInfoBuilder.AddCDSResourceInfo();

        // The URI's resource index is used to find matching protocol info when no content type is
        // passed in.
        int i = media.cdsInfo.cdsResourceInfo.GetResourceIndexOfURI(uri.toString());
        cdsResourcesInfoBuilder.SetURI(uri.toString());

        String itemId = media.cdsInfo.getItemId();
        // For favorites whose item ID starts with one of four listed service prefixes, the first
        // IP address in the URI is replaced with the activity's address for this media. This
        // happens only when the activity is a StreamControlActivity and the replacement is
        // non-empty.
        if (favorisFlag && (itemId.startsWith("csp/Deezer") || itemId.startsWith("csp/Napster") || itemId.startsWith("csp/Qobuz") || itemId.startsWith("csp/Tidal"))) {
            Pattern p = Patterns.IP_ADDRESS;
            Matcher m = p.matcher(uri.toString());
            if (m.find() && mService.getActivity() != null && mService.getActivity() instanceof StreamControlActivity) {
                String newIP = ((StreamControlActivity) mService.getActivity()).getNewIpAddress(media);
                if (!newIP.isEmpty()) {
                    cdsResourcesInfoBuilder.SetURI(m.replaceFirst(newIP));
                }
            }
        }

        // Duration always comes from resource 0, even when the chosen URI belongs to another
        // resource.
        long duration = media.cdsInfo.cdsResourceInfo.GetInfoAsULong(0, jCommand_ControlPoint.kCDSResourceInfo_Duration);
        cdsResourcesInfoBuilder.SetDuration(duration);

        // An explicit content type, such as the protocol info returned by a push, takes priority
        // over the item's own.
        if (contentType == null) {
            contentType = media.cdsInfo.cdsResourceInfo.GetInfoAsCString(i, jCommand_ControlPoint.kCDSResourceInfo_ProtocolInfo);
        }
        cdsResourcesInfoBuilder.SetProtocolInfo(contentType);

        // A missing thumbnail is stored as an empty album-art URI and an empty image resource
        // rather than being left out.
        cdsInfoBuilder.AddAlbumArtURI(albumArtUri == null? "" : albumArtUri.toString(), "PNG_TN");

        CDSResourceInfoBuilder imageCdsResourcesInfoBuilder = cdsInfoBuilder.AddCDSResourceInfo();
        imageCdsResourcesInfoBuilder.SetURI(albumArtUri != null ? albumArtUri.toString() : "");
        imageCdsResourcesInfoBuilder.SetProtocolInfo(String.format(Locale.US, "http-get:*:%s:*", "image/png"));

        CDSEntryInfo cdsEntryInfo = media.cdsInfo.cdsEntryInfo.Clone();
        CDSResourceInfo cdsResourceInfo = cdsInfoBuilder.GetCDSResourceInfo().Clone();
        media = new Media(media.serverUdn, new CdsInfo(cdsEntryInfo, cdsResourceInfo));

        return media;
    }

    /**
     * Copies the item with resource 0's URI replaced, used to point a pushed file at the
     * gateway-returned URI.
     */
    private Media mount(Media media, String uri) {
        CDSInfoBuilder cdsInfoBuilder= new CDSInfoBuilder(media.cdsInfo.cdsEntryInfo, media.cdsInfo.cdsResourceInfo);
        CDSResourceInfoBuilder cdsResourcesInfoBuilder = cdsInfoBuilder.GetCDSResourceInfoBuilder(0);

        cdsResourcesInfoBuilder.SetURI(uri);

        CDSEntryInfo cdsEntryInfo = cdsInfoBuilder.GetCDSEntryInfo().Clone();
        CDSResourceInfo cdsResourceInfo = cdsInfoBuilder.GetCDSResourceInfo().Clone();
        media = new Media(media.serverUdn, new CdsInfo(cdsEntryInfo, cdsResourceInfo));

        return media;
    }

    /**
     * Asks receivers of this broadcast action to show a progress dialog; nothing here waits for a
     * reply.
     */
    private void showProgressDialog() {
        Intent intent = new Intent("com.melmelio.stream.control.action.SHOW_PROGRESS_DIALOG");
        mService.sendBroadcast(intent);
    }

    private void hideProgressDialog() {
        Intent intent = new Intent("com.melmelio.stream.control.action.HIDE_PROGRESS_DIALOG");
        mService.sendBroadcast(intent);
    }

    /**
     * Observers added here are notified from onCommandResponse after each handled event.
     */
    public void register(Observer observer) {
        addObserver(observer);
    }

    public void unregister(Observer observer) {
        deleteObserver(observer);
    }

    /**
     * For a zone, a file URI is pushed through the gateway and played from the returned URI, while
     * other URIs play directly. A null URI or a missing gateway does nothing, yet the method still
     * returns true. With no zone, the item becomes a one-item queue.
     */
    public boolean setUri(Media media) {
        boolean ok = true;
        if (mRenderingZone != null) {
            Uri mediaUri = media.cdsInfo.getUri();
            if (mediaUri != null) {
                if (mediaUri.getScheme() != null) {
                    if (mediaUri.getScheme().startsWith(ContentResolver.SCHEME_FILE)) {
                        GatewareManagerInterface gatewareManagerInterface = mService.getGatewareManagerInterface();
                        if (gatewareManagerInterface != null) {
                            // Playback starts only inside the callback, so this method returns
                            // before the push finishes; a push error shows a toast on the UI
                            // thread.
                            gatewareManagerInterface.pushUri(mediaUri.getPath(), new GWListener() {
                                @Override
                                public void onSuccess(JSONObject result) {
                                    Media m = mount(media, result.optString("uri"));
                                    if (m != null && m.cdsInfo != null && m.cdsInfo.getUri() != null) {
                                        mRenderingZone.playUri(m.cdsInfo.getUri().toString());
                                    }
                                }

                                @Override
                                public void onError(int i, String s) {
                                    Log.e(TAG, "setUri pushUri onError i:%d, s:%s", i, s);
                                    mService.runOnUiThread(() ->
                                            ToolbarActivity.showCustomToast(mService, R.string.popup_open_error, Toast.LENGTH_SHORT));
                                }
                            });
                        }
                    } else {
                        mRenderingZone.playUri(mediaUri.toString());
                    }
                } else {
                    mRenderingZone.playUri(mediaUri.toString());
                }
            }
        } else {
            // indexOf on the one-item list gives 0, so the single item is the start position.
            ArrayList<Media> medias = new ArrayList<Media>();
            medias.add(media);
            ok = setPlayQueue(medias, medias.indexOf(media));
        }

        return ok;
    }
}
