/*
 * Scans for Wi-Fi access points and fills the setup wizard fragment's list with them.
 * doInBackground fetches an HTML page from a fixed local address. When that works, onPostExecute
 * pulls the SSID, Security and Encryption fields out of the text; otherwise it falls back to a
 * Volley GET of a JSON access-point list. Both paths clear the fragment's adapter, merge the new
 * results into the fragment, then filter, sort and add them back. A failed JSON request schedules
 * a ScanRetryRunnable that asks the fragment to start a new scan 500 ms later.
 */
package com.melmelio.stream.control.speakers;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.stack.ControlPointActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WifiApScanTask extends AsyncTask<Void, Void, String> {

    /**
     * The wizard fragment whose adapter, list view and scan helpers both paths use; onPostExecute
     * applies results to it on the main thread.
     */
    final SetupWizardActivity.WifiConfigurationFragment fragment;

    WifiApScanTask(final SetupWizardActivity.WifiConfigurationFragment fragment){
        this.fragment = fragment;
    }

    @Override
    protected String doInBackground(Void... params) {
        InputStream in = null;
        try {
            URL url = new URL("http://192.168.0.1/");
            URLConnection c = url.openConnection();
            // Ten-second connect and read timeouts bound how long the background step can hang.
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            in = c.getInputStream();
            int r;
            StringBuilder b = new StringBuilder();
            byte[] b2 = new byte[1024];
            while ((r = in.read(b2)) > 0) {
                // Each chunk is turned into text with the platform default charset.
                b.append(new String(b2, 0, r));
            }
            in.close();
            return b.toString();
        } catch (IOException e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }

        // Any I/O failure ends here with null, which makes onPostExecute try the JSON list
        // instead.
        return null;
    }

    @Override
    protected void onPostExecute(String html) {
        if (html != null) {
            fragment.mAdapter.clear();
            List<SetupWizardActivity.ScanResult> list = new ArrayList<SetupWizardActivity.ScanResult>();

            // Splitting on each key puts the text after every occurrence at index 1 and up; the
            // counts must match so that index i of each array belongs to the same network. For
            // example, "SSID=My%20Net&Security=2&Encryption=1" yields ssid "My Net", security 2
            // and encryption 1.
            String[] ssidsStr = html.split("SSID=");
            String[] securitiesStr = html.split("Security=");
            String[] encryptiosnStr = html.split("Encryption=");

            if ((ssidsStr.length == securitiesStr.length) && (securitiesStr.length == encryptiosnStr.length)) {
                for (int i = 1; i < ssidsStr.length; i++) {
                    SetupWizardActivity.ScanResult r = new SetupWizardActivity.ScanResult();
                    r.ssid = URLDecoder.decode(ssidsStr[i].substring(0, ssidsStr[i].indexOf("&")));
                    // Only the first character after each key is read, so security and encryption
                    // are taken as single digits.
                    r.security = Integer.valueOf(securitiesStr[i].substring(0, 1));
                    r.encryption = Integer.valueOf(encryptiosnStr[i].substring(0, 1));
                    list.add(r);
                }
                // HTML results are merged with flag false and JSON results with true; only the
                // filtered, sorted list reaches the adapter.
                fragment.mergeScanResult(list, false);
                List<SetupWizardActivity.ScanResult> filteredList = fragment.filterListOfScanResult(true);
                if (filteredList.size() > 0) {
                    fragment.sortResult(filteredList);
                    fragment.mAdapter.addAll(filteredList);
                }
            }
        } else {

            Response.Listener<JSONObject> responseListener = response -> {
                // Replies that arrive after the activity has gone or is closing are ignored.
                if ((fragment.getActivity() != null) &&
                        ((ControlPointActivity)fragment.getActivity()).isClosing() == false) {
                    int firstVisiblePosition = fragment.mListView.getFirstVisiblePosition();
                    final int childCount = fragment.mListView.getChildCount();
                    // reverse is true when the list was scrolled to its end but not at its top, so
                    // the refilled list is scrolled to keep the end in view. For example, 10 items
                    // with 4 shown from position 6 refilled to 12 gives selection 12 - 4 + 1 = 9.
                    boolean reverse = (firstVisiblePosition + childCount == fragment.mAdapter.getCount()) &&
                            (firstVisiblePosition > 0);
                    if (reverse) {
                        firstVisiblePosition = -1;
                    }
                    // The list is cleared before parsing, so a JSONException leaves it empty.
                    fragment.mAdapter.clear();
                    List<SetupWizardActivity.ScanResult> list = new ArrayList<SetupWizardActivity.ScanResult>();
                    try {
                        JSONArray ap_list = response.getJSONArray("ap_list");
                        for (int i = 0; i < ap_list.length(); i++) {
                            JSONObject jsonObj = ap_list.getJSONObject(i);
                            SetupWizardActivity.ScanResult r = new SetupWizardActivity.ScanResult();
                            r.ssid = jsonObj.getString("ssid");
                            // Entries with an empty SSID are dropped.
                            if (!TextUtils.isEmpty(r.ssid)) {
                                r.bssid = jsonObj.getString("bssid");
                                r.capabilities = jsonObj.getJSONArray("capabilities").join(",").toUpperCase();
                                r.rssi = jsonObj.getInt("raw_level");
                                r.level = jsonObj.getInt("scaled_signal_level");
                                r.channel = jsonObj.getInt("channel");
                                // Channels 36 and above are marked as 5 GHz.
                                if (jsonObj.getInt("channel") >= 36) {
                                    r.fiveGigaFlag = true;
                                }
                                // maxLevel starts out equal to the current scaled level.
                                r.maxLevel = r.level;
                                list.add(r);
                            }
                        }
                        fragment.mergeScanResult(list, true);
                        List<SetupWizardActivity.ScanResult> filteredList = fragment.filterListOfScanResult(true);
                        if (filteredList.size() > 0) {
                            fragment.sortResult(filteredList);
                            fragment.mAdapter.addAll(filteredList);
                            if (firstVisiblePosition == -1) {
                                firstVisiblePosition = filteredList.size() - childCount + 1;
                            }
                            fragment.mListView.setSelection(firstVisiblePosition);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };

            Response.ErrorListener errorListener = error -> {
                Log.e(SetupWizardActivity.WifiConfigurationFragment.TAG,
                        "onPostExecute request error:" + error.getMessage());
                // The retry is posted on a fragment view with a 500 ms delay.
                fragment.mCheckBoxAllWifi.postDelayed(new ScanRetryRunnable(this), 500);
            };

            // 8000 ms initial timeout, 2 retries and a backoff multiplier of 1.5, as
            // DefaultRetryPolicy defines them.
            DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(8000, 2, 1.5f);

            // The two lambdas are wrapped in ApScanCallback so that Requests can deliver its
            // results to them.
            Requests.doRequest(fragment.getActivity(), fragment, null,
                    "http://192.168.0.1:34000/Network/Wifi/List.json", Request.Method.GET,
                    retryPolicy, false, "ApScanner",
                    new ApScanCallback(this, responseListener, errorListener),
                    null);
        }
    }
}
