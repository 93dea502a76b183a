/*
 * Lets the user move a satellite speaker to another channel position or remove it from the system.
 * Arguments supply the speaker's UDN and MAC, its current channel, and parallel arrays of channel
 * names and ids. onConnected turns the UDN into a Speaker through the service's speaker module,
 * registers for speaker events and fills PositionAdapter via init. Both actions confirm in a
 * dialog, call blockUI, send a request to the speaker's IP with the MAC, and call releaseUI from
 * the response callback. The screen calls doBackIfAllowed when the speaker disappears, becomes
 * unreachable or is removed successfully.
 */
package com.melmelio.stream.control.speakers;

import android.content.ComponentName;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.common.model.OnSingleClickListener;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.stack.SpeakerModule;

import java.util.Observable;

public class EditSatelliteFragment extends ControlPointFragment implements SpeakerModule.OnSpeakerListener, View.OnClickListener {
    private static final String TAG = EditSatelliteFragment.class.getName();
    public static final String ARG_KEY_MAC_ADDRESS = "mac_address";
    public static final String EXTRA_UDN = "udn";

    /**
     * UDN used to look the speaker up in the speaker module; set once in onCreate.
     */
    private String mUDN;
    private String mSpeakerMacAddress;
    /**
     * Resolved in onConnected; the listener callbacks compare against it by identity, and both
     * request paths read its IP address from it.
     */
    private Speaker mSpeaker;
    private String mChannelName;
    /**
     * Id of the channel the satellite currently holds; init marks the list entry with this id as
     * selected.
     */
    private int mChannelId;
    private TextView mSatelitteName;
    private TextView mSatelitteDesc;
    private ListView mAvailablePositions;
    private LinearLayout mRemove;
    /**
     * Parallel to mChannelsId: index i of each array describes the same channel, so init reads
     * both arrays with one index.
     */
    private String[] mChannelsName;
    private int[] mChannelsId;

    /**
     * Only the UDN key is written here; onCreate also reads channel_id, channel_name, mac_address,
     * channels_name and channels_id from the same Bundle.
     */
    public static EditSatelliteFragment newInstance(String udn) {
        EditSatelliteFragment editSatelliteFragment = new EditSatelliteFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_UDN, udn);
        editSatelliteFragment.setArguments(args);
        return editSatelliteFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mUDN = args.getString(EXTRA_UDN);
        mChannelId = args.getInt("channel_id");
        mChannelName = args.getString("channel_name");
        mSpeakerMacAddress = args.getString(ARG_KEY_MAC_ADDRESS);
        // getStringArray and getIntArray return null for absent keys, and init walks both arrays,
        // so both must be present before the list is built.
        mChannelsName = args.getStringArray("channels_name");
        mChannelsId = args.getIntArray("channels_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_edit_satallite, container, false);
        mAvailablePositions = (ListView) v.findViewById(R.id.available_position_list);
        mSatelitteName = (TextView) v.findViewById(R.id.satelitte_name);
        mSatelitteDesc = (TextView) v.findViewById(R.id.satelitte_desc);
        // The description embeds the translated name of the current channel, the same text that
        // onActivityCreated uses for the title.
        mSatelitteDesc.setText(getString(R.string.assigned_channel_settings_msg,
                HomeConfigurationFragment.getTranslate(getContext(), mChannelName)));
        mRemove = (LinearLayout) v.findViewById(R.id.remove_satelitte);
        // The remove row goes through OnSingleClickListener and then into onClick, which
        // recognises it by comparing the view with mRemove.
        mRemove.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                EditSatelliteFragment.this.onClick(view);
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is attached before onConnected runs so that init can find it through
        // mAvailablePositions.getAdapter().
        PositionAdapter adapter = new PositionAdapter(this);
        mAvailablePositions.setAdapter(adapter);
        mSatelitteName.setText(HomeConfigurationFragment.getTranslate(getContext(), mChannelName));
        // Called here as well as from onServiceConnected, because the service may already be bound
        // when the activity is created; each call that sees a non-null service loads the list.
        onConnected();
    }

    /**
     * One row of the position list: the translated channel name, the channel id, and whether the
     * satellite currently uses that channel; the adapter changes selected in place after a
     * successful reassignment.
     */
    public static class PositionEntryItem {
        public String name;
        public int id;
        public boolean selected;

        public PositionEntryItem(String name, int id, boolean selected) {
            this.name = name;
            this.id = id;
            this.selected = selected;
        }
    }

    /**
     * Does nothing until the service is available; if the UDN no longer matches a speaker it
     * leaves the screen instead of showing positions.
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
        // Unregistering mirrors the registration in onConnected and is skipped when no service is
        // available.
        if (getService() != null) {
            getService().getSpeakerModule().unregisterOnSpeakerListener(this);
        }
    }

    /**
     * Clearing first lets repeated calls from onActivityCreated and onServiceConnected rebuild the
     * list without duplicate rows. Example: names {A, B, C, D}, ids {1, 2, 3, 4} and mChannelId 2
     * give the rows A(1, unselected), B(2, selected) and D(4, unselected).
     */
    private void init() {
        PositionAdapter adapter = (PositionAdapter) mAvailablePositions.getAdapter();
        adapter.clear();
        for (int i = 0; i < mChannelsName.length; ++i) {
            // Entries whose id is 3 are never offered as a position.
            if (mChannelsId[i] == 3) continue;
            adapter.add(new PositionEntryItem(HomeConfigurationFragment.getTranslate(getContext(), mChannelsName[i]),
                    mChannelsId[i], mChannelId == mChannelsId[i]));
        }
    }

    @Override
    public void onSpeakerAdded(Speaker speaker) {

    }

    @Override
    public void onSpeakerRemoved(Speaker speaker) {
        // Identity comparison: only the Speaker object obtained in onConnected closes this screen.
        if (mSpeaker == speaker) {
            doBackIfAllowed();
        }
    }

    @Override
    public void onSpeakerStateChanged(Speaker speaker) {
        // Any state change that reports this speaker as unreachable closes the screen; other
        // changes are ignored.
        if (mSpeaker == speaker) {
            boolean isReachable = speaker.getSpeakerInternal().isReachable();
            if (!isReachable) {
                doBackIfAllowed();
            }
        }
    }

    @Override
    public void onSpeakerVolumeChanged(Speaker speaker) {

    }

    @Override
    public void update(Observable observable, Object data) {

    }

    @Override
    public void onClick(View v) {
        // Only the remove row is routed here; the list rows get their own listeners in
        // PositionAdapter.
        if (mRemove == v) {
            new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme)
                    .setTitle(R.string.remove_satellite_dialog_title)
                    .setMessage(R.string.remove_satellite_dialog_msg)
                    .setCancelable(false)
                    .setNegativeButton(android.R.string.no, (dialog, which) -> {
                    })
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        // The block is lifted by releaseUI in the response callback, which runs
                        // that call whatever the success flag is.
                        blockUI(7000, 0);
                        String ip = mSpeaker.getSpeakerInternal().getIpAddress();
                        Requests.removeWisaSpeaker(getActivity(),
                                EditSatelliteFragment.this, null, ip,
                                mSpeakerMacAddress,
                                (result, success, httpStatus, errMessage) -> {
                                    Log.d("EAR_DBG", "removeWisaSpeaker success: "
                                            + success + "; httpStatus: "
                                            + httpStatus + "; errMessage: "
                                            + errMessage + "; result:" + result);
                                    releaseUI();
                                    // On failure the screen stays open, and the outcome is only
                                    // written to the log.
                                    if (success){
                                        doBackIfAllowed();
                                    }
                                });

                    })
                    .show();
        }
    }

    private void updateUI(Requests.SystemDiagnostic result) {
    }

    /**
     * Binds PositionEntryItem rows to checkable text views and handles reassignment taps; it keeps
     * the owning fragment so it can show dialogs and reach that fragment's speaker, MAC and UI
     * blocking.
     */
    private static class PositionAdapter extends ArrayAdapter<PositionEntryItem> {
        private LayoutInflater mInflater;
        private Fragment mOwner;


        public PositionAdapter(Fragment owner) {
            super(owner.getActivity(), 0);
            mInflater = LayoutInflater.from(owner.getActivity());
            mOwner = owner;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            PositionEntryItem entry = getItem(position);
            // Rows are recycled: a new view gets a ViewHolder stored as its tag, and a reused view
            // gets its holder back, which is pointed at the current entry.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.satelitte_position_entry, parent, false);
                holder = new ViewHolder(convertView, entry);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.setEntry(entry);
            }

            holder.testStatus.setText(entry.name);
            // Every row is activated, so the drawable below falls back to the unchecked icon
            // whenever the row is not checked.
            holder.testStatus.setActivated(true);
            holder.testStatus.setChecked(entry.selected);

            // StateListDrawable uses the first state set that matches, so state_checked must be
            // added before state_activated; in the reverse order, checked rows would also match
            // the activated entry and show the unchecked icon.
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_checked},
                    getContext().getDrawable(R.drawable.ic_checkbox_checked));
            stateListDrawable.addState(new int[]{android.R.attr.state_activated},
                    getContext().getDrawable(R.drawable.ic_checkbox_unchecked));

            holder.testStatus.setCheckMarkDrawable(stateListDrawable);

            // The lambda captures this row's entry and position; tapping the position that is
            // already selected does nothing.
            convertView.setOnClickListener(v -> {
                if (!entry.selected) {
                    new AlertDialog.Builder(mOwner.getActivity(), R.style.MyDialogTheme)
                            .setTitle(R.string.reassign_satellite_dialog_title)
                            .setMessage(mOwner.getString(R.string.reassign_satellite_dialog_msg, entry.name))
                            .setCancelable(false)
                            .setNegativeButton(android.R.string.no, (dialog, which) -> {
                            })
                            .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                                ((EditSatelliteFragment) mOwner).blockUI(7000, 0);
                                String ip = ((EditSatelliteFragment) mOwner).mSpeaker.getSpeakerInternal().getIpAddress();
                                // Sends the chosen channel id together with the speaker's IP and
                                // MAC; the string true is passed as the last value before the
                                // callback.
                                Requests.setWisaSpeaker(mOwner.getActivity(), mOwner, null,
                                        ip,
                                        ((EditSatelliteFragment) mOwner).mSpeakerMacAddress,
                                        entry.id,
                                        "true",
                                        (result, success, httpStatus, errMessage) -> {
                                            Log.d("EAR_DBG", "setWisaSpeaker first success: "
                                                    + success + "; httpStatus: "
                                                    + httpStatus + "; errMessage: "
                                                    + errMessage + "; result:" + result);

                                            ((EditSatelliteFragment) mOwner).releaseUI();
                                            // The selection moves only after the speaker accepts
                                            // the change: every item except the tapped position is
                                            // unselected, and notifyDataSetChanged redraws the
                                            // check marks. Example: row 1 was selected and the
                                            // user confirms row 2, so the loop sets row 0 to
                                            // false, row 1 to false and row 2 to true.
                                            if (success){
                                                for (int i = 0; i < getCount(); ++i) {
                                                    getItem(i).selected = i == position;
                                                }
                                                notifyDataSetChanged();
                                            }
                                        });
                            })
                            .show();
                }
            });
            return convertView;
        }

        /**
         * Caches the row's CheckedTextView so that getView does not repeat findViewById when a
         * view is reused.
         */
        private static class ViewHolder {

            public CheckedTextView testStatus;
            public PositionEntryItem entry;

            ViewHolder(View itemView, PositionEntryItem entry) {
                testStatus = (CheckedTextView) itemView.findViewById(R.id.text1);
                setEntry(entry);
            }

            private void setEntry(PositionEntryItem entry) {
                this.entry = entry;
            }
        }
    }

}
