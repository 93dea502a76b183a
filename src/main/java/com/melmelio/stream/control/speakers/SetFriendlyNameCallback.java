package com.melmelio.stream.control.speakers;

import com.android.volley.VolleyError;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.common.Log;

import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * Callback for the SET_FRIENDLY_NAME request. It only logs failures and takes no action on
 * success.
 */
class SetFriendlyNameCallback extends Requests.CallbackRequestDefault {

    final SpeakerSettingsFragment fragment;

    SetFriendlyNameCallback(final SpeakerSettingsFragment fragment) {
        this.fragment = fragment;
    }

    public void onSuccess(final JSONObject resp, final int httpStatus) {
        if (HttpURLConnection.HTTP_OK == httpStatus) {
            // Missing fields count as failure, because response_code falls back to 503 and status
            // falls back to "err".
            final int requestCode = resp.optInt("response_code", HttpURLConnection.HTTP_UNAVAILABLE);
            final String status = resp.optString("status", "err");
            // Success needs both response_code 200 and status "passed", in any letter case.
            if ((HttpURLConnection.HTTP_OK == requestCode) && status.equalsIgnoreCase("passed")) {

            } else {
                Log.e("EAR_DBG", "SET_FRIENDLY_NAME response invalid:"+resp.toString());
            }
        } else {
            Log.e("EAR_DBG", "SET_FRIENDLY_NAME onSucces  httpStatus:"+httpStatus);
        }
    }

    @Override
    public void onError(VolleyError error, int httpStatus) {
        Log.e(SpeakerSettingsFragment.TAG, "SET_FRIENDLY_NAME onError:"+error.toString()+"; httpStatus:"+httpStatus);
    }
}
