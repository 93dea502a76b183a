package com.melmelio.stream.control.speakers;
import android.animation.LayoutTransition;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.melmelio.stream.control.ConnectionUtils;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.VolleyManager;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.common.StringUtils;
import com.melmelio.stream.control.stack.ControlPointActivity;
import com.melmelio.stream.control.stack.ControlPointService;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.stack.SpeakerModule;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SetupWizardActivity extends ControlPointActivity {

    private static ConnectionUtils mConnectionUtils;
    private static final String TAG;
    private String mSpeakerDeviceUDN;
    private boolean mPauseSearchFlag = false;

    boolean mUpgradeControlableFlag = false;

    private CoordinatorLayout mRootLayout;

    public interface OnPasswordSetListener {
        void onPasswordSet(ScanResult scanResult, String pwd);

        void onLoginCancelled();
    }

    public static class FinalizeConnectionFragment extends Fragment implements View.OnClickListener, ConnectionUtils.OnDirectConnectionListener, SpeakerModule.OnSpeakerListener {

        private AlertDialog mAlertDialog = null;
        private String mTargetSSID;
        private String mTargetPwd;

        private final Handler mHandler = new Handler();

        private Runnable waitingExpired = new Runnable() {
            public void run() {
                Log.v(TAG, "waiting device expired");
                displayRetryPopUp();
            }
        };

        @Override
        public void onSpeakerAdded(Speaker speaker) {
            String speakerDeviceUDN = ((SetupWizardActivity) getActivity()).mSpeakerDeviceUDN;
            ConnectionUtils.DirectConnectionState currentState = mConnectionUtils.getState();

            /* ignore speakers found while still connected to the speaker AP */
            if (ConnectionUtils.DirectConnectionState.CONNECTED_ON_DEVICE == currentState) {
                return;
            }

            if (getActivity() == null || ((ControlPointActivity) getActivity()).isNotActive()) {
                return;
            }
            /* ignore speakers not matching the current *target* configuring device */
            if (TextUtils.isEmpty(speakerDeviceUDN) || !speaker.getSpeakerInternal().isReachable()
                    || !speakerDeviceUDN.equalsIgnoreCase(speaker.getSpeakerInternal().getUdn())) {
                return;
            }

            /* kill any timeout waiting for the device */
            mHandler.removeCallbacks(waitingExpired);

            /* dismiss error pop up if any */
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
                mAlertDialog = null;
            }

            /* unregister ourself as we don't need any network discovery callback from now on */
            ControlPointService service = ((SetupWizardActivity) getActivity()).mService;
            if (null != service) {
                SpeakerModule module = service.getSpeakerModule();
                if (module != null) {
                    module.unregisterOnSpeakerListener(this);
                }
            }
            mConnectionUtils.unregisterDirectConnectionListener(this);

            /* save configuration to SharedPreferences */
            if (!TextUtils.isEmpty(mTargetSSID) && !TextUtils.isEmpty(mTargetPwd)) {
                SharedPreferences pref = getActivity().getSharedPreferences("preference_1", Context.MODE_PRIVATE);
                final String ssid_base64 = StringUtils.encode(mTargetSSID);
                final String pwd_base64 = StringUtils.encode(mTargetPwd);
                pref.edit().putString(ssid_base64, pwd_base64).apply();
            }


            // now we can remove the Runnable
            mHandler.removeCallbacks(waitingExpired);
            // unregister the direct connection listener
            mConnectionUtils.unregisterDirectConnectionListener(this);


            String modelName = speaker.getSpeakerInternal().getModelName();
            String hardZoneCompare = getString(R.string.Rialto);
            if (modelName.compareTo(hardZoneCompare) == 0) {
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(
                                R.anim.slide_in_right, R.anim.slide_out_left,
                                R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(R.id.container, HardZoneSetupFragment.newInstance(speaker.getSpeakerInternal().getUdn()))
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            } else if (((SetupWizardActivity) getActivity()).mUpgradeControlableFlag) {
                SetupWizardActivity.checkFwUpgrade(speaker, getActivity(), this);
            } else if (getActivity() != null && !((ControlPointActivity) getActivity()).isNotActive()) {
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(
                                R.anim.slide_in_right, R.anim.slide_out_left,
                                R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(R.id.container, new FinalizeFragment())
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }

        }

        @Override
        public void onSpeakerStateChanged(Speaker speaker) {
            String speakerDeviceUDN = ((SetupWizardActivity) getActivity()).mSpeakerDeviceUDN;
            ConnectionUtils.DirectConnectionState currentState = mConnectionUtils.getState();

            /* ignore speakers found while still connected to the speaker AP */
            if (ConnectionUtils.DirectConnectionState.CONNECTED_ON_DEVICE == currentState) {
                return;
            }

            /* ignore speakers not matching the current *target* configuring device */
            if (getActivity() == null || ((ControlPointActivity) getActivity()).isNotActive()
                    ||TextUtils.isEmpty(speakerDeviceUDN) || !speaker.getSpeakerInternal().isReachable()
                    || !speakerDeviceUDN.equalsIgnoreCase(speaker.getSpeakerInternal().getUdn())) {
                return;
            }

            /* kill any timeout waiting for the device */
            mHandler.removeCallbacks(waitingExpired);

            /* dismiss error pop up if any */
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
                mAlertDialog = null;
            }

            /* unregister ourself as we don't need any network discovery callback from now on */
            ControlPointService service = ((SetupWizardActivity) getActivity()).mService;
            if (null != service) {
                SpeakerModule module = service.getSpeakerModule();
                if (module != null) {
                    module.unregisterOnSpeakerListener(this);
                }
            }
            mConnectionUtils.unregisterDirectConnectionListener(this);

            /* save configuration to SharedPreferences */
            if (!TextUtils.isEmpty(mTargetSSID) && !TextUtils.isEmpty(mTargetPwd)) {
                SharedPreferences pref = getActivity().getSharedPreferences("preference_1", Context.MODE_PRIVATE);
                final String ssid_base64 = StringUtils.encode(mTargetSSID);
                final String pwd_base64 = StringUtils.encode(mTargetPwd);
                pref.edit().putString(ssid_base64, pwd_base64).apply();
            }


            // now we can remove the Runnable
            mHandler.removeCallbacks(waitingExpired);
            // unregister the direct connection listener
            mConnectionUtils.unregisterDirectConnectionListener(this);


            String modelName = speaker.getSpeakerInternal().getModelName();
            String hardZoneCompare = getString(R.string.Rialto);
            if (modelName.compareTo(hardZoneCompare) == 0) {
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(
                                R.anim.slide_in_right, R.anim.slide_out_left,
                                R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(R.id.container, HardZoneSetupFragment.newInstance(speaker.getSpeakerInternal().getUdn()))
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            } else if (((SetupWizardActivity) getActivity()).mUpgradeControlableFlag) {
                SetupWizardActivity.checkFwUpgrade(speaker, getActivity(), this);
            } else if (getActivity() != null && !((ControlPointActivity) getActivity()).isNotActive()) {
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(
                                R.anim.slide_in_right, R.anim.slide_out_left,
                                R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(R.id.container, new FinalizeFragment())
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
        }

        @Override
        public void onSpeakerVolumeChanged(Speaker speaker) {

        }

        @Override
        public void onSpeakerRemoved(Speaker speaker) {

        }
    }


    public static class WifiConfigurationFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, OnPasswordSetListener, ConnectionUtils.OnDirectConnectionListener {

        public static String ARG_FIRST_FRAGMENT = "first_fragment";

        static final String TAG = "com.melmelio.stream.control.speakers.SetupWizardActivity$WifiConfigurationFragment";

        private List<ScanResult> mMergeScanResultArray = new ArrayList<ScanResult>();


        ScanResultAdapter mAdapter;
        ListView mListView;
        CheckBox mCheckBoxAllWifi;
        private Button mWifiSettings;
        private LinearLayout mRootLayout;
        private TextView mWifiConfigurationMsg1, mWifiConfigurationMsg2, mHeaderTitle;
        private ScanResultDialog mScanResult;
        private ImageView mWifiImage;
        private AsyncTask<Void, Void, String> mAsyncTask;
        private int mStatusCode = -1;
        private LinearLayout mCheckBoxOwner;
        private VolleyManager mVolleyManager;
        private boolean mFirstFragment;
        private FrameLayout mFrameLayout;
        private final Handler mHandler = new Handler();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            mVolleyManager = VolleyManager.getInstance(this.getActivity());
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.setup_wizard_wifi_configuration, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            Bundle bundle = getArguments();
            mFirstFragment = bundle != null ? bundle.getBoolean(ARG_FIRST_FRAGMENT) : false;
            mHeaderTitle = (TextView) view.findViewById(R.id.header_title);
            mWifiConfigurationMsg1 = (TextView) view.findViewById(R.id.wifi_configuration_msg_1);
            mWifiConfigurationMsg2 = (TextView) view.findViewById(R.id.wifi_configuration_msg_2);
            mWifiImage = (ImageView) view.findViewById(R.id.img_settings);
            mWifiSettings = (Button) view.findViewById(R.id.wifi_settings);
            mFrameLayout = (FrameLayout) view.findViewById(R.id.frame_layout);
            mCheckBoxOwner = (LinearLayout) view.findViewById(R.id.display_all_wifi);
            mCheckBoxAllWifi = (CheckBox) view.findViewById(R.id.checkbox_all_network);
            mListView = (ListView) view.findViewById(android.R.id.list);
            mRootLayout = (LinearLayout) view.findViewById(R.id.layout_wifi_configuration);
            mListView.setEmptyView(view.findViewById(android.R.id.empty));
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            mConnectionUtils.registerDirectConnectionListener(this);
            mAdapter = new ScanResultAdapter(getActivity(), mCheckBoxAllWifi);
            mWifiSettings.setOnClickListener(this);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);

            ((SetupWizardActivity) getActivity()).mUpgradeControlableFlag = false;
            mCheckBoxOwner.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            mCheckBoxAllWifi.toggle();
                            mAdapter.clear();
                            List<ScanResult> results = filterListOfScanResult(false);
                            if (results.size() > 0) {
                                sortResult(results);
                                mAdapter.addAll(results);
                            }
                        }
                    });


            ((SetupWizardActivity) getActivity()).getRefreshButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((SetupWizardActivity) getActivity()).mPauseSearchFlag = false;
                    startScan();
                }
            });

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                mRootLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
            }


            int product = ((SetupWizardActivity) getActivity()).getProduct();

            if (product == 9) {
                mWifiImage.setImageResource(R.drawable.wifi_config_pearl_xxx);
            } else if (product == 11) {
                mWifiImage.setImageResource(R.drawable.wifi_config_pearl_akoya_xxx);
            } else if (product == 18) {
                mWifiImage.setImageResource(R.drawable.wifi_config_pearl_myuki_xxx);
            } else if (product == 14) {
                mWifiImage.setImageResource(R.drawable.wifi_config_pearl_keshi_xxx);
            } else if (product == 12) {
                mWifiImage.setImageResource(R.drawable.wifi_config_pearl_sub_xxx);
            } else if (product == 13) {
                mWifiImage.setImageResource(R.drawable.wifi_config_pearl_pellegrina_xxx);
            } else if (product == 15) {
                mWifiImage.setImageResource(R.drawable.wifi_config_rialto_xxx);
            } else if (product == 16) {
                mWifiImage.setImageResource(R.drawable.wifi_config_abyss_xxx);
            } else if (product == 17) {
                mWifiImage.setImageResource(R.drawable.wifi_config_hermes);
            } else if (product == 10) {
                mWifiImage.setImageResource(R.drawable.wifi_config_atl3_xxx);
            } else {
                mWifiImage.setImageResource(R.drawable.wifi_config_striim_stream);
            }


            if (mConnectionUtils.getState() != ConnectionUtils.DirectConnectionState.CONNECTED_ON_DEVICE) {
                mWifiConfigurationMsg1.setText(R.string.wifi_configuration_msg1);
                mFrameLayout.setVisibility(View.GONE);
                mWifiSettings.setVisibility(View.VISIBLE);
                mWifiConfigurationMsg2.setVisibility(View.VISIBLE);
                mWifiImage.setVisibility(View.VISIBLE);
                mHandler.removeCallbacksAndMessages(null);
                mCheckBoxOwner.setVisibility(View.GONE);

            } else {
                mHeaderTitle.setText(R.string.setup_wizard_choose_network);
                mWifiConfigurationMsg1.setText(R.string.wifi_configuration_connected);
                mWifiSettings.setVisibility(View.GONE);
                mWifiConfigurationMsg2.setVisibility(View.GONE);
                mWifiImage.setVisibility(View.GONE);
                mFrameLayout.setVisibility(View.VISIBLE);
                mCheckBoxOwner.setVisibility(View.VISIBLE);
                ((SetupWizardActivity) getActivity()).mSpeakerDeviceUDN = mConnectionUtils.getUDN();
                ((SetupWizardActivity) getActivity()).mPauseSearchFlag = false;
                startScan();
            }

        }
        @Override
        public void onStart() {
            super.onStart();
            mConnectionUtils.getState();
        }

        @Override
        public void onStop() {
            super.onStop();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            mConnectionUtils.unregisterDirectConnectionListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.equals(mWifiSettings)) {  //when you click the wifi settings button
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
            ScanResult scanResult = mAdapter.getItem(i);
            ConnectionUtils.DirectConnectionState state = mConnectionUtils.getState();

            /* networks can only be chosen while connected on the device */
            if (ConnectionUtils.DirectConnectionState.CONNECTED_ON_DEVICE == state) {
                ((SetupWizardActivity) getActivity()).mPauseSearchFlag = true;
                if (scanResult.bssid != null) {
                    if (scanResult.capabilities.contains("WPA") || scanResult.capabilities.contains("WEP")) {
                        if (mScanResult != null) {
                            mScanResult.dismiss();
                        }
                        mScanResult = new ScanResultDialog(new ContextThemeWrapper(this.getActivity(), R.style.AppTheme), scanResult, this);
                        mScanResult.show();
                    } else {
                        onPasswordSet(scanResult, null);
                    }
                } else {
                    if (scanResult.security != 0) {
                        if (mScanResult != null) {
                            mScanResult.dismiss();
                        }
                        mScanResult = new ScanResultDialog(new ContextThemeWrapper(this.getActivity(), R.style.AppTheme), scanResult, this);
                        mScanResult.show();
                    } else {
                        onPasswordSet(scanResult, null);
                    }
                }
            }
        }

        @Override
        public void onLoginCancelled() {
            ((SetupWizardActivity) getActivity()).mPauseSearchFlag = false;
            startScan();
        }

        private void doConnectNew(final ScanResult scanResult, String pwd) {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("bssid", scanResult.bssid);
                jsonObject.put("ssid", scanResult.ssid);
                jsonObject.put("hidden", false);
                jsonObject.put("auth_type", getAuthType(scanResult.capabilities));
                jsonObject.put("password", pwd);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // the request body holds the password, so it is not logged
            Log.v(TAG, "doConnect BEGIN ssid:" + scanResult.ssid);

            final String url = "http://192.168.0.1:34000/Network/Wifi/Connect.json";
            final int method = Request.Method.POST;
            final int timeOutMs = 10000;
            final int retryCount = 3;
            final float backOffMultiplier = 1.5f;
            RetryPolicy retryPolicy = new DefaultRetryPolicy(
                    timeOutMs,
                    retryCount,
                    backOffMultiplier);

            Requests.doRequest(this.getActivity(), this, null, url, method, retryPolicy, false, TAG,
                    new Requests.CallbackRequestDefault() {

                        @Override
                        public void onError(VolleyError error, int statuscode) {
                            Log.e(TAG,
                                    "Connect.json new API error:" + error.toString() + "; mStatusCode:" + mStatusCode +
                                            "; networkResponse code:" + (error.networkResponse != null ? error.networkResponse.statusCode + "" : "nullll"));
                        }

                        @Override
                        public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                            mStatusCode = response.statusCode;
                            return super.parseNetworkResponse(response);
                        }
                    }, jsonObject);
        }

    }

}
