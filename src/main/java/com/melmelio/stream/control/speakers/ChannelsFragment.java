/*
 * Shows one speaker's per-channel gain, per-channel distance or its lip sync latency, chosen by
 * the InstanceType passed to newInstance. The speaker is looked up by UDN in the bound service's
 * speaker module, either once the activity is created or when the service connects, and a missing
 * speaker sends the screen back. Once the speaker is found, the fragment registers for speaker
 * events and init sends one HTTP request to the speaker's IP address. That request's callback
 * fills a ChannelsAdapter bounded by the range the speaker returns. Removal of the speaker, or
 * loss of its reachability, finishes the host activity.
 */
package com.melmelio.stream.control.speakers;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.stack.SpeakerModule;

import java.util.Observable;

/**
 * Fragment that shows the gain, distance or lip sync settings of a speaker's channels.
 */

public class ChannelsFragment extends ControlPointFragment implements View.OnClickListener,
        SpeakerModule.OnSpeakerListener {
    public static final String TAG = ChannelsFragment.class.getSimpleName();
    /**
     * This key is used in all three modes and holds the InstanceType ordinal as an int, not a
     * distance value.
     */
    public static final String EXTRA_INSTANCE_TYPE = "distance";

    public static final String EXTRA_UDN = "udn";
    public static final String EXTRA_DETAILS = "details";
    private String mUDN;
    private String mDetails;
    private InstanceType mInstanceType;
    private ListView mChannelsList;
    private Speaker mSpeaker;
    private int mProgressTimeoutDelayMS = PROGRESS_TIMEOUT_DELAY;

    private static final int PROGRESS_TIMEOUT_DELAY = 5000;
    private final Handler mHandler = new Handler();

    /**
     * Selects which request init sends and is passed on to ChannelsAdapter. It is stored in the
     * arguments as its ordinal, so reordering these constants changes what already saved arguments
     * mean.
     */
    public enum InstanceType {
        GAIN,
        DISTANCE,
        SYNCRO
    }
    public ChannelsFragment() {
    }

    /**
     * Fills exactly the three arguments onCreate reads. A fragment built with the bare constructor
     * has no arguments Bundle, and onCreate would fail reading it.
     */
    public static ChannelsFragment newInstance(String udn, String details, InstanceType instanceType) {
        ChannelsFragment fragment = new ChannelsFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_UDN, udn);
        args.putString(EXTRA_DETAILS, details);
        args.putInt(EXTRA_INSTANCE_TYPE, instanceType.ordinal());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        mUDN = arguments.getString(EXTRA_UDN);
        mDetails = arguments.getString(EXTRA_DETAILS);
        // Reverses the ordinal written by newInstance, so 0 maps to GAIN, 1 to DISTANCE and 2 to
        // SYNCRO. Any other stored int throws here.
        mInstanceType = InstanceType.values()[arguments.getInt(EXTRA_INSTANCE_TYPE)];
        // If the service is not bound yet, this lookup is skipped and waits for onConnected.
        if(getService() != null) {
            mSpeaker = getService().getSpeakerModule().getSpeaker(mUDN);
            if(mSpeaker == null) {
                // this fragment will be finished
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The same layout serves all three modes, and only the adapter contents differ.
        final View root = inflater.inflate(R.layout.fragment_channels_gain, container, false);
        // Assigns the progress fields inherited from ControlPointFragment from this layout.
        mProgressBarOwner = root.findViewById(R.id.progress_bar_owner);
        mProgressBar = root.findViewById(R.id.progress_bar);
        ((TextView)root.findViewById(R.id.details)).setText(mDetails);
        mChannelsList = root.findViewById(R.id.channels_list);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Handles the case where the service was already bound when the fragment started.
        // Otherwise onServiceConnected runs the same path later.
        this.onConnected();
    }

    /**
     * Shared by onActivityCreated and onServiceConnected. It does nothing until the service is
     * available, then resolves the speaker again by UDN. If the speaker is found, it registers
     * this fragment for speaker events and loads the channel data; if not, it goes back.
     */
    private void onConnected() {
        if(getService() != null) {
            mSpeaker = getService().getSpeakerModule().getSpeaker(mUDN);
            if(mSpeaker == null) {
                // this fragment will be finished
                getActivity().onBackPressed();
            } else {
                getActivity().setTitle(getString(R.string.gain));
                this.getService().getSpeakerModule().registerOnSpeakerListener(this);
                this.init();
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        this.onConnected();
    }

    @Override
    public void onClick(View view) {

    }
    @Override
    public void update(Observable observable, Object data) {

    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed ");
    }

    @Override
    public void onSpeakerAdded(Speaker speaker){
        // don't handle
    }

    @Override
    public void onSpeakerRemoved(Speaker speaker) {
        // This is a reference comparison, so only the exact Speaker object held in mSpeaker ends
        // the screen.
        if(mSpeaker == speaker) {
            getActivity().finish();
        }
    }

    @Override
    public void onSpeakerStateChanged(Speaker speaker) {
        // A speaker that is still listed but no longer reachable also closes the host activity.
        if(mSpeaker == speaker && !speaker.getSpeakerInternal().isReachable()) {
            getActivity().finish();
        }
    }
    @Override
    public void onSpeakerVolumeChanged(Speaker speaker) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Removes the listener that onConnected registered, but only while the service is still
        // available.
        if(this.getService() != null ){
            this.getService().getSpeakerModule().unregisterOnSpeakerListener(this);
        }
    }

    /**
     * Sends one request for the current mode to the speaker's IP address, and the callback builds
     * the adapter from the returned min, max and step. Nothing appears until the reply arrives. A
     * failed request, or a reply without a range, leaves the list empty, because httpStatus and
     * errMessage are not used.
     */
    private void init() {
        if(mSpeaker == null) {
            return;
        }
        if(mInstanceType == InstanceType.GAIN) {
            Requests.getHomeCinemaChannelsGain(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(),
                    (result, success, httpStatus, errMessage) -> {
                        if(success &&  result.info.range != null) {
                            ChannelsAdapter adapter = new ChannelsAdapter(this, mSpeaker, result.info.range.min, result.info.range.max, result.info.range.step, mInstanceType);
                            mChannelsList.setAdapter(adapter);
                            // Each channel keeps the id and gain it arrived with, and only its
                            // label may be replaced.
                            for (Requests.HomeCinemaChannelsGain.GainInfo.ChannelItem ch : result.info.channels) {
                                ChannelsAdapter.ChannelItem channel = new ChannelsAdapter.ChannelItem(ch.name, ch.id, ch.gain);
                                // Known English channel names are matched without regard to case
                                // and replaced with localized strings. For example, "FRONT LEFT"
                                // is shown as R.string.front_left, while an unlisted name such as
                                // "top middle" is shown exactly as received.
                                if(ch.name.equalsIgnoreCase("front left")) {
                                    channel.name = getString(R.string.front_left);
                                } else if(ch.name.equalsIgnoreCase("front right")) {
                                    channel.name = getString(R.string.front_right);
                                } else if(ch.name.equalsIgnoreCase("center")) {
                                    channel.name = getString(R.string.center);
                                } else if(ch.name.equalsIgnoreCase("subwoofer")) {
                                    channel.name = getString(R.string.subwoofer);
                                } else if(ch.name.equalsIgnoreCase("surround left")) {
                                    channel.name = getString(R.string.surround_left);
                                } else if(ch.name.equalsIgnoreCase("surround right")) {
                                    channel.name = getString(R.string.surround_right);
                                } else if(ch.name.equalsIgnoreCase("surround back left")) {
                                    channel.name = getString(R.string.surround_back_left);
                                } else if(ch.name.equalsIgnoreCase("surround back right")) {
                                    channel.name = getString(R.string.surround_back_right);
                                } else if(ch.name.equalsIgnoreCase("height left")) {
                                    channel.name = getString(R.string.height_left);
                                } else if(ch.name.equalsIgnoreCase("height right")) {
                                    channel.name = getString(R.string.height_right);
                                }

                                adapter.add(channel);
                            }
                            // Adds one empty view above and one below the channel rows, only when
                            // at least one channel was returned.
                            if(adapter.getCount() > 0) {
                                mChannelsList.addHeaderView(new View(getContext()));
                                mChannelsList.addFooterView(new View(getContext()));
                            }
                        }
                    });
        } else if(mInstanceType == InstanceType.DISTANCE) {
            Requests.getHomeCinemaChannelsDistance(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(),
                    (result, success, httpStatus, errMessage) -> {
                        if(success &&  result.info.range != null) {
                            ChannelsAdapter adapter = new ChannelsAdapter(this, mSpeaker, result.info.range.min, result.info.range.max, result.info.range.step, mInstanceType);
                            mChannelsList.setAdapter(adapter);
                            // Uses the same name mapping as the gain branch, but each item carries
                            // the channel's distance instead of its gain.
                            for (Requests.HomeCinemaChannelsDistance.DistanceInfo.ChannelItem ch : result.info.channels) {
                                ChannelsAdapter.ChannelItem channel = new ChannelsAdapter.ChannelItem(ch.name, ch.id, ch.distance);
                                if(ch.name.equalsIgnoreCase("front left")) {
                                    channel.name = getString(R.string.front_left);
                                } else if(ch.name.equalsIgnoreCase("front right")) {
                                    channel.name = getString(R.string.front_right);
                                } else if(ch.name.equalsIgnoreCase("center")) {
                                    channel.name = getString(R.string.center);
                                } else if(ch.name.equalsIgnoreCase("subwoofer")) {
                                    channel.name = getString(R.string.subwoofer);
                                } else if(ch.name.equalsIgnoreCase("surround left")) {
                                    channel.name = getString(R.string.surround_left);
                                } else if(ch.name.equalsIgnoreCase("surround right")) {
                                    channel.name = getString(R.string.surround_right);
                                } else if(ch.name.equalsIgnoreCase("surround back left")) {
                                    channel.name = getString(R.string.surround_back_left);
                                } else if(ch.name.equalsIgnoreCase("surround back right")) {
                                    channel.name = getString(R.string.surround_back_right);
                                } else if(ch.name.equalsIgnoreCase("height left")) {
                                    channel.name = getString(R.string.height_left);
                                } else if(ch.name.equalsIgnoreCase("height right")) {
                                    channel.name = getString(R.string.height_right);
                                }
                                adapter.add(channel);
                            }
                            if(adapter.getCount() > 0) {
                                mChannelsList.addHeaderView(new View(getContext()));
                                mChannelsList.addFooterView(new View(getContext()));
                            }
                        }
                    });
        } else if(mInstanceType == InstanceType.SYNCRO) {
            Requests.getHomeCinemaLipSync(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(),
                    (result, success, httpStatus, errMessage) -> {
                        if(success &&  result.info.range != null) {
                            ChannelsAdapter adapter = new ChannelsAdapter(this, mSpeaker, result.info.range.min, result.info.range.max, result.info.range.step, mInstanceType);
                            mChannelsList.setAdapter(adapter);
                            // Lip sync has one value for the whole speaker. A single row labelled
                            // latency with id 0 is added, and no header or footer views.
                            ChannelsAdapter.ChannelItem channel = new ChannelsAdapter.ChannelItem(getString(R.string.latency), 0, result.info.value);
                            adapter.add(channel);
                        }
                    });
        }
    }

}
