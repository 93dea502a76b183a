/*
 * Shows a speaker's channel positions in two lists: positions already served by paired wireless
 * speakers or a wired output, and positions still open. Tapping a row opens an editor for that
 * channel. Channel names, channel ids and a configuration name come from the fragment arguments.
 * The speaker is looked up by UDN once the control service is bound, through onConnected, which
 * both onActivityCreated and onServiceConnected call. If WiSA pairing is still open, it is closed
 * and the channel table re-fetched, with the UI blocked, before the lists are built; losing or
 * removing the speaker calls doBackIfAllowed.
 */
package com.melmelio.stream.control.speakers;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.stack.SpeakerModule;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Observable;

public class HomeConfigurationFragment extends ControlPointFragment implements SpeakerModule.OnSpeakerListener, View.OnClickListener {

    private static final String TAG = HomeConfigurationFragment.class.getName();
    public static final String ARG_KEY_SPEAKER_MAC = "speaker_mac";

    /**
     * One row of either list: isPaired marks configured rows, and macAddresses holds the paired
     * wireless speakers, which is null for wired and open positions.
     */
    public static class ChannelPairingItem {
        private int channelId;
        private String channelName;
        private boolean isPaired;
        private String[] macAddresses;
        private boolean isWiredOutput;

        public ChannelPairingItem(int channelId, String channelName, boolean isPaired, String[] macAddresses) {
            this.channelId = channelId;
            this.channelName = channelName;
            this.isPaired = isPaired;
            this.macAddresses = macAddresses;
            // Derived once from the name, so a channel named "center" is treated as wired because
            // the check ignores case.
            this.isWiredOutput = isWiredOutput(channelName);
        }
    }

    /**
     * Key written by newInstance and read back in onCreate.
     */
    public static final String EXTRA_UDN = "udn";
    private String mUDN;

    /**
     * mChannelsName and mChannelsId are parallel arrays: index i of each describes the same
     * channel, which parseSpeakerChannels and editChannel rely on.
     */
    private String[] mChannelsName;
    private int[] mChannelsId;
    private String mConfigName;
    private TextView mPairingDesc;
    private TextView mStopPairing;
    private ListView mConfiguredPositionsList;
    private LinearLayout mConfiguredPositionsLayout;
    private ListView mAvailablePositionsList;
    private LinearLayout mAvailablePositionsLayout;

    private final Handler mHandler = new Handler();

    /**
     * Stays null until onConnected finds the speaker; the listener callbacks compare it by
     * reference.
     */
    private Speaker mSpeaker;

    /**
     * Only the UDN is stored here, yet onCreate also reads "channels_name", "channels_id" and
     * "configuration_name" from the same bundle, and later code dereferences those arrays, so the
     * caller must add them before the fragment is created.
     */
    public static HomeConfigurationFragment newInstance(String udn) {
        HomeConfigurationFragment fragment = new HomeConfigurationFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_UDN, udn);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Lowercases the firmware name before matching, so "Front Left" and "FRONT LEFT" both map to
     * R.string.front_left; any name not in the switch is returned unchanged.
     */
    public static String getTranslate(Context context, String fwChannelName) {
        String name = fwChannelName;
        switch (fwChannelName.toLowerCase()) {
            case "front left":
                name = context.getString(R.string.front_left);
                break;
            case "surround left":
                name = context.getString(R.string.surround_left);
                break;
            case "surround right":
                name = context.getString(R.string.surround_right);
                break;
            case "surround back left":
                name = context.getString(R.string.surround_back_left);
                break;
            case "surround back right":
                name = context.getString(R.string.surround_back_right);
                break;
            case "center":
                name = context.getString(R.string.center);
                break;
            case "height left":
                name = context.getString(R.string.height_left);
                break;
            case "height right":
                name = context.getString(R.string.height_right);
                break;
            case "front right":
                name = context.getString(R.string.front_right);
                break;
            case "subwoofer":
                name = context.getString(R.string.subwoofer);
                break;
        }

        return name;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mUDN = args.getString(EXTRA_UDN);
        mChannelsName = args.getStringArray("channels_name");
        mChannelsId = args.getIntArray("channels_id");
        mConfigName = args.getString("configuration_name");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_configuration, container, false);

        mAvailablePositionsLayout = view.findViewById(R.id.available_positions_layout);
        mAvailablePositionsList = view.findViewById(R.id.available_positions_list);

        mConfiguredPositionsLayout = view.findViewById(R.id.configured_positions_layout);
        mConfiguredPositionsList = view.findViewById(R.id.configured_positions_list);

        mPairingDesc = view.findViewById(R.id.satellite_desc_1);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each list gets its own adapter; parseSpeakerChannels fetches them back with getAdapter()
        // and casts them, so both lists must keep a ChannelPairingAdapter.
        ChannelPairingAdapter adapter = new ChannelPairingAdapter(this);
        mAvailablePositionsList.setAdapter(adapter);

        adapter = new ChannelPairingAdapter(this);
        mConfiguredPositionsList.setAdapter(adapter);

        // The message receives the number of channels from the arguments and the configuration
        // name as its format arguments.
        mPairingDesc.setText(getString(R.string.satellites_pairing_msg, mChannelsName.length, mConfigName));

        // Covers a service that is already bound; when none is bound yet, getService() is null
        // here and onServiceConnected makes the call later.
        onConnected();
    }

    /**
     * Does nothing while no service is bound. If the UDN no longer maps to a speaker it leaves the
     * screen; otherwise it subscribes to speaker events, which onDestroy undoes, and fills the
     * lists.
     */
    private void onConnected() {
        if (getService() != null) {
            mSpeaker = getService().getSpeakerModule().getSpeaker(mUDN);

            if (mSpeaker == null) {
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
    public void onDestroy() {
        super.onDestroy();
        if (getService() != null) {
            getService().getSpeakerModule().unregisterOnSpeakerListener(this);
        }
    }

    /**
     * When pairing is still open on the speaker's IP address, the UI is blocked, pairing is
     * closed, and the WiSA channel table is re-fetched before parsing, so speakers paired in that
     * session appear. The nested callbacks only log the success flags: releaseUI and
     * parseSpeakerChannels run once the second request reports back, whatever its outcome.
     */
    private void init() {
        if (Requests.isWisaPairingOpened(mSpeaker.getSpeakerInternal().getIpAddress())) {
            blockUI(20000, 0);
            Requests.closeWisaPairing(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), (object, success, httpStatus, errMessage) -> {
                Log.d(TAG, "closeWisaPairing success: " + success + "; httpStatus: " + httpStatus + "; errMessage: " + errMessage + "; result:" + object);
                Speaker.getWisaSpeakersChannels(getActivity(), this, null, mSpeaker, (object1, success1, httpStatus1, errMessage1) -> {
                    Log.d(TAG, "getWisaSpeakersChannels success: " + success1 + "; httpStatus: " + httpStatus1 + "; errMessage: " + errMessage1 + "; result:" + object1);
                    releaseUI();

                    parseSpeakerChannels();
                });
            });
        } else {
            parseSpeakerChannels();
        }
    }

    /**
     * Adds to the bundle made by EditChannelFragment.newInstance: the tapped channel's name and
     * id, plus both full parallel arrays so the editor sees every channel. The editor is then
     * pushed under the channel's name.
     */
    private void editChannel(ChannelPairingItem item) {
        Fragment fragment = EditChannelFragment.newInstance(mSpeaker.getSpeakerInternal().getUdn());
        Bundle args = fragment.getArguments();
        Log.d("EAR_DBG", "editChannel mChannelsName:" + Arrays.toString(mChannelsName) + "; mChannelsId:" + Arrays.toString(mChannelsId));
        args.putString("channel_name", item.channelName);
        args.putInt("channel_id", item.channelId);
        args.putIntArray("channels_id", mChannelsId);
        args.putStringArray("channels_name", mChannelsName);
        fragment.setArguments(args);

        addFragment(fragment, item.channelName);
    }

    @Override
    public void update(Observable observable, Object data) {

    }

    private void updateUI(Requests.SystemDiagnostic systemDiagnostic) {

    }

    private void addFragment(Fragment fragment, String fragmentName) {
        // Returns without starting a transaction when the activity is gone or finishing.
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }

        if (getActivity() instanceof StreamControlActivity) {
            // The activity's own addFragment decides what is replaced; when it returns a pair, its
            // first element is detached before the replace and its second element is not used
            // here.
            Pair pair = ((StreamControlActivity) getActivity()).addFragment(fragment, fragmentName);

            if (pair != null) {
                getFragmentManager().beginTransaction()
                        .detach((Fragment) pair.first)
                        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(R.id.container, fragment)
                        .commitAllowingStateLoss();
            } else {
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(R.id.container, fragment)
                        .commitAllowingStateLoss();
            }
        } else {
            // Outside StreamControlActivity, a plain replace is used and added to the back stack
            // so Back returns here.
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
            ft.replace(R.id.container, fragment).addToBackStack(null);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Rebuilds both lists from scratch in two passes. The first pass takes every channel in the
     * speaker's WiSA table that has paired MACs. The second pass walks the argument arrays and
     * skips ids already configured; each remaining channel goes to the configured list if it is a
     * wired output, otherwise to the available list. For example, with argument ids [1, 5] named
     * ["Center", "Surround Left"] and a table where only id 5 has MACs: 5 is added as wireless, 1
     * as wired, and the available list stays empty.
     */
    private void parseSpeakerChannels() {
        Log.d(TAG, "parseSpeakerChannels mConfigName:" + mConfigName + "; mChannelsName:" + Arrays.toString(mChannelsName) + "; mChannelsId:" + Arrays.toString(mChannelsId) + ";\n getWisaChannels:" + Arrays.toString(mSpeaker.getWisaChannels().channels));
        int cnt;
        ChannelPairingItem channelItem;

        ChannelPairingAdapter adapterConfigured = (ChannelPairingAdapter) mConfiguredPositionsList.getAdapter();
        adapterConfigured.clear();

        // channels with paired wireless speakers are configured
        for (Requests.WisaSpeakersChannels.SpeakerChannel channel : mSpeaker.getWisaChannels().channels) {
            // A null or empty MAC array means no wireless speaker is paired, so the channel is
            // handled by the second pass instead.
            if ((channel.macOfPairedSpeakers != null) && (channel.macOfPairedSpeakers.length != 0)) {
                channelItem = new ChannelPairingItem(channel.channelId, channel.channelName, true, channel.macOfPairedSpeakers);
                adapterConfigured.add(channelItem);

                mConfiguredPositionsLayout.setVisibility(View.VISIBLE);
            }
        }

        ChannelPairingAdapter adapterAvailable = (ChannelPairingAdapter) mAvailablePositionsList.getAdapter();
        adapterAvailable.clear();
        // remaining channels: wired outputs count as configured, the rest are available
        for (cnt = 0; cnt < mChannelsId.length; cnt++) {
            boolean inConfig = false;
            // Matching is by id only; the name plays no part in deciding whether a channel is
            // already configured.
            for (int cnfg = 0; cnfg < adapterConfigured.getCount(); cnfg++) {
                ChannelPairingItem configuredChannel = adapterConfigured.getItem(cnfg);
                if (mChannelsId[cnt] == configuredChannel.channelId) {
                    inConfig = true;
                    break;
                }
            }
            if (!inConfig) {
                if (isWiredOutput(mChannelsName[cnt])) {
                    adapterConfigured.add(new ChannelPairingItem(mChannelsId[cnt], mChannelsName[cnt], true, null));
                    mConfiguredPositionsLayout.setVisibility(View.VISIBLE);
                } else {
                    adapterAvailable.add(new ChannelPairingItem(mChannelsId[cnt], mChannelsName[cnt], false, null));
                    mAvailablePositionsLayout.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Inflates channel_pairing_entry rows and recycles them through a ViewHolder kept in the
     * view's tag.
     */
    private static class ChannelPairingAdapter extends ArrayAdapter<ChannelPairingItem> {

        private static class ViewHolder {
            private ChannelPairingItem entry;
            private CheckBox pairedCheckbox;
            private TextView title;
            private TextView wiredSatellite;
            private TextView wirelessSatellite;

            ViewHolder(View view, ChannelPairingItem item) {
                pairedCheckbox = view.findViewById(R.id.paired_checkbox);
                title = view.findViewById(R.id.channel_title);
                wiredSatellite = view.findViewById(R.id.wire_satellite);
                wirelessSatellite = view.findViewById(R.id.wireless_satellite);

                setEntry(item);
            }

            private void setEntry(ChannelPairingItem item) {
                this.entry = item;
            }
        }

        private Fragment mOwner;
        private LayoutInflater mInflater;

        public ChannelPairingAdapter(Fragment owner) {
            // Resource 0 is passed because getView inflates its own layout instead of using
            // ArrayAdapter's default text view.
            super(owner.getActivity(), 0);
            mOwner = owner;
            mInflater = LayoutInflater.from(owner.getActivity());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChannelPairingItem info = getItem(position);
            View v = convertView;
            ViewHolder viewHolder;

            if (null == v) {
                v = mInflater.inflate(R.layout.channel_pairing_entry, parent, false);
                viewHolder = new ViewHolder(v, info);
                v.setTag(viewHolder);
            } else {
                // A recycled row keeps its holder; the entry is reassigned so it matches the item
                // at this position.
                viewHolder = (ViewHolder) v.getTag();
                viewHolder.setEntry(info);
            }

            viewHolder.title.setText(getTranslate(getContext(), info.channelName));
            viewHolder.pairedCheckbox.setChecked(info.isPaired);

            // The wired label shows only on paired wired outputs, which parseSpeakerChannels
            // builds with null MACs.
            viewHolder.wiredSatellite.setVisibility((info.isPaired && info.isWiredOutput) ? View.VISIBLE : View.GONE);
            viewHolder.wiredSatellite.setText(R.string.wired_output);

            viewHolder.wirelessSatellite.setVisibility((info.isPaired && (info.macAddresses != null) && (info.macAddresses.length > 0)) ? View.VISIBLE : View.GONE);
            if ((!info.isPaired) || (info.macAddresses == null) || (info.macAddresses.length <= 0)) {
                viewHolder.wirelessSatellite.setVisibility(View.GONE);
            } else {
                viewHolder.wirelessSatellite.setVisibility(View.VISIBLE);
                String mac_list = "";
                for (String mac : info.macAddresses) {
                    mac_list += "\n\t\t" + mac;
                }

                // The chosen pattern is formatted with the number of paired MACs as its argument,
                // so a channel with two MACs gets 2 substituted.
                Resources res = getContext().getResources();
                // channel id 3 is the subwoofer
                CharSequence outputsText = info.channelId == 3 ? res.getText(R.string.no_of_wireless_subwoofer) : res.getText(R.string.no_of_wireless_outputs);
                CharSequence text = MessageFormat.format(outputsText.toString(), info.macAddresses.length);
                viewHolder.wirelessSatellite.setText("" + text);
            }

            // The listener is set again on every bind so it captures this position's item; the
            // cast requires the owner to be a HomeConfigurationFragment.
            v.setOnClickListener(view -> {
                ((HomeConfigurationFragment) mOwner).editChannel(info);
            });
            return v;
        }
    }

    /**
     * Case-insensitive match on exactly three names, Front Left, Front Right and Center; every
     * other name counts as a position that needs a wireless speaker. A null name throws
     * NullPointerException.
     */
    public static boolean isWiredOutput(String channelName) {
        return channelName.equalsIgnoreCase("Front Left") ||
                channelName.equalsIgnoreCase("Front Right") ||
                channelName.equalsIgnoreCase("Center");
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onSpeakerAdded(Speaker speaker) {

    }

    @Override
    public void onSpeakerRemoved(Speaker speaker) {
        // Reference comparison works because the module hands out the same Speaker instance that
        // onConnected stored.
        if (mSpeaker == speaker) {
            doBackIfAllowed();
        }
    }

    @Override
    public void onSpeakerStateChanged(Speaker speaker) {
        // Leaves only when it is this speaker that became unreachable; other state changes are
        // ignored.
        if (mSpeaker == speaker && !speaker.getSpeakerInternal().isReachable()) {
            doBackIfAllowed();
        }
    }

    @Override
    public void onSpeakerVolumeChanged(Speaker speaker) {

    }
}
