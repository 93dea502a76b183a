package com.melmelio.stream.control;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.stack.ControlPointFragment;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Canned device responses, plus the Gson-mapped types that hold the simulated device state between
 * calls.
 *
 * Request helpers that build device command JSON and send it through Volley,
 * with retry and listener handling.
 *
 * Gson models for the device's JSON replies, plus the diagnostic polling helper. With Gson, a
 * missing key leaves a primitive field at 0 or false and an object or array field at null. A
 * missing count therefore reads the same as a real 0, and a missing flag the same as false.
 */
public class Requests {

    /**
     * Besides serving as the log tag, the short doRequest overloads pass this value as the Volley
     * request tag, so cancelling requests by this tag reaches every request made through those
     * overloads.
     */
    private static final String TAG = Requests.class.getName();

    // Info
    public static final String SYSTEM_DEVICE_INFO = "/System/DeviceInfo.json";
    /**
     * format() appends these relative paths after the host and port. getPathFromCommand writes its
     * paths as separate string literals and does not read these constants, so editing a constant
     * here does not change the URL that any DeviceCmd is sent to.
     */
    public static final String DASHBOARD = "/dashboard/";
    public static final String SYSTEM_RANGE_EXTENDER = "/System/RangeExtender.json";
    /**
     * The lower-case /system/diagnostic paths match the strings getPathFromCommand returns for
     * GET_DIAGNOSTIC, LIST_DIAGNOSTIC, START_DIAGNOSTIC and STOP_DIAGNOSTIC. Path case differs
     * between device APIs, so copy it exactly when adding new ones.
     */
    public static final String GET_SYSTEM_DIAGNOSTIC = "/system/diagnostic";
    public static final String LIST_SYSTEM_DIAGNOSTIC = "/system/diagnostic/list";
    public static final String START_SYSTEM_DIAGNOSTIC = "/system/diagnostic/start";
    public static final String STOP_SYSTEM_DIAGNOSTIC = "/system/diagnostic/stop";
    // Settings
    public static final String SYSTEM_LOCALE = "/System/Locale.json";
    public static final String SYSTEM_FRIENDLY_NAME = "/System/FriendlyName.json";
    public static final String SYSTEM_BLUETOOTH_LIST_DEVICES = "/System/Bluetooth/List.json";
    public static final String SYSTEM_BLUETOOTH_REMOVE_DEVICE = "/System/Bluetooth/Remove.json";
    public static final String SYSTEM_SOUND_NOTIFICATION = "/System/SoundNotification.json";
    public static final String NETWORK_INFO = "/Network/Info.json";
    // DSP
    public static final String MIXER_CAPABILITIES = "/Mixer/Capabilities.json";
    public static final String MIXER_CAPABILITIES_FALLBACK = "/Mixer/CapabilitiesFallback.json";
    public static final String MIXER_CAPABILITY_TBUP = "/Mixer/Capability/Tbup.json";
    public static final String MIXER_CAPABILITY_HARDZONE_AUDIO_MAPPING = "/Hardzone/Primary/AudioMapping.json";
    public static final String MIXER_CAPABILITY_LPAC = "/Mixer/Capability/Lpac.json";
    public static final String MIXER_CAPABILITY_DEAP = "/Mixer/Capability/Deap.json";
    public static final String MIXER_CAPABILITY_DEAP_SETTINGS = "/Mixer/Capability/Deap/Settings.json";
    public static final String MIXER_CAPABILITY_EQ_BASS = "/Mixer/Capability/EQ/Bass.json";
    public static final String MIXER_CAPABILITY_EQ_TREBLE = "/Mixer/Capability/EQ/Treble.json";
    public static final String MIXER_CAPABILITY_EQ = "/Mixer/Capability/EQ.json";
    public static final String MIXER_CAPABILITY_STEREO_BALANCE = "/Mixer/Capability/StereoBalance.json";
    // Light
    public static final String CONTROL_LIGHT_SERVICE = "/Control/LightService.json";
    public static final String LIGHT_CAPABILITY_SWITCH_POWER = "/Light/Capability/SwitchPower.json";
    public static final String LIGHT_CAPABILITY_WHITE_LIGHT = "/Light/Capability/WhiteLight.json";
    public static final String LIGHT_CAPABILITY_COLOR_LIGHT_BRIGHTNESS = "/Light/Capability/ColorLight/Brightness.json";
    public static final String LIGHT_CAPABILITY_COLOR_LIGHT_RGB = "/Light/Capability/ColorLight/Rgb.json";
    public static final String LIGHT_CAPABILITY_LIGHT_MODE = "/Light/Capability/LightMode.json";
    // Vocal assistant
    public static final String VOCAL_ASSISTANT_ASSOCIATE = "/VoiceControl/Associate.json";
    public static final String VOCAL_ASSISTANT_DISASSOCIATE = "/VoiceControl/Disassociate.json";
    public static final String VOCAL_ASSISTANT_INFO = "/VoiceControl/State.json";
    // Player presets
    public static final String PLAYER_PRESETS = "/Player/Presets.json";
    public static final String PLAYER_PLAY_PRESET = "/Player/PlayPreset.json";
    public static final String PLAYER_STORE_PRESET = "/Player/StorePreset.json";
    public static final String PLAYER_SOURCE_SELECTION = "/Player/SourceSelection.json";
    // QueueSong
    public static final String SONG_QUEUE_CONTENT_ADD = "/SongQueue/Content/Add.json";
    public static final String SONG_QUEUE_CONTENT_CLEAR = "/SongQueue/Content/Clear.json";
    public static final String SONG_QUEUE_CONTENT_LIST = "/SongQueue/Content/List.json";
    public static final String SONG_QUEUE_CONTENT_MAX_SONGS_NUMBER = "/SongQueue/Content/MaxSongsNumber.json";
    public static final String SONG_QUEUE_CONTENT_REMOVE = "/SongQueue/Content/Remove.json";
    public static final String SONG_QUEUE_CONTROL_ACTIVE_STATE = "/SongQueue/Control/ActiveState.json";
    public static final String SONG_QUEUE_CONTROL_NEXT = "/SongQueue/Control/Next.json";
    public static final String SONG_QUEUE_CONTROL_PLAY = "/SongQueue/Control/Play.json";
    public static final String SONG_QUEUE_CONTROL_POSITION = "/SongQueue/Control/Position.json";
    public static final String SONG_QUEUE_CONTROL_PREVIOUS = "/SongQueue/Control/Previous.json";
    public static final String SONG_QUEUE_CONTROL_REPEAT_MODE = "/SongQueue/Control/RepeatMode.json";
    public static final String SONG_QUEUE_CONTROL_SHUFFLE_MODE = "/SongQueue/Control/ShuffleMode.json";
    // Streaming
    public static final String SERVICE_QUALITY_SELECTION = "/ContentServices/AudioStreamingQuality.json";
    // Notification events
    public static final String SERVICE_NOTIFICATION_LIGHT = "/Service/Notification/Light.json";
    public static final String SERVICE_NOTIFICATION_SONG_QUEUE = "/Service/Notification/SongQueue.json";
    public static final String SERVICE_NOTIFICATION_SOURCE_SELECTION = "/Service/Notification/SourceSelection.json";
    // Alexa
    public static final String ALEXA_LINK_ACCEPT = "https://m3va-prod.vendor.example/va/smarthome/alexa/appflip";
    /**
     * This group and the next are absolute URLs with their own scheme and host. They are used as
     * they are, not passed through format(), which would place a second host and port in front of
     * them.
     */
    public static final String ALEXA_LINK_ACCEPT_FROM_CABASSE = "https://m3va-prod.vendor.example/va/smarthome/alexa/app2app";
    public static final String ALEXA_UNLINK = "https://m3va-prod.vendor.example/va/smarthome/alexa/unlink";
    /**
     * Holds one %s placeholder that String.format fills before use, and the result is an absolute
     * URL like its neighbours.
     */
    public static final String DELETE_ONE_DEVICE_AND_GET_LIST = "https://m3va-prod.vendor.example/va/smarthome/device/%s";
    public static final String GET_ALL_CONNECTED_DEVICE = "https://m3va-prod.vendor.example/va/smarthome/device";
    // Google
    public static final String GOOGLE_LINK_ACCEPT = "https://m3va-prod.vendor.example/va/smarthome/google/appflip";
    public static final String GOOGLE_UNLINK = "https://m3va-prod.vendor.example/va/smarthome/google/unlink";
    public static final String GOOGLE_AND_ALEXA_LINK_STATUS = "https://m3va-prod.vendor.example/va/smarthome";
    // Battery
    public static final String BATTERY_STATE = "/system/battery/state";

    // WiSA
    public static final String WISA_OPEN_PAIRING = "/system/wisa/pairing/open";
    public static final String WISA_CLOSE_PAIRING = "/system/wisa/pairing/close";
    public static final String WISA_SPEAKERS_LIST = "/system/wisa/speakers/list";
    public static final String WISA_REMOVE_SPEAKER = "/system/wisa/speakers/remove";
    public static final String WISA_SPEAKER_REASSIGN_ALL = "/system/wisa/speakers/reassign/all";
    public static final String WISA_REASSIGN_SPEAKER = "/system/wisa/speakers/reassign";
    public static final String WISA_GET_PAIRING_STATE = "/system/wisa/pairing/state";
    public static final String WISA_RESET_SPEAKERS = "/system/wisa/reset";
    public static final String WISA_SPEAKERS_CHANNELS = "/system/wisa/speakers/channels";

    /**
     * getPathFromCommand returns these same strings for the home-cinema commands. A GET_ and SET_
     * pair, such as the two channel-gain commands, targets one path and differs only in HTTP
     * method and body.
     */
    public static final String HOMECINEMA_CHANNELS_GAIN = "/system/homecinema/channels/gain";
    public static final String HOMECINEMA_CHANNELS_TEST = "/system/homecinema/channels/test";
    public static final String HOMECINEMA_CHANNELS_DISTANCE = "/system/homecinema/channels/distance";
    public static final String HOMECINEMA_AUDIO_MODE = "/system/homecinema/decoder/audio/mode";
    public static final String HOMECINEMA_DRC = "/system/homecinema/decoder/audio/drc";
    public static final String HOMECINEMA_SPEAKER_CONFIG = "/system/homecinema/speakers/configuration";
    public static final String HOMECINEMA_VIRTUALIZER = "/system/homecinema/decoder/audio/virtualizer";
    public static final String HOMECINEMA_LIP_SYNC = "/system/homecinema/decoder/audio/lip_sync";
    public static final String HOMECINEMA_START_CALIBRATION = "/system/homecinema/decoder/hcac/start";
    public static final String HOMECINEMA_STOP_CALIBRATION = "/system/homecinema/decoder/hcac/stop";
    public static final String HOMECINEMA_CALIBRATION_STATUS = "/system/homecinema/decoder/hcac";

    /**
     * HARDZONE_STATUS_URL equals the GET_HARDZONE_STATUS path. The lower-case controller paths
     * equal those used by GET_CONTROLLER_CONFIGURATION and the four SET_SCREEN_ commands, and
     * TV_CONFIGURATION_URL the TV commands.
     */
    public static final String HARDZONE_STATUS_URL = "/Hardzone/Status.json";
    public static final String TV_CONFIGURATION_URL = "/system/tv";
    public static final String CONTROLLER_CONFIGURATION_URL = "/system/controller/configuration";
    public static final String CONTROLLER_STANDBY_SLEEP_TIMER_URL = "/system/controller/configuration/standby/sleep_timer";
    public static final String CONTROLLER_STANDBY_BRIGHTNESS_TIMER_URL = "/system/controller/configuration/standby/brightness_timer";
    public static final String CONTROLLER_BRIGHTNESS_URL = "/system/controller/configuration/brightness";
    public static final String CONTROLLER_PLAYBACK_SCREEN_ALWAYS_ON_URL = "/system/controller/configuration/playback/screen_always_on";
    /**
     * The key under which line-in replies and SET_LINE_IN bodies carry the active mode name, such
     * as hifi_mode or tv_mode. The fallback and getJsonParamFromCommand spell it as a literal
     * rather than through this constant.
     */
    public static final String CURRENT_MODE = "current_mode";

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that first initialises this class, and a thread without a Looper makes that initialisation
     * throw. doRequest's delayed retries and the simulated pairing timeout all run on that Looper.
     */
    private static final Handler mHandler = new Handler();

    public static final String CABASSE_QRCODE_LINK = "https://links.vendor.example/app_StreamCONTROL";
    public static final String ALEXA_LINK_START_FROM_CABASSE = "https://links.vendor.example/thirdparty_alexa_app2app";
    /**
     * Commands that getFallbackJson answers with a canned reply. Each of the 25 entries has its
     * own case there, while GET_MIXER_CAPABILITIES also has a case without being listed here.
     */
    private static DeviceCmd[] mFallbackDeviceCmdArray = new DeviceCmd[]{
            DeviceCmd.GET_TV_CONFIGURATION,
            DeviceCmd.SET_TV_CONFIGURATION,
            DeviceCmd.GET_CONTROLLER_CONFIGURATION,
            DeviceCmd.SET_SCREEN_ALLWAYS_ON,
            DeviceCmd.SET_SCREEN_STANDBY_BRIGHTNESS_TIMER,
            DeviceCmd.SET_SCREEN_STANDBY_SLEEP_TIMER,
            DeviceCmd.SET_SCREEN_BRIGHTNESS,
            DeviceCmd.GET_STEREO_BALANCE,
            DeviceCmd.SET_STEREO_BALANCE,
            DeviceCmd.GET_HARDZONE_STATUS,
            DeviceCmd.GET_LINE_IN,
            DeviceCmd.SET_LINE_IN,
            DeviceCmd.GET_HOMECINEMA_SPEAKER_CONFIG,
            DeviceCmd.SET_HOMECINEMA_SPEAKER_CONFIG,
            DeviceCmd.GET_HOMECINEMA_CHANNELS_GAIN,
            DeviceCmd.SET_HOMECINEMA_CHANNELS_GAIN,
            DeviceCmd.GET_WISA_SPEAKERS_LIST,
            DeviceCmd.GET_WISA_SPEAKERS_CHANNELS,
            DeviceCmd.SET_WISA_SPEAKER_REASSIGN,
            DeviceCmd.SET_WISA_SPEAKER_REASSIGN_ALL,
            DeviceCmd.REMOVE_WISA_SPEAKER,
            DeviceCmd.RESET_WISA_SPEAKERS,
            DeviceCmd.OPEN_WISA_PAIRING,
            DeviceCmd.CLOSE_WISA_PAIRING,
            DeviceCmd.GET_WISA_PAIRING_STATE,
    };
    /**
     * Simulated device state, one object per feature. Null means the matching GET has not run yet,
     * so the next GET reply is built from defaults and then parsed with Gson into this field,
     * which later replies echo.
     */
    private static TVConfiguration mFallbackTvConfiguration = null;
    private static HomeCinemaSpeakerConfiguration mFallbackHomeCinemaSpeakerConfig = null;
    private static HomeCinemaChannelsGain mFallbackHomeCinemaChannelsGain = null;
    private static HardZoneStatus mFallbackHardZoneStatus = null;
    private static ControllerConfiguration mFallbackScreenConfiguration = null;
    private static StereoBalance mFallbackStereoBalance = null;
    private static LineInSettings mFallbackLineIn = null;
    /**
     * When true, setWisaSpeakerReasignAll applies each successful reassignment to
     * mFallbackWisaSpeakersChannels as well as to the cached speaker, keeping the simulated
     * channel list in step with requests sent to a device.
     */
    private static boolean FALLBACK_ACTIVE = false;
    /**
     * Unlike the other state fields, the reassign, remove and open-pairing cases also seed
     * mFallbackWisaSpeakers with the default pair. OPEN_WISA_PAIRING also seeds
     * mFallbackWisaSpeakersChannels, so those cases do not need a list GET first.
     */
    private static WisaSpeakers mFallbackWisaSpeakers = null;
    private static WisaSpeakersChannels mFallbackWisaSpeakersChannels = null;
    private static WisaPairingState mFallbackWisaPairingState = null;
    /**
     * Built once in the static block. The same JSONArray instances are put into canned replies, so
     * editing the speakers or channels array of a returned reply also edits these defaults and
     * every later first-time seed.
     */
    private static JSONArray mDefaultSpeakers;
    private static JSONArray mDefaultChannels;

    // Resets the fallback pairing state to closed with no discovered speaker
    private static Runnable mOpenPairingTimeout = () -> {
        // Runs on mHandler after the delay that OPEN_WISA_PAIRING schedules. CLOSE_WISA_PAIRING
        // cancels it with removeCallbacks, and when no pairing state was ever simulated it finds
        // null and does nothing.
        WisaPairingState pairingState = mFallbackWisaPairingState;
        if (pairingState != null) {
            pairingState.pairing.pairingOpened = false;
            mFallbackWisaPairingState.pairing.discoveryCount = 0;
        }
    };

    /**
     * Maps a channel id to its name for newSpeakerElement, newChannelElement and
     * updateSpeakersList. Each lookup takes the first entry with a matching id. An id with no
     * entry gives an empty name, or in updateSpeakersList leaves the speaker's channel as it was.
     */
    public static final List<Type> mWisaChannelsID = new ArrayList<>();
    /**
     * Remaining NoConnectionError retries, keyed by request URL. A key exists only during a retry
     * cycle: success removes it, and the error path removes it after the error has been reported.
     */
    private static Map<String, Integer> mRetryMap = new HashMap<>();
    /**
     * Maps a device IP to the pairing state last requested by openWisaPairing or closeWisaPairing.
     * It is written before the request goes out and is not rolled back when that request fails.
     */
    private static Map<String, Boolean> mWisaOpenPairingMap = new HashMap<>();

    // Default front left / front right speaker pair used by the fallback data
    static {
        // Each default speaker's channel id equals the id of the channel entry that lists its MAC,
        // so the simulated speaker list and channel list start out consistent. A JSONException is
        // rethrown as RuntimeException, which makes class initialisation itself fail.
        try {
            JSONObject rightSpeaker = new JSONObject()
                    .put("mac_address", "02:EA:51:09:F2:C5")
                    .put("hardware_type", new JSONObject().put("id", 3).put("name", "Subwoofer"))
                    .put("channel", new JSONObject().put("id", 1).put("name", "Front Right"));
            JSONObject leftSpeaker = new JSONObject()
                    .put("mac_address", "02:EA:51:09:F2:BB")
                    .put("hardware_type", new JSONObject().put("id", 3).put("name", "Subwoofer"))
                    .put("channel", new JSONObject().put("id", 0).put("name", "Front Left"));
            mDefaultSpeakers = new JSONArray().put(rightSpeaker).put(leftSpeaker);

            JSONObject leftChannel = new JSONObject()
                    .put("id", 0)
                    .put("name", "Front Left")
                    .put("mac_address", new JSONArray().put("02:EA:51:09:F2:BB"));
            JSONObject rightChannel = new JSONObject()
                    .put("id", 1)
                    .put("name", "Front Right")
                    .put("mac_address", new JSONArray().put("02:EA:51:09:F2:C5"));
            mDefaultChannels = new JSONArray().put(leftChannel).put(rightChannel);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Last HTTP status seen for one request. doRequest and doRequestArray each create a throwaway
     * Requests instance per request, so their lambdas and the anonymous request subclass can share
     * this mutable value.
     */
    private int mStatusCode;

    /**
     * Reply of the WISA channels endpoint and also the simulated channel state. Each channel lists
     * the MACs of the speakers assigned to it, and updateChannelsList moves a MAC between channels
     * instead of copying it.
     */
    public static class WisaSpeakersChannels {

        @SerializedName("channels")
        public SpeakerChannel[] channels;

        @Override
        public String toString() {
            String s = "";
            for (Requests.WisaSpeakersChannels.SpeakerChannel sc : channels) {
                s += sc;
            }
            return "\nchannels:\n" + s;
        }

        /**
         * updateChannelsList replaces macOfPairedSpeakers with a new array on every change rather
         * than resizing it. A channel whose last speaker leaves keeps an empty array and stays in
         * the list.
         */
        public static class SpeakerChannel {
            @SerializedName("id")
            public int channelId;

            @SerializedName("name")
            public String channelName;

            @SerializedName("mac_address")
            public String[] macOfPairedSpeakers;

            @Override
            public String toString() {
                return "\tchannelId:" + channelId + ", channelName:" + channelName + ", mac_address:"
                        + Arrays.toString(macOfPairedSpeakers) + "\n";
            }
        }
    }

    /**
     * WISA speakers list
     */
    public static class WisaSpeakers {
        /**
         * Read from speaker_count as the device sent it. updateSpeakersList sets it to the new
         * array length after each add or remove; elsewhere it is not recomputed from speakers.
         */
        @SerializedName("speaker_count")
        public int nrOfSpeakers;

        @SerializedName("speakers")
        public Speaker[] speakers;

        @Override
        public String toString() {
            String s = "";
            for (Requests.WisaSpeakers.Speaker sp : speakers) {
                s += sp;
            }
            return "\n(" + nrOfSpeakers + "); speakers:" + s;
        }

        /**
         * autoAssigned reads false when the key is absent, as in the default pair. Speakers
         * simulated by OPEN_WISA_PAIRING get true, and a later manual reassign through
         * updateSpeakersList sets it back to false.
         */
        public static class Speaker {
            @SerializedName("auto_assigned")
            public boolean autoAssigned;

            @SerializedName("channel")
            public Type channel;

            @Override
            public String toString() {
                return "autoAssigned:" + autoAssigned + ", mac:" + macAddress + ", hwType:" + hwType + ", channel:" + channel;
            }

            /**
             * updateSpeakersList compares this case-insensitively, so two MACs that differ only in
             * letter case count as the same speaker.
             */
            @SerializedName("mac_address")
            public String macAddress;

            @SerializedName("hardware_type")
            public Type hwType;
        }
    }

    /**
     * gain.channels has one entry per channel, each with its own id, and gain.range gives limits
     * shared by all of them. The simulated SET case finds a channel by id, not by array position.
     */
    public static class HomeCinemaChannelsGain {
        @SerializedName("gain")
        public GainInfo info;

        @Override
        public String toString() {
            String s = "";
            for (GainInfo.ChannelItem item : info.channels) {
                s += item;
            }
            return "[" + s + "];\n range: " + info.range;
        }

        public static class GainInfo {
            @SerializedName("channels")
            public ChannelItem[] channels;

            @SerializedName("range")
            public RangeInfo range;

            public static class ChannelItem {
                @SerializedName("id")
                public int id;

                @SerializedName("name")
                public String name;

                @SerializedName("gain")
                public int gain;

                @Override
                public String toString() {
                    return "\tChannelPairingItem(" + id + ", " + name + ", gain:" + gain + ");\n ";
                }
            }
        }
    }

    /**
     * Only direct_mode is mapped. The simulated GET reports false until SET_TV_CONFIGURATION
     * stores a parsed value.
     */
    public static class TVConfiguration {
        @SerializedName("direct_mode")
        public boolean directMode;
    }

    /**
     * In the simulation, secondaryState.step advances on each GET after the first one, and status
     * is true only after the step that reaches totalSteps. The GET_HARDZONE_STATUS case shows the
     * whole cycle.
     */
    public static class HardZoneStatus {
        @SerializedName("status")
        public boolean status;

        @SerializedName("version")
        public int version;

        @SerializedName("ipv4_address")
        public String ipAddress;

        @SerializedName("secondary_setup_state")
        public SecondarySetupState secondaryState;

        public static class SecondarySetupState {
            @SerializedName("step")
            public int step;

            @SerializedName("description")
            public String description;

            @SerializedName("total_steps")
            public int totalSteps;

        }
    }

    /**
     * Screen settings grouped the way the device sends them. Each simulated SET command writes
     * exactly one leaf: sleepTimerValue, brightnessTimerValue, brightness value or alwaysOn.
     */
    public static class ControllerConfiguration {
        @SerializedName("standby")
        public Standby standby;

        @SerializedName("brightness")
        public Brightness brightness;

        @SerializedName("playback_screen")
        public PlaybackScreen playbackScreen;

        public static class Standby {
            @SerializedName("sleep_timer")
            public int sleepTimerValue;

            @SerializedName("brightness_timer")
            public int brightnessTimerValue;
        }

        public static class Brightness {
            @SerializedName("value")
            public int value;
        }

        public static class PlaybackScreen {
            @SerializedName("always_on")
            public boolean alwaysOn;
        }
    }

    /**
     * The value sits two levels down, under system_mixer_stereo_balance and then stereo_balance.
     * min, max and step come from the data_ keys, and in the simulation only value is changed by
     * SET_STEREO_BALANCE.
     */
    public static class StereoBalance {
        @SerializedName("system_mixer_stereo_balance")
        public SystemMixerStereoBalance mixer;

        public static class SystemMixerStereoBalance {
            @SerializedName("stereo_balance")
            public Balance balance;
        }

        public static class Balance {
            @SerializedName("value")
            public int value;

            @SerializedName("data_min")
            public int min;

            @SerializedName("data_max")
            public int max;

            @SerializedName("data_step")
            public int step;
        }
    }

    /**
     * Holds both modes' ranges at once. currentMode names the active mode, and a SET_LINE_IN body
     * nests a value only under that mode's own key.
     */
    public static class LineInSettings {
        @SerializedName("response_code")
        public int responseCode;

        @SerializedName("hifi_mode")
        public Config hifiMode;

        @SerializedName("tv_mode")
        public Config tvMode;

        @SerializedName("signal_detection")
        public boolean signalDetection;

        /**
         * The simulation matches hifi_mode and tv_mode case-insensitively. getJsonParamFromCommand
         * treats direct_mode as a mode that carries no value.
         */
        @SerializedName("current_mode")
        public String currentMode;

        @SerializedName("status")
        public String status;

        public static class Config {
            @SerializedName("value")
            public int value;

            @SerializedName("min")
            public int min;

            @SerializedName("max")
            public int max;

            @SerializedName("step")
            public int step;
        }
    }

    /** Reply of /Hardzone/Primary/AudioMapping.json, whose POST takes the same key. */
    public static class HardzoneAudioMapping {
        @SerializedName("audio_mapping")
        public String mapping;
    }

    /**
     * Returns the flag last written for this IP by openWisaPairing or closeWisaPairing, and false
     * for an IP never seen. It reflects the request the app made, not the device's reply.
     */
    public static boolean isWisaPairingOpened(String ipAddress) {
        Boolean value = mWisaOpenPairingMap.get(ipAddress);
        return value != null ? value : false;
    }

    /**** WISA Pairing ****/

    public static class WisaPairingState {
        /**
         * pairing.state maps to pairingOpened, and discoveryCount reads 0 when absent. toString
         * delegates to pairing, so a reply without that key makes it throw.
         */
        @SerializedName("pairing")
        public Pairing pairing;

        public static class Pairing {
            @SerializedName("state")
            public boolean pairingOpened;
            @SerializedName("discovery_count")
            public int discoveryCount;

            @Override
            public String toString() {
                return "(opened:" + pairingOpened + ", count:" + discoveryCount + ");\n ";
            }
        }

        @Override
        public String toString() {
            return pairing.toString();
        }
    }

    // Builds a canned response for the given command and keeps the simulated device state in sync.
    private static JSONObject getFallbackJson(DeviceCmd deviceCmd, Object... val) {
        // Every case parses its values from Strings with Boolean.parseBoolean or Integer.parseInt,
        // so callers pass strings. Only JSONException is caught, so a non-numeric value throws
        // NumberFormatException out of this method. A command without a case leaves root null, and
        // null is returned.
        Log.d(TAG, "getFallbackJson deviceCmd:" + deviceCmd + "; values len:" + (val==null?0:val.length));
        JSONObject root = null;
        try {

            // GET cases build a reply from the stored state, or from defaults before the first
            // GET, then seed the state from that reply. SET_TV, the screen SETs and
            // SET_STEREO_BALANCE still reply when nothing is seeded. SET_LINE_IN and the two
            // home-cinema SETs return null instead.
            switch (deviceCmd) {
                case GET_TV_CONFIGURATION:
                    root = new JSONObject();
                    root.put("id", "/system/tv");
                    root.put("status", "passed");
                    root.put("response_code", 200);
                    // Reports the stored flag once seeded, and false before that.
                    root.put("direct_mode", mFallbackTvConfiguration != null && mFallbackTvConfiguration.directMode);

                    if (mFallbackTvConfiguration == null) {
                        // Seeding from the reply just built keeps the first GET reply and the
                        // stored state identical, and later GETs echo the stored object.
                        mFallbackTvConfiguration = new Gson().fromJson(root.toString(), TVConfiguration.class);
                    }
                    return root;
                case SET_TV_CONFIGURATION:
                    root = new JSONObject();
                    root.put("id", "/system/tv");
                    root.put("status", "passed");
                    root.put("response_code", 200);
                    if( mFallbackTvConfiguration!=null && val != null && val.length > 0){
                        // Boolean.parseBoolean stores true only for a case-insensitive "true". Any
                        // other string, null included, stores false.
                        boolean newVal = Boolean.parseBoolean((String) val[0]);
                        Log.d(TAG, "fallbackJSON SET_TV_CONFIGURATION new val:" + newVal);
                        mFallbackTvConfiguration.directMode = newVal;
                    }
                    return root;
                case GET_CONTROLLER_CONFIGURATION:
                    root = new JSONObject();
                    // The first GET reports always_on false, brightness_timer 10, sleep_timer 5
                    // and brightness 85. Later GETs echo the stored values that the SET_SCREEN_
                    // cases change.
                    root.put("playback_screen", new JSONObject().put("always_on", mFallbackScreenConfiguration != null && mFallbackScreenConfiguration.playbackScreen.alwaysOn));
                    root.put("standby", new JSONObject().put("brightness_timer", mFallbackScreenConfiguration != null ? mFallbackScreenConfiguration.standby.brightnessTimerValue : 10)
                            .put("sleep_timer", mFallbackScreenConfiguration != null ? mFallbackScreenConfiguration.standby.sleepTimerValue : 5));
                    root.put("brightness", new JSONObject().put("value", mFallbackScreenConfiguration != null ? mFallbackScreenConfiguration.brightness.value : 85));
                    root.put("id", "/system/controller/configuration");
                    root.put("status", "passed");
                    root.put("response_code", 200);

                    if (mFallbackScreenConfiguration == null) {
                        mFallbackScreenConfiguration = new Gson().fromJson(root.toString(), ControllerConfiguration.class);
                    }
                    return root;
                case SET_SCREEN_ALLWAYS_ON:
                    root = new JSONObject();
                    root.put("id", "/system/controller/configuration/playback/screen_always_on");
                    root.put("status", "passed");
                    root.put("response_code", 200);
                    if( mFallbackScreenConfiguration!=null && val != null && val.length > 0){
                        boolean newVal = Boolean.parseBoolean((String) val[0]);
                        Log.d(TAG, "fallbackJSON SET_SCREEN_ALLWAYS_ON new val:" + newVal);
                        mFallbackScreenConfiguration.playbackScreen.alwaysOn = newVal;
                    }
                    return root;
                case SET_SCREEN_BRIGHTNESS:
                    root = new JSONObject();
                    root.put("id", "/system/controller/configuration/brightness");
                    root.put("status", "passed");
                    root.put("response_code", 200);
                    if( mFallbackScreenConfiguration!=null && val != null && val.length > 0){
                        // A non-numeric value throws NumberFormatException here, and the stored
                        // brightness stays unchanged.
                        int newVal = Integer.parseInt((String) val[0]);
                        Log.d(TAG, "fallbackJSON SET_SCREEN_BRIGHTNESS new val:" + newVal);
                        mFallbackScreenConfiguration.brightness.value = newVal;
                    }
                    return root;
                case SET_SCREEN_STANDBY_BRIGHTNESS_TIMER:
                    root = new JSONObject();
                    root.put("id", "/system/controller/configuration/standby/brightness_timer");
                    root.put("status", "passed");
                    root.put("response_code", 200);
                    if( mFallbackScreenConfiguration!=null && val != null && val.length > 0){
                        int newVal = Integer.parseInt((String) val[0]);
                        Log.d(TAG, "fallbackJSON SET_SCREEN_STANDBY_BRIGHTNESS_TIMER new val:" + newVal);
                        mFallbackScreenConfiguration.standby.brightnessTimerValue = newVal;
                    }
                    return root;
                case SET_SCREEN_STANDBY_SLEEP_TIMER:
                    root = new JSONObject();
                    root.put("id", "/system/controller/configuration/standby/sleep_timer");
                    root.put("status", "passed");
                    root.put("response_code", 200);
                    if( mFallbackScreenConfiguration!=null && val != null && val.length > 0){
                        int newVal = Integer.parseInt((String) val[0]);
                        Log.d(TAG, "fallbackJSON SET_SCREEN_STANDBY_SLEEP_TIMER new val:" + newVal);
                        mFallbackScreenConfiguration.standby.sleepTimerValue = newVal;
                    }
                    return root;
                case GET_STEREO_BALANCE:
                    root = new JSONObject();
                    root.put("id", "/Mixer/Capability/StereoBalance.json");
                    root.put("status", "passed");
                    root.put("response_code", 200);
                    // First-GET defaults are a range from -200 to 200 in steps of 20, with value
                    // 60. SET_STEREO_BALANCE stores any parsed value without checking it against
                    // this range.
                    root.put("system_mixer_stereo_balance", new JSONObject().put("stereo_balance",
                            new JSONObject().put("data_max", mFallbackStereoBalance != null ? mFallbackStereoBalance.mixer.balance.max : 200)
                                    .put("data_min", mFallbackStereoBalance != null ? mFallbackStereoBalance.mixer.balance.min : -200)
                                    .put("data_step", mFallbackStereoBalance != null ? mFallbackStereoBalance.mixer.balance.step : 20)
                                    .put("value", mFallbackStereoBalance != null ? mFallbackStereoBalance.mixer.balance.value : 60)));

                    if (mFallbackStereoBalance == null) {
                        mFallbackStereoBalance = new Gson().fromJson(root.toString(), StereoBalance.class);
                    }
                    return root;
               // Changes only the stored value. The range fields stay as seeded, and when nothing
               // is seeded the reply still reports success.
               case SET_STEREO_BALANCE:
                    root = new JSONObject();
                    root.put("id", "/Mixer/Capability/StereoBalance.json");
                    root.put("status", "passed");
                    root.put("response_code", 200);
                    if( mFallbackStereoBalance!=null && val != null && val.length > 0){
                        int newVal = Integer.parseInt((String) val[0]);
                        Log.d(TAG, "fallbackJSON SET_STEREO_BALANCE new val:" + newVal);
                        mFallbackStereoBalance.mixer.balance.value = newVal;
                    }
                    return root;
                case GET_LINE_IN:
                    root = new JSONObject();
                    // val[0] is read without a length check, so at least one value is required. It
                    // is used only to form the id path and is not stored.
                    root.put("id", "/System/LineIn/" + val[0]+".json");
                    root.put("status", "passed");
                    root.put("response_code", 200);
                    // signal_detection is always true and direct_mode always an empty object.
                    // Across calls, only the mode name and the two mode values change.
                    root.put("signal_detection", true);
                    // The first GET uses current mode hifi_mode, a hifi range of 1000 to 5000 in
                    // steps of 50 with value 1400, and a tv range of 200 to 1000 in steps of 10
                    // with value 200.
                    root.put("current_mode", mFallbackLineIn != null ? mFallbackLineIn.currentMode : "hifi_mode");
                    root.put("hifi_mode", new JSONObject().put("min", mFallbackLineIn != null ? mFallbackLineIn.hifiMode.min : 1000)
                            .put("max", mFallbackLineIn != null ? mFallbackLineIn.hifiMode.max : 5000)
                            .put("step", mFallbackLineIn != null ? mFallbackLineIn.hifiMode.step : 50)
                            .put("value", mFallbackLineIn != null ? mFallbackLineIn.hifiMode.value : 1400));
                    root.put("tv_mode", new JSONObject().put("min", mFallbackLineIn != null ? mFallbackLineIn.tvMode.min : 200)
                            .put("max", mFallbackLineIn != null ? mFallbackLineIn.tvMode.max : 1000)
                            .put("step", mFallbackLineIn != null ? mFallbackLineIn.tvMode.step : 10)
                            .put("value", mFallbackLineIn != null ? mFallbackLineIn.tvMode.value : 200));
                    root.put("direct_mode", new JSONObject());

                    if (mFallbackLineIn == null) {
                        mFallbackLineIn = new Gson().fromJson(root.toString(), LineInSettings.class);
                    }
                    return root;
                case SET_LINE_IN:
                    // Needs exactly three values: device number, mode name and new value. Any
                    // other count, or state not yet seeded by GET_LINE_IN, returns null instead of
                    // a reply.
                    if (mFallbackLineIn != null && val != null && val.length == 3) {
                        int deviceNo = Integer.parseInt((String) val[0]);
                        String currentMode, newVal;
                        root = new JSONObject();
                        // Device number 0 names the optical input and any other n names AnalogN,
                        // so "2" gives the id /System/LineIn/Analog2.json.
                        root.put("id", "/System/LineIn/" + ((deviceNo==0)?"Optical":"Analog"+deviceNo) + ".json");
                        root.put("status", "passed");
                        root.put("response_code", 200);
                        currentMode = (String)val[1];
                        newVal = (String)val[2];

                        // The mode name is stored whatever it is, but only hifi_mode or tv_mode,
                        // matched case-insensitively, also stores a value. For any other name the
                        // third value is not parsed.
                        mFallbackLineIn.currentMode = currentMode;
                        if( currentMode.equalsIgnoreCase("hifi_mode")) {
                            mFallbackLineIn.hifiMode.value = Integer.parseInt(newVal);
                        } else if( currentMode.equalsIgnoreCase("tv_mode")) {
                            mFallbackLineIn.tvMode.value = Integer.parseInt(newVal);
                        }

                        Log.d(TAG, "fallbackJSON SET_ANALOG_2 lineInNo:" +deviceNo +
                                "; new currentMode:" + currentMode + "; latency:" + newVal);
                        return root;
                    }
                    return null;
                case GET_HOMECINEMA_SPEAKER_CONFIG:
                    root = new JSONObject();
                    root.put("id", "/system/homecinema/speakers/configuration");
                    root.put("status", "passed");
                    root.put("response_code", 200);
                    // Before seeding, the current layout is id 3 named 3.1, which matches an entry
                    // in the list below. Afterwards the reply echoes the stored id and name.
                    root.put("current_speaker_configuration", new JSONObject().put("id", mFallbackHomeCinemaSpeakerConfig == null ? 3 : mFallbackHomeCinemaSpeakerConfig.currentConfig.id)
                            .put("name", mFallbackHomeCinemaSpeakerConfig == null ? "3.1" : mFallbackHomeCinemaSpeakerConfig.currentConfig.name));
                    // The list of seven layouts is fixed and not read from stored state, so only
                    // the current selection changes between calls.
                    root.put("speaker_configuration", new JSONArray()
                            .put(new JSONObject().put("id", 1).put("name", "2.1").put("channels", new JSONArray().put(new JSONObject().put("id", 0).put("name", "Front Left")).put(new JSONObject().put("id", 1).put("name", "Front Right")).put(new JSONObject().put("id", 3).put("name", "Subwoofer"))))
                            .put(new JSONObject().put("id", 3).put("name", "3.1").put("channels", new JSONArray().put(new JSONObject().put("id", 0).put("name", "Front Left")).put(new JSONObject().put("id", 1).put("name", "Front Right")).put(new JSONObject().put("id", 2).put("name", "Center")).put(new JSONObject().put("id", 3).put("name", "Subwoofer"))))
                            .put(new JSONObject().put("id", 4).put("name", "3.1.2").put("channels", new JSONArray().put(new JSONObject().put("id", 0).put("name", "Front Left")).put(new JSONObject().put("id", 1).put("name", "Front Right")).put(new JSONObject().put("id", 2).put("name", "Center")).put(new JSONObject().put("id", 3).put("name", "Subwoofer")).put(new JSONObject().put("id", 8).put("name", "Height Left")).put(new JSONObject().put("id", 9).put("name", "Height Right"))))
                            .put(new JSONObject().put("id", 6).put("name", "4.1").put("channels", new JSONArray().put(new JSONObject().put("id", 0).put("name", "Front Left")).put(new JSONObject().put("id", 1).put("name", "Front Right")).put(new JSONObject().put("id", 3).put("name", "Subwoofer")).put(new JSONObject().put("id", 4).put("name", "Surround Left")).put(new JSONObject().put("id", 5).put("name", "Surround Right"))))
                            .put(new JSONObject().put("id", 8).put("name", "5.1").put("channels", new JSONArray().put(new JSONObject().put("id", 0).put("name", "Front Left")).put(new JSONObject().put("id", 1).put("name", "Front Right")).put(new JSONObject().put("id", 2).put("name", "Center")).put(new JSONObject().put("id", 3).put("name", "Subwoofer")).put(new JSONObject().put("id", 4).put("name", "Surround Left")).put(new JSONObject().put("id", 5).put("name", "Surround Right"))))
                            .put(new JSONObject().put("id", 9).put("name", "5.1.2").put("channels", new JSONArray().put(new JSONObject().put("id", 0).put("name", "Front Left")).put(new JSONObject().put("id", 1).put("name", "Front Right")).put(new JSONObject().put("id", 2).put("name", "Center")).put(new JSONObject().put("id", 3).put("name", "Subwoofer")).put(new JSONObject().put("id", 4).put("name", "Surround Left")).put(new JSONObject().put("id", 5).put("name", "Surround Right")).put(new JSONObject().put("id", 8).put("name", "Height Left")).put(new JSONObject().put("id", 9).put("name", "Height Right"))))
                            .put(new JSONObject().put("id", 11).put("name", "7.1").put("channels", new JSONArray().put(new JSONObject().put("id", 0).put("name", "Front Left")).put(new JSONObject().put("id", 1).put("name", "Front Right")).put(new JSONObject().put("id", 2).put("name", "Center")).put(new JSONObject().put("id", 3).put("name", "Subwoofer")).put(new JSONObject().put("id", 4).put("name", "Surround Left")).put(new JSONObject().put("id", 5).put("name", "Surround Right")).put(new JSONObject().put("id", 6).put("name", "Surround Back Left")).put(new JSONObject().put("id", 7).put("name", "Surround Back Right"))))
                    );

                    if (mFallbackHomeCinemaSpeakerConfig == null) {
                        mFallbackHomeCinemaSpeakerConfig = new Gson().fromJson(root.toString(), HomeCinemaSpeakerConfiguration.class);
                    }
                    return root;
                case SET_HOMECINEMA_SPEAKER_CONFIG:
                    if (mFallbackHomeCinemaSpeakerConfig != null && val != null && val.length == 1) {
                        int newCfgId = Integer.parseInt((String) val[0]);
                        root = new JSONObject();
                        root.put("id", "/system/homecinema/speakers/configuration");
                        root.put("status", "passed");
                        root.put("response_code", 200);

                        // The new id is stored even if no layout has it, and the name then keeps
                        // its previous value. For example, id 8 sets the name to 5.1.
                        mFallbackHomeCinemaSpeakerConfig.currentConfig.id = newCfgId;
                        for (HomeCinemaSpeakerConfiguration.ConfigurationItemWithChannels channelsInfo : mFallbackHomeCinemaSpeakerConfig.availableConfig) {
                            if (channelsInfo.id == newCfgId) {
                                mFallbackHomeCinemaSpeakerConfig.currentConfig.name = channelsInfo.name;
                                break;
                            }
                        }
                        Log.d(TAG, "EAR_DBG fallbackJSON SET_HOMECINEMA_SPEAKER_CONFIG configId:" + newCfgId);
                        return root;
                    }
                    return null;

                case GET_HOMECINEMA_CHANNELS_GAIN:
                    root = new JSONObject();
                    root.put("id", "/system/homecinema/channels/gain");
                    root.put("status", "passed");
                    root.put("response_code", 200);
                    // The range is fixed at -10 to 10 in steps of 1 and is rebuilt on every call.
                    // A SET value outside it is stored as given.
                    JSONObject rootChild = new JSONObject().put("range",
                            new JSONObject().put("max", 10).put("min", -10).put("step", 1));
                    root.put("gain", rootChild);
                    // Channel ids are 0, 1 and 3, but stored gains are read back by array position
                    // 0, 1 and 2. These line up because the seeded array keeps this order.
                    // First-GET gains are 5, 6 and -7.
                    rootChild.put("channels", new JSONArray()
                            .put(new JSONObject().put("id", 0).put("name", "Front Left").put("gain",
                                    mFallbackHomeCinemaChannelsGain == null ? 5 : mFallbackHomeCinemaChannelsGain.info.channels[0].gain))
                            .put(new JSONObject().put("id", 1).put("name", "Front Right").put("gain",
                                    mFallbackHomeCinemaChannelsGain == null ? 6 : mFallbackHomeCinemaChannelsGain.info.channels[1].gain))
                            .put(new JSONObject().put("id", 3).put("name", "Subwoofer").put("gain",
                                    mFallbackHomeCinemaChannelsGain == null ? -7 : mFallbackHomeCinemaChannelsGain.info.channels[2].gain)));

                    if (mFallbackHomeCinemaChannelsGain == null) {
                        mFallbackHomeCinemaChannelsGain = new Gson().fromJson(root.toString(), HomeCinemaChannelsGain.class);
                    }

                    return root;
                    case SET_HOMECINEMA_CHANNELS_GAIN:
                    if (mFallbackHomeCinemaChannelsGain != null && val != null && val.length == 2) {
                        int newCfgId = Integer.parseInt((String) val[0]);
                        int newVolume = Integer.parseInt((String) val[1]);
                        root = new JSONObject();
                        root.put("id", "/system/homecinema/channels/gain");
                        root.put("status", "passed");
                        root.put("response_code", 200);

                        HomeCinemaChannelsGain.GainInfo.ChannelItem[] channels = mFallbackHomeCinemaChannelsGain.info.channels;
                        for (HomeCinemaChannelsGain.GainInfo.ChannelItem channelsInfo : channels) {
                            // Matches by channel id, so id 3 updates the third entry, the
                            // subwoofer. An unknown id changes nothing and still returns a success
                            // reply.
                            if (channelsInfo.id == newCfgId) {
                                channelsInfo.gain = newVolume;
                                break;
                            }
                        }
                        Log.d(TAG, "EAR_DBG fallbackJSON SET_HOMECINEMA_CHANNELS_GAIN channelId:" + newCfgId + "; volume:" + newVolume);
                        return root;
                    }
                    return null;

                case GET_WISA_SPEAKERS_LIST:
                    root = new JSONObject();
                    root.put("id", "/system/wisa/speakers/list");
                    root.put("status", "passed");
                    root.put("response_code", 200);
                    root.put("speaker_count", 0);
                    // The first call answers with the default pair. Later calls rebuild the list
                    // from the stored speakers, so changes made by reassign, remove and
                    // open-pairing show up here.
                    if (mFallbackWisaSpeakers == null) {
                        root.put("speaker_count", 4);
                        root.put("speakers", mDefaultSpeakers);
                    } else {
                        root.put("speakers", new JSONArray());

                        // Each stored speaker needs a non-null hwType and channel. That holds for
                        // the default pair and for speakers built by newSpeakerElement.
                        for (WisaSpeakers.Speaker speaker : mFallbackWisaSpeakers.speakers) {
                            root.getJSONArray("speakers")
                                    .put(new JSONObject()
                                            .put("auto_assigned", speaker.autoAssigned)
                                            .put("mac_address", speaker.macAddress)
                                            .put("hardware_type", new JSONObject().put("id", speaker.hwType.id).put("name", speaker.hwType.name))
                                            .put("channel", new JSONObject().put("id", speaker.channel.id).put("name", speaker.channel.name))
                                    );
                        }
                    }

                    Log.d(TAG, "EAR_DBG fallbackJSON GET_WISA_SPEAKERS_LIST mFallbackWisaPairingState:" + mFallbackWisaPairingState +
                                "; pairingOpened:" + ((mFallbackWisaPairingState != null)?mFallbackWisaPairingState.pairing.pairingOpened:"nulllll"));
                    if (mFallbackWisaSpeakers == null) {
                        mFallbackWisaSpeakers = new Gson().fromJson(root.toString(), WisaSpeakers.class);
                    }
                    Log.d(TAG, "EAR_DBG fallbackJSON GET_WISA_SPEAKERS_LIST size:"+mFallbackWisaSpeakers.speakers.length + "; arr:"+ Arrays.toString(mFallbackWisaSpeakers.speakers));
                    return root;
                case GET_WISA_SPEAKERS_CHANNELS:
                    root = new JSONObject();
                    root.put("id", "/system/wisa/speakers/channels");
                    root.put("status", "passed");
                    root.put("response_code", 200);

                    // As with speakers, the first call answers with the default channels and later
                    // calls rebuild from stored state, which updateChannelsList changes on
                    // reassign, remove and open-pairing.
                    if (mFallbackWisaSpeakersChannels == null) {
                        root.put("channels", mDefaultChannels);
                    } else {
                        root.put("channels", new JSONArray());
                        for (WisaSpeakersChannels.SpeakerChannel channel : mFallbackWisaSpeakersChannels.channels) {
                            root.getJSONArray("channels").put(new JSONObject()
                                    .put("id", channel.channelId)
                                    .put("name", channel.channelName)
                                    .put("mac_address", new JSONArray(channel.macOfPairedSpeakers))
                            );
                        }
                    }
                    if (mFallbackWisaSpeakersChannels == null) {
                        mFallbackWisaSpeakersChannels = new Gson().fromJson(root.toString(), WisaSpeakersChannels.class);
                    }

                    return root;
                case SET_WISA_SPEAKER_REASSIGN:
                    Log.d(TAG, "EAR_DBG SET_WISA_SPEAKER_REASSIGN mFallbackWisaSpeakers:"+mFallbackWisaSpeakers);
                    String macAddress, commit = "";
                    int channelId;
                    // Seeding here gives the default pair without a prior list GET. The channel
                    // list is not seeded here and must already exist, because updateChannelsList
                    // reads mFallbackWisaSpeakersChannels.channels directly.
                    if (mFallbackWisaSpeakers == null) {
                        JSONObject speakersList = new JSONObject();
                        speakersList.put("id", "/system/wisa/speakers/list");
                        speakersList.put("status", "passed");
                        speakersList.put("response_code", 200);
                        speakersList.put("speaker_count", 1);
                        speakersList.put("speakers", mDefaultSpeakers);
                        mFallbackWisaSpeakers = new Gson().fromJson(speakersList.toString(), WisaSpeakers.class);
                    }

                    // Takes a MAC, a channel id and an optional commit string. commit is only
                    // logged, so the simulated move happens either way. Any other count of values
                    // returns null.
                    if (val != null && (val.length == 2 || val.length == 3)) {
                        macAddress = (String) val[0];
                        channelId = Integer.parseInt((String) val[1]);
                        if (val.length == 3) {
                            commit = (String) val[2];
                        }

                        root = new JSONObject();
                        root.put("id", "/system/wisa/speakers/reassign");
                        root.put("status", "passed");
                        root.put("response_code", 200);

                        // Updates the speaker entry and the channel lists separately. The
                        // speaker's autoAssigned becomes false after this manual move.
                        updateSpeakersList(macAddress, channelId, false, false);
                        updateChannelsList(mFallbackWisaSpeakersChannels, macAddress, channelId, false);

                        Log.d(TAG, "EAR_DBG EAR_DBG fallbackJSON SET_WISA_SPEAKER macAddress:" + macAddress + "; channelId:" + channelId + "; commit:" + commit);
                        return root;
                    }
                    return null;
                // Acknowledges without changing stored state. The per-channel moves for this
                // command are applied by setWisaSpeakerReasignAll after a successful reply, and
                // only when FALLBACK_ACTIVE is set.
                case SET_WISA_SPEAKER_REASSIGN_ALL:
                    root = new JSONObject();
                    root.put("id", "/system/wisa/speakers/reassign/all");
                    root.put("status", "passed");
                    root.put("response_code", 200);
                    return root;
                case REMOVE_WISA_SPEAKER:
                    if (mFallbackWisaSpeakers == null) {
                        JSONObject speakersList = new JSONObject();
                        speakersList.put("id", "/system/wisa/speakers/list");
                        speakersList.put("status", "passed");
                        speakersList.put("response_code", 200);
                        speakersList.put("speaker_count", 1);
                        speakersList.put("speakers", mDefaultSpeakers);
                        mFallbackWisaSpeakers = new Gson().fromJson(speakersList.toString(), WisaSpeakers.class);
                    }

                    // Needs exactly one value, the MAC. With any other count, root stays null and
                    // null is returned. A MAC that is in neither list leaves both unchanged.
                    if (val != null && val.length == 1) {
                        String speakerMac = (String)val[0];
                        root = new JSONObject();
                        root.put("id", "/system/wisa/speakers/remove");
                        root.put("status", "passed");
                        root.put("response_code", 500);

                        Log.d(TAG, "EAR_DBG fallbackJSON REMOVE_WISA_SPEAKER size: '"+mFallbackWisaSpeakers.speakers.length+"'");
                        // -1 as the channel id matches no channel, so updateChannelsList only
                        // takes the MAC out of the channel that lists it.
                        updateSpeakersList(speakerMac, -1, true, false);
                        updateChannelsList(mFallbackWisaSpeakersChannels, speakerMac, -1, true);

                        Log.d(TAG, "EAR_DBG fallbackJSON REMOVE_WISA_SPEAKER speakerMac: '" + speakerMac + "'; newSize:"+mFallbackWisaSpeakers.speakers.length);
                    }
                    return root;
                case RESET_WISA_SPEAKERS:
                    // Empties both stored arrays but keeps the objects, so later GETs return empty
                    // lists rather than the defaults. This also requires
                    // mFallbackWisaSpeakersChannels to exist. If the speaker list was never
                    // seeded, nothing changes and null is returned.
                    if (mFallbackWisaSpeakers != null) {
                        root = new JSONObject();
                        root.put("id", "/system/wisa/reset");
                        root.put("status", "passed");
                        root.put("response_code", 500);

                        mFallbackWisaSpeakers.speakers = new WisaSpeakers.Speaker[0];
                        mFallbackWisaSpeakersChannels.channels = new WisaSpeakersChannels.SpeakerChannel[0];
                        Log.d(TAG, "EAR_DBG allbackJSON RESET_WISA_SPEAKERS");
                    }
                    return root;

                case GET_WISA_PAIRING_STATE:
                    root = new JSONObject();
                    root.put("id", "/system/wisa/pairing/state");
                    root.put("status", "passed");
                    root.put("response_code", 200);
                    // Before seeding, pairing reports closed with 0 discovered. The seeded object
                    // is then changed by the open and close cases and by mOpenPairingTimeout.
                    root.put("pairing", new JSONObject().put("state", mFallbackWisaPairingState==null?false:mFallbackWisaPairingState.pairing.pairingOpened)
                            .put("discovery_count", mFallbackWisaPairingState==null?0:mFallbackWisaPairingState.pairing.discoveryCount));

                    if (mFallbackWisaPairingState == null) {
                        mFallbackWisaPairingState = new Gson().fromJson(root.toString(), WisaPairingState.class);
                    }

                    return root;
                case OPEN_WISA_PAIRING:
                    root = new JSONObject();
                    root.put("id", "/system/wisa/pairing/open");
                    root.put("status", "passed");
                    root.put("response_code", 200);
                    // Opening always leaves state true with discovery_count 1. Only the first
                    // open, which creates the state object, puts the pairing object into its
                    // reply.
                    if (mFallbackWisaPairingState == null) {
                        root.put("pairing", new JSONObject()
                                .put("state", true)
                                .put("discovery_count", 1));
                        mFallbackWisaPairingState = new Gson().fromJson(root.toString(), WisaPairingState.class);
                    }else{
                        mFallbackWisaPairingState.pairing.pairingOpened = true;
                        mFallbackWisaPairingState.pairing.discoveryCount = 1;
                        Log.d(TAG, "EAR_DBG fallbackJSON OPEN_WISA_PAIRING");
                    }

                    // Optional timeout in seconds before pairing is closed again
                    if (val != null && val.length > 0 && !((String)val[0]).isEmpty()) {
                        int timeout = Integer.parseInt((String)val[0]);
                        // A value of "30" schedules mOpenPairingTimeout after 30000 ms. An open
                        // without a value leaves any earlier timeout in place, and each open with
                        // a value posts another run of the same Runnable.
                        mHandler.postDelayed(mOpenPairingTimeout, timeout*1000);
                    }

                    // Each open simulates one newly found speaker whose last MAC byte is two
                    // random hex digits; draws of 10 and 3 give a3. If the result repeats a listed
                    // MAC, that speaker is updated instead of a new one being added.
                    Random random = new Random();
                    int myFirstRandomNumber = random.nextInt(16);
                    int mySecondRandomNumber = random.nextInt(16);
                    Log.d(TAG, "EAR_DBG fallbackJSON OPEN_WISA_PAIRING myFirstRandomNumber:" + myFirstRandomNumber +
                                "; mySecondRandomNumber:" + mySecondRandomNumber);

                    String newMac = "01:02:03:04:05:" + Integer.toHexString(myFirstRandomNumber)
                                                      + Integer.toHexString(mySecondRandomNumber);
                    if (mFallbackWisaSpeakers == null) {
                        JSONObject speakersList = new JSONObject();
                        speakersList.put("id", "/system/wisa/speakers/list");
                        speakersList.put("status", "passed");
                        speakersList.put("response_code", 200);
                        speakersList.put("speaker_count", 1);
                        speakersList.put("speakers", mDefaultSpeakers);
                        mFallbackWisaSpeakers = new Gson().fromJson(speakersList.toString(), WisaSpeakers.class);
                    }

                    // Added on channel 3 with autoAssigned true. The channel name comes from
                    // mWisaChannelsID and is empty when that table has no id 3.
                    updateSpeakersList(newMac, 3, false, true);

                    // Seeds the channel list with the default two channels when no channels GET
                    // has run, so updateChannelsList below has something to work on.
                    if (mFallbackWisaSpeakersChannels == null) {
                        JSONObject channelsList = new JSONObject();
                        channelsList.put("id", "/system/wisa/speakers/channels");
                        channelsList.put("status", "passed");
                        channelsList.put("response_code", 200);
                        channelsList.put("channels", mDefaultChannels);
                        mFallbackWisaSpeakersChannels = new Gson().fromJson(channelsList.toString(), WisaSpeakersChannels.class);
                    }

                    // The default channels are ids 0 and 1, so on a fresh state this appends a new
                    // channel 3 holding only the simulated MAC. Later opens add their MACs to that
                    // same channel.
                    updateChannelsList(mFallbackWisaSpeakersChannels, newMac, 3, false);
                    return root;
                case CLOSE_WISA_PAIRING:
                    // Returns null when pairing was never simulated, but the pending timeout below
                    // is cancelled in every case.
                    if (mFallbackWisaPairingState != null) {
                        root = new JSONObject();
                        root.put("id", "/system/wisa/pairing/close");
                        root.put("status", "passed");
                        root.put("response_code", 200);
                        mFallbackWisaPairingState.pairing.pairingOpened = false;
                        mFallbackWisaPairingState.pairing.discoveryCount = 0;
                        Log.d(TAG, "EAR_DBG fallbackJSON CLOSE_WISA_PAIRING");
                    }

                    // removeCallbacks drops every pending run of mOpenPairingTimeout, including
                    // extra ones posted by repeated opens.
                    mHandler.removeCallbacks(mOpenPairingTimeout);

                    return root;
                
                case GET_MIXER_CAPABILITIES:
                    root = new JSONObject();
                    root.put("id", "/Mixer/Capabilities.json");
                    root.put("status", "passed");
                    root.put("response_code", 200);
                    // A fixed capability list with no stored state. It answers even though
                    // GET_MIXER_CAPABILITIES is not in mFallbackDeviceCmdArray.
                    root.put("capabilities", new JSONArray()
                            .put("Tbup")
                            .put("Lpac")
                            .put("Dfe")
                            .put("StereoBalance")
                            .put("StereoMapping")
                            .put("Crcs")
                            .put("Linein")
                            .put("Volume")
                            .put("Mute")
                    );

                    return root;
                case GET_HARDZONE_STATUS:
                    root = new JSONObject();
                    // The first reply has status false, step 1 of 6 and version 13, with step and
                    // total_steps sent as strings. Gson still reads those quoted numbers into the
                    // int fields, and later replies send the stored ints.
                    root.put("status", mFallbackHardZoneStatus != null && mFallbackHardZoneStatus.status);
                    root.put("ipv4_address", mFallbackHardZoneStatus != null ? mFallbackHardZoneStatus.ipAddress : "203.0.113.105");
                    root.put("secondary_setup_state", new JSONObject()
                            .put("step", mFallbackHardZoneStatus != null ? mFallbackHardZoneStatus.secondaryState.step : "1")
                            .put("total_steps", mFallbackHardZoneStatus != null ? mFallbackHardZoneStatus.secondaryState.totalSteps : "6")
                            .put("description", mFallbackHardZoneStatus != null ? mFallbackHardZoneStatus.secondaryState.description : "Secondary setup failed"));
                    root.put("version", mFallbackHardZoneStatus != null ? mFallbackHardZoneStatus.version : 13);

                    if (mFallbackHardZoneStatus == null) {
                        mFallbackHardZoneStatus = new Gson().fromJson(root.toString(), HardZoneStatus.class);
                    }
                    else {
                        // The state moves on after the reply is built, so each reply shows the
                        // step before the increment. From a fresh start, replies show steps 1, 1,
                        // 2, 3, 4, 5, then 6 with status true, then 1 again. status is computed
                        // before 7 wraps back to 1.
                        mFallbackHardZoneStatus.secondaryState.step++;
                        mFallbackHardZoneStatus.status = (mFallbackHardZoneStatus.secondaryState.step == mFallbackHardZoneStatus.secondaryState.totalSteps);
                        if (mFallbackHardZoneStatus.secondaryState.step > mFallbackHardZoneStatus.secondaryState.totalSteps) {
                            mFallbackHardZoneStatus.secondaryState.step = 1;
                        }
                    }
                    return root;
            }
        } catch (JSONException e) {
            // On a JSONException, root is returned as far as it was built, or null if it was not
            // yet created.
            Log.e(TAG, "getFallbackJson error:" + e);
        }
        return root;
    }

    /**
     * Generic id - name pair
     */
    public static class Type {
        /**
         * A shared id and name pair used for speaker channels, hardware types, speaker layouts and
         * audio modes. toString ends with a newline, so concatenated lists print one entry per
         * line.
         */
        @SerializedName("id")
        public int    id;
        @SerializedName("name")
        public String name;

        /**
         * The only constructor. newSpeakerElement uses it to build the hardware type and channel
         * of simulated speakers.
         */
        public Type(int id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String toString() {
            return "\t" + "(" + id + ", " + name + ");" + "\n ";
        }
    };

    private static WisaSpeakers.Speaker newSpeakerElement(String mac, int chnId, boolean flag) {
        // Builds a speaker for a MAC not yet listed. The hardware type is always id 3 named
        // subwoofer. The channel name is looked up in mWisaChannelsID and is empty when no entry
        // matches chnId.
        WisaSpeakers.Speaker elem = new WisaSpeakers.Speaker();
        elem.macAddress = mac;
        elem.hwType     = new Type(3, "subwoofer");
        elem.autoAssigned = flag;

        String chnName = "";
        for (Type entry : mWisaChannelsID) {
            if (entry.id == chnId) {
                chnName = entry.name;
                break;
            }
        }
        elem.channel = new Type(chnId, chnName);
        return elem;
    }

    private static WisaSpeakersChannels.SpeakerChannel newChannelElement(String mac, int chnId) {
        // Builds a channel entry holding one MAC. updateChannelsList uses it when no channel has
        // the target id. The name comes from mWisaChannelsID and is empty when it has no match.
        WisaSpeakersChannels.SpeakerChannel elem = new WisaSpeakersChannels.SpeakerChannel();
        elem.channelId = chnId;

        String chnName = "";
        for (Type entry : mWisaChannelsID) {
            if (entry.id == chnId) {
                chnName = entry.name;
                break;
            }
        }
        elem.channelName = chnName;
        elem.macOfPairedSpeakers = new String[] {mac};
        return elem;
    }

    private static void updateSpeakersList(String mac, int channelID, boolean remove, boolean autoAssigned) {
        // Works on mFallbackWisaSpeakers, which must be seeded first. There are four cases: a
        // listed MAC being kept updates autoAssigned and maybe the channel; a listed MAC being
        // removed is dropped; an unlisted MAC being added is appended; an unlisted MAC being
        // removed changes nothing.
        int  speakerIdx = -1;

        // First check if we have the speaker in the list
        for( int i = 0; i < mFallbackWisaSpeakers.speakers.length; i++ ) {
            if (mFallbackWisaSpeakers.speakers[i].macAddress.equalsIgnoreCase(mac)) {
                speakerIdx = i;
                break;
            }
        }

        if( speakerIdx != -1 ) {
            if( !remove ) {
                // Overwritten on every update, so a manual reassign, which passes false, clears
                // the flag set by a simulated discovery.
                mFallbackWisaSpeakers.speakers[speakerIdx].autoAssigned = autoAssigned;
                // Update channel id and name from the first matching channel
                for (Type entry : mWisaChannelsID) {
                    if( entry.id == channelID ) {
                        // A channel id missing from mWisaChannelsID leaves the channel id and name
                        // as they were. With an empty table, a reassign then changes only
                        // autoAssigned.
                        mFallbackWisaSpeakers.speakers[speakerIdx].channel.id = channelID;
                        mFallbackWisaSpeakers.speakers[speakerIdx].channel.name = entry.name;
                        break;
                    }
                }
            } else {
                // Builds an array one shorter that skips speakerIdx. Removing index 1 from [A, B,
                // C] gives [A, C] and sets nrOfSpeakers to 2.
                WisaSpeakers.Speaker[] speakerListUpdated = new WisaSpeakers.Speaker[mFallbackWisaSpeakers.speakers.length - 1];

                int newSpeakersIdx = 0;
                for( int i = 0; i < mFallbackWisaSpeakers.speakers.length; i++ ) {
                    if( i != speakerIdx )
                        speakerListUpdated[ newSpeakersIdx++ ] = mFallbackWisaSpeakers.speakers[i];
                }

                mFallbackWisaSpeakers.nrOfSpeakers = speakerListUpdated.length;
                mFallbackWisaSpeakers.speakers = speakerListUpdated;
            }
        } else {
            // Add the speaker to the fallback list
            if( !remove ) {
                // Copies into an array one longer and puts the new speaker last, so list order is
                // discovery order.
                WisaSpeakers.Speaker[] speakersListUpdated = new WisaSpeakers.Speaker[mFallbackWisaSpeakers.speakers.length + 1];
                for( int i = 0; i < mFallbackWisaSpeakers.speakers.length; i++ )
                    speakersListUpdated[i] = mFallbackWisaSpeakers.speakers[i];
                speakersListUpdated[mFallbackWisaSpeakers.speakers.length] = newSpeakerElement(mac, channelID, autoAssigned);

                mFallbackWisaSpeakers.nrOfSpeakers = speakersListUpdated.length;
                mFallbackWisaSpeakers.speakers = speakersListUpdated;
            }
        }
         com.melmelio.stream.control.common.Log.d(TAG, "EAR_DBG EAR_DBG updateSpeakersList mFallbackWisaSpeakers:" + mFallbackWisaSpeakers);
    }

    private static void updateChannelsList(WisaSpeakersChannels speakersChannels, String newMac, int channelID, boolean remove) {
        // Indexes of the channel currently listing the MAC and of the channel with the target id.
        // Both stay -1 when there is no match.
        int wrongChannel = -1;
        int rightChannel = -1;

        // speakersChannels, its channels array and each channel's MAC array must be non-null. When
        // several channels match, each index ends on the last match. The inner break leaves only
        // the MAC loop, so every channel is scanned.
        for( int i = 0; i < speakersChannels.channels.length; i++ ) {
            if( speakersChannels.channels[i].channelId == channelID )
                rightChannel = i;

            for( int j = 0; j < speakersChannels.channels[i].macOfPairedSpeakers.length; j++ ) {
                if( speakersChannels.channels[i].macOfPairedSpeakers[j].equalsIgnoreCase(newMac) ) {
                    wrongChannel = i;
                    break;
                }
            }
        }

        // Remove the new speaker from wrong channel
        if( (wrongChannel != -1)
                && ( remove || (rightChannel == -1) || (rightChannel != wrongChannel) )) {
            // The MAC is taken out when removing, when no channel has the target id, or when it
            // sits in a different channel. If it is already in the target channel it stays. For
            // example, 0:[A] and 1:[B], moving A to 1, gives 0:[] and 1:[B, A].
            String[] reassignedMac = new String[speakersChannels.channels[wrongChannel].macOfPairedSpeakers.length - 1];

            int idx = 0;
            for( int i = 0; i < speakersChannels.channels[wrongChannel].macOfPairedSpeakers.length; i++ ) {
                if( !speakersChannels.channels[wrongChannel].macOfPairedSpeakers[i].equalsIgnoreCase(newMac) ) {
                    reassignedMac[idx] = speakersChannels.channels[wrongChannel].macOfPairedSpeakers[i];
                    idx++;
                }
            }
            speakersChannels.channels[wrongChannel].macOfPairedSpeakers = reassignedMac;
        }

        // Add the new speaker to the correct channel
        if( !remove ) {
            // A target id with no channel appends a new channel holding only this MAC. Moving A to
            // id 5 when only 0 and 1 exist leaves 0 without A and adds 5:[A] at the end.
            if( rightChannel == -1 ) {
                WisaSpeakersChannels.SpeakerChannel[] newChannelArray = new WisaSpeakersChannels.SpeakerChannel[speakersChannels.channels.length + 1];
                for( int i = 0; i < speakersChannels.channels.length; i++ )
                    newChannelArray[i] = speakersChannels.channels[i];

                newChannelArray[speakersChannels.channels.length] = newChannelElement(newMac, channelID);

                speakersChannels.channels = newChannelArray;
            } else {
                // Equal indexes mean the MAC was already in the target channel, so nothing is
                // appended and it is not listed twice.
                if( rightChannel != wrongChannel ) {
                    String[] newMacArray = new String[speakersChannels.channels[rightChannel].macOfPairedSpeakers.length + 1];
                    for( int i = 0; i < speakersChannels.channels[rightChannel].macOfPairedSpeakers.length; i++ )
                        newMacArray[i] = speakersChannels.channels[rightChannel].macOfPairedSpeakers[i];

                    newMacArray[speakersChannels.channels[rightChannel].macOfPairedSpeakers.length] = newMac;

                    speakersChannels.channels[rightChannel].macOfPairedSpeakers = newMacArray;
                }
            }
        }
         com.melmelio.stream.control.common.Log.d(TAG, "EAR_DBG EAR_DBG updateChannelsList wisaChannels:" + speakersChannels);
    }

    /**
     * Unpacks an IPv4 address stored with its first octet in the lowest byte. The value 0x04030201
     * prints its octets as 1, 2, 3 and 4 in that order. Bits above the lowest 32 are ignored.
     */
    public static String format(long ipAddr, String request) {
        return String.format(
                Locale.US,
                "http://%d.%d.%d.%d:34000%s",
                ipAddr & 0xFF,
                (ipAddr >> 8) & 0xFF,
                (ipAddr >> 16) & 0xFF,
                (ipAddr >> 24) & 0xFF,
                request);
    }

    /**
     * Inserts the host string unchanged and always uses port 34000. request must start with a
     * slash for a well-formed URL, which every path from getPathFromCommand does. An empty request
     * leaves the URL ending at the port.
     */
    public static String format(String ipAddr, String request) {
        return String.format(
                Locale.US,
                "http://%s:34000%s",
                ipAddr,
                request);
    }

    private static String getPathFromCommand(DeviceCmd cmd) {
        // Maps each command to its device path. The GET and SET forms of one setting share a path
        // and differ only by HTTP method. GET_LINE_IN, SET_LINE_IN, the two warranty commands and
        // URL_PROVIDED have no case, so their path is empty.
        String ret = "";
        switch (cmd) {
            case GET_DEVICE_INFO:
                ret = "/System/DeviceInfo.json";
                break;

            case SET_FRIENDLY_NAME:
                ret = "/System/FriendlyName.json";
                break;

            case CHECK_FW_UPG:
                ret = "/System/Upgrade/Check.json";
                break;
            case START_FW_UPGRADE:
                ret = "/System/Upgrade/Start.json";
                break;

            case CONTROL_FW_UPGRADE:
                ret = "/System/Upgrade/Automatic.json";
                break;

            case GET_FW_UPGRADE_STATUS:
                ret = "/System/Upgrade/Status.json";
                break;

            case GET_CRCS_STATUS:
                ret = "/Mixer/Capability/Crcs.json";
                break;
            case START_CRCS:
                ret = "/Mixer/Capability/Crcs/Start.json";
                break;
            case STOP_CRCS:
                ret = "/Mixer/Capability/Crcs/Stop.json";
                break;
            case RESET_CRCS:
                ret = "/Mixer/Capability/Crcs/Delete.json";
                break;
            case ENABLE_CRCS:
                ret = "/Mixer/Capability/Crcs/Enable.json";
                break;

            case GET_BLUETOOTH_LIST:
                ret = "/System/Bluetooth/List.json";
                break;
            case REMOVE_BLUETOOTH:
                ret = "/System/Bluetooth/Remove.json";
                break;

            case GET_HARDZONE_STATUS:
                ret = "/Hardzone/Status.json";
                break;

            /*
             * Mixer API
             */
            case GET_MIXER_CAPABILITIES:
                ret = "/Mixer/Capabilities.json";
                break;

            case GET_MIXER_CAPABILITY_EQ:
                ret = "/Mixer/Capability/EQ.json";
                break;

            case GET_DSP_LIST:
                ret = "/Mixer/Capability/Dsp/List.json";
                break;

            case SET_DSP_VALUE:
                ret = "/Mixer/Capability/Dsp.json";
                break;

            case GET_DFE_VALUE:
            case SET_DFE_VALUE:
                ret = "/Mixer/Capability/Dfe.json";
                break;

            case GET_STEREO_BALANCE:
            case SET_STEREO_BALANCE:
                ret = "/Mixer/Capability/StereoBalance.json";
                break;

            /*
            * Controller API
            */
            case GET_TV_CONFIGURATION:
            case SET_TV_CONFIGURATION:
                ret = "/system/tv";
                break;

            case GET_CONTROLLER_CONFIGURATION:
                ret = "/system/controller/configuration";
                break;

            case SET_SCREEN_ALLWAYS_ON:
                ret = "/system/controller/configuration/playback/screen_always_on";
                break;

            case SET_SCREEN_BRIGHTNESS:
                ret = "/system/controller/configuration/brightness";
                break;

            case SET_SCREEN_STANDBY_BRIGHTNESS_TIMER:
                ret = "/system/controller/configuration/standby/brightness_timer";
                break;

            case SET_SCREEN_STANDBY_SLEEP_TIMER:
                ret = "/system/controller/configuration/standby/sleep_timer";
                break;

            case GET_BATTERY_STATE:
                ret = "/system/battery/state";
                break;

            /*
             * WISA
             */
            case GET_WISA_SPEAKERS_LIST:
                ret = "/system/wisa/speakers/list";
                break;

            case GET_WISA_SPEAKERS_CHANNELS:
                ret = "/system/wisa/speakers/channels";
                break;

            case SET_WISA_SPEAKER_REASSIGN:
                ret = "/system/wisa/speakers/reassign";
                break;

            case SET_WISA_SPEAKER_REASSIGN_ALL:
                ret = "/system/wisa/speakers/reassign/all";
                break;

            case REMOVE_WISA_SPEAKER:
                ret = "/system/wisa/speakers/remove";
                break;

            case RESET_WISA_SPEAKERS:
                ret = "/system/wisa/reset";
                break;

            case GET_WISA_PAIRING_STATE:
                ret = "/system/wisa/pairing/state";
                break;

            case OPEN_WISA_PAIRING:
                ret = "/system/wisa/pairing/open";
                break;

            case CLOSE_WISA_PAIRING:
                ret = "/system/wisa/pairing/close";
                break;

            /*
             * Home Cinema API
             */
            case GET_HOMECINEMA_SPEAKER_CONFIG:
            case SET_HOMECINEMA_SPEAKER_CONFIG:
                ret = "/system/homecinema/speakers/configuration";
                break;

            case GET_HOMECINEMA_CHANNELS_GAIN:
            case SET_HOMECINEMA_CHANNELS_GAIN:
                ret = "/system/homecinema/channels/gain";
                break;

            case GET_HOMECINEMA_CHANNELS_DISTANCE:
            case SET_HOMECINEMA_CHANNELS_DISTANCE:
                ret = "/system/homecinema/channels/distance";
                break;

            case TEST_HOMECINEMA_CHANNEL:
                ret = "/system/homecinema/channels/test";
                break;

            case GET_HOMECINEMA_LIP_SYNC:
            case SET_HOMECINEMA_LIP_SYNC:
                ret = "/system/homecinema/decoder/audio/lip_sync";
                break;

            case GET_HOMECINEMA_DRC:
            case SET_HOMECINEMA_DRC:
                ret = "/system/homecinema/decoder/audio/drc";
                break;

            case GET_HOMECINEMA_VIRTUALIZER:
            case SET_HOMECINEMA_VIRTUALIZER:
                ret = "/system/homecinema/decoder/audio/virtualizer";
                break;

            case GET_HOMECINEMA_AUDIO_MODE:
            case SET_HOMECINEMA_AUDIO_MODE:
                ret = "/system/homecinema/decoder/audio/mode";
                break;

            case GET_HOMECINEMA_CALIBRATION_STATUS:
                ret = "/system/homecinema/decoder/hcac";
                break;

            case START_HOMECINEMA_AUDIO_CALIBRATION:
                ret = "/system/homecinema/decoder/hcac/start";
                break;

            case STOP_HOMECINEMA_AUDIO_CALIBRATION:
                ret = "/system/homecinema/decoder/hcac/stop";
                break;
            /*
             * Diagnostics
             */
            case START_DIAGNOSTIC:
                ret = "/system/diagnostic/start";
                break;
            case STOP_DIAGNOSTIC:
                ret = "/system/diagnostic/stop";
                break;
            case LIST_DIAGNOSTIC:
                ret = "/system/diagnostic/list";
                break;
            case GET_DIAGNOSTIC:
                ret = "/system/diagnostic";
                break;
            default:
        }

        return ret;
    }

    // No command builds a JSON array body here; every command yields null
    private static JSONArray getJsonArrayParamFromCommand(DeviceCmd cmd, String... args) {
        // The null result makes doRequestArray send its JsonArrayRequest with no body.
        JSONArray body = new JSONArray();
        try {
            switch (cmd) {
                default:
                    body = null;
                    break;
            }
        } catch (NumberFormatException e) {
            com.melmelio.stream.control.common.Log.e(TAG, "getJsonArrayParamFromCommand error:" + e.toString() + "; command:" + cmd + "; cmdValues:" + args);
        }
        return body;
    }

    private static JSONObject getJsonParamFromCommand(DeviceCmd command, Object... cmdValues) {
        // Returns null for commands without a case, so no body is sent, and an empty object when a
        // case gets too few values. Most values are cast to String before parsing, so a non-String
        // throws ClassCastException. Values put as they are, such as REMOVE_WISA_SPEAKER's MAC,
        // accept any type.
        JSONObject param = new JSONObject();

        try {
            switch (command) {
                case SET_FRIENDLY_NAME:
                    if (cmdValues != null && cmdValues.length > 0) {
                        param.put("FriendlyName", cmdValues[0]);
                    }
                    break;
                case SET_HOMECINEMA_CHANNELS_DISTANCE:
                    if (cmdValues != null && cmdValues.length > 1) {
                        // Values "2" and "300" give {"id":2,"distance":300}. With fewer than two
                        // values, the body is an empty object.
                        param.put("id", Integer.parseInt((String) cmdValues[0]));
                        param.put("distance", Integer.parseInt((String) cmdValues[1]));
                    }
                    break;
                case SET_DSP_VALUE:
                    if (cmdValues != null && cmdValues.length > 0) {
                        param.put("id", cmdValues[0]);
                    }
                    break;
                case SET_HOMECINEMA_SPEAKER_CONFIG:
                // These three commands share the single-id body. "8" gives {"id":8}.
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
                // These four commands send {"state":b}, where only a case-insensitive "true" gives
                // true.
                case SET_SCREEN_ALLWAYS_ON:
                case SET_HOMECINEMA_DRC:
                case SET_HOMECINEMA_VIRTUALIZER:
                    if (cmdValues != null && cmdValues.length > 0) {
                        param.put("state", Boolean.parseBoolean((String) cmdValues[0]));
                    }
                    break;
                case SET_SCREEN_BRIGHTNESS:
                // These four commands send {"value":n}, so the screen and balance setters need
                // numeric strings.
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
                    // Sends the delay as an int under delay_ms. "40" gives {"delay_ms":40}.
                    if (cmdValues != null && cmdValues.length > 0) {
                        param.put("delay_ms", Integer.parseInt((String) cmdValues[0]));
                    }
                    break;
                case OPEN_WISA_PAIRING:
                    if (cmdValues != null && cmdValues.length > 0) {
                        // An empty string omits duration_sec, giving {} and leaving the duration
                        // to the device. A non-numeric string throws NumberFormatException, which
                        // is logged, and the empty object is returned.
                        String durationStr = (String) cmdValues[0];
                        if (!durationStr.isEmpty()) {
                            param.put("duration_sec", Integer.parseInt(durationStr));
                        }
                    }
                    break;
                case START_DIAGNOSTIC:
                    if (cmdValues != null && cmdValues.length > 0) {
                        String idStr = (String) cmdValues[0];
                        // A negative id also gives an empty body. Only ids of 0 or more are sent.
                        int id = Integer.parseInt(idStr);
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
                    if (cmdValues != null && cmdValues.length == 3) {
                        // parsed only to validate the source value
                        int source = Integer.parseInt((String) cmdValues[0]);
                        // Values "1", "tv_mode" and "300" give
                        // {"current_mode":"tv_mode","tv_mode":{"value":300}}. For direct_mode,
                        // only current_mode is sent and the third value is never parsed.
                        String current_mode = (String) cmdValues[1];
                        String strValue = (String) cmdValues[2];

                        param.put("current_mode", current_mode);
                        if (!current_mode.equalsIgnoreCase("direct_mode")) {
                            JSONObject jsingle_mode = new JSONObject();
                            jsingle_mode.put("value", Integer.parseInt(strValue));
                            param.put(current_mode, jsingle_mode);
                        }
                    }
                    break;
                case SET_WISA_SPEAKER_REASSIGN:
                    // mac_address is put as given and id as an int. A third value adds commit,
                    // where null or any string other than "true" sends false.
                    if (cmdValues != null && cmdValues.length > 1) {
                        param.put("mac_address", cmdValues[0]);
                        param.put("id", Integer.parseInt((String) cmdValues[1]));
                        if (cmdValues.length > 2) {
                            param.put("commit", Boolean.parseBoolean((String) cmdValues[2]));
                        }
                    }
                    break;
                case SET_WISA_SPEAKER_REASSIGN_ALL:
                    if (cmdValues != null && cmdValues.length > 0) {
                        // Takes whatever object the caller passes. setWisaSpeakerReasignAll passes
                        // a JSONArray of {mac_address, id} objects, which becomes the channels
                        // array.
                        param.put("channels", cmdValues[0]);
                    }
                    break;
                case SET_DFE_VALUE:
                    // Needs exactly two values, value then enable. Any other count sends an empty
                    // object.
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
                    // Needs exactly two values, placed at indexes 0 and 1 of uuids.
                    if (cmdValues != null && cmdValues.length == 2) {
                        JSONArray jsonArray = new JSONArray();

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
                    // Needs exactly seven values in a fixed order: two uuids, then name, email,
                    // address, the newsletter flag as a string, and locale.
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
            // A NumberFormatException leaves param holding the keys put before the failure. That
            // partial body is still returned and sent.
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
        // Passes a null retry policy, which doRequest replaces with its 5 s default, turns caching
        // on and sets no tag.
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
        // A command without a path case targets the bare host and port.
        String url = format(ipAddress, getPathFromCommand(command));

        doRequest(activity, fragment, context, url, method, retryPolicy, shouldCache, tag, listenerReponse, command, cmdValues);
    }
    private static boolean listenerCallbackAllowed(Activity activity, Fragment fragment, Context context) {
        // Allows callbacks in three cases: only a Context was given; a Fragment with a non-null
        // context together with an Activity that is neither destroyed nor finishing; or no
        // Fragment and such an Activity. A Fragment passed without its Activity never qualifies,
        // and the Context is ignored once either is given.
        return (fragment == null && activity == null && context != null) ||
                (fragment != null && fragment.getContext() != null &&
                        activity != null && !activity.isDestroyed() && !activity.isFinishing()) ||
                (fragment == null && activity != null && !activity.isDestroyed() && !activity.isFinishing());
    }
    public static abstract class CallbackRequestDefault implements CallbackRequest {
        /**
         * Leaves onError abstract, so every subclass must handle failure. The null defaults for
         * headers and parsing tell doRequest to use Volley's own parsing and its default headers.
         */
        @Override
        public void onSuccess(JSONObject jsonResponse, int httpStatusCode) {
            // Only logs, so a subclass that expects data must override the matching onSuccess.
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
        // Without an Activity, Fragment or Context there is nothing to get a request queue from,
        // so the request is dropped without any callback.
        if (activity == null && fragment == null && context == null) {
            Log.e(TAG, "doRequest ERROR (NO Context) method:" + method + "; url:" + hostname);
            return;
        }

        // One instance per request gives the callbacks and overrides below a shared, mutable
        // status code that is not mixed up with other requests.
        final Requests item = new Requests();
        final JsonObjectRequest jsonRequestCommand = new JsonObjectRequest(
                method, hostname, jsonRequest,
                response -> {
                    // Any reply, even a null one, ends the NoConnectionError retry cycle for this
                    // URL.
                    mRetryMap.remove(hostname);
                    // A null body, such as a custom parser produces for an empty reply, re-sends
                    // the same request after 1 s with no limit on repeats, and the listener is not
                    // called.
                    if(response == null) {
                        Log.d(TAG, "doRequest IGNORE response for this url:" + hostname + "; json:" + (response!=null?response.toString():"nullllll") + "; mStatusCode:" + item.mStatusCode);
                        mHandler.postDelayed(() -> {
                            Log.e(TAG, "doRequest null response => retry same command");
                            doRequest(activity, fragment, context, forceCallListener, hostname, method, retryPolicy, shouldCache, tag, listenerReponse, jsonRequest);
                        }, 1000);
                        return;
                    }
                    // forceCallListener skips the lifecycle check. parseNetworkResponse stored the
                    // status code before this runs.
                    if (listenerReponse != null && (forceCallListener || listenerCallbackAllowed(activity, fragment, context))) {
                        listenerReponse.onSuccess(response, item.mStatusCode);
                    }
                },
                error -> {
                    // Takes the status code from the error when it carries a response, and
                    // otherwise keeps the last one seen.
                    if(error.networkResponse != null) {
                        item.mStatusCode = error.networkResponse.statusCode;
                    }
                    Log.e(TAG, "doRequest error for this url:" + hostname + "; jsonRequest:" + jsonRequest + "; error:" + error + "; mStatusCode:" + item.mStatusCode);
                    if(error instanceof NoConnectionError) {
                        // Each URL gets its own retry count for NoConnectionError. The first
                        // failure stores 1 and retries, the second stores 0 and retries, and the
                        // third reports and then removes the key. So an unreachable host gets two
                        // extra attempts, 3 s apart, before onError runs, and a command's handler
                        // still sees the spent count when onError runs.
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
                    }

                    // Reached for every error except a NoConnectionError that still has retries
                    // left.
                    if (listenerReponse != null && (forceCallListener || listenerCallbackAllowed(activity, fragment, context))) {
                        listenerReponse.onError(error, (error != null && error.networkResponse != null) ? error.networkResponse.statusCode : item.mStatusCode);
                    }
                    if(error instanceof NoConnectionError) {
                        mRetryMap.remove(hostname);
                    }
                }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                final Response<JSONObject> result;
                // Stored before parsing so the success callback can report it.
                item.mStatusCode = response.statusCode;
                if (listenerReponse != null && (forceCallListener || listenerCallbackAllowed(activity, fragment, context))) {
                    // The listener may supply its own parse. A null result falls back to
                    // JsonObjectRequest's parsing of the body as a JSON object.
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
                    // Headers from the listener replace the defaults entirely, so the User-Agent
                    // below is added only when the listener returns null.
                    result = listenerReponse.getHeaders();
                } else {
                    result = null;
                }
                if(result == null) {
                    // super.getHeaders may not be modifiable, so it is copied into a HashMap
                    // before the User-Agent is added.
                    Map<String, String> requestHeaders = new HashMap<>(super.getHeaders());
                    requestHeaders.put("User-Agent", "Mozilla/5.0");
                    result = requestHeaders;
                }
                return result;
            }
        };

        final String body = jsonRequestCommand.getBody() != null ? new String(jsonRequestCommand.getBody()) : null;
        // Volley itself retries connection and server errors under the retry policy set below
        // before the error listener sees them. The NoConnectionError counting in the listener
        // comes on top of those attempts.
        jsonRequestCommand.setShouldRetryConnectionErrors(true);
        jsonRequestCommand.setShouldRetryServerErrors(true);
        jsonRequestCommand.setShouldCache(shouldCache);
        if (!TextUtils.isEmpty(tag)) {
            jsonRequestCommand.setTag(tag);
        }
        // The default is a 5 s timeout, 2 retries and backoff multiplier 1, so Volley's three
        // attempts time out after 5 s, 10 s and 20 s.
        jsonRequestCommand.setRetryPolicy(retryPolicy != null ? retryPolicy : new DefaultRetryPolicy(5000, 2, 1f));
        // The queue comes from the Fragment's context first, then the Activity, then the Context.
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
        // Same as the full form with forceCallListener false, so callbacks depend on
        // listenerCallbackAllowed.
        doRequest(activity, fragment, context, false, hostname, method, retryPolicy, shouldCache, tag, listenerReponse, jsonRequest);
    }

    public static void doRequest(final Activity activity, final Fragment fragment, final Context context,
                                 final String hostname, final int method,
                                 boolean shouldCache,
                                 final CallbackRequestDefault listenerReponse, final JSONObject jsonRequest) {
        final String TAG_REQUEST = TAG;
        // Uses a 10 s timeout with 1 retry, so two attempts time out after 10 s and 20 s, and tags
        // the request with TAG.
        doRequest(activity, fragment, context, hostname, method, new DefaultRetryPolicy(10000, 1, 1f), shouldCache, TAG_REQUEST, listenerReponse, jsonRequest);
    }

    public static void doRequest(final Activity activity, final Fragment fragment, final Context context,
                                 final String hostname, final int method,
                                 final CallbackRequestDefault listenerReponse, final JSONObject jsonRequest) {
        final String TAG_REQUEST = TAG;
        // Same as the overload above, with caching always on.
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
        // Wraps the caller's listener so that each hook falls back to the default when the caller
        // has none or returns null. It also adds an outer NoConnectionError retry that re-sends
        // the whole command. The body is rebuilt from the same values by getJsonParamFromCommand
        // on every send.
        final String finalUrl = url;
        doRequest(activity, fragment, context, finalUrl, method, retryPolicy, shouldCache, tag,
                new CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject jsonResponse, int httpStatusCode) {
                        // No lifecycle check here, because the inner doRequest has already applied
                        // one before calling this wrapper.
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
                        // super returns null, which makes the inner request use its default JSON
                        // parsing.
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
                        // super returns null, so a caller without headers gets the inner request's
                        // default headers plus User-Agent.
                        return result != null ? result : super.getHeaders();
                    }

                    @Override
                    public void onError(VolleyError error, int httpStatusCode) {
                        if(error instanceof NoConnectionError) {
                            // This is the same two-retry count as the inner request, but it
                            // re-sends the whole command, body included. It uses the same url key
                            // in mRetryMap as the inner request, which reports only once that
                            // count is spent, so the error then goes on to the caller.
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
                        // Unlike the success path, errors are checked against the lifecycle again
                        // here.
                        if (listenerReponse != null && listenerCallbackAllowed(activity, fragment, context)) {
                            listenerReponse.onError(error, (error != null && error.networkResponse != null) ? error.networkResponse.statusCode : httpStatusCode);
                        }
                    }
                },
                getJsonParamFromCommand(command, cmdValues)
        );
    }

    /**
     * Sends a JsonArrayRequest; getJsonArrayParamFromCommand always gives it a null body. Unlike
     * doRequest, it checks the lifecycle in every callback with no force option, never retries on
     * a null body, and adds no User-Agent.
     */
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
                    // Success ends the NoConnectionError retry cycle for this URL.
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
                        // The same per-URL count as doRequest allows two extra attempts, but the
                        // retry is issued at once inside the error callback instead of after 3 s.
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
                if (listenerReponse != null && listenerCallbackAllowed(activity, fragment, context)) {
                    result = listenerReponse.parseArrayNetworkResponse(response);
                } else {
                    result = null;
                }
                // A null from the listener falls back to JsonArrayRequest's own parsing of the
                // body as a JSON array.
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
                // Listener headers or Volley's defaults, with no User-Agent added.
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

        // The same 5 s, 2-retry default as doRequest.
        jsonArrayRequest.setRetryPolicy(retryPolicy != null ? retryPolicy : new DefaultRetryPolicy(5000, 2, 1f));
        VolleyManager.getInstance(fragment != null ? fragment.getContext() : activity != null ? activity : context).getRequestQueue().add(jsonArrayRequest);
    }

    /**
     * Home-cinema lip-sync
     */
    public static class LipSync {
        /**
         * range gives the allowed limits and value the current setting. setHomeCinemaLipSync sends
         * a new value under delay_ms.
         */
        public static class LipSyncInfo {
            @SerializedName("range") public RangeInfo range;
            @SerializedName("value") public int       value;

            /**
             * Reads range without a null check, so a reply lacking it makes this throw.
             */
            public String toString() {
                return "range: " + range.toString() + ", value:" + value;
            }
        }

        @SerializedName("lip_sync") public LipSyncInfo info;
    }

    /**
     * Drc and Virtualizer each read a HomeCinemaState, holding state and raw_value, under their
     * own key. Their setters send only the boolean state.
     */
    public static class Drc {@SerializedName("drc") public HomeCinemaState info;}

    public static class Virtualizer {@SerializedName("virtualizer") public HomeCinemaState info;}

    /**
     * Home-cinema audio mode
     */
    public static class HomeCinemaAudioMode {
        /**
         * current is the active mode and modes the choices. setHomeCinemaAudioMode sends the
         * chosen mode's id.
         */
        @SerializedName("current_mode") public Type   current;
        @SerializedName("available_mode") public Type[] modes;

        public String toString() {
            String acc = "";
            for (Type type : modes) {
                acc += type;
            }
            return "current:" + current + "; modes:\n" + acc;
        }
    }

    /**
     * Home-cinema channels distance
     */
    public static class HomeCinemaChannelsDistance {
        /**
         * Same layout as the channel gains: channel entries with their own ids and one shared
         * RangeInfo. setHomeCinemaChannelsDistance sends one channel's id and distance.
         */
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

        @SerializedName("distance") public DistanceInfo info;

        @Override
        public String toString() {
            String acc = "";
            for (DistanceInfo.ChannelItem item : info.channels) {
                acc += item;
            }
            return "[" + acc + "];\n range: " + info.range;
        }
    }

    /**
     * Reports one result. success false comes with a null result, except where a helper passes 0.
     * message carries the error text on failure, and on success an empty string, or the raw reply
     * for getSystemDiagnostic.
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
        // Sends a PUT, which is Volley method 2, through the short commandToDevice. It therefore
        // gets the 5 s default policy and caching, unlike the other home-cinema setters, which use
        // 15 s and no caching.
        commandToDevice(
                activity, fragment, context,
                ipAddress,
                2,
                new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject json, int httpStatus) {
                        // Update the cached configuration of the speaker with the newly selected one
                        if (fragment instanceof ControlPointFragment) {
                            // Only when called from a ControlPointFragment: the JSON returned by
                            // getHomeCinemaConfigurationJSON is edited in place so that
                            // current_speaker_configuration becomes the chosen id with the name
                            // from its own layout list. An id not in that list leaves it
                            // unchanged.
                            com.melmelio.stream.control.stack.Speaker speaker = ((ControlPointFragment) fragment)
                                    .getService().getSpeakerModule().getSpeakerFromIpAddr(ipAddress);
                            if (speaker != null) {
                                JSONObject jsonObject = speaker.getHomeCinemaConfigurationJSON();
                                if (jsonObject != null) {
                                    HomeCinemaSpeakerConfiguration config = new Gson().fromJson(jsonObject.toString(), HomeCinemaSpeakerConfiguration.class);
                                    for (HomeCinemaSpeakerConfiguration.ConfigurationItemWithChannels c : config.availableConfig) {
                                        if (c.id == configId) {
                                            try {
                                                JSONObject jsonObjectUpdate = new JSONObject().put("id", configId).put("name", c.name);
                                                jsonObject.put("current_speaker_configuration", jsonObjectUpdate);
                                            } catch (JSONException e) {
                                                throw new RuntimeException(e);
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        if (callback != null) {
                            // The callback gets no configuration object, only the success flag and
                            // status.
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
                DeviceCmd.SET_HOMECINEMA_SPEAKER_CONFIG,
                "" + configId);
    }

    public static void getHomeCinemaChannelsGain(
            final Activity activity,
            final Fragment fragment,
            android.content.Context context,
            final String ipAddress,
            final UserCallback<HomeCinemaChannelsGain> callback) {
        // GET, which is Volley method 0, with the default policy. The reply is decoded with Gson,
        // so any absent field reads as null or 0.
        commandToDevice(
                activity, fragment, context,
                ipAddress,
                0,
                new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject json, int httpStatus) {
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
        // PUT with a 15 s timeout, 2 retries and no caching, so attempts time out after 15 s, 30 s
        // and 60 s. The body is {"id":channel,"gain":value}.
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
        // GET of the distance path, decoded into HomeCinemaChannelsDistance on success.
        commandToDevice(
                activity, fragment, context,
                ipAddress,
                0,
                new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject json, int httpStatus) {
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
        // The ints travel as strings and getJsonParamFromCommand parses them back, giving
        // {"id":channel,"distance":value}.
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
        // The body is {"id":channel} on the test path, with the same 15 s, 2-retry PUT policy.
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
        // GET of the lip-sync path, decoded into LipSync.
        commandToDevice(
                activity, fragment, context,
                ipAddress,
                0,
                new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject json, int httpStatus) {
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
        // The value becomes {"delay_ms":n}. The callback reports only success and status.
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
        // GET of the DRC path, decoded into Drc.
        commandToDevice(
                activity, fragment, context,
                ipAddress,
                0,
                new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject json, int httpStatus) {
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
        // The boolean goes through "" + state and comes back through parseBoolean, so the body is
        // {"state":true} or {"state":false}.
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
        // GET of the virtualizer path, decoded into Virtualizer.
        commandToDevice(
                activity, fragment, context,
                ipAddress,
                0,
                new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject json, int httpStatus) {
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
        // Same string round trip as the DRC setter, sent to the virtualizer path.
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
        // GET of the audio-mode path, decoded into HomeCinemaAudioMode.
        commandToDevice(
                activity, fragment, context,
                ipAddress,
                0,
                new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject json, int httpStatus) {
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
        // Sends {"id":modeId}. The callback result is null on both outcomes.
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
        // Reports only whether the start command was accepted. Progress is read with
        // getHomeCinemaCalibrationStatus.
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
        // PUT with no body, since STOP_HOMECINEMA_AUDIO_CALIBRATION has no case in
        // getJsonParamFromCommand.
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
     * Unit suffixes come from the keys: currents in mA and voltages in mV. Absent fields read 0 or
     * false.
     */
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

    /**
     * GET with the 5 s default policy and caching, decoded into BatteryState.
     */
    public static void getBatteryState(final Activity activity, final Fragment fragment,
                                       final android.content.Context context,
                                       final String ipAddress,
                                       final UserCallback<BatteryState> callback)  {

        commandToDevice(activity,fragment, context, ipAddress,
                Request.Method.GET,
                new CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject obj, int statusCode) {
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

    /**
     * Moves one speaker to a channel with a PUT, sending toTimer as the commit flag. After
     * success, and only from a ControlPointFragment, the speaker's cached channel list is updated
     * by updateChannelsList, which takes the MAC out of its old channel.
     */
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
                        if (fragment instanceof ControlPointFragment) {
                            com.melmelio.stream.control.stack.Speaker speaker = ((ControlPointFragment) fragment)
                                    .getService().getSpeakerModule().getSpeakerFromIpAddr(ipAddress);
                            if (speaker != null) {
                                // The local update mirrors the request; the device's reply is not
                                // read back.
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

    /**
     * macAddress and channelId are paired by index, and channelId must be at least as long as
     * macAddress. Each pair becomes one {mac_address, id} object in the channels array of the
     * body.
     */
    public static void setWisaSpeakerReasignAll(final Activity activity, final Fragment fragment,
                                                final android.content.Context context, final String ipAddress,
                                                final String[] macAddress, final int[] channelId,
                                                final UserCallback<WisaSpeakers> callback) {

        // 15 s timeout with 2 retries, so attempts time out after 15 s, 30 s and 60 s.
        DefaultRetryPolicy customPolicy = new DefaultRetryPolicy(15000, 2, 1.0f);
        final JSONArray jsonMacAddresses = new JSONArray();
        for (int i = 0; i < macAddress.length; i++) {
            JSONObject aux = new JSONObject();
            try {
                aux.put("mac_address", macAddress[i]);
                aux.put("id", channelId[i]);
                // A JSONException for one pair is printed and that index left unset, and the loop
                // continues with the next pair.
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
                        if (fragment instanceof ControlPointFragment) {
                            com.melmelio.stream.control.stack.Speaker speaker = ((ControlPointFragment) fragment)
                                    .getService().getSpeakerModule().getSpeakerFromIpAddr(ipAddress);
                            if (speaker != null) {
                                for (int i = 0; i < macAddress.length; i++) {

                                    // Applies the pairs in order to the cached list, and also to
                                    // the simulated list when FALLBACK_ACTIVE is set. A later pair
                                    // for the same MAC wins.
                                    updateChannelsList(speaker.getWisaChannels(), macAddress[i], channelId[i], false);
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

    /**
     * PUT with the 5 s default policy. On success from a ControlPointFragment, the MAC is dropped
     * from the cached channel list, since channel -1 means remove only.
     */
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

        // Marked before sending, so isWisaPairingOpened returns true even if the request then
        // fails.
        mWisaOpenPairingMap.put(ipAddress, true);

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
                DeviceCmd.OPEN_WISA_PAIRING, secondsDuration > 0 ? (secondsDuration + "") : "");
    }

    public static void closeWisaPairing(final Activity activity, final Fragment fragment,
                                        final android.content.Context context, final String ipAddress
            , final UserCallback<Integer> callback) {

        // Marked before sending, so isWisaPairingOpened returns false even if the close request
        // then fails.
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

    /**
     * GET of the pairing state, decoded into WisaPairingState.
     */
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

    /**
     * Unlike the reassign and remove helpers, success leaves every cached channel list as it was.
     */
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

    /**
     * GET of the speakers list, decoded into WisaSpeakers.
     */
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

    /**
     * The same Step type is reused for status.steps in SystemDiagnostic. toString needs steps to
     * be present.
     */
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
                return "\t("+id+", "+name+");\n ";
            }
        }
    }

     /**
      * Reads the diagnostic state. The previous version is sent as If-None-Match unless etagParam
      * is empty, and etagParam must not be null.
      */
     public static void getSystemDiagnostic(final String etagParam, final Activity activity, final Fragment fragment,
                                            final android.content.Context context, final String ipAddress, final UserCallback<SystemDiagnostic> callback) {

        // 30 s timeout with 2 retries and no caching, so attempts time out after 30 s, 60 s and
        // 120 s.
        DefaultRetryPolicy myRetry = new DefaultRetryPolicy(30 * 1000, 2, 1.0f);

         commandToDevice(activity, fragment, context, ipAddress,
                Request.Method.GET, myRetry, false, null,
                new CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject obj, int statusCode) {
                        // The raw reply is also passed as the message string, so callers get both
                        // the parsed object and the text.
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
                        // These headers replace the defaults entirely, so this request sends no
                        // User-Agent.
                        HashMap<String, String> params = new HashMap<>();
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
                             // An empty body becomes a null object, and doRequest answers that by
                             // re-sending after 1 s. The callback therefore only ever sees replies
                             // that have a body.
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

    /**
     * testId becomes {"id":n}, or an empty body when it is negative.
     */
    public static void startSystemDiagnostic(final Activity activity, final Fragment fragment,
                                             final android.content.Context context,
                                             final String ipAddress,
                                             final int testId, final UserCallback<Integer> callback) {

        // 10 s timeout with 2 retries and no caching, so attempts time out after 10 s, 20 s and 40
        // s.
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
                        if (callback != null)
                            callback.call(null, false, statusCode, error.toString());
                    }
                },
                DeviceCmd.START_DIAGNOSTIC, testId + "");

    }

    /**
     * PUT with no body on the stop path, with the same 10 s, 2-retry policy as start.
     */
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

    /**
     * GET of the step list, decoded into SystemDiagnosticList.
     */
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

    /**
     * Sends oldVersion as If-None-Match. After each reply that is still in progress, with step not
     * past totalSteps, it calls itself with that reply's version, so every update reaches the
     * callback.
     */
    public static void getHomeCinemaCalibrationStatus(final Activity activity, final Fragment fragment,
                                                      final android.content.Context context,
                                                      final String ipAddress,
                                                      final int oldVersion,
                                                      final int secondsTimeout,
                                                      final UserCallback<HomeCinemaCalibrationStatus> callback) {

        Log.d(TAG, "getHomeCinemaCalibrationStatus oldVersion:" + oldVersion + "; secondsTimeout: " + secondsTimeout);
        // secondsTimeout is the first attempt's timeout, and 3 retries double it each time: 20
        // gives 20 s, 40 s, 80 s and 160 s.
        final DefaultRetryPolicy myRetry = new DefaultRetryPolicy(secondsTimeout * 1000, 3, 1.0f);

        // A one-element array lets the anonymous callbacks write the last status code.
        final int[] mStatusCode = {0};

        commandToDevice(activity, fragment, context, ipAddress,
                Request.Method.GET, myRetry, false, null,
                new CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject obj, int statusCode) {

                        // The callback runs before the next poll starts. A reply without hcac, or
                        // one in progress without state, makes the check below throw.
                        HomeCinemaCalibrationStatus cs = new Gson().fromJson(obj.toString(), HomeCinemaCalibrationStatus.class);
                        if (callback != null)
                            callback.call(cs, true, statusCode, "");
                        // A step above totalSteps stops the polling even while inProgress is still
                        // true.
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
                        // Timeouts and connection failures start the poll again with the same
                        // oldVersion on the current thread's Looper, and the callback still gets
                        // the error. Any other error ends the polling.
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
                        // This map replaces the default headers, so only If-None-Match is sent.
                        params.put("If-None-Match", oldVersion + "");
                        return params;
                    }

                    @Override
                    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                        // Stored so the error path can check the last status.
                        mStatusCode[0] = response.statusCode;
                        String ETagValue = "";
                        if (response != null && response.headers != null && response.headers.containsKey("ETag"))
                            ETagValue = response.headers.get("ETag");
                        Log.d(TAG, "getHomeCinemaCalibrationStatus parseNetworkResponse mStatusCode:" + mStatusCode[0] + "; ETagValue:" + ETagValue + ", " + " headers:" + response.headers.toString());
                        // The body is still parsed by the default JSON parser.
                        return super.parseNetworkResponse(response);
                    }

                },
                DeviceCmd.GET_HOMECINEMA_CALIBRATION_STATUS
        );

    }

    /*** System Diagnostic***/

    public static class SystemDiagnostic {
        //////////////// GSON objects
        @SerializedName("version")
        public String version;
        /**
         * waitForDiagnosticResult sends version back as If-None-Match to ask for a state newer
         * than this one.
         */
        @SerializedName("diagnostic")
        public Diagnostic diagnostic;

        ////////////////// Helper function below
        @NonNull
        @Override
        public String toString() {
            return "version:" + version + "; diagnostic:" + diagnostic;
        }

        ////////////////// GSON objects
        public static class Diagnostic {

            ///////////////////// GSON objects
            @SerializedName("payload")
            public Payload payload;
            /**
             * Because this class is named Context, inside Diagnostic the name means this class and
             * not android.content.Context. Code outside Diagnostic still gets the Android type.
             */
            @SerializedName("context")
            public Context context;
            @SerializedName("status")
            public Status status;

            //////////////////// Helper function below
            @NonNull
            @Override
            public String toString() {
                return "\tcontext: " + context + ", status:" + status + ", payload:" + payload + "\n ";
            }

            ////////////////// GSON objects
            public static class Payload {

                //////////////// GSON objects
                @SerializedName("speed_test")
                public SpeedTest speedTest;
                @SerializedName("system")
                public SystemInfo system;

                /////////////// Helper function below
                @NonNull
                @Override
                public String toString() {
                    return "\tspeedTest: " + speedTest + ", system:" + system + "\n ";
                }

                ////////////////// GSON objects
                public static class SpeedTest {

                    //////////////// GSON objects
                    @SerializedName("local_network")
                    public LocalNetwork localNetwork;
                    @SerializedName("internet")
                    public Internet internet;

                    // Helper function below
                    @NonNull
                    @Override
                    public String toString() {
                        return "\tlocalNetwork: " + localNetwork + ", internet:" + internet + "\n ";
                    }

                    ///////////////// GSON objects
                    public static class LocalNetwork {

                        ///////////////// GSON objects
                        @SerializedName("score")
                        public int score;
                        /**
                         * toString prints each device but leaves out secondary.
                         */
                        @SerializedName("devices")
                        public Device[] devices;

                        @SerializedName("secondary")
                        public Device secondary;

                        // Helper function below
                        @NonNull
                        @Override
                        public String toString() {
                            String str = "";
                            if (devices != null) {
                                for (Device device: devices) {
                                    str += device;
                                }
                            }
                            return "\tscore: " + score + "\n\t, devices:" + str + ");\n ";
                        }

                        ////////////////// GSON objects
                        public static class Device {

                            ////////////////// GSON objects
                            @SerializedName("name")
                            public String name;
                            @SerializedName("uuid")
                            public String uuid;
                            @SerializedName("ipv4_address")
                            public String ipv4aAdress;
                            /**
                             * Byte counts are Java ints, so a reply value above 2147483647 cannot
                             * be read, and Gson's fromJson then throws for the whole reply.
                             */
                            @SerializedName("bandwidth_bytes")
                            public int bandwidthBytes;
                            @SerializedName("transfer_bytes")
                            public int transferBytes;
                            @SerializedName("score")
                            public int score;

                            /////////////////// Helper function below
                            @NonNull
                            @Override
                            public String toString() {
                                return "\tname: " + name + ", uuid:" + uuid + ", ipv4aAdress:" + ipv4aAdress + ", bandwidthBytes:" + bandwidthBytes + ", transferBytes:" + transferBytes + ", score:" + score + ";\n ";
                            }
                        }
                    }

                    ///////////////////// GSON objects
                    public static class Internet {

                        ///////////////// GSON objects
                        @SerializedName("score")
                        public int score;
                        @SerializedName("bandwidth_bytes")
                        public int bandwidthBytes;
                        @SerializedName("transfer_bytes")
                        public int transferBytes;

                        // Helper function below
                        @NonNull
                        @Override
                        public String toString() {
                            return "\tbandwidthBytes:" + bandwidthBytes + ", score:" + score + ";\n ";
                        }
                    }
                }

                ////////////////// GSON objects
                public static class SystemInfo {

                    //////////////////// GSON objects
                    @SerializedName("dhcp")
                    public Dhcp dhcp;
                    @SerializedName("gmt_time")
                    public GmtTime gmtTime;

                    // Helper function below
                    @NonNull
                    @Override
                    public String toString() {
                        return "\tdhcp: " + dhcp + "\n\t, gmtTime:" + gmtTime + "\n ";
                    }

                    ///////////////// GSON objects
                    public static class Dhcp {

                        ///////////////// GSON objects
                        @SerializedName("servers")
                        public String[] servers;
                        @SerializedName("status")
                        public boolean status;
                        @SerializedName("dhcp_info")
                        public DhcpInfo dhcpInfo;

                        // Helper function below
                        @NonNull
                        @Override
                        public String toString() {
                            // Servers are concatenated with no separator between them.
                            String str = "";
                            if (servers != null) {
                                for (String server: servers) {
                                    str += server;
                                }
                            }

                            return "\tdhcpInfo: " + dhcpInfo + "\n\t, servers:" + str + "\n\t, status:" + status + "\n ";
                        }

                        //////////////// GSON objects
                        public static class DhcpInfo {

                            @SerializedName("interface")
                            public String itf;
                            @SerializedName("ip")
                            public String ip;
                            @SerializedName("subnet")
                            public String subnet;
                            @SerializedName("timezone")
                            public String timezone;
                            @SerializedName("router")
                            public String router;
                            @SerializedName("dns")
                            public String dns;
                            @SerializedName("domain")
                            public String domain;
                            @SerializedName("broadcast")
                            public String broadcast;
                            @SerializedName("serverid")
                            public String serverid;

                            // Helper function below
                            @NonNull
                            @Override
                            public String toString() {
                                return "\titf: " + itf + ", ip:" + ip + ", subnet:" + subnet + ", timezone:" + timezone + ", router:" + router + ", dns:" + dns + ", domain:" + domain + ", broadcast:" + broadcast + ", serverid:" + serverid + ";\n ";
                            }
                        }
                    }

                    ///////////////////// GSON objects
                    public static class GmtTime {

                        ///////////////// GSON objects
                        @SerializedName("day")
                        public int day;
                        @SerializedName("month")
                        public int month;
                        @SerializedName("year")
                        public int year;
                        @SerializedName("hour")
                        public int hour;
                        @SerializedName("min")
                        public int min;
                        @SerializedName("sec")
                        public int sec;
                        @SerializedName("epoch")
                        public int epoch;

                        // Helper function below
                        @NonNull
                        @Override
                        public String toString() {
                            return "\tday: " + day + ", month:" + month + ", year:" + year + ", hour:" + hour + ", min:" + min + ", sec:" + sec + ", epoch:" + epoch + ";\n ";
                        }
                    }
                }
            }

            ///////////////////// GSON objects
            public static class Status {

                ///////////////// GSON objects
                @SerializedName("has_results")
                public boolean hasResults;
                @SerializedName("in_progress")
                public boolean inProgress; // False: final result see payload; True: step are updated
                @SerializedName("step")
                public Step step;
                @SerializedName("steps")
                public SystemDiagnosticList.Step[] steps; // See SystemDiagnosticList

                // Helper function below
                @NonNull
                @Override
                public String toString() {
                    // Concatenates every step, then appends the current step summary right after
                    // the list.
                    String str = "";
                    if (steps != null) {
                        for (SystemDiagnosticList.Step step: steps) {
                            str += step;
                        }
                    }
                    return "\t(steps: " + str + step + ", inProgress:" + inProgress + ", hasResults:" + hasResults + ");\n ";
                }

                ///////////////// GSON objects
                public static class Step {

                    ///////////////// GSON objects
                    @SerializedName("total")
                    public int total;
                    @SerializedName("current")
                    public int current; // Currently executed step id

                    // Helper function below
                    @NonNull
                    @Override
                    public String toString() {
                        return "\tstep(total: " + total + ", current:" + current + ");\n ";
                    }
                }
            }

            ///////////////// GSON objects
            public static class Context {

                //////////////// GSON objects
                @SerializedName("network")
                public Network network;
                /**
                 * A reply can list several zones, each with its own members and volume.
                 */
                @SerializedName("rendering_zones")
                public RenderingZone[] renderingZones;
                @SerializedName("device_info")
                public DeviceInfo deviceInfo;
                @SerializedName("music_service_providers")
                public MusicServiceProviders musicServiceProviders;
                /**
                 * Keyed as AuxIn and Optical with that capitalisation, each holding only a mode
                 * name.
                 */
                @SerializedName("linein")
                public LineIn lineIn;
                @SerializedName("dsp")
                public Dsp dsp;
                @SerializedName("mixer")
                public Mixer mixer;
                @SerializedName("voice_control")
                public VoiceControl voiceControl;
                @SerializedName("bluetooth")
                public Bluetooth bluetooth;

                //////////////////// Helper function below
                @NonNull
                @Override
                public String toString() {

                    String str = "";
                    if (renderingZones != null) {
                        for (RenderingZone renderingZone : renderingZones) {
                            str += renderingZone;
                        }
                    }
                    return "network: " + network + ", renderingZones:" + str + ", deviceInfo:" + deviceInfo + ", musicServiceProviders:" + musicServiceProviders + ", linein:" + lineIn + ", dsp:" + dsp + ", mixer:" + mixer + ", voiceControl:" + voiceControl + ", bluetooth:" + bluetooth + "\n ";
                }

                //////////////////// GSON objects
                public static class Network {

                    //////////////////// GSON objects
                    @SerializedName("wifi_enabled")
                    public boolean wifiEnabled;
                    @SerializedName("wifi_regulatory_domain")
                    public String wifiRegulatoryDomain;
                    @SerializedName("network_type")
                    public String networkType;
                    @SerializedName("ip_mode")
                    public String ipMode;
                    @SerializedName("mac_address")
                    public String macAddress;
                    @SerializedName("ip_address")
                    public String ipAddress;
                    @SerializedName("ipv6_address")
                    public String ipv6Address;
                    @SerializedName("ip_netmask")
                    public String ipNetmask;
                    @SerializedName("ip_gateway")
                    public String ipGateway;
                    @SerializedName("ip_dns1")
                    public String ipDns1;
                    @SerializedName("ip_dns2")
                    public String ipDns2;

                    ////////////////////// Helper function below
                    @NonNull
                    @Override
                    public String toString() {
                        return "\twifiEnabled: " + wifiEnabled + ", wifiRegulatoryDomain:" + wifiRegulatoryDomain + ", networkType:" + networkType + ", ipMode:" + ipMode + ", macAddress:" + macAddress + ", ipAddress:" + ipAddress + ", ipv6Address:" + ipv6Address + ", ipNetmask:" + ipNetmask + ", ipGateway:" + ipGateway + ", ipDns1:" + ipDns1 + ", ipDns2:" + ipDns2 + ";\n ";
                    }
                }

                //////////////////// GSON objects
                public static class RenderingZone {

                    //////////////////// GSON objects
                    @SerializedName("uuid")
                    public String uuid;
                    @SerializedName("members")
                    public Member[] members;
                    @SerializedName("stream_source")
                    public String streamSource;
                    @SerializedName("volume")
                    public int volume;

                    ////////////////////// Helper function below
                    @NonNull
                    @Override
                    public String toString() {
                        String str = "";
                        if (members != null) {
                            for (Member member : members) {
                                str += member;
                            }
                        }
                        return "\tuuid: " + uuid + ", members:" + str + ", streamSource:" + streamSource + ", volume:" + volume + ";\n ";
                    }

                    //////////////////// GSON objects
                    public static class Member {

                        //////////////// GSON objects
                        @SerializedName("uuid")
                        public String uuid;
                        @SerializedName("name")
                        public String name;
                        @SerializedName("stereo_mapping")
                        public String stereoMapping;

                        ////////////////////// Helper function below
                        @NonNull
                        @Override
                        public String toString() {
                            return "uuid: " + uuid + ", name:" + name + ", stereoMapping:" + stereoMapping + ";\n ";
                        }
                    }
                }

                //////////////////// GSON objects
                public static class DeviceInfo {

                    //////////////////// GSON objects
                    @SerializedName("Manufacturer")
                    public String manufacturer;
                    @SerializedName("ProductName")
                    public String productName;
                    @SerializedName("SoftwareVersion")
                    public String softwareVersion;
                    @SerializedName("build_date")
                    public String buildDate;
                    @SerializedName("uuid")
                    public String uuid;
                    @SerializedName("hostname")
                    public String hostname;
                    @SerializedName("display_name")
                    public String displayName;
                    @SerializedName("uptime")
                    public int uptime;

                    ////////////////////// Helper function below
                    @NonNull
                    @Override
                    public String toString() {
                        return "\tmanufacturer: " + manufacturer + ", productName:" + productName + ", softwareVersion:" + softwareVersion + ", buildDate:" + buildDate + ", uuid:" + uuid + ", hostname:" + hostname + ", displayName:" + displayName + ", uptime:" + uptime + ";\n ";
                    }
                }

                ////////////////////// GSON objects
                public static class MusicServiceProviders {

                    ////////////////////// GSON objects
                    @SerializedName("deezer")
                    public Paired deezer;
                    @SerializedName("tidal")
                    public Paired tidal;
                    @SerializedName("qobuz")
                    public Paired qobuz;
                    @SerializedName("napster")
                    public Paired napster;
                    @SerializedName("spotify")
                    public Paired spotify;
                    @SerializedName("airplay2")
                    public Paired airplay2;
                    @SerializedName("tidal_connect")
                    public Paired tidalConnect;

                    ///////////////////////// Helper function below
                    @NonNull
                    @Override
                    public String toString() {
                        // Prints null for a service absent from the reply, and otherwise its
                        // is_paired flag.
                        return "\tdeezer: " + (deezer != null ? deezer.isPaired: null) + ", tidal:" + (tidal != null ? tidal.isPaired : null) + ", qobuz:" + (qobuz != null ? qobuz.isPaired : null) + ", napster:" + (napster != null ? napster.isPaired : null) + ", spotify:" + (spotify != null ? spotify.isPaired : null) + ", airplay2:" + (airplay2 != null ? airplay2.isPaired : null) + ", tidalConnect:" + (tidalConnect != null ? tidalConnect.isPaired : null) + ";\n ";
                    }

                    ////////////////////// GSON objects
                    public static class Paired {

                        ///////////////////// GSON objects
                        @SerializedName("is_paired")
                        public boolean isPaired;

                        ///////////////////// Helper function below
                        @NonNull
                        @Override
                        public String toString() {
                            return "" + isPaired;
                        }
                    }
                }

                ////////////////////// GSON objects
                public static class LineIn {

                    /////////////////// GSON objects
                    @SerializedName("AuxIn")
                    public CurrentMode auxIn;
                    @SerializedName("Optical")
                    public CurrentMode optical;

                    //////////////////// Helper function below
                    @NonNull
                    @Override
                    public String toString() {
                        return "\tauxIn: " + (auxIn != null ? auxIn.currentMode : null) + ", optical:" + (optical != null ? optical.currentMode : null) + ";\n ";
                    }

                    //////////////////// GSON objects
                    public static class CurrentMode {

                        ////////////////////// GSON objects
                        @SerializedName("current_mode")
                        public String currentMode;

                        /////////////////////// Helper function below
                        @NonNull
                        @Override
                        public String toString() {
                            return currentMode;
                        }
                    }
                }

                ////////////////////// GSON objects
                public static class Dsp {

                    ////////////////////// GSON objects
                    @SerializedName("id")
                    public String id;

                    //////////////////////// Helper function below
                    @NonNull
                    @Override
                    public String toString() {
                        return id;
                    }
                }

                ///////////////////// GSON objects
                public static class Mixer {

                    ///////////////////// GSON objects
                    @SerializedName("lpac")
                    public DataInfo lpac;
                    @SerializedName("tbup")
                    public DataInfo tbup;
                    @SerializedName("dfe")
                    public DataInfo dfe;
                    /**
                     * dacs carries only a name. The other three mixer entries share the DataInfo
                     * range layout.
                     */
                    @SerializedName("dacs")
                    public Dacs dacs;

                    //////////////////// Helper function below
                    @NonNull
                    @Override
                    public String toString() {
                        return "\ttbup: " + tbup + ", lpac:" + lpac + ", dfe:" + dfe + ", dacs:" + dacs + ";\n ";
                    }

                    ////////////////////// GSON objects
                    public static class DataInfo {

                        ///////////////////// GSON objects
                        @SerializedName("data_min")
                        public int dataMin;
                        @SerializedName("data_max")
                        public int dataMax;
                        @SerializedName("data_step")
                        public int dataStep;
                        @SerializedName("value")
                        public int value;

                        ///////////////////// Helper function below
                        @NonNull
                        @Override
                        public String toString() {
                            return "dataMin:" + dataMin + ", dataMax:" + dataMax + ", dataStep:" + dataStep + ", value:" + value;
                        }
                    }

                    ////////////////////// GSON objects
                    public static class Dacs {

                        ///////////////////// GSON objects
                        @SerializedName("name")
                        public String name;

                        //////////////////// Helper function below
                        @NonNull
                        @Override
                        public String toString() {
                            return name;
                        }
                    }
                }

                //////////////////// GSON objects
                public static class VoiceControl {

                    //////////////////// GSON objects
                    @SerializedName("enabled")
                    public boolean enabled;
                    @SerializedName("voice_service")
                    public VoiceService voiceService;

                    //////////////////// Helper function below
                    @NonNull
                    @Override
                    public String toString() {
                        return "\tenabled: " + enabled + ", voiceService:" + voiceService + ";\n ";
                    }

                    //////////////////// GSON objects
                    public static class VoiceService {

                        ////////////////// GSON objects
                        @SerializedName("alexa")
                        public boolean alexaConfigured;
                        @SerializedName("google")
                        public boolean googleConfigured;

                        ////////////////// Helper function below
                        @NonNull
                        @Override
                        public String toString() {
                            return "alexaConfigured:" + alexaConfigured + "googleConfigured:" + googleConfigured;
                        }
                    }
                }

                //////////////////// GSON objects
                public static class Bluetooth {

                    /////////////////// GSON objects
                    @SerializedName("paired_remote")
                    public boolean pairedRemote;
                    @SerializedName("paired_phone")
                    public boolean pairedPhone;

                    /////////////////// Helper function below
                    @NonNull
                    @Override
                    public String toString() {
                        return "\tpairedRemote: " + pairedRemote + ", pairedPhone:" + pairedPhone + ";\n ";
                    }
                }
            }
        }
    }

    /**
     * Keeps reading the diagnostic, each time passing the last version seen, until a reply is no
     * longer in progress, a read fails, or the change budget runs out.
     */
    public static void waitForDiagnosticResult(Activity activity, Fragment fragment, android.content.Context context, String deviceIP, String version, int stopAfterNrOfChangements, UserCallback<SystemDiagnostic> diagnosticProgressCB, UserCallback<SystemDiagnostic> diagnosticResultCB) {
        // version must not be null, and an empty string sends no If-None-Match.
        Log.d(TAG, "waitForDiagnosticResult BEGIN oldVersion: " + version + ", stopAfterNrOfChangements:" + stopAfterNrOfChangements);
        Requests.getSystemDiagnostic(version, activity, fragment, context, deviceIP, ((result, success, httpStatus, errMessage) -> {
            Log.d(TAG, "waitForDiagnosticResult oldVersion:" + version + ", stopAfterNrOfChangements:" + stopAfterNrOfChangements + ", success: " + success + "; httpStatus: " + httpStatus + "; errMessage: " + errMessage + "; result:" + result);
            // On failure, both callbacks get the null result and the error text, and polling
            // stops.
            if (!success) {
                if (diagnosticProgressCB != null) diagnosticProgressCB.call(result, success, httpStatus, errMessage);
                if (diagnosticResultCB != null) diagnosticResultCB.call(result, success, httpStatus, errMessage);
            } else if (!result.diagnostic.status.inProgress) { // final result is here
                // A finished reply goes to both callbacks, and the progress callback always hears
                // first.
                if (diagnosticProgressCB != null) diagnosticProgressCB.call(result, success, httpStatus, errMessage);
                if (diagnosticResultCB != null) diagnosticResultCB.call(result, success, httpStatus, errMessage);
            } else {
                // stopAfterNrOfChangements counts the in-progress replies still allowed after this
                // one. Starting at 2, two in-progress replies recurse with 1 and then 0, and a
                // third one triggers the stop. A negative value never counts down.
                if (stopAfterNrOfChangements == 0) {
                    // Both callbacks fire after the stop request answers, whether it succeeded or
                    // not, and they receive the last diagnostic reply, not the stop reply.
                    Requests.stopSystemDiagnostic(activity, fragment, context, deviceIP, (result1, success1, httpStatus1, errMessage1) -> {
                        Log.d("EAR_DBG", "stopSystemDiagnostic oldVersion:" + version + ", stopAfterNrOfChangements:" + stopAfterNrOfChangements + ", success: " + success1 + "; httpStatus: " + httpStatus1 + "; errMessage: " + errMessage1 + "; result:" + result1);
                        if (diagnosticProgressCB != null) diagnosticProgressCB.call(result, success, httpStatus, errMessage); // final stop result
                        if (diagnosticResultCB != null) diagnosticResultCB.call(result, success, httpStatus, errMessage); // final stop result
                    });
                } else {
                    if (diagnosticProgressCB != null)
                        diagnosticProgressCB.call(result, success, httpStatus, errMessage); // Let the local caller notify if needed
                    // The version of this reply becomes the next read's If-None-Match. A positive
                    // budget drops by one, and 0 never gets here.
                    waitForDiagnosticResult(activity, fragment, context, deviceIP, result.version, stopAfterNrOfChangements > 0 ? stopAfterNrOfChangements - 1 : stopAfterNrOfChangements, diagnosticProgressCB, diagnosticResultCB); // Re-call system diagnostic with the new version and decrement stopAfterNrOfChangements
                }
            }
        }));
    }

    /**
     * Range of values defined by min, max and step
     */
    public static class RangeInfo{
        /**
         * Shared by lip sync, channel gain and channel distance replies. toString ends with a
         * newline like the other list printers.
         */
        @SerializedName("min") public int min;
        @SerializedName("max") public int max;
        @SerializedName("step") public int step;

        public String toString() {
            return "["+min+" => "+max+"], step: "+step+"\n ";
        }

    }

    /**
     * Home-cinema audio calibration status
     */
    public static class HomeCinemaCalibrationStatus{
        /**
         * getHomeCinemaCalibrationStatus passes this back as oldVersion on its next poll.
         */
        @SerializedName("version") public int version;
        @SerializedName("hcac") public HCACInfo info;

        public String toString() {
            return "version: "+version+", info:"+info.toString();
        }

        public static class HCACState{
            @SerializedName("step") public int step;//current step
            @SerializedName("total_steps") public int totalSteps;
            @SerializedName("description")public String description;

            public String toString() {
                return "step: "+step+"/"+totalSteps+", "+description;
            }
        }

        public static class HCACError{
            @SerializedName("code") public int code;
            @SerializedName("description")public String description;

            public String toString() {
                return "code: "+code+", description:"+description;
            }
        }

        public static class HCACInfo{
            /**
             * Polling continues while this is true and state.step is not past state.totalSteps.
             */
            @SerializedName("in_progress") public boolean inProgress;
            @SerializedName("succeeded") public boolean succeeded;
            @SerializedName("state") public HCACState state;
            @SerializedName("error")public HCACError error;

            public String toString() {
                // Prints NULLL in place of an absent state or error, so this method does not throw
                // for those two.
                return "inProgress: "+inProgress+", succeeded:"+succeeded+"; state:"+(state != null ? state.toString():"NULLL")+"; error:"+(error != null ? error.toString():"NULLL");
            }
        }
    }


    /**
     * Home-cinema raw value and state
     */
    public static class HomeCinemaState{
        /**
         * raw_value maps to value. The DRC and virtualizer setters send only state.
         */
        @SerializedName("state") public boolean state;
        @SerializedName("raw_value") public int value;

        public String toString() {
            return "state: "+state+", value:"+value;
        }
    }

    /**
     * Home-cinema speaker configuration
     */
    public static class HomeCinemaSpeakerConfiguration{
        /**
         * currentConfig holds just an id and name. The channels of that layout come from the
         * availableConfig entry with the same id.
         */
        @SerializedName("current_speaker_configuration") public Type currentConfig;
        @SerializedName("speaker_configuration") public ConfigurationItemWithChannels[] availableConfig;


        public static class ConfigurationItemWithChannels {
            @SerializedName("id") public int id;
            @SerializedName("name") public String name;
            @SerializedName("channels") public Type[] channels;

            public String toString() {
                String cc = "";
                // Needs channels to be present, or the loop throws.
                for(Type c : channels){
                    cc += c;
                }

                return "availableConfig("+id+", "+name+", CH:\n"+cc+");\n ";
            }
        }

        public String toString() {
            String cc = "";
            for(ConfigurationItemWithChannels c : availableConfig){
                cc += c;
            }

            return currentConfig + ";\n "+cc;
        }
    }

    /**
     * System device info
     */
    public static class SystemDeviceInfo{
        /**
         * toString of Info prints only the friendly name, product name and limited-edition flag.
         */
        @SerializedName("device_info") public Info info;

        @SerializedName("capabilities") public Capabilities deviceCapabilities;

        public static class Capabilities{
            @SerializedName("system")public String[] system;
            @SerializedName("feature")public String[] feature;
            @SerializedName("mixer")public String[] mixer;

            /**
             * Each list is printed with a trailing ", ", and all three arrays must be present or
             * this throws.
             */
            public String toString() {
                String ss = "";
                for(String s:system){
                    ss+=s+", ";
                }
                String ff = "";
                for(String f:feature){
                    ff+=f+", ";
                }
                String mm = "";
                for(String m:mixer){
                    mm+=m+", ";
                }

                return "system: "+ss+"; feature:"+ff+"; mixer:"+mm;
            }
        }

        public static class Info{
            //Identification
            @SerializedName("Manufacturer") public String manufacturer;
            @SerializedName("ProductName") public String productName;
            @SerializedName("HardwareVersion") public String hardwareVersion;
            @SerializedName("SoftwareVersion") public String softwareVersion;
            @SerializedName("CompanyName") public String companyName;
            @SerializedName("friendly_name") public String friendlyName;
            @SerializedName("limited_edition") public boolean isLimitedEdition;
            /**
             * SET_FRIENDLY_NAME sends {"FriendlyName": name}. This flag only reports whether the
             * device marks the name read-only.
             */
            @SerializedName("friendly_name_is_readonly") public boolean isFriendlyNameReadonly;
            @SerializedName("hostname") public String hostName;

            public String toString(){
                return "FN: "+friendlyName+"; PN:"+productName+"; LE:"+isLimitedEdition;
            }
        }
    }

    /**
     * System sound notification
     */
    public static class SystemSoundNotification{
        /**
         * The keys are capitalised as the device sends them.
         */
        @SerializedName("SoundNotification") public boolean state;
        @SerializedName("VolumeNotification") public int vol;
    }

    /**
     * System range extender
     */
    public static class SystemRangeExtender{
        @SerializedName("RangeExtenderState") public String state;
    }

    /**
     * System locale
     */
    public static class SystemLocale{
        /**
         * The nested Locale class hides java.util.Locale inside SystemLocale. format() outside it
         * still uses java.util.Locale.US.
         */
        @SerializedName("available_locale") public Locale[] availableLocales;
        @SerializedName("current_locale") public Locale currentLocale;

        public static class Locale{
            @SerializedName("display_name") public String displayName;
            @SerializedName("iso3_language") public String iso3Language;
        }
    }

    /**
     * Network info
     */
    public static class NetworkInfo {
        @SerializedName("network") public Info info;


        public static class Info {
            @SerializedName("link_quality") public int linkQuality;
            @SerializedName("mac_address") public String macAddress;
            @SerializedName("network_type") public String networkType;
        }
    }
    
    /**
     * Voice control info
     */
    public static class VoiceControlInfo {
        /**
         * enabled is a String here, unlike the boolean enabled flags elsewhere, so compare it as
         * text.
         */
        @SerializedName("enabled") public String enabled;
        @SerializedName("user_info") public UserInfo userinfo;

        public static class UserInfo {
            @SerializedName("first_name") public String firstName;
            @SerializedName("last_name") public String lastName;
            @SerializedName("email") public String email;
        }
    }


    /**
     * Bluetooth devices list
     */
    public static class BluetoothList {
        @SerializedName("bluetooth") public BluetoothEntry bluetoothEntry;

        public static class BluetoothEntry {
            @SerializedName("devices") public BluetoothItem[] devices;

            public static class BluetoothItem {
                /**
                 * REMOVE_BLUETOOTH sends this value back under its addr key.
                 */
                @SerializedName("addr") public String addr;
                @SerializedName("alias") public String aliasName;
            }
        }
    }

    public static class MixerCapabilities {
        /**
         * GET_MIXER_CAPABILITIES returns this list of capability names. The simulated reply uses a
         * fixed list of nine.
         */
        @SerializedName("capabilities") public String capabilities[];
    }

    public static class MixerCapabilityEqualizerSettings {
        /**
         * Bass and treble share one Setting layout, in the same data_ range form as the TBUP and
         * LPAC settings below.
         */
        @SerializedName("system_mixer_eq") public Settings settings;


        public static class Settings {
            @SerializedName("bass") public Setting bass;
            @SerializedName("treble") public Setting treble;

            public static class Setting {
                @SerializedName("value") public int value;
                @SerializedName("data_min") public int dataMin;
                @SerializedName("data_max") public int dataMax;
                @SerializedName("data_step") public int dataStep;
            }
        }
    }

    public static class MixerCapabilityTbupSettings {
        @SerializedName("system_mixer_tbup") public Settings settings;


        public static class Settings {
            @SerializedName("tbup") public Setting tbup;

            public static class Setting {
                @SerializedName("value") public int value;
                @SerializedName("data_min") public int dataMin;
                @SerializedName("data_max") public int dataMax;
                @SerializedName("data_step") public int dataStep;
            }
        }
    }

    public static class MixerCapabilityLpacSettings {
        @SerializedName("system_mixer_lpac") public Settings settings;


        public static class Settings {
            @SerializedName("lpac") public Setting lpac;

            public static class Setting {
                @SerializedName("value") public int value;
                @SerializedName("data_min") public int dataMin;
                @SerializedName("data_max") public int dataMax;
                @SerializedName("data_step") public int dataStep;
            }
        }
    }

    public static class MixerCapabilityDeapSettings {
        /**
         * The nested Type hides Requests.Type inside this class and has different fields: uri,
         * displayName and positions.
         */
        @SerializedName("current_id") public String currentId;
        @SerializedName("eq_list") public Type[] types;


        public static class Type {
            @SerializedName("uri") public String uri;
            @SerializedName("displayName") public String displayName;
            @SerializedName("positions") public Position[] positions;

            public static class Position {
                @SerializedName("id") public String id;
            }
        }
    }

    public static class MixerCapabilityDspSettings {
        /**
         * SET_DSP_VALUE sends the chosen entry's id as {"id": ...}.
         */
        @SerializedName("current") public DspItem current;
        @SerializedName("dsp_list") public DspItem[] list;

        public static class DspItem {
            @SerializedName("display_name") public String displayName;
            @SerializedName("id") public String id;
        }
    }

    public static class MixerCapabilityDfeSettings {
        /**
         * The reply nests the values under system_mixer_dfe.dfe, while SET_DFE_VALUE sends value
         * and enable at the top level.
         */
        @SerializedName("system_mixer_dfe") public DfeEntry current;


        public static class DfeEntry {
            @SerializedName("dfe") public DfeItem dfe;
        }

        public static class DfeItem {
            @SerializedName("value") public int value;
            @SerializedName("enable") public boolean enable;
            @SerializedName("data_min") public int data_min;
            @SerializedName("data_max") public int data_max;
            @SerializedName("data_step") public int data_step;
        }
    }


    /**
     * doRequest and doRequestArray treat null from getHeaders or either parse method as "use the
     * default", and CallbackRequestDefault relies on that for all three.
     */
    public interface CallbackRequest{
        /**
         * Callback from request
         * @param response JSONObject
         * @param httpStatus HTTP status code
         */
        void onSuccess(JSONObject response, int httpStatus);

        /**
         * Callback from request
         * @param response JSONArray
         * @param httpStatus HTTP status code
         */
        void onSuccess(JSONArray response, int httpStatus);

        /**
         * Callback from request with error
         * @param error VolleyError
         * @param httpStatus HTTP status code
         */
        void onError(VolleyError error, int httpStatus);

        /**
         * Add headers to volley request
         * @return A map of key-pair information
         */
        Map<String, String> getHeaders();



        /**
         * Parse custom response from volley for JSONObject
         * @param response NetworkResponse
         * @return Response<JSONObject>
         */
        Response<JSONObject> parseNetworkResponse(NetworkResponse response);


        /**
         * Parse custom response from volley for JSONArray
         * @param response NetworkResponse
         * @return Response<JSONArray>
         */
        Response<JSONArray> parseArrayNetworkResponse(NetworkResponse response);
    }

    /**
     * getPathFromCommand, getJsonParamFromCommand and getFallbackJson switch on these constants. A
     * new constant needs a case in the first to get a path, and in the second to get a body.
     */
    public enum DeviceCmd {
        CHECK_FW_UPG,
        CONTROL_FW_UPGRADE,
        START_FW_UPGRADE,
        GET_FW_UPGRADE_STATUS,
        GET_BLUETOOTH_LIST,
        REMOVE_BLUETOOTH,

        //=== SYSTEM
        GET_DEVICE_INFO,
        SET_FRIENDLY_NAME,

        //=== CRCS
        GET_CRCS_STATUS,
        START_CRCS,
        STOP_CRCS,
        RESET_CRCS,
        ENABLE_CRCS,

        //=== MIXER
        GET_MIXER_CAPABILITIES,

        //=== DSP eq
        GET_MIXER_CAPABILITY_EQ,

        //=== TV
        GET_TV_CONFIGURATION,
        SET_TV_CONFIGURATION,

        //=== CONTROLLER SCREEN
        GET_CONTROLLER_CONFIGURATION,
        SET_SCREEN_ALLWAYS_ON,
        SET_SCREEN_STANDBY_BRIGHTNESS_TIMER,
        SET_SCREEN_STANDBY_SLEEP_TIMER,
        SET_SCREEN_BRIGHTNESS,

        //=== HARD-ZONE
        GET_HARDZONE_STATUS,

        //=== DSP DEAP
        GET_DSP_LIST,
        SET_DSP_VALUE,

        //=== DFE
        GET_DFE_VALUE,
        SET_DFE_VALUE,

        //=== STEREO BALANCE
        GET_STEREO_BALANCE,
        SET_STEREO_BALANCE,

        WARRANTY_CHECK,
        WARRANTY_REGISTER,
        URL_PROVIDED,
        //=== LINE-IN
        GET_LINE_IN,
        SET_LINE_IN,

        //=== HOMECINEMA
        GET_HOMECINEMA_SPEAKER_CONFIG,
        SET_HOMECINEMA_SPEAKER_CONFIG,
        GET_HOMECINEMA_CHANNELS_GAIN,
        SET_HOMECINEMA_CHANNELS_GAIN,
        GET_HOMECINEMA_CHANNELS_DISTANCE,
        SET_HOMECINEMA_CHANNELS_DISTANCE,
        TEST_HOMECINEMA_CHANNEL,
        GET_HOMECINEMA_LIP_SYNC,
        SET_HOMECINEMA_LIP_SYNC,
        GET_HOMECINEMA_DRC,
        SET_HOMECINEMA_DRC,
        GET_HOMECINEMA_VIRTUALIZER,
        SET_HOMECINEMA_VIRTUALIZER,
        GET_HOMECINEMA_AUDIO_MODE,
        SET_HOMECINEMA_AUDIO_MODE,
        START_HOMECINEMA_AUDIO_CALIBRATION,
        STOP_HOMECINEMA_AUDIO_CALIBRATION,
        GET_HOMECINEMA_CALIBRATION_STATUS,
        //=== WISA
        GET_WISA_SPEAKERS_LIST,
        SET_WISA_SPEAKER_REASSIGN,
        SET_WISA_SPEAKER_REASSIGN_ALL,
        REMOVE_WISA_SPEAKER,
        RESET_WISA_SPEAKERS,
        GET_WISA_SPEAKERS_CHANNELS,
        OPEN_WISA_PAIRING,
        CLOSE_WISA_PAIRING,
        GET_WISA_PAIRING_STATE,

        /**
         * These four map to the /system/diagnostic paths. START_DIAGNOSTIC alone carries a body.
         */
        START_DIAGNOSTIC,
        STOP_DIAGNOSTIC,
        LIST_DIAGNOSTIC,
        GET_DIAGNOSTIC,
        GET_BATTERY_STATE
    }


}
