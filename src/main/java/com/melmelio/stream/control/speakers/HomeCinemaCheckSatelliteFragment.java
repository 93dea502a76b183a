/*
 * Walks the user through a home cinema speaker setup one channel at a time, checking that each
 * speaker is in the right place. For each channel, it asks the speaker to run a test on that
 * channel id and marks the channel's spot on a room image with a blinking dot. The user then
 * confirms the position or picks the position the sound actually came from. Each pick adds the MAC
 * addresses paired to the picked position, with the checked channel id, to two parallel lists.
 * After the last channel, both lists go to HomeCinemaCheckInfoFragment. The shared index
 * mCurrentIndexToCheck drives every step, and it only advances through checkNextIndex.
 */
package com.melmelio.stream.control.speakers;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.common.model.OnSingleClickListener;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.stack.SpeakerModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeCinemaCheckSatelliteFragment extends ControlPointFragment
        implements SpeakerModule.OnSpeakerListener, View.OnClickListener {

    private static final String TAG = "com.melmelio.stream.control.speakers.HomeCinemaCheckSatelliteFragment";
   public static final String ARG_KEY_SPEAKER_MAC = "speaker_mac";
    public static final String EXTRA_UDN = "udn";

    /**
     * Speaker UDN, read from the arguments in onCreate and used to look up mSpeaker once the
     * service is connected.
     */
    private String mUDN;

    private final Handler mHandler = new Handler();
    private Speaker mSpeaker;
    /**
     * Index into mChannelsName and mChannelsId of the channel being checked. It starts at 0 in
     * onActivityCreated and ends at or past the array length once every channel has been handled.
     */
    private int mCurrentIndexToCheck;
    private String mConfigName;
    /**
     * Channel names and ids come from the "channels_name" and "channels_id" arguments, which
     * newInstance does not set, so the caller must add them. Both are read at the same index, so
     * they must be the same length.
     */
    private String[] mChannelsName;
    private int[] mChannelsId;

    private ListView mOtherPositionsList;
    private TextView mCheckWifiTitle;
    private TextView mCheckWifiMessage;
    private LinearLayout mConfirmationLayout;
    private TextView mPositiveButton;
    private TextView mNegativeButton;
    private TextView mFixWiredOutput;
    private ImageView mImage;

    private LinearLayout mOtherPositionsLayout;
    private Animation mFadeInAnimation;
    private Animation mFadeOutAnimation;
    private Animation mFadeAnimationInfinite;
    private ImageView mImageSpot;

    /**
     * Parallel lists filled by checkNextIndex: entry i pairs a MAC address with the channel id it
     * should be moved to. One pick can add several entries, one for each paired MAC.
     */
    private List<String> mReassignMacAddr = new ArrayList<>();
    private List<Integer> mReassignChIds = new ArrayList<>();

    // Spot position of each channel on the image, in percent of its width and height
    Map<String, Pair<Float, Float>> mSpotPositions = new HashMap<String, Pair<Float, Float>>() {
        {
            // Every name in channels_name must, lower-cased, be a key here, because
            // checkCurrentChannelIndex looks up its spot without a fallback. Example: a 1000×600
            // px image puts "front left" at x = 1000 × 27.8 / 100 = 278 and y = 600 × 22.0 / 100 =
            // 132.
            put("front left", new Pair<>(27.8f, 22.0f));
            put("front right", new Pair<>(65.4f, 22.0f));
            put("center", new Pair<>(46.6f, 36.8f));
            put("subwoofer", new Pair<>(71.6f, 48.8f));
            put("surround left", new Pair<>(5.2f, 50.8f));
            put("surround right", new Pair<>(88.1f, 50.8f));
            put("surround back left", new Pair<>(19.0f, 77.4f));
            put("surround back right", new Pair<>(74.1f, 77.4f));
            // Both height channels are mapped to one identical spot.
            put("height left", new Pair<>(70.92199f, 47.808765f)); //force the same value
            put("height right", new Pair<>(70.92199f, 47.808765f));
        }
    };



    /**
     * Stores only the UDN. The channel arrays and configuration name that onCreate reads must be
     * added to the returned fragment's arguments before it is attached.
     */
    public static HomeCinemaCheckSatelliteFragment newInstance(String udn) {
        final HomeCinemaCheckSatelliteFragment frag = new HomeCinemaCheckSatelliteFragment();
        Bundle b = new Bundle();
        b.putString(EXTRA_UDN, udn);
        frag.setArguments(b);
        return frag;
    }

    /**
     * Matches on the lower-cased name, so "Front Left" and "front left" map to the same string
     * resource. A name with no case is returned unchanged.
     */
    public static String getTranslate(Context ctx, String fwChannelName) {
        String s = fwChannelName;
        switch (fwChannelName.toLowerCase()) {
            case "front left":
                s = ctx.getString(R.string.front_left);
                break;
            case "front right":
                s = ctx.getString(R.string.front_right);
                break;
            case "center":
                s = ctx.getString(R.string.center);
                break;
            case "surround right":
                s = ctx.getString(R.string.surround_right);
                break;
            case "surround left":
                s = ctx.getString(R.string.surround_left);
                break;
            case "surround back right":
                s = ctx.getString(R.string.surround_back_right);
                break;
            case "surround back left":
                s = ctx.getString(R.string.surround_back_left);
                break;
            case "subwoofer":
                s = ctx.getString(R.string.subwoofer);
                break;
            case "height right":
                s = ctx.getString(R.string.height_right);
                break;
            case "height left":
                s = ctx.getString(R.string.height_left);
                break;
        }
        return s;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        // The "udn" key has the same value as EXTRA_UDN, so this reads what newInstance stored.
        mUDN = b.getString("udn");
        // Get the channel ID and names as parameters
        mChannelsName = b.getStringArray("channels_name");
        mChannelsId = b.getIntArray("channels_id");
        mConfigName = b.getString("configuration_name");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_cinema_check_wifi_position, container, false);
        mOtherPositionsLayout = view.findViewById(R.id.other_positions_layout);
        mOtherPositionsList = view.findViewById(R.id.other_position_list);

        mCheckWifiTitle = view.findViewById(R.id.check_config_title);
        mCheckWifiMessage = view.findViewById(R.id.check_config_message);
        mImageSpot = view.findViewById(R.id.image_spot);
        mImage = view.findViewById(R.id.image_view);

        mConfirmationLayout = view.findViewById(R.id.confirmation_layout);
        mPositiveButton = view.findViewById(R.id.positive_button);
        mNegativeButton = view.findViewById(R.id.negative_button);
        mFixWiredOutput = view.findViewById(R.id.fix_wired_output);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mFadeOutAnimation is one shared object, started both by the negative button and by
        // checkNextIndex. Each setAnimationListener call replaces the previous listener, so only
        // the most recently set end handler runs.
        mFadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        mFadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        mFadeAnimationInfinite = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_out);

        // Resetting the index and both reassign lists here means that recreating the view restarts
        // the check from the first channel.
        mCurrentIndexToCheck = 0;
        mReassignMacAddr.clear();
        mReassignChIds.clear();

        PositionAdapter adapter = new PositionAdapter(this);
        mOtherPositionsList.setAdapter(adapter);


        // Confirming the position passes an empty name, so checkNextIndex records nothing to
        // reassign and moves on.
        mPositiveButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                checkNextIndex("");
            }
        });
        // Denying the position stops the blinking spot, then fades out the message and buttons.
        // The listener decides what appears next once the fade ends.
        mNegativeButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mImageSpot.clearAnimation();
                mImageSpot.setVisibility(View.GONE);

                mCheckWifiMessage.startAnimation(mFadeOutAnimation);
                mConfirmationLayout.startAnimation(mFadeOutAnimation);
                mFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // A wired channel (see isWiredOutput) cannot be reassigned to another
                        // speaker. For it, the user gets a fix message, and the positive button,
                        // relabelled, just moves to the next channel.
                        if (isWiredOutput(mChannelsName[mCurrentIndexToCheck])) {
                            mCheckWifiMessage.setText(getString(R.string.wired_output_not_match, getTranslate(getContext(), mChannelsName[mCurrentIndexToCheck]), getString(R.string.product_pearl_theater)));
                            mNegativeButton.setVisibility(View.GONE);
                            mFixWiredOutput.startAnimation(mFadeInAnimation);
                            mFixWiredOutput.setText(getString(R.string.wired_output_fix_message, getString(R.string.product_pearl_theater)));
                            mFixWiredOutput.setVisibility(View.VISIBLE);
                            mPositiveButton.startAnimation(mFadeInAnimation);
                            mPositiveButton.setText(R.string.check_wired_position_ok);
                        } else {
                            // For a non-wired channel, the buttons are hidden and the list of
                            // other positions is shown. Picking an entry there calls
                            // checkNextIndex with that position's name.
                            mCheckWifiMessage.setText(R.string.other_positions_desc);
                            mConfirmationLayout.setVisibility(View.GONE);
                            mPositiveButton.setText(R.string.check_wifi_position_ok);
                            mFixWiredOutput.setVisibility(View.GONE);
                            mOtherPositionsLayout.startAnimation(mFadeInAnimation);
                            mOtherPositionsLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });
        // The service may not be bound yet. In that case onConnected returns early and runs again
        // from onServiceConnected.
        onConnected();
    }

    /**
     * Runs from both onActivityCreated and onServiceConnected and does nothing until getService()
     * is non-null. If the UDN no longer resolves to a speaker, it goes back instead of starting
     * the check.
     */
    private void onConnected() {
        if (getService() == null) {
            return;
        }
        mSpeaker = getService().getSpeakerModule().getSpeaker(mUDN);
        if (mSpeaker == null) {
            doBackIfAllowed();
        } else {
            getService().getSpeakerModule().registerOnSpeakerListener(this);
            init();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        onConnected();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getService() != null) {
            // Undoes the listener registration made in onConnected, so speaker events stop
            // reaching this fragment once it is destroyed.
            getService().getSpeakerModule().unregisterOnSpeakerListener(this);
        }
    }

    /**
     * The first check needs the speaker's Wisa channel list, because checkCurrentChannelIndex logs
     * it. If the list is missing, it is fetched with the UI blocked for up to 20 s. If the fetch
     * fails, only an error is logged and no check starts.
     */
    private void init() {
        if (mSpeaker.getWisaChannels() == null) {
            blockUI(20 * 1000, -1);
            Speaker.getWisaSpeakersChannels(getActivity(), this, null, mSpeaker, (result, success, httpStatus, errMessage) -> {
                releaseUI();
                if (success) {
                    checkCurrentChannelIndex(false);
                } else {
                    Log.e(TAG, "Cannot get the Wisa channels list");
                }
            });
        } else {
            // The spot placement reads mImage's measured width and height, which stay zero until
            // the view has been laid out.
            mHandler.postDelayed(() -> checkCurrentChannelIndex(false), 300);
        }

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Does nothing once the activity is gone or finishing. With StreamControlActivity, a non-null
     * Pair's first element is detached before the replace. Only the plain-activity branch adds the
     * transaction to the back stack. commitAllowingStateLoss lets the commit go through even after
     * the activity's state has been saved.
     */
    private void addFragment(Fragment fragment, String title) {
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) return;

        if (getActivity() instanceof StreamControlActivity) {
            Pair pair = ((StreamControlActivity) getActivity()).addFragment(fragment, title);
            if (pair != null) {
                getFragmentManager().beginTransaction()
                        .detach((Fragment) pair.first)
                        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                                R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(R.id.container, fragment)
                        .commitAllowingStateLoss();
            } else {
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                                R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(R.id.container, fragment)
                        .commitAllowingStateLoss();
            }
        } else {
            final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right);
            transaction.replace(R.id.container, fragment)
                    .addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Records the answer for the current channel, then advances. A non-empty name is matched
     * case-insensitively against the speaker's Wisa channels. Each MAC paired to that channel is
     * queued with the current channel's id.
     */
    private void checkNextIndex(String currentSelectedChannel) {
        Log.d("EAR_DBG", "checkNextIndex selected:" + currentSelectedChannel);
        Requests.WisaSpeakersChannels wisaChannels = mSpeaker.getWisaChannels();
        if (!currentSelectedChannel.isEmpty() && wisaChannels != null) {
            for (Requests.WisaSpeakersChannels.SpeakerChannel channel : wisaChannels.channels) {
                if (channel.channelName.equalsIgnoreCase(currentSelectedChannel)) {
                    for (String macAddr: channel.macOfPairedSpeakers) {
                        mReassignMacAddr.add(macAddr);
                        mReassignChIds.add(mChannelsId[mCurrentIndexToCheck]);
                    }
                    break;
                }
            }
        }

        // Only one id-3 channel is skipped per step. Example: with ids [1,2,3,4] and the index at
        // 1, the index becomes 2, hits id 3, moves to 3, and channel 4 is checked next.
        mCurrentIndexToCheck++;
        // Skip the channel with id 3
        if (mCurrentIndexToCheck < mChannelsId.length && mChannelsId[mCurrentIndexToCheck] == 3) {
            mCurrentIndexToCheck++;
        }
        // Once past the last channel, the parallel lists are copied into arrays. The MACs go under
        // "channels_name" and the target ids under "channels_id", the same keys this fragment
        // reads its own input from.
        if (mCurrentIndexToCheck >= mChannelsId.length) {
            // All channels checked => show the check info fragment with the speakers to reassign
            Fragment fragment = HomeCinemaCheckInfoFragment.newInstance(mSpeaker.getSpeakerInternal().getUdn(), false);
            final Bundle args = fragment.getArguments();
            int[] temp = new int[mReassignChIds.size()];
            String[] mac = mReassignMacAddr.toArray(new String[mReassignMacAddr.size()]);
            for (int i = 0; i < mReassignChIds.size(); i++) {
                temp[i] = mReassignChIds.get(i);
            }
            Log.d("EAR_DBG", "move to finish UI mReassignMacAddr:" + Arrays.toString(mac) +"; reassignIds:" + Arrays.toString(temp));

            args.putStringArray("channels_name", mac);
            args.putIntArray("channels_id", temp);
            // getArguments() returned the bundle that newInstance created. Setting it again keeps
            // the added arrays with the fragment.
            fragment.setArguments(args);
            addFragment(fragment, "Check finish");
        } else {
            // Otherwise, the whole view fades out, and the next channel is shown when the fade
            // ends. checkCurrentChannelIndex(true) then fades the view back in.
            getView().setVisibility(View.VISIBLE);
            getView().startAnimation(mFadeOutAnimation);
            mFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    checkCurrentChannelIndex(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Shows the channel at mCurrentIndexToCheck. It starts its test request, resets the panels to
     * the confirm/deny state, places the spot, and refills the list of alternatives. It returns
     * without changes if the index is past the end or the activity is not active.
     */
    private void checkCurrentChannelIndex(boolean animate) {
        Log.e(TAG, "checkCurrentChannelIndex mCurrentIndexToCheck:" + mCurrentIndexToCheck);
        if (mCurrentIndexToCheck >= mChannelsName.length) return;

        if (activityNotActive()) return;

        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize( size );
        float scale = getResources().getDisplayMetrics().density;


        // This log dereferences getWisaChannels(), so the channel list must already be loaded when
        // this method runs.
        Log.d(TAG, "checkCurrentChannelIndex mCurrentIndexToCheck:" + mCurrentIndexToCheck + "; mConfigName:" + mConfigName + "; mChannelsName:" + Arrays.toString(mChannelsName) + "; mChannelsId:" + Arrays.toString(mChannelsId) + ";\n getWisaChannels:" + Arrays.toString(mSpeaker.getWisaChannels().channels));
        Log.d(TAG, "mCurrentIndexToCheck  name:" + mChannelsName[mCurrentIndexToCheck] + "; size:" + size + "; scale:" + scale);
        Log.d(TAG, "mCurrentIndexToCheck  mSpot(w,h):" + mImageSpot.getWidth() + "; " + mImageSpot.getHeight());
        Log.d(TAG, "mCurrentIndexToCheck  mImage(w,h):" + mImage.getWidth() + "; " + mImage.getHeight());
        Log.d(TAG, "mCurrentIndexToCheck  getDisplayMetrics:" + getResources().getDisplayMetrics().toString());

        // The UI is blocked and both buttons disabled until the test request answers. The callback
        // re-enables them whether or not the request succeeded.
        blockUI(20 * 1000, -1);
        mPositiveButton.setEnabled(false);
        mNegativeButton.setEnabled(false);
        mPositiveButton.setBackgroundResource(R.drawable.button_disabled);

        Requests.testHomeCinemaChannel(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(),
                mChannelsId[mCurrentIndexToCheck], (result, success, httpStatus, errMessage) -> {
                    Log.d("EAR_DBG", "testHomeCinemaChannel success: " + success + "; httpStatus: " + httpStatus + "; errMessage: " + errMessage + "; result:" + result);
                    releaseUI();
                    mPositiveButton.setEnabled(true);
                    mNegativeButton.setEnabled(true);
                    mPositiveButton.setBackgroundResource(R.drawable.button_enabled);
                });

        // The layout is reset to the confirmation state because a previous denial may have shown
        // the alternatives list or the wired-output fix message.
        mOtherPositionsLayout.setVisibility(View.GONE);
        mConfirmationLayout.setVisibility(View.VISIBLE);
        mFixWiredOutput.setVisibility(View.GONE);
        mPositiveButton.setText(R.string.check_wifi_position_ok);
        mNegativeButton.setVisibility(View.VISIBLE);


        PositionAdapter adapter = (PositionAdapter)mOtherPositionsList.getAdapter();
        // The alternatives list is rebuilt for each channel, so any earlier selection is cleared.
        adapter.clear();

        float imgWidthPixel = mImage.getWidth() - 0.5f;
        float imgHeightPixel = mImage.getHeight() - 0.5f;
        float imgWidthDp = imgWidthPixel / scale;
        float imgHeightDp = imgHeightPixel / scale;
        Log.d(TAG, "Image widht(dp):" + imgWidthDp);
        Log.d(TAG, "Image height(dp):" + imgHeightDp);
        float left = 0;
        float top = 0;
        left = mSpotPositions.get(mChannelsName[mCurrentIndexToCheck].toLowerCase()).first;
        top = mSpotPositions.get(mChannelsName[mCurrentIndexToCheck].toLowerCase()).second;
        // The spot's x and y are percentages of the image's current pixel size, as in the
        // mSpotPositions example.
        mImageSpot.setX(mImage.getWidth() * mSpotPositions.get(mChannelsName[mCurrentIndexToCheck].toLowerCase()).first / 100f);
        mImageSpot.setY(mImage.getHeight() * mSpotPositions.get(mChannelsName[mCurrentIndexToCheck].toLowerCase()).second / 100f);
        Log.d(TAG, "mSpot (x,y):" + mImageSpot.getX() + "; " + mImageSpot.getY() + "; index:" + mCurrentIndexToCheck);
        mImageSpot.setVisibility(View.VISIBLE);
        mImageSpot.startAnimation(mFadeAnimationInfinite);


        // The current channel fills the title and message. Every other channel becomes a
        // selectable alternative, except wired outputs and the subwoofer.
        for (int i = 0; i < mChannelsId.length; i++) {
            if (i == mCurrentIndexToCheck) {
                mCheckWifiTitle.setText(getTranslate(getContext(), mChannelsName[i]));
                mCheckWifiMessage.setText(getString(R.string.check_wifi_position_message, getTranslate(getContext(), mChannelsName[i])));
            } else if (!isWiredOutput(mChannelsName[i]) && !mChannelsName[i].equalsIgnoreCase("subwoofer")) {
                adapter.add(new PositionEntryItem(mChannelsName[i], false));
            }
        }
        // Set to true only when called after checkNextIndex's fade-out, so the view fades back in.
        // The first call from init shows the view without animation.
        if (animate) {
            getView().setVisibility(View.VISIBLE);
            getView().startAnimation(mFadeInAnimation);
        }
    }

    @Override
    public void onSpeakerAdded(Speaker speaker) {

    }

    @Override
    public void onSpeakerVolumeChanged(Speaker speaker) {

    }

    @Override
    public void onSpeakerStateChanged(Speaker speaker) {
        // Compares by reference with the speaker fetched in onConnected. The fragment leaves when
        // that speaker becomes unreachable.
        if (mSpeaker == speaker && !speaker.getSpeakerInternal().isReachable()) {
            doBackIfAllowed();
        }
    }

    @Override
    public void onSpeakerRemoved(Speaker speaker) {
        // Removing the speaker under check ends the flow, because further test requests have
        // nowhere to go.
        if (mSpeaker == speaker) {
            doBackIfAllowed();
        }
    }

    // The wired outputs are:
    // front left/right
    // center

    public static boolean isWiredOutput(String fwChannelName) {
        // The comparison is case-insensitive. Wired channels get the fix message instead of the
        // alternatives list, and are never offered as alternatives.
        return fwChannelName.equalsIgnoreCase("Front Left") ||
                fwChannelName.equalsIgnoreCase("Front Right") ||
                fwChannelName.equalsIgnoreCase("Center");
    }

    /**
     * Lists the alternative positions for the current channel as checkable rows. A row click
     * selects that row alone and forwards the choice to the owning fragment.
     */
    private static class PositionAdapter extends ArrayAdapter<PositionEntryItem> {
        private LayoutInflater mInflater;
        private Fragment mOwner;

        public PositionAdapter(Fragment owner) {
            // Resource id 0 is passed because getView inflates its own row layout rather than
            // relying on ArrayAdapter's default view.
            super(owner.getActivity(), 0);
            mInflater = LayoutInflater.from(owner.getActivity());
            mOwner = owner;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final PositionEntryItem entry =  getItem(position);
            ViewHolder holder;
            // Rows are recycled: a new view gets a ViewHolder stored in its tag, and a reused view
            // has its holder pointed at the new entry.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.satelitte_position_entry, parent, false);
                holder = new ViewHolder(convertView, entry);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.setEntry(entry);
            }

            holder.testStatus.setText(getTranslate(getContext(), entry.name));
            // Every row is activated, so the state list below shows the unchecked icon by default.
            // The checked icon is used when setChecked is true.
            holder.testStatus.setActivated(true);
            holder.testStatus.setChecked(entry.selected);
            {
                StateListDrawable stateDrawable = new StateListDrawable();
                // StateListDrawable uses the first matching state, so state_checked must be added
                // before state_activated. Otherwise a checked row, which is also activated, would
                // show the unchecked icon.
                stateDrawable.addState(new int[]{android.R.attr.state_checked},
                        getContext().getDrawable(R.drawable.ic_checkbox_checked));
                stateDrawable.addState(new int[]{android.R.attr.state_activated},
                        getContext().getDrawable(R.drawable.ic_checkbox_unchecked));
                holder.testStatus.setCheckMarkDrawable(stateDrawable);
            }
            convertView.setOnClickListener(v -> {
                Log.d(TAG, "Selected entry:" + entry.name);
                // uncheck all entries, then select our item position
                for (int i = 0; i < getCount(); i++) {
                    getItem(i).selected = (i == position);
                }
                notifyDataSetChanged();
                ((HomeCinemaCheckSatelliteFragment)mOwner).checkNextIndex(entry.name);
            });
            return convertView;
        }

        /**
         * Caches the row's CheckedTextView so recycled rows skip findViewById.
         */
        private static class ViewHolder {
            public CheckedTextView testStatus;
            public PositionEntryItem entry;

            ViewHolder(View itemView, PositionEntryItem item) {
                testStatus = itemView.findViewById(R.id.text1);
                setEntry(item);
            }

            private void setEntry(PositionEntryItem item) {
                entry = item;
            }
        }
    }

    /**
     * One alternative position. name is the channel name as it appears in the channel arguments,
     * and selected drives the row's checkmark.
     */
    public static class PositionEntryItem {
        public String name;
        public boolean selected;

        public PositionEntryItem(String name, boolean selected) {
            this.name = name;
            this.selected = selected;
        }
    }

}
