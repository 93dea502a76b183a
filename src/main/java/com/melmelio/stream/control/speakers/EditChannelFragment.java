/*
 * Shows the satellites assigned to one channel of a speaker and lets the user pair a new
 * satellite, stop pairing, run a sound test on the channel, or open the editor for an assigned
 * satellite. onCreate reads the udn and channel data from the arguments. onActivityCreated
 * installs two adapters and calls onConnected, which looks up the speaker and calls init to build
 * the configured list from the speaker's channel data. Adding a satellite opens pairing and then
 * polls the pairing state every 5000 ms through mHandler, requestPairingStateRunnable and
 * mCallback, adding newly discovered speakers to the discovered list. Tapping a discovered item
 * closes pairing, refreshes channels and assigns that MAC to the channel. The flags
 * mSearchInProgress, mActionInProgress and mSatelliteListVisible are shared by all these paths,
 * and refreshUi turns them into view visibility.
 */
package com.melmelio.stream.control.speakers;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.common.model.OnSingleClickListener;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.stack.SpeakerModule;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Observable;

import org.json.JSONObject;

/**
 * onClick serves the stop, add-satellite and sound-test views, which it tells apart by object
 * identity; the speaker listener callbacks pop the screen when the shown speaker goes away.
 */
public class EditChannelFragment extends ControlPointFragment implements SpeakerModule.OnSpeakerListener, View.OnClickListener {
    private static final String TAG = EditChannelFragment.class.getName();
    /**
     * Key under which newInstance stores the udn; onConnected uses that value to look up the
     * speaker in the service's speaker module.
     */
    public static final String EXTRA_UDN = "udn";
    public static final String ARG_KEY_CHANNEL_NAME = "channel_name";
    public static final String ARG_KEY_CHANNEL_ID = "channel_id";
    public static final String ARG_KEY_CHANNEL_MAC_ARRAYS = "mac_arrays";
    /**
     * Key under which editSatellite passes the tapped satellite's MAC (the item's info) to
     * EditSatelliteFragment.
     */
    public static final String ARG_KEY_MAC_ADDRESS = "mac_address";

    private LinearLayout mConfiguredLayout;
    private ListView mConfiguredSatellites;
    private LinearLayout mDiscoveredLayout;
    private ListView mDiscoveredSatellites;
    private LinearLayout mActionProgressLayout;
    private TextView mActionProgressTextView;
    private LinearLayout mSoundTestLayout;
    private LinearLayout mAddSatelliteLayout;
    private LinearLayout mStopLayout;

    private TextView mChannelTitleTextView;
    private TextView mChannelMessage;

    private String mChannelName;
    /**
     * Compared with the channelId of each channel reported by the speaker; the value 3 also
     * selects the subwoofer label and the isSubwoofer flag for wireless items.
     */
    private int mChannelId;
    private String mUDN;
    private Speaker mSpeaker;
    /**
     * Read from the "channels_id" and "channels_name" arguments and only forwarded to
     * EditSatelliteFragment, unchanged.
     */
    private int[] mChannelsId;
    private String[] mChannelsName;
    /**
     * MACs of the speakers paired to this channel. init sets it from the speaker's channel list,
     * and a successful assignment from the discovered list appends to it. It stays null until one
     * of these happens.
     */
    private String[] mMacAddresses;

    /**
     * True while pairing is open and being polled. The runnable and the callback both return early
     * when it is false, so clearing it ends the polling loop even though posted work is not
     * removed.
     */
    private boolean mSearchInProgress = false;
    /**
     * True while a one-shot request (stop pairing, sound test, assigning a satellite) is pending;
     * it keeps the progress row visible.
     */
    private boolean mActionInProgress = false;
    /**
     * Text for the progress row. It is never reset, so it keeps the last action's text until the
     * next action sets a new one.
     */
    private String mActionDescription = "";

    /**
     * True once init has put at least one entry (wired output or paired MAC) into the configured
     * list. It controls the configured list, the sound-test button and the channel message.
     */
    private boolean mSatelliteListVisible = false;
    private final Handler mHandler = new Handler();
    /**
     * Handles each pairing-state poll. It reschedules the next poll only while the device reports
     * pairing as open, or after a network error.
     */
    private Requests.CallbackRequestDefault mCallback = new Requests.CallbackRequestDefault() {
        @Override
        public void onSuccess(JSONObject response, final int httpStatus) {
            Log.d(TAG, "requestPairingStateRecursive onSuccess json:"+response.toString());
            // Dropping any pending poll first keeps at most one poll scheduled, because each
            // response schedules its own successor.
            mHandler.removeCallbacks(requestPairingStateRunnable);

            // With the activity gone, the method returns before rescheduling, so polling stops
            // here.
            if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
                return;
            }

            try {
                // Stop was pressed or the fragment stopped while this request was in flight, so no
                // further poll is scheduled.
                if (!mSearchInProgress) {
                    return;
                }
                final Requests.WisaPairingState result = new Gson().fromJson(response.toString(), Requests.WisaPairingState.class);
                if (result.pairing.pairingOpened) {
                    // The next poll is scheduled before the optional speaker fetch, so the 5000 ms
                    // cadence does not depend on that fetch succeeding.
                    mHandler.postDelayed(requestPairingStateRunnable,5000);
                    // A speaker list is fetched only when the device reports at least one
                    // discovery.
                    if (result.pairing.discoveryCount >0) {
                        // search satellite
                        Requests.getWisaSpeakers(getActivity(), EditChannelFragment.this, null,
                                mSpeaker.getSpeakerInternal().getIpAddress(),
                                (speakers, s, code, error) -> {
                                    if (s) {
                                        ListAdapter adapter = mDiscoveredSatellites.getAdapter();
                                        boolean mChanged = false;
                                        for(Requests.WisaSpeakers.Speaker i : speakers.speakers) {
                                            // Only speakers the device marks as autoAssigned
                                            // become candidates in the discovered list.
                                            if(i.autoAssigned) {
                                                boolean mFound = false;
                                                // Deduplicates by comparing the MAC
                                                // case-insensitively with the info of each item
                                                // already in the discovered adapter, because every
                                                // poll returns the full list again.
                                                for(int j=0; j<adapter.getCount(); j++) {
                                                    if(((SatelliteItem)adapter.getItem(j)).info.equalsIgnoreCase(i.macAddress)) {
                                                        mFound = true;
                                                        break;
                                                    }
                                                }
                                                if(!mFound) {
                                                    // The label formats the resource string with the
                                                    // argument 1, for example, so every discovered item
                                                    // gets the same "one output" wording. hwType id 3
                                                    // picks the subwoofer string and also sets
                                                    // isSubwoofer, which later blocks taps on that item.
                                                    String mName = MessageFormat.format(
                                                    getContext().getResources().getText(i.hwType.id==3?R.string.no_of_wireless_subwoofer:R.string.no_of_wireless_outputs).toString(),
                                                    1);
                                                    SatelliteItem item = new SatelliteItem(mName, i.macAddress, false, i.hwType.id==3);
                                                    ((SatelliteAdapter)adapter).add(item);
                                                    mChanged = true;
                                                }
                                            }
                                        }
                                        // Redraws only when at least one new item was added;
                                        // adding to the ArrayAdapter already refreshes the list
                                        // itself.
                                        if(mChanged){
                                            refreshUi();
                                        }
                                    }
                                });
                    }
                } else {
                    // The device reports pairing closed, so the UI lock is released and the search
                    // state is cleared without scheduling another poll.
                    releaseUI();
                    Log.d(TAG, "Wisa pairing STOPPED");
                    mSearchInProgress = false;
                    refreshUi();
                }
            } catch (JsonSyntaxException e) {
                // No poll was rescheduled before parsing, so a malformed response ends polling
                // after it is logged.
                Log.e(TAG, "Unknown format for WisaPairingState:" + response.toString());
            }
        }

        @Override
        public void onError (VolleyError error, int httpStatus) {
            Log.e(TAG, "requestPairingStateRecursive onError error:" + error.toString());
            mHandler.removeCallbacks(requestPairingStateRunnable);
            // A network error retries after 5000 ms even if the search was stopped; the runnable's
            // flag check then drops the retry.
            mHandler.postDelayed(requestPairingStateRunnable,5000);
        }
    };
    private Runnable requestPairingStateRunnable = () -> {
        // Posted polls can fire after stop or onStop, so they check the flag before sending
        // another request.
        if (!mSearchInProgress) {
            return;
        }
        requestPairingStateRecursive();
    };

    /**
     * Only the udn is stored here. Callers add the channel id, channel name, "channels_id" and
     * "channels_name" to the returned fragment's arguments, as editSatellite does for its target.
     * A missing int reads as 0 and a missing string or array reads as null in onCreate.
     */
    public static EditChannelFragment newInstance(final String udn) {
        EditChannelFragment fragment = new EditChannelFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_UDN, udn);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        mUDN = args.getString(EXTRA_UDN);

        mChannelId = args.getInt(ARG_KEY_CHANNEL_ID);
        mChannelName = args.getString(ARG_KEY_CHANNEL_NAME);
        mChannelsName = args.getStringArray("channels_name");
        mChannelsId = args.getIntArray("channels_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_edit_channel, container, false);

        mConfiguredLayout = (LinearLayout) v.findViewById(R.id.configured_satellites_layout);
        mConfiguredSatellites = (ListView) v.findViewById(R.id.configured_satellite_list);
        mDiscoveredLayout = (LinearLayout) v.findViewById(R.id.discovered_satellites_layout);
        mDiscoveredSatellites = (ListView) v.findViewById(R.id.discovered_satellite_list);
        mActionProgressLayout = (LinearLayout) v.findViewById(R.id.progress_action);
        mActionProgressTextView = (TextView) v.findViewById(R.id.progress_action_text);
        mSoundTestLayout = (LinearLayout) v.findViewById(R.id.sound_test);
        mAddSatelliteLayout = (LinearLayout) v.findViewById(R.id.add_satellite);
        mStopLayout = (LinearLayout) v.findViewById(R.id.stop_search);

        mChannelTitleTextView = (TextView) v.findViewById(R.id.channel_title);
        mChannelMessage = (TextView) v.findViewById(R.id.channel_msg);

        // getTranslate turns the stored channel name into display text; the same conversion is
        // used for wired item info and the pairing message.
        mChannelTitleTextView.setText(HomeConfigurationFragment.getTranslate(getContext(), mChannelName));

        // Each button goes through OnSingleClickListener and forwards to onClick, so all three
        // actions share one dispatch by view identity.
        mStopLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                EditChannelFragment.this.onClick(v);
            }
        });
        mAddSatelliteLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                EditChannelFragment.this.onClick(v);
            }
        });
        mSoundTestLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                EditChannelFragment.this.onClick(v);
            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The configured list uses forDiscovery false, so a tap opens the satellite editor. The
        // discovered list uses true, so a tap assigns that satellite to this channel.
        SatelliteAdapter adapter = new SatelliteAdapter(this, false);
        mConfiguredSatellites.setAdapter(adapter);

        SatelliteAdapter adapterDiscovered = new SatelliteAdapter(this, true);
        mDiscoveredSatellites.setAdapter(adapterDiscovered);

        // onConnected runs both here and from onServiceConnected. It does nothing until the
        // service exists, and init clears the configured adapter first, so a second run rebuilds
        // the list instead of duplicating it.
        onConnected();
    }

    private void onConnected() {
        // Without a bound service nothing happens yet; onServiceConnected calls this again once
        // binding completes.
        if (getService() != null) {
            mSpeaker = getService().getSpeakerModule().getSpeaker(mUDN);
            if (mSpeaker == null) {
                // An unknown udn means there is nothing to edit, so the screen goes back.
                doBackIfAllowed();
            } else {
                getService().getSpeakerModule().registerOnSpeakerListener(this);
                init();
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        onConnected();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        // Clearing both flags makes any pending poll or in-flight pairing response stop quietly
        // after the fragment stops.
        mSearchInProgress = false;
        mActionInProgress = false;
        if (getService() != null) {
            getService().getSpeakerModule().unregisterOnSpeakerListener(this);
        }
    }

    private void init() {
        mSearchInProgress = false;
        mActionInProgress = false;

        SatelliteAdapter adapter = (SatelliteAdapter) mConfiguredSatellites.getAdapter();
        // Cleared first so each call, including the one after a successful assignment, rebuilds
        // the list from scratch.
        adapter.clear();

        mSatelliteListVisible = false;

        if (HomeConfigurationFragment.isWiredOutput(mChannelName)) {
            final String mName = getString(R.string.wired_output);
            // The wired entry stores the channel name as its info. The adapter translates that
            // name for display and treats the entry as not editable.
            adapter.add(new SatelliteItem(mName, mChannelName, true, false));
            mSatelliteListVisible = true;
        }

        Requests.WisaSpeakersChannels wisaSpeakersChannels = mSpeaker.getWisaChannels();
        // If no channel matches mChannelId, mMacAddresses keeps its previous value, which is null
        // on first entry and then yields zero rows.
        for(Requests.WisaSpeakersChannels.SpeakerChannel i : wisaSpeakersChannels.channels) {
            if (i.channelId == mChannelId) {
                mMacAddresses = i.macOfPairedSpeakers;
                break;
            }
        }
        for(int i=0; i<(mMacAddresses==null?0:mMacAddresses.length); i++) {
            mSatelliteListVisible = true;
            // Every paired MAC gets the same label formatted with 1, for example two MACs on
            // channel 3 give two subwoofer rows with identical titles.
            String mName = MessageFormat.format(
                    getContext().getResources().getText(
                            mChannelId==3?R.string.no_of_wireless_subwoofer:R.string.no_of_wireless_outputs).toString(),
                    1);

            SatelliteItem item = new SatelliteItem(mName, mMacAddresses[i], false, mChannelId == 3);
            adapter.add(item);
        }

        refreshUi();
    }
    @Override
    public void onSpeakerAdded(Speaker speaker) {
    }

    @Override
    public void onSpeakerRemoved(Speaker speaker) {
        // Compares object identity, so only the exact Speaker instance shown here triggers leaving
        // the screen.
        if (mSpeaker == speaker) {
            doBackIfAllowed();
        }
    }

    @Override
    public void onSpeakerStateChanged(Speaker speaker) {
        if (mSpeaker == speaker) {
            // Losing reachability is treated like removal, since further requests to its IP
            // address could not complete.
            if (!speaker.getSpeakerInternal().isReachable()) {
                doBackIfAllowed();
            }
        }
    }

    @Override
    public void onSpeakerVolumeChanged(Speaker speaker) {
    }

    @Override
    public void update(Observable observable, Object o) {
    }

    private void editSatellite(final SatelliteItem item) {
        // Reuses the arguments bundle created by EditSatelliteFragment.newInstance and adds the
        // channel context plus the tapped item's MAC to it.
        Fragment fragment = EditSatelliteFragment.newInstance(mSpeaker.getSpeakerInternal().getUdn());
        Bundle args = fragment.getArguments();
        Log.d("EAR_DBG","editSatellite mChannelName:"+mChannelName+"; mChannelId:"+mChannelId+"; macAddr:"+item.info+"; mChannelsName:"+Arrays.toString(mChannelsName)+"; mChannelsId:"+Arrays.toString(mChannelsId));
        args.putString(ARG_KEY_CHANNEL_NAME, mChannelName);
        args.putInt(ARG_KEY_CHANNEL_ID, mChannelId);
        args.putString(ARG_KEY_MAC_ADDRESS, item.info);
        args.putIntArray("channels_id", mChannelsId);
        args.putStringArray("channels_name", mChannelsName);

        fragment.setArguments(args);
        addFragment(fragment, mChannelName);
    }

    /**
     * With StreamControlActivity, the activity records the new fragment and may return the
     * previous top fragment, which is detached in the same transaction that replaces the
     * container. Other activities use the support back stack instead. Each branch commits with
     * commitAllowingStateLoss, so a commit after state saving does not throw.
     */
    private void addFragment(final Fragment fragment, final String fragmentName) {
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }
        if (getActivity() instanceof StreamControlActivity) {
            Pair topFragmentPair = ((StreamControlActivity) getActivity()).addFragment(fragment, fragmentName);
            if (topFragmentPair != null) {
                getFragmentManager().beginTransaction()
                        .detach((Fragment) topFragmentPair.first)
                        .setCustomAnimations(
                                R.anim.slide_in_right,
                                R.anim.slide_out_left,
                                R.anim.slide_in_left,
                                R.anim.slide_out_right)
                        .replace(R.id.container, fragment)
                        .commitAllowingStateLoss();
            } else {
                getFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(
                                R.anim.slide_in_right,
                                R.anim.slide_out_left,
                                R.anim.slide_in_left,
                                R.anim.slide_out_right)
                        .replace(R.id.container, fragment)
                        .commitAllowingStateLoss();
            }
        } else {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right);
            transaction.replace(R.id.container, fragment).addToBackStack(null);
            transaction.commitAllowingStateLoss();

        }
    }

    @Override
    public void onClick(View v) {
        if(mStopLayout == v) {
            Log.d("EAR_DBG","closeWisaPairing");
            // Clearing mSearchInProgress here stops the polling loop; the action flag keeps the
            // progress row visible until the channel refresh returns.
            mActionInProgress = true;
            mSearchInProgress = false;
            mActionDescription = getString(R.string.stop_pairing);

            refreshUi();

            blockUI(20000, -1);
            Requests.closeWisaPairing(getActivity(), this, null,
                    mSpeaker.getSpeakerInternal().getIpAddress(),
                    (result, s, code, error) -> {
                        Log.d("EAR_DBG","closeWisaPairing success: "+s+"; httpStatus: "+code+"; errMessage: "
                                +error+"; result:"+result);
                        // Channels are refreshed whether or not closing succeeded, and the flags
                        // are reset only when that refresh completes. init is not called, so the
                        // configured list is not rebuilt on this path.
                        Speaker.getWisaSpeakersChannels(getActivity(), this, null, mSpeaker,
                                (object, success, httpStatus, errMessage) -> {
                                    Log.d(TAG,"getWisaSpeakersChannels success: "+success+"; httpStatus: "+httpStatus+"; errMessage: "
                                            +errMessage+"; result:"+object);
                                    mActionInProgress = false;
                                    releaseUI();
                                    refreshUi();
                                });
                    });
        } else if(mAddSatelliteLayout == v) {
            blockUI(20000, -1);

            // The search flag is set before the open request so that refreshUi already hides the
            // add button and shows the stop button.
            mSearchInProgress = true;
            mActionDescription = getString(R.string.searching_satellites);
            ((SatelliteAdapter)mDiscoveredSatellites.getAdapter()).clear();

            refreshUi();

            Requests.openWisaPairing(getActivity(), this, null,
                    mSpeaker.getSpeakerInternal().getIpAddress(), -1,
                    (result, s, code, error) -> {
                        Log.d("EAR_DBG","openWisaPairing success: "+s+"; httpStatus: "+code+"; errMessage: "
                                +error+"; result:"+result);
                        // The lock is released on either outcome. On success the first poll is
                        // sent at once, and each response then schedules the next one.
                        releaseUI();
                        if(s) {
                            Log.d("EAR_DBG","CALL requestPairingStateRecursive");
                            requestPairingStateRecursive();
                        } else {
                            // Opening failed, so the screen returns to its idle state without
                            // polling.
                            mSearchInProgress = false;
                            refreshUi();
                        }
                    });
        } else if(mSoundTestLayout == v) {
            blockUI(20000, -1);

            mActionInProgress = true;
            mActionDescription = getString(R.string.please_wait);

            refreshUi();

            // Plays the test on this fragment's channel id; the result only ends the progress
            // state and is not otherwise examined.
            Requests.testHomeCinemaChannel(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), mChannelId,
                    (result, s, code, error) -> {
                        Log.d("EAR_DBG","testHomeCinemaChannel success: "+s+"; httpStatus: "+code+"; errMessage: "
                                +error+"; result:"+result);
            releaseUI();
            mActionInProgress = false;

            refreshUi();
        });

        }
    }

    /**
     * Sends one GET for the pairing state. The repetition comes from mCallback posting
     * requestPairingStateRunnable, not from a direct self call.
     */
    private void requestPairingStateRecursive() {
        Log.d(TAG, "requestPairingStateRecursive");
        Requests.commandToDevice(getActivity(), this, null,
                mSpeaker.getSpeakerInternal().getIpAddress(), Request.Method.GET, mCallback, Requests.DeviceCmd.GET_WISA_PAIRING_STATE);
    }

    /**
     * Built with resource id 0 because getView always inflates satellite_entry itself.
     */
    private static class SatelliteAdapter extends ArrayAdapter<SatelliteItem> {

        private LayoutInflater mInflater;
        private ControlPointFragment mOwner;
        /**
         * Chooses what a tap does: assign the satellite during discovery, or open the editor for a
         * configured one.
         */
        private boolean mForDiscovery = false;

        public SatelliteAdapter(final ControlPointFragment owner, boolean forDiscovery) {
            super(owner.getActivity(),0);
            mInflater = LayoutInflater.from(owner.getActivity());
            mOwner = owner;
            mForDiscovery = forDiscovery;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final SatelliteItem item = getItem(position);
            ViewHolder holder;
            // A new row gets a ViewHolder stored as its tag. A recycled row reuses its holder and
            // only swaps the entry, and all fields below are rebound in both cases.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.satellite_entry, parent, false);

                holder = new ViewHolder(convertView, item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.setEntry(item);
            }
            holder.satelliteTitle.setText(item.name);
            holder.satelliteInfo.setText(item.isWired?HomeConfigurationFragment.getTranslate(getContext(), item.info):item.info);
            // Wired and subwoofer rows hide the edit marker, matching the click handler, which
            // ignores them.
            holder.satelliteEdit.setVisibility((item.isWired || item.isSubwoofer)?View.GONE:View.VISIBLE);
            holder.satelliteIcon.setImageResource(item.isWired?R.drawable.ic_theater:(item.isSubwoofer?R.drawable.ic_sub:R.drawable.ic_wisa));

            // The listener is set again on every bind so it captures the item now shown in this
            // possibly recycled row.
            convertView.setOnClickListener((v) -> {
                if(item.isWired || item.isSubwoofer) {
                    return;
                }
                // A discovery tap ends the search first: it clears the search flag so polling
                // stops, then closes pairing, refreshes the speaker's channels and finally assigns
                // this MAC to mChannelId with "true".
                if(mForDiscovery) {
                    ((EditChannelFragment)mOwner).mSearchInProgress = false;
                    ((EditChannelFragment)mOwner).mActionInProgress = true;
                    ((EditChannelFragment)mOwner).mActionDescription = getContext().getString(R.string.add_new_satellite);

                    ((EditChannelFragment)mOwner).refreshUi();
                    mOwner.blockUI(20000, -1);
                    Requests.closeWisaPairing(mOwner.getActivity(), mOwner, null,
                            ((EditChannelFragment)mOwner).mSpeaker.getSpeakerInternal().getIpAddress(),
                            (result, s, code, error) -> {
                                Log.d("EAR_DBG","closeWisaPairing success: "+s+"; httpStatus: "+code+"; errMessage: "
                                        +error+"; result:"+result);
                                // Assignment proceeds only if closing pairing succeeded; it then
                                // runs whatever the channel refresh returned.
                                if(s) {
                                    Speaker.getWisaSpeakersChannels(mOwner.getActivity(), mOwner, null, ((EditChannelFragment)mOwner).mSpeaker,
                                            (object,success,httpStatus,errMessage) -> {
                                                Log.d(TAG,"getWisaSpeakersChannels success: "+success+"; httpStatus: "+httpStatus+"; errMessage: "
                                                        +errMessage+"; result:"+object);
                                                Requests.setWisaSpeaker(mOwner.getActivity(), mOwner, null,
                                                        ((EditChannelFragment)mOwner).mSpeaker.getSpeakerInternal().getIpAddress(),
                                                        item.info,
                                                        ((EditChannelFragment)mOwner).mChannelId, "true",
                                                        (object2, success2, httpStatus2, errMessage2) -> {
                                                            Log.d("EAR_DBG","setWisaSpeaker first success: "+success2+"; httpStatus: "+httpStatus2+"; errMessage: "
                                                                    +errMessage2+"; result:"+object2);
                                                            mOwner.releaseUI();
                                                            ((EditChannelFragment)mOwner).mActionInProgress = false;
                                                            if (success2) {
                                                                // Builds an array one longer and appends the new
                                                                // MAC. For example, ["A","B"] becomes ["A","B",mac],
                                                                // and null becomes [mac]. init then replaces this
                                                                // array with the speaker's own list whenever that
                                                                // list has an entry for mChannelId.
                                                                String[] mSaveMacAddresses = ((EditChannelFragment)mOwner).mMacAddresses == null?new String[1]:new String[((EditChannelFragment)mOwner).mMacAddresses.length+1];
                                                                for(int i=0;i<(mSaveMacAddresses.length-1);i++) {
                                                                    mSaveMacAddresses[i] = ((EditChannelFragment)mOwner).mMacAddresses[i];
                                                                }
                                                                mSaveMacAddresses[mSaveMacAddresses.length-1] = item.info;
                                                                ((EditChannelFragment)mOwner).mMacAddresses = mSaveMacAddresses;
                                                                ((EditChannelFragment)mOwner).init();
                                                            } else {
                                                                ((EditChannelFragment)mOwner).refreshUi();
                                                            }
                                                        });
                                            });
                                } else {
                                    ((EditChannelFragment)mOwner).mActionInProgress = false;
                                    // Closing pairing failed, so the lock and action state are
                                    // cleared without trying the assignment.
                                    mOwner.releaseUI();
                                    ((EditChannelFragment)mOwner).refreshUi();
                                }
                            });
                } else {
                    ((EditChannelFragment)mOwner).editSatellite(item);
                }
            });

            return convertView;
        }

        /**
         * Caches the row's child views so a recycled row does not search its layout again.
         */
        private static class ViewHolder {

            public ImageView satelliteIcon;
            public TextView satelliteTitle;
            public TextView satelliteInfo;
            public TextView satelliteEdit;

            public SatelliteItem entry;

            ViewHolder(View layout, SatelliteItem item) {
                satelliteIcon = (ImageView) layout.findViewById(R.id.satellite_icon);
                satelliteTitle = (TextView) layout.findViewById(R.id.satellite_title);
                satelliteInfo = (TextView) layout.findViewById(R.id.satellite_info);
                satelliteEdit = (TextView) layout.findViewById(R.id.edit_satelite_item);

                setEntry(item);
            }

            private void setEntry(SatelliteItem item) {
                entry = item;
            }
        }
    }

    /**
     * For wireless entries info holds the MAC address. For the wired entry it holds the channel
     * name, which the adapter translates before display.
     */
    public static class SatelliteItem {

        public String name;
        public String info;
        public boolean isWired;
        public boolean isSubwoofer;

        public SatelliteItem(String name, String info, boolean isWired, boolean isSubwoofer) {
            this.name = name;
            this.info = info;
            this.isWired = isWired;
            this.isSubwoofer = isSubwoofer;
        }
    }

    /**
     * Derives every visibility from the three flags and the discovered count. For example,
     * searching with no results shows stop and progress, and hides the discovered list, the add
     * button, the sound test and the configured list. When idle with assigned satellites, it shows
     * add, sound test and the configured list.
     */
    private void refreshUi() {
        final ListAdapter adapterDiscovered = mDiscoveredSatellites.getAdapter();
        Log.d("EAR_DBG","refreshUi mSearchInProgress:"+mSearchInProgress+
                "; mActionInProgress:"+mActionInProgress+"; mSatelliteListVisible:"+mSatelliteListVisible+
                "; count:"+adapterDiscovered.getCount()+"; mActionDescription:"+mActionDescription);
        mStopLayout.setVisibility(mSearchInProgress?View.VISIBLE:View.GONE);
        mDiscoveredLayout.setVisibility((mSearchInProgress && adapterDiscovered.getCount() > 0)?View.VISIBLE:View.GONE);
        mActionProgressLayout.setVisibility((mSearchInProgress || mActionInProgress)?View.VISIBLE:View.GONE);
        // The progress text is hidden when nothing is running or no description was set, even
        // while the progress row itself is visible.
        if((!mSearchInProgress && !mActionInProgress) || mActionDescription.isEmpty()) {
            mActionProgressTextView.setVisibility(View.GONE);
        } else {
            mActionProgressTextView.setVisibility(View.VISIBLE);
            mActionProgressTextView.setText(mActionDescription);
        }
        mAddSatelliteLayout.setVisibility(mSearchInProgress?View.GONE:View.VISIBLE);
        mSoundTestLayout.setVisibility((!mSearchInProgress && mSatelliteListVisible)?View.VISIBLE:View.GONE);

        mConfiguredLayout.setVisibility((!mSearchInProgress && mSatelliteListVisible)?View.VISIBLE:View.GONE);
        if(mSearchInProgress) {
            // While searching, the message names the translated channel; otherwise it reports
            // whether the channel has anything assigned.
            mChannelMessage.setText(getString(R.string.pairing_channel_msg, HomeConfigurationFragment.getTranslate(getContext(), mChannelName)));
        } else {
            mChannelMessage.setText(mSatelliteListVisible?R.string.assigned_channel_msg:R.string.unassigned_channel_msg);
        }
    }
}
