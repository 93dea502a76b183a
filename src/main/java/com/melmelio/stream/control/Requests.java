package com.melmelio.stream.control;

import android.os.Handler;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Requests {

    /**
     * getName() returns the fully qualified name, which is 32 characters long. That is over the
     * 23-character tag limit that Log.isLoggable enforces before API 26.
     */
    private static final String TAG = Requests.class.getName();

    // Info
    public static final String SYSTEM_DEVICE_INFO = "/System/DeviceInfo.json";
    /**
     * The paths differ in case (/System/... and /system/...) and in whether they end in .json. URL
     * paths compare case-sensitively, so copy each one exactly.
     */
    public static final String DASHBOARD = "/dashboard/";
    public static final String SYSTEM_RANGE_EXTENDER = "/System/RangeExtender.json";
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
    public static final String ALEXA_LINK_ACCEPT_FROM_CABASSE = "https://m3va-prod.vendor.example/va/smarthome/alexa/app2app";
    public static final String ALEXA_UNLINK = "https://m3va-prod.vendor.example/va/smarthome/alexa/unlink";
    /**
     * Holds one %s, so fill it with String.format and exactly one argument before use; formatting
     * with no argument throws MissingFormatArgumentException.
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

    public static final String HARDZONE_STATUS_URL = "/Hardzone/Status.json";
    public static final String TV_CONFIGURATION_URL = "/system/tv";
    public static final String CONTROLLER_CONFIGURATION_URL = "/system/controller/configuration";
    public static final String CONTROLLER_STANDBY_SLEEP_TIMER_URL = "/system/controller/configuration/standby/sleep_timer";
    public static final String CONTROLLER_STANDBY_BRIGHTNESS_TIMER_URL = "/system/controller/configuration/standby/brightness_timer";
    public static final String CONTROLLER_BRIGHTNESS_URL = "/system/controller/configuration/brightness";
    public static final String CONTROLLER_PLAYBACK_SCREEN_ALWAYS_ON_URL = "/system/controller/configuration/playback/screen_always_on";
    /**
     * Same key as the "current_mode" name serialized into LineInSettings.currentMode; keep both
     * spellings in sync.
     */
    public static final String CURRENT_MODE = "current_mode";

    /**
     * new Handler() binds to the Looper of the thread that first loads this class. If that thread
     * has no Looper, class initialisation fails with a RuntimeException, so Requests must first be
     * touched from a thread with a Looper, such as the main thread.
     */
    private static final Handler mHandler = new Handler();

    public static final String CABASSE_QRCODE_LINK = "https://links.vendor.example/app_StreamCONTROL";
    public static final String ALEXA_LINK_START_FROM_CABASSE = "https://links.vendor.example/thirdparty_alexa_app2app";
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
     * Every fallback value starts null, so readers must null-check it, as the pairing timeout
     * does.
     */
    private static TVConfiguration mFallbackTvConfiguration = null;
    private static HomeCinemaSpeakerConfiguration mFallbackHomeCinemaSpeakerConfig = null;
    private static HomeCinemaChannelsGain mFallbackHomeCinemaChannelsGain = null;
    private static HardZoneStatus mFallbackHardZoneStatus = null;
    private static ControllerConfiguration mFallbackScreenConfiguration = null;
    private static StereoBalance mFallbackStereoBalance = null;
    private static LineInSettings mFallbackLineIn = null;
    /**
     * Starts false and is not final despite its constant-style name, so its value can change at
     * run time.
     */
    private static boolean FALLBACK_ACTIVE = false;
    private static WisaSpeakers mFallbackWisaSpeakers = null;
    private static WisaSpeakersChannels mFallbackWisaSpeakersChannels = null;
    private static WisaPairingState mFallbackWisaPairingState = null;
    private static JSONArray mDefaultSpeakers;
    private static JSONArray mDefaultChannels;

    // Resets the fallback pairing state to closed with no discovered speaker
    private static Runnable mOpenPairingTimeout = () -> {
        WisaPairingState pairingState = mFallbackWisaPairingState;
        if (pairingState != null) {
            pairingState.pairing.pairingOpened = false;
            // Both values are reset together so that a closed pairing never still reports
            // discovered speakers.
            mFallbackWisaPairingState.pairing.discoveryCount = 0;
        }
    };

    /**
     * Public, static and mutable, so any caller can change its contents; ArrayList is not
     * thread-safe.
     */
    public static final List<Type> mWisaChannelsID = new ArrayList<>();
    private static Map<String, Integer> mRetryMap = new HashMap<>();
    /**
     * Keyed by the device IP address passed to isWisaPairingOpened. It is a plain HashMap, so
     * every access must stay on one thread or be synchronised by the caller.
     */
    private static Map<String, Boolean> mWisaOpenPairingMap = new HashMap<>();

    // Default front left / front right speaker pair used by the fallback data
    static {
        // JSONObject.put throws only for a null name or a non-finite number, and neither occurs
        // here. Rethrowing unchecked turns any failure into ExceptionInInitializerError, which
        // leaves the class unusable.
        try {
            JSONObject rightSpeaker = new JSONObject()
                    .put("mac_address", "02:EA:51:09:F2:C5")
                    .put("hardware_type", new JSONObject().put("id", 3).put("name", "Subwoofer"))
                    .put("channel", new JSONObject().put("id", 1).put("name", "Front Right"));
            // Each channel's mac_address array lists the MAC of the speaker whose channel.id
            // matches it (0 Front Left, 1 Front Right), so a speaker and its channel must be
            // changed together.
            JSONObject leftSpeaker = new JSONObject()
                    .put("mac_address", "02:EA:51:09:F2:BB")
                    .put("hardware_type", new JSONObject().put("id", 3).put("name", "Subwoofer"))
                    .put("channel", new JSONObject().put("id", 0).put("name", "Front Left"));
            // Speakers are stored right then left, while channels are stored left then right, so
            // an array index never stands for a channel id; match on id or MAC instead.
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

    private int mStatusCode;

    public static class WisaSpeakersChannels {

        @SerializedName("channels")
        public SpeakerChannel[] channels;

        @Override
        public String toString() {
            String s = "";
            // Requires channels to be non-null. Gson leaves it null when the "channels" key is
            // absent, and this loop then throws NullPointerException.
            for (Requests.WisaSpeakersChannels.SpeakerChannel sc : channels) {
                s += sc;
            }
            return "\nchannels:\n" + s;
        }

        public static class SpeakerChannel {
            @SerializedName("id")
            public int channelId;

            @SerializedName("name")
            public String channelName;

            @SerializedName("mac_address")
            public String[] macOfPairedSpeakers;

            @Override
            public String toString() {
                // Arrays.toString prints "null" for a missing mac_address array instead of
                // throwing.
                return "\tchannelId:" + channelId + ", channelName:" + channelName + ", mac_address:"
                        + Arrays.toString(macOfPairedSpeakers) + "\n";
            }
        }
    }

    public static class WisaSpeakers {
        /**
         * Read from "speaker_count" independently of the speakers array. Nothing here keeps the
         * two equal, and toString prints both.
         */
        @SerializedName("speaker_count")
        public int nrOfSpeakers;

        @SerializedName("speakers")
        public Speaker[] speakers;

        @Override
        public String toString() {
            String s = "";
            // Requires speakers to be non-null; it stays null when the reply has no "speakers"
            // key.
            for (Requests.WisaSpeakers.Speaker sp : speakers) {
                s += sp;
            }
            return "\n(" + nrOfSpeakers + "); speakers:" + s;
        }

        public static class Speaker {
            @SerializedName("auto_assigned")
            public boolean autoAssigned;

            @SerializedName("channel")
            public Type channel;

            @Override
            public String toString() {
                return "autoAssigned:" + autoAssigned + ", mac:" + macAddress + ", hwType:" + hwType + ", channel:" + channel;
            }

            @SerializedName("mac_address")
            public String macAddress;

            @SerializedName("hardware_type")
            public Type hwType;
        }
    }

    public static class HomeCinemaChannelsGain {
        @SerializedName("gain")
        public GainInfo info;

        @Override
        public String toString() {
            String s = "";
            // Requires both info and info.channels to be non-null; either is null when its key is
            // missing from the reply.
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

    public static class TVConfiguration {
        @SerializedName("direct_mode")
        public boolean directMode;
    }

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
     * Mirrors the nesting {"system_mixer_stereo_balance": {"stereo_balance": {"value", "data_min",
     * "data_max", "data_step"}}}. A reply missing an outer level leaves mixer or balance null.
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
     * An absent key leaves an int at 0 and a boolean false, so a missing key can't be told apart
     * from a real 0 or false.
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

    public static boolean isWisaPairingOpened(String ipAddress) {
        Boolean value = mWisaOpenPairingMap.get(ipAddress);
        // Map.get returns null for an address that was never recorded. The check avoids an
        // unboxing NullPointerException and reports that address as closed.
        return value != null ? value : false;
    }


}
