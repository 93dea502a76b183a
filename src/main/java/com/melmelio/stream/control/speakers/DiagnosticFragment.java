/*
 * Runs a system diagnostic on one speaker and shows its progress and results. Once the control
 * service is available, it looks up the speaker by the UDN in its arguments, listens for speaker
 * changes, and fetches the current diagnostic state; if a run is already in progress it then waits
 * for its result. updateUI is the one place that maps a diagnostic response onto the views: a
 * disabled start button, a step checklist while running, or speed scores and system checks once a
 * payload exists. The start button launches a run, share sends the last stored response text, and
 * destroying the fragment sends a stop request to the speaker.
 */
package com.melmelio.stream.control.speakers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.common.model.OnSingleClickListener;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.stack.SpeakerModule;

import java.util.Calendar;
import java.util.Observable;

public class DiagnosticFragment extends ControlPointFragment implements SpeakerModule.OnSpeakerListener,
        View.OnClickListener {

    public static final String EXTRA_UDN = "udn";

    private final static String TAG = DiagnosticFragment.class.getName();
    /**
     * Read from the arguments in onCreate and used as the only key for finding the speaker.
     */
    private String mUDN;
    /**
     * Null until the service lookup succeeds; the speaker callbacks compare it by identity to
     * decide whether an event concerns this screen.
     */
    private Speaker mSpeaker;
    private LinearLayout mDiagnosticResult;
    private ListView mSpeedResult;
    private TextView mButtonStart;
    private TextView mShare;
    private CheckedTextView mDhcpTest;
    private CheckedTextView mDateTest;
    private TextView mDiagnosticText;
    private ListView mDiagnosticTests;
    private TextView mInternetSpeedTest;
    private TextView mSecondarySpeedTest;
    private ProgressBar mDiagnosticProgress;
    /**
     * Holds the fourth callback argument from the last successful get or wait request; it stays
     * null until one succeeds, and the share action sends it as plain text.
     */
    private String mRowDiagnostic;
    private LinearLayout mTestLayout;


    /**
     * Stores the UDN under EXTRA_UDN, the same key onCreate reads back.
     */
    public static DiagnosticFragment newInstance(String udn) {
        DiagnosticFragment fragment = new DiagnosticFragment();
        Bundle extras = new Bundle();
        extras.putString(EXTRA_UDN, udn);
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so this fragment must always be created with an
        // arguments bundle.
        mUDN = getArguments().getString(EXTRA_UDN);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_diagnostic, container, false);
        mTestLayout =  rootView.findViewById(R.id.test_layout);
        mDiagnosticText = rootView.findViewById(R.id.diagnostic_text);
        mDiagnosticProgress = rootView.findViewById(R.id.diagnostic_progress);
        mDiagnosticResult = rootView.findViewById(R.id.diagnostic_result);
        mSpeedResult = rootView.findViewById(R.id.zone_speed_test);
        mInternetSpeedTest = rootView.findViewById(R.id.internet_speed_test);
        mSecondarySpeedTest = rootView.findViewById(R.id.secondary_speed_test);
        mDhcpTest = rootView.findViewById(R.id.dhcp_result);
        mDateTest = rootView.findViewById(R.id.date_result);
        mDiagnosticTests = rootView.findViewById(R.id.diagnostic_test_list);
        mButtonStart = rootView.findViewById(R.id.button_start);
        mShare = rootView.findViewById(R.id.share);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // updateUI later gets these adapters back from the lists and casts them, so the lists must
        // keep exactly these adapter types.
        TestItemAdapter testItemAdapter = new TestItemAdapter(getActivity());
        mDiagnosticTests.setAdapter(testItemAdapter);

        SpeedZoneAdapter speedZoneAdapter = new SpeedZoneAdapter(getActivity());
        mSpeedResult.setAdapter(speedZoneAdapter);

        // Both buttons end up in onClick, which tells them apart by comparing the clicked view.
        mButtonStart.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                DiagnosticFragment.this.onClick(v);
            }
        });
        mShare.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                DiagnosticFragment.this.onClick(v);
            }
        });

        // This covers a service that was bound before the views existed; when binding comes later,
        // onServiceConnected makes the same call.
        onConnected();
    }

    /**
     * Does nothing while no service is bound. An unknown UDN leaves the screen through
     * doBackIfAllowed; otherwise the fragment subscribes to speaker events and asks for the
     * current diagnostic state.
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
    public void onServiceConnected(ComponentName componentName, IBinder binder) {
        super.onServiceConnected(componentName, binder);
        onConnected();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("EAR_DBG", "onDestroy");
        if (getService() != null) {
            getService().getSpeakerModule().unregisterOnSpeakerListener(this);
        }
        // The stop request goes to the speaker's IP whenever a speaker was found, whether or not a
        // run was started from this screen.
        if (mSpeaker != null && mSpeaker.getSpeakerInternal() != null) {
            Requests.stopSystemDiagnostic(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), null);
        }
    }

    @Override
    public void update(Observable observable, Object o) {
    }

    private void init() {
        requestDiagnostic();
    }

    /**
     * Picks one of three states. With no usable status it only disables start. While in progress
     * it rebuilds the step checklist. With a payload it re-enables start and shows results. A
     * status that is neither in progress nor carries a payload changes nothing.
     */
    private void updateUI(Requests.SystemDiagnostic diagnostic) {

        if (diagnostic == null || diagnostic.diagnostic == null || diagnostic.diagnostic.status == null) {
            mButtonStart.setEnabled(false);
            mButtonStart.setBackgroundResource(R.drawable.button_disabled);
        } else if (diagnostic.diagnostic.status.inProgress) {
            TestItemAdapter testItemAdapter = (TestItemAdapter) mDiagnosticTests.getAdapter();
            // The checklist is cleared and rebuilt on every in-progress response, so rows always
            // match the latest step count.
            testItemAdapter.clear();
            mTestLayout.setVisibility(View.VISIBLE);
            mDiagnosticResult.setVisibility(View.GONE);
            mDiagnosticText.setVisibility(View.VISIBLE);
            mDiagnosticProgress.setVisibility(View.VISIBLE);
            mButtonStart.setEnabled(false);
            mButtonStart.setBackgroundResource(R.drawable.button_disabled);
            // A step counts as finished when its 1-based position is at most step.current; with
            // total 4 and current 2, steps 0 and 1 are checked and steps 2 and 3 are not. The loop
            // reads steps[i] up to step.total, so the steps array must hold at least total
            // entries.
            for (int i = 0; i < diagnostic.diagnostic.status.step.total; i++) {
                testItemAdapter.add(new TestEntryItem(diagnostic.diagnostic.status.steps[i].name, (i + 1) <= diagnostic.diagnostic.status.step.current));
            }
        } else if (diagnostic.diagnostic.payload != null) {
            mButtonStart.setEnabled(true);
            mButtonStart.setBackgroundResource(R.drawable.button_enabled);
            mTestLayout.setVisibility(View.GONE);
            mDiagnosticResult.setVisibility(View.VISIBLE);
            if (diagnostic.diagnostic.payload.speedTest != null) {
                SpeedZoneAdapter speedZoneAdapter = (SpeedZoneAdapter) mSpeedResult.getAdapter();
                // Old zone rows are removed before the new devices are added, so repeated results
                // never pile up.
                speedZoneAdapter.clear();

                // The zone list becomes visible only when at least one device is reported;
                // otherwise its visibility is left unchanged.
                if (diagnostic.diagnostic.payload.speedTest.localNetwork != null
                        && diagnostic.diagnostic.payload.speedTest.localNetwork.devices != null
                        && diagnostic.diagnostic.payload.speedTest.localNetwork.devices.length > 0) {
                    mSpeedResult.setVisibility(View.VISIBLE);
                    for (Requests.SystemDiagnostic.Diagnostic.Payload.SpeedTest.LocalNetwork.Device device: diagnostic.diagnostic.payload.speedTest.localNetwork.devices) {
                        speedZoneAdapter.add(new SpeedZoneItem(device.name, device.score));
                    }
                }
                if (diagnostic.diagnostic.payload.speedTest.localNetwork != null
                        && diagnostic.diagnostic.payload.speedTest.localNetwork.secondary != null) {
                    // The score is passed as the drawable's level, so how the icon looks depends
                    // on the level ranges defined in ic_diagnostic_speed_score.
                    Drawable secondaryScoreIcon = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_diagnostic_speed_score, null);
                    mSecondarySpeedTest.setVisibility(View.VISIBLE);
                    if (secondaryScoreIcon != null) {
                        secondaryScoreIcon.setLevel(diagnostic.diagnostic.payload.speedTest.localNetwork.secondary.score);
                        mSecondarySpeedTest.setCompoundDrawablesWithIntrinsicBounds(null, null, secondaryScoreIcon, null);
                    }
                }
                // Unlike the secondary row, the internet row is never made visible here, so it
                // relies on its visibility in the layout.
                if (diagnostic.diagnostic.payload.speedTest.internet != null) {
                    Drawable speedScoreIcon = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_diagnostic_speed_score, null);
                    if (speedScoreIcon != null) {
                        speedScoreIcon.setLevel(diagnostic.diagnostic.payload.speedTest.internet.score);
                        mInternetSpeedTest.setCompoundDrawablesWithIntrinsicBounds(null, null, speedScoreIcon, null);
                    }
                }
                if (diagnostic.diagnostic.payload.system != null && diagnostic.diagnostic.payload.system.dhcp != null) {
                    mDhcpTest.setCheckMarkDrawable(diagnostic.diagnostic.payload.system.dhcp.status ? R.drawable.ic_diagnostic_ok : R.drawable.ic_diagnostic_failed);
                }
                // Only the year is compared, against the phone's local calendar. A reported year
                // one behind the phone's current year is marked failed, while a wrong day or month
                // within the right year still passes.
                if (diagnostic.diagnostic.payload.system != null && diagnostic.diagnostic.payload.system.gmtTime != null) {
                    Calendar now = Calendar.getInstance();
                    mDateTest.setCheckMarkDrawable(diagnostic.diagnostic.payload.system.gmtTime.year == now.get(Calendar.YEAR) ? R.drawable.ic_diagnostic_ok : R.drawable.ic_diagnostic_failed);
                }
            }
        }
    }


    private void requestDiagnostic() {
        // On success the response text is stored, the UI is updated, and a run already in progress
        // is followed by waitDiagnostic. On failure a toast appears, start is re-enabled, and the
        // progress views are hidden.
        Requests.getSystemDiagnostic("", getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), ((result, success, httpStatus, errMessage) -> {
            if (success) {
                mRowDiagnostic = errMessage;
                updateUI(result);
                if (result != null && result.diagnostic != null && result.diagnostic.status != null
                        && result.diagnostic.status.inProgress) {
                    waitDiagnostic();
                }
            } else {
                Toast.makeText(getContext(), getString(R.string.popup_server_issue), Toast.LENGTH_LONG).show();
                mButtonStart.setEnabled(true);
                mButtonStart.setBackgroundResource(R.drawable.button_enabled);
                mDiagnosticText.setVisibility(View.INVISIBLE);
                mDiagnosticProgress.setVisibility(View.INVISIBLE);
            }
        }));
    }

    @Override
    public void onSpeakerAdded(Speaker speaker) {

    }

    @Override
    public void onSpeakerRemoved(Speaker speaker) {
        // Identity comparison, so only the exact Speaker object found in onConnected triggers
        // leaving the screen.
        if (mSpeaker == speaker) {
            doBackIfAllowed();
        }
    }

    @Override
    public void onSpeakerStateChanged(Speaker speaker) {
        // An unreachable speaker cannot run a diagnostic, so the screen is left just as if the
        // speaker had been removed.
        if (mSpeaker == speaker && !speaker.getSpeakerInternal().isReachable()) {
            doBackIfAllowed();
        }
    }

    @Override
    public void onSpeakerVolumeChanged(Speaker speaker) {

    }

    /**
     * Called after a successful start and when requestDiagnostic finds a run in progress. A
     * successful reply goes through updateUI, which shows the checklist or the results depending
     * on its status; a failure restores the start button the same way requestDiagnostic does.
     */
    public void waitDiagnostic() {
        Requests.waitForDiagnosticResult(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), "", -1, ((result, success, httpStatus, errMessage) -> {
            if (success) {
                mRowDiagnostic = errMessage;
                updateUI(result);
            } else {
                Toast.makeText(getContext(), getString(R.string.popup_server_issue), Toast.LENGTH_LONG).show();
                mButtonStart.setEnabled(true);
                mButtonStart.setBackgroundResource(R.drawable.button_enabled);
                mDiagnosticText.setVisibility(View.INVISIBLE);
                mDiagnosticProgress.setVisibility(View.INVISIBLE);
            }
        }), null);
    }

    @Override
    public void onClick(View view) {

        if (mButtonStart == view) {
            Log.d("EAR_DBG", "START Diagnostic");
            // Any reply hides the previous results at once. Only a successful start goes on to
            // waitDiagnostic; a failed start leaves the button and progress views as they were.
            Requests.startSystemDiagnostic(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), -1, ((result, success, httpStatus, errMessage) -> {
                Log.d("EAR_DBG", "startSystemDiagnostic , ALL tests, success: " + success + "; httpStatus: " + httpStatus + "; errMessage: " + errMessage + "; result:" + result);
                mDiagnosticResult.setVisibility(View.GONE);
                if (success) {
                    waitDiagnostic();
                }
            }));
        } else if (mShare == view) {
            // If no successful response has arrived yet, mRowDiagnostic is null and the shared
            // text is empty.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, mRowDiagnostic);
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Share diagnostic with:"));
        }
    }

    /**
     * One row of the step checklist; finished decides whether its checkmark shows as checked.
     */
    public static class TestEntryItem {
        public String name;
        public boolean finished;

        public TestEntryItem(String name, boolean finished) {
            this.name = name;
            this.finished = finished;
        }
    }

    /**
     * Passes 0 as the row layout to super because getView inflates its own rows.
     */
    private static class TestItemAdapter extends ArrayAdapter<TestEntryItem> {

        private LayoutInflater mInflater;

        public TestItemAdapter(Context context) {
            super(context, 0);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TestEntryItem item = getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(android.R.layout.simple_list_item_checked, parent, false);
                holder = new ViewHolder(convertView, item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.setEntry(item);
            }

            holder.testStatus.setText(item.name);
            // Every row is activated. The state list below is matched in order, so a checked row
            // shows the checked icon and any other activated row shows the unchecked icon.
            holder.testStatus.setActivated(true);
            holder.testStatus.setChecked(item.finished);
            // A new StateListDrawable is built for each bind, so recycled rows never share
            // checkmark state.
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_checked}, getContext().getDrawable(R.drawable.ic_checkbox_checked));
            drawable.addState(new int[]{android.R.attr.state_activated}, getContext().getDrawable(R.drawable.ic_checkbox_unchecked));
            holder.testStatus.setCheckMarkDrawable(drawable);

            return convertView;
        }

        /**
         * Caches the row's CheckedTextView in the view tag so recycled rows skip findViewById.
         */
        private static class ViewHolder {
            public TestEntryItem entry;
            public CheckedTextView testStatus;

            ViewHolder(View itemView, TestEntryItem entry) {
                testStatus = itemView.findViewById(android.R.id.text1);
                setEntry(entry);
            }

            private void setEntry(TestEntryItem entry) {
                this.entry = entry;
            }
        }
    }

    /**
     * One zone speed row: a device name and the score used as its icon level.
     */
    public static class SpeedZoneItem {
        public String name;
        public int score;

        public SpeedZoneItem(String name, int score) {
            this.name = name;
            this.score = score;
        }
    }

    /**
     * Rows use simple_list_item_1, whose root is a TextView, which is why getView casts
     * convertView to TextView.
     */
    private static class SpeedZoneAdapter extends ArrayAdapter<SpeedZoneItem> {

        private LayoutInflater mInflater;

        public SpeedZoneAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_1);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SpeedZoneItem item = getItem(position);
            if (convertView == null) {
                convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            // Each bind creates its own icon and sets the level on that instance, so one row's
            // score does not change another row's icon.
            Drawable speedScoreIcon = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_diagnostic_speed_score, null);
            if (speedScoreIcon != null) {
                speedScoreIcon.setLevel(item.score);
                ((TextView) convertView).setCompoundDrawablesWithIntrinsicBounds(null, null, speedScoreIcon, null);
            }
            ((TextView) convertView).setText(item.name);
            return convertView;
        }

    }
}
