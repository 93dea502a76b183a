package com.melmelio.stream.control;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.melmelio.stream.control.common.Log;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request helpers that build device command JSON and send it through Volley,
 * with retry and listener handling.
 */
public class Requests {

    private static final String TAG;
    private static final Handler mHandler;
    private static Map<String, Integer> mRetryMap;
    private int mStatusCode;

    /**
     * Builds the request body for a command from positional string values. A command not listed
     * returns null, so no body is sent. A listed command with too few values returns {}. Extra
     * values are ignored where the check is "> n".
     */
    private static JSONObject getJsonParamFromCommand(DeviceCmd command, Object... cmdValues) {
        JSONObject param = new JSONObject();

        try {
            switch (command) {
                case SET_FRIENDLY_NAME:
                    // Values read as numbers or booleans must be Strings, or the cast fails.
                    // Integer.parseInt rejects null and non-digits. Boolean.parseBoolean gives
                    // false for anything except "true", ignoring case, including null.
                    if (cmdValues != null && cmdValues.length > 0) {
                        param.put("FriendlyName", cmdValues[0]);
                    }
                    break;
                case SET_HOMECINEMA_CHANNELS_DISTANCE:
                    if (cmdValues != null && cmdValues.length > 1) {
                        param.put("id", Integer.parseInt((String) cmdValues[0]));
                        param.put("distance", Integer.parseInt((String) cmdValues[1]));
                    }
                    break;
                case SET_HOMECINEMA_SPEAKER_CONFIG:
                case SET_DSP_VALUE:
                case SET_HOMECINEMA_AUDIO_MODE:
                case TEST_HOMECINEMA_CHANNEL:
                    if (cmdValues != null && cmdValues.length > 0) {
                        param.put("id", Integer.parseInt((String) cmdValues[0]));
                    }
                    break;
                case SET_HOMECINEMA_CHANNELS_GAIN:
                    if (cmdValues != null && cmdValues.length > 1) {
                        param.put("id", Integer.parseInt((String) cmdValues[0]));
                        param.put("gain", Integer.parseInt((String) cmdValues[1]));
                    }
                    break;
                case ENABLE_CRCS:
                case SET_SCREEN_ALLWAYS_ON:
                case SET_HOMECINEMA_DRC:
                case SET_HOMECINEMA_VIRTUALIZER:
                    if (cmdValues != null && cmdValues.length > 0) {
                        param.put("state", Boolean.parseBoolean((String) cmdValues[0]));
                    }
                    break;
                case SET_SCREEN_BRIGHTNESS:
                case SET_SCREEN_STANDBY_BRIGHTNESS_TIMER:
                case SET_SCREEN_STANDBY_SLEEP_TIMER:
                case SET_STEREO_BALANCE:
                    if (cmdValues != null && cmdValues.length > 0) {
                        param.put("value", Integer.parseInt((String) cmdValues[0]));
                    }
                    break;
                case REMOVE_WISA_SPEAKER:
                    if (cmdValues != null && cmdValues.length > 0) {
                        param.put("mac_address", cmdValues[0]);
                    }
                    break;
                case REMOVE_BLUETOOTH:
                    if (cmdValues != null && cmdValues.length > 0) {
                        param.put("addr", cmdValues[0]);
                    }
                    break;
                case SET_HOMECINEMA_LIP_SYNC:
                    if (cmdValues != null && cmdValues.length > 0) {
                        param.put("delay_ms", Integer.parseInt((String) cmdValues[0]));
                    }
                    break;
                case OPEN_WISA_PAIRING:
                    if (cmdValues != null && cmdValues.length > 0) {
                        String durationStr = (String) cmdValues[0];
                        // An empty string leaves out duration_sec, so the body is {}.
                        if (!durationStr.isEmpty()) {
                            param.put("duration_sec", Integer.parseInt(durationStr));
                        }
                    }
                    break;
                case START_DIAGNOSTIC:
                    if (cmdValues != null && cmdValues.length > 0) {
                        String idStr = (String) cmdValues[0];
                        int id = Integer.parseInt(idStr);
                        // A negative id leaves out the field, for example "-1" gives {}.
                        if (id >= 0) {
                            param.put("id", id);
                        }
                    }
                    break;
                case CONTROL_FW_UPGRADE:
                    if (cmdValues != null && cmdValues.length > 0) {
                        param.put("enable", Boolean.parseBoolean((String) cmdValues[0]));
                    }
                    break;
                case SET_LINE_IN:
                    // Needs exactly three values: source, mode and value.
                    if (cmdValues != null && cmdValues.length == 3) {
                        // parsed only to validate the source value
                        int source = Integer.parseInt((String) cmdValues[0]);
                        String current_mode = (String) cmdValues[1];
                        String strValue = (String) cmdValues[2];

                        // A non-numeric source throws before any put, so the result is {}. For
                        // values ("1", "m", "5") the body is {"current_mode":"m","m":{"value":5}}.
                        // For "direct_mode", in any case, only current_mode is sent.
                        param.put("current_mode", current_mode);
                        if (!current_mode.equalsIgnoreCase("direct_mode")) {
                            JSONObject jsingle_mode = new JSONObject();
                            jsingle_mode.put("value", Integer.parseInt(strValue));
                            param.put(current_mode, jsingle_mode);
                        }
                    }
                    break;
                case SET_WISA_SPEAKER_REASSIGN:
                    if (cmdValues != null && cmdValues.length > 1) {
                        param.put("mac_address", cmdValues[0]);
                        param.put("id", Integer.parseInt((String) cmdValues[1]));
                        // The third value, commit, is optional.
                        if (cmdValues.length > 2) {
                            param.put("commit", Boolean.parseBoolean((String) cmdValues[2]));
                        }
                    }
                    break;
                case SET_WISA_SPEAKER_REASSIGN_ALL:
                    if (cmdValues != null && cmdValues.length > 0) {
                        param.put("channels", cmdValues[0]);
                    }
                    break;
                case SET_DFE_VALUE:
                    // Needs exactly two values, in the order value then enable. Any other count
                    // gives {}.
                    if (cmdValues != null && cmdValues.length == 2) {
                        param.put("value", Integer.parseInt((String) cmdValues[0]));
                        param.put("enable", Boolean.parseBoolean((String) cmdValues[1]));
                    }
                    break;
                case SET_TV_CONFIGURATION:
                    if (cmdValues != null && cmdValues.length > 0) {
                        param.put("direct_mode", Boolean.parseBoolean((String) cmdValues[0]));
                    }
                    break;
                case WARRANTY_CHECK:
                    // Needs exactly two UUIDs. Any other count gives {}.
                    if (cmdValues != null && cmdValues.length == 2) {
                        JSONArray jsonArray = new JSONArray();

                        // If the array put fails, the array is still added, possibly with fewer
                        // entries.
                        try {
                            jsonArray.put(0, cmdValues[0]);
                            jsonArray.put(1, cmdValues[1]);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        param.put("uuids", jsonArray);
                    }
                    break;
                case WARRANTY_REGISTER:
                    // Needs exactly seven values in this order: two UUIDs, name, email, address,
                    // the newsletter flag, then locale.
                    if (cmdValues != null && cmdValues.length == 7) {
                        JSONArray jsonArray = new JSONArray();

                        try {
                            jsonArray.put(0, cmdValues[0]);
                            jsonArray.put(1, cmdValues[1]);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        param.put("uuids", jsonArray);
                        param.put("name", cmdValues[2]);
                        param.put("email", cmdValues[3]);
                        param.put("address", cmdValues[4]);
                        param.put("registerNewsletter", Boolean.parseBoolean((String) cmdValues[5]));
                        param.put("locale", cmdValues[6]);
                    }
                    break;
                default:
                    param = null;
            }
        } catch (JSONException ignored) {
        } catch (NumberFormatException e) {
            Log.e(TAG, "getJsonParamFromCommand error:" + e.toString() + "; command:" + command + "; cmdValues:" + cmdValues);
        }
        return param;
    }

    public static void commandToDevice(final Activity activity,
                                       final Fragment fragment,
                                       final Context context,
                                       String ipAddress,
                                       int method,
                                       final CallbackRequestDefault listenerReponse,
                                       final DeviceCmd command,
                                       Object... cmdValues) {
        // Passes a null policy, so doRequest falls back to the 5000 ms / 2-retry default. Caching
        // is on and no tag is set.
        commandToDevice(activity, fragment, context, ipAddress, method, null, true, null, listenerReponse, command, cmdValues);
    }

    public static void commandToDevice(final Activity activity,
                                       final Fragment fragment,
                                       final Context context,
                                       String ipAddress,
                                       int method,
                                       final RetryPolicy retryPolicy,
                                       boolean shouldCache,
                                       final String tag,
                                       final CallbackRequestDefault listenerReponse,
                                       final DeviceCmd command,
                                       Object... cmdValues) {
        // The URL depends only on the address and the command. Values affect only the JSON body.
        String url = format(ipAddress, getPathFromCommand(command));

        doRequest(activity, fragment, context, url, method, retryPolicy, shouldCache, tag, listenerReponse, command, cmdValues);
    }
    /**
     * Returns true in three cases. With only a context, it needs a non-null context. With a
     * fragment, the fragment must have a context and the activity must be neither destroyed nor
     * finishing. With an activity alone, only the activity's state counts. A fragment passed
     * without an activity always yields false.
     */
    private static boolean listenerCallbackAllowed(Activity activity, Fragment fragment, Context context) {
        return (fragment == null && activity == null && context != null) ||
                (fragment != null && fragment.getContext() != null &&
                        activity != null && !activity.isDestroyed() && !activity.isFinishing()) ||
                (fragment == null && activity != null && !activity.isDestroyed() && !activity.isFinishing());
    }
    /**
     * A callback with no-op defaults. A null from parseNetworkResponse, parseArrayNetworkResponse
     * or getHeaders means "use the default". onError is not implemented here, so subclasses must
     * provide it.
     */
    public static abstract class CallbackRequestDefault implements CallbackRequest {
        @Override
        public void onSuccess(JSONObject jsonResponse, int httpStatusCode) {
            Log.e(TAG, "DUMMY - onSuccess  JSONObject");
        }

        @Override
        public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            return null;
        }

        @Override
        public Map<String, String> getHeaders() {
            return null;
        }

        @Override
        public Response<JSONArray> parseArrayNetworkResponse(NetworkResponse response) {
            return null;
        }

        @Override
        public void onSuccess(JSONArray jsonResponse, int httpStatusCode) {
            Log.e(TAG, "DUMMY - onSuccess  JSONArray");
        }
    }

    public static void doRequest(final Activity activity,
                                 final Fragment fragment,
                                 final Context context,
                                 boolean forceCallListener, String hostname, final int method,
                                 final RetryPolicy retryPolicy,
                                 boolean shouldCache,
                                 final String tag,
                                 final CallbackRequestDefault listenerReponse,
                                 final JSONObject jsonRequest) {
        // With no activity, fragment or context there is no queue to use. The request is logged
        // and dropped, and no callback ever runs.
        if (activity == null && fragment == null && context == null) {
            Log.e(TAG, "doRequest ERROR (NO Context) method:" + method + "; url:" + hostname);
            return;
        }

        final Requests item = new Requests();
        final JsonObjectRequest jsonRequestCommand = new JsonObjectRequest(
                method, hostname, jsonRequest,
                response -> {
                    // Any parsed response clears this URL's retry count, so a later outage starts
                    // again with two retries.
                    mRetryMap.remove(hostname);
                    // A null parsed result re-sends the same request after one second. This path
                    // does not touch mRetryMap, and the listener is not called.
                    if(response == null) {
                        Log.d(TAG, "doRequest IGNORE response for this url:" + hostname + "; json:" + (response!=null?response.toString():"nullllll") + "; mStatusCode:" + item.mStatusCode);
                        mHandler.postDelayed(() -> {
                            Log.e(TAG, "doRequest null response => retry same command");
                            doRequest(activity, fragment, context, forceCallListener, hostname, method, retryPolicy, shouldCache, tag, listenerReponse, jsonRequest);
                        }, 1000);
                        return;
                    }
                    // forceCallListener skips the lifecycle check. Without it, a callback for a
                    // finished screen is dropped with no error.
                    if (listenerReponse != null && (forceCallListener || listenerCallbackAllowed(activity, fragment, context))) {
                        listenerReponse.onSuccess(response, item.mStatusCode);
                    }
                },
                error -> {
                    // Takes the status from the error's response when there is one. Otherwise it
                    // keeps whatever parseNetworkResponse stored, which is 0 if that never ran.
                    if(error.networkResponse != null) {
                        item.mStatusCode = error.networkResponse.statusCode;
                    }
                    Log.e(TAG, "doRequest error for this url:" + hostname + "; jsonRequest:" + jsonRequest + "; error:" + error + "; mStatusCode:" + item.mStatusCode);
                    if(error instanceof NoConnectionError) {
                        // Each URL gets its own retry count for NoConnectionError. The first
                        // failure stores 1 and retries, the second stores 0 and retries, and the
                        // third removes the key and reports. So an unreachable host gets two extra
                        // attempts, 3 s apart, before onError runs.
                        Integer retry = mRetryMap.get(hostname);
                        if (retry == null || retry > 0) {
                            retry = retry == null ? 1 : retry - 1;
                            mRetryMap.put(hostname, retry);
                            mHandler.postDelayed(() -> {
                                Log.e(TAG, "doRequest NoConnectionError => retry same command");
                                doRequest(activity, fragment, context, forceCallListener, hostname, method, retryPolicy, shouldCache, tag, listenerReponse, jsonRequest);
                            }, 3000);
                            return;
                        }
                        else {
                            mRetryMap.remove(hostname);
                        }
                    }

                    if (listenerReponse != null && (forceCallListener || listenerCallbackAllowed(activity, fragment, context))) {
                        listenerReponse.onError(error, (error != null && error.networkResponse != null) ? error.networkResponse.statusCode : item.mStatusCode);
                    }
                }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Volley runs this before the response listener, so the status stored here is the
                // one onSuccess receives. item is created per call, so concurrent requests never
                // share a status code.
                final Response<JSONObject> result;
                item.mStatusCode = response.statusCode;
                // The listener may take over parsing. A null from it, or a callback that the
                // lifecycle check blocks, falls back to Volley's own JSON parsing.
                if (listenerReponse != null && (forceCallListener || listenerCallbackAllowed(activity, fragment, context))) {
                    result = listenerReponse.parseNetworkResponse(response);
                }
                else {
                    result = null;
                }
                return result != null ? result : super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> result;
                if (listenerReponse != null && (forceCallListener || listenerCallbackAllowed(activity, fragment, context))) {
                    result = listenerReponse.getHeaders();
                } else {
                    result = null;
                }
                // The default headers plus a Mozilla/5.0 User-Agent are sent only when the
                // listener supplies no headers. A listener's map is sent as it is, with no
                // User-Agent added.
                if(result == null) {
                    Map<String, String> requestHeaders = new HashMap<>(super.getHeaders());
                    requestHeaders.put("User-Agent", "Mozilla/5.0");
                    result = requestHeaders;
                }
                return result;
            }
        };

        // The request is built with the body from the command or the caller, which may be null.
        final String body = jsonRequestCommand.getBody() != null ? new String(jsonRequestCommand.getBody()) : null;
        // Lets the retry policy also re-send after connection failures and server errors, not only
        // after timeouts.
        jsonRequestCommand.setShouldRetryConnectionErrors(true);
        jsonRequestCommand.setShouldRetryServerErrors(true);
        jsonRequestCommand.setShouldCache(shouldCache);
        if (!TextUtils.isEmpty(tag)) {
            jsonRequestCommand.setTag(tag);
        }
        // The default policy allows up to 3 attempts. With backoff 1 the timeout doubles each
        // time: 5000 ms, then 10000 ms, then 20000 ms.
        jsonRequestCommand.setRetryPolicy(retryPolicy != null ? retryPolicy : new DefaultRetryPolicy(5000, 2, 1f));
        // The queue comes from the fragment's context first, then the activity, then the plain
        // context.
        VolleyManager.getInstance(fragment != null ? fragment.getContext() : activity != null ? activity : context).getRequestQueue().add(jsonRequestCommand);
    }

    public static void doRequest(final Activity activity,
                                 final Fragment fragment,
                                 final Context context,
                                 final String hostname, final int method,
                                 final RetryPolicy retryPolicy,
                                 boolean shouldCache,
                                 final String tag,
                                 final CallbackRequestDefault listenerReponse,
                                 final JSONObject jsonRequest) {
        doRequest(activity, fragment, context, false, hostname, method, retryPolicy, shouldCache, tag, listenerReponse, jsonRequest);
    }

    public static void doRequest(final Activity activity, final Fragment fragment, final Context context,
                                 final String hostname, final int method,
                                 boolean shouldCache,
                                 final CallbackRequestDefault listenerReponse, final JSONObject jsonRequest) {
        // Tags the request with the class TAG, so cancelling that tag on the queue also stops this
        // request.
        final String TAG_REQUEST = TAG;
        // Allows 2 attempts: 10000 ms, then 20000 ms after the doubling.
        doRequest(activity, fragment, context, hostname, method, new DefaultRetryPolicy(10000, 1, 1f), shouldCache, TAG_REQUEST, listenerReponse, jsonRequest);
    }

    public static void doRequest(final Activity activity, final Fragment fragment, final Context context,
                                 final String hostname, final int method,
                                 final CallbackRequestDefault listenerReponse, final JSONObject jsonRequest) {
        final String TAG_REQUEST = TAG;
        doRequest(activity, fragment, context, hostname, method, new DefaultRetryPolicy(10000, 1, 1f), true, TAG_REQUEST, listenerReponse, jsonRequest);
    }

    public static void doRequest(final Activity activity,
                                 final Fragment fragment,
                                 final Context context,
                                 String url,
                                 final int method,
                                 final RetryPolicy retryPolicy,
                                 boolean shouldCache,
                                 final String tag,
                                 final CallbackRequestDefault listenerReponse,
                                 final DeviceCmd command,
                                 Object... cmdValues) {
        final String finalUrl = url;
        doRequest(activity, fragment, context, finalUrl, method, retryPolicy, shouldCache, tag,
                new CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject jsonResponse, int httpStatusCode) {
                        if (listenerReponse != null) {
                            listenerReponse.onSuccess(jsonResponse, httpStatusCode);
                        }
                    }

                    @Override
                    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                        Response<JSONObject> result = null;
                        if (listenerReponse != null) {
                            result = listenerReponse.parseNetworkResponse(response);
                        }
                        // super returns null, so when the caller's listener also gives null, the
                        // inner request uses Volley's default parsing.
                        return result != null ? result : super.parseNetworkResponse(response);
                    }

                    @Override
                    public void onSuccess(JSONArray jsonResponse, int httpStatusCode) {
                        if (listenerReponse != null) {
                            listenerReponse.onSuccess(jsonResponse, httpStatusCode);
                        }
                    }

                    @Override
                    public Response<JSONArray> parseArrayNetworkResponse(NetworkResponse response) {
                        Response<JSONArray> result = null;
                        if (listenerReponse != null) {
                            result = listenerReponse.parseArrayNetworkResponse(response);
                        }
                        return result != null ? result : super.parseArrayNetworkResponse(response);
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> result = null;
                        if (listenerReponse != null) {
                            result = listenerReponse.getHeaders();
                        }
                        // super returns null here as well, which makes the inner request add the
                        // default headers.
                        return result != null ? result : super.getHeaders();
                    }

                    @Override
                    public void onError(VolleyError error, int httpStatusCode) {
                        if(error instanceof NoConnectionError) {
                            // This is the same two-retry count as the inner request, but it
                            // re-sends the whole command, body included. It uses the same url key
                            // in mRetryMap as the inner request.
                            Integer retry = mRetryMap.get(url);
                            if (retry == null || retry > 0) {
                                retry = retry == null ? 1 : retry - 1;
                                mRetryMap.put(url, retry);
                                mHandler.postDelayed(() -> {
                                    Log.e(TAG, "doRequest NoConnectionError => retry same command");
                                    doRequest(activity, fragment, context, url, method, retryPolicy, shouldCache, tag, listenerReponse, command, cmdValues);
                                }, 3000);
                                return;
                            }
                            else {
                                mRetryMap.remove(url);
                            }
                        }
                        // The lifecycle check runs again before reporting, because a retry above
                        // can finish after the screen has gone.
                        if (listenerReponse != null && listenerCallbackAllowed(activity, fragment, context)) {
                            listenerReponse.onError(error, (error != null && error.networkResponse != null) ? error.networkResponse.statusCode : httpStatusCode);
                        }
                    }
                },
                getJsonParamFromCommand(command, cmdValues)
        );
    }

    public static void doRequestArray(final Activity activity,
                                      final Fragment fragment,
                                      final Context context,
                                      String url,
                                      final int method,
                                      final RetryPolicy retryPolicy,
                                      boolean shouldCache,
                                      final String tag,
                                      final CallbackRequestDefault listenerReponse,
                                      final DeviceCmd command,
                                      String... cmdValues) {
        final Requests item = new Requests();
        final String finalUrl = url;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(method, url,
                getJsonArrayParamFromCommand(command, cmdValues),
                response -> {
                    mRetryMap.remove(finalUrl);
                    if (listenerReponse != null && listenerCallbackAllowed(activity, fragment, context)) {
                        listenerReponse.onSuccess(response, item.mStatusCode);
                    }
                },
                error -> {
                    if(error.networkResponse != null) {
                        item.mStatusCode = error.networkResponse.statusCode;
                    }
                    Log.e(TAG, "doRequestArray error for this url:" + finalUrl + "; error:" + error.getMessage() + "; mStatusCode:" + item.mStatusCode);
                    if(error instanceof NoConnectionError) {
                        // Same two-retry count per URL as the object path, but the re-send happens
                        // at once instead of being posted through mHandler with a delay.
                        Integer retry = mRetryMap.get(finalUrl);
                        if (retry == null || retry > 0) {
                            retry = retry == null ? 1 : retry - 1;
                            mRetryMap.put(finalUrl, retry);
                            Log.e(TAG, "doRequestArray NoConnectionError => retry same command");
                            doRequestArray(activity, fragment, context, finalUrl, method, retryPolicy, shouldCache, tag, listenerReponse, command, cmdValues);
                            return;
                        }
                        else {
                            mRetryMap.remove(finalUrl);
                        }
                    }
                    if (listenerReponse != null && listenerCallbackAllowed(activity, fragment, context)) {
                        listenerReponse.onError(error, (error != null && error.networkResponse != null) ? error.networkResponse.statusCode : item.mStatusCode);
                    }
                }) {
            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                final Response<JSONArray> result;
                item.mStatusCode = response.statusCode;
                // Unlike the object path, there is no forceCallListener here. The lifecycle check
                // always applies to parsing, headers and callbacks.
                if (listenerReponse != null && listenerCallbackAllowed(activity, fragment, context)) {
                    result = listenerReponse.parseArrayNetworkResponse(response);
                } else {
                    result = null;
                }
                return result != null ? result : super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> result;
                if (listenerReponse != null && listenerCallbackAllowed(activity, fragment, context)) {
                    result = listenerReponse.getHeaders();
                } else {
                    result = null;
                }
                // The array path adds no User-Agent when the defaults are used.
                return result != null ? result : super.getHeaders();
            }
        };
        final String body = jsonArrayRequest.getBody() != null ? new String(jsonArrayRequest.getBody()) : null;
        jsonArrayRequest.setShouldCache(shouldCache);
        if (!TextUtils.isEmpty(tag)) {
            jsonArrayRequest.setTag(tag);
        }
        jsonArrayRequest.setShouldRetryConnectionErrors(true);
        jsonArrayRequest.setShouldRetryServerErrors(true);

        jsonArrayRequest.setRetryPolicy(retryPolicy != null ? retryPolicy : new DefaultRetryPolicy(5000, 2, 1f));
        VolleyManager.getInstance(fragment != null ? fragment.getContext() : activity != null ? activity : context).getRequestQueue().add(jsonArrayRequest);
    }

}
