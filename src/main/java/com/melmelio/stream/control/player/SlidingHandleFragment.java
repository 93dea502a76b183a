/*
 * Drives the compact player handle at the edge of a bottom sheet. It shows the title and artist of
 * what the active rendering zone plays, the play/pause, previous/next, mute and volume controls,
 * and buttons that open zone, playlist and shortcut dialogs. State comes in from the service's
 * rendering zone and speaker modules through listener callbacks, which recompute the stored titles
 * and authors and which transport buttons are enabled. User taps go back out to the module or to
 * the active zone. The mOpened flag, set by onBottomSheetOpened and onBottomSheetClosed, chooses
 * whether the opened or closed title and author strings are shown.
 */
package com.melmelio.stream.control.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.collection.LruCache;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;

import com.melmelio.stream.control.Media;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.RenderingZoneButton;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.common.model.OnSingleClickListener;
import com.melmelio.stream.control.settings.Preferences;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.stack.RenderingZone;
import com.melmelio.stream.control.stack.RenderingZoneModule;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.stack.SpeakerModule;
import com.melmelio.stream.control.widget.VolumeSeekBar;
import com.melmelio.stream.control.zoning.EditionRenderingZoneFragment;
import com.melmelio.stream.control.zoning.OnRenderingZoneSelectedListener;
import com.melmelio.stream.control.zoning.RendererDialogFragment;
import com.melmelio.stream.control.zoning.SpeakersShortcutDialogFragment;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Observable;

/**
 * Implements every listener interface itself so the same instance can be registered with the
 * modules, the volume seek bar and the gesture detector. The gesture callbacks only receive
 * touches from the title and author views, through mTouchListener.
 */
public class SlidingHandleFragment extends ControlPointFragment implements View.OnClickListener, View.OnLongClickListener
        , RenderingZoneModule.OnRenderingZoneListener, SpeakerModule.OnSpeakerListener, SeekBar.OnSeekBarChangeListener, OnRenderingZoneSelectedListener, GestureDetector.OnGestureListener {
    private static final String TAG = SlidingHandleFragment.class.getName();

    /**
     * Not final and read on each onCreateView call, so a new value applies to views inflated after
     * it is assigned.
     */
    public static int LAYOUT_ID = R.layout.fragment_sliding_handle;

    private ImageButton mMediaNext;
    private ImageButton mMediaPrevious;
    private AppCompatImageView mMediaPlayPause;
    private ImageButton mMute;
    private VolumeSeekBar mVolume;

    private ImageButton mMenuPlaylist;
    private ImageButton mMenuShortcut;
    /**
     * Set INVISIBLE while the sheet is open so it keeps its space next to the shortcut button, and
     * GONE while closed.
     */
    private ImageButton mMenuShortcutDummy;
    private LinearLayout mLayoutNames;
    private RenderingZoneButton mRenderingZoneBtn;
    private TextView mTitle;
    private TextView mAuthor;
    /**
     * May be null when the inflated layout has no media_controller view; the code then wires and
     * toggles only the play/pause button.
     */
    private View mMediaController;
    private View mController;
    private final LruCache<Integer, Bitmap> mCache = new LruCache<>(10);
    /**
     * True from onActivityCreated (only when a service exists) until onDestroyView; while false,
     * onBottomSheetOpened and onBottomSheetClosed only record mOpened and touch no views.
     */
    private boolean mActivityCreated = false;
    /**
     * True while the user drags the volume seek bar, so volume reports from the zone don't move
     * the thumb under the finger.
     */
    private boolean mIsVolumeChanging = false;
    /**
     * Whether the bottom sheet is open; the setters below use it to decide whether the opened or
     * closed strings reach the title and author views.
     */
    private boolean mOpened;
    private String mOpenedTitle;
    /**
     * Holds the current track title, or the no_music text, which onBottomSheetOpened and
     * onBottomSheetClosed compare against to tell whether a track is known.
     */
    private String mClosedTitle;
    private String mOpenedAuthor;
    private String mClosedAuthor;
    private GestureDetectorCompat mDetector;

    /**
     * Loads thumbnails into the expand/collapse icon. It is kept in a field because Picasso holds
     * targets weakly, and so that pending loads can be cancelled by identity.
     */
    private final Target mTarget = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            mExpandColapseIcon.setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // On a failed load, falls back to the default thumbnail, scaled to fit the screen size
            // with centerInside. The activity check skips this when the fragment is detached.
            if (getActivity() != null) {
                Point point = new Point();
                getActivity().getWindowManager().getDefaultDisplay().getSize(point);
                Picasso.with(getActivity()).load(R.drawable.thumbnail_default_icon).resize(point.x,point.y).centerInside()
                        .into(mTarget);
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    /**
     * Drawable levels for the play/pause icon: PAUSE is set while the module reports playing, PLAY
     * otherwise.
     */
    private static final int PLAY = 0;
    private static final int PAUSE = 1;
    private ImageView mExpandColapseIcon;

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        ((StreamControlActivity) getActivity()).openBottomSheet();
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        ((StreamControlActivity) getActivity()).openBottomSheet();
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Feeds every touch on the title and author views to mDetector and passes the event on to the
     * view unless the detector reports it handled.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mDetector.onTouchEvent(event)) {
                return true;
            }

            return false;
        }
    };

    @Override
    public void onRenderingZoneAdded(final RenderingZone renderingZone) {

    }

    @Override
    public void onRenderingZoneRemoved(final RenderingZone renderingZone) {

    }

    /**
     * Relabels the zone button on any speaker state change. With no zone selected the label is
     * cleared only when StreamControlActivity.ADD_EXTRA is set; otherwise it is left as is.
     */
    @Override
    public void onSpeakerStateChanged(Speaker speaker) {
        RenderingZone renderingZone = null;
        if (getService() != null)
            renderingZone = getService().getRenderingZoneModule().getRenderingZone();
        if (renderingZone != null) {
            mRenderingZoneBtn.setTextButton(renderingZone.getRenderingZoneInternal(), true);
        } else if (StreamControlActivity.ADD_EXTRA) {
            mRenderingZoneBtn.setTextButton(null, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the views exist, because mTouchListener, attached in onViewCreated, calls
        // it.
        mDetector = new GestureDetectorCompat(getContext(), this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(LAYOUT_ID, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mExpandColapseIcon = view.findViewById(R.id.expand_collapse);

        mLayoutNames = view.findViewById(R.id.layout_names);
        mTitle = view.findViewById(R.id.title);
        // getService() may still be null here; onServiceConnected passes the service to the button
        // later.
        mRenderingZoneBtn = new RenderingZoneButton(null, view, getService(), new SingleClick(), this);
        mAuthor = view.findViewById(R.id.author);
        mController = view.findViewById(R.id.controller);
        mMediaController = view.findViewById(R.id.media_controller);
        mMute = view.findViewById(R.id.mute);
        mVolume = view.findViewById(R.id.volume);
        mMediaPrevious = view.findViewById(R.id.media_previous);
        mMediaPlayPause = view.findViewById(R.id.media_play_pause);
        mMediaNext = view.findViewById(R.id.media_next);

        mMenuPlaylist = view.findViewById(R.id.menu_playlist);
        mMenuShortcut = view.findViewById(R.id.menu_shortcut);
        mMenuShortcutDummy = view.findViewById(R.id.menu_shortcut_dummy);

        mExpandColapseIcon.setOnClickListener(this);
        mAuthor.setOnTouchListener(mTouchListener);
        // Making the text views clickable lets them take the down event, so the rest of the
        // gesture reaches mTouchListener and the detector.
        mAuthor.setClickable(true);
        mTitle.setOnTouchListener(mTouchListener);
        mTitle.setClickable(true);

        // Tint the shortcut button with the accent color
        mMenuShortcut.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.accent), PorterDuff.Mode.SRC_IN));

    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a service nothing is wired and mActivityCreated stays false.
        if (getService() == null) {
            return;
        }

        mActivityCreated = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.thumbnail_default_background);
        // Registers for zone events, then replays each zone the module already knows through the
        // same callback used for newly added zones.
        getService().getRenderingZoneModule().registerOnRenderingZoneListener(this);
        for (RenderingZone renderingZone : getService().getRenderingZoneModule().getRenderingZones()) {

            onRenderingZoneAdded(renderingZone);

        }

        // The opened title stays fixed at now_playing; the closed title starts as the no_music
        // text until a zone reports a track.
        mOpenedTitle = getString(R.string.now_playing);
        mClosedTitle = getString(R.string.no_music);

        // Syncs labels, buttons and volume with the current zone before the click listeners are
        // attached.
        onRenderingZoneChanged(getService().getRenderingZoneModule().getRenderingZone());
        // Clicks go through SingleClick, which forwards to onClick; the long press on play/pause
        // goes straight to onLongClick.
        mMediaPlayPause.setOnClickListener(new SingleClick());
        mMediaPlayPause.setOnLongClickListener(this);
        mMediaPlayPause.setColorFilter(ContextCompat.getColor(getContext(), R.color.accent), PorterDuff.Mode.SRC_IN);
        // Previous, next, mute and volume are wired only when the layout has the media controller.
        if (mMediaController != null) {
            mMute.setOnClickListener(new SingleClick());
            mVolume.setOnSeekBarChangeListener(this);
            mMediaPrevious.setOnClickListener(new SingleClick());
            mMediaNext.setOnClickListener(new SingleClick());
        }

        mMenuPlaylist.setOnClickListener(new SingleClick());
        mMenuShortcut.setOnClickListener(new SingleClick());

        SharedPreferences preferences = getContext().getSharedPreferences(Preferences.PREFS_NAME, Context.MODE_PRIVATE);
        // A stored value starting with '1' restores the closed layout and any other non-empty
        // value restores the open one. An empty string runs neither, so mOpened keeps its default
        // false and no layout pass happens.
        String visibility = preferences.getString("last_item_browsed", "");
        getService().getRenderingZoneModule().register(this);
        getService().getSpeakerModule().register(this);

        if (!visibility.isEmpty()) {
            if (visibility.charAt(0) == '1') {
                mOpened = false;
                onBottomSheetClosed();
            } else {
                mOpened = true;
                onBottomSheetOpened();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Later open/close calls then only record mOpened instead of updating views that belong to
        // a destroyed hierarchy.
        mActivityCreated = false;
        if ((getService() != null)) {
            getService().getRenderingZoneModule().unregisterOnRenderingZoneListener(this);
            getService().getRenderingZoneModule().unregister(this);
            getService().getSpeakerModule().unregister(this);
        }
        if (getActivity() != null) {
            // Cancels any pending thumbnail load so it can't write into the icon after the view is
            // gone.
            Picasso.with(getActivity()).cancelRequest(mTarget);
        }
    }

    @Override
    public void onRenderingZoneSelected(final RenderingZone renderingZone) {
        if ((getService() != null)) {
            getService().getRenderingZoneModule().setRenderingZone(renderingZone);
        }
        mRenderingZoneBtn.setTextButton(renderingZone != null ? renderingZone.getRenderingZoneInternal() : null, true);
        ((StreamControlActivity) getActivity()).saveSelectedZone(renderingZone);
    }

    /**
     * Records the open state and, once wired, replaces the names row with the zone button, centres
     * the title on the now-playing text and picks the author line. It hides the transport
     * controls, shows the shortcut button, shows the playlist button only for a DLNA source, and
     * shows the collapse icon instead of a thumbnail.
     */
    public void onBottomSheetOpened() {
        mOpened = true;
        if (!mActivityCreated || getService() == null) {
            return;
        }

        mLayoutNames.setVisibility(View.GONE);
        mRenderingZoneBtn.setVisibility(View.VISIBLE);

        mTitle.setGravity(Gravity.CENTER);
        mTitle.setText(mOpenedTitle);
        mAuthor.setGravity(Gravity.CENTER);
        RenderingZone renderingZone = mActivity.getService().getRenderingZoneModule().getRenderingZone();
        // When there is no zone, the zone is unreachable, or a URI is set, the closed author is
        // shown if a track title is known and the opened author otherwise, and an empty author is
        // hidden. A reachable zone with an empty URI and a non-DLNA source has its author line
        // hidden through setClosedAuthor(-1), which leaves the stored author unchanged.
        if (renderingZone == null || !renderingZone.getRenderingZoneInternal().isReachable() || !renderingZone.getRenderingZoneInternal().getUri().isEmpty()) {
            if (!mClosedTitle.equals(getString(R.string.no_music))) {
                mAuthor.setText(mClosedAuthor);
                if (TextUtils.isEmpty(mClosedAuthor)) {
                    mAuthor.setVisibility(View.GONE);
                }
            } else {
                mAuthor.setText(mOpenedAuthor);
                if (TextUtils.isEmpty(mOpenedAuthor)) {
                    mAuthor.setVisibility(View.GONE);
                }
            }
        } else {
            String sourceName = renderingZone.getRenderingZoneInternal().getSourceName();
            if (sourceName != null && sourceName.compareToIgnoreCase(getString(R.string.dlna_source_name)) != 0) {
                setClosedAuthor(-1);
            }
        }
        // The open sheet hides the whole media controller, or only play/pause when the layout has
        // none.
        if (mMediaController != null) {
            mMediaController.setVisibility(View.GONE);
        } else {
            mMediaPlayPause.setVisibility(View.GONE);
        }
        // With no zone the playlist button keeps whatever visibility it had.
        if (renderingZone != null) {
            String sourceName = renderingZone.getRenderingZoneInternal().getSourceName();
            if (getString(R.string.dlna_source_name).equalsIgnoreCase(sourceName)) {
                mMenuPlaylist.setVisibility(View.VISIBLE);
            } else {
                mMenuPlaylist.setVisibility(View.INVISIBLE);
            }
        }
        mMenuShortcut.setVisibility(View.VISIBLE);
        mMenuShortcutDummy.setVisibility(View.INVISIBLE);

        // Cancels any thumbnail load first so a late result can't replace the collapse icon.
        Picasso.with(getActivity()).cancelRequest(mTarget);
        mExpandColapseIcon.setImageResource(R.drawable.ic_collapse_drawer);
    }

    /**
     * Records the closed state and, once wired, restores the names row with the left-aligned track
     * title. The author is shown unless no track is known, transport controls come back, the menu
     * buttons are hidden, and the zone thumbnail is requested again for the icon.
     */
    public void onBottomSheetClosed() {
        mOpened = false;
        if (!mActivityCreated || getService() == null) {
            return;
        }
        RenderingZone renderingZone = mActivity.getService().getRenderingZoneModule().getRenderingZone();

        mLayoutNames.setVisibility(View.VISIBLE);
        mRenderingZoneBtn.setVisibility(View.GONE);

        mTitle.setGravity(Gravity.NO_GRAVITY);
        mTitle.setText(mClosedTitle);
        mAuthor.setGravity(Gravity.NO_GRAVITY);
        mAuthor.setVisibility(View.VISIBLE);
        if (mClosedTitle.equals(getString(R.string.no_music))) {
            mAuthor.setVisibility(View.GONE);
        } else if (renderingZone == null || !renderingZone.getRenderingZoneInternal().isReachable() || !renderingZone.getRenderingZoneInternal().getUri().isEmpty()) {
            mAuthor.setText(mClosedAuthor);
            if (TextUtils.isEmpty(mClosedAuthor)) {
                mAuthor.setVisibility(View.GONE);
            }
        } else {
            String sourceName = renderingZone.getRenderingZoneInternal().getSourceName();
            if (sourceName != null && sourceName.compareToIgnoreCase(getString(R.string.dlna_source_name)) != 0 &&
                    sourceName.compareToIgnoreCase(getString(R.string.airplay2)) != 0 &&
                    sourceName.compareToIgnoreCase(getString(R.string.airplay)) != 0 &&
                    sourceName.compareToIgnoreCase(getString(R.string.tidal_connect)) != 0 &&
                    sourceName.compareToIgnoreCase(getString(R.string.alexa)) != 0) {
                setClosedAuthor(-1);
            }
        }
        if (mMediaController != null) {
            mMediaController.setVisibility(View.VISIBLE);
        } else {
            mMediaPlayPause.setVisibility(View.VISIBLE);
        }

        // The shortcut and its spacer are GONE here, while the open state uses VISIBLE and
        // INVISIBLE.
        mMenuPlaylist.setVisibility(View.INVISIBLE);
        mMenuShortcut.setVisibility(View.GONE);
        mMenuShortcutDummy.setVisibility(View.GONE);

        // The result arrives through mTarget, which sets the icon or, on failure, falls back to
        // the default thumbnail.
        Picasso.with(getActivity()).cancelRequest(mTarget);
        SlidingContentFragment.requestThumbUri(getActivity(), renderingZone, mTarget, true, new SlidingContentFragment.BooleanHolder(false));
    }

    @Override
    public void onClick(final View v) {
        if (getService() == null) {
            return;
        }
        if (v == mMediaPlayPause) {
            if (getService().getRenderingZoneModule().isPlaying()) {
                getService().getRenderingZoneModule().pause();
            } else {
                getService().getRenderingZoneModule().start();
            }
        } else if (v == mMute) {
            // Flips the activated state first and then sends the new state to the active zone, or
            // to the module when no zone is set and StreamControlActivity.ADD_EXTRA is on.
            v.setActivated(!v.isActivated());
            RenderingZone renderingZone = getService().getRenderingZoneModule().getRenderingZone();
            if (renderingZone != null) {
                renderingZone.setVolumeMute(v.isActivated(), null);
            } else if (StreamControlActivity.ADD_EXTRA) {
                getService().getRenderingZoneModule().setVolumeMute(v.isActivated(), null);
            }
        } else if (v == mMediaPrevious) {
            getService().getRenderingZoneModule().previous();
        } else if (v == mMediaNext) {
            getService().getRenderingZoneModule().next();
        } else if (v == mMenuPlaylist) {
            // Dialogs open only when the activity's isNotActive() returns false.
            if (!((StreamControlActivity) getActivity()).isNotActive()) {
                SlidingContentListFragment.instantiate().show(getChildFragmentManager(), null);

            }
        } else if (v == mMenuShortcut) {
            if (!((StreamControlActivity) getActivity()).isNotActive()) {
                new SpeakersShortcutDialogFragment().show(getChildFragmentManager(), null, getActivity());
            }
        } else if (v.getId() == R.id.show_rendering_zone_btn) {
            if (!((StreamControlActivity) getActivity()).isNotActive()) {
                RendererDialogFragment.instantiate().show(getChildFragmentManager(), null, getActivity());
            }
        } else if (v == mExpandColapseIcon) {
            ((StreamControlActivity) getActivity()).toogleBottomSheet();
        }
    }

    @Override
    public boolean onLongClick(final View v) {
        if (getService() == null) {
            return false;
        }
        if (v == mMediaPlayPause) {
            return getService().getRenderingZoneModule().stop();
        } else if (v.getId() == R.id.show_rendering_zone_btn) {
            RenderingZone renderingZone = mActivity.getService().getRenderingZoneModule().getRenderingZone();
            if (renderingZone != null) {
                EditionRenderingZoneFragment.instantiate(renderingZone.getRenderingZoneInternal().getUdn()).show(getFragmentManager(), null, getActivity());
                return true;
            }
        }
        return false;
    }

    /**
     * Adapts OnSingleClickListener so its callback reaches this fragment's onClick.
     */
    class SingleClick extends OnSingleClickListener {
        @Override
        public void onSingleClick(View v) {
            SlidingHandleFragment.this.onClick(v);
        }
    }

    @Override
    public void onRenderingZoneChanged(final RenderingZone renderingZone) {
        if (getService() == null) {
            return;
        }
        Log.i(TAG, "onRenderingZoneChanged:" + (renderingZone != null ? renderingZone.getRenderingZoneInternal().getName() : "nullll")
                + "; udn:" + (renderingZone != null ? renderingZone.getRenderingZoneInternal().getUdn() : "nullll") + "; rc:" + (renderingZone != null ? renderingZone.getRenderingZoneInternal().isReachable() : "nulll"));

        RenderingZone activeRenderingZone = mActivity.getService().getRenderingZoneModule().getRenderingZone();
        if (renderingZone == null || renderingZone.equals(activeRenderingZone)) {


            onRenderingZoneStateChanged(renderingZone);

            refreshVolume();
        }
        mRenderingZoneBtn.setTextButton(renderingZone != null ? renderingZone.getRenderingZoneInternal() : null, true);
    }

    @Override
    public void onRenderingZoneStateChanged(final RenderingZone renderingZone) {
        if (getService() == null) {
            return;
        }

        RenderingZone activeRenderingZone = mActivity.getService().getRenderingZoneModule().getRenderingZone();

        if (renderingZone == null || renderingZone.equals(activeRenderingZone)) {

            // Only in the closed state, since the open sheet shows the collapse icon instead of
            // art.
            if (!mOpened) {
                Picasso.with(getActivity()).cancelRequest(mTarget);
                SlidingContentFragment.requestThumbUri(getActivity(), activeRenderingZone, mTarget, true, new SlidingContentFragment.BooleanHolder(false));
            }
            RenderingZoneModule module = getService().getRenderingZoneModule();

            boolean isRadio = false;
            boolean isSpotify = false;
            boolean hasNext = false;
            boolean hasPrevious = false;

            if (renderingZone != null) {
                super.onRenderingZoneStateChanged(renderingZone);

                RenderingZone.RenderingZoneDeviceInternal rzi = renderingZone.getRenderingZoneInternal();
                String[] actions = rzi.getAllowedActions();

                // Without a "pause" action the zone can only be stopped
                isRadio = !(actions != null && Arrays.asList(actions).contains("pause"));
                // The flags come from the zone's allowed actions. For example,
                // {"play","pause","next"} gives isRadio false, hasNext true and hasPrevious false;
                // a null array leaves isRadio true and the other two false.
                hasNext = actions != null && Arrays.asList(actions).contains("next");
                hasPrevious = actions != null && Arrays.asList(actions).contains("previous");

                mRenderingZoneBtn.setTextButton(renderingZone.getRenderingZoneInternal(), true);
                // Any state report from a real zone re-tints and re-enables play/pause.
                mMediaPlayPause.setColorFilter(ContextCompat.getColor(getContext(), R.color.accent), PorterDuff.Mode.SRC_IN);
                mMediaPlayPause.setEnabled(true);

                String title = rzi.getTitle();
                String creator = rzi.getCreator();

                // For Spotify an empty title shows no_music with the author hidden; otherwise
                // title and creator fill the closed title and both author slots. isSpotify later
                // disables previous and next whatever the actions say.
                if (renderingZone.currentSourceIsSpotify()) {
                    if (title.isEmpty()) {
                        setClosedTitle(R.string.no_music);
                        setClosedAuthor(-1);
                    } else {
                        setClosedTitle(title);
                        setClosedAuthor(creator);
                        setOpenedAuthor(creator);
                    }
                    isSpotify = true;
                } else {
                    String uri = rzi.getUri();
                    String sourceName = renderingZone.getRenderingZoneInternal().getSourceName();

                    // The playlist button appears only for a DLNA source and only while the sheet
                    // is open.
                    if (getString(R.string.dlna_source_name).equalsIgnoreCase(sourceName) && mOpened) {
                        mMenuPlaylist.setVisibility(View.VISIBLE);
                    } else {
                        mMenuPlaylist.setVisibility(View.INVISIBLE);
                    }

                    // An empty URI on a source other than AirPlay 2, AirPlay, TIDAL Connect or
                    // Alexa means nothing is loaded. A non-empty, non-DLNA source name becomes the
                    // title, for example "Line In"; a null, empty or DLNA name gives no_music. The
                    // author is hidden in both cases.
                    if (uri.isEmpty() && !getString(R.string.airplay2).equalsIgnoreCase(sourceName) && !getString(R.string.airplay).equalsIgnoreCase(sourceName)
                            && !getString(R.string.tidal_connect).equalsIgnoreCase(sourceName) && !getString(R.string.alexa).equalsIgnoreCase(sourceName)) {
                        setClosedTitle(R.string.no_music);
                        if (sourceName != null && sourceName.compareToIgnoreCase(getString(R.string.dlna_source_name)) != 0) {
                            if (!sourceName.isEmpty()) {
                                setClosedTitle(sourceName);
                            } else setClosedTitle(R.string.no_music);
                        }
                        setClosedAuthor(-1);
                    } else if (title.isEmpty()) {
                        setClosedTitle(R.string.no_music);
                        setClosedAuthor(-1);
                    } else {
                        setClosedTitle(title);
                        setClosedAuthor(creator);
                        setOpenedAuthor(creator);
                    }
                }
            } else if (module.getRenderingZone() == null) {
                ArrayList<Media> list = module.getPlayQueue();
                Media media = null;

                // Reads the media at the module's position when the position is inside the queue.
                // For size 3, position 2 gives hasNext false and hasPrevious true; position 3
                // leaves media null and shows no_music.
                if (list != null && module.getPosition() < list.size()) {
                    media = list.get(module.getPosition());
                    hasNext = module.getPosition() < list.size() - 1;
                    hasPrevious = module.getPosition() > 0;
                }
                if (media != null) {
                    setClosedTitle(media.cdsInfo.getTitle());
                    setClosedAuthor(media.cdsInfo.getArtist());
                    setOpenedAuthor(media.cdsInfo.getArtist());
                    isRadio = media.cdsInfo.isRadio();
                } else {
                    setClosedTitle(R.string.no_music);
                    setClosedAuthor(-1);
                }
            }
            // Radio uses the play/stop icon and everything else the play/pause icon; the level
            // then picks the state from module.isPlaying().
            mMediaPlayPause.setImageResource(isRadio ? R.drawable.ic_media_play_stop : R.drawable.ic_media_play_pause);
            mMediaPlayPause.getDrawable().setLevel(module.isPlaying() ? PAUSE : PLAY);
            // Spotify greys out previous and next without touching the controller's visibility;
            // the other branch also makes the controller visible.
            if (isSpotify) {
                if (mMediaController != null) {
                    mMediaPrevious.setEnabled(false);
                    mMediaPrevious.setColorFilter(ContextCompat.getColor(getContext(), R.color.button_disabled), PorterDuff.Mode.SRC_IN);
                    mMediaNext.setEnabled(false);
                    mMediaNext.setColorFilter(ContextCompat.getColor(getContext(), R.color.button_disabled), PorterDuff.Mode.SRC_IN);
                }
            } else if (mMediaController != null) {
                mController.setVisibility(View.VISIBLE);
                if (isRadio) {
                    mMediaPrevious.setEnabled(false);
                    mMediaPrevious.setColorFilter(ContextCompat.getColor(getContext(), R.color.button_disabled), PorterDuff.Mode.SRC_IN);
                    mMediaNext.setEnabled(false);
                    mMediaNext.setColorFilter(ContextCompat.getColor(getContext(), R.color.button_disabled), PorterDuff.Mode.SRC_IN);
                } else {
                    if (hasPrevious) {
                        mMediaPrevious.setEnabled(true);
                        // A null filter removes the grey disabled tint.
                        mMediaPrevious.setColorFilter(null);
                    } else {
                        mMediaPrevious.setEnabled(false);
                        mMediaPrevious.setColorFilter(ContextCompat.getColor(getContext(), R.color.button_disabled), PorterDuff.Mode.SRC_IN);
                    }

                    if (hasNext) {
                        mMediaNext.setEnabled(true);
                        mMediaNext.setColorFilter(null);
                    } else {
                        mMediaNext.setEnabled(false);
                        mMediaNext.setColorFilter(ContextCompat.getColor(getContext(), R.color.button_disabled), PorterDuff.Mode.SRC_IN);
                    }
                }
            }
        }
    }

    @Override
    public void onRenderingZoneVolumeChanged(RenderingZone renderingZone) {
        if (getService() == null) {
            return;
        }
        RenderingZone activeRenderingZone = mActivity.getService().getRenderingZoneModule().getRenderingZone();

        if (renderingZone != null && !renderingZone.equals(activeRenderingZone)) {
            return;
        }

        if (mMediaController == null) {
            return;
        }
        if (renderingZone != null) {
            mMute.setActivated(renderingZone.isVolumeMute());
            if (!mIsVolumeChanging) mVolume.setProgress(renderingZone.getVolume());
        } else {
            mMute.setActivated(getService().getRenderingZoneModule().isVolumeMute());
            if (!mIsVolumeChanging) mVolume.setProgress(getService().getRenderingZoneModule().getVolume());
        }
    }

    @Override
    public void onSpeakersChanged(RenderingZone renderingZone) {
        if ((getService() != null)) {
            RenderingZone activeRenderingZone = getService().getRenderingZoneModule().getRenderingZone();
            if (activeRenderingZone == renderingZone ||
                    ((renderingZone != null) && (activeRenderingZone != null) &&
                            renderingZone.getRenderingZoneInternal().getUdn().equalsIgnoreCase(activeRenderingZone.getRenderingZoneInternal().getUdn()) &&
                            renderingZone.getRenderingZoneInternal().isReachable())) {
                mRenderingZoneBtn.setTextButton(renderingZone != null ? renderingZone.getRenderingZoneInternal() : null, true);
            }
        }
    }

    @Override
    public void onSpeakerVolumeChanged(final Speaker speaker) {
    }

    @Override
    public void onSpeakerAdded(Speaker speaker) {

    }

    @Override
    public void onSpeakerRemoved(Speaker speaker) {

    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        if (getService() == null) {
            return;
        }
        if (fromUser) {
            RenderingZone renderingZone = getService().getRenderingZoneModule().getRenderingZone();
            if (renderingZone != null) {
                renderingZone.setVolume(progress, null);
            } else if (StreamControlActivity.ADD_EXTRA) {
                getService().getRenderingZoneModule().setVolume(progress, null);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        mIsVolumeChanging = true;
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        mIsVolumeChanging = false;
    }

    @Override
    public void onServiceConnected(final ComponentName className, final IBinder service) {
        // Hands the now available service to the zone button, which may have been built with none,
        // and registers with both modules.
        super.onServiceConnected(className, service);
        mRenderingZoneBtn.setService(getService());
        getService().getRenderingZoneModule().register(this);
        getService().getSpeakerModule().register(this);
    }

    @Override
    public void onServiceDisconnected(final ComponentName className) {
        super.onServiceDisconnected(className);
        getService().getRenderingZoneModule().unregister(this);
        getService().getSpeakerModule().unregister(this);
    }

    @Override
    public void update(final Observable o, final Object arg) {
        super.update(o, arg);
        if ((getService() != null)) {

            RenderingZone renderingZone = getService().getRenderingZoneModule().getRenderingZone();

            if (renderingZone != null) {
                mRenderingZoneBtn.setTextButton(renderingZone.getRenderingZoneInternal(), true);
            } else if (StreamControlActivity.ADD_EXTRA) {
                mRenderingZoneBtn.setTextButton(null, true);
            }

            refreshVolume();
        }
    }

    /**
     * Stores the closed title but displays it only when the sheet is closed; while open, the view
     * keeps showing the opened title.
     */
    public void setClosedTitle(String title) {
        mClosedTitle = title;
        mTitle.setText(mOpened ? mOpenedTitle : title);
    }

    public void setClosedTitle(int resId) {
        setClosedTitle(getString(resId));
    }

    /**
     * Stores the opened title but displays it only while the sheet is open; when closed, the view
     * shows the closed title.
     */
    public void setOpenedTitle(String title) {
        mOpenedTitle = title;
        mTitle.setText(!mOpened ? mClosedTitle : title);
    }

    /**
     * -1 hides the author line without storing anything; any other value is resolved as a string
     * resource.
     */
    public void setOpenedAuthor(int resId) {
        if (resId == -1) {
            mAuthor.setVisibility(View.GONE);
        } else {
            setOpenedAuthor(getString(resId));
        }
    }

    /**
     * Stores the closed author, then shows whichever author matches the current state and hides
     * the line when that one is null or empty. For example, while open with an empty opened author
     * and a closed author "X", the line is hidden.
     */
    public void setClosedAuthor(String author) {
        mClosedAuthor = author;
        mAuthor.setVisibility(View.VISIBLE);
        if (mOpened) {
            mAuthor.setText(mOpenedAuthor);
            if (TextUtils.isEmpty(mOpenedAuthor)) {
                mAuthor.setVisibility(View.GONE);
            }
        } else {
            mAuthor.setText(mClosedAuthor);
            if (TextUtils.isEmpty(mClosedAuthor)) {
                mAuthor.setVisibility(View.GONE);
            }
        }
    }

    /**
     * -1 only hides the line and leaves the stored closed author as it was.
     */
    public void setClosedAuthor(int resId) {
        if (resId == -1) {
            mAuthor.setVisibility(View.GONE);
        } else {
            setClosedAuthor(getString(resId));
        }
    }

    /**
     * Stores the opened author and applies the same display rule as setClosedAuthor(String).
     */
    public void setOpenedAuthor(String author) {
        mOpenedAuthor = author;
        mAuthor.setVisibility(View.VISIBLE);
        if (mOpened) {
            mAuthor.setText(mOpenedAuthor);
            if (TextUtils.isEmpty(mOpenedAuthor)) {
                mAuthor.setVisibility(View.GONE);
            }
        } else {
            mAuthor.setText(mClosedAuthor);
            if (TextUtils.isEmpty(mClosedAuthor)) {
                mAuthor.setVisibility(View.GONE);
            }
        }
    }

    public void setOpenedTitle(int resId) {
        setOpenedTitle(getString(resId));
    }

    /**
     * Sets mute and volume from the active zone, or from the module when none is set, and skips
     * the progress update while the user drags. The null checks cover calls made before the views
     * are bound.
     */
    private void refreshVolume() {
        if (getService() == null) {
            return;
        }
        if (mMute != null && mVolume != null) {
            RenderingZone renderingZone = getService().getRenderingZoneModule().getRenderingZone();
            if (renderingZone != null) {
                mMute.setActivated(renderingZone.isVolumeMute());
                if (!mIsVolumeChanging) mVolume.setProgress(renderingZone.getVolume());
            } else {
                mMute.setActivated(getService().getRenderingZoneModule().isVolumeMute());
                if (!mIsVolumeChanging) mVolume.setProgress(getService().getRenderingZoneModule().getVolume());
            }
        }
    }
}
