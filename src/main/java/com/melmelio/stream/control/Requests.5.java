package com.melmelio.stream.control;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Requests {
    public static class LipSync {
        public static class LipSyncInfo {
            /**
             * The annotation strings are the wire keys. Field names can change freely, but
             * changing a string breaks parsing of the device reply.
             */
            @SerializedName("range") public RangeInfo range;
            @SerializedName("value") public int       value;

            public String toString() {
                // range.toString() is called directly, so range must be non-null here. value
                // prints as 0 when the reply lacks it.
                return "range: " + range.toString() + ", value:" + value;
            }
        }

        @SerializedName("lip_sync") public LipSyncInfo info;
    }

    /**
     * The state sits under the key "drc", and HomeCinemaState defines its content.
     */
    public static class Drc {@SerializedName("drc") public HomeCinemaState info;}

    /**
     * The state sits under the key "virtualizer", and HomeCinemaState defines its content.
     */
    public static class Virtualizer {@SerializedName("virtualizer") public HomeCinemaState info;}

    public static class HomeCinemaAudioMode {
        /**
         * The reply's "current_mode" and "available_mode" map onto Type. A mode that does not fit
         * Type fails the whole Gson parse.
         */
        @SerializedName("current_mode") public Type   current;
        @SerializedName("available_mode") public Type[] modes;

        public String toString() {
            String acc = "";
            // modes must be non-null. Types are appended with no separator, so two modes print
            // with their texts run together.
            for (Type type : modes) {
                acc += type;
            }
            return "current:" + current + "; modes:\n" + acc;
        }
    }

    public static class HomeCinemaChannelsGain {
        public static class GainInfo {
            public static class ChannelItem {
                @SerializedName("id") public int    id;
                @SerializedName("name") public String name;
                @SerializedName("gain") public int    gain;

                public String toString() {
                    // Gain and distance items share the ChannelPairingItem label, and only the
                    // gain:/distance: field tells them apart in logs. For example, id 1, name "L"
                    // and gain -3 print as "\tChannelPairingItem(1, L, gain:-3);\n ".
                    return "\tChannelPairingItem(" + id + ", " + name + ", gain:" + gain + ");\n ";
                }
            }

            @SerializedName("channels") public ChannelItem[] channels;
            @SerializedName("range") public RangeInfo        range;
        }

        /**
         * The reply nests "gain" twice. The outer key holds this GainInfo object, and the inner
         * key holds each channel's integer gain.
         */
        @SerializedName("gain") public GainInfo info;

        @Override
        public String toString() {
            String acc = "";
            // info and info.channels must be non-null. info.range may be null, and it then prints
            // as "null".
            for (GainInfo.ChannelItem item : info.channels) {
                acc += item;
            }
            return "[" + acc + "];\n range: " + info.range;
        }
    }

    public static class HomeCinemaChannelsDistance {
        public static class DistanceInfo {
            public static class ChannelItem {
                @SerializedName("id") public int    id;
                @SerializedName("name") public String name;
                @SerializedName("distance") public int    distance;

                public String toString() {
                    return "\tChannelPairingItem(" + id + ", " + name + ", distance:" + distance + ");\n ";
                }
            }

            @SerializedName("channels") public ChannelItem[] channels;
            @SerializedName("range") public RangeInfo        range;
        }

        /**
         * The reply nests "distance" twice. The outer key holds this DistanceInfo object, and the
         * inner key holds each channel's integer distance.
         */
        @SerializedName("distance") public DistanceInfo info;

        @Override
        public String toString() {
            String acc = "";
            // info and info.channels must be non-null. An empty channel array prints as "[]".
            for (DistanceInfo.ChannelItem item : info.channels) {
                acc += item;
            }
            return "[" + acc + "];\n range: " + info.range;
        }
    }

    /**
     * result is null on failure and for every set, test or calibration command. message is "" on
     * success and error.toString() on failure. httpStatus is forwarded as reported to the request
     * callback.
     */
    public interface UserCallback<V> {
        void call(V result, boolean success, int httpStatus, String message);
    }

    /**
     * Set Home Cinema Speaker Configuration
     */
    public static void setHomeCinemaSpeakerConfig(
            final Activity activity,
            final Fragment fragment,
            android.content.Context context,
            final String ipAddress,
            final int configId,
            final UserCallback<HomeCinemaSpeakerConfiguration> callback) {
        // configId is sent as its decimal text, so 5 becomes "5". In this class reads pass 0 at
        // this position and writes pass 2; a new command should follow the value used by its kind.
        commandToDevice(
                activity, fragment, context,
                ipAddress,
                2,
                new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject json, int httpStatus) {
                        // Update the cached configuration of the speaker with the newly selected one
                        if (fragment instanceof ControlPointFragment) {
                            // Only a ControlPointFragment gives access to the speaker module. With
                            // any other fragment, with no speaker at ipAddress, or with a speaker
                            // that has no configuration JSON, the cache is left as it is and
                            // success is still reported.
                            com.melmelio.stream.control.stack.Speaker speaker = ((ControlPointFragment) fragment)
                                    .getService().getSpeakerModule().getSpeakerFromIpAddr(ipAddress);
                            if (speaker != null) {
                                JSONObject jsonObject = speaker.getHomeCinemaConfigurationJSON();
                                if (jsonObject != null) {
                                    // config is parsed only to find the name that belongs to
                                    // configId. The change itself is written into jsonObject, and
                                    // the parsed config is dropped afterwards.
                                    HomeCinemaSpeakerConfiguration config = new Gson().fromJson(jsonObject.toString(), HomeCinemaSpeakerConfiguration.class);
                                    // If no available configuration has configId, nothing is
                                    // updated, yet the caller is still told the command succeeded.
                                    for (HomeCinemaSpeakerConfiguration.ConfigurationItemWithChannels c : config.availableConfig) {
                                        if (c.id == configId) {
                                            try {
                                                JSONObject jsonObjectUpdate = new JSONObject().put("id", configId).put("name", c.name);
                                                // This replaces the whole current entry with just id
                                                // and name, so any other field of the previous entry
                                                // is lost.
                                                jsonObject.put("current_speaker_configuration", jsonObjectUpdate);
                                            } catch (JSONException e) {
                                                // This is thrown before the callback below runs, so
                                                // in this case the caller gets neither a success nor
                                                // an error call.
                                                throw new RuntimeException(e);
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        if (callback != null) {
                            // result is always null here. The typed parameter never carries a
                            // configuration, so a caller that needs the new one must read it
                            // again.
                            callback.call(null, true, httpStatus, "");
                        }
                    }

                    @Override
                    public void onError(VolleyError error, int httpStatus) {
                        if (callback != null) {
                            // Throwable.toString() puts the VolleyError class name before its
                            // message, so the text is not a bare server message.
                            callback.call(null, false, httpStatus, error.toString());
                        }
                    }
                },
                DeviceCmd.SET_HOMECINEMA_SPEAKER_CONFIG,
                "" + configId);
    }

    public static void getHomeCinemaChannelsGain(
            final Activity activity,
            final Fragment fragment,
            android.content.Context context,
            final String ipAddress,
            final UserCallback<HomeCinemaChannelsGain> callback) {
        commandToDevice(
                activity, fragment, context,
                ipAddress,
                0,
                new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject json, int httpStatus) {
                        // Gson leaves any field that is absent from the reply at null or 0, so a
                        // reply without "gain" yields info == null, and toString() on the result
                        // then fails. A JsonSyntaxException from a mismatched type leaves
                        // onSuccess before the callback runs.
                        HomeCinemaChannelsGain rsInfo = new Gson().fromJson(json.toString(), HomeCinemaChannelsGain.class);
                        if (callback != null) {
                            callback.call(rsInfo, true, httpStatus, "");
                        }
                    }

                    @Override
                    public void onError(VolleyError error, int httpStatus) {
                        if (callback != null) {
                            callback.call(null, false, httpStatus, error.toString());
                        }
                    }
                },
                DeviceCmd.GET_HOMECINEMA_CHANNELS_GAIN);
    }

    public static void setHomeCinemaChannelsGain(
            final Activity activity,
            final Fragment fragment,
            android.content.Context context,
            final String ipAddress,
            int channelsIndex, int gainInt,
            final UserCallback<HomeCinemaSpeakerConfiguration> callback
    ) {
        // Volley's DefaultRetryPolicy raises the timeout by the current timeout times the
        // multiplier on every retry, so 1.0f doubles it. The first try waits 15 s and the two
        // retries wait 30 s and 60 s, which is about 105 s in all before onError fires. Each retry
        // sends the set command to the device again. The index goes first and the gain second,
        // both as decimal text, so channel 2 with gain -3 sends "2" and "-3". Swapping these two
        // arguments swaps their meaning on the device.
        commandToDevice(
                activity, fragment, context,
                ipAddress,
                2,
                new DefaultRetryPolicy(15000, 2, 1.0f),
                false,
                null,
                new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject json, int httpStatus) {
                        if (callback != null) {
                            callback.call(null, true, httpStatus, "");
                        }
                    }

                    @Override
                    public void onError(VolleyError error, int httpStatus) {
                        if (callback != null) {
                            callback.call(null, false, httpStatus, error.toString());
                        }
                    }
                },
                DeviceCmd.SET_HOMECINEMA_CHANNELS_GAIN,
                "" + channelsIndex,
                "" + gainInt);
    }

    public static void getHomeCinemaChannelsDistance(
            final Activity activity,
            final Fragment fragment,
            android.content.Context context,
            final String ipAddress,
            final UserCallback<HomeCinemaChannelsDistance> callback) {
        commandToDevice(
                activity, fragment, context,
                ipAddress,
                0,
                new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject json, int httpStatus) {
                        // The same rules apply as for the gain reply. A reply without "distance"
                        // leaves info null.
                        HomeCinemaChannelsDistance rsInfo = new Gson().fromJson(json.toString(), HomeCinemaChannelsDistance.class);
                        if (callback != null) {
                            callback.call(rsInfo, true, httpStatus, "");
                        }
                    }

                    @Override
                    public void onError(VolleyError error, int httpStatus) {
                        if (callback != null) {
                            callback.call(null, false, httpStatus, error.toString());
                        }
                    }
                },
                DeviceCmd.GET_HOMECINEMA_CHANNELS_DISTANCE);
    }

    public static void setHomeCinemaChannelsDistance(
            final Activity activity,
            final Fragment fragment,
            android.content.Context context,
            final String ipAddress,
            int channelsIndex, int distance,
            final UserCallback<HomeCinemaChannelsDistance> callback
    ) {
        commandToDevice(
                activity, fragment, context,
                ipAddress,
                2,
                new DefaultRetryPolicy(15000, 2, 1.0f),
                false,
                null,
                new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject json, int httpStatus) {
                        if (callback != null) {
                            callback.call(null, true, httpStatus, "");
                        }
                    }

                    @Override
                    public void onError(VolleyError error, int httpStatus) {
                        if (callback != null) {
                            callback.call(null, false, httpStatus, error.toString());
                        }
                    }
                },
                DeviceCmd.SET_HOMECINEMA_CHANNELS_DISTANCE,
                "" + channelsIndex,
                "" + distance);
    }

    public static void testHomeCinemaChannel(
            final Activity activity,
            final Fragment fragment,
            android.content.Context context,
            final String ipAddress,
            int channelsIndex,
            final UserCallback<Integer> callback
    ) {
        // Only the channel index is sent. The Integer result of the callback is always null.
        commandToDevice(
                activity, fragment, context,
                ipAddress,
                2,
                new DefaultRetryPolicy(15000, 2, 1.0f),
                false,
                null,
                new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject json, int httpStatus) {
                        if (callback != null) {
                            callback.call(null, true, httpStatus, "");
                        }
                    }

                    @Override
                    public void onError(VolleyError error, int httpStatus) {
                        if (callback != null) {
                            callback.call(null, false, httpStatus, error.toString());
                        }
                    }
                },
                DeviceCmd.TEST_HOMECINEMA_CHANNEL,
                "" + channelsIndex);
    }

    public static void getHomeCinemaLipSync(
            final Activity activity,
            final Fragment fragment,
            android.content.Context context,
            final String ipAddress,
            final UserCallback<LipSync> callback) {
        commandToDevice(
                activity, fragment, context,
                ipAddress,
                0,
                new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject json, int httpStatus) {
                        // A reply without "lip_sync" leaves info null, and a missing "value" reads
                        // as 0.
                        LipSync rsInfo = new Gson().fromJson(json.toString(), LipSync.class);
                        if (callback != null) {
                            callback.call(rsInfo, true, httpStatus, "");
                        }
                    }

                    @Override
                    public void onError(VolleyError error, int httpStatus) {
                        if (callback != null) {
                            callback.call(null, false, httpStatus, error.toString());
                        }
                    }
                },
                DeviceCmd.GET_HOMECINEMA_LIP_SYNC);
    }

    public static void setHomeCinemaLipSync(
            final Activity activity,
            final Fragment fragment,
            android.content.Context context,
            final String ipAddress,
            int lipSyncValue,
            final UserCallback<LipSync> callback) {
        // The value is sent as decimal text, so -40 becomes "-40".
        commandToDevice(
                activity, fragment, context,
                ipAddress,
                2,
                new DefaultRetryPolicy(15000, 2, 1.0f),
                false,
                null,
                new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject json, int httpStatus) {
                        if (callback != null) {
                            callback.call(null, true, httpStatus, "");
                        }
                    }

                    @Override
                    public void onError(VolleyError error, int httpStatus) {
                        if (callback != null) {
                            callback.call(null, false, httpStatus, error.toString());
                        }
                    }
                },
                DeviceCmd.SET_HOMECINEMA_LIP_SYNC,
                "" + lipSyncValue);
    }

    public static void getHomeCinemaDrc(
            final Activity activity,
            final Fragment fragment,
            android.content.Context context,
            final String ipAddress,
            final UserCallback<Drc> callback) {
        commandToDevice(
                activity, fragment, context,
                ipAddress,
                0,
                new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject json, int httpStatus) {
                        // A reply without "drc" leaves info null.
                        Requests.Drc rsInfo = new Gson().fromJson(json.toString(), Requests.Drc.class);
                        if (callback != null) {
                            callback.call(rsInfo, true, httpStatus, "");
                        }
                    }

                    @Override
                    public void onError(VolleyError error, int httpStatus) {
                        if (callback != null) {
                            callback.call(null, false, httpStatus, error.toString());
                        }
                    }
                },
                DeviceCmd.GET_HOMECINEMA_DRC);
    }

    public static void setHomeCinemaDrc(
            final Activity activity,
            final Fragment fragment,
            android.content.Context context,
            final String ipAddress,
            boolean state,
            final UserCallback<Drc> callback) {
        // A boolean concatenates to "true" or "false", and that text is what the device receives.
        commandToDevice(
                activity, fragment, context,
                ipAddress,
                2,
                new DefaultRetryPolicy(15000, 2, 1.0f),
                false,
                null,
                new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject json, int httpStatus) {
                        if (callback != null) {
                            callback.call(null, true, httpStatus, "");
                        }
                    }

                    @Override
                    public void onError(VolleyError error, int httpStatus) {
                        if (callback != null) {
                            callback.call(null, false, httpStatus, error.toString());
                        }
                    }
                },
                DeviceCmd.SET_HOMECINEMA_DRC,
                "" + state);
    }

    public static void getHomeCinemaVirtualizer(
            final Activity activity,
            final Fragment fragment,
            android.content.Context context,
            final String ipAddress,
            final UserCallback<Virtualizer> callback) {
        commandToDevice(
                activity, fragment, context,
                ipAddress,
                0,
                new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject json, int httpStatus) {
                        // A reply without "virtualizer" leaves info null.
                        Requests.Virtualizer rsInfo = new Gson().fromJson(json.toString(), Requests.Virtualizer.class);
                        if (callback != null) {
                            callback.call(rsInfo, true, httpStatus, "");
                        }
                    }

                    @Override
                    public void onError(VolleyError error, int httpStatus) {
                        if (callback != null) {
                            callback.call(null, false, httpStatus, error.toString());
                        }
                    }
                },
                DeviceCmd.GET_HOMECINEMA_VIRTUALIZER);
    }

    public static void setHomeCinemaVirtualizer(
            final Activity activity,
            final Fragment fragment,
            android.content.Context context,
            final String ipAddress,
            boolean state,
            final UserCallback<Virtualizer> callback) {
        // A boolean concatenates to "true" or "false", and that text is what the device receives.
        commandToDevice(
                activity, fragment, context,
                ipAddress,
                2,
                new DefaultRetryPolicy(15000, 2, 1.0f),
                false,
                null,
                new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject json, int httpStatus) {
                        if (callback != null) {
                            callback.call(null, true, httpStatus, "");
                        }
                    }

                    @Override
                    public void onError(VolleyError error, int httpStatus) {
                        if (callback != null) {
                            callback.call(null, false, httpStatus, error.toString());
                        }
                    }
                },
                DeviceCmd.SET_HOMECINEMA_VIRTUALIZER,
                "" + state);
    }

    public static void getHomeCinemaAudioMode(
            final Activity activity,
            final Fragment fragment,
            android.content.Context context,
            final String ipAddress,
            final UserCallback<HomeCinemaAudioMode> callback) {
        commandToDevice(
                activity, fragment, context,
                ipAddress,
                0,
                new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject json, int httpStatus) {
                        // Missing "current_mode" or "available_mode" leaves current or modes null,
                        // and toString() needs modes to be non-null.
                        Requests.HomeCinemaAudioMode rsInfo = new Gson().fromJson(json.toString(), Requests.HomeCinemaAudioMode.class);
                        if (callback != null) {
                            callback.call(rsInfo, true, httpStatus, "");
                        }
                    }

                    @Override
                    public void onError(VolleyError error, int httpStatus) {
                        if (callback != null) {
                            callback.call(null, false, httpStatus, error.toString());
                        }
                    }
                },
                DeviceCmd.GET_HOMECINEMA_AUDIO_MODE);
    }

    public static void setHomeCinemaAudioMode(
            final Activity activity,
            final Fragment fragment,
            android.content.Context context,
            final String ipAddress,
            int modeId,
            final UserCallback<Integer> callback) {
        // modeId is sent as decimal text. The Integer result of the callback is always null.
        commandToDevice(
                activity, fragment, context,
                ipAddress,
                2,
                new DefaultRetryPolicy(15000, 2, 1.0f),
                false,
                null,
                new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject json, int httpStatus) {
                        if (callback != null) {
                            callback.call(null, true, httpStatus, "");
                        }
                    }

                    @Override
                    public void onError(VolleyError error, int httpStatus) {
                        if (callback != null) {
                            callback.call(null, false, httpStatus, error.toString());
                        }
                    }
                },
                DeviceCmd.SET_HOMECINEMA_AUDIO_MODE,
                "" + modeId);
    }

    public static void startHomeCinemaCalibration(
            final Activity activity,
            final Fragment fragment,
            android.content.Context context,
            final String ipAddress,
            final UserCallback<Integer> callback) {
        // No argument follows the command. The same 15 s, 30 s and 60 s retry sequence applies, so
        // a repeated start can reach the device.
        commandToDevice(
                activity, fragment, context,
                ipAddress,
                2,
                new DefaultRetryPolicy(15000, 2, 1.0f),
                false,
                null,
                new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject json, int httpStatus) {
                        if (callback != null) {
                            callback.call(null, true, httpStatus, "");
                        }
                    }

                    @Override
                    public void onError(VolleyError error, int httpStatus) {
                        if (callback != null) {
                            callback.call(null, false, httpStatus, error.toString());
                        }
                    }
                },
                DeviceCmd.START_HOMECINEMA_AUDIO_CALIBRATION);
    }

    public static void stopHomeCinemaCalibration(
            final Activity activity,
            final Fragment fragment,
            android.content.Context context,
            final String ipAddress,
            final UserCallback<Integer> callback) {
        // No argument follows the command, and the same retry sequence as the start command
        // applies.
        commandToDevice(
                activity, fragment, context,
                ipAddress,
                2,
                new DefaultRetryPolicy(15000, 2, 1.0f),
                false,
                null,
                new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject json, int httpStatus) {
                        if (callback != null) {
                            callback.call(null, true, httpStatus, "");
                        }
                    }

                    @Override
                    public void onError(VolleyError error, int httpStatus) {
                        if (callback != null) {
                            callback.call(null, false, httpStatus, error.toString());
                        }
                    }
                },
                DeviceCmd.STOP_HOMECINEMA_AUDIO_CALIBRATION);
    }

    /**
     * The default onSuccess bodies only log, at error level. A subclass that leaves one of them
     * unoverridden gets no user callback when that variant fires. The anonymous callbacks in this
     * class override only the JSONObject onSuccess and onError.
     */
    public static abstract class CallbackRequestDefault implements Requests.CallbackRequest {
        @Override
        public void onSuccess(JSONObject json, int httpStatus) {
            Log.e(TAG, "DUMMY - onSuccess  JSONObject");
        }

        @Override
        public void onSuccess(JSONArray json, int httpStatus) {
            Log.e(TAG, "DUMMY - onSuccess  JSONArray");
        }

        @Override
        public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            return null;
        }

        @Override
        public Response<JSONArray> parseArrayNetworkResponse(NetworkResponse response) {
            return null;
        }

        @Override
        public Map<String, String> getHeaders() {
            return null;
        }
    }
}
