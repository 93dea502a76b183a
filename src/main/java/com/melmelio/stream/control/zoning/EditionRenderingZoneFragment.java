/*
 * Shows a full-screen dialog for editing which speakers belong to one rendering zone, named by the
 * UDN passed in its arguments. On creation it finds the zone and its master speaker through the
 * host activity's ControlPointService and registers for speaker and zone events. Once the activity
 * exists it fills MemberAdapter with the zone's speakers, followed by every other reachable
 * speaker. Ticking, tapping or clearing a row edits the mNewSpeakers ID list, and
 * doUpdateRenderingZoneSpeakers sends that list to the zone device, pairing two matching models as
 * left and right. Incoming events update the rows, hide the progress overlay, follow the master
 * into another zone, or close the dialog when the zone disappears.
 */
package com.melmelio.stream.control.zoning;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.melmelio.gateware.resource.device.IRenderingZoneDevice;
import com.melmelio.gateware.resource.renderingzone.playback.PlaybackState;
import com.melmelio.gateware.resource.speaker.mediainput.SourceState;
import com.melmelio.stream.control.BitmapUtils;
import com.melmelio.stream.control.Media;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.RenderingZoneButton;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.ToolbarActivity;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.stack.ControlPointActivity;
import com.melmelio.stream.control.stack.ControlPointService;
import com.melmelio.stream.control.stack.RenderingZone;
import com.melmelio.stream.control.stack.RenderingZoneModule;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.stack.SpeakerModule;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is its own listener for the select-all text, for the service connection, and for
 * both speaker and rendering-zone module events. Listeners are registered in onCreate or
 * onServiceConnected and are removed in onDestroy.
 */
public class EditionRenderingZoneFragment extends DialogFragment implements View.OnClickListener, ServiceConnection, SpeakerModule.OnSpeakerListener, OnRenderingZoneSelectedListener, RenderingZoneModule.OnRenderingZoneListener {
    /**
     * Argument key under which instantiate stores the zone UDN that onCreate reads back.
     */
    public static final String KEY_UDN = "udn";
    private static final String TAG = EditionRenderingZoneFragment.class.getName();
    /**
     * Counts the speaker state events still expected after a left/right channel mapping. While it
     * is above zero, speaker-removed and zone events leave the progress overlay up.
     * onSpeakerStateChanged counts it down and hides the overlay once it reaches zero. It is set
     * to 2, one for each mapped speaker.
     */
    protected int mChannelMappingInProgress = 0;
    /**
     * UDN of the zone's master speaker, or an empty string when the zone has none.
     * onSpeakersChanged compares it against each zone's members to see whether the master has
     * moved.
     */
    protected String mMasterSpeakerUDN;
    private ControlPointService mControlPointService;
    /**
     * Time in milliseconds of the last trimmed title set by the layout listener. Zero means no
     * trim has happened yet; otherwise the listener ignores layout passes for one second after
     * that time.
     */
    private long ellipsisTime;
    /**
     * Total characters cut from the end of the zone name so far. Each pass adds the new ellipsis
     * count, because that count is measured on the already shortened title. updateUI resets it to
     * zero.
     */
    private int mTrimCount;
    private MemberAdapter mAdapter;
    /**
     * Pixel size read from the handle_size dimension, used to resize every thumbnail loaded into
     * mThumbnail.
     */
    private int mIconSize;
    /**
     * Picasso target for the zone artwork. The loaded bitmap is shrunk to 200x200, blurred with
     * radius 20 and shown at alpha 50 behind the toolbar. Picasso keeps only a weak reference to a
     * Target, so holding it in a field stops it being collected before the load finishes.
     */
    private final Target mTarget = new Target() {

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Skips the work once the fragment is detached, because the blur needs the activity as
            // its context.
            if (getActivity() != null) {
                bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, false);
                Bitmap bmp = BitmapUtils.createBlurredBitmap(getActivity(), bitmap, 20);
                mBlurForeground.setImageBitmap(bmp);
                mBlurForeground.setImageAlpha(50);
                mBlurForeground.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

    };
    /**
     * Zone being edited. It stays null when the service or UDN was missing, and then most handlers
     * leave the UI alone.
     */
    protected RenderingZone mRenderingZone;
    /**
     * IDs of the speakers the user wants in the zone. It starts as the zone's current members, and
     * the whole list is sent to the device on every edit.
     */
    protected List<String> mNewSpeakers;
    protected String mUDN;
    /**
     * Last artwork key loaded into mTarget, used to avoid loading the same URI again. It holds a
     * fixed marker string when the default artwork was loaded instead.
     */
    protected String mThumbUri;
    protected ImageView mBlurForeground;
    private Toolbar mToolbar;
    private ListView mListView;
    private ImageView mThumbnail;
    private TextView mTitle;
    private TextView mAuthor;
    private TextView mSelectAll;
    private LinearLayout mZoneOption;
    private LinearLayout mProgressBarOwner;
    private ProgressBar mProgressBar;
    /**
     * Handler on the thread that creates the fragment; it runs the progress and close runnables.
     */
    private final Handler mHandler = new Handler();
    /**
     * Current toolbar layout listener, kept so that updateUI can remove it before adding a new one
     * and listeners don't pile up on repeated redraws.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mTitleLayoutListener;
    /**
     * Shows the spinner after the one-second delay posted by blockUI. It then schedules
     * mProgressTimeout five seconds later, so the overlay is bounded even if no event arrives.
     */
    private final Runnable mShowProgress = new Runnable() {

        @Override
        public void run() {
            mProgressBar.setVisibility(View.VISIBLE);
            mHandler.postDelayed(mProgressTimeout, 5000);
        }
    };
    /**
     * Hides the overlay and spinner and cancels both pending runnables. Event handlers call run()
     * directly to end the blocked state early; when nothing is pending, the removeCallbacks calls
     * have no effect.
     */
    private final Runnable mProgressTimeout = new Runnable() {

        @Override
        public void run() {
            mHandler.removeCallbacks(mShowProgress);
            mHandler.removeCallbacks(mProgressTimeout);
            mProgressBar.setVisibility(View.GONE);
            mProgressBarOwner.setVisibility(View.GONE);
        }
    };
    /**
     * Posted three seconds after the edited zone is removed. It shows a toast and dismisses the
     * dialog. masterChanged cancels it if the master shows up in another zone within that delay.
     */
    private final Runnable mCloseRunnable = new Runnable() {
        @Override
        public void run() {
            ToolbarActivity.showCustomToast(getActivity(), R.string.zone_modified, Toast.LENGTH_SHORT);
            try {
                // Uses the state-loss variant because this can run after the activity has saved
                // its state.
                dismissAllowingStateLoss();
            } catch (IllegalStateException ignored) {
                // Avoid crash if already dismiss, don't matter.
            }
        }
    };

    /**
     * Factory that passes the zone UDN through the arguments bundle, so the UDN is still there
     * when the fragment is re-created.
     */
    public static EditionRenderingZoneFragment instantiate(String udn) {
        EditionRenderingZoneFragment f = new EditionRenderingZoneFragment();
        Bundle args = new Bundle();
        args.putString(KEY_UDN, udn);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is used without a null check here, so the fragment must be created
        // through instantiate.
        mUDN = getArguments().getString(KEY_UDN);
        mControlPointService = null;

        mIconSize = getContext().getResources().getDimensionPixelSize(R.dimen.handle_size);

        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_Fullscreen);

        // The host must be a ControlPointActivity, or this cast throws. If its service is not
        // bound yet, the zone lookup is skipped and onActivityCreated builds no list.
        ControlPointActivity controlPointActivity = (ControlPointActivity) getActivity();
        mControlPointService = controlPointActivity.getService();
        if (mControlPointService != null) {
            mControlPointService.getRenderingZoneModule().registerOnRenderingZoneListener(this);
            mControlPointService.getSpeakerModule().registerOnSpeakerListener(this);

            if (!TextUtils.isEmpty(mUDN)) {
                mRenderingZone = mControlPointService.getRenderingZoneModule().getRenderingZone(mUDN);
                if (mRenderingZone != null) {
                    Speaker.SpeakerInternal master = mRenderingZone.getRenderingZoneInternal().getMasterSpeaker();
                    if (master != null) {
                        mMasterSpeakerUDN = master.getUdn();
                    } else {
                        mMasterSpeakerUDN = "";
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_edit_rendering_zone, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mToolbar = view.findViewById(R.id.toolbar);
        mBlurForeground = view.findViewById(R.id.blur_foreground);
        mZoneOption = view.findViewById(R.id.zone_option);
        mProgressBarOwner = view.findViewById(R.id.progress_bar_owner);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mListView = view.findViewById(android.R.id.list);
        // The empty view shows while the list has no rows, including before onActivityCreated
        // attaches an adapter.
        mListView.setEmptyView(view.findViewById(android.R.id.empty));
        mThumbnail = view.findViewById(R.id.thumbnail);
        mTitle = view.findViewById(R.id.title);
        mAuthor = view.findViewById(R.id.author);
        mSelectAll = view.findViewById(R.id.select_all);
        mSelectAll.setOnClickListener(this);
    }

    /**
     * Loads the blurred toolbar artwork for a reachable zone. A non-empty thumbnail URI is loaded
     * only when it differs, ignoring case, from the last one. An empty URI loads the default
     * transparent icon once, and the marker string in mThumbUri stops it from loading again.
     * getThumbUri is used as non-null.
     */
    private void getThumb() {
        // Add artwork in toolbar
        if (mRenderingZone != null && mRenderingZone.getRenderingZoneInternal().isReachable()) {
            String thumb = mRenderingZone.getRenderingZoneInternal().getThumbUri();
            if (!thumb.isEmpty() && !thumb.equalsIgnoreCase(mThumbUri)) {
                mThumbUri = thumb;
                Picasso.with(getActivity()).load(mThumbUri).into(mTarget);
            } else if (thumb.isEmpty() && (mThumbUri == null || !mThumbUri.equalsIgnoreCase("2131231344"))) {
                mThumbUri = "2131231344";
                Picasso.with(getActivity()).load(R.drawable.thumbnail_default_icon_transparent).into(mTarget);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mControlPointService != null && mRenderingZone != null) {
            // Rows start with the zone's members, and other reachable speakers not already listed
            // are added after them. Example: members A,B and reachable speakers A,C,D give rows
            // A,B,C,D before MemberAdapter sorts them. contains relies on SpeakerInternal
            // equality.
            List<Speaker.SpeakerInternal> speakers = new ArrayList<>();
            getThumb();
            mNewSpeakers = new ArrayList<>();
            Speaker.SpeakerInternal[] speakersOfRenderingZone = mRenderingZone.getRenderingZoneInternal().getSpeakers();
            if (speakersOfRenderingZone != null) {
                for (Speaker.SpeakerInternal speakerInternal : speakersOfRenderingZone) {
                    speakers.add(speakerInternal);
                    mNewSpeakers.add(speakerInternal.getID());
                }
            }
            // Unreachable speakers outside the zone are left out. Unreachable members stay listed,
            // so their rows can offer the delete button.
            List<Speaker> allSpeakers = mControlPointService.getSpeakerModule().getSpeakers();
            if (allSpeakers != null) {
                for (Speaker speaker : allSpeakers) {
                    if (speaker.getSpeakerInternal().isReachable() && !speakers.contains(speaker.getSpeakerInternal())) {
                        speakers.add(speaker.getSpeakerInternal());
                    }
                }
            }
            // The MemberAdapter constructor calls refreshSpeakers, so the rows are already sorted
            // master-first when the list is attached.
            mAdapter = new MemberAdapter(getContext(), speakers);
            mListView.setAdapter(mAdapter);

            // updateUI returns early without mAdapter, so it can only run once the adapter is in
            // place.
            updateUI();

            mToolbar.setNavigationIcon(R.drawable.ic_close);
            mToolbar.setNavigationOnClickListener(v -> dismissAllowingStateLoss());

        }
    }

    /**
     * Closes any open volume dialog and sets the activity's force flag for as long as this dialog
     * lives; onDestroy clears the flag. Key events from the dialog go to the activity's key
     * listener, and a touch outside the dialog cancels it.
     */
    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        ControlPointActivity controlPointActivity = ((ControlPointActivity) getActivity());
        controlPointActivity.closeVolumeDialog();
        controlPointActivity.setFlagForceVolumeDialog(true);
        dialog.setOnKeyListener(controlPointActivity.mKeyEventListener);
        dialog.setCanceledOnTouchOutside(true);
        if (dialog.getWindow() != null) {
            // Show popup full screen
            if (getArguments() == null) {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
            }
        }
    }

    /**
     * Shows the dialog only when an activity is given, and that activity is not a
     * StreamControlActivity reporting itself inactive. With a null activity nothing is shown.
     */
    public void show(FragmentManager manager, String tag, Activity activity) {
        if (activity != null) {
            // don't show if activity is no more active
            if (!(activity instanceof StreamControlActivity) || !((StreamControlActivity) activity).isNotActive()) {
                super.show(manager, tag);
            }
        }
    }

    /**
     * Runs mProgressTimeout to drop pending progress callbacks, and cancels the close runnable so
     * that neither fires on a destroyed fragment. Then it unregisters from both modules.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((ControlPointActivity) getActivity()).setFlagForceVolumeDialog(false);
        mProgressTimeout.run();
        mHandler.removeCallbacks(mCloseRunnable);
        if (mControlPointService != null) {
            mControlPointService.getRenderingZoneModule().unregisterOnRenderingZoneListener(this);
            mControlPointService.getSpeakerModule().unregisterOnSpeakerListener(this);
        }
    }

    /**
     * Moves the dialog to another zone by UDN. It cancels a pending close, reads the new master
     * UDN, artwork and member IDs again, and redraws. The adapter rows are kept; updateUI
     * refreshes and sorts them against the new zone. Empty or unknown UDNs are ignored.
     */
    private void masterChanged(String udn) {
        if (!TextUtils.isEmpty(udn)) {
            RenderingZone rz = mControlPointService.getRenderingZoneModule().getRenderingZone(udn);
            if (rz != null) {
                mHandler.removeCallbacks(mCloseRunnable);
                mUDN = udn;
                mRenderingZone = rz;
                Speaker.SpeakerInternal master = mRenderingZone.getRenderingZoneInternal().getMasterSpeaker();
                if (master != null) {
                    mMasterSpeakerUDN = master.getUdn();
                } else {
                    mMasterSpeakerUDN = "";
                }
                getThumb();
                mNewSpeakers = new ArrayList<>();
                Speaker.SpeakerInternal[] speakersOfRenderingZone = mRenderingZone.getRenderingZoneInternal().getSpeakers();
                if (speakersOfRenderingZone != null) {
                    for (Speaker.SpeakerInternal speakerInternal : speakersOfRenderingZone) {
                        mNewSpeakers.add(speakerInternal.getID());
                    }
                }
                updateUI();
            }
        }
    }


    /**
     * Redraws the header and list state for the current zone. It shows the zone options, refreshes
     * the adapter's member snapshot, hides select-all when there is a single row, and installs a
     * toolbar layout listener that shortens the title when it gets an ellipsis. With no zone but
     * StreamControlActivity.ADD_EXTRA set, the title names the local device instead. Apart from
     * the early return when there is no adapter, it ends with setPlaybackInfo.
     */
    private void updateUI() {
        String ellipsis = "\u2026";

        if (mRenderingZone != null) {
            if (mAdapter == null) {
                return;
            }

            mZoneOption.setVisibility(View.VISIBLE);

            // Forces refresh of speaker channel mode (left / right or both)
            mAdapter.refreshSpeakers();

            if (1 == mAdapter.getCount()) {
                mSelectAll.setVisibility(View.GONE);
            } else {
                mSelectAll.setVisibility(View.VISIBLE);
            }

            // Updates the toolbar text with the new zone
            if (mTitleLayoutListener != null) {
                mToolbar.getViewTreeObserver().removeOnGlobalLayoutListener(mTitleLayoutListener);
            }
            // On each layout pass, the listener checks how many characters the title's first line
            // hides behind an ellipsis. The toolbar tag records the stage. true means the full
            // title is showing, so the first pass with an ellipsis switches to the short zone name
            // and sets the tag to false. Later passes with an ellipsis cut characters from the
            // master speaker's name and add an ellipsis and the count of other speakers.
            mToolbar.getViewTreeObserver().addOnGlobalLayoutListener(mTitleLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Avoid to refresh the header during 1 s
                    if (ellipsisTime != 0 && System.currentTimeMillis() <= ellipsisTime + 1000) {
                        return;
                    }
                    // The toolbar's first TextView child is treated as the title view; without
                    // one, or before it has a layout, nothing is done.
                    TextView tv = null;
                    for (int i = 0; i < mToolbar.getChildCount(); i++) {
                        View v = mToolbar.getChildAt(i);
                        if (v instanceof TextView) {
                            tv = ((TextView) v);
                            break;
                        }
                    }

                    if (tv != null && tv.getLayout() != null) {
                        int ellipsisCount = tv.getLayout().getEllipsisCount(0);
                        String tvText = tv.getText().toString();
                        boolean showCompleteTitle = true;
                        if (mToolbar.getTag() != null) {
                            showCompleteTitle = (Boolean) mToolbar.getTag();
                        }
                        if (ellipsisCount > 0) {
                            if (showCompleteTitle) {
                                mToolbar.setTag(false);
                                mToolbar.setTitle(RenderingZoneButton.getZoneName(mRenderingZone != null ? mRenderingZone.getRenderingZoneInternal() : null, false, getContext()));
                            } else if (mRenderingZone != null) {
                                // Starts from the zone name; when the zone has members and a
                                // master, the master's name is used instead.
                                String zoneName = mRenderingZone.getRenderingZoneInternal().getName();
                                Speaker.SpeakerInternal[] speakers = mRenderingZone.getRenderingZoneInternal().getSpeakers();
                                if (speakers != null) {
                                    Speaker.SpeakerInternal master = mRenderingZone.getRenderingZoneInternal().getMasterSpeaker();
                                    if (master != null) {
                                        zoneName = master.getName();
                                        if (0 == ellipsisCount) {
                                            zoneName = String.format(Locale.getDefault(), "%s + %d", zoneName, speakers.length - 1);
                                        }
                                    }
                                }
                                if (ellipsisCount > 0) {
                                    String modifiedTitle = zoneName;
                                    // Cuts add up, as ellipsisCount is measured on the title already trimmed.
                                    mTrimCount += ellipsisCount;
                                    // Example: for the name "Living Room" (11 characters), an
                                    // ellipsis count of 3 and then 2 more gives mTrimCount 5 and
                                    // the text "Living", shown as "Living… + 2" for a
                                    // three-speaker zone. If the total cut is longer than the
                                    // name, the name is kept whole.
                                    if (zoneName.length() >= mTrimCount) {
                                        modifiedTitle = zoneName.substring(0, zoneName.length() - mTrimCount);
                                    }
                                    if (speakers != null) {
                                        modifiedTitle = String.format(Locale.getDefault(), "%s" + ellipsis + " + %d", modifiedTitle, speakers.length - 1);
                                    } else {
                                        // Without a member array, the untrimmed name is used with
                                        // no speaker count.
                                        modifiedTitle = zoneName;
                                    }
                                    // Starts the one-second window in which the listener ignores
                                    // further layout passes.
                                    ellipsisTime = System.currentTimeMillis();
                                    mToolbar.setTitle(modifiedTitle);
                                }
                            }
                        }
                    }
                }
            });
            // Resets the trimming state so the listener starts again from the full title.
            // getZoneName builds that full title with its flag set to true; the false variant is
            // the first shortened form.
            ellipsisTime = 0;
            mTrimCount = 0;
            mToolbar.setTag(true);
            mToolbar.setTitle(RenderingZoneButton.getZoneName(mRenderingZone.getRenderingZoneInternal(), true, getContext()));
        } else if (StreamControlActivity.ADD_EXTRA) {
            ellipsisTime = 0;
            // The portrait_only boolean picks between the phone title and the tablet title.
            if (getResources().getBoolean(R.bool.portrait_only)) {
                mToolbar.setTitle(R.string.this_phone);
            } else {
                mToolbar.setTitle(R.string.this_tablet);
            }
        }
        setPlaybackInfo();
    }

    /**
     * Fills the now-playing thumbnail, title and author. When a zone's URI is empty and its source
     * is none of the four named streaming sources in the string resources, the source name picks a
     * fixed icon. Otherwise the track title, creator and artwork are shown. With no zone but
     * ADD_EXTRA set, it shows the current item of the local play queue. It does nothing without an
     * adapter.
     */
    void setPlaybackInfo() {
        if (mAdapter == null) {
            return;
        }

        if (mRenderingZone != null) {

            String uri = mRenderingZone.getRenderingZoneInternal().getUri();
            String sourceName = mRenderingZone.getRenderingZoneInternal().getSourceName();

            // getUri is used as non-null. Source names are compared against localized string
            // resources, ignoring case.
            if (uri.isEmpty() && (!getString(R.string.airplay2).equalsIgnoreCase(sourceName) && !getString(R.string.airplay).equalsIgnoreCase(sourceName) && !getString(R.string.alexa).equalsIgnoreCase(sourceName) && !getString(R.string.tidal_connect).equalsIgnoreCase(sourceName))) {
                // A null source name, or "dlna", with an empty URI is shown as no music playing.
                if (sourceName == null || 0 == sourceName.compareToIgnoreCase("dlna")) {
                    mTitle.setText(R.string.no_music);
                    mThumbnail.setImageResource(R.drawable.thumbnail_default_icon);
                } else {
                    mTitle.setText(sourceName);
                    // Example: the source "HDMI TV" becomes "hdmi tv" and gets the HDMI icon,
                    // while an unlisted source such as "usb" gets the default icon with its name
                    // as the title.
                    switch (sourceName.toLowerCase()) {
                        case "optical":
                            mThumbnail.setImageResource(R.drawable.ic_optical);
                            break;

                        case "linein":
                        case "auxin":
                            mThumbnail.setImageResource(R.drawable.ic_auxin_icon);
                            break;

                        case "analog1":
                        case "analog2":
                            mThumbnail.setImageResource(R.drawable.ic_analog);
                            break;

                        case "bluetooth":
                            mThumbnail.setImageResource(R.drawable.ic_bt);
                            break;
                        case "tv":
                        case "hdmi in":
                        case "hdmi tv":
                            mThumbnail.setImageResource(R.drawable.ic_hdmi);
                            break;
                        default:
                            mThumbnail.setImageResource(R.drawable.thumbnail_default_icon);
                            mTitle.setText(sourceName);
                            break;
                    }
                }
                mAuthor.setVisibility(View.GONE);
            } else {

                String title = mRenderingZone.getRenderingZoneInternal().getTitle();
                String author = mRenderingZone.getRenderingZoneInternal().getCreator();
                if (title.isEmpty()) {
                    mTitle.setText(R.string.no_music);
                } else {
                    mTitle.setText(title);
                }

                if (TextUtils.isEmpty(author)) {
                    mAuthor.setVisibility(View.GONE);
                } else {
                    mAuthor.setVisibility(View.VISIBLE);
                    mAuthor.setText(author);
                }

                String thumb = mRenderingZone.getRenderingZoneInternal().getThumbUri();

                // Artwork URIs that name one of the known asset files are replaced by bundled
                // icons. Any other URI is loaded from the network, and the default icon is loaded
                // if that fails.
                if (!thumb.isEmpty()) {
                    if (thumb.contains("assets/Airplay2.png") || thumb.contains("assets/AirPlay.png")) {
                        Picasso.with(getContext()).load(R.drawable.ic_airplay2).resize(mIconSize, mIconSize).centerInside().into(mThumbnail);
                    } else if (thumb.contains("assets/Alexa.png")) {
                        Picasso.with(getContext()).load(R.drawable.ic_alexa).resize(mIconSize, mIconSize).centerInside().into(mThumbnail);
                    } else if (thumb.contains("assets/TidalConnect.png")) {
                        Picasso.with(getContext()).load(R.drawable.ic_tidal_connect).resize(mIconSize, mIconSize).centerInside().into(mThumbnail);
                    } else {
                        Picasso.with(getContext()).load(thumb).resize(mIconSize, mIconSize).centerInside().into(mThumbnail, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                Picasso.with(getContext()).load(R.drawable.thumbnail_default_icon).resize(mIconSize, mIconSize).centerInside().into(mThumbnail);
                            }
                        });
                    }
                } else if (getString(R.string.airplay2).equalsIgnoreCase(sourceName) || getString(R.string.airplay).equalsIgnoreCase(sourceName)) {
                    Picasso.with(getContext()).load(R.drawable.ic_airplay2).resize(mIconSize, mIconSize).centerInside().into(mThumbnail);
                } else if (getString(R.string.alexa).equalsIgnoreCase(sourceName)) {
                    Picasso.with(getContext()).load(R.drawable.ic_alexa).resize(mIconSize, mIconSize).centerInside().into(mThumbnail);
                } else if (getString(R.string.tidal_connect).equalsIgnoreCase(sourceName)) {
                    Picasso.with(getContext()).load(R.drawable.ic_tidal_connect).resize(mIconSize, mIconSize).centerInside().into(mThumbnail);

                }

            }

        } else if (StreamControlActivity.ADD_EXTRA) {
            mZoneOption.setVisibility(View.INVISIBLE);
            // Shows the item at the module's current queue position; that index is used directly
            // into the queue.
            RenderingZoneModule renderingZoneModule = mControlPointService.getRenderingZoneModule();
            ArrayList<Media> playQueue = renderingZoneModule.getPlayQueue();
            Media media = null;
            if (playQueue != null) {
                media = playQueue.get(renderingZoneModule.getPosition());
            }
            if (media == null) {
                mThumbnail.setImageResource(R.drawable.thumbnail_default_icon);
                mTitle.setText("");
                mAuthor.setText("");
            } else {
                String title = media.cdsInfo.getTitle();
                String author = media.cdsInfo.getArtist();
                if (title.isEmpty()) {
                    mTitle.setText(R.string.no_music);
                } else {
                    mTitle.setText(title);
                }
                if (author.isEmpty()) {
                    mAuthor.setText("");
                } else {
                    mAuthor.setText(author);
                }
                Point size = new Point();
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                display.getSize(size);
                // Loads the large thumbnail, scaled to fit inside the display size.
                Picasso.with(getActivity()).load(media.cdsInfo.getThumbnailUri("big")).resize(size.x, size.y).centerInside().into(mThumbnail);
            }
        }
    }

    /**
     * Shows the overlay owner at once and posts mShowProgress, so the spinner appears only if the
     * operation is still pending after a second. mProgressTimeout, run by an incoming event or
     * five seconds after the spinner appears, hides both.
     */
    protected void blockUI() {
        mProgressBarOwner.setVisibility(View.VISIBLE);
        mHandler.postDelayed(mShowProgress, 1000);// don't show progress if the task take less than one second

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.select_all:
                blockUI();

                if (((TextView) v).getText() == getResources().getText(R.string.select_all)) {
                    for (int i = 0; i < mAdapter.getCount(); ++i) {
                        if (!mNewSpeakers.contains(mAdapter.getItem(i).getID())) {
                            mNewSpeakers.add(mAdapter.getItem(i).getID());
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    updateRenderingZoneSpeakers(mNewSpeakers);
                } else {
                    mNewSpeakers = new ArrayList<>();

                    if (mRenderingZone != null && mRenderingZone.getRenderingZoneInternal().isReachable()) {
                        Speaker.SpeakerInternal newMaster = mRenderingZone.getRenderingZoneInternal().getMasterSpeaker();
                        if (newMaster != null) {
                            mNewSpeakers.add(newMaster.getID());
                        }
                    }

                    if (mRenderingZone != null) {
                        mRenderingZone.getIRenderingZone().setSpeakersByUDN(new String[]{}, null);
                    }
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof IOnChangeZoneListener) {
            ((IOnChangeZoneListener) getActivity()).onDismissDialog();
        }
    }

    /**
     * Returns the streamable flag of the first source whose status is true. It returns false when
     * the array is null or no source is active.
     */
    private static boolean isSelectedSourceStreamable(SourceState[] states) {

        if (states != null) {
            for (SourceState src : states) {
                if (src.getStatus()) {
                    return src.getStreamable();
                }
            }
        }
        return false;
    }

    /**
     * Picks candidate master-zone UDNs. The candidates are all zones when speakers is null,
     * otherwise the zones of the given speaker IDs, always skipping zoneFromOriginalSpeaker. It
     * returns every playing streamable zone if there are any, else every paused one, else a single
     * UDN: the streamable zone, or failing that, a reachable zone with a master. The highest
     * master weight wins only when speakers is null; with a list, the first match is kept. It
     * returns an empty list for a null service or no candidates.
     */
    static List<String> getMasterZone(ControlPointService cpService, RenderingZone zoneFromOriginalSpeaker, List<String> speakers) {
        List<String> ret = new ArrayList<>();

        List<String> playingZones = new ArrayList<>();
        List<String> pausedZones = new ArrayList<>();
        // playbackState carries over between iterations and is refreshed only for zones with a
        // master. It is read only when the zone is streamable, which needs a master, so the value
        // used is always that zone's own.
        PlaybackState playbackState = PlaybackState.Stopped;

        List<RenderingZone> zoneList = new ArrayList<>();

        if (cpService == null) {
            return ret;
        }
        if (speakers == null) {
            zoneList = cpService.getRenderingZoneModule().getRenderingZones();
        } else {
            for (String speakerID : speakers) {
                Speaker speaker = cpService.getSpeakerModule().getSpeakerFromId(speakerID);
                if (speaker != null) {
                    IRenderingZoneDevice zone = speaker.getRenderingZone();
                    if (zone != null) {
                        RenderingZone renderingZone = cpService.getRenderingZoneModule().getRenderingZoneFromId(zone.getID());
                        if (renderingZone != null) {
                            zoneList.add(renderingZone);
                        }
                    }
                }
            }
        }

        if (zoneList != null && !zoneList.isEmpty()) {

            RenderingZone bestZoneWeight = null;
            RenderingZone bestZoneStreamable = null;

            for (RenderingZone zone : zoneList) {
                // Identity comparison; the zone the speaker originally came from is never a
                // candidate.
                if (zone == zoneFromOriginalSpeaker) {
                    continue;
                }
                boolean isStreamable = false;

                if (zone.getRenderingZoneInternal().isReachable()) {
                    Speaker.SpeakerInternal bestSpeakerTemp = null;
                    Speaker.SpeakerInternal master = zone.getRenderingZoneInternal().getMasterSpeaker();
                    if (master != null) {
                        if (bestZoneWeight == null) {
                            bestZoneWeight = zone;
                        }
                        // Compares against the current best. On the first match, bestZoneWeight is
                        // this zone itself, so the weight test fails and the zone stays chosen.
                        bestSpeakerTemp = bestZoneWeight.getRenderingZoneInternal().getMasterSpeaker();
                        if (null == speakers) {
                            if (bestSpeakerTemp != null && master.getWeight() > bestSpeakerTemp.getWeight()) {
                                bestZoneWeight = zone;
                            }
                        }

                        isStreamable = isSelectedSourceStreamable(master.getAvailableSource());

                        playbackState = zone.getRenderingZoneInternal().getPlaybackState();

                    }

                    if (isStreamable) {

                        if (bestZoneStreamable == null) {
                            // master is non-null here, because isStreamable is only set when a
                            // master exists.
                            Log.d(TAG, "getMasterZone bestZoneStreamable:" + zone.getRenderingZoneInternal().getName() + "; weight:" + master.getWeight());
                            bestZoneStreamable = zone;
                        }
                        bestSpeakerTemp = bestZoneStreamable.getRenderingZoneInternal().getMasterSpeaker();
                        if (null == speakers) {
                            if (bestSpeakerTemp != null && master != null && master.getWeight() > bestSpeakerTemp.getWeight()) {
                                bestZoneStreamable = zone;
                            }
                        }

                        // Prefer to set to an already playing or paused Zone
                        if (playbackState == PlaybackState.Playing) {
                            playingZones.add(zone.getRenderingZoneInternal().getUdn());
                        } else if (playbackState == PlaybackState.Paused) {
                            pausedZones.add(zone.getRenderingZoneInternal().getUdn());
                        }
                    }
                }
            }
            // Example: zone A playing, zone B paused and zone C idle, all streamable, returns [A].
            // With only B and C it returns [B]. With only C it returns [C].
            if (playingZones.size() > 0) {
                return playingZones;
            } else if (pausedZones.size() > 0) {
                return pausedZones;
            } else if (bestZoneStreamable != null) {
                ret.add(bestZoneStreamable.getRenderingZoneInternal().getUdn());
            } else if (bestZoneWeight != null) {
                ret.add(bestZoneWeight.getRenderingZoneInternal().getUdn());
            }
        }
        return ret;
    }

    /**
     * Puts every reachable speaker, plus unreachable speakers already in this zone, into the zone
     * by sending their IDs to the device. It also tracks whether all collected speakers share one
     * of four model names from the string resources. When exactly two are collected and they
     * match, it maps the first to left and the second to right half a second later. If pThis is
     * given, it receives the ID list and the pending-mapping count.
     */
    public static void setNewSpeaker(RenderingZone zone, final ControlPointService cpService, final EditionRenderingZoneFragment pThis) {
        if (zone != null && cpService != null && zone.getRenderingZoneInternal().isReachable()) {
            final ArrayList<String> speakers = new ArrayList<>();
            boolean isPearl, isPearlAkoya, isPearlPellegrina, isPearlMyuki;
            // Each flag starts true and stays true only while every collected speaker has that
            // model name; with no speakers collected they all stay true, but the size check below
            // then fails.
            isPearl = isPearlAkoya = isPearlPellegrina = isPearlMyuki = true;
            List<Speaker> list = cpService.getSpeakerModule().getSpeakers();
            for (int i = 0; i < list.size(); ++i) {
                Speaker speaker = list.get(i);
                if (speaker.getSpeakerInternal().isReachable()) {
                    speakers.add(speaker.getSpeakerInternal().getID());
                    isPearl = isPearl && speaker.getSpeakerInternal().getModelName().equalsIgnoreCase(cpService.getString(R.string.ThePearl));
                    isPearlAkoya = isPearlAkoya && speaker.getSpeakerInternal().getModelName().equalsIgnoreCase(cpService.getString(R.string.ThePearlAkoya));
                    isPearlMyuki = isPearlMyuki && speaker.getSpeakerInternal().getModelName().equalsIgnoreCase(cpService.getString(R.string.ThePearlMyuki));
                    isPearlPellegrina = isPearlPellegrina && speaker.getSpeakerInternal().getModelName().equalsIgnoreCase(cpService.getString(R.string.ThePearlPellegrina));
                } else if (speaker.getRenderingZoneInternal() != null && speaker.getRenderingZoneInternal().getID().equalsIgnoreCase(zone.getRenderingZoneInternal().getID())) {
                    speakers.add(speaker.getSpeakerInternal().getID());
                    isPearl = isPearl && speaker.getSpeakerInternal().getModelName().equalsIgnoreCase(cpService.getString(R.string.ThePearl));
                    isPearlAkoya = isPearlAkoya && speaker.getSpeakerInternal().getModelName().equalsIgnoreCase(cpService.getString(R.string.ThePearlAkoya));
                    isPearlMyuki = isPearlMyuki && speaker.getSpeakerInternal().getModelName().equalsIgnoreCase(cpService.getString(R.string.ThePearlMyuki));
                    isPearlPellegrina = isPearlPellegrina && speaker.getSpeakerInternal().getModelName().equalsIgnoreCase(cpService.getString(R.string.ThePearlPellegrina));
                }
            }
            // return speakers list for dialog
            if (pThis != null) {
                pThis.mNewSpeakers = speakers;
            }
            // The zone device receives the full member list in one call, which replaces its
            // current membership.
            zone.getIRenderingZone().setSpeakersByUDN(speakers.toArray(new String[speakers.size()]), null);

            // if it's a pearl, set left/right mapping
            if (speakers.size() == 2 && (isPearl || isPearlAkoya || isPearlMyuki || isPearlPellegrina)) {
                // new Handler() binds to the calling thread's looper, so this method must be
                // called on a thread that has one.
                Handler handler = new Handler();
                if (pThis != null) {
                    pThis.mChannelMappingInProgress = 2;
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only apply the mapping while the activity is still alive
                        if (cpService != null && cpService.getActivity() != null && !cpService.getActivity().isDestroyed() && !cpService.getActivity().isFinishing()) {
                            // The first collected ID gets the left channel and the second gets the
                            // right, following the speaker module's list order.
                            for (int i = 0; i < 2; i++) {
                                Speaker speaker = cpService.getSpeakerModule().getSpeakerFromId(speakers.get(i));
                                String[] channelMapping = new String[]{i == 0 ? "left" : "right"};
                                speaker.getSpeakerDevice().setChannelMapping(channelMapping, null);
                            }
                            if (pThis != null) {
                                pThis.mChannelMappingInProgress = 2;
                            }
                        }
                    }
                }, 500);
            }
        }
    }

    /**
     * Groups all speakers into one zone. With no zone given, getMasterZone over all zones picks
     * the target. Several candidates open RendererDialogFragment so the user can choose, and the
     * method returns. One candidate is used directly. None leaves zone null, so setNewSpeaker does
     * nothing.
     */
    public static void fullHouseZone(RenderingZone zone, ControlPointService cpService, EditionRenderingZoneFragment pThis, FragmentManager fragmentManager) {
        if (zone == null && cpService != null) {
            // Get all speakers & set or make zone master
            List<String> masterZone = getMasterZone(cpService, null, null);
            if (masterZone.size() > 1) {
                RendererDialogFragment r = RendererDialogFragment.instantiate(cpService.getString(R.string.choose_master), (ArrayList<String>) masterZone);
                r.show(fragmentManager, null);
                return;
            } else if (masterZone.size() == 1) {
                zone = cpService.getRenderingZoneModule().getRenderingZone(masterZone.get(0));
            }
        }
        setNewSpeaker(zone, cpService, pThis);
    }

    /**
     * Used when the fragment is bound as a ServiceConnection. It registers both listeners and
     * finds the zone from mUDN, but it sets neither the master UDN nor the adapter.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        ControlPointService.IControlPointService binder = (ControlPointService.IControlPointService) service;
        mControlPointService = binder.getService();
        if (null != mControlPointService) {
            mControlPointService.getRenderingZoneModule().registerOnRenderingZoneListener(this);
            mControlPointService.getSpeakerModule().registerOnSpeakerListener(this);
            if (mUDN != null && !mUDN.isEmpty()) {
                mRenderingZone = mControlPointService.getRenderingZoneModule().getRenderingZone(mUDN);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * Adds a reachable new speaker to the rows and, if it belongs to the edited zone, to
     * mNewSpeakers. The refresh reads the members again and sorts the rows. Ignored until the
     * adapter exists.
     */
    @Override
    public void onSpeakerAdded(Speaker speaker) {
        if (null == mAdapter) {
            return;
        }

        Speaker.SpeakerInternal speakerInt = speaker.getSpeakerInternal();
        if (null == speakerInt) {
            return;
        }
        boolean needRefresh = false;

        if (speakerInt.isReachable()) {
            mAdapter.add(speakerInt);
            needRefresh = true;
        }
        boolean isZoneMember = null != speakerInt.getRenderingZoneDeviceInternal() && null != mRenderingZone && speakerInt.getRenderingZoneDeviceInternal().getID().equalsIgnoreCase(mRenderingZone.getRenderingZoneInternal().getID());
        if (isZoneMember) {
            mNewSpeakers.add(speakerInt.getID());
            // if a master (The speaker from the event) zone exists, forces to refresh master zone smartly
            mAdapter.notifyDataSetChanged();
            needRefresh = true;
        }
        if (needRefresh) {
            mAdapter.refreshSpeakers();
        }
    }

    /**
     * Ends the progress overlay unless a channel mapping is pending. It drops the speaker from
     * mNewSpeakers if it was a member, then removes its row.
     */
    @Override
    public void onSpeakerRemoved(Speaker speaker) {
        if (null == mAdapter) {
            return;
        }
        if (mChannelMappingInProgress == 0) {
            mProgressTimeout.run();
        }

        Speaker.SpeakerInternal speakerInt = speaker.getSpeakerInternal();
        if (null != speakerInt) {
            boolean isZoneMember = null != speakerInt.getRenderingZoneDeviceInternal() && null != mRenderingZone && speakerInt.getRenderingZoneDeviceInternal().getID().equalsIgnoreCase(mRenderingZone.getRenderingZoneInternal().getID());
            if (isZoneMember) {
                mNewSpeakers.remove(speakerInt.getID());
            }
        }

        mAdapter.remove(speaker.getSpeakerInternal());
    }

    /**
     * Each state event counts mChannelMappingInProgress down, never below zero, and hides the
     * overlay when it reaches zero. Example: after a mapping sets it to 2, the first event leaves
     * 1 and keeps the overlay, and the second reaches 0 and hides it. With no mapping pending, any
     * event hides it at once.
     */
    @Override
    public void onSpeakerStateChanged(Speaker speaker) {
        if (null == mAdapter) {
            return;
        }
        mChannelMappingInProgress--;
        if (mChannelMappingInProgress <= 0) {
            mChannelMappingInProgress = 0;
            mProgressTimeout.run();
        }

        Speaker.SpeakerInternal speakerInt = speaker.getSpeakerInternal();
        if (null == speakerInt) {
            return;
        }
        boolean isZoneMember = null != speakerInt.getRenderingZoneDeviceInternal() && null != mRenderingZone && speakerInt.getRenderingZoneDeviceInternal().getID().equalsIgnoreCase(mRenderingZone.getRenderingZoneInternal().getID());
        boolean needRefresh = false;

        // A reachable speaker gets a row if it has none. If it is a member, its ID is added back
        // to mNewSpeakers without duplicates.
        if (speakerInt.isReachable()) {
            if (!mAdapter.hasThisSpeaker(speakerInt)) {
                mAdapter.add(speakerInt);
                needRefresh = true;
            }

            if (isZoneMember) {
                needRefresh = true;

                if (!mNewSpeakers.contains(speakerInt.getID())) {
                    mNewSpeakers.add(speakerInt.getID());
                }

                // if a master (The speaker from the event) zone exists, forces to refresh master zone smartly
                mAdapter.notifyDataSetChanged();

            }
        } else {
            // An unreachable speaker's row is removed if it is not a member. A member keeps its
            // row, redrawn greyed out with its delete button.
            if (mAdapter.hasThisSpeaker(speakerInt)) {
                if (!isZoneMember) {
                    mAdapter.remove(speakerInt);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                needRefresh = false;
            }
        }

        if (needRefresh) {
            mAdapter.refreshSpeakers();
        }
    }

    @Override
    public void onSpeakerVolumeChanged(Speaker speaker) {
    }

    @Override
    public void onSpeakersChanged(RenderingZone renderingZone) {
        // Follow the master speaker when it moves to another zone
        Speaker.SpeakerInternal[] spk = renderingZone.getRenderingZoneInternal().getSpeakers();
        if (spk != null) {
            for (Speaker.SpeakerInternal speaker : spk) {
                // Fires when the master's UDN is among the zone's members and that zone differs
                // from the one being edited. Example: master M moves from zone Z1 into Z2, so the
                // dialog switches to editing Z2.
                if (!TextUtils.isEmpty(mMasterSpeakerUDN) && mMasterSpeakerUDN.equalsIgnoreCase(speaker.getUdn()) && 0 != mUDN.compareToIgnoreCase(renderingZone.getRenderingZoneInternal().getUdn())) {
                    masterChanged(renderingZone.getRenderingZoneInternal().getUdn());
                }
            }
        }
    }

    @Override
    public void onRenderingZoneSelected(RenderingZone renderingZone) {
        // Sends the current mNewSpeakers to the selected zone, adding that zone's master if it is
        // missing.
        doUpdateRenderingZoneSpeakers(renderingZone);
    }

    @Override
    public void onRenderingZoneAdded(RenderingZone renderingZone) {
    }

    /**
     * Ends the overlay unless a mapping is pending. If the removed zone is the one being edited,
     * matched by UDN ignoring case, mCloseRunnable is scheduled three seconds later instead of
     * closing at once. masterChanged cancels it if the master turns up in another zone.
     */
    @Override
    public void onRenderingZoneRemoved(RenderingZone renderingZone) {
        if (null == mAdapter) {
            return;
        }
        if (mChannelMappingInProgress == 0) {
            mProgressTimeout.run();
        }
        // When the current rendering zone is removed, close popup editionRenderingZone
        if (renderingZone != null && mRenderingZone != null && mRenderingZone.getRenderingZoneInternal().getUdn().equalsIgnoreCase(renderingZone.getRenderingZoneInternal().getUdn())) {
            Log.d(TAG, "onRenderingZoneRemoved original zone removed; start close timeout");
            mHandler.postDelayed(mCloseRunnable, 3000);
        }
    }

    @Override
    public void onRenderingZoneChanged(RenderingZone renderingZone) {
    }

    @Override
    public void onRenderingZoneVolumeChanged(RenderingZone renderingZone) {
    }

    @Override
    public void onRenderingZoneStateChanged(RenderingZone renderingZone) {

        if (null == mAdapter) {
            return;
        }

        // Only events for the edited zone, matched by UDN ignoring case, redraw the dialog. The
        // artwork step below follows the same rules as getThumb.
        if (!(null != mRenderingZone && null != renderingZone && renderingZone.getRenderingZoneInternal().getUdn().compareToIgnoreCase(mRenderingZone.getRenderingZoneInternal().getUdn()) == 0)) {
            return;
        }

        if (mChannelMappingInProgress == 0) {
            mProgressTimeout.run();
        }
        updateUI();
        // Update URI cover art
        if (renderingZone != null && renderingZone.getRenderingZoneInternal().isReachable()) {
            String thumb = renderingZone.getRenderingZoneInternal().getThumbUri();
            if (!thumb.isEmpty() && !thumb.equalsIgnoreCase(mThumbUri)) {
                mThumbUri = thumb;
                Picasso.with(getActivity()).load(mThumbUri).into(mTarget);
            } else if (thumb.isEmpty() && (mThumbUri == null || !mThumbUri.equalsIgnoreCase("2131231344"))) {
                mThumbUri = "2131231344";
                Picasso.with(getActivity()).load(R.drawable.thumbnail_default_icon_transparent).into(mTarget);
            }
        }
    }

    /**
     * Holds a row's views in the row's tag, so recycled rows don't search the view tree again.
     */
    private static class ViewHolder {

        private TextView speakerName;
        private CheckBox checkButton;
        private ImageView deleteButton;
        private ImageButton audioChannel;

        private ViewHolder(View view) {
            speakerName = view.findViewById(R.id.text);
            checkButton = view.findViewById(android.R.id.checkbox);
            deleteButton = view.findViewById(R.id.clear);
            audioChannel = view.findViewById(R.id.audio_channel);
        }
    }

    /**
     * Rows are SpeakerInternal objects. mSpeakersOfRenderingZone is a snapshot of the zone's
     * members that decides how each row looks. Every row listener edits the outer mNewSpeakers and
     * calls updateRenderingZoneSpeakers.
     */
    private class MemberAdapter extends ArrayAdapter<Speaker.SpeakerInternal> implements View.OnClickListener {

        private LayoutInflater mInflater;
        private Speaker.SpeakerInternal[] mSpeakersOfRenderingZone = null;

        MemberAdapter(Context context, List<Speaker.SpeakerInternal> members) {
            super(context, R.layout.list_speakers, members);
            mInflater = LayoutInflater.from(context);
            refreshSpeakers();
        }

        /**
         * Matches by ID rather than by object, so a new SpeakerInternal for a speaker already
         * listed counts as present.
         */
        public boolean hasThisSpeaker(Speaker.SpeakerInternal speakerInt) {
            for (int i = 0; i < getCount(); ++i) {
                if (TextUtils.equals(getItem(i).getID(), speakerInt.getID())) {
                    return true;
                }
            }
            return false;
        }

        private void sort() {
            // Keep the master first, the other speakers sorted by name.
            if (getCount() > 1 && mRenderingZone != null) {
                // Any comparison involving the master puts the master first, and other names
                // compare ignoring case. A null entry also sorts first.
                sort((lhs, rhs) -> {
                    // To compare the speaker name alphabetically
                    int compareName = 0;
                    if (null != lhs && null != rhs) {
                        compareName = lhs.getName().compareToIgnoreCase(rhs.getName());
                    }
                    // To keep Master at first.
                    if (null == lhs || mRenderingZone.getRenderingZoneInternal().speakerIsMaster(lhs.getID())) {
                        return -1;
                    } else if (null == rhs || mRenderingZone.getRenderingZoneInternal().speakerIsMaster(rhs.getID())) {
                        return 1;
                    } else {
                        return compareName;
                    }
                });
            }
        }

        private void dumpSpeakers() {
            for (Speaker.SpeakerInternal speaker : mSpeakersOfRenderingZone) {
            }
            for (String speaker : mNewSpeakers) {
            }
        }

        /**
         * Reads the member snapshot from the zone again, sorts the rows and redraws them. It
         * returns with no change when there is no zone.
         */
        public void refreshSpeakers() {
            if (mRenderingZone == null) {
                return;
            }
            mSpeakersOfRenderingZone = mRenderingZone.getRenderingZoneInternal().getSpeakers();

            sort();

            notifyDataSetChanged();
        }

        /**
         * Binds one row and sets its listeners again on each call, because views are recycled.
         * Members get a checked box and a channel icon. Unreachable members are greyed out and
         * show the delete button, unless they are the master. Non-members get an unchecked box and
         * a channel icon that is hidden but keeps its space. The master row is disabled. Each call
         * also updates the select-all label.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_speakers, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Speaker.SpeakerInternal member = getItem(position);
            holder.speakerName.setText(member.getName());
            holder.checkButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (((CheckBox) view).isChecked()) {
                        mNewSpeakers.add(member.getID());
                    } else {
                        mNewSpeakers.remove(member.getID());
                    }
                    updateRenderingZoneSpeakers(mNewSpeakers);
                }
            });
            holder.speakerName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the name toggles the row like the checkbox does. A hidden checkbox
                    // counts as unchecked, so tapping the name adds the speaker.
                    boolean uncheck = holder.checkButton.getVisibility() != View.GONE && holder.checkButton.isChecked();
                    if (member != null) {
                        if (uncheck) {
                            mNewSpeakers.remove(member.getID());
                            holder.checkButton.setChecked(false);
                        } else {
                            mNewSpeakers.add(member.getID());
                            holder.checkButton.setChecked(true);
                        }
                        updateRenderingZoneSpeakers(mNewSpeakers);
                    }
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (member != null) {
                        mNewSpeakers.remove(member.getID());
                        updateRenderingZoneSpeakers(mNewSpeakers);
                    }
                }
            });
            // Arrays.asList(...).contains compares with SpeakerInternal.equals against the
            // snapshot taken in refreshSpeakers.
            if (mSpeakersOfRenderingZone != null && Arrays.asList(mSpeakersOfRenderingZone).contains(member)) {
                if (member.isReachable()) {
                    holder.speakerName.setTextColor(ContextCompat.getColor(getContext(), R.color.accent));
                    holder.checkButton.setVisibility(View.VISIBLE);
                    holder.deleteButton.setVisibility(View.GONE);
                } else {
                    holder.speakerName.setTextColor(ContextCompat.getColor(getContext(), R.color.button_disabled));
                    if (mRenderingZone != null && mRenderingZone.getRenderingZoneInternal().speakerIsMaster(member.getID())) {
                        holder.checkButton.setVisibility(View.VISIBLE);
                        holder.deleteButton.setVisibility(View.GONE);
                    } else {
                        holder.deleteButton.setVisibility(View.VISIBLE);
                        holder.checkButton.setVisibility(View.GONE);
                    }
                }
                holder.checkButton.setChecked(true);
                holder.audioChannel.setVisibility(View.VISIBLE);
            } else {
                holder.speakerName.setTextColor(ContextCompat.getColor(getContext(), R.color.accent));
                holder.checkButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.GONE);
                holder.checkButton.setChecked(false);
                holder.audioChannel.setVisibility(View.INVISIBLE);
            }

            // Example: with 3 rows, 3 selected IDs show select_none and 2 selected IDs show
            // select_all. With fewer than two rows the label is hidden but keeps its space.
            int selectedCount = mNewSpeakers.size();
            if (mAdapter.getCount() <= 1) {
                mSelectAll.setVisibility(View.INVISIBLE);
            } else {
                if (selectedCount == mAdapter.getCount()) {
                    mSelectAll.setText(R.string.select_none);
                    mSelectAll.setVisibility(View.VISIBLE);
                    mSelectAll.requestLayout();
                } else {
                    mSelectAll.setText(R.string.select_all);
                    mSelectAll.setVisibility(View.VISIBLE);
                    mSelectAll.requestLayout();
                }
            }

            if (mRenderingZone != null && mRenderingZone.getRenderingZoneInternal().speakerIsMaster(member.getID())) {
                convertView.setEnabled(false);
                holder.checkButton.setEnabled(false);
                holder.deleteButton.setEnabled(false);
                holder.speakerName.setClickable(false);
            } else {
                convertView.setEnabled(true);
                holder.checkButton.setEnabled(true);
                holder.deleteButton.setEnabled(true);
                holder.speakerName.setClickable(true);
            }
            // The drawable level encodes the channel: 0 for both, 1 for left, 2 for right. Any
            // other mapping leaves the level as the recycled view had it.
            String[] channelMapping = member.getChannelMapping();
            if (channelMapping != null) {
                if (channelMapping.length == 2) {
                    holder.audioChannel.getDrawable().setLevel(0);
                } else if (Arrays.asList(channelMapping).contains("left")) {
                    holder.audioChannel.getDrawable().setLevel(1);
                } else if (Arrays.asList(channelMapping).contains("right")) {
                    holder.audioChannel.getDrawable().setLevel(2);
                }
            }
            holder.audioChannel.setTag(member);
            holder.audioChannel.setOnClickListener(this);

            return convertView;
        }

        /**
         * Cycles the channel icon from both to left to right and back to both, and sends the
         * matching mapping to the speaker. A level outside 0 to 2 sends a null mapping.
         */
        @Override
        public void onClick(View v) {
            Speaker.SpeakerInternal speaker = (Speaker.SpeakerInternal) v.getTag();
            String[] channelMapping = null;

            if (v.getId() == R.id.audio_channel) {
                ImageButton img = (ImageButton) v;
                int level = img.getDrawable().getLevel();
                if (level == 0) {
                    img.getDrawable().setLevel(1);
                    channelMapping = new String[]{"left"};
                } else if (level == 1) {
                    img.getDrawable().setLevel(2);
                    channelMapping = new String[]{"right"};
                } else if (level == 2) {
                    img.getDrawable().setLevel(0);
                    channelMapping = new String[]{"left", "right"};
                }

                speaker.getSpeakerDevice().setChannelMapping(channelMapping, null);
            }

        }
    }

    /**
     * Shows the progress overlay, makes sure the master's ID is in mNewSpeakers, and sends the
     * list to the zone. When the list has two IDs and the master has one of three model names from
     * the string resources, a second speaker of the same model is mapped right and the master left
     * after 500 ms. For a null or unreachable zone, only the overlay is shown.
     */
    public void doUpdateRenderingZoneSpeakers(RenderingZone zone) {
        blockUI();

        if (zone != null && zone.getRenderingZoneInternal().isReachable()) {
            Speaker.SpeakerInternal newMaster = zone.getRenderingZoneInternal().getMasterSpeaker();
            if (newMaster != null) {
                String masterId = newMaster.getID();

                if (!mNewSpeakers.contains(masterId)) {
                    mNewSpeakers.add(masterId);
                }
                IRenderingZoneDevice myZone = zone.getIRenderingZone();
                myZone.setSpeakersByUDN(mNewSpeakers.toArray(new String[mNewSpeakers.size()]), null);

                if (mNewSpeakers.size() == 2 && (newMaster.getModelName().equalsIgnoreCase(getString(R.string.ThePearl)) || newMaster.getModelName().equalsIgnoreCase(getString(R.string.ThePearlAkoya)) || newMaster.getModelName().equalsIgnoreCase(getString(R.string.ThePearlPellegrina)))) {
                    for (String addSpeakerId : mNewSpeakers) {
                        if (!addSpeakerId.equalsIgnoreCase(masterId)) {
                            final Speaker newSlave = mControlPointService.getSpeakerModule().getSpeakerFromId(addSpeakerId);
                            if (newSlave != null) {
                                if (newSlave.getSpeakerInternal().getModelName().equalsIgnoreCase(newMaster.getModelName())) {
                                    mChannelMappingInProgress = 2;
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Skips the mapping if the service or a live activity
                                            // is gone by the time the delay ends.
                                            if (mControlPointService != null && getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                                                String[] channelMapping = new String[]{"left"};
                                                newMaster.getSpeakerDevice().setChannelMapping(channelMapping, null);
                                                channelMapping = new String[]{"right"};
                                                newSlave.getSpeakerDevice().setChannelMapping(channelMapping, null);
                                                mChannelMappingInProgress = 2;
                                            }
                                        }
                                    }, 500);
                                }
                            }
                        }
                    }
                }
            } else {
                Log.e(TAG, "doUpdateRenderingZoneSpeakers master zone without master speaker:" + zone.getRenderingZoneInternal().getName());
            }
        }
    }

    /**
     * Does nothing until both the adapter and the service exist; otherwise it sends mNewSpeakers
     * to the zone being edited.
     */
    public void updateRenderingZoneSpeakers(List<String> speakerList) {
        if (null == mAdapter || null == mControlPointService) {
            return;
        }
        doUpdateRenderingZoneSpeakers(mRenderingZone);
    }
}
