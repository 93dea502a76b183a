/*
 * Drives a now-playing panel for either the selected rendering zone (a network device) or, when no
 * zone is selected, the built-in player's play queue. It shows title, artist/album, artwork, a
 * service logo, transport buttons, a seek bar, favorite and mute buttons, a volume bar and a
 * per-speaker volume list. The service's RenderingZoneModule and SpeakerModule call back into the
 * fragment, and onRenderingZoneStateChanged rebuilds the whole panel from zone or queue state
 * before refreshVolume syncs mute, volume and the balance button. User changes go back to the zone
 * or speaker devices, and for 2 seconds after a drag ends the volume controls ignore
 * device-reported values. One Handler runs all delayed work: marquee hand-off between the two text
 * lines, auto-closing the speaker list and clearing the info-toast guard.
 */
package com.melmelio.stream.control.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;

import com.melmelio.gateware.resource.audio.AudioMuteState;
import com.melmelio.jCommand_ControlPoint.jCommand_ControlPoint;
import com.melmelio.stream.control.BitmapUtils;
import com.melmelio.stream.control.CallbackWrapper;
import com.melmelio.stream.control.Media;
import com.melmelio.stream.control.Playlist;
import com.melmelio.stream.control.PlaylistManager;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.ToolbarActivity;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.stack.CdsInfo;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.stack.RenderingZone;
import com.melmelio.stream.control.stack.RenderingZoneModule;
import com.melmelio.stream.control.stack.Server;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.stack.SpeakerModule;
import com.melmelio.stream.control.widget.MediaButtons;
import com.melmelio.stream.control.widget.MediaSeekBar;
import com.melmelio.stream.control.widget.VolumeSeekBar;
import com.melmelio.stream.control.zoning.RenderingZoneAdapter;
import com.google.android.material.slider.Slider;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Observable;

/**
 * Implements the playlist, rendering zone, speaker and gesture listener interfaces so that one
 * instance can be registered with each source. The fragment is also the click and seek-bar
 * listener for its own main controls, and onClick and onProgressChanged tell the sources apart by
 * comparing the view or seek bar they receive.
 */
public class SlidingContentFragment extends ControlPointFragment implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, PlaylistManager.OnPlaylistModifiedListener,
        RenderingZoneModule.OnRenderingZoneListener, SpeakerModule.OnSpeakerListener,
        GestureDetector.OnGestureListener
{
    private static final String TAG = SlidingContentFragment.class.getName();
    /**
     * Inflated in onCreateView and again in onConfigurationChanged, so both code paths always
     * build the same view tree from this one layout.
     */
    public static int LAYOUT_ID = R.layout.fragment_sliding_content;
    /**
     * Length of the window after a volume drag ends during which values reported by the device are
     * ignored. Both the main volume bar and the per-speaker sliders in VolumeAdapter use it.
     */
    private static final int IGNORE_VOLUME_CHANGES_DELAY = 2000; /* ms */
    /**
     * Idle time after which the speaker volume list closes itself. Any key, touch, slider change
     * or button press in the list cancels the pending close and posts it again with this full
     * delay.
     */
    private static final int DELAY_DISMISS_BALANCE_DIALOG_MS = 5000; /* ms */
    /**
     * How long the title line scrolls as a marquee before mChangeSelectedScrollableText tries to
     * pass scrolling to the artist/album line.
     */
    private static final int SCROLLING_DELAY_1 = 14500; /* ms */
    /**
     * How long the artist/album line scrolls before the runnable tries to give scrolling back to
     * the title.
     */
    private static final int SCROLLING_DELAY_2 = 23500; /* ms */

    /**
     * Set only after onActivityCreated finds a service and registers the listeners, and cleared in
     * onDestroyView and onDestroy. onBottomSheetOpened reads it so that it only touches views once
     * they are wired.
     */
    private boolean mActivityCreated = false;

    /**
     * View with id root inside the inflated layout. setMargins writes horizontal margins into its
     * layout params.
     */
    private FrameLayout mRoot;
    private ImageView mThumbnail;
    /**
     * Artwork plus seek bar block. It is dimmed while the speaker list is open and made visible
     * once a bitmap has loaded.
     */
    private LinearLayout mThumbAndSeekBar;
    private LinearLayout mInfoLayout;
    private TextView mTitle;
    private TextView mArtistAndAlbum;
    private ImageView mServiceLogo;
    private MediaSeekBar mMediaSeekBar;
    private MediaButtons mMediaButtons;
    private ImageButton mFavoriteButton;
    private ImageButton mMute;
    private VolumeSeekBar mVolume;
    private ImageButton mBalance;
    private TextView mVolumeTitle;
    private ListView mVolumeList;
    private VolumeAdapter mVolumeAdapter;
    /**
     * Spacer whose layout weight shrinks to 0.1 while the speaker list is open and returns to the
     * player_thumb_part dimension when the list closes.
     */
    private View mEmptyLayout;
    private ImageButton mInfo;
    /**
     * True from the start of a volume drag until ignoreVolumeChangesRunnable runs. While it is
     * set, refreshVolume leaves the mute and volume controls untouched, so the device echoing
     * older values cannot pull the bar away from where the user left it.
     */
    private boolean mIgnoreVolumeChanges = false;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch of the main volume bar.
     */
    private boolean mIsVolumeChanging = false;
    /**
     * Out-parameter for the static requestThumbUri. It records whether the requested image is real
     * artwork that should be blurred, and mTarget.onBitmapLoaded reads it when the image arrives.
     */
    private BooleanHolder mUseBlur = new BooleanHolder(false);
    /**
     * Stays null when the portrait_only resource is true. Otherwise it is the container returned
     * by onCreateView, and its single child is swapped for a freshly inflated layout on each
     * configuration change.
     */
    private FrameLayout mFrameLayout;

    /**
     * Cached favorite lists. Either one may be null if the manager had nothing to read; onClick
     * then creates an empty list on first use, and onPlaylistModified replaces the cache whenever
     * the manager reports a write.
     */
    private PlaylistManager mPlaylistManager;
    private Playlist mTrackFavPlaylist;
    private Playlist mRadioFavPlaylist;

    /**
     * Logo category computed by getServiceLogo. onRenderingZoneStateChanged maps each category to
     * a drawable for mServiceLogo.
     */
    public enum E_SERVICE_LOGO { SERVICE_LOGO_UNKNOWN, SERVICE_LOGO_USB_STORAGE, SERVICE_LOGO_DEEZER, SERVICE_LOGO_TIDAL, SERVICE_LOGO_QOBUZ,
        SERVICE_LOGO_NAPSTER, SERVICE_LOGO_VTUNNER, SERVICE_LOGO_TUNEIN, SERVICE_LOGO_AMAZON_MUSIC, SERVICE_LOGO_ANDROID, SERVICE_LOGO_IOS,
        SERVICE_LOGO_DLNA, SERVICE_LOGO_AIRPLAY2, SERVICE_LOGO_ALEXA, SERVICE_LOGO_TIDAL_CONNECT}
    /**
     * Which text line currently owns the marquee. UNKNOWN_SCROLLING means neither line does, and
     * only in that state does checkScrollableTimers start a new scroll cycle.
     */
    enum SCROLLING_ACTION { UNKNOWN_SCROLLING, TITLE_SCROLLING, ARTIST_ALBUM_SCROLLING }
    private SCROLLING_ACTION mScrollingValue;
    /**
     * Last blurred artwork handed to the activity. It is replaced on each blurred load.
     */
    private Bitmap mBlurBitmap;
    /**
     * Non-null while an info toast is treated as on screen. onClick shows no new info toast until
     * the delayed runnable clears this field.
     */
    private Toast mInfoToast;
    /**
     * Fed only by mTouchListener, which is attached to the artwork when currentSourceIsSpotify()
     * reports true.
     */
    private GestureDetectorCompat mDetector;

    // This is necessary to ignore GUI updates after setVolume was called
    private Runnable ignoreVolumeChangesRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Ends the ignore window and then pulls the zone's or player's current volume into the
            // controls, so the bar settles on the value the device actually applied.
            mIgnoreVolumeChanges = false;
            refreshVolume();
        }
    };

    /*
     * @see android.app.Fragment
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The listener is registered before the reads, so any later write to either favorites list
        // reaches onPlaylistModified.
        mPlaylistManager = PlaylistManager.getInstance(getActivity());
        mPlaylistManager.registerOnPlaylistUpdatedListener(this);
        mTrackFavPlaylist = mPlaylistManager.read("Favorites_Tracks");
        mRadioFavPlaylist = mPlaylistManager.read("Favorites_Radios");

        // Built once per fragment instance and reused by every view tree inflated later;
        // contentSettings attaches it to the current list view each time.
        mVolumeAdapter = new VolumeAdapter(getActivity());

        // Uses this fragment's OnGestureListener callbacks, which only close the bottom sheet on a
        // tap or a scroll.
        mDetector = new GestureDetectorCompat(this.getContext(), this);
    }

    /*
     * @see android.app.Fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // When the layout may rotate, the inflated content is wrapped in a FrameLayout that
        // outlives rotations. onConfigurationChanged can then replace only the child while the
        // fragment's root view stays the same object.
        View root;
        if (! getResources().getBoolean(R.bool.portrait_only))
        {
            mFrameLayout = new FrameLayout(getActivity());
            root = inflater.inflate(LAYOUT_ID, null);
            mFrameLayout.addView(root);

            return mFrameLayout;
        }
        else
            return inflater.inflate(LAYOUT_ID, container, false);
    }

    /**
     * @see android.app.Fragment#onViewCreated(View, Bundle)
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Load the view fields
        getFields(view);
    }

    /**
     * Looks up every view field again from the given root. It runs for the first view and again
     * for each re-inflated layout, so all other methods always reach the views currently on
     * screen. Margins are applied last because they depend on the freshly found mRoot.
     */
    private void getFields(View view)
    {
        mRoot = view.findViewById(R.id.root);
        mThumbnail = view.findViewById(R.id.thumbnail);
        mThumbAndSeekBar = view.findViewById(R.id.thumb_and_seek_bar);
        mInfoLayout = view.findViewById(R.id.info_layout);
        mTitle = view.findViewById(R.id.title);
        mArtistAndAlbum = view.findViewById(R.id.artist_and_album);
        mServiceLogo = view.findViewById(R.id.service_logo);
        mMediaSeekBar = view.findViewById(R.id.media_seek_bar);
        mMediaButtons = view.findViewById(R.id.media_buttons);
        mFavoriteButton = view.findViewById(R.id.favorite);
        mMute = view.findViewById(R.id.mute);
        mVolume = view.findViewById(R.id.volume);
        mBalance = view.findViewById(R.id.balance);
        mVolumeTitle = view.findViewById(R.id.volume_title);
        mVolumeList = view.findViewById(R.id.volume_list);
        mEmptyLayout = view.findViewById(R.id.empty_layout);
        mInfo = view.findViewById(R.id.info);

        // update fields according to orientation
        setMargins(getResources().getConfiguration());
    }

    /**
     * Only acts when rotation is allowed and mRoot is a FrameLayout. It sets a left and right
     * margin of player_margin and no top or bottom margin on mRoot's layout params, casting to
     * whichever of the three layout-param types they are.
     */
    private void setMargins(Configuration newConfig)
    {
        final int left_right_margin = (int) getResources().getDimension(R.dimen.player_margin);
        if (! getResources().getBoolean(R.bool.portrait_only))
        {
            if (mRoot instanceof FrameLayout)
            {
                // apply the player margins on the left and right sides
                ViewGroup.LayoutParams relativeParams = mRoot.getLayoutParams();

                if (relativeParams instanceof RelativeLayout.LayoutParams)
                {
                    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
                        ((RelativeLayout.LayoutParams)relativeParams).setMargins(left_right_margin, 0, left_right_margin, 0);
                    else
                        ((RelativeLayout.LayoutParams)relativeParams).setMargins(left_right_margin, 0, left_right_margin, 0);
                }
                else
                if (relativeParams instanceof FrameLayout.LayoutParams)
                {
                    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
                        ((FrameLayout.LayoutParams)relativeParams).setMargins(left_right_margin, 0, left_right_margin, 0);
                    else
                        ((FrameLayout.LayoutParams)relativeParams).setMargins(left_right_margin, 0, left_right_margin, 0);
                }
                else
                if (relativeParams instanceof LinearLayout.LayoutParams)
                {
                    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
                        ((LinearLayout.LayoutParams)relativeParams).setMargins(left_right_margin, 0, left_right_margin, 0);
                    else
                        ((LinearLayout.LayoutParams)relativeParams).setMargins(left_right_margin, 0, left_right_margin, 0);
                }
            }
        }
    }

    /**
     * Without a bound service nothing is registered and mActivityCreated stays false, so
     * onBottomSheetOpened will not refresh the volume.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // check for service connection
        if (getService() == null)
            return;

        // Register this fragment with the service
        mActivityCreated = true;
        // Both registrations are undone in onDestroyView, which checks for the service in the same
        // way.
        getService().getRenderingZoneModule().registerOnRenderingZoneListener(this);
        getService().getSpeakerModule().registerOnSpeakerListener(this);

        contentSettings();
    }

    /**
     * Wires the current views to the service and fills them. It is called after the first view is
     * created and again after each re-inflation, so every step here must be safe to repeat on new
     * views.
     */
    private void contentSettings()
    {
        if (getService() == null)
            return;

        // get RenderingZoneModule
        RenderingZoneModule renderingZoneModule = getService().getRenderingZoneModule();
        // update rendering zone properties
        onRenderingZoneChanged(renderingZoneModule.getRenderingZone());
        // The seek bar and transport buttons receive the module as their player; onDestroyView
        // sets this back to null.
        mMediaSeekBar.setPlayer(renderingZoneModule);
        mMediaButtons.setPlayer(renderingZoneModule);
        mFavoriteButton.setOnClickListener(this);
        mMute.setOnClickListener(this);
        mVolume.setOnSeekBarChangeListener(this);
        mBalance.setOnClickListener(this);
        mVolumeList.setAdapter(mVolumeAdapter);
        mInfo.setOnClickListener(this);

        // A fresh view tree starts with neither line scrolling, so the next layout pass decides
        // which line needs the marquee.
        mScrollingValue = SCROLLING_ACTION.UNKNOWN_SCROLLING;
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mArtistAndAlbum.setEllipsize(TextUtils.TruncateAt.END);

        // Removing before adding keeps a repeated call from registering the same listener twice on
        // the same observer.
        mTitle.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalTitleLayoutListener);
        mArtistAndAlbum.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalArtistLayoutListener);
        mTitle.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalTitleLayoutListener);
        mArtistAndAlbum.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalArtistLayoutListener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        if (mFrameLayout !=null && ! getResources().getBoolean(R.bool.portrait_only))
        {
            // Closes the speaker list on the old views first, which also restores the window
            // callback, before those views are discarded.
            hideVolumeList();
            // Re-inflating picks up the resource variant for the new orientation; the removed
            // child and its views are no longer referenced once getFields rebinds the fields.
            mFrameLayout.removeAllViews();

            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View root = layoutInflater.inflate(LAYOUT_ID, null);
            mFrameLayout.addView(root);

            getFields(root);

            contentSettings();
        }

        // Runs even in portrait-only builds, where setMargins itself does nothing.
        setMargins(newConfig);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        mActivityCreated = false;
        // Removes the two layout listeners from the decor view's tree observer.
        getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalTitleLayoutListener);
        getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalArtistLayoutListener);
        // Cancels any image load still headed for mTarget, so a late bitmap is not applied to
        // views that are being destroyed.
        Picasso.with(getActivity()).cancelRequest(mTarget);
        if (getService() != null)
        {
            getService().getRenderingZoneModule().unregisterOnRenderingZoneListener(this);
            getService().getSpeakerModule().unregisterOnSpeakerListener(this);
        }
        // Detaches the player so the seek bar and buttons no longer drive the module from a dead
        // view.
        mMediaSeekBar.setPlayer(null);
        mMediaButtons.setPlayer(null);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Cancelling the auto-close before hiding keeps a pending close from running after the
        // fragment stops.
        mHandler.removeCallbacks(mDismmissBalanceDialog);
        hideVolumeList();
    }

    @Override
    public void onDestroy()
    {
        // Clears the flag and the playlist registration made in onCreate, and cancels the marquee
        // hand-off so it cannot run after destruction.
        super.onDestroy();
        mActivityCreated = false;
        mPlaylistManager.unregisterOnPlaylistUpdatedListener(this);
        mHandler.removeCallbacks(mChangeSelectedScrollableText);
    }

    @Override
    public void onClick(View v)
    {
        if (v == mFavoriteButton)
        {
            // Starts from the zone's current metadata, or from the queue when there is no zone. A
            // valid queue entry at the module's position then replaces it, together with its radio
            // flag.
            Media media = getCurrentMedia();
            if (media != null)
            {
                boolean isRadio = media.cdsInfo.isRadio();

                RenderingZoneModule renderingZoneModule = mActivity.getService().getRenderingZoneModule();
                // get play queue
                ArrayList<Media> lstQueue = renderingZoneModule.getPlayQueue();
                // get queue position
                int nPos = renderingZoneModule.getPosition();
                // set media according to position and if it is a radio
                if ((lstQueue != null) && (nPos >= 0) && (nPos < lstQueue.size()))
                {
                    media = lstQueue.get(nPos);
                    isRadio = media.cdsInfo.isRadio();
                }

                // Radios and tracks are kept in separate favorite lists. A list missing from
                // storage is created empty here and stored by the write below.
                Playlist playlist;
                if (isRadio)
                {
                    if (mRadioFavPlaylist == null)
                        mRadioFavPlaylist = new Playlist("Favorites_Radios", new ArrayList<Media>());
                    playlist = mRadioFavPlaylist;
                }
                else
                {
                    if (mTrackFavPlaylist == null)
                        mTrackFavPlaylist = new Playlist("Favorites_Tracks", new ArrayList<Media>());
                    playlist = mTrackFavPlaylist;
                }

                // Toggles membership. The button changes state only when both the list edit and
                // the write succeed, so a failed write leaves it showing the previous state.
                if (playlist.contains(media))
                {
                    if (playlist.remove(media))
                    {
                        if (mPlaylistManager.write(playlist))
                            mFavoriteButton.setActivated(false);
                    }
                }
                else
                {
                    if (playlist.add(media))
                    {
                        if (mPlaylistManager.write(playlist))
                            mFavoriteButton.setActivated(true);
                    }
                }
            }
        }
        else
        if (v == mMute)
        {
            // The button is flipped before sending, and its new activated state is the mute value
            // sent. A selected zone receives it; without a zone it goes to the built-in player
            // only when StreamControlActivity.ADD_EXTRA is true.
            v.setActivated(!v.isActivated());
            RenderingZone renderingZone = getService().getRenderingZoneModule().getRenderingZone();
            if (renderingZone != null)
                renderingZone.setVolumeMute(v.isActivated(), null); // Media Server device
            else
            if (StreamControlActivity.ADD_EXTRA)
                getService().getRenderingZoneModule().setVolumeMute(v.isActivated(), null); //Builtin player
        }
        else
        if (v == mBalance)
            showVolumeList();
        else
        if ((v == mInfo) && (mInfoToast == null))
        {
            RenderingZone renderingZone = getService().getRenderingZoneModule().getRenderingZone();

            // Calculate the toast message
            String toastMsg = getInfo(renderingZone);

            // An empty message, meaning no zone or no usable format data, shows no toast and
            // leaves the guard unset.
            if(!toastMsg.isEmpty()) {

            ToolbarActivity tac = (ToolbarActivity) getActivity();
            mInfoToast = ToolbarActivity.makeCustomToast(getActivity(), toastMsg, Toast.LENGTH_LONG);
            // Guard time past the toast's own display. If the toast reports Toast.LENGTH_LONG
            // (value 1), the delay is 1 × 1500 + 2000 = 3500 ms before another info toast may be
            // shown.
            int delay = (mInfoToast.getDuration() * 1500) + 2000;
            mInfoToast.show();
            mHandler.postDelayed(new Runnable()
            {
                public void run()
                {
                    mInfoToast = null;
                }
            }, delay);
            }
        }
    }

    /**
     * Builds a one-line stream description from the zone's codec, bit rate, bit depth, sample rate
     * and channel count. It returns an empty string when there is no zone or when every part is
     * unknown or zero; callers use that empty result to disable the info button.
     */
    private String getInfo(RenderingZone renderingZone) {

        String toastMsg = "";
        // Get the codec name
        if (renderingZone != null)
        {
            RenderingZone.RenderingZoneDeviceInternal renderingZoneDeviceInternal = renderingZone.getRenderingZoneInternal();

            int bitPerSample = renderingZoneDeviceInternal.getBitPerSample();
            int bitRate = renderingZoneDeviceInternal.getBitRate();
            int sampleRate = renderingZoneDeviceInternal.getSampleRate();
            int channelCount = renderingZoneDeviceInternal.getChannelCount();

            String codecName = renderingZoneDeviceInternal.getCodecName();

            // Maps known codec names, compared case-insensitively, to a display format. Any name
            // starting with wma becomes WMA, and anything unmatched gives an empty prefix.
            String codecFormat;
            if (codecName.equalsIgnoreCase("mp3"))
                codecFormat = "MP3";
            else if (codecName.equalsIgnoreCase("pcm_s16le") || codecName.equalsIgnoreCase("pcm_s24le"))
                codecFormat = "WAV";
            else if (codecName.equalsIgnoreCase("pcm_s16be") || codecName.equalsIgnoreCase("pcm_s24be"))
                codecFormat = "PCM";
            else if (codecName.equalsIgnoreCase("libfdk_aac") || codecName.equalsIgnoreCase("mp4-aac"))
                codecFormat = "AAC";
            else if (codecName.equalsIgnoreCase("alac"))
                codecFormat = "ALAC";
            else if (codecName.equalsIgnoreCase("vorbis"))
                codecFormat = "VORBIS";
            else if (codecName.equalsIgnoreCase("opus"))
                codecFormat = "OPUS";
            else if (codecName.equalsIgnoreCase("dsd_lsbf_planar"))
                codecFormat = "DSD";
            else if (codecName.toLowerCase().startsWith("wma"))
                codecFormat = "WMA";
            else if (codecName.equalsIgnoreCase("flac"))
                codecFormat = "FLAC";
            else
                codecFormat = "";

            // Each part appears only when its value is positive, and the rate separator depends on
            // whether bits were shown. Example: flac, 1411000 bit/s, 16 bits, 44100 Hz, 2 channels
            // gives "FLAC 1411 kbps @ 16 bits / 44 kHz (Stereo)". With bits 0 it gives "... @ 44
            // kHz". Integer division truncates 44100 to 44, and any count above 1 prints Stereo.
            toastMsg = codecFormat + ((bitRate > 0) ? " " + bitRate / 1000 + " kbps" : "") +
                    ((bitPerSample > 0) ? " @ " + bitPerSample + " bits" : "") +
                    ((sampleRate > 0) ? ((bitPerSample > 0) ? " / " : " @ ") + sampleRate / 1000 + " kHz" : "") +
                    ((channelCount > 0) ? " (" + ((channelCount == 1) ? "Mono" : "Stereo") + ")"  : "");
        }
        return toastMsg;
    }

    /**
     * Acts only on user drags. refreshVolume sets progress programmatically (fromUser false), so
     * its updates never echo back to the device. A selected zone receives the value; otherwise the
     * built-in player does.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        if (fromUser)
        {
            if (getService() == null)
                return;

            mVolume.setProgress(progress);
            RenderingZone renderingZone = getService().getRenderingZoneModule().getRenderingZone();
            if (renderingZone != null)
                renderingZone.setVolume(progress, null); // Media Server device
            else
                getService().getRenderingZoneModule().setVolume(progress, null); //Builtin player
        }
    }

    /**
     * Cancels any pending end of an earlier ignore window, then blocks device-driven refreshes for
     * the whole drag.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
        mHandler.removeCallbacks(ignoreVolumeChangesRunnable);
        mVolume.setProgress(seekBar.getProgress());
        mIgnoreVolumeChanges = true;
        mIsVolumeChanging = true;
    }

    /**
     * Keeps ignoring for IGNORE_VOLUME_CHANGES_DELAY after release; ignoreVolumeChangesRunnable
     * then clears the flag and refreshes from the device.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        mIsVolumeChanging = false;
        mVolume.setProgress(seekBar.getProgress());
        // add a delay to re-activate the child views callbacks, the volume is not refreshed instantly
        // so the volume will be back for few seconds and then jump to its correct position
        mHandler.postDelayed(ignoreVolumeChangesRunnable, IGNORE_VOLUME_CHANGES_DELAY);
    }

    /**
     * Refreshes the matching cached list by name, then works out the favorite state again for the
     * media now playing.
     */
    @Override
    public void onPlaylistModified(PlaylistManager manager, Playlist playlist)
    {
        if ("Favorites_Tracks".equals(playlist.name))
            mTrackFavPlaylist = playlist;
        else if ("Favorites_Radios".equals(playlist.name))
            mRadioFavPlaylist = playlist;

        if (getService() == null)
            return;

        RenderingZoneModule renderingZoneModule = getService().getRenderingZoneModule();

        // Same selection as onClick: zone metadata first, replaced by the queue entry when the
        // position is valid.
        ArrayList<Media> playQueue = renderingZoneModule.getPlayQueue();
        Media media = getCurrentMedia();
        int position = renderingZoneModule.getPosition();
        if ((position >= 0) && (playQueue != null) && (position < playQueue.size()))
            media = playQueue.get(position);

        // The button reflects the cached list chosen by the media's own radio flag.
        Playlist currentPlaylist = null;
        if (media != null)
            currentPlaylist = media.cdsInfo.isRadio() ? mRadioFavPlaylist : mTrackFavPlaylist;
        // A media with no list, or missing from its list, leaves the button off.
        if ((currentPlaylist != null) && currentPlaylist.contains(media))
            mFavoriteButton.setActivated(true);
        else
            mFavoriteButton.setActivated(false);
    }

    /**
     * The cached list object is kept and only emptied, so a later add in onClick writes that same
     * list object back.
     */
    @Override
    public void onPlaylistDeleted(PlaylistManager manager, String playlist)
    {
        if ("Favorites_Tracks".equals(playlist))
        {
            // Emptying is skipped when that list was never loaded or created.
            if (mTrackFavPlaylist != null)
                mTrackFavPlaylist.medias.clear();
        }
        else
            if ("Favorites_Radios".equals(playlist))
            {
                if (mRadioFavPlaylist != null)
                    mRadioFavPlaylist.medias.clear();
            }

        if (getService() == null)
            return;

        RenderingZoneModule renderingZoneModule = getService().getRenderingZoneModule();

        ArrayList<Media> playQueue = renderingZoneModule.getPlayQueue();
        Media media = getCurrentMedia();
        int position = renderingZoneModule.getPosition();
        if ((position >= 0) && (playQueue != null) && (position < playQueue.size()))
            media = playQueue.get(position);

        boolean isRadio = false;
        if (media != null)
            isRadio = media.cdsInfo.isRadio();

        // Turns the button off only when the deleted list is the one the current media belongs to;
        // deleting the other list leaves it unchanged.
        if (isRadio && "Favorites_Radios".equals(playlist))
            mFavoriteButton.setActivated(false);
        else if (!isRadio && "Favorites_Tracks".equals(playlist))
            mFavoriteButton.setActivated(false);
    }

    /**
     * Left empty: the panel follows the current zone only through onRenderingZoneChanged and
     * onRenderingZoneStateChanged.
     */
    @Override
    public void onRenderingZoneAdded(RenderingZone renderingZone)
    {
    }

    @Override
    public void onRenderingZoneRemoved(RenderingZone renderingZone)
    {
    }

    @Override
    public void onRenderingZoneVolumeChanged(RenderingZone renderingZone)
    {
    }

    /**
     * Acts only for a null zone (the built-in player) or the zone the module has selected; events
     * for other zones are dropped. It closes the speaker list, whose speakers belonged to the
     * previous state, and rebuilds the panel.
     */
    @Override
    public void onRenderingZoneChanged(RenderingZone renderingZone)
    {
        if (getService() == null)
            return;

        RenderingZone currentRenderingZone = mActivity.getService().getRenderingZoneModule().getRenderingZone();

        if ((renderingZone == null) || (renderingZone.equals(currentRenderingZone)))
        {
            hideVolumeList();

            // Force Update for Media Server device
            onRenderingZoneStateChanged(renderingZone);
        }
    }

    /**
     * Marquee hand-off between the title and the artist/album line. Each run checks whether the
     * other line is cut off and, if so, moves the marquee to it and schedules the next hand-off.
     * If the other line fits, the current line keeps scrolling and nothing is rescheduled.
     */
    private final Runnable mChangeSelectedScrollableText = new Runnable()
    {
        @Override
        public void run()
        {
            Activity a = getActivity();
            // The runnable can fire after the activity has gone away, so it does nothing once the
            // activity is destroyed or finishing.
            if (a != null && a.isDestroyed() == false && a.isFinishing() == false)
            {
                Layout textLayout = mTitle.getLayout();
                Layout artistLayout = mArtistAndAlbum.getLayout();
                if ((textLayout != null) && (artistLayout != null))
                {
                    if (mScrollingValue == SCROLLING_ACTION.TITLE_SCROLLING)
                    {
                        mArtistAndAlbum.setEllipsize(TextUtils.TruncateAt.END);
                        if (artistLayout.getEllipsisCount(0) > 0)
                        {
                            mTitle.setSelected(false);
                            mTitle.setEllipsize(TextUtils.TruncateAt.END);
                            mArtistAndAlbum.setSelected(true);
                            mArtistAndAlbum.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            mScrollingValue = SCROLLING_ACTION.ARTIST_ALBUM_SCROLLING;
                            mHandler.postDelayed(mChangeSelectedScrollableText, SCROLLING_DELAY_2);
                        }
                    }
                    else if (mScrollingValue == SCROLLING_ACTION.ARTIST_ALBUM_SCROLLING)
                    {
                        // Artist line is scrolling: same check, mirrored, handing the marquee back
                        // to the title with the title's own delay.
                        mTitle.setEllipsize(TextUtils.TruncateAt.END);
                        if (textLayout.getEllipsisCount(0) > 0)
                        {
                            mArtistAndAlbum.setSelected(false);
                            mArtistAndAlbum.setEllipsize(TextUtils.TruncateAt.END);
                            mTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            mTitle.setSelected(true);
                            mScrollingValue = SCROLLING_ACTION.TITLE_SCROLLING;
                            mHandler.postDelayed(mChangeSelectedScrollableText, SCROLLING_DELAY_1);
                        }
                    }
                    else
                    {
                        // Reached in UNKNOWN_SCROLLING, for example when resetScroll cleared the
                        // state while this run was pending; both lines go back to plain END
                        // truncation.
                        mTitle.setSelected(false);
                        mArtistAndAlbum.setSelected(false);

                        mTitle.setEllipsize(TextUtils.TruncateAt.END);
                        mArtistAndAlbum.setEllipsize(TextUtils.TruncateAt.END);

                        mScrollingValue = SCROLLING_ACTION.UNKNOWN_SCROLLING;
                    }
                }
            }
        }
    };

    /**
     * Created with the looper of the thread that constructs the fragment. All delayed work goes
     * through it, and removeCallbacks matches on the exact Runnable instance, so each Runnable
     * here must stay a single field and not be created anew per post.
     */
    private final Handler mHandler = new Handler();
    /**
     * Auto-close for the speaker list, posted with DELAY_DISMISS_BALANCE_DIALOG_MS and pushed back
     * on each interaction.
     */
    private final Runnable mDismmissBalanceDialog = new Runnable()
    {
        @Override
        public void run()
        {
            hideVolumeList();
        }
    };

    /**
     * Every gesture callback here returns false, so the touch listener never consumes events and
     * the artwork view still receives them.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent)
    {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent)
    {

    }

    /**
     * A tap on the artwork closes the bottom sheet, passing true to closeBottomSheet.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent)
    {
        ((StreamControlActivity)getActivity()).closeBottomSheet(true);
        return false;
    }

    /**
     * A scroll starting on the artwork also closes the sheet, but passes false.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        ((StreamControlActivity)getActivity()).closeBottomSheet(false);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent)
    {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        return false;
    }

    /**
     * Both listeners re-run the marquee check after each layout pass. Two separate fields let
     * contentSettings remove and re-add each one exactly.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalTitleLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            checkScrollableTimers();
        }
    };

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalArtistLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            checkScrollableTimers();
        }
    };

    /**
     * Starts a marquee cycle after layout, but only when no line is scrolling yet. It cannot
     * pre-empt a cycle that is already running; resetScroll has to put the state back to
     * UNKNOWN_SCROLLING first.
     */
    private void checkScrollableTimers()
    {
        Activity a = getActivity();
        if (a != null && a.isDestroyed() == false && a.isFinishing() == false)
        {
            // getEllipsisCount(0) is the number of characters hidden on the first line, so any
            // value above 0 means the line is cut off.
            final int NO_ELLIPSIS = 0;

            Layout textLayout = mTitle.getLayout();
            Layout artistLayout = mArtistAndAlbum.getLayout();
            if ((textLayout != null) && (artistLayout != null))
            {
                int titleEllipsisCount = textLayout.getEllipsisCount(0);
                int artistEllipsisCount = artistLayout.getEllipsisCount(0);

                // The title takes precedence: if both lines are cut off, the title scrolls first
                // and the artist line gets its turn from mChangeSelectedScrollableText.
                if (((titleEllipsisCount > NO_ELLIPSIS) || (artistEllipsisCount > NO_ELLIPSIS)) && (mScrollingValue == SCROLLING_ACTION.UNKNOWN_SCROLLING))
                {
                    // Text
                    if (titleEllipsisCount > NO_ELLIPSIS)
                    {
                        // A TextView marquee only runs while the view is selected, so the
                        // ellipsize mode and setSelected always change together.
                        mTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        mTitle.setSelected(true);

                        mArtistAndAlbum.setSelected(false);
                        mArtistAndAlbum.setEllipsize(TextUtils.TruncateAt.END);

                        mScrollingValue = SCROLLING_ACTION.TITLE_SCROLLING;
                        // Schedules the first hand-off SCROLLING_DELAY_1 (14.5 s) later.
                        mHandler.postDelayed(mChangeSelectedScrollableText, SCROLLING_DELAY_1);
                    }
                    else
                    {
                        // Only the artist line is cut off: it scrolls, and a hand-off check
                        // follows after SCROLLING_DELAY_2 (23.5 s).
                        mArtistAndAlbum.setSelected(true);
                        mArtistAndAlbum.setEllipsize(TextUtils.TruncateAt.MARQUEE);

                        mTitle.setSelected(false);
                        mTitle.setEllipsize(TextUtils.TruncateAt.END);

                        mScrollingValue = SCROLLING_ACTION.ARTIST_ALBUM_SCROLLING;
                        mHandler.postDelayed(mChangeSelectedScrollableText, SCROLLING_DELAY_2);
                    }
                }
                else if ((titleEllipsisCount == NO_ELLIPSIS) && (artistEllipsisCount == NO_ELLIPSIS) && (mScrollingValue == SCROLLING_ACTION.UNKNOWN_SCROLLING))
                {
                    // Both lines fit: any pending hand-off is cancelled and both stay truncated at
                    // the end.
                    mHandler.removeCallbacks(mChangeSelectedScrollableText);

                    mTitle.setEllipsize(TextUtils.TruncateAt.END);
                    mArtistAndAlbum.setEllipsize(TextUtils.TruncateAt.END);

                    mScrollingValue = SCROLLING_ACTION.UNKNOWN_SCROLLING;

                    mScrollingValue = SCROLLING_ACTION.UNKNOWN_SCROLLING;
                }
                else
                    mScrollingValue = mScrollingValue;
            }
            else
                mScrollingValue = mScrollingValue;
        }
    }

    /**
     * Reports a change when the view's text differs from the new text, so the same text reported
     * again leaves the line and its scrolling alone.
     */
    private boolean textChanged(TextView txtView, String newText){
        // The comparison is exact and case-sensitive; for example "Song" against "song" counts as
        // a change and restarts scrolling.
        String oldText = txtView.getText().toString();
        return oldText.compareTo(newText) != 0;
    }

    /**
     * Cancels the pending hand-off and returns to UNKNOWN_SCROLLING, so the next layout pass
     * decides afresh which line scrolls for the new text. It only resets the line it is given; the
     * state and the runnable are shared by both lines.
     */
    private void resetScroll(TextView txtView){
        mHandler.removeCallbacks(mChangeSelectedScrollableText);
        txtView.setEllipsize(TextUtils.TruncateAt.END);
        txtView.setSelected(false);
        mScrollingValue = SCROLLING_ACTION.UNKNOWN_SCROLLING;
    }

    /**
     * Picks a logo category in priority order. A non-empty media provider is matched against
     * provider names; otherwise a DLNA source name falls back to substrings of the URI; otherwise
     * a few cast-style source names are tried. Anything unmatched gives SERVICE_LOGO_UNKNOWN.
     */
    public E_SERVICE_LOGO getServiceLogo(RenderingZone renderingZone, String uri)
    {
        E_SERVICE_LOGO eServiceLogo = E_SERVICE_LOGO.SERVICE_LOGO_UNKNOWN;

        // With no zone (built-in player) the provider is empty and the source name is the DLNA
        // one, so the URI branch always runs and the given uri is the one tested.
        String mediaProvider = (renderingZone != null) ? renderingZone.getRenderingZoneInternal().getMediaProvider() : "";
        String sourceName = (renderingZone != null) ? renderingZone.getRenderingZoneInternal().getSourceName() : getString(R.string.dlna_source_name);
        String sSource = (renderingZone != null) ? renderingZone.getRenderingZoneInternal().getUri() : uri;

        // Both airplay and airplay2 names map to the same AIRPLAY2 category.
        if (!TextUtils.isEmpty(mediaProvider))
        {
            if (mediaProvider.equalsIgnoreCase(getString(R.string.vtuner))) eServiceLogo = E_SERVICE_LOGO.SERVICE_LOGO_VTUNNER;
            else if (mediaProvider.equalsIgnoreCase(getString(R.string.deezer))) eServiceLogo = E_SERVICE_LOGO.SERVICE_LOGO_DEEZER;
            else if (mediaProvider.equalsIgnoreCase(getString(R.string.napster))) eServiceLogo = E_SERVICE_LOGO.SERVICE_LOGO_NAPSTER;
            else if (mediaProvider.equalsIgnoreCase(getString(R.string.qobuz))) eServiceLogo = E_SERVICE_LOGO.SERVICE_LOGO_QOBUZ;
            else if (mediaProvider.equalsIgnoreCase(getString(R.string.tidal))) eServiceLogo = E_SERVICE_LOGO.SERVICE_LOGO_TIDAL;
            else if (mediaProvider.equalsIgnoreCase(getString(R.string.tidal_connect))) eServiceLogo = E_SERVICE_LOGO.SERVICE_LOGO_TIDAL_CONNECT;
            else if (mediaProvider.equalsIgnoreCase(getString(R.string.usb_media_provider))) eServiceLogo = E_SERVICE_LOGO.SERVICE_LOGO_USB_STORAGE;
            else if (mediaProvider.equalsIgnoreCase(getString(R.string.tunein))) eServiceLogo = E_SERVICE_LOGO.SERVICE_LOGO_TUNEIN;
            else if (mediaProvider.equalsIgnoreCase(getString(R.string.amazon_music))) eServiceLogo = E_SERVICE_LOGO.SERVICE_LOGO_AMAZON_MUSIC;
            else if (mediaProvider.equalsIgnoreCase(getString(R.string.airplay2))) eServiceLogo = E_SERVICE_LOGO.SERVICE_LOGO_AIRPLAY2;
            else if (mediaProvider.equalsIgnoreCase(getString(R.string.airplay))) eServiceLogo = E_SERVICE_LOGO.SERVICE_LOGO_AIRPLAY2;
            else if (mediaProvider.equalsIgnoreCase(getString(R.string.alexa))) eServiceLogo = E_SERVICE_LOGO.SERVICE_LOGO_ALEXA;
        }
        else if (sourceName.equalsIgnoreCase(getString(R.string.dlna_source_name).toLowerCase()))
        {
            // The first matching URI fragment wins; a DLNA source that matches none of them still
            // gets SERVICE_LOGO_DLNA, never UNKNOWN.
            if (sSource.toLowerCase().contains(getString(R.string.vtuner).toLowerCase())) eServiceLogo = E_SERVICE_LOGO.SERVICE_LOGO_VTUNNER;
            else if (sSource.contains("csp/Deezer")) eServiceLogo = E_SERVICE_LOGO.SERVICE_LOGO_DEEZER;
            else if (sSource.contains("csp/Napster")) eServiceLogo = E_SERVICE_LOGO.SERVICE_LOGO_NAPSTER;
            else if (sSource.contains("csp/Qobuz")) eServiceLogo = E_SERVICE_LOGO.SERVICE_LOGO_QOBUZ;
            else if (sSource.contains("csp/Tidal")) eServiceLogo = E_SERVICE_LOGO.SERVICE_LOGO_TIDAL;
            else if (sSource.contains("csp/FSWalker")) eServiceLogo = E_SERVICE_LOGO.SERVICE_LOGO_USB_STORAGE;
            else if (sSource.contains("/ssm/persistent/")) eServiceLogo = E_SERVICE_LOGO.SERVICE_LOGO_ANDROID;
            else if (sSource.contains("/ssm/ios/")) eServiceLogo = E_SERVICE_LOGO.SERVICE_LOGO_IOS;
            else eServiceLogo = E_SERVICE_LOGO.SERVICE_LOGO_DLNA;
        }
        else if (sourceName.equalsIgnoreCase(getString(R.string.airplay2))) eServiceLogo = E_SERVICE_LOGO.SERVICE_LOGO_AIRPLAY2;
        else if (sourceName.equalsIgnoreCase(getString(R.string.airplay))) eServiceLogo = E_SERVICE_LOGO.SERVICE_LOGO_AIRPLAY2;
        else if (sourceName.equalsIgnoreCase(getString(R.string.alexa))) eServiceLogo = E_SERVICE_LOGO.SERVICE_LOGO_ALEXA;
        else if (sourceName.equalsIgnoreCase(getString(R.string.tidal_connect))) eServiceLogo = E_SERVICE_LOGO.SERVICE_LOGO_TIDAL_CONNECT;
        // Callers hide the logo view when this is SERVICE_LOGO_UNKNOWN.
        return eServiceLogo;
    }

    /**
     * Chooses and starts loading the artwork for a zone into target; it is static so that
     * notification code can reuse it with isNotification set. It resets useBlur and sets it to
     * true only when a real cover from a URI is loaded. With a null zone it loads nothing, and
     * callers for the built-in player load their own image.
     */
    public static void requestThumbUri(Activity activity, RenderingZone renderingZone, Target target, boolean isNotification, BooleanHolder useBlur)
    {
        // Full artwork is resized to the display size, read from the default display.
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);

        // Cleared before any branch, so a leftover true from the previous track cannot blur a
        // bundled icon.
        useBlur.setValue(false);
        if (renderingZone != null)
        {
            RenderingZone.RenderingZoneDeviceInternal renderingZoneDeviceInternal = renderingZone.getRenderingZoneInternal();
            String uri = renderingZoneDeviceInternal.getUri();
            String sSourceName = renderingZoneDeviceInternal.getSourceName();

            // In this mode a given cover is loaded and blurred; with no cover the bundled
            // thumbnail_spotify image is shown unblurred.
            if(renderingZone.currentSourceIsSpotify())
            {
                // load the spotify logo if no cover is given
                String sThumbUri = renderingZoneDeviceInternal.getThumbUri();
                if (! sThumbUri.isEmpty())
                {
                    useBlur.setValue(true);
                    Picasso.with(activity).load(sThumbUri).resize(size.x, size.y).centerInside().into(target);
                }
                else
                    Picasso.with(activity).load(R.drawable.thumbnail_spotify).resize(size.x, size.y).centerInside().into(target);
            }
            else
            {
                // Notifications get a 96×96 icon; the panel itself uses the display size for icons
                // as well.
                Point appIconSize = new Point(96, 96);
                if (!isNotification)
                    appIconSize = size;
                // No track URI and not one of the four cast-style sources: the artwork is chosen
                // by the input's source name.
                if (uri.isEmpty() && (!activity.getString(R.string.airplay).equalsIgnoreCase(sSourceName)) &&
                        (!activity.getString(R.string.airplay2).equalsIgnoreCase(sSourceName)) &&
                        (!activity.getString(R.string.alexa).equalsIgnoreCase(sSourceName)) &&
                        (!activity.getString(R.string.tidal_connect).equalsIgnoreCase(sSourceName)))
                {
                    // A missing or DLNA source name gets the default thumbnail.
                    if (sSourceName == null || sSourceName.compareToIgnoreCase(activity.getString(R.string.dlna_source_name)) == 0) {
                        Picasso.with(activity).load((!isNotification) ? R.drawable.thumbnail_default : R.drawable.thumbnail_default_icon).resize(size.x, size.y).centerInside().into(target);
                    } else {
                        // Physical inputs map to bundled cover art (panel) or small icons
                        // (notification); any unlisted name gets the default thumbnail.
                        switch (sSourceName.toLowerCase()) {
                            case "auxin":
                            case "linein":
                                Picasso.with(activity).load((!isNotification) ? R.drawable.ic_auxin_cover : R.drawable.ic_auxin_icon)
                                        .resize(appIconSize.x, appIconSize.y).centerInside().into(target);
                                break;
                            case "analog1":
                            case "analog2":
                                Picasso.with(activity).load((!isNotification) ? R.drawable.ic_analog_cover : R.drawable.ic_analog)
                                        .resize(appIconSize.x, appIconSize.y).centerInside().into(target);
                                break;
                            case "hdmi tv":
                            case "hdmi in":
                            case "tv":
                                Picasso.with(activity).load((!isNotification) ? R.drawable.ic_hdmi_cover : R.drawable.ic_hdmi)
                                        .resize(appIconSize.x, appIconSize.y).centerInside().into(target);
                                break;
                            case "bluetooth":
                                Picasso.with(activity).load((!isNotification) ? R.drawable.ic_bluetooth_cover : R.drawable.ic_bt)
                                        .resize(appIconSize.x, appIconSize.y).centerInside().into(target);
                                break;
                            case "optical":
                                Picasso.with(activity).load((!isNotification) ? R.drawable.ic_fibre_optique_cover : R.drawable.ic_optical)
                                        .resize(appIconSize.x, appIconSize.y).centerInside().into(target);
                                break;
                            // For these names the panel requests no image at all; only the
                            // notification loads the icon.
                            case "airplay":
                            case "airplay2":
                                if (isNotification) {
                                    Picasso.with(activity).load(R.drawable.ic_airplay2).resize(appIconSize.x, appIconSize.y).centerInside().into(target);
                                }
                                break;
                            default:
                                Picasso.with(activity).load((!isNotification) ? R.drawable.thumbnail_default : R.drawable.thumbnail_default_icon).resize(size.x, size.y).centerInside().into(target);
                                break;
                        }
                    }
                }
                else
                {
                    // The big thumbnail is preferred; the regular one is used only when the big
                    // one is empty.
                    String sThumbUri = renderingZoneDeviceInternal.getThumbUriBig();
                    if (sThumbUri.isEmpty())
                        sThumbUri = renderingZoneDeviceInternal.getThumbUri();
                    if (! sThumbUri.isEmpty())
                    {
                        // Thumbnail URIs pointing at these asset files are replaced by bundled
                        // cover art; any other URI is loaded as a real cover and marked for
                        // blurring.
                        if (sThumbUri.contains("assets/Airplay2.png") || sThumbUri.contains("assets/AirPlay.png"))
                            Picasso.with(activity).load((!isNotification) ? R.drawable.ic_airplay2_cover : R.drawable.ic_airplay2).resize(appIconSize.x, appIconSize.y).centerInside().into(target);
                        else if (sThumbUri.contains("assets/Alexa.png"))
                            Picasso.with(activity).load((!isNotification) ? R.drawable.ic_alexa_cover : R.drawable.ic_alexa).resize(appIconSize.x, appIconSize.y).centerInside().into(target);
                        else if (sThumbUri.contains("assets/TidalConnect.png"))
                            Picasso.with(activity).load((!isNotification) ? R.drawable.ic_tidal_connect_cover : R.drawable.ic_tidal_connect).resize(appIconSize.x, appIconSize.y).centerInside().into(target);
                        else{
                            useBlur.setValue(true);
                            Picasso.with(activity).load(sThumbUri).resize(size.x, size.y).centerInside().into(target);
                        }
                    }
                    else
                    {
                        // No thumbnail at all: a cast-style source still gets its bundled cover;
                        // everything else gets the default thumbnail.
                        if (activity.getString(R.string.airplay2).equalsIgnoreCase(sSourceName) || (activity.getString(R.string.airplay).equalsIgnoreCase(sSourceName)))
                            Picasso.with(activity).load((!isNotification) ? R.drawable.ic_airplay2_cover: R.drawable.ic_airplay2).resize(appIconSize.x, appIconSize.y).centerInside().into(target);
                        else if (activity.getString(R.string.alexa).equalsIgnoreCase(sSourceName))
                            Picasso.with(activity).load((!isNotification) ? R.drawable.ic_alexa_cover : R.drawable.ic_alexa).resize(appIconSize.x, appIconSize.y).centerInside().into(target);
                        else if (activity.getString(R.string.tidal_connect).equalsIgnoreCase(sSourceName))
                            Picasso.with(activity).load((!isNotification) ? R.drawable.ic_tidal_connect_cover : R.drawable.ic_tidal_connect).resize(appIconSize.x, appIconSize.y).centerInside().into(target);
                        else {
                            Picasso.with(activity).load((!isNotification) ? R.drawable.thumbnail_default : R.drawable.thumbnail_default_icon).resize(size.x, size.y).centerInside().into(target);
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the whole panel for the current zone or, when renderingZone is null, for the
     * built-in player. It requests artwork, sets texts and visibilities from the zone's metadata
     * or the queue entry, then refreshes the play/pause icon, seek bar, favorite state and volume.
     * Events for any zone other than the selected one are ignored.
     */
    @Override
    public void onRenderingZoneStateChanged(RenderingZone renderingZone)
    {
        if (getService() == null)
            return;

        RenderingZone currentRenderingZone = mActivity.getService().getRenderingZoneModule().getRenderingZone();
        // A pending load into mTarget is cancelled first, so an older image cannot arrive after
        // the new one.
        if ((renderingZone == null) || (renderingZone.equals(currentRenderingZone)))
        {
            // Force Update
            Picasso.with(getActivity()).cancelRequest(mTarget);

            // get rendering zone module
            RenderingZoneModule renderingZoneModule = getService().getRenderingZoneModule();

            // Display size, used by the built-in player branch for the default and cover loads.
            Point size = new Point();
            getActivity().getWindowManager().getDefaultDisplay().getSize(size);
            // media, isRadio and isStop are filled by the branches below and read by the common
            // tail after them.
            Media media = null;
            boolean isRadio = false;
            boolean isStop = false;

            // For a null zone this only resets mUseBlur; the built-in branch loads its own
            // artwork.
            requestThumbUri(getActivity(), renderingZone, mTarget, false, mUseBlur);

            if (renderingZone != null)
            {
                super.onRenderingZoneStateChanged(renderingZone);

                RenderingZone.RenderingZoneDeviceInternal renderingZoneDeviceInternal = renderingZone.getRenderingZoneInternal();
                String title = renderingZoneDeviceInternal.getTitle();
                String artist = renderingZoneDeviceInternal.getCreator();
                String albumName = renderingZoneDeviceInternal.getAlbumName();
                // Calculate the subtitle
                String subtitle = (((!artist.isEmpty()) && (!albumName.isEmpty())) ? (artist + " • ") : artist) + albumName;

                // The subtitle joins artist and album with " • " only when both are present. For
                // example "A" and "B" give "A • B", and "" with "B" gives "B"; with neither, the
                // line is hidden.
                if (artist.isEmpty() && albumName.isEmpty()) {
                    mArtistAndAlbum.setVisibility(View.GONE);
                } else {
                    mArtistAndAlbum.setVisibility(View.VISIBLE);
                }
                String url = renderingZoneDeviceInternal.getUri();
                String[] allowedActions = renderingZoneDeviceInternal.getAllowedActions();
                // A zone that does not allow "pause" shows the stop-style play button; a null
                // action list counts as no actions.
                isStop = (allowedActions == null) || !Arrays.asList(allowedActions).contains("pause");
                // Each transport control is enabled only when the zone lists the matching action.
                boolean bSeekDisabled = (allowedActions == null) || !Arrays.asList(allowedActions).contains("seek");
                ArrayList<Media> lstQueue = renderingZoneModule.getPlayQueue();
                mMediaButtons.setPreviousEnabled((allowedActions != null) && Arrays.asList(allowedActions).contains("previous"));
                mMediaButtons.setNextEnabled((allowedActions != null) && Arrays.asList(allowedActions).contains("next"));
                mMediaButtons.setRepeatEnabled((allowedActions != null) && Arrays.asList(allowedActions).contains("repeat"));
                mMediaButtons.setShuffleEnabled((allowedActions != null) && Arrays.asList(allowedActions).contains("shuffle"));
                // Skip buttons are offered when either 15-second skip action is allowed.
                mMediaButtons.setSkipAvailable(allowedActions != null && (Arrays.asList(allowedActions).contains("skip_forward_15s") || Arrays.asList(allowedActions).contains("skip_backward_15s")));
                mMediaSeekBar.setEnabled(!bSeekDisabled);
                // INVISIBLE rather than GONE keeps the layout in place when the track has no
                // duration, for example a live stream.
                mMediaSeekBar.setVisibility((renderingZoneDeviceInternal.getDuration() > 0) ? View.VISIBLE : View.INVISIBLE);

                renderingZoneDeviceInternal.getThumbUri();
                String sSourceName = renderingZoneDeviceInternal.getSourceName();

                // Play/pause works if any one of play, pause or stop is allowed.
                boolean isPlayPauseEnabled = ((allowedActions != null) && (Arrays.asList(allowedActions).contains("play") || Arrays.asList(allowedActions).contains("pause") || Arrays.asList(allowedActions).contains("stop")));
                mMediaButtons.setPlayPauseEnabled(isPlayPauseEnabled);

                // In this mode favorites are hidden and the logo is fixed, while title and
                // subtitle come from the zone as usual.
                if (renderingZone.currentSourceIsSpotify())
                {
                    // Artwork taps and scrolls go to the gesture detector, which closes the bottom
                    // sheet.
                    mThumbnail.setOnTouchListener(mTouchListener);
                    mThumbnail.setClickable(true);
                    mFavoriteButton.setVisibility(View.INVISIBLE);
                    mServiceLogo.setImageResource(R.drawable.ic_spotify_logo);

                    // Text is replaced, and scrolling reset, only when it actually differs, so
                    // periodic state events do not restart a running marquee.
                    if (textChanged(mArtistAndAlbum, subtitle)) {
                        mArtistAndAlbum.setText(subtitle);
                        resetScroll(mArtistAndAlbum);
                        // Queues setting the same text again on the handler, so it is applied once
                        // more on a later turn of the message loop, after the scroll state has
                        // been reset.
                        mHandler.post(() -> mArtistAndAlbum.setText(subtitle));
                    }

                    // A non-empty title shows the info button, greyed and disabled when getInfo
                    // has nothing to report. An empty title falls back to the no_music text and
                    // hides the info button and logo.
                    if (!title.isEmpty())
                    {
                        mInfo.setVisibility(View.VISIBLE);
                        String toastMsg = getInfo(renderingZone);
                        if(toastMsg.isEmpty()){
                            mInfo.setEnabled(false);
                            mInfo.setColorFilter(ContextCompat.getColor(getContext(), R.color.button_disabled), PorterDuff.Mode.SRC_IN);
                        }else{
                            mInfo.setEnabled(true);
                            mInfo.setColorFilter(null);
                        }

                        mServiceLogo.setVisibility(View.VISIBLE);
                        if (textChanged(mTitle, title)) {
                            mTitle.setText(title);
                            resetScroll(mTitle);
                            mHandler.post(() -> mTitle.setText(title));
                        }
                    }
                    else
                    {
                        mTitle.setText(R.string.no_music);
                        resetScroll(mTitle);
                        mHandler.post(() -> mTitle.setText(R.string.no_music));
                        mInfo.setVisibility(View.INVISIBLE);
                        mServiceLogo.setVisibility(View.GONE);
                    }
                }
                else
                {
                    // While the speaker list is open the transport buttons stay hidden;
                    // hideVolumeList shows them again.
                    if( mVolumeList.getVisibility() != View.VISIBLE )
                    {
                        mMediaButtons.setVisibility(View.VISIBLE);
                    }
                    // The favorite state below is computed from this media, with the queue entry
                    // preferred when its position is valid.
                    media = getCurrentMedia();
                    int position = renderingZoneModule.getPosition();
                    if ((position >= 0) && (lstQueue != null) && (position < lstQueue.size()))
                        media = lstQueue.get(position);

                    // If no track to play
                    if (url.isEmpty()
                            && (!getString(R.string.airplay2).equalsIgnoreCase(sSourceName)) && (!getString(R.string.airplay).equalsIgnoreCase(sSourceName)) && (!getString(R.string.tidal_connect).equalsIgnoreCase(sSourceName))
                            && (!getString(R.string.alexa).equalsIgnoreCase(sSourceName)))
                    {
                        // No URI and not a cast-style source means nothing is playing. The
                        // favorite, logo, subtitle and info button are hidden and the title shows
                        // no_music.
                        mFavoriteButton.setVisibility(View.INVISIBLE);
                        mServiceLogo.setVisibility(View.GONE);
                        mTitle.setText(R.string.no_music);
                        resetScroll(mTitle);
                        mHandler.post(() -> mTitle.setText(R.string.no_music));
                        mArtistAndAlbum.setText("");
                        resetScroll(mArtistAndAlbum);
                        mArtistAndAlbum.setVisibility(View.GONE);
                        mInfo.setVisibility(View.INVISIBLE);

                        // For a named non-DLNA source the title shows the input's name, but only
                        // for the listed physical inputs; any other source name goes back to
                        // no_music.
                        if (sSourceName != null && sSourceName.compareToIgnoreCase("dlna") != 0)
                        {

                            mTitle.setText(sSourceName);
                            resetScroll(mTitle);
                            mHandler.post(() -> mTitle.setText(sSourceName));

                            switch (sSourceName.toLowerCase()) {
                                case "hdmi tv":
                                case "hdmi in":
                                case "tv":
                                case "auxin":
                                case "linein":
                                case "analog1":
                                case "analog2":
                                case "optical":
                                case "bluetooth":
                                    break;
                                default:
                                    mTitle.setText(R.string.no_music);
                                    resetScroll(mTitle);
                                    mHandler.post(() -> mTitle.setText(R.string.no_music));
                                    break;
                            }
                        }
                    }
                    else
                    {
                        // Get the current service
                        E_SERVICE_LOGO currentLogoService = getServiceLogo(renderingZone, url);

                        // URIs containing /ssm/, or cast-style sources, get no favorite button.
                        boolean isAirPlay = url.contains("/ssm/") || getString(R.string.airplay).equalsIgnoreCase(sSourceName) || getString(R.string.airplay2).equalsIgnoreCase(sSourceName) ||
                                getString(R.string.alexa).equalsIgnoreCase(sSourceName) || getString(R.string.tidal_connect).equalsIgnoreCase(sSourceName);
                        mFavoriteButton.setVisibility((!isAirPlay) ? View.VISIBLE : View.INVISIBLE);

                        if (textChanged(mArtistAndAlbum, subtitle)) {
                            mArtistAndAlbum.setText(subtitle);
                            resetScroll(mArtistAndAlbum);
                            mHandler.post(() -> mArtistAndAlbum.setText(subtitle));
                        }

                        // Same title handling as the other branch, plus a logo chosen by
                        // getServiceLogo; an UNKNOWN result hides the logo.
                        if (! title.isEmpty())
                        {
                            if (textChanged(mTitle, title)) {
                                mTitle.setText(title);
                                resetScroll(mTitle);
                                mHandler.post(() -> mTitle.setText(title));
                            }

                            mInfo.setVisibility(View.VISIBLE);
                            String toastMsg = getInfo(renderingZone);
                            if(toastMsg.isEmpty()){
                                mInfo.setEnabled(false);
                                mInfo.setColorFilter(ContextCompat.getColor(getContext(), R.color.button_disabled), PorterDuff.Mode.SRC_IN);
                            }else{
                                mInfo.setEnabled(true);
                                mInfo.setColorFilter(null);
                            }
                            if (currentLogoService != E_SERVICE_LOGO.SERVICE_LOGO_UNKNOWN)
                            {
                                mServiceLogo.setVisibility(View.VISIBLE);
                                if (E_SERVICE_LOGO.SERVICE_LOGO_VTUNNER == currentLogoService)
                                    mServiceLogo.setImageResource(R.drawable.ic_webradio_logo);
                                else if (E_SERVICE_LOGO.SERVICE_LOGO_DEEZER == currentLogoService)
                                    mServiceLogo.setImageResource(R.drawable.ic_deezer_logo);
                                else if (E_SERVICE_LOGO.SERVICE_LOGO_NAPSTER == currentLogoService)
                                    mServiceLogo.setImageResource(R.drawable.ic_napster_logo);
                                else if (E_SERVICE_LOGO.SERVICE_LOGO_QOBUZ == currentLogoService)
                                    mServiceLogo.setImageResource(R.drawable.ic_qobuz_logo);
                                else if (E_SERVICE_LOGO.SERVICE_LOGO_TIDAL == currentLogoService)
                                    mServiceLogo.setImageResource(R.drawable.ic_tidal_logo);
                                else if (E_SERVICE_LOGO.SERVICE_LOGO_TIDAL_CONNECT == currentLogoService)
                                    mServiceLogo.setImageResource(R.drawable.ic_tidal_connect_logo);
                                else if (E_SERVICE_LOGO.SERVICE_LOGO_TUNEIN == currentLogoService)
                                    mServiceLogo.setImageResource(R.drawable.ic_tunein_logo);
                                else if (E_SERVICE_LOGO.SERVICE_LOGO_AMAZON_MUSIC == currentLogoService)
                                    mServiceLogo.setImageResource(R.drawable.ic_amazonmusic_logo);
                                else if (E_SERVICE_LOGO.SERVICE_LOGO_USB_STORAGE == currentLogoService)
                                    mServiceLogo.setImageResource(R.drawable.ic_usb_logo);
                                else if (E_SERVICE_LOGO.SERVICE_LOGO_ANDROID == currentLogoService)
                                    mServiceLogo.setImageResource(R.drawable.ic_logo_android);
                                else if (E_SERVICE_LOGO.SERVICE_LOGO_IOS == currentLogoService)
                                    mServiceLogo.setImageResource(R.drawable.ic_logo_ios);
                                else if (E_SERVICE_LOGO.SERVICE_LOGO_DLNA == currentLogoService)
                                    mServiceLogo.setImageResource(R.drawable.ic_logo_dlna);
                                else if (E_SERVICE_LOGO.SERVICE_LOGO_AIRPLAY2 == currentLogoService)
                                    mServiceLogo.setImageResource(R.drawable.ic_airplay2_logo);
                                else if (E_SERVICE_LOGO.SERVICE_LOGO_ALEXA == currentLogoService)
                                    mServiceLogo.setImageResource(R.drawable.ic_alexa_logo);
                            }
                            else
                            {
                                mServiceLogo.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            mTitle.setText(R.string.no_music);
                            resetScroll(mTitle);
                            mHandler.post(() -> mTitle.setText(R.string.no_music));
                            mInfo.setVisibility(View.INVISIBLE);
                            mServiceLogo.setVisibility(View.GONE);
                        }
                    }
                }
            }
            else // builtin player
            {
                // A zone may have been selected since this event was raised; in that case the
                // method returns and the common tail below does not run.
                if (renderingZoneModule.getRenderingZone() == null)
                {
                    // Previous/next stay enabled unless the play queue is active and holds at most
                    // one entry. For example, an active queue of 1 disables both and a queue of 2
                    // enables them.
                    if (! renderingZoneModule.isPlayQueueActive() || (renderingZoneModule.getPlayQueue() != null && renderingZoneModule.getPlayQueue().size() > 1))
                    {
                        mMediaButtons.setPreviousEnabled(true);
                        mMediaButtons.setNextEnabled(true);
                    }
                    else
                    {
                        mMediaButtons.setPreviousEnabled(false);
                        mMediaButtons.setNextEnabled(false);
                    }

                    // Buttons stay hidden while the speaker list is open.
                    if( mVolumeList.getVisibility() != View.VISIBLE )
                        mMediaButtons.setVisibility(View.VISIBLE);

                    mTitle.setVisibility(View.VISIBLE);

                    // Get play queue and position
                    ArrayList<Media> lstQueue = renderingZoneModule.getPlayQueue();
                    // A null queue gives nPos -1, and the nPos < 0 test short-circuits before
                    // lstQueue.size() is read, so media becomes null.
                    int nPos = (lstQueue != null) ? renderingZoneModule.getPosition() : -1;
                    media = ((nPos < 0) || (nPos >= lstQueue.size())) ? null : lstQueue.get(nPos);

                    boolean bSeekDisabled;
                    // Nothing at the queue position: default artwork, no_music title, hidden
                    // extras, and seeking disabled.
                    if (media == null)
                    {
                        mFavoriteButton.setVisibility(View.INVISIBLE);
                        Picasso.with(getActivity()).load(R.drawable.thumbnail_default).resize(size.x, size.y).centerInside().into(mTarget);
                        mTitle.setText(R.string.no_music);
                        resetScroll(mTitle);
                        mHandler.post(() -> mTitle.setText(R.string.no_music));
                        mArtistAndAlbum.setText("");
                        resetScroll(mArtistAndAlbum);
                        mArtistAndAlbum.setVisibility(View.GONE);
                        mArtistAndAlbum.setVisibility(View.GONE);
                        mServiceLogo.setVisibility(View.GONE);
                        mInfo.setVisibility(View.INVISIBLE);
                        // With nothing queued the normal pause icon is shown.
                        isStop = false;
                        bSeekDisabled = true;
                    }
                    else
                    {
                        Uri uri = media.cdsInfo.getUri();
                        String sUri = (uri != null) ? uri.toString() : "";
                        // The favorite button is offered only for a non-empty URI without /ssm/ in
                        // it.
                        mFavoriteButton.setVisibility((!sUri.isEmpty() && !sUri.contains("/ssm/")) ? View.VISIBLE : View.INVISIBLE);
                        String title = media.cdsInfo.getTitle();
                        String artist = media.cdsInfo.getArtist();
                        String albumName = media.cdsInfo.getAlbum();
                        // Calculate the subtitle
                        String subtitle = (((!artist.isEmpty()) && (!albumName.isEmpty())) ? (artist + " • ") : artist) + albumName;

                        if (artist.isEmpty() && albumName.isEmpty()) {
                            mArtistAndAlbum.setVisibility(View.GONE);
                        } else {
                            mArtistAndAlbum.setVisibility(View.VISIBLE);
                        }

                        if (textChanged(mArtistAndAlbum, subtitle)) {
                            mArtistAndAlbum.setText(subtitle);
                            resetScroll(mArtistAndAlbum);
                            mHandler.post(() -> mArtistAndAlbum.setText(subtitle));
                        }

                        // A radio shows the stop icon and loses repeat and shuffle further down.
                        isRadio = media.cdsInfo.isRadio();
                        // a radio shows the stop button instead of pause
                        isStop = isRadio;

                        if (! title.isEmpty())
                        {
                            mInfo.setVisibility(View.VISIBLE);
                            mInfo.setEnabled(true);
                            mInfo.setColorFilter(null);
                            // With no zone, getServiceLogo only tests the URI, so its possible
                            // results are the URI-based categories and SERVICE_LOGO_DLNA, all of
                            // which this chain covers.
                            E_SERVICE_LOGO currentLogoService = getServiceLogo(null, sUri);
                            if (currentLogoService != E_SERVICE_LOGO.SERVICE_LOGO_UNKNOWN)
                            {
                                mServiceLogo.setVisibility(View.VISIBLE);
                                if (E_SERVICE_LOGO.SERVICE_LOGO_VTUNNER == currentLogoService)
                                    mServiceLogo.setImageResource(R.drawable.ic_webradio_logo);
                                else if (E_SERVICE_LOGO.SERVICE_LOGO_DEEZER == currentLogoService)
                                    mServiceLogo.setImageResource(R.drawable.ic_deezer_logo);
                                else if (E_SERVICE_LOGO.SERVICE_LOGO_NAPSTER == currentLogoService)
                                    mServiceLogo.setImageResource(R.drawable.ic_napster_logo);
                                else if (E_SERVICE_LOGO.SERVICE_LOGO_QOBUZ == currentLogoService)
                                    mServiceLogo.setImageResource(R.drawable.ic_qobuz_logo);
                                else if (E_SERVICE_LOGO.SERVICE_LOGO_TIDAL == currentLogoService)
                                    mServiceLogo.setImageResource(R.drawable.ic_tidal_logo);
                                else if (E_SERVICE_LOGO.SERVICE_LOGO_TIDAL_CONNECT == currentLogoService)
                                    mServiceLogo.setImageResource(R.drawable.ic_tidal_connect_logo);
                                else if (E_SERVICE_LOGO.SERVICE_LOGO_TUNEIN == currentLogoService)
                                    mServiceLogo.setImageResource(R.drawable.ic_tunein_logo);
                                else if (E_SERVICE_LOGO.SERVICE_LOGO_AMAZON_MUSIC == currentLogoService)
                                    mServiceLogo.setImageResource(R.drawable.ic_amazonmusic_logo);
                                else if (E_SERVICE_LOGO.SERVICE_LOGO_USB_STORAGE == currentLogoService)
                                    mServiceLogo.setImageResource(R.drawable.ic_usb_logo);
                                else if (E_SERVICE_LOGO.SERVICE_LOGO_ANDROID == currentLogoService)
                                    mServiceLogo.setImageResource(R.drawable.ic_logo_android);
                                else if (E_SERVICE_LOGO.SERVICE_LOGO_IOS == currentLogoService)
                                    mServiceLogo.setImageResource(R.drawable.ic_logo_ios);
                                else if (E_SERVICE_LOGO.SERVICE_LOGO_DLNA == currentLogoService)
                                    mServiceLogo.setImageResource(R.drawable.ic_logo_dlna);
                            }
                            else
                            {
                                mServiceLogo.setVisibility(View.GONE);
                            }

                            if (textChanged(mTitle, title)) {
                                mTitle.setText(title);
                                resetScroll(mTitle);
                                mHandler.post(() -> mTitle.setText(title));
                            }
                            // Seeking is allowed only for an entry with a title; an untitled entry
                            // keeps the seek bar disabled.
                            bSeekDisabled = false;
                        }
                        else
                        {
                            mTitle.setText(R.string.no_music);
                            resetScroll(mTitle);
                            mHandler.post(() -> mTitle.setText(R.string.no_music));
                            mInfo.setVisibility(View.INVISIBLE);
                            mServiceLogo.setVisibility(View.GONE);
                            bSeekDisabled = true;
                        }

                        // Loads the entry's "big" thumbnail, or the default when it has no
                        // thumbnail URI; onBitmapFailed also falls back to the default.
                        if (media.cdsInfo.getThumbnailUri() == null)
                            Picasso.with(getActivity()).load(R.drawable.thumbnail_default).resize(size.x, size.y).centerInside().into(mTarget);
                        else
                            Picasso.with(getActivity()).load(media.cdsInfo.getThumbnailUri("big")).resize(size.x, size.y).centerInside().into(mTarget);
                    }
                    // Seek enable and visibility are set separately: a seekable entry with no
                    // known duration still hides the bar.
                    mMediaSeekBar.setEnabled(!bSeekDisabled);
                    // Duration is read from the entry's resource info; with no media it is 0,
                    // which hides the seek bar.
                    long nDuration = (media != null && media.cdsInfo != null) ? media.cdsInfo.cdsResourceInfo.GetInfoAsULong(0L, jCommand_ControlPoint.kCDSResourceInfo_Duration) : 0;
                    mMediaSeekBar.setVisibility((nDuration > 0) ? View.VISIBLE : View.INVISIBLE);
                    // Repeat and shuffle need a queued entry that is not a radio.
                    mMediaButtons.setRepeatEnabled(media != null && !isRadio);
                    mMediaButtons.setShuffleEnabled(media != null && !isRadio);
                }
                else
                    return;
            }

            // The icon and refresh apply only while the buttons are visible, so the open speaker
            // list keeps them hidden and untouched.
            if (mMediaButtons.getVisibility() == View.VISIBLE)
            {
                mMediaButtons.setPlayPauseImageResource((isStop) ? (R.drawable.ic_media_play_stop) : R.drawable.ic_media_play_pause);
                mMediaButtons.refresh();
            }
            if (mMediaSeekBar.getVisibility() == View.VISIBLE)
                mMediaSeekBar.refresh();

            // Favorite state follows the list matching the media's radio flag; no media means off.
            Playlist currentPlaylist = null;
            if (media != null)
            {
                if (media.cdsInfo.isRadio())
                    currentPlaylist = mRadioFavPlaylist;
                else
                    currentPlaylist = mTrackFavPlaylist;
            }

            if ((currentPlaylist != null) && currentPlaylist.contains(media))
                mFavoriteButton.setActivated(true);
            else
                mFavoriteButton.setActivated(false);

            // Volume is synced last, and refreshVolume skips this while a volume drag or its
            // ignore window is in effect.
            refreshVolume();
        }
    }

    /**
     * Observer hook. The speaker list and the volume are refreshed from the current zone; without
     * a zone nothing changes here.
     */
    @Override
    public void update(Observable observable, Object data)
    {
        super.update(observable, data);

        RenderingZone renderingZone = null;
        if (getService() != null && getService().getRenderingZoneModule() != null)
            renderingZone = getService().getRenderingZoneModule().getRenderingZone();

        if (renderingZone != null)
        {
            // An empty or missing speaker array leaves the list contents as they were, but the
            // volume is still refreshed.
            Speaker.SpeakerInternal[] speakers = renderingZone.getRenderingZoneInternal().getSpeakers();

            if ((speakers != null) && (speakers.length > 0))
            {
                // setItems drops this update while a speaker slider is being dragged or its ignore
                // window runs.
                mVolumeAdapter.setItems(speakers);
            }
            refreshVolume();
        }
    }

    /**
     * Hands each touch on the artwork to the gesture detector; since the gesture callbacks return
     * false, this listener normally reports the touch as unhandled.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent)
        {
            if (mDetector.onTouchEvent(motionEvent))
                return true;
            return false;
        }
    };

    /**
     * Builds the media currently playing. For a zone it is made from the zone's metadata and is
     * null when the zone has no URI; for the built-in player it is the queue entry at the
     * position, and only when StreamControlActivity.ADD_EXTRA is true. It returns null without a
     * service.
     */
    private Media getCurrentMedia()
    {
        if (getService() == null)
            return null;

        Media media = null;
        RenderingZoneModule renderingZoneModule = getService().getRenderingZoneModule();
        RenderingZone renderingZone = renderingZoneModule.getRenderingZone();

        if (renderingZone != null)
        {
            RenderingZone.RenderingZoneDeviceInternal renderingZoneDeviceInternal = renderingZone.getRenderingZoneInternal();
            String sUri = renderingZoneDeviceInternal.getUri();
            Uri uri = Uri.parse(sUri);
            Uri thumbUri = Uri.parse(renderingZoneDeviceInternal.getThumbUri());
            int nDuration = renderingZoneDeviceInternal.getDuration();

            // Metadata is copied into a new CdsInfo, so two calls give separate Media objects for
            // the same track; the playlist contains and remove calls receive these.
            CdsInfo cdsInfo = new CdsInfo(uri, renderingZoneDeviceInternal.getMediaType(), renderingZoneDeviceInternal.getTitle(), renderingZoneDeviceInternal.getCreator(),  renderingZoneDeviceInternal.getAlbumName(), thumbUri, nDuration);
            if (!sUri.isEmpty())
            {
                // Search the corresponding server unique device name
                String udn = null;
                // The server whose host address equals the URI's host supplies the device name.
                // When none matches, udn stays null and the Media is still built.
                for (Server server : getService().getServerModule().getServers())
                {
                    if (TextUtils.equals(server.getHostAddress(), uri.getHost()))
                    {
                        udn = server.getUdn();
                        break;
                    }
                }

                media = new Media(udn, cdsInfo);
            }
        }
        else if (StreamControlActivity.ADD_EXTRA)
        {
            // Only reached without a zone; an out-of-range position gives null.
            ArrayList<Media> playQueue = renderingZoneModule.getPlayQueue();
            int position = renderingZoneModule.getPosition();
            if ((playQueue != null) && (position >= 0) && (position < playQueue.size()))
                media = playQueue.get(position);
        }

        return media;
    }

    /**
     * Toggles the per-speaker volume list. It opens only when the zone has more than one speaker
     * and the list is closed; otherwise it calls hideVolumeList. Opening dims the artwork, hides
     * the info and buttons, shrinks the spacer, starts the auto-close and wraps the window
     * callback to catch back presses and outside touches.
     */
    private void showVolumeList()
    {
        if (getService() == null)
            return;

        RenderingZone renderingZone = getService().getRenderingZoneModule().getRenderingZone();
        if (renderingZone != null)
        {
            Speaker.SpeakerInternal[] speakers = renderingZone.getRenderingZoneInternal().getSpeakers();

            // A zone with 0 or 1 speakers has nothing to balance, so the call closes the list
            // instead.
            if ((mVolumeList.getVisibility() != View.VISIBLE) && (speakers != null) && (speakers.length > 1))
            {
                mInfoLayout.setVisibility(View.GONE);
                mMediaButtons.setVisibility(View.GONE);
                // Artwork stays visible at 20% opacity behind the list.
                mThumbAndSeekBar.setAlpha(0.2f);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mEmptyLayout.getLayoutParams();
                // Shrinking the spacer weight gives the list more room; hideVolumeList restores it
                // from player_thumb_part.
                layoutParams.weight = 0.1f;
                mEmptyLayout.setLayoutParams(layoutParams);

                // Tells the activity the list is open; hideVolumeList reports false again.
                if (getActivity() instanceof StreamControlActivity)
                    ((StreamControlActivity)getActivity()).setVolumeListUseCase(true);

                mVolumeAdapter.setItems(speakers);
                mVolumeList.setVisibility(View.VISIBLE);
                mVolumeTitle.setVisibility(View.VISIBLE);
                // Auto-close is posted once here and pushed back by each later interaction.
                mHandler.postDelayed(mDismmissBalanceDialog, DELAY_DISMISS_BALANCE_DIALOG_MS);

                View parentView = (View) mVolumeList.getParent();
                // The list's parent gets a background while open and is also the hit area for
                // outside-touch detection.
                parentView.setBackgroundResource(R.drawable.bg_volume);

                final Window window = getActivity().getWindow();
                // The current callback is wrapped rather than replaced; hideVolumeList unwraps it,
                // so every event not handled here still reaches the original callback.
                final Window.Callback callback = window.getCallback();
                if (callback != null)
                {
                    window.setCallback(new CallbackWrapper(callback)
                    {
                        @Override
                        public boolean dispatchKeyEvent(KeyEvent event)
                        {
                            // Any key restarts the auto-close timer.
                            mHandler.removeCallbacks(mDismmissBalanceDialog);
                            mHandler.postDelayed(mDismmissBalanceDialog, DELAY_DISMISS_BALANCE_DIALOG_MS);
                            // Back is consumed in both phases: down starts tracking, and release
                            // closes the list, so back closes the list instead of leaving the
                            // screen.
                            if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK))
                            {
                                if (event.getAction() == KeyEvent.ACTION_DOWN)
                                    event.startTracking();
                                else if (event.getAction() == KeyEvent.ACTION_UP)
                                    hideVolumeList();
                                return true;
                            }
                            return super.dispatchKeyEvent(event);
                        }

                        @Override
                        public boolean dispatchTouchEvent(MotionEvent event)
                        {
                            // On touch-down only, the event position is tested against the
                            // parent's visible rectangle.
                            if (event.getAction() == MotionEvent.ACTION_DOWN)
                            {
                                Rect rect = new Rect();
                                parentView.getGlobalVisibleRect(rect);
                                // A press outside the list closes it and is consumed, so that tap
                                // does not also reach the views underneath.
                                if (! rect.contains((int) event.getX(), (int) event.getY()))
                                {
                                    hideVolumeList();
                                    return true;
                                }
                                else
                                {
                                    // A press inside, and every later touch event, restarts the
                                    // auto-close timer and passes on normally.
                                    mHandler.removeCallbacks(mDismmissBalanceDialog);
                                    mHandler.postDelayed(mDismmissBalanceDialog, DELAY_DISMISS_BALANCE_DIALOG_MS);
                                }
                            }
                            else
                            {
                                mHandler.removeCallbacks(mDismmissBalanceDialog);
                                mHandler.postDelayed(mDismmissBalanceDialog, DELAY_DISMISS_BALANCE_DIALOG_MS);
                            }
                            return super.dispatchTouchEvent(event);
                        }
                    });
                }
            }
            else
                hideVolumeList();
        }
    }

    /**
     * Closes the speaker list and restores the player layout. The auto-close is always cancelled,
     * but views, weight and callback are restored only when the list is not GONE, so repeated
     * calls are harmless.
     */
    private void hideVolumeList()
    {
        mHandler.removeCallbacks(mDismmissBalanceDialog);
        if( mVolumeList.getVisibility() != View.GONE )
        {
            mInfoLayout.setVisibility(View.VISIBLE);
            mMediaButtons.setVisibility(View.VISIBLE);
            mThumbAndSeekBar.setAlpha(1.0f);
            TypedValue outValue = new TypedValue();
            // The spacer weight comes from a dimension resource read as a float and then truncated
            // to int; for example 3.0 gives weight 3.
            getResources().getValue(R.dimen.player_thumb_part, outValue, true);
            int weight = (int)outValue.getFloat();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mEmptyLayout.getLayoutParams();
            layoutParams.weight = weight;
            mEmptyLayout.setLayoutParams(layoutParams);

            if (getActivity() instanceof StreamControlActivity)
                ((StreamControlActivity) getActivity()).setVolumeListUseCase(false);

            mVolumeList.setVisibility(View.GONE);
            mVolumeTitle.setVisibility(View.GONE);

            View parentView = (View) mVolumeList.getParent();
            // Background resource 0 removes the list background set in showVolumeList.
            parentView.setBackgroundResource(0);

            // restore original back listener
            final Window window = getActivity().getWindow();
            final Window.Callback callback = window.getCallback();
            // Unwraps only when the current callback is a CallbackWrapper, removing one level of
            // wrapping.
            if (callback instanceof CallbackWrapper)
                window.setCallback(((CallbackWrapper) callback).getCallback());
        }
    }

    /**
     * Backs the speaker list: one row per speaker with name, mute button, volume slider and
     * channel-mapping button. The adapter sends user changes straight to each speaker device and,
     * like the main volume bar, refuses new item arrays while a slider is dragged and for 2
     * seconds after.
     */
    private class VolumeAdapter extends BaseAdapter implements View.OnClickListener, Slider.OnSliderTouchListener, Slider.OnChangeListener
    {
        private LayoutInflater mInflater;

        private Speaker.SpeakerInternal[] mItems;

        /**
         * Last holder bound at each position, keyed by list position; it is cleared whenever the
         * items change.
         */
        private final HashMap<Integer, ViewHolder> mHolders = new HashMap<>();

        /**
         * Number of sliders currently being dragged, counted up on touch start and down on touch
         * stop, so multi-touch drags on several rows are counted.
         */
        private int draggedSliderCount = 0;
        /**
         * Separate from the fragment's own flag of the same name: this one guards the speaker list
         * only and is cleared by ignoreSpeakerVolumeChangesRunnable.
         */
        private boolean mIgnoreVolumeChanges = false;

        public VolumeAdapter(Context context)
        {
            super();
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Sorting reorders the given array in place through RenderingZoneAdapter.sortSpeakers; one
         * item or none is left as is.
         */
        public void sort()
        {
             if ((mItems != null) && (mItems.length > 1))
                RenderingZoneAdapter.sortSpeakers(mItems);
        }

        /**
         * Compares two speaker arrays by ID, ignoring order and case. They match when lengths
         * agree and each ID of the first array appears somewhere in the second.
         */
        boolean sameSpeakers(Speaker.SpeakerInternal[] items1, Speaker.SpeakerInternal[] items2)
        {
            if (items1 == items2)
                return true;
            if ((items1 == null) || (items2 == null))
                return false;
            if (items1.length != items2.length)
                return false;
            for (int i = 0; i < items1.length; i++)
            {
                boolean bFound = false;
                for (int j = 0; j < items2.length; j++)
                {
                    if (items1[i].getID().equalsIgnoreCase(items2[j].getID()))
                    {
                        bFound = true;
                        break;
                    }
                }
                if (! bFound)
                    return false;
            }
            return true;
        }

        public void setItems(Speaker.SpeakerInternal[] items)
        {
            // While the user is dragging or just released a slider, a new array is dropped rather
            // than rebinding rows under the finger. The next refresh after the window brings it
            // in.
            if ((mIgnoreVolumeChanges == false) && (draggedSliderCount == 0))
            {
                mItems = items;
                sort();
                mHolders.clear();
                notifyDataSetChanged();
            }
        }

        /**
         * Fills the list with the given speakers repeated nCount times, under the same drag guard
         * as setItems. For example, [A, B] with nCount 3 gives six rows A, B, A, B, A, B before
         * sorting.
         */
        public void addCount(Speaker.SpeakerInternal[] items, int nCount)
        {
            Log.d("EAR_DBG", "addCount");
            if ((mIgnoreVolumeChanges == false) && (draggedSliderCount == 0))
            {
                mItems = new Speaker.SpeakerInternal[items.length * nCount];

                for (int i = 0; i < nCount; i++)
                {
                    for (int j = 0; j < items.length; j++)
                    {
                        mItems[j + items.length * i]= items[j];
                    }
                }

                sort();
                mHolders.clear();
                notifyDataSetChanged();
            }
        }

        /**
         * Binds one speaker row. The row's views carry the speaker in their tag, so the click and
         * slider callbacks know which device to address.
         */
        public void bindViewHolder(ViewHolder holder, int position)
        {
            Speaker.SpeakerInternal item = mItems[position];

            holder.friendlyName.setText(item.getName());

            holder.mute.setTag(item);
            // Mute is activated only for AudioMuteState.Muted.
            holder.mute.setActivated(item.getMuteState() == AudioMuteState.Muted);
            holder.mute.setOnClickListener(this);

            holder.volume.setTag(item);
            holder.volume.setValue(item.getVolume());
            holder.volume.addOnChangeListener(this);
            holder.volume.addOnSliderTouchListener(this);

            // Labels show the slider value truncated to an integer percent; for example 37.6
            // becomes "37 %".
            holder.volume.setLabelFormatter(value -> (int) value+" %");

            String[] channelMapping = item.getChannelMapping();
            // Speakers whose mixer capabilities list StereoMapping hide the channel button.
            boolean stereoMapping = (item.getMixerCapabilities() != null)? (Arrays.asList(item.getMixerCapabilities().capabilities).contains("StereoMapping")) :false;

            if(!stereoMapping){
                if (channelMapping != null)
                {
                    // Drawable levels encode the mapping: two channels give 0 (both), otherwise
                    // left gives 1 and right gives 2. onClick cycles through the same levels.
                    if(channelMapping.length == 2){
                        holder.audioChannel.getDrawable().setLevel(0);
                    }
                    else
                    if (Arrays.asList(channelMapping).contains("left"))
                        holder.audioChannel.getDrawable().setLevel(1);
                    else
                    if (Arrays.asList(channelMapping).contains("right"))
                        holder.audioChannel.getDrawable().setLevel(2);
                }
                holder.audioChannel.setTag(item);
                holder.audioChannel.setOnClickListener(this);
                holder.audioChannel.setVisibility(View.VISIBLE);
            }else{
                holder.audioChannel.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getCount()
        {
            return (mItems != null) ? mItems.length : 0;
        }

        @Override
        public Speaker.SpeakerInternal getItem(int position)
        {
            return mItems[position];
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Ids are positions, and setItems replaces the whole array and notifies, so a position
         * keeps its id only until the next update.
         */
        @Override
        public boolean hasStableIds()
        {
            return true;
        }

        /**
         * Reuses the recycled row and its holder when one is given; either way the row is fully
         * rebound.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            View view = convertView;
            if (view == null)
            {
                view = mInflater.inflate(R.layout.list_item_volume, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) view.getTag();
            }

            bindViewHolder(holder, position);

            mHolders.put(position, holder);
            return view;
        }

        /**
         * Row view references found once per inflated row and stored in the row's tag.
         */
        private class ViewHolder
        {
            public TextView friendlyName;
            public ImageButton mute;
            public Slider volume;
            public ImageButton audioChannel;

            public ViewHolder(View view)
            {
                friendlyName = view.findViewById(R.id.friendly_name);
                mute = view.findViewById(R.id.mute);
                volume = view.findViewById(R.id.volume);
                audioChannel = view.findViewById(R.id.audio_channel);
            }
        }

        /**
         * Handles the mute and channel buttons of a row. The auto-close is cancelled first and
         * posted again only when the speaker is known to the module and has a device; otherwise
         * the list stays open with no timer running.
         */
        @Override
        public void onClick(View view)
        {
            Speaker.SpeakerInternal speakerInternal = (Speaker.SpeakerInternal) view.getTag();

            mHandler.removeCallbacks(mDismmissBalanceDialog);

            Speaker speaker = getService().getSpeakerModule().getSpeaker(speakerInternal.getUdn());

            if ((speaker != null) && (speakerInternal.getSpeakerDevice() != null))
            {
                mHandler.postDelayed(mDismmissBalanceDialog, DELAY_DISMISS_BALANCE_DIALOG_MS);

                if (view.getId() == R.id.mute)
                {
                    // Same toggle-then-send pattern as the main mute button.
                    view.setActivated(! view.isActivated());
                    speakerInternal.getSpeakerDevice().setMute(view.isActivated(), null);
                    refreshVolume();
                }
                else if (view.getId() == R.id.audio_channel)
                {
                    ImageButton imageButton = (ImageButton) view;
                    String[] channels = null;

                    // Level order: 0 both, 1 left, 2 right. Each click moves to the next level and
                    // sends the mapping of that new level, so the button shows what was just
                    // requested.
                    int nLevel = imageButton.getDrawable().getLevel();

                    // cycle: both -> left -> right -> both
                    if (nLevel == 0)
                    {
                        channels = new String[]{"left"};
                        imageButton.getDrawable().setLevel(1);
                    }
                    else
                    if (nLevel == 1)
                    {
                        channels = new String[]{"right"};
                        imageButton.getDrawable().setLevel(2);
                    }
                    else
                    if (nLevel == 2)
                    {
                        channels = new String[]{"left", "right"};
                        imageButton.getDrawable().setLevel(0);
                    }
                    // The request is sent without waiting for confirmation; bindViewHolder later
                    // reads the mapping back from the speaker.
                    speakerInternal.getSpeakerDevice().setChannelMapping(channels, null);
                }
            }
        }

        /**
         * Only user changes are sent, so values set during binding do not echo back. The float
         * value is truncated to an int volume.
         */
        @Override
        public void onValueChange(Slider slider, float value, boolean fromUser)
        {
            if (fromUser)
            {
                Speaker.SpeakerInternal speakerInternal = (Speaker.SpeakerInternal)  slider.getTag();
                mHandler.removeCallbacks(mDismmissBalanceDialog);

                Speaker speaker = getService().getSpeakerModule().getSpeaker(speakerInternal.getUdn());

                if ((speaker != null) && (speakerInternal.getSpeakerDevice() != null))
                {
                    mHandler.postDelayed(mDismmissBalanceDialog, DELAY_DISMISS_BALANCE_DIALOG_MS);
                    // refreshVolume is also skipped while the fragment's own ignore flag is set.
                    speakerInternal.getSpeakerDevice().setVolume((int) value, null);
                    refreshVolume();
                }
            }
        }

        /**
         * Cancels a pending end of an earlier window and blocks setItems for as long as any slider
         * is held.
         */
        @Override
        public void onStartTrackingTouch(Slider slider)
        {
            mHandler.removeCallbacks(ignoreSpeakerVolumeChangesRunnable);
            mIgnoreVolumeChanges = true;
            ++draggedSliderCount;
        }

        /**
         * The ignore window starts only when the last held slider is released.
         */
        @Override
        public void onStopTrackingTouch(Slider slider)
        {
            --draggedSliderCount;
            if (draggedSliderCount == 0)
                mHandler.postDelayed(ignoreSpeakerVolumeChangesRunnable, IGNORE_VOLUME_CHANGES_DELAY);
        }

        /**
         * Ends the speaker-list ignore window and pulls fresh state through onSpeakerStateChanged,
         * using the first listed speaker to locate the zone.
         */
        private Runnable ignoreSpeakerVolumeChangesRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                mIgnoreVolumeChanges = false;

                if (getService() == null)
                    return;
                if ((mItems != null) && (mItems.length > 0))
                {
                    // Any speaker of the zone works here, because onSpeakerStateChanged refreshes
                    // from that speaker's whole zone.
                    Speaker speaker = mActivity.getService().getSpeakerModule().getSpeakerFromId(mItems[0].getID());
                    if (speaker != null)
                        onSpeakerStateChanged(speaker);
                }
            }
        };
    }

    /**
     * Copies mute and volume from the selected zone, or from the built-in player, into the main
     * controls, and enables the balance button only for a zone with more than one speaker. It does
     * nothing during a volume drag or its ignore window.
     */
    private void refreshVolume()
    {
        if (getService() == null)
            return;

        if (! mIgnoreVolumeChanges)
        {
            RenderingZoneModule renderingZoneModule = getService().getRenderingZoneModule();
            RenderingZone renderingZone = renderingZoneModule.getRenderingZone();
            boolean isEnabled = false;

            if (renderingZone != null) // Media Server device
            {
                RenderingZone.RenderingZoneDeviceInternal renderingZoneDeviceInternal = renderingZone.getRenderingZoneInternal();

                if (renderingZoneDeviceInternal != null)
                {
                    mMute.setActivated(renderingZoneDeviceInternal.getMuteState() == AudioMuteState.Muted);
                    mVolume.setProgress(renderingZoneDeviceInternal.getVolume());
                    // The built-in player never enables balance, since isEnabled stays false on
                    // that path.
                    isEnabled = (renderingZoneDeviceInternal.getSpeakers() != null) && (renderingZoneDeviceInternal.getSpeakers().length > 1);
                }
            }
            else  // builtin player
            {
                mMute.setActivated(renderingZoneModule.isVolumeMute());
                mVolume.setProgress(renderingZoneModule.getVolume());
            }

            // The enabled state and grey filter are touched only when the state actually changes.
            if (mBalance.isEnabled() != isEnabled)
            {
                mBalance.setEnabled(isEnabled);
                if (isEnabled)
                    mBalance.setColorFilter(null);
                else
                    mBalance.setColorFilter(ContextCompat.getColor(getContext(), R.color.button_disabled), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * The bottom sheet reopening is taken as a cue to sync the volume, which may have changed
     * while the sheet was closed.
     */
    public void onBottomSheetOpened()
    {
        // Update the volume and mute bar
        if (mActivityCreated)
            refreshVolume();
    }

    /**
     * A speaker joining or leaving changes the zone's speaker set, so the open list is closed
     * instead of being left partly stale.
     */
    @Override
    public void onSpeakerAdded(Speaker speaker)
    {
        hideVolumeList();
    }

    @Override
    public void onSpeakerRemoved(Speaker speaker)
    {
        hideVolumeList();
    }

    /**
     * Updates the volume list when a speaker of the current rendering zone changes.
     *
     * @param speaker the changed speaker
     */
    @Override
    public void onSpeakerStateChanged(Speaker speaker)
    {
        if (getService() == null)
            return;

        if (speaker != null)
        {
            RenderingZoneModule renderingZoneModule = mActivity.getService().getRenderingZoneModule();
            RenderingZone renderingZone = renderingZoneModule.getRenderingZone();
            RenderingZone.RenderingZoneDeviceInternal renderingZoneDeviceInternal =  speaker.getRenderingZoneInternal();
            // Only speakers of the currently selected zone update the list.
            if ((renderingZoneDeviceInternal != null) && (renderingZone != null) && (renderingZoneDeviceInternal.getID() == renderingZone.getRenderingZoneInternal().getID()))
            {
                Speaker.SpeakerInternal[] speakers = renderingZoneDeviceInternal.getSpeakers();

                // A zone with one speaker or none has no list to update, and the volume is not
                // refreshed here in that case.
                if ((speakers != null) && (speakers.length > 1))
                {
                    // Just forward
                    mVolumeAdapter.setItems(speakers);
                    refreshVolume();
                }
            }
        }
    }

    /**
     * Left empty: per-speaker volume reaches the list through onSpeakerStateChanged.
     */
    @Override
    public void onSpeakerVolumeChanged(Speaker speaker)
    {
    }
    /**
     * Mutable boolean passed into static methods as an out-parameter; requestThumbUri writes it
     * and mTarget reads it later.
     */
    static class BooleanHolder
    {
        public  boolean value;

        BooleanHolder(boolean aValue)
        {
            value = aValue;
        }

        public void setValue(boolean aValue)
        {
            value = aValue;
        }

        public boolean getValue()
        {
            return value;
        }
    }

    /**
     * Receives every artwork load of the panel. It is kept in a field because Picasso holds
     * targets only weakly, and the same instance is used to cancel pending loads.
     */
    private final Target mTarget = new Target()
    {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
        {
            // The image is shown whatever happens with the blur below.
            mThumbnail.setImageBitmap(bitmap);
            mThumbAndSeekBar.setVisibility(View.VISIBLE);
            // Blur is applied only when the host is StreamControlActivity and isNotActive()
            // reports false; otherwise the background is left as it was.
            if ((getActivity() instanceof StreamControlActivity) && !((StreamControlActivity) getActivity()).isNotActive())
            {
                if(mUseBlur.getValue())
                {
                    // The bitmap is scaled down to 200×200 before blurring and handed to the
                    // activity; bundled icons reset the blur instead.
                    Bitmap tempBitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, false);
                    mBlurBitmap = BitmapUtils.createBlurredBitmap(getActivity(), tempBitmap, 20.0f);
                    ((StreamControlActivity) getActivity()).putBlur(mBlurBitmap);
                }
                else
                {
                    ((StreamControlActivity) getActivity()).resetBlur(true);
                }
            }
        }

        // On failure the default thumbnail is loaded into the same target.
        @Override
        public void onBitmapFailed(Drawable errorDrawable)
        {
            Point size = new Point();
            getActivity().getWindowManager().getDefaultDisplay().getSize(size);

            Picasso.with(getActivity()).load(R.drawable.thumbnail_default).resize(size.x, size.y).centerInside().into(mTarget);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable)
        {
        }
    };
}
