package com.melmelio.stream.control.speakers;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.melmelio.stream.control.ConnectionUtils;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.ToolbarActivity;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.stack.ControlPointActivity;
import com.melmelio.stream.control.stack.ControlPointService;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.stack.SpeakerModule;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the setup wizard fragments. mConnectionUtils is static, so every nested fragment reads the
 * same direct-connection state.
 */
public class SetupWizardActivity extends ControlPointActivity {
    private static final String TAG;

    private static ConnectionUtils mConnectionUtils;
    private String mSpeakerDeviceUDN;

    /**
     * Polls the speaker's firmware upgrade state. It then moves to renaming, shows an "update
     * later" dialog, or moves to finalizing when the speaker stays silent.
     */
    public static class UpgradeFragment extends Fragment implements SpeakerModule.OnSpeakerListener {
        public static final String GET_FW_UPGD_TAG = "GET_FW_UPGD_REQUEST";
        /**
         * 180 000 ms, which is 3 minutes. This is the watchdog for every waiting step on this
         * screen.
         */
        private static final int WAIT_TIMEOUT = 180 * 1000; // in milli seconds
        private ProgressBar mProgressBarUpg;
        private TextView please_wait;
        private int mStatusCode;
        /**
         * Stays 0 until a status is parsed. gotoNext only advances once this is 2 or 3.
         */
        private int mUpgradeState = 0;
        private int mProgressValue;
        private String mUpgdVersion;
        private AlertDialog mUpgradeLaterDialog = null;
        private final Handler mHandler = new Handler();

        private final Runnable mUpgradeLaterRunnable = new Runnable() {
            @Override
            public void run() {
                upgradeLater();
            }
        };

        /**
         * Fires only if the speaker has not been seen again within WAIT_TIMEOUT after reporting
         * state 2. gotoNext clears the handler when it does come back.
         */
        private final Runnable mUpgradeDoneAndNotReachableRunnable = new Runnable() {
            @Override
            public void run() {
                // The runnable fires after a delay, possibly after the activity stopped. The guard
                // avoids a transaction on a dead host, and commitAllowingStateLoss avoids the
                // exception after state was saved.
                if (getActivity() != null &&
                        getFragmentManager() != null &&
                        !((ControlPointActivity) getActivity()).isNotActive())
                    getFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                                    R.anim.slide_in_left, R.anim.slide_out_right)
                            .replace(R.id.container, new FinalizeFragment())
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
            }
        };

        private final Runnable mUpgradeHttpErrorRunnable = new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null &&
                        getFragmentManager() != null &&
                        !((ControlPointActivity) getActivity()).isNotActive())
                    getFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                                    R.anim.slide_in_left, R.anim.slide_out_right)
                            .replace(R.id.container, new FinalizeFragment())
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
            }
        };

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.setup_wizard_upgrade, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            mProgressBarUpg = (ProgressBar) view.findViewById(R.id.progress_upg);
            please_wait = (TextView) view.findViewById(R.id.please_wait);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            ControlPointService service;
            super.onActivityCreated(savedInstanceState);
            // The listener is only registered if the service is already bound. Otherwise speaker
            // events never reach gotoNext.
            service = ((SetupWizardActivity) getActivity()).mService;
            if (service != null && service.getSpeakerModule() != null)
                service.getSpeakerModule().registerOnSpeakerListener(this);
            // The first poll sends "0" as If-None-Match. Later polls send the ETag from the
            // previous reply.
            getFwUpgradeStatus("0", 15);
        }

        @Override
        public void onDestroy() {
            ControlPointService service;
            super.onDestroy();
            // Drops every pending timeout so no runnable touches the fragment after it is
            // destroyed.
            this.mHandler.removeCallbacksAndMessages(null);
            service = ((SetupWizardActivity) getActivity()).mService;
            if (service != null && service.getSpeakerModule() != null)
                service.getSpeakerModule().unregisterOnSpeakerListener(this);
        }


        private void getFwUpgradeStatus(final String upgdState, final int seconds) {
            final Speaker speaker = ((SetupWizardActivity) getActivity()).getSpeaker();
            // 15 s timeout, one retry, multiplier 1. Volley grows the timeout by timeout ×
            // multiplier, so the retry waits 30 s.
            DefaultRetryPolicy policy = new DefaultRetryPolicy(15 * 1000, 1, 1f);
            if (speaker != null) {
                Requests.commandToDevice(getActivity(), this, null, speaker.getSpeakerInternal()
                        .getIpAddress(), Request.Method.GET, policy, false, GET_FW_UPGD_TAG,
                        new Requests.CallbackRequestDefault() {
                            @Override
                            public void onSuccess(JSONObject response, int nbRetried) {
                                // The reply arrives asynchronously. Views and fragment
                                // transactions are only touched while the activity is still alive.
                                if (getActivity() != null &&
                                        !getActivity().isDestroyed() &&
                                        !getActivity().isFinishing()) {
                                    try {
                                        JSONObject upgrade, status = null;

                                        // getJSONObject throws when a key is missing, so a body
                                        // without "upgrade" or "status" goes to the catch and arms
                                        // the 180 s watchdog.
                                        upgrade = response.getJSONObject("upgrade");
                                        if (upgrade != null)
                                            status = upgrade.getJSONObject("status");
                                        // With no status object, the previous state and progress
                                        // are kept. optInt yields 0 for an absent field.
                                        if (status != null) {
                                            mUpgradeState = status.optInt("state");
                                            mProgressValue = status.optInt("progress");
                                        }
                                        // States 0, 1 and 4 mean the upgrade is still in progress.
                                        // Each reply triggers the next poll immediately, tagged
                                        // with the latest ETag.
                                        if (mUpgradeState == 0
                                                || mUpgradeState == 1
                                                || mUpgradeState == 4) {
                                            mProgressBarUpg.setProgress(mProgressValue);
                                            getFwUpgradeStatus(mUpgdVersion, 15);
                                        }

                                        // Clears any earlier watchdog before choosing the next
                                        // one. As long as replies keep coming, no timeout fires.
                                        mHandler.removeCallbacksAndMessages(null);
                                        // State 3 shows the "update later" dialog at once instead
                                        // of after the timeout.
                                        if (mUpgradeState == 3) {
                                            mHandler.removeCallbacks(mUpgradeLaterRunnable);
                                            mHandler.post(mUpgradeLaterRunnable);
                                        } else if (mUpgradeState == 2) {
                                            mProgressBarUpg.setVisibility(View.GONE);
                                            please_wait.setText(R.string.wizard_wait_rebooting);
                                            mHandler.postDelayed(mUpgradeDoneAndNotReachableRunnable, WAIT_TIMEOUT);
                                        } else {
                                            mHandler.removeCallbacks(mUpgradeLaterRunnable);
                                            mHandler.postDelayed(mUpgradeLaterRunnable, WAIT_TIMEOUT);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        mHandler.removeCallbacks(mUpgradeLaterRunnable);
                                        mHandler.postDelayed(mUpgradeLaterRunnable, WAIT_TIMEOUT);
                                    }
                                }
                            }

                            @Override
                            public void onError(VolleyError error, int nbRetried) {
                                Log.e(TAG, "getFwUpgradeStatus error:" + error.getMessage() +
                                        "; mStatusCode:" + mStatusCode);
                                if (error instanceof TimeoutError ||
                                        mStatusCode == 204 ||
                                        error.networkResponse != null &&
                                                error.networkResponse.statusCode == 204) {
                                    mHandler.removeCallbacks(mUpgradeLaterRunnable);
                                    mHandler.postDelayed(mUpgradeHttpErrorRunnable, WAIT_TIMEOUT);
                                } else {
                                    mHandler.removeCallbacks(mUpgradeLaterRunnable);
                                    mHandler.postDelayed(mUpgradeHttpErrorRunnable, WAIT_TIMEOUT);
                                }
                            }

                            @Override
                            public Map<String, String> getHeaders() {
                                HashMap<String, String> headers = new HashMap<>();

                                // An empty state sends no If-None-Match header, so the device
                                // answers unconditionally.
                                if (!upgdState.isEmpty()) {
                                    headers.put("If-None-Match", "" + upgdState);
                                }
                                return headers;
                            }

                            // Runs before onSuccess/onError. It records the status code and the
                            // ETag so the callbacks and the next poll can use them.
                            @Override
                            public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                                mStatusCode = response.statusCode;
                                // If the reply carries no ETag, the previous one is kept and sent
                                // again.
                                if (response != null && response.headers != null)
                                    mUpgdVersion = response.headers.containsKey("ETag")?
                                            response.headers.get("ETag"): mUpgdVersion;
                                return super.parseNetworkResponse(response);
                            }
                        }, Requests.DeviceCmd.GET_FW_UPGRADE_STATUS);
            }
        }

        /**
         * Shows the "update later" dialog at most once. The null check blocks a second dialog when
         * several paths trigger it.
         */
        private void upgradeLater() {
            if (this.mUpgradeLaterDialog == null && getActivity() != null &&
                    !((ControlPointActivity) getActivity()).isNotActive()) {
                this.mUpgradeLaterDialog = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme)
                        .setTitle(R.string.update_available_title)
                        .setMessage(R.string.wizard_update_later)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (getActivity() != null && getFragmentManager() != null &&
                                        !((ControlPointActivity) getActivity()).isNotActive())
                                    getFragmentManager()
                                            .beginTransaction()
                                            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                                                    R.anim.slide_in_left, R.anim.slide_out_right)
                                            .replace(R.id.container, new RenamingFragment())
                                            .addToBackStack(null)
                                            .commitAllowingStateLoss();
                            }
                        })
                        .create();
                // Not cancelable, so OK is the only way out. OK always leads to the renaming step.
                this.mUpgradeLaterDialog.setCanceledOnTouchOutside(false);
                this.mUpgradeLaterDialog.setCancelable(false);
                this.mUpgradeLaterDialog.show();
            }
        }

        /**
         * Moves to renaming once the speaker rejoins the network after the upgrade. This happens
         * only when the phone is not on the device's own access point, the state is 2 or 3, and
         * the reporting speaker is reachable with the UDN saved by the activity.
         */
        private void gotoNext(final Speaker speaker, final String tag) {
            if (getActivity() != null && !((ControlPointActivity) getActivity()).isNotActive()) {
                String speakerDeviceUDN = ((SetupWizardActivity) getActivity()).mSpeakerDeviceUDN;
                if (mConnectionUtils.getState() != ConnectionUtils.DirectConnectionState.CONNECTED_ON_DEVICE &&
                        (mUpgradeState == 2 ||
                                mUpgradeState == 3) &&
                        !TextUtils.isEmpty(speakerDeviceUDN) &&
                        speaker.getSpeakerInternal().isReachable() &&
                        speakerDeviceUDN.equalsIgnoreCase(speaker.getSpeakerInternal().getUdn())) {
                    // Pending watchdogs and the dialog must go first. Otherwise they could push
                    // FinalizeFragment or RenamingFragment after this transaction.
                    mHandler.removeCallbacksAndMessages(null);
                    if (mUpgradeLaterDialog != null) {
                        mUpgradeLaterDialog.dismiss();
                        mUpgradeLaterDialog = null;
                    }
                    // Unregistering stops later speaker events from running a second transition.
                    ControlPointService service = ((SetupWizardActivity) getActivity()).mService;
                    if (service != null && service.getSpeakerModule() != null)
                        service.getSpeakerModule().unregisterOnSpeakerListener(this);
                    if (getActivity() != null && !((ControlPointActivity) getActivity()).isNotActive())
                        getFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                                    R.anim.slide_in_left, R.anim.slide_out_right)
                            .replace(R.id.container, new RenamingFragment())
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }
            }
        }

        @Override
        public void onSpeakerAdded(final Speaker speaker) {
            gotoNext(speaker, "onSpeakerAdded");
        }

        @Override
        public void onSpeakerStateChanged(final Speaker speaker) {
            gotoNext(speaker, "onSpeakerStateChanged");
        }

        @Override
        public void onSpeakerRemoved(final Speaker speaker) {
        }

        @Override
        public void onSpeakerVolumeChanged(Speaker speaker) {
        }
    }

    /**
     * Brings the phone back onto the target Wi-Fi after configuring the device, then waits for the
     * device to appear. An empty target SSID turns the reconnect logic off.
     */
    public static class FinalizeConnectionFragment extends Fragment implements View.OnClickListener,
            ConnectionUtils.OnDirectConnectionListener, SpeakerModule.OnSpeakerListener {
        private static final String TAG = FinalizeConnectionFragment.class.getName();

        public static String KEY_SSID_DEVICE = "ssid_device";
        public static String KEY_BSSID_DEVICE = "bssid_device";
        public static String KEY_PWD_DEVICE = "pwd_device";
        public static String KEY_WAITING_DEVICE = "waiting_device";

        private TextView mFinalizeConnection;
        private Button mButtonFailure;
        private Button mButtonSuccess;
        private TextView mCancelAction;
        private String mTargetSSID;
        private String mTargetBSSID;
        private String mTargetPwd;

        private boolean mWaitingFlag;
        private AlertDialog mAlertDialog = null;
        private final Handler mHandler = new Handler();
        /**
         * 120 000 ms, which is 2 minutes. This limit applies after each connect attempt, before
         * the retry pop-up.
         */
        private static final int DELAY_WAITING_DEVICE = 120 * 1000; // in milli seconds

        private Runnable waitingExpired = new Runnable() {
            @Override
            public void run() {
                Log.v(TAG, "waiting device expired");
                displayRetryPopUp();
            }
        };
        private Runnable connectToTarget = new Runnable() {
            @Override
            public void run() {
                // After asking the OS to join the target, the 2 minute wait restarts. Each attempt
                // gets a full window.
                mConnectionUtils.connectOperatingSystemToWifiAccessPoint(mTargetSSID,
                        mTargetPwd, ConnectionUtils.getWifiManager(getActivity()));
                mHandler.removeCallbacks(waitingExpired);
                Log.d(TAG, "onDirectConnectionResult post connect to target:" + mTargetSSID);
                mHandler.postDelayed(waitingExpired, DELAY_WAITING_DEVICE);
            }
        };

        @Override
        public void onDirectConnectionResult(ConnectionUtils.DirectConnectionState state) {
            if (getActivity() != null && !((ControlPointActivity) getActivity()).isNotActive()) {
                Log.d(TAG, "onDirectConnectionResult state:" + state +
                        "; mTargetSSID:" + mTargetSSID +
                        "; mTargetBSSID:" + mTargetBSSID);
                // Without a target SSID there is nothing to reconnect to, so the state changes are
                // ignored.
                if (!TextUtils.isEmpty(mTargetSSID)) {
                    if (mConnectionUtils.getState() == ConnectionUtils.DirectConnectionState.CONNECTED_ON_DEVICE) {
                        // Any pending connect is removed before posting. Only one attempt is ever
                        // queued, 1.5 s after the latest event.
                        mHandler.removeCallbacks(connectToTarget);
                        Log.d(TAG, "onDirectConnectionResult AP post connect to target:" + mTargetSSID);
                        mHandler.postDelayed(connectToTarget, 1500L);
                    } else {
                        // WifiInfo.getSSID returns the name in double quotes, so the quotes are
                        // stripped before the case-insensitive compare.
                        String currentWifiSSID = ConnectionUtils.removeQuote(
                                ConnectionUtils.getWifiManager(getActivity()).getConnectionInfo().getSSID());
                        Log.d(TAG, "onDirectConnectionResult currentWifiSSID:" + currentWifiSSID +
                                "; mTargetSSID:" + mTargetSSID);
                        // Connected to some other network: a reconnect is scheduled and the user
                        // is warned. The old warning is dismissed first so only one dialog is
                        // open.
                        if (!currentWifiSSID.equalsIgnoreCase(mTargetSSID)) {
                            mHandler.removeCallbacks(connectToTarget);
                            Log.d(TAG, "onDirectConnectionResult post connect to target:" + mTargetSSID +
                                    "; mAlertDialog:" + mAlertDialog);
                            mHandler.postDelayed(connectToTarget, 1500L);
                            if (!((ControlPointActivity) getActivity()).isNotActive()) {
                                if (mAlertDialog != null)
                                    mAlertDialog.dismiss();
                                mAlertDialog = new AlertDialog.Builder(getActivity(), R.style
                                        .MyDialogTheme)
                                        .setTitle(R.string.warning)
                                        .setMessage(getString(R.string.warning_not_connected_on_right_ap,
                                                mTargetSSID))
                                        .setCancelable(true)
                                        .setPositiveButton(android.R.string.ok, null)
                                        .show();
                            }
                        }
                    }
                }
            }
        }

        /**
         * If WLAN is disabled, this method is called. */
        @Override
        public void onWifiDisabled() {
            // The pending connect is dropped even without a target, so nothing tries to join while
            // Wi-Fi is off.
            this.mHandler.removeCallbacks(connectToTarget);
            if (getActivity() != null && !((ControlPointActivity) getActivity()).isNotActive() &&
                    !TextUtils.isEmpty(mTargetSSID)) {
                ToolbarActivity.showCustomToast(getActivity(), R.string.popup_failure,
                        Toast.LENGTH_SHORT);
                // Leaves this step with a failure toast. This happens only when a target was set.
                getActivity().onBackPressed();
            }
        }

        /**
         * If the WIFI connection is unavailable, this method is called. */
        @Override
        public void onDisconnected() {
            // Losing Wi-Fi while a target is known schedules another connect attempt after 1.5 s.
            if (!TextUtils.isEmpty(mTargetSSID)) {
                mHandler.removeCallbacks(connectToTarget);
                mHandler.postDelayed(connectToTarget, 1500L);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Bundle args = getArguments();

            // Missing arguments default to false and empty strings. An empty SSID disables
            // reconnection, and false selects the normal layout.
            mWaitingFlag = args != null && args.get(KEY_WAITING_DEVICE) != null ? (boolean) args.get
                    (KEY_WAITING_DEVICE) : false;
            mTargetSSID = args != null ? args.getString(KEY_SSID_DEVICE, "") : "";
            mTargetBSSID = args != null ? args.getString(KEY_BSSID_DEVICE, "") : "";
            mTargetPwd = args != null ? args.getString(KEY_PWD_DEVICE, "") : "";
            return inflater.inflate(mWaitingFlag ? R.layout.setup_wizard_finalize_connection_wait_device
                    : R.layout.setup_wizard_finalize_connection, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            mFinalizeConnection = (TextView) view.findViewById(R.id.finalize_connection);
            // The two layouts hold different views. Only the fields for the inflated layout are
            // assigned, and the others stay null.
            if (mWaitingFlag) {
                mFinalizeConnection.setVisibility(View.GONE);
                mCancelAction = (TextView) view.findViewById(R.id.cancel_action);

            } else {
                mButtonFailure = (Button) view.findViewById(R.id.button_failure);
                mButtonSuccess = (Button) view.findViewById(R.id.button_success);
            }
        }
    }
}
