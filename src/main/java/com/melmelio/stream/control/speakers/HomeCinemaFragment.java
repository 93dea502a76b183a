/*
 * Lists the home cinema speaker layouts described by a JSON configuration and lets the user switch
 * the speaker to another one. newInstance packs the speaker UDN and the JSON into the arguments,
 * and onCreate parses the JSON with Gson into a configuration object. The adapter, the click
 * handling and the failure path all read and change that object. Once the service supplies the
 * speaker, the rows are rebuilt from the available configurations, with the current one
 * highlighted. Confirming a different row resets the WISA speakers, sends the new configuration
 * id, then fetches the channel list and opens a pairing screen with that configuration's channel
 * names and ids; tapping the current row skips both requests.
 */
package com.melmelio.stream.control.speakers;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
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
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;
import java.util.Observable;

/**
 * Registered as a speaker listener only after the speaker for the UDN is found, and unregistered
 * in onDestroy. Row taps reach onClick through the adapter's changeConfig; no view in this class
 * is given the fragment as its click listener.
 */
public class HomeCinemaFragment extends ControlPointFragment implements SpeakerModule.OnSpeakerListener, View.OnClickListener
{
    /**
     * Used both as the fragment argument key and as the extra passed to the check-configuration
     * activity.
     */
    public static final String EXTRA_UDN = "udn";
    /**
     * Holds the configuration as a JSON string; onCreate parses it.
     */
    public static final String EXTRA_HOME_CINEMA_CONFIG = "home_cinema_config";

    public static final String ARG_KEY_CONFIG_NAME = "configuration_name";
    public static final String ARG_KEY_CHANNELS_NAME = "channels_name";
    public static final String ARG_KEY_CHANNELS_ID = "channels_id";
    public static final String ARG_KEY_CHANNEL_NAME = "channel_name";
    public static final String ARG_KEY_CHANNEL_ID = "channel_id";

    private static final String TAG = HomeCinemaFragment.class.getCanonicalName();
    private String mUDN;
    private ListView mHomeCinemaConfigList;
    private LinearLayout mCheckConfigLayout;

    /**
     * Copied from Requests.mWisaChannelsID in parseWisaSpeakerTypes, so it stays null until
     * onConnected has found the speaker. Configuration channel names are matched against its
     * entries to get channel ids.
     */
    private List<Requests.Type> mWisaChannelsID;
    /**
     * Shared state: changeConfig overwrites currentConfig after a confirmed switch, and
     * configurationFailed writes the saved id and name back.
     */
    private Requests.HomeCinemaSpeakerConfiguration mHomeCinemaConfiguration;

    /**
     * Keeps the owning fragment so it can read and update the fragment's configuration and route
     * taps to its onClick. Those casts require the owner to be a HomeCinemaFragment.
     */
    private static class ConfigAdapter extends ArrayAdapter<ConfigItem> {

        private Fragment mOwner;
        private LayoutInflater mInflater;

        public ConfigAdapter(Fragment owner) {
            super(owner.getActivity(), 0);
            mOwner = owner;
            mInflater = LayoutInflater.from(owner.getActivity());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ConfigItem item = getItem(position);

            ViewHolder holder;

            // A recycled row reuses its ViewHolder. setEntry rebinds it so that a later tap on the
            // recycled view reads this position's item, not the one it showed before.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.home_cinema_config_entry, parent, false);
                holder = new ViewHolder(convertView, item);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
                holder.setEntry(item);
            }

            holder.title.setText(item.name);

            // Rows built by parseWisaSpeakerTypes always have an empty description, so the text
            // comes from the name. For example, "5.1" gives the_5_1_description, and a name not in
            // this list leaves the description blank.
            if (item.description.isEmpty()) {
                String desc = "";
                if (item.name.equalsIgnoreCase("2.1"))
                    desc = mOwner.getString(R.string.the_2_1_description);
                else if (item.name.equalsIgnoreCase("3.1"))
                    desc = mOwner.getString(R.string.the_3_1_description);
                else if (item.name.equalsIgnoreCase("3.1.2"))
                    desc = mOwner.getString(R.string.the_3_1_2_description);
                 else if (item.name.equalsIgnoreCase("4.1"))
                    desc = mOwner.getString(R.string.the_4_1_description);
                else if (item.name.equalsIgnoreCase("5.1"))
                    desc = mOwner.getString(R.string.the_5_1_description);
                else if (item.name.equalsIgnoreCase("5.1.2"))
                    desc = mOwner.getString(R.string.the_5_1_2_description);
                else if (item.name.equalsIgnoreCase("7.1"))
                    desc = mOwner.getString(R.string.the_7_1_description);

                holder.description.setText(desc);
            } else
                holder.description.setText(item.description);

            // Set on every bind because a recycled view may carry the other background.
            convertView.setBackgroundResource(item.selected ? R.drawable.home_cinema_selected_background : R.drawable.home_cinema_item_background);
            // A tap on the current configuration goes on without a dialog. Any other row needs the
            // user to confirm first, and No does nothing.
            convertView.setOnClickListener(v -> {
                if (mOwner != null) {
                    if (((HomeCinemaFragment) mOwner).mHomeCinemaConfiguration.currentConfig.id == item.id) {
                        changeConfig(v, item, false);
                    } else {
                        new AlertDialog.Builder(mOwner.getActivity(), R.style.MyDialogTheme)
                                .setTitle(mOwner.getString(R.string.change_configuration_dialog_title, item.name))
                                .setMessage(R.string.change_configuration_dialog_msg)
                                .setCancelable(false)
                                .setNegativeButton(android.R.string.no, (dialog, which) -> {
                                })
                                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                                    changeConfig(v, item, true);
                                }).show();
                    }
                }
            });

            return convertView;
        }


        /**
         * Starts the fragment's request flow for the tapped row first. Only when the user
         * confirmed a different configuration does it move the selected flag and record the entry
         * as current. onClick reads entry.selected before this update, which is what sends a
         * switch down the reset-and-set path.
         */
        private void changeConfig(View v, ConfigItem entry, boolean changed){
            ((HomeCinemaFragment) mOwner).onClick(v);
            if (changed) {
                // Clears every row so that only the confirmed entry stays highlighted after the
                // refresh.
                for (int i = 0; i < ConfigAdapter.this.getCount(); i++) {
                    ConfigItem conf = getItem(i);
                    conf.selected = false;
                }
                entry.selected = true;
                ((HomeCinemaFragment) mOwner).mHomeCinemaConfiguration.currentConfig.id = entry.id;
                ((HomeCinemaFragment) mOwner).mHomeCinemaConfiguration.currentConfig.name = entry.name;
                ConfigAdapter.this.notifyDataSetChanged();
            }
        }

        /**
         * Stored as the row view's tag; onClick gets the tapped item from its entry field.
         */
        private static class ViewHolder {
            private TextView title;
            private TextView description;

            private ConfigItem entry;

            ViewHolder(View convertView, ConfigItem entry) {
                title = (TextView) convertView.findViewById(R.id.config_title);
                description = (TextView) convertView.findViewById(R.id.config_desc);

                setEntry(entry);
            }

            private void setEntry(ConfigItem entry){
                this.entry = entry;

            }

        }
    }

    /**
     * The id is compared with the configuration ids; selected marks the row that matches
     * currentConfig.
     */
    public static class ConfigItem {
        private int id;
        private String name;
        private String description;
        private boolean selected;

        public ConfigItem(int id, String name, String description, boolean selected) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.selected = selected;
        }
    }

    private Speaker mSpeaker;
    /**
     * The config argument must be the JSON form of Requests.HomeCinemaSpeakerConfiguration, since
     * onCreate parses it into that class.
     */
    public static HomeCinemaFragment newInstance(String udn, String config) {
        Bundle args = new Bundle();
        HomeCinemaFragment fragment = new HomeCinemaFragment();
        args.putString(EXTRA_UDN, udn);
        args.putString(EXTRA_HOME_CINEMA_CONFIG, config);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        mUDN = args.getString(EXTRA_UDN);
        String configString = args.getString(EXTRA_HOME_CINEMA_CONFIG);
        mHomeCinemaConfiguration =  new Gson().fromJson(configString, Requests.HomeCinemaSpeakerConfiguration.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_cinema, container, false);
        mHomeCinemaConfigList = rootView.findViewById(R.id.configuration_list);
        mCheckConfigLayout = rootView.findViewById(R.id.check_config_title_layout);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter must be set before onConnected runs, because parseWisaSpeakerTypes casts and
        // fills the list's adapter.
        ConfigAdapter adapter = new ConfigAdapter(this);
        mHomeCinemaConfigList.setAdapter(adapter);

        // Opens the check screen for the configuration now marked current. It passes that
        // configuration's name and parallel arrays of channel names and ids, built the same way as
        // in chooseConfiguration.
        mCheckConfigLayout.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        final Intent intent = new Intent(getContext(), HomeCinemaCheckConfigurationActivity.class);
                        intent.putExtra(EXTRA_UDN, mSpeaker.getSpeakerInternal().getUdn());
                        String configurationName = "";
                        String[] channelsName = null;
                        int[] channelsId = null;

                        // Only the first configuration with a matching id is used. If none
                        // matches, the name stays empty and both arrays stay null.
                        for (Requests.HomeCinemaSpeakerConfiguration.ConfigurationItemWithChannels cfg : mHomeCinemaConfiguration.availableConfig) {
                            if (cfg.id == mHomeCinemaConfiguration.currentConfig.id) {
                                configurationName = cfg.name;
                                channelsName = new String[cfg.channels.length];
                                channelsId = new int[cfg.channels.length];
                                channelsName[0] = "None";
                                channelsId[0] = -1;
                                for (int i = 0; i < cfg.channels.length; i++) {
                                    channelsName[i] = cfg.channels[i].name;
                                    // Each channel name is looked up case-insensitively in the
                                    // WISA channel list, and the id of the first match is taken.
                                    for(int j = 0; j < mWisaChannelsID.size(); j++) {
                                        if (mWisaChannelsID.get(j).name.equalsIgnoreCase(cfg.channels[i].name)) {
                                            channelsId[i] = mWisaChannelsID.get(j).id;
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                        }
                        Log.d("EAR_DBG", "checkConfigClick configurationName:" + configurationName + "; channelsName:" + Arrays.toString(channelsName) + "; channelsId:" + Arrays.toString(channelsId));
                        intent.putExtra(ARG_KEY_CHANNELS_NAME, channelsName);
                        intent.putExtra(ARG_KEY_CHANNELS_ID, channelsId);
                        intent.putExtra(ARG_KEY_CONFIG_NAME, configurationName);
                        startActivity(intent);

                    }
        });

        // Also called from onServiceConnected, so the speaker is looked up whichever happens
        // later.
        onConnected();
    }

    /**
     * Does nothing when the activity is missing, finishing or destroyed. commitAllowingStateLoss
     * lets the transaction commit even after the activity state has been saved.
     */
    private void addFragment(Fragment fragment, String tag) {
        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            // StreamControlActivity records the fragment first. A non-null Pair gives a fragment
            // to detach before the new one replaces the container.
            if (getActivity() instanceof StreamControlActivity) {
                Pair ret = ((StreamControlActivity) getActivity()).addFragment(fragment, tag);
                if (ret != null) {
                    getFragmentManager()
                            .beginTransaction()
                            .detach((Fragment) ret.first)
                            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                            .replace(R.id.container, fragment)
                            .commitAllowingStateLoss();
                } else {
                    getFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                            .replace(R.id.container, fragment)
                            .commitAllowingStateLoss();
                }
            } else {
                // Any other activity gets a plain replace that is added to the back stack, so Back
                // returns here.
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                transaction.replace(R.id.container, fragment).addToBackStack(null);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Without a service it does nothing and waits for onServiceConnected. A UDN with no known
     * speaker leaves the screen.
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
            // Removes the listener registered in onConnected; that is skipped when no service is
            // bound at this point.
            getService().getSpeakerModule().unregisterOnSpeakerListener(this);
        }
    }

    private void init() {
        parseWisaSpeakerTypes();
    }

    /**
     * Clears the adapter and adds one row per available configuration, selected when its id equals
     * currentConfig.id. It is also used to redraw the highlight after configurationFailed restores
     * the old id.
     */
    private void parseWisaSpeakerTypes() {

        mWisaChannelsID = Requests.mWisaChannelsID;
        ConfigAdapter adapter = (ConfigAdapter) mHomeCinemaConfigList.getAdapter();
        adapter.clear();
        for (Requests.HomeCinemaSpeakerConfiguration.ConfigurationItemWithChannels cfg : mHomeCinemaConfiguration.availableConfig) {
               adapter.add(new ConfigItem(
                       cfg.id,
                       cfg.name,
                       "",
                       mHomeCinemaConfiguration.currentConfig.id == cfg.id));
        }
    }

    private void updateUI(Requests.SystemDiagnostic systemDiagnostic) {
    }


    @Override
    public void onSpeakerAdded(Speaker speaker) {
        // nothing
    }

    @Override
    public void onSpeakerRemoved(Speaker speaker) {
        // Compares by reference, so only the same Speaker object that onConnected looked up
        // triggers leaving the screen.
        if (mSpeaker == speaker) {
            doBackIfAllowed();
        }
    }

    @Override
    public void onSpeakerStateChanged(Speaker speaker) {
        // Only a loss of reachability leaves the screen; other state changes of this speaker are
        // ignored.
        if (mSpeaker == speaker && !speaker.getSpeakerInternal().isReachable()) {
            doBackIfAllowed();
        }
    }

    @Override
    public void onSpeakerVolumeChanged(Speaker speaker) {
        // nothing
    }

    @Override
    public void onClick(View v) {
        // v is a row view from the adapter, whose tag is its ViewHolder; a view without a tag is
        // ignored.
        final ConfigAdapter.ViewHolder holder = (ConfigAdapter.ViewHolder) v.getTag();
        if (holder != null) {
            if (!holder.entry.selected) {
                // releaseUI is called in the callback of chooseConfiguration, or by
                // configurationFailed.
                blockUI(20000, 0);
                // changeConfig marks the tapped entry current once this returns; a failed step
                // puts this configuration back.
                final int currentId = mHomeCinemaConfiguration.currentConfig.id;
                final String currentName = mHomeCinemaConfiguration.currentConfig.name;

                // Both requests go to the speaker's IP address. The new configuration id is sent
                // only after the reset succeeds, and either failure restores the saved id and
                // name.
                Requests.resetWisaSpeakers(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), (result, success, httpStatus, errMessage) -> {
                    Log.d("EAR_DBG", "resetWisaSpeakers success: " + success + "; httpStatus: " + httpStatus + "; errMessage: " + errMessage + "; result:" + result);
                    if (success) {
                        Requests.setHomeCinemaSpeakerConfig(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), holder.entry.id, (result1, success1, httpStatus12, errMessage1) -> {
                            Log.d("EAR_DBG", "setHomeCinemaSpeakerConfig success: " + success1 + "; httpStatus: " + httpStatus12 + "; errMessage: " + errMessage1 + "; result:" + result1);
                            if (success1) {
                                chooseConfiguration(holder.entry);
                            } else {
                                configurationFailed(currentId, currentName);
                            }
                        });
                    } else {
                        configurationFailed(currentId, currentName);
                    }
                });

            } else {
                Log.w("EAR_DBG", "this config is already current config");
                // The current configuration skips both requests and goes straight to fetching the
                // channels, which releases the UI itself.
                blockUI(20000, 0);
                chooseConfiguration(holder.entry);
            }
        }
    }

    /**
     * The speaker keeps the configuration it had: it is shown current again and the UI released.
     */
    private void configurationFailed(int id, String name) {
        releaseUI();
        mHomeCinemaConfiguration.currentConfig.id = id;
        mHomeCinemaConfiguration.currentConfig.name = name;
        // Rebuilds the rows so the highlight returns to the restored configuration, undoing the
        // selection made by changeConfig.
        parseWisaSpeakerTypes();
    }

    /**
     * Fetches the WISA speaker channels, then opens HomeConfigurationFragment for the
     * configuration whose id equals entry.id, passing its name and its channel names and ids.
     */
    private void chooseConfiguration(ConfigItem entry) {
        Speaker.getWisaSpeakersChannels(getActivity(), this, null, mSpeaker, (channels, success, httpStatus, errMessage) -> {
            // Runs first on both outcomes and ends the block set in onClick. On failure it only
            // logs, and the user stays on this screen.
            releaseUI();
            if (success) {
                String configurationName = "";
                String[] channelsName = null;
                int[] channelsId = null;

                HomeConfigurationFragment f = HomeConfigurationFragment.newInstance(mSpeaker.getSpeakerInternal().getUdn());
                for (Requests.HomeCinemaSpeakerConfiguration.ConfigurationItemWithChannels cfg : mHomeCinemaConfiguration.availableConfig) {
                    // Channel names and ids are built as in the check-configuration click,
                    // matching each name case-insensitively against mWisaChannelsID.
                    if (cfg.id == entry.id) {
                        configurationName = cfg.name;
                        channelsName = new String[cfg.channels.length];
                        channelsId = new int[cfg.channels.length];
                        channelsName[0] = "None";
                        channelsId[0] = -1;
                        for (int i = 0; i < cfg.channels.length; i++) {
                            channelsName[i] = cfg.channels[i].name;
                            for(int j = 0; j < mWisaChannelsID.size(); j++) {
                                if (mWisaChannelsID.get(j).name.equalsIgnoreCase(cfg.channels[i].name)) {
                                    channelsId[i] = mWisaChannelsID.get(j).id;
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
                // Adds the channel data to the arguments newInstance already set, so the UDN put
                // there is kept alongside it.
                final Bundle args = f.getArguments();
                Log.d("EAR_DBG", "chooseConfiguration configurationName:" + configurationName + "; channelsName:" + Arrays.toString(channelsName) + "; channelsId:" + Arrays.toString(channelsId));
                args.putStringArray(ARG_KEY_CHANNELS_NAME, channelsName);
                args.putIntArray(ARG_KEY_CHANNELS_ID, channelsId);
                args.putString(ARG_KEY_CONFIG_NAME, configurationName);
                f.setArguments(args);

                // The string resource satellites_pairing is the tag that addFragment passes to
                // StreamControlActivity.
                addFragment(f, getString(R.string.satellites_pairing));
            } else {
                Log.e(TAG, "Cannot get the Wisa channels list");
            }
        });

    }

    @Override
    public void update(Observable observable, Object o) {
    }
}
