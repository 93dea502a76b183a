package com.melmelio.stream.control;

import android.app.Activity;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Requests {

    private final static String TAG;

    public static class BatteryState {
        @SerializedName("battery")
        public Battery battery;

        public static class Battery {

            @SerializedName("charger")
            public boolean charger;
            @SerializedName("current_mA")
            public int current_mA;
            @SerializedName("level")
            public int level;
            @SerializedName("nominal_mV")
            public int nominal_mV;
            @SerializedName("present")
            public boolean present;
            @SerializedName("temperature")
            public int temperature;
            @SerializedName("voltage_mV")
            public int voltage_mV;
        }
    }

    public static void getBatteryState(final Activity activity, final Fragment fragment,
                                       final android.content.Context context,
                                       final String ipAddress,
                                       final UserCallback<BatteryState> callback)  {

        // This overload takes no retry policy, unlike the WiSA reassignment and diagnostic
        // requests, which pass their own.
        commandToDevice(activity,fragment, context, ipAddress,
                Request.Method.GET,
                new CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject obj, int statusCode) {
                        // The reply is mapped by the SerializedName keys. Fields absent from the
                        // JSON keep Java defaults: 0 for ints and false for booleans.
                        BatteryState stateInfo = new Gson().fromJson(obj.toString(), BatteryState.class);
                        if (callback != null)
                            callback.call(stateInfo, true, statusCode, "");
                    }

                    @Override
                    public void onError(VolleyError error, int statusCode) {
                        if (callback != null)
                            callback.call(null, false, statusCode, error.toString());
                    }
                },
                DeviceCmd.GET_BATTERY_STATE);
    }

    private int mStatusCode;

    /**
     * Base callback with no-op defaults, so each request overrides only what it uses. The array
     * success and object success log at error level, so an unexpected reply shape shows up in the
     * log.
     */
    public static abstract class CallbackRequestDefault implements CallbackRequest {

        @Override
        public void onSuccess(JSONObject obj, int statusCode) {
            Log.e(TAG, "DUMMY - onSuccess  JSONObject");
        }

        @Override
        public void onSuccess(JSONArray obj, int statusCode) {
            Log.e(TAG, "DUMMY - onSuccess  JSONArray");
        }

        @Override
        public Map<String, String> getHeaders() {
            // Returns null. Requests that need their own headers override this, as the diagnostic
            // and calibration requests do.
            return null;
        }

        @Override
        public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            // Returns null. Requests that need their own parsing override this method.
            return null;
        }

        @Override
        public Response<JSONArray> parseArrayNetworkResponse(NetworkResponse response) {
            return null;
        }
    }

    private static Map<String, Boolean> mWisaOpenPairingMap;

    /**
     * On failure the value is null, except for the Integer requests, which pass 0 on both
     * outcomes. errorMsg is empty on success and holds VolleyError.toString() on failure.
     */
    public interface UserCallback<V> {
        void call(V value, boolean success, int statusCode, String errorMsg);
    }

    public static void setWisaSpeaker(final Activity activity, final Fragment fragment,
                                      final android.content.Context context,
                                      final String ipAddress,
                                      final String macAddress, final int channelId, final String toTimer,
                                      final UserCallback<WisaSpeakers> callback) {

        commandToDevice(activity,fragment, context, ipAddress,
                Request.Method.PUT, new DefaultRetryPolicy(15000, 2, 1.0f),
                false, null,
                new CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject obj, int statusCode) {
                        // The cached channel list changes only after the device accepts the
                        // reassignment. A failed request leaves it untouched.
                        if (fragment instanceof ControlPointFragment) {
                            com.melmelio.stream.control.stack.Speaker speaker = ((ControlPointFragment) fragment)
                                    .getService().getSpeakerModule().getSpeakerFromIpAddr(ipAddress);
                            if (speaker != null) {
                                updateChannelsList(speaker.getWisaChannels(), macAddress, channelId, false);
                            }
                        }
                        if (callback != null)
                            callback.call(null, true, statusCode, "");
                    }

                    @Override
                    public void onError(VolleyError error, int statusCode) {

                        if (callback != null)
                            callback.call(null, false, statusCode, error.toString());
                    }
                },
                DeviceCmd.SET_WISA_SPEAKER_REASSIGN, macAddress, channelId + "", toTimer);
    }

    private static WisaSpeakersChannels mFallbackWisaSpeakersChannels;
    private static boolean FALLBACK_ACTIVE;

    public static void setWisaSpeakerReasignAll(final Activity activity, final Fragment fragment,
                                                final android.content.Context context, final String ipAddress,
                                                final String[] macAddress, final int[] channelId,
                                                final UserCallback<WisaSpeakers> callback) {

        // 15000 ms with two retries and a doubling timeout gives attempts of 15, 30 and 60
        // seconds, or up to 105 seconds in all.
        DefaultRetryPolicy customPolicy = new DefaultRetryPolicy(15000, 2, 1.0f);
        final JSONArray jsonMacAddresses = new JSONArray();
        // channelId is read at the same index as macAddress, so it must be at least as long. Each
        // pair becomes one {"mac_address", "id"} object at the same position in the array.
        for (int i = 0; i < macAddress.length; i++) {
            JSONObject aux = new JSONObject();
            try {
                aux.put("mac_address", macAddress[i]);
                aux.put("id", channelId[i]);
                jsonMacAddresses.put(i, aux);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        commandToDevice(activity,fragment, context, ipAddress,
                Request.Method.PUT, customPolicy, false, null,
                new CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject obj, int statusCode) {
                        // The local channel list changes only when the fragment is a
                        // ControlPointFragment and a speaker matches ipAddress. Otherwise the
                        // device is updated but the cached list is not.
                        if (fragment instanceof ControlPointFragment) {
                            com.melmelio.stream.control.stack.Speaker speaker = ((ControlPointFragment) fragment)
                                    .getService().getSpeakerModule().getSpeakerFromIpAddr(ipAddress);
                            if (speaker != null) {
                                for (int i = 0; i < macAddress.length; i++) {

                                    updateChannelsList(speaker.getWisaChannels(), macAddress[i], channelId[i], false);
                                    // While FALLBACK_ACTIVE is set, the fallback channel list is
                                    // kept in step with the speaker's own list so that both hold
                                    // the same reassignments.
                                    if (FALLBACK_ACTIVE) {
                                        updateChannelsList(mFallbackWisaSpeakersChannels,
                                                macAddress[i], channelId[i], false);
                                    }
                                }
                            }
                        }
                        if (callback != null)
                            callback.call(null, true, statusCode, "");
                    }

                    @Override
                    public void onError(VolleyError error, int statusCode) {
                        if (callback != null)
                            callback.call(null, false, statusCode, error.toString());
                    }
                },
                DeviceCmd.SET_WISA_SPEAKER_REASSIGN_ALL, jsonMacAddresses);
    }

    public static void removeWisaSpeaker(final Activity activity, final Fragment fragment,
                                         final android.content.Context context, final String ipAddress,
                                         final String macAddress, final UserCallback<WisaSpeakers> callback) {

        commandToDevice(activity,fragment, context, ipAddress,
                Request.Method.PUT, new CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject obj, int statusCode) {
                        if (fragment instanceof ControlPointFragment) {
                            com.melmelio.stream.control.stack.Speaker speaker = ((ControlPointFragment) fragment)
                                    .getService().getSpeakerModule().getSpeakerFromIpAddr(ipAddress);
                            if (speaker != null) {
                                // Removal passes -1 as the channel with the remove flag set,
                                // unlike reassignment, which passes the new channel with the flag
                                // cleared.
                                updateChannelsList(speaker.getWisaChannels(), macAddress, -1, true);
                            }
                        }
                        if (callback != null)
                            callback.call(null, true, statusCode, "");
                    }

                    @Override
                    public void onError(VolleyError error, int statusCode) {
                        if (callback != null)
                            callback.call(null, false, statusCode, error.toString());
                    }
                },
                DeviceCmd.REMOVE_WISA_SPEAKER, macAddress);
    }

    //a duration of 0 or less sends an empty time argument
    public static void openWisaPairing(final Activity activity, final Fragment fragment,
                                       final android.content.Context context, final String ipAddress,
                                       final int secondsDuration, final UserCallback<Integer> callback) {

        // The requested pairing state is recorded before the request is sent, so it stays set even
        // when the device rejects the command or the request fails.
        mWisaOpenPairingMap.put(ipAddress, true);

        commandToDevice(activity,fragment, context, ipAddress,
                Request.Method.PUT, new CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject obj, int statusCode) {

                        // The value is always 0, so callers must rely on the success flag.
                        if (callback != null)
                            callback.call(0, true, statusCode, "");
                    }

                    @Override
                    public void onError(VolleyError error, int statusCode) {
                        if (callback != null)
                            callback.call(0, false, statusCode, error.toString());
                    }
                },
                DeviceCmd.OPEN_WISA_PAIRING, secondsDuration > 0 ? (secondsDuration + "") : "");
    }

    public static void closeWisaPairing(final Activity activity, final Fragment fragment,
                                        final android.content.Context context, final String ipAddress
            , final UserCallback<Integer> callback) {

        // The requested state is recorded as closed whether or not the device acknowledges the
        // request.
        mWisaOpenPairingMap.put(ipAddress, false);

        commandToDevice(activity, fragment, context, ipAddress,
                Request.Method.PUT, new CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject obj, int statusCode) {

                        if (callback != null)
                            callback.call(0, true, statusCode, "");
                    }

                    @Override
                    public void onError(VolleyError error, int statusCode) {
                        if (callback != null)
                            callback.call(0, false, statusCode, error.toString());
                    }
                },
                DeviceCmd.CLOSE_WISA_PAIRING);
    }

    public static class WisaPairingState {

        @SerializedName("pairing")
        public Pairing pairing;

        @Override
        public String toString() {
            return  pairing.toString();
        }

        public static class Pairing {
            /**
             * The JSON key "state" holds a boolean that tells whether pairing is open.
             */
            @SerializedName("state")
            public boolean pairingOpened;
            @SerializedName("discovery_count")
            public int discoveryCount;

            @Override
            public String toString() {
                // The trailing newline and space let several states be concatenated into a
                // readable list.
                return "(opened:" + pairingOpened + ", count:" + discoveryCount + ");\n ";
            }
        }
    }

    public static void getWisaPairingState(final Activity activity, final Fragment fragment,
                                           final android.content.Context context,
                                           final String ipAddress,
                                           final UserCallback<WisaPairingState> callback) {

        commandToDevice(activity,fragment, context, ipAddress,
                Request.Method.GET, new CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject obj, int statusCode) {
                        WisaPairingState pairingState = new Gson().fromJson(obj.toString(), WisaPairingState.class);

                        if (callback != null)
                            callback.call(pairingState, true, statusCode, "");
                    }

                    @Override
                    public void onError(VolleyError error, int statusCode) {
                        if (callback != null)
                            callback.call(null, false, statusCode, error.toString());
                    }
                },
                DeviceCmd.GET_WISA_PAIRING_STATE);
    }

    public static void resetWisaSpeakers(final Activity activity, Fragment fragment, final android.content.Context context,
                                         final String ipAddress, final UserCallback<Integer> callback) {

        commandToDevice(activity,fragment, context, ipAddress,
                Request.Method.PUT, new CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject obj, int statusCode) {

                        if (callback != null)
                            callback.call(0, true, statusCode, "");
                    }

                    @Override
                    public void onError(VolleyError error, int statusCode) {
                        if (callback != null)
                            callback.call(0, false, statusCode, error.toString());
                    }
                },
                DeviceCmd.RESET_WISA_SPEAKERS);
    }

    public static void getWisaSpeakers(final Activity activity, final Fragment fragment,
                                       final android.content.Context context,
                                       final String ipAddress,
                                       final UserCallback<WisaSpeakers> callback) {

        commandToDevice(activity, fragment, context, ipAddress,
                Request.Method.GET, new CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject obj, int statusCode) {
                        WisaSpeakers wisaSpeakers = new Gson().fromJson(obj.toString(), WisaSpeakers.class);

                        if (callback != null)
                            callback.call(wisaSpeakers, true, statusCode, "");
                    }

                    @Override
                    public void onError(VolleyError error, int statusCode) {
                        if (callback != null)
                            callback.call(null, false, statusCode, error.toString());
                    }
                },
                DeviceCmd.GET_WISA_SPEAKERS_LIST);


    }

    public static class WisaSpeakers {
        @SerializedName("speakers")
        public Speaker[] speakers;
        @SerializedName("speaker_count")
        public int nrOfSpeakers;

        @Override
        public String toString() {
            String infoSpeakers="";
            for (Speaker speaker:speakers
            ) {
                // Each speaker is appended without a separator, so the output runs speakers
                // together on one line.
                infoSpeakers+=speaker;
            }
            return "\n(" + nrOfSpeakers + "); speakers:" + infoSpeakers;
        }

        public static class Speaker {
            @SerializedName("auto_assigned")
            public boolean autoAssigned;
            @SerializedName("mac_address")
            public String macAddress;
            @SerializedName("hardware_type")
            public Type hwType;
            @SerializedName("channel")
            public Type channel;

            @Override
            public String toString() {
                return "autoAssigned:" + autoAssigned + ", mac:" + macAddress + ", hwType:" + hwType + ", channel:"
                        + channel;
            }
        }
    }

    public static class SystemDiagnosticList {
        @SerializedName("steps")
        public Step[] steps;

        @Override
        public String toString() {
            String infoSteps="";
            for (Step step : steps) {
                infoSteps+=step;
            }
            return "steps:\n" + infoSteps;
        }

        public static class Step {
            @SerializedName("id")
            public int id;
            @SerializedName("name")
            public String name;

            @Override
            public String toString() {
                // Each step ends with a newline, so a concatenated list prints one step per line.
                return "\t("+id+", "+name+");\n ";
            }
        }
    }

     public static void getSystemDiagnostic(final String etagParam, final Activity activity, final Fragment fragment,
                                            final android.content.Context context, final String ipAddress, final UserCallback<SystemDiagnostic> callback) {

        // Diagnostics use a longer first timeout. With two retries the attempts wait 30, 60 and
        // 120 seconds.
        DefaultRetryPolicy myRetry = new DefaultRetryPolicy(30 * 1000, 2, 1.0f);

         commandToDevice(activity, fragment, context, ipAddress,
                Request.Method.GET, myRetry, false, null,
                new CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject obj, int statusCode) {
                        if (callback != null) {
                            SystemDiagnostic systemDiagnostic = new Gson().fromJson(obj.toString(), SystemDiagnostic.class);

                            if (callback != null)
                                callback.call(systemDiagnostic, true, statusCode, obj.toString());
                        }
                    }

                    @Override
                    public void onError(VolleyError error, int statusCode) {
                        if (callback != null)
                            callback.call(null, false, statusCode, error.toString());
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> params = new HashMap<>();
                        // etagParam must not be null. An empty string means no conditional header
                        // is sent, and any other value is passed through unchanged as
                        // If-None-Match.
                        if (!etagParam.isEmpty()) {
                            params.put("If-None-Match", ""+etagParam);
                        }
                        params.put("Accept", "application/json");
                        return params;
                    }

                     @Override
                     public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                         try {
                             String jsonString = new String(response.data,
                                     HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                             // An empty body becomes a null JSONObject instead of a JSONException,
                             // so an empty reply is still reported as a success.
                             JSONObject jsonBody = jsonString.length()>0?new JSONObject(jsonString):null;

                             return Response.success(jsonBody, HttpHeaderParser.parseCacheHeaders(response));

                         } catch (UnsupportedEncodingException e) {
                             return Response.error(new ParseError(e));
                         } catch (JSONException je) {
                             return Response.error(new ParseError(je));
                         }
                     }
                },
                DeviceCmd.GET_DIAGNOSTIC);
    }

    public static void startSystemDiagnostic(final Activity activity, final Fragment fragment,
                                             final android.content.Context context,
                                             final String ipAddress,
                                             final int testId, final UserCallback<Integer> callback) {

        DefaultRetryPolicy myRetry = new DefaultRetryPolicy(10 * 1000, 2, 1.0f);

        commandToDevice(activity, fragment, context, ipAddress,
                Request.Method.PUT, myRetry,
                false, null,
                new CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject obj, int statusCode) {
                        if (callback != null)
                            callback.call(0, true, statusCode, "");
                    }

                    @Override
                    public void onError(VolleyError error, int statusCode) {
                        // This Integer request passes null on failure, while the other Integer
                        // requests pass 0.
                        if (callback != null)
                            callback.call(null, false, statusCode, error.toString());
                    }
                },
                DeviceCmd.START_DIAGNOSTIC, testId + "");

    }

    public static void stopSystemDiagnostic(final Activity activity, final Fragment fragment,
                                            final android.content.Context context,
                                            final String ipAddress, final UserCallback<Integer> callback) {
        DefaultRetryPolicy myRetry = new DefaultRetryPolicy(10 * 1000, 2, 1.0f);

        commandToDevice(activity, fragment, context, ipAddress,
                Request.Method.PUT, myRetry, false, null,
                new CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject obj, int statusCode) {
                        if (callback != null)
                            callback.call(null, true, statusCode, "");
                    }

                    @Override
                    public void onError(VolleyError error, int statusCode) {
                        if (callback != null)
                            callback.call(null, false, statusCode, error.toString());
                    }
                },
                DeviceCmd.STOP_DIAGNOSTIC);
    }

    public static void listSystemDiagnostic(final Activity activity, final Fragment fragment,
                                            final android.content.Context context,
                                            final String ipAddress, final UserCallback<SystemDiagnosticList> callback) {
        DefaultRetryPolicy myRetry = new DefaultRetryPolicy(10 * 1000, 2, 1.0f);

        commandToDevice(activity, fragment, context, ipAddress,
                Request.Method.GET, myRetry, false, null,
                new CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject obj, int statusCode) {
                        if (callback != null) {
                            SystemDiagnosticList list = new Gson().fromJson(obj.toString(), SystemDiagnosticList.class);
                            callback.call(list, true, statusCode, "");
                        }
                    }

                    @Override
                    public void onError(VolleyError error, int statusCode) {
                        if (callback != null)
                            callback.call(null, false, statusCode, error.toString());
                    }
                },
                DeviceCmd.LIST_DIAGNOSTIC);
    }

    public static void getHomeCinemaCalibrationStatus(final Activity activity, final Fragment fragment,
                                                      final android.content.Context context,
                                                      final String ipAddress,
                                                      final int oldVersion,
                                                      final int secondsTimeout,
                                                      final UserCallback<HomeCinemaCalibrationStatus> callback) {

        Log.d(TAG, "getHomeCinemaCalibrationStatus oldVersion:" + oldVersion + "; secondsTimeout: " + secondsTimeout);
        // With a backoff multiplier of 1.0, Volley's DefaultRetryPolicy adds the current timeout
        // to itself on each retry, so the timeout doubles. For secondsTimeout 10, up to four
        // attempts wait 10000, 20000, 40000 and 80000 ms.
        final DefaultRetryPolicy myRetry = new DefaultRetryPolicy(secondsTimeout * 1000, 3, 1.0f);

        // A one-element array lets parseNetworkResponse store the last HTTP status so onError can
        // read it. The anonymous class can only capture effectively final locals. It starts at 0
        // until a response is parsed.
        final int[] mStatusCode = {0};

        commandToDevice(activity, fragment, context, ipAddress,
                Request.Method.GET, myRetry, false, null,
                new CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject obj, int statusCode) {

                        HomeCinemaCalibrationStatus cs = new Gson().fromJson(obj.toString(), HomeCinemaCalibrationStatus.class);
                        if (callback != null)
                            callback.call(cs, true, statusCode, "");
                        // Polling continues only while the device reports calibration in progress
                        // and the step has not passed totalSteps. Each poll sends the version just
                        // received as If-None-Match, so the next reply should reflect a newer
                        // state. The callback has already seen this status before the next poll
                        // starts.
                        if (cs.info.inProgress && cs.info.state.step <= cs.info.state.totalSteps ) {
                            //recursivity: reCall myself if calibration is running:
                            getHomeCinemaCalibrationStatus(activity, fragment, context, ipAddress, cs.version, secondsTimeout, callback);
                        }
                    }

                    @Override
                    public void onError(VolleyError error, int statusCode) {
                        Log.e(TAG, "getHomeCinemaCalibrationStatus error:" + error.toString() + "; cause:" + error.getCause() + "; mStatusCode:" + mStatusCode[0]
                                + "; error.networkResponse:" + (error.networkResponse != null ? (error.networkResponse.statusCode + "") : "nullll")
                        );
                        // Timeouts, lost connections and 204 replies all post a task, but only
                        // timeouts and lost connections issue a new poll, and that poll keeps the
                        // old version. In every case the callback still receives this failure
                        // first, so callers may see several failures during one calibration.
                        if ((error instanceof TimeoutError || error instanceof NoConnectionError) || mStatusCode[0] == 204
                                || (error.networkResponse != null && error.networkResponse.statusCode == 204)
                        ) {
                            (new Handler()).post(() -> {
                                if ((error instanceof TimeoutError || error instanceof NoConnectionError)) {
                                    Log.e(TAG, "onError recall getHomeCinemaCalibrationStatus");
                                    getHomeCinemaCalibrationStatus(activity, fragment, context, ipAddress, oldVersion, secondsTimeout, callback);
                                }
                            });
                        }
                        if (callback != null)
                            callback.call(null, false, statusCode, error.toString());
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> params = new HashMap<>();

                        Log.d(TAG, "getHomeCinemaCalibrationStatus add headers params: If-None-Match:" + oldVersion);
                        // oldVersion is sent as an If-None-Match value, so the device can hold or
                        // withhold a reply until its status version differs from this one.
                        params.put("If-None-Match", oldVersion + "");
                        return params;
                    }

                    @Override
                    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                        // The status is stored before delegating so that onError can also
                        // recognise a 204 when the VolleyError carries no networkResponse.
                        mStatusCode[0] = response.statusCode;
                        String ETagValue = "";
                        if (response != null && response.headers != null && response.headers.containsKey("ETag"))
                            ETagValue = response.headers.get("ETag");
                        Log.d(TAG, "getHomeCinemaCalibrationStatus parseNetworkResponse mStatusCode:" + mStatusCode[0] + "; ETagValue:" + ETagValue + ", " + " headers:" + response.headers.toString());
                        return super.parseNetworkResponse(response);
                    }

                },
                DeviceCmd.GET_HOMECINEMA_CALIBRATION_STATUS
        );

    }

}
