/*
 * Shows the Bluetooth devices paired with one speaker, identified by the UDN passed in the
 * fragment arguments, and lets the user remove them. Once the service is bound, onConnected looks
 * up the speaker, registers for speaker events and posts the list request. Each response replaces
 * mBluetoothList, rebuilds the adapter through updateUI and schedules the next request 5 seconds
 * later, so the list is polled while the fragment lives. Tapping a row's delete icon cancels the
 * pending poll and sends a remove command with that row's address; its callback posts an immediate
 * refresh that restarts the cycle. If the speaker is missing, removed or unreachable, polling is
 * cancelled and doBackIfAllowed is called.
 */
package com.melmelio.stream.control.speakers;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.stack.SpeakerModule;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Observable;

import org.json.JSONObject;

public class BluetoothSettingsFragment extends ControlPointFragment implements SpeakerModule.OnSpeakerListener, View.OnClickListener {
    private static final String TAG = BluetoothSettingsFragment.class.getName();
    public static final String EXTRA_UDN = "udn";

    private Speaker mSpeaker;
    private String mUDN;
    private Requests.BluetoothList mBluetoothList;
    private ListView mListView;

    /**
     * Every poll goes through this Handler so that removeCallbacks can cancel whichever request is
     * queued; the no-argument constructor binds it to the Looper of the thread that builds the
     * fragment.
     */
    private final Handler mHandler = new Handler();

    /**
     * Stores the UDN in the arguments Bundle, which the framework keeps across fragment
     * recreation, instead of in a field.
     */
    public static BluetoothSettingsFragment newInstance(String udn) {
        BluetoothSettingsFragment fragment = new BluetoothSettingsFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_UDN, udn);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the fragment was built by newInstance; otherwise getArguments() returns null.
        mUDN = getArguments().getString(EXTRA_UDN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bluetooth_settings, container, false);
        mListView = (ListView) v.findViewById(android.R.id.list);
        // The empty frame shows whenever the adapter has no rows, both before the first response
        // arrives and when the speaker reports no devices.
        mListView.setEmptyView(v.findViewById(R.id.empty_frame));

        return v;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Adapter adapter = new Adapter(getActivity(), this);
        mListView.setAdapter(adapter);
        // Drops any request already queued, so that the one onConnected posts is the only pending
        // poll.
        mHandler.removeCallbacks(mRequestBluetoothListRunnable);
        onConnected();
    }

    /**
     * Does nothing until the service is bound; it is called from both onActivityCreated and
     * onServiceConnected, so whichever of the two comes with the service available starts the
     * work.
     */
    private void onConnected() {
        if (getService() != null) {
            mSpeaker = getService().getSpeakerModule().getSpeaker(mUDN);
            // No speaker is known for this UDN, so nothing can be queried and the screen is left.
            if (mSpeaker == null)  {
                mHandler.removeCallbacks(mRequestBluetoothListRunnable);
                doBackIfAllowed();
                return;
            }
            getService().getSpeakerModule().registerOnSpeakerListener(this);
            init();
        }
    }

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder service) {
        super.onServiceConnected(name, service);
        onConnected();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the queued runnable could fire after destruction and send a request for a
        // dead fragment.
        mHandler.removeCallbacks(mRequestBluetoothListRunnable);
        if (getService() != null) {
            getService().getSpeakerModule().unregisterOnSpeakerListener(this);
        }
    }

    private void init() {
        mHandler.post(mRequestBluetoothListRunnable);
    }

    /**
     * Clears the adapter first so stale rows vanish, then adds one row per device; if the list,
     * its entry or its device array is null or empty, the list stays empty and the empty view
     * shows. For example, a response with two devices yields two rows holding each aliasName and
     * addr.
     */
    private void updateUI() {
        ListAdapter adapter = mListView.getAdapter();
        Adapter a = (Adapter)adapter;
        a.clear();
        
        if (adapter instanceof Adapter) {
            if (mBluetoothList != null && mBluetoothList.bluetoothEntry != null &&
                    mBluetoothList.bluetoothEntry.devices != null &&
                    mBluetoothList.bluetoothEntry.devices.length > 0) {
                for (Requests.BluetoothList.BluetoothEntry.BluetoothItem bi : mBluetoothList.bluetoothEntry.devices) {
                    a.add(new BluetoothEntryItem(bi.aliasName, bi.addr));
                }
            }
        }
    }

    private void requestBluetoothList() {
        // Depends on mSpeaker, which onConnected sets before init posts the first request.
        Requests.commandToDevice(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(),
                Request.Method.GET, mCallback, Requests.DeviceCmd.GET_BLUETOOTH_LIST);
    }

    /**
     * A single instance is posted, delayed and cancelled, which is what lets removeCallbacks find
     * it.
     */
    private Runnable mRequestBluetoothListRunnable = new Runnable() {
        @Override
        public void run() {
            requestBluetoothList();
        }
    };

    @Override
    public void update(Observable observable, Object o) {

    }

    @Override
    public void onSpeakerAdded(Speaker speaker) {

    }

    @Override
    public void onSpeakerRemoved(Speaker speaker) {
        // Compares by identity, so only the exact Speaker object held here triggers the exit.
        if (mSpeaker == speaker) {
            mHandler.removeCallbacks(mRequestBluetoothListRunnable);
            doBackIfAllowed();
        }
    }

    @Override
    public void onSpeakerStateChanged(Speaker speaker) {
        // State changes on a reachable speaker are ignored; only loss of reachability closes the
        // screen.
        if (mSpeaker == speaker && !speaker.getSpeakerInternal().isReachable()) {
            mHandler.removeCallbacks(mRequestBluetoothListRunnable);
            doBackIfAllowed();
        }
    }

    @Override
    public void onSpeakerVolumeChanged(Speaker speaker) {

    }

    private Requests.CallbackRequestDefault mCallback = new Requests.CallbackRequestDefault() {
        @Override
        public void onSuccess(JSONObject response, int httpStatus) {
            // Clears any queued poll so the postDelayed below leaves exactly one scheduled
            // request.
            mHandler.removeCallbacks(mRequestBluetoothListRunnable);
            // Returning here skips the reschedule, so polling ends once the activity is gone.
            if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
                return;
            }
            try {
                // On a parse failure mBluetoothList keeps its previous value, so the list keeps
                // showing the last good result.
                mBluetoothList = new Gson().fromJson(response.toString(), Requests.BluetoothList.class);
            } catch (JsonSyntaxException e) {
                Log.e(TAG, "Unknown format for bluetooth list:" + response.toString());
            }
            updateUI();
            // Polls again after 5000 ms.
            mHandler.postDelayed(mRequestBluetoothListRunnable, 5000);
        }

        @Override
        public void onError(VolleyError error, int httpStatus) {
            mHandler.removeCallbacks(mRequestBluetoothListRunnable);
            // Errors keep the same 5-second polling rate rather than stopping it.
            mHandler.postDelayed(mRequestBluetoothListRunnable, 5000);
        }
    };

    /**
     * Refreshes the list whatever the outcome; a non-200 status only adds a log line.
     */
    private Requests.CallbackRequestDefault mCallbackRemove = new Requests.CallbackRequestDefault() {
        @Override
        public void onSuccess(final JSONObject response, final int httpStatus) {
            if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
                return;
            }
            if (httpStatus != 200) {
                Log.e(TAG, "Remove bluetooth problem:"+response.toString()+"; httpStatus:"+httpStatus);
            }
            // Posted without delay so the list reflects the removal at once; this also restarts
            // the polling that onClick cancelled.
            mHandler.post(mRequestBluetoothListRunnable);
        }

        @Override
        public void onError(final VolleyError error, final int httpStatus) {
            Log.e(TAG, "Remove bluetooth error:"+error.getMessage()+"; httpStatus:"+httpStatus);
            mHandler.post(mRequestBluetoothListRunnable);
        }
    };

    @Override
    public void onClick(View v) {
        // The tag is the row ViewHolder that Adapter.getView sets on the delete icon; clicks from
        // any other view are ignored.
        Object o = v.getTag();
        if (o instanceof Adapter.ViewHolder) {
            // Stops polling while the remove is in flight, so the next list request only starts
            // from the remove callback.
            mHandler.removeCallbacks(mRequestBluetoothListRunnable);
            final String addr = ((Adapter.ViewHolder)o).entry.addr;
            Requests.commandToDevice(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(),
                    Request.Method.POST, mCallbackRemove, Requests.DeviceCmd.REMOVE_BLUETOOTH, addr);
        }
    }

    /**
     * Passes resource id 0 to the superclass because getView inflates its own row layout.
     */
    private static class Adapter extends ArrayAdapter<BluetoothEntryItem> {

        private LayoutInflater mInflater;
        private View.OnClickListener mListener;

        public Adapter(Context context, View.OnClickListener listener) {
            super(context, 0);
            mInflater = LayoutInflater.from(context);
            mListener = listener;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            final BluetoothEntryItem item = getItem(position);
            final ViewHolder viewHolder;
            View contentView = convertView;
            if (contentView == null) {
                contentView = mInflater.inflate(R.layout.bluetooth_entry, parent, false);
                viewHolder = new ViewHolder(contentView, item);
                // Keeping the holder in the tag lets recycled rows skip the view lookups; setEntry
                // then repoints it at the item now shown.
                contentView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)contentView.getTag();
                viewHolder.setEntry(item);
            }
            viewHolder.title.setText(item.name);

            // Resetting to the default icon matters because a recycled row may still carry the
            // remote icon from an earlier item.
            viewHolder.icon.setImageResource(R.drawable.ic_device);

            // Both words must appear, in any case: "My PEARL Remote" gets the remote icon, "Pearl
            // speaker" does not.
            if (item.name.toLowerCase().contains("pearl") && item.name.toLowerCase().contains("remote")) {
                viewHolder.icon.setImageResource(R.drawable.ic_pearl_remote);
            }

            // Tagging the button with the holder is how onClick recovers the entry address to
            // remove.
            viewHolder.deleteBtn.setTag(viewHolder);
            viewHolder.deleteBtn.setOnClickListener(mListener);

            return contentView;
        }

        private static class ViewHolder {
            public BluetoothEntryItem entry;
            public ImageView icon;
            public TextView title;
            public ImageView deleteBtn;

            ViewHolder(final View aView, final BluetoothEntryItem anEntry) {
                icon = (ImageView)aView.findViewById(R.id.icon);
                title = (TextView)aView.findViewById(R.id.title);
                deleteBtn = (ImageView)aView.findViewById(R.id.remove);
                setEntry(anEntry);
            }

            private void setEntry(final BluetoothEntryItem anEntry) {
                entry = anEntry;
            }
        }
    }

    /**
     * Row data; addr is the argument sent with REMOVE_BLUETOOTH.
     */
    public static class BluetoothEntryItem {
        public String name;
        public String addr;

        public BluetoothEntryItem(final String aName, final String anAddr) {
            name = aName;
            addr = anAddr;
        }
    }
}
