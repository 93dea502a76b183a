package com.melmelio.stream.control.speakers;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.melmelio.stream.control.ConnectionUtils;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.ToolbarActivity;
import com.melmelio.stream.control.VolleyManager;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.stack.ControlPointActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetupWizardActivity extends ControlPointActivity {
    private static final String TAG = SetupWizardActivity.class.getSimpleName();

    private String mSpeakerDeviceUDN;
    /**
     * While this is true, startScan returns without scanning.
     */
    private boolean mPauseSearchFlag = false;
    /**
     * This field is static, so one instance is shared by the activity and all its nested
     * fragments.
     */
    private static ConnectionUtils mConnectionUtils;

    boolean mUpgradeControlableFlag = false;

    public interface OnPasswordSetListener
    {
        void onPasswordSet(ScanResult scanResult, String password);
        void onLoginCancelled();
    }

    public static class WifiConfigurationFragment extends Fragment implements
                                                                          View.OnClickListener,
                                                                          AdapterView.OnItemClickListener,
                                                                          OnPasswordSetListener,
                                                                          ConnectionUtils.OnDirectConnectionListener
    {
        static final String TAG = "";
        CheckBox mCheckBoxAllWifi;
        private LinearLayout mCheckBoxOwner;

        private TextView mHeaderTitle;
        private TextView mWifiConfigurationMsg1;
        private TextView mWifiConfigurationMsg2;
        private ImageView mWifiImage;
        private Button mWifiSettings;
        private FrameLayout mFrameLayout;

        private ScanResultDialog mScanResult;
        private List<ScanResult> mMergeScanResultArray = new ArrayList<>();
        /**
         * The handler is bound to the Looper of the thread that creates the fragment.
         */
        private final Handler mHandler = new Handler();
        private boolean mFirstFragment;

        private VolleyManager mVolleyManager;
        /**
         * This is non-null only while a scan is in flight.
         */
        private AsyncTask<Void, Void, String> mAsyncTask;


        /**
         * The SSID, security and encryption go in the query. The password and securityMode go in
         * the form body, which is encoded as ISO-8859-1, so characters outside Latin-1 cannot be
         * sent as typed. The future is never read.
         */
        private void doConnectOld(final ScanResult scanResult, final String password)
        {
            String WifiCredentialsUrl = Uri.parse("http://192.168.0.1/connexionEnCours").buildUpon()
                                           .appendQueryParameter("SSID", scanResult.ssid)
                                           .appendQueryParameter("Security", String.valueOf(scanResult.security))
                                           .appendQueryParameter("Encryption", String.valueOf(scanResult.encryption))
                                           .toString();

            RequestFuture<String> future = RequestFuture.newFuture();
            StringRequest request_1 = new StringRequest(Request.Method.POST, WifiCredentialsUrl, future, future) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("wifikey", password);
                    params.put("securityMode", String.valueOf(scanResult.security));
                    return params;
                }

                @Override
                protected String getParamsEncoding() {
                    return "ISO-8859-1";
                }
            };

            mVolleyManager.getRequestQueue().add(request_1);
        }

        private void connect(final ScanResult scanResult, final String password)
        {
            Log.d(TAG, "connect scanResult: "+scanResult);

            // If a BSSID is present, the steps are locale, then region, then doConnectNew. Each
            // step moves on whether the previous one succeeded or failed.
            if(scanResult.bssid != null)  {
                Requests.CallbackRequestDefault callbackConnect =  new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject response, int statusCode) {
                        doConnectNew(scanResult, password);
                    }

                    @Override
                    public void onError(VolleyError error, int statusCode) {
                        doConnectNew(scanResult, password);
                    }
                };

                setLocale(true, new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject response, int statusCode) {
                        setWifiRegion(callbackConnect);
                    }

                    @Override
                    public void onError(VolleyError error, int statusCode) {
                        setWifiRegion(callbackConnect);
                    }
                });
            }
            else {
                setLocale(false, new Requests.CallbackRequestDefault (){
                    @Override
                    public void onSuccess(JSONObject response, int statusCode) {
                        doConnectOld(scanResult, password);
                    }
                    @Override
                    public void onError(VolleyError error, int statusCode) {
                        doConnectOld(scanResult, password);
                    }
                });
            }

            // This part runs as soon as the requests are queued, without waiting for their
            // replies.
            if (getActivity() != null && !((ControlPointActivity) getActivity()).isNotActive()) {
                ToolbarActivity.showCustomToast(getActivity(), R.string.wifi_configuration_connecting, Toast.LENGTH_SHORT);
                if (getActivity() != null && getFragmentManager() != null) {
                    Bundle instructionPart = new Bundle();
                    instructionPart.putString(FinalizeConnectionFragment.KEY_SSID_DEVICE, scanResult.ssid);
                    instructionPart.putString(FinalizeConnectionFragment.KEY_PWD_DEVICE, password);

                    // The finalize screen waits and gets the BSSID only when the device reports
                    // its version as JSON and that version is later than 18.06.01.
                    if (mConnectionUtils.getVersionStatus() == ConnectionUtils.VersionState.VER_DEVICE_INFO_JSON) {
                        if (ConnectionUtils.getSoftwareVersionAsInt(mConnectionUtils.getSoftwareVersion()) > ConnectionUtils.getSoftwareVersionAsInt("18.06.01")) {
                            instructionPart.putBoolean(FinalizeConnectionFragment.KEY_WAITING_DEVICE,true);
                            instructionPart.putString(FinalizeConnectionFragment.KEY_BSSID_DEVICE, scanResult.bssid);
                        }
                    }
                    Fragment fragment = Fragment.instantiate(getContext(), FinalizeConnectionFragment.class.getName(), instructionPart);

                    // The listener is unregistered before leaving, so a later disconnect does not
                    // run onDisconnected's toast and back navigation on this fragment.
                    mConnectionUtils.unregisterDirectConnectionListener(this);

                    if (!((ControlPointActivity) getActivity()).isNotActive()) {
                        // The transaction is committed even after state is saved, so it can be
                        // lost if the activity is recreated.
                        getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                            .replace(R.id.container, fragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                    }
                }
            }
        }

        @Override
        public void onPasswordSet(final ScanResult scanResult, final String password)
        {
            ((SetupWizardActivity) getActivity()).mUpgradeControlableFlag = false;
            Requests.commandToDevice(getActivity(), this, null, "192.168.0.1", 1,
                                     new Requests.CallbackRequestDefault() {
                                        @Override
                                        public void onSuccess(JSONObject response, int statusCode)
                                        {
                                            if (statusCode == 200) {
                                                int responseCode = response.optInt("response_code", 503);
                                                String status = response.optString("status", "err");

                                                if (responseCode == 200 && status.equalsIgnoreCase("passed")) {
                                                    ((SetupWizardActivity)getActivity()).mUpgradeControlableFlag = true;
                                                }
                                                else {
                                                    Log.e(TAG, "CONTROL_FW_UPGRADE response invalid:"+response.toString());
                                                }
                                            }
                                            else {
                                                Log.e(TAG, "CONTROL_FW_UPGRADE onSucces  httpStatus:"+statusCode);
                                            }
                                            connect(scanResult, password);
                                        }

                                        @Override
                                        public void onError(VolleyError error, int statusCode) {
                                            Log.e(TAG, "CONTROL_FW_UPGRADE onError error:" + error.getMessage() + "; httpStatus:"+statusCode);
                                            connect(scanResult, password);
                                        }
                                     },
                                     Requests.DeviceCmd.CONTROL_FW_UPGRADE, "false");
        }

        final void mergeScanResult(List<ScanResult> scanResults, boolean macConnect) {

            for (int i = 0; i < scanResults.size(); i++) {
                boolean findSameItem = false;

                for (int j = 0; j < mMergeScanResultArray.size(); j++) {
                    // When macConnect is true, entries are matched by BSSID, and the newer reading
                    // replaces the stored one. When it is false, entries are matched by SSID, and
                    // the first entry seen is kept unchanged.
                    if (macConnect) {
                        if (scanResults.get(i).bssid.equalsIgnoreCase(mMergeScanResultArray.get(j).bssid) ) {
                            mMergeScanResultArray.set(j, new ScanResult(scanResults.get(i)));
                            // maxLevel restarts from the newest reading instead of keeping an
                            // older peak.
                            mMergeScanResultArray.get(j).maxLevel = scanResults.get(i).level;

                            findSameItem = true;
                            break;
                        }
                    }

                    if (!macConnect && scanResults.get(i).ssid.equalsIgnoreCase(mMergeScanResultArray.get(j).ssid)) {
                        findSameItem = true;
                        break;
                    }
                }
                // Entries with no match are appended. The merged list grows across scans, and each
                // call only adds or replaces entries.
                if (!findSameItem) {
                    mMergeScanResultArray.add(scanResults.get(i));
                }
            }
        }

        final List<ScanResult> filterListOfScanResult(boolean isScanUpdateNeeded)
        {
            List<ScanResult> tempMergeScanResultArray = new ArrayList<>();
            List<ScanResult> filteredMergeScanResultArray = new ArrayList<>();
            List<String>     filteredMergeScanResultArrayName = new ArrayList<>();

            int rssi_dex = 0;
            int maxLevel = 0;

            // maxLevel is rewritten below, so the work is done on new ScanResult objects built
            // from the merged list. The merged entries keep their own maxLevel.
            for (int i = 0; i < mMergeScanResultArray.size(); i++) {
                tempMergeScanResultArray.add(new ScanResult(mMergeScanResultArray.get(i)));
            }

            for (int i = 0; i < tempMergeScanResultArray.size(); i++) {

                if(!filteredMergeScanResultArrayName.contains(tempMergeScanResultArray.get(i).ssid) && tempMergeScanResultArray.get(i).channel > 0  ) {
                    maxLevel = tempMergeScanResultArray.get(i).maxLevel;
                    // A 5 GHz entry starts with a baseline of 0 instead of its own rssi, so a
                    // same-SSID entry must have an rssi above 0 to replace it.
                    rssi_dex = tempMergeScanResultArray.get(i).fiveGigaFlag ? 0 : tempMergeScanResultArray.get(i).rssi;

                    ScanResult tempScanResult = tempMergeScanResultArray.get(i);
                    for (int j = i + 1; j < tempMergeScanResultArray.size(); j++) {
                        ScanResult tempScanResult2 = tempMergeScanResultArray.get(j);
                        // A candidate must have the same SSID (ignoring case), a strictly higher
                        // rssi and a channel above 0. When the all-Wi-Fi box is unchecked it must
                        // also not be 5 GHz. On equal rssi the earlier entry stays.
                        if (((!mCheckBoxAllWifi.isChecked() && !tempScanResult2.fiveGigaFlag) || mCheckBoxAllWifi.isChecked()) &&
                            tempMergeScanResultArray.get(i).ssid.compareToIgnoreCase(tempMergeScanResultArray.get(j).ssid) == 0 &&
                            tempScanResult2.rssi > rssi_dex && tempScanResult2.channel > 0) {

                            maxLevel = tempMergeScanResultArray.get(j).maxLevel;
                            rssi_dex = tempMergeScanResultArray.get(j).rssi;
                            tempScanResult = tempMergeScanResultArray.get(j);
                        }
                    }

                    // The chosen entry's maxLevel is copied to every entry with that SSID, so rows
                    // of one network carry the same sort key and stay together.
                    for (int j = 0; j < tempMergeScanResultArray.size(); j++) {
                        if (tempMergeScanResultArray.get(j).ssid.compareToIgnoreCase(tempScanResult.ssid) == 0) {
                            tempMergeScanResultArray.get(j).maxLevel = maxLevel;
                        }
                    }

                    // With the box checked no name is recorded, so every entry with a channel is
                    // listed, one row per entry. Unchecked, only the best 2.4 GHz entry is listed,
                    // and its name blocks later entries with the same SSID.
                    if(mCheckBoxAllWifi.isChecked()) {
                        filteredMergeScanResultArray.add(tempMergeScanResultArray.get(i));
                    }
                    else if(!tempScanResult.fiveGigaFlag) {
                        filteredMergeScanResultArray.add(tempScanResult);
                        filteredMergeScanResultArrayName.add(tempScanResult.ssid);
                    }
                }
            }

            // Another scan is asked for 500 ms later, posted on the checkbox view.
            if (isScanUpdateNeeded) {
                mCheckBoxAllWifi.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startScan();
                    }
                }, 500);
            }

            return filteredMergeScanResultArray;
        }

        final void sortResult(List<ScanResult> scanResults) {
            Collections.sort(scanResults, new Comparator<ScanResult>() {
                // Rows are ordered by maxLevel, highest first, then by SSID ignoring case, then by
                // rssi, highest first. On a full tie the 5 GHz entry comes first. For example,
                // maxLevel -40 sorts before -60.
                @Override
                public int compare(ScanResult lhs, ScanResult rhs) {
                    try {
                        if (lhs.maxLevel > rhs.maxLevel) {
                            return -1;
                        } else if (lhs.maxLevel < rhs.maxLevel) {
                            return 1;
                        } else {
                            int result = lhs.ssid.compareToIgnoreCase(rhs.ssid);
                            if (result != 0) {
                                return result;
                            } else {
                                if (lhs.rssi > rhs.rssi) {
                                    return -1;
                                } else if (lhs.rssi < rhs.rssi) {
                                    return 1;
                                } else {
                                    if (lhs.fiveGigaFlag) {
                                        return -1;
                                    } else if (rhs.fiveGigaFlag) {
                                        return 1;
                                    }
                                }
                            }
                            return 0;
                        }
                    } catch (IllegalArgumentException e) {
                        FirebaseCrashlytics.getInstance().log("SortResult CompareIssue, lhs: '" + lhs + "(" + (lhs != null ? lhs.toString() : "") + "); rhs: '" + rhs + "(" + (rhs != null ? rhs.toString() : "") + ")");
                        FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("debug awox IllegalArgumentException"));
                    }

                    return 0;
                }
            });
        }

        private void dumpScanList(String hedaerLog, List<ScanResult> tempMergeScanResultArray)
        {
        }

        public static void longLog(String str) {
            if (str.length() > 4000) {
                longLog(str.substring(4000));
            }
        }

        final void startScan() {
            // Scanning runs only while the activity is present and not closing, search is not
            // paused, and the device connection is up. Returning here ends the scan loop.
            if (getActivity() == null || ((ControlPointActivity) getActivity()).isClosing()
                || ((SetupWizardActivity) getActivity()).mPauseSearchFlag
                || mConnectionUtils.getState() != ConnectionUtils.DirectConnectionState.CONNECTED_ON_DEVICE) {
                return;
            }

            // At most one scan is in flight, so the previous task and its queued requests are
            // cancelled first.
            if (mAsyncTask != null) {
                mAsyncTask.cancel(true);
                mVolleyManager.getRequestQueue().cancelAll("ApScanner");
            }
            mAsyncTask = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    mVolleyManager.getRequestQueue().cancelAll("ApScanner");
                    RequestFuture<String> future_0 = RequestFuture.newFuture();

                    String WwProxy = "http://" + ConnectionUtils.DEFAULT_HOST + ":" + ConnectionUtils.SMAPI_PORT + "/" + "ApScanner";

                    StringRequest request_0 = new StringRequest(Request.Method.POST, WwProxy, future_0, future_0) {

                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();
                            params.put("OID", "1.3.36.1.0");
                            return params;
                        }

                        @Override
                        protected String getParamsEncoding() {
                            return "ISO-8859-1";
                        }
                    };
                    mVolleyManager.getRequestQueue().add(request_0);
                    try {
                        // This blocks the worker thread until the request finishes, with no
                        // timeout. Any failure, including cancellation, returns null.
                        String response = future_0.get();
                        return response;
                    }
                    catch (Exception e) {
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String response) {
                    // A null response, bad JSON or a missing APList ends in a log entry, not a
                    // crash. The tail still runs, so scanning continues.
                    try {
                        JSONObject JSonApListObject = null;

                        try {
                            JSonApListObject = new JSONObject(response);
                        } catch (JSONException e) {
                        }
                        if (JSonApListObject != null) {
                            // A missing status counts as 503, so the scan is treated as failed.
                            if (JSonApListObject.optInt("status", 503) == 200) {
                                JSONArray jsonAccesPointArray = JSonApListObject.optJSONArray("APList");
                                int numScanResult = jsonAccesPointArray.length();

                                List<ScanResult> scanResults = new ArrayList<>();

                                for (int i = 0; i < numScanResult; ++i) {

                                    String ssid = (jsonAccesPointArray.optJSONObject(i)).optString("SSID", "");

                                    if(ssid.length() == 0) {
                                        // an empty SSID stands for a hidden network
                                        ssid = "hidden";
                                    }

                                    ScanResult scanResult = new ScanResult();
                                    // Backslashes are doubled before quotes are escaped. In the
                                    // other order, the backslash added in front of each quote
                                    // would be doubled too. Examples: a"b becomes a\"b, and a\b
                                    // becomes a\\b. The escaped form is what gets stored, compared
                                    // and sent.
                                    ssid = ssid.replaceAll("\\\\","\\\\\\\\");
                                    scanResult.ssid = ssid.replaceAll("\"","\\\\\"");
                                    scanResult.bssid = (jsonAccesPointArray.optJSONObject(i)).optString("BSSID", "");
                                    scanResult.channel = (jsonAccesPointArray.optJSONObject(i)).optInt("Channel", 0);
                                    // Channel numbers above 26 are flagged as 5 GHz. A missing
                                    // channel reads as 0 and is later dropped by
                                    // filterListOfScanResult.
                                    scanResult.fiveGigaFlag = scanResult.channel > 26;
                                    scanResult.rssi = (jsonAccesPointArray.optJSONObject(i)).optInt("RSSI", 0);
                                    String auth = "OPEN";
                                    // A missing EncryType reads as 0 and maps to OPEN, as does any
                                    // value other than 2, 3 or 4. The raw number is kept in
                                    // encryption.
                                    int encryption = (jsonAccesPointArray.optJSONObject(i)).optInt("EncryType");
                                    switch(encryption) {
                                        case 2 :
                                            auth = "WPA-PSK";
                                            break;
                                        case 3 :
                                            auth = "WPA2-PSK";
                                            break;
                                        case 4 :
                                            auth = "WEP";
                                            break;
                                        default :
                                            auth = "OPEN";
                                    }
                                    scanResult.capabilities = auth;
                                    scanResult.security = (jsonAccesPointArray.optJSONObject(i)).optInt("SecurityType");
                                    scanResult.encryption = encryption;

                                    scanResult.level = scanResult.rssi;
                                    scanResult.maxLevel = scanResult.level;

                                    // Results are kept only while still connected to the device.
                                    // The network named by
                                    // ConnectionUtils.SPK_HMARES_WAV_CRED_SSID is left out.
                                    if (mConnectionUtils.getState() == ConnectionUtils.DirectConnectionState.CONNECTED_ON_DEVICE) {
                                        if (!TextUtils.isEmpty(scanResult.ssid) && !scanResult.ssid.equalsIgnoreCase(ConnectionUtils.SPK_HMARES_WAV_CRED_SSID)) {
                                            scanResults.add(scanResult);
                                        }
                                    }
                                }

                                // BSSID matching is used from Lollipop on. On older versions,
                                // entries are merged by SSID.
                                mergeScanResult(scanResults, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);

                                List<ScanResult> tempMergeScanResultArray = filterListOfScanResult(true);

                                sortResult(tempMergeScanResultArray);

                                FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                                int margin = 54;
                                DisplayMetrics dm = getResources().getDisplayMetrics();

                                // 54 dp is converted to pixels and rounded. At density 2.0, 54 × 2
                                // + 0.5 = 108.5 truncates to 108 px.
                                lps.setMargins((int) (margin * dm.density + 0.5f), (int) (margin * dm.density + 0.5f), 0, 0);
                                if (getFragmentManager() != null && getFragmentManager().findFragmentById(R.id.fragment_list) != null) {
                                    ((WifiConfigurationListFragment) getFragmentManager().findFragmentById(R.id.fragment_list)).updateData(SetupWizardActivity.WifiConfigurationFragment.this, tempMergeScanResultArray);
                                    mFrameLayout.updateViewLayout(mCheckBoxAllWifi, lps);
                                }
                            } else {
                                Log.e(TAG, "despatch JSOObject: JSonApListObject Status != 200");
                            }

                        }
                        else {
                            Log.e(TAG, "findFragmentById==null || getFragmentManager()==null");
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "despatch: Exception:" + e.getMessage());
                    }

                    // The reference is cleared before startScan so that startScan does not cancel
                    // this finished task and cancel the "ApScanner" requests again.
                    mAsyncTask = null;
                    startScan();
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        private void setWifiRegion(final Requests.CallbackRequestDefault callback) {
            JSONObject region = new JSONObject();

            try {
                // The country comes from the default locale, for example "FR". It is an empty
                // string when the locale has no country.
                region.put("country_code", Locale.getDefault().getCountry());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String url = "http://192.168.0.1:34000/Network/Wifi/Region.json";
            Requests.doRequest(getActivity(), this, null, url, Request.Method.POST, new Requests.CallbackRequestDefault() {
                @Override
                public void onSuccess(JSONObject response, int statusCode) {
                    if (callback != null) {
                        // Callers always get status 0 from this request, never the HTTP code. A
                        // null callback is allowed.
                        callback.onSuccess(response, 0);
                    }
                }

                @Override
                public void onError(VolleyError error, int statusCode) {
                    Log.e(TAG, "setWifiRegion request error:" + error.getMessage());
                    if (callback != null) {
                        callback.onError(error, 0);
                    }
                }
            }, region);
        }

        private void setLocale(boolean newApi, final Requests.CallbackRequestDefault callback) {
            if (newApi) {
                JSONObject language = new JSONObject();

                try {
                    // This uses the three-letter language code, for example "fra" for French.
                    language.put("language", Locale.getDefault().getISO3Language());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String url = "http://192.168.0.1:34000/System/Locale.json";
                Requests.doRequest(getActivity(), this, null, url, Request.Method.POST, new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject response, int statusCode) {
                        if (callback != null) {
                            callback.onSuccess(response, 0);
                        }
                    }

                    @Override
                    public void onError(VolleyError error, int statusCode) {
                        Log.e(TAG, "setLocale request error:" + error.getMessage() + "; callback:" + String.valueOf(callback));
                        if (callback != null) {
                            callback.onError(error, 0);
                        }
                    }
                }, language);
            }
            else {
                String lang = Locale.getDefault().getLanguage();

                // Only "en" and "fr" are passed on. Any other language, such as "de", is sent as
                // "en".
                if (!lang.equals("en") && !lang.equals("fr")) {
                    lang = "en";
                }

                String url1 = Uri.parse("http://192.168.0.1:34000/mozartControl/api/1.0/SetLanguage").buildUpon()
                                 .appendQueryParameter("lang", lang)
                                 .toString();

                Requests.doRequest(getActivity(), this, null, url1, Request.Method.GET, null, null);
            }
        }

        private String getAuthType(String capabilities)
        {
            String auth = "OPEN";

            // WPA2 is checked before WPA because "WPA2" contains "WPA". For example,
            // "[WPA2-PSK-CCMP]" gives WPA2-PSK.
            if (capabilities.contains("WPA2")) {
                auth = "WPA2-PSK";
            } else if (capabilities.contains("WPA")) {
                auth = "WPA-PSK";
            } else if (capabilities.contains("WEP")) {
                auth = "WEP";
            }
            return auth;
        }

        @Override
        public void onDirectConnectionResult(ConnectionUtils.DirectConnectionState state)
        {
            Log.v(TAG, "onDirectConnectionResult state:" + state +"; mFirstFragment:"+mFirstFragment+"; getActivity():"+getActivity());

            if (getActivity() == null || ((ControlPointActivity) getActivity()).isClosing())
            {
                return;
            }

            // The branch is chosen from mConnectionUtils.getState(), not from the state argument.
            if (mConnectionUtils.getState() == ConnectionUtils.DirectConnectionState.CONNECTED_ON_DEVICE) {
                mHeaderTitle.setText(R.string.setup_wizard_choose_network);
                ((SetupWizardActivity) getActivity()).mSpeakerDeviceUDN = SetupWizardActivity.mConnectionUtils.getUDN();

                mWifiConfigurationMsg1.setText(R.string.wifi_configuration_connected);
                mWifiSettings.setVisibility(View.GONE);
                mFrameLayout.setVisibility(View.VISIBLE);

                mWifiConfigurationMsg2.setVisibility(View.GONE);
                mWifiImage.setVisibility(View.GONE);
                mCheckBoxOwner.setVisibility(View.VISIBLE);

                ((SetupWizardActivity) getActivity()).mPauseSearchFlag = false;
                startScan();
            } else {
                // On the first fragment a lost connection goes back. Otherwise the instructions
                // are shown again and pending handler work is dropped.
                if (mFirstFragment) {
                    getActivity().onBackPressed();
                } else {
                    mWifiConfigurationMsg1.setText(R.string.wifi_configuration_msg1);

                    mFrameLayout.setVisibility(View.GONE);
                    mWifiSettings.setVisibility(View.VISIBLE);
                    mWifiConfigurationMsg2.setVisibility(View.VISIBLE);
                    mWifiImage.setVisibility(View.VISIBLE);
                    mCheckBoxOwner.setVisibility(View.GONE);

                    mHandler.removeCallbacksAndMessages(null);
                }

                if (mScanResult != null) {
                    mScanResult.dismiss();
                    mScanResult = null;
                }
            }
        }

        @Override
        public void onDisconnected() {
            Log.d(TAG, "onDisconnected activity:"+getActivity()+"; mFirstFragment:"+mFirstFragment);
            // Nothing happens if the activity is gone or not active. Otherwise a toast is shown,
            // the dialog is closed and the screen goes back.
            if (getActivity() == null || ((ControlPointActivity) getActivity()).isNotActive()) {
                return;
            }
            ToolbarActivity.showCustomToast(getActivity(), R.string.popup_failure, Toast.LENGTH_SHORT);

            if (mScanResult != null) {
                mScanResult.dismiss();
                mScanResult = null;
            }
            getActivity().onBackPressed();
        }

        @Override
        public void onWifiDisabled() {
        }
    } // public static class WifiConfigurationFragment extends Fragment implements

    public static class InstructionsFragment extends Fragment implements View.OnClickListener {

        public static String ARG_INSTRUCTION_STEP = "instruction_step";
        public enum InstructionStep { INSTRUCTION_POWER_UP, INSTRUCTION_REMOTE_PREPARE, INSTRUCTION_REMOTE_PAIRING, INSTRUCTION_WIFI_CONFIG };

        private ImageView mImage;

        private TextView mButtonNext;
        private TextView mInstructionsTitle;
        private TextView mInstructionsNote;
        private TextView mInstructionsText;
        private TextView mInstructionsFooter;
        private TextView mHeaderTitle;

        private InstructionStep mInstructionStep;
    }
}
