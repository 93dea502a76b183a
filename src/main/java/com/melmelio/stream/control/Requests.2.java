package com.melmelio.stream.control;
import android.os.Handler;
import com.melmelio.stream.control.common.Log;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import java.util.Arrays;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Canned device responses, plus the Gson-mapped types that hold the simulated device state between
 * calls.
 */
public class Requests {
    private static final String TAG;

    /**
     * Gson maps this from the nested "system_mixer_stereo_balance" / "stereo_balance" response
     * object.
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

    public static class LineInSettings {
        @SerializedName("hifi_mode")
        public Config hifiMode;
        @SerializedName("tv_mode")
        public Config tvMode;
        @SerializedName("status")
        public String status;
        @SerializedName("current_mode")
        public String currentMode;
        @SerializedName("signal_detection")
        public boolean signalDetection;
        @SerializedName("response_code")
        public int responseCode;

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

    /**
     * The gain list; toString assumes info and its channels are present.
     */
    public static class HomeCinemaChannelsGain {
        @SerializedName("gain")
        public GainInfo info;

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

        @Override
        public String toString() {
            String value = "";
            for (GainInfo.ChannelItem channel : info.channels) {
                value += channel;
            }
            return "[" + value + "];\n range: " + info.range;
        }
    }

    public static class WisaSpeakers {
        @SerializedName("speaker_count")
        public int nrOfSpeakers;
        @SerializedName("speakers")
        public Speaker[] speakers;

        public static class Speaker {
            @SerializedName("auto_assigned")
            public boolean autoAssigned;
            @SerializedName("mac_address")
            public String macAddress;
            @SerializedName("channel")
            public Type channel;
            @SerializedName("hardware_type")
            public Type hwType;

            @Override
            public String toString() {
                return "autoAssigned:" + autoAssigned + ", mac:" + macAddress + ", hwType:" + hwType
                        + ", channel:" + channel;
            }
        }

        @Override
        public String toString() {
            String value = "";
            for (Speaker speaker : speakers) {
                value += speaker;
            }
            return "\n(" + nrOfSpeakers + "); speakers:" + value;
        }
    }

    public static class WisaSpeakersChannels {
        @SerializedName("channels")
        public SpeakerChannel[] channels;

        public static class SpeakerChannel {
            @SerializedName("id")
            public int channelId;
            @SerializedName("name")
            public String channelName;
            @SerializedName("mac_address")
            public String[] macOfPairedSpeakers;

            @Override
            public String toString() {
                return "\tchannelId:" + channelId + ", channelName:" + channelName
                        + ", mac_address:" + Arrays.toString(macOfPairedSpeakers) + "\n";
            }
        }

        @Override
        public String toString() {
            String value = "";
            for (SpeakerChannel channel : channels) {
                value += channel;
            }
            return "\nchannels:\n" + value;
        }
    }

    public static class WisaPairingState {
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

    /**
     * The fallback state fields are null until seeded. They are static, so the simulated device
     * state persists across calls for as long as the class stays loaded.
     */
    private static TVConfiguration mFallbackTvConfiguration;
    private static ControllerConfiguration mFallbackScreenConfiguration;
    private static StereoBalance mFallbackStereoBalance;
    private static HardZoneStatus mFallbackHardZoneStatus;
    private static LineInSettings mFallbackLineIn;
    private static HomeCinemaSpeakerConfiguration mFallbackHomeCinemaSpeakerConfig;
    private static HomeCinemaChannelsGain mFallbackHomeCinemaChannelsGain;
    private static WisaSpeakers mFallbackWisaSpeakers;
    private static WisaSpeakersChannels mFallbackWisaSpeakersChannels;
    private static WisaPairingState mFallbackWisaPairingState;
    private static Runnable mOpenPairingTimeout;
    private static final Handler mHandler;
    private static JSONArray mDefaultSpeakers, mDefaultChannels;

    // Builds a canned response for the given command and keeps the simulated device state in sync.
    private static JSONObject getFallbackJson(DeviceCmd des, Object... val) {
        Log.d(TAG, "getFallbackJson deviceCmd:" + des + "; values len:" + (val==null?0:val.length));
        JSONObject root = null;
        try {

            switch (des) {
                case GET_TV_CONFIGURATION:
                    root = new JSONObject();
                    root.put("id", "/system/tv");
                    root.put("status", "passed");
                    root.put("response_code", 200);
                    root.put("direct_mode", mFallbackTvConfiguration != null && mFallbackTvConfiguration.directMode);

                    // The first GET seeds the simulated state by parsing the response it has just
                    // built. Until a GET has run, the matching SET has nothing to update. After
                    // that, GET responses are rebuilt from this state, so SET changes show up on
                    // the next read.
                    if (mFallbackTvConfiguration == null) {
                        mFallbackTvConfiguration = new Gson().fromJson(root.toString(), TVConfiguration.class);
                    }
                    return root;
                case SET_TV_CONFIGURATION:
                    root = new JSONObject();
                    root.put("id", "/system/tv");
                    root.put("status", "passed");
                    root.put("response_code", 200);
                    // When no state has been seeded yet, or no value is given, the state is left
                    // untouched and a passed response is still returned. Arguments must be
                    // Strings. Boolean.parseBoolean gives true only for "true" in any letter case
                    // and false for everything else.
                    if( mFallbackTvConfiguration!=null && val != null && val.length > 0){
                        boolean newVal = Boolean.parseBoolean((String) val[0]);
                        Log.d(TAG, "fallbackJSON SET_TV_CONFIGURATION new val:" + newVal);
                        mFallbackTvConfiguration.directMode = newVal;
                    }
                    return root;
                case GET_CONTROLLER_CONFIGURATION:
                    root = new JSONObject();
                    // The defaults are always_on false, brightness_timer 10, sleep_timer 5 and
                    // brightness 85, used until the state is seeded.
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
                        // A non-numeric string throws NumberFormatException, which is not caught
                        // in this method.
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
                    // The defaults are a balance range of -200 to 200 in steps of 20, with value
                    // 60.
                    root.put("system_mixer_stereo_balance", new JSONObject().put("stereo_balance",
                            new JSONObject().put("data_max", mFallbackStereoBalance != null ? mFallbackStereoBalance.mixer.balance.max : 200)
                                    .put("data_min", mFallbackStereoBalance != null ? mFallbackStereoBalance.mixer.balance.min : -200)
                                    .put("data_step", mFallbackStereoBalance != null ? mFallbackStereoBalance.mixer.balance.step : 20)
                                    .put("value", mFallbackStereoBalance != null ? mFallbackStereoBalance.mixer.balance.value : 60)));

                    if (mFallbackStereoBalance == null) {
                        mFallbackStereoBalance = new Gson().fromJson(root.toString(), StereoBalance.class);
                    }
                    return root;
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
                    // GET_LINE_IN needs at least one argument, because val[0] is read without a
                    // length check. For example, "Optical" gives the id
                    // "/System/LineIn/Optical.json".
                    root.put("id", "/System/LineIn/" + val[0]+".json");
                    root.put("status", "passed");
                    root.put("response_code", 200);
                    root.put("signal_detection", true);
                    // The defaults are hifi_mode at 1400 within 1000..5000 step 50, and tv_mode at
                    // 200 within 200..1000 step 10.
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
                    // Exactly three arguments are required: device number, mode name and value.
                    // Any other count returns null and leaves the state unchanged.
                    if (mFallbackLineIn != null && val != null && val.length == 3) {
                        int deviceNo = Integer.parseInt((String) val[0]);
                        String currentMode, newVal;
                        root = new JSONObject();
                        // Device 0 maps to Optical and any other number n maps to "Analog" plus n;
                        // for example, 2 gives "/System/LineIn/Analog2.json".
                        root.put("id", "/System/LineIn/" + ((deviceNo==0)?"Optical":"Analog"+deviceNo) + ".json");
                        root.put("status", "passed");
                        root.put("response_code", 200);
                        currentMode = (String)val[1];
                        newVal = (String)val[2];

                        mFallbackLineIn.currentMode = currentMode;
                        // Any mode string is stored as the current mode. Only hifi_mode and
                        // tv_mode, ignoring case, also store the new value.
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
                    // The default current configuration is id 3, named "3.1".
                    root.put("current_speaker_configuration", new JSONObject().put("id", mFallbackHomeCinemaSpeakerConfig == null ? 3 : mFallbackHomeCinemaSpeakerConfig.currentConfig.id)
                            .put("name", mFallbackHomeCinemaSpeakerConfig == null ? "3.1" : mFallbackHomeCinemaSpeakerConfig.currentConfig.name));
                    // The list of available configurations is rebuilt the same way on every call.
                    // Only the current configuration is kept as state.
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

                        mFallbackHomeCinemaSpeakerConfig.currentConfig.id = newCfgId;
                        // The name is copied from the matching available configuration. An id with
                        // no match keeps the previous name next to the new id.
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
                    // The gain range is fixed at -10 to 10 with step 1 and is not stored as state.
                    JSONObject rootChild = new JSONObject().put("range",
                            new JSONObject().put("max", 10).put("min", -10).put("step", 1));
                    root.put("gain", rootChild);
                    // The stored gains are read by array position (0, 1, 2), while the channel ids
                    // are 0, 1 and 3. The stored channel order must therefore stay the same as the
                    // order built here. The defaults are 5, 6 and -7.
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
                        // The first argument is a channel id, not an array index; for example "3"
                        // updates Subwoofer. An id that matches no channel changes nothing, but
                        // the response still reports passed.
                        for (HomeCinemaChannelsGain.GainInfo.ChannelItem channelsInfo : channels) {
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
                    // The first call serves the default speaker list. Later calls rebuild the list
                    // from the stored state, so reassign, remove and pairing changes appear.
                    if (mFallbackWisaSpeakers == null) {
                        root.put("speaker_count", 4);
                        root.put("speakers", mDefaultSpeakers);
                    } else {
                        root.put("speakers", new JSONArray());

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

                    // As with the speakers, the first call serves the defaults and later calls
                    // rebuild from the stored channels.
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
                    // This seeds the speaker state from the defaults when the list was never
                    // fetched, so reassigning works before any GET.
                    if (mFallbackWisaSpeakers == null) {
                        JSONObject speakersList = new JSONObject();
                        speakersList.put("id", "/system/wisa/speakers/list");
                        speakersList.put("status", "passed");
                        speakersList.put("response_code", 200);
                        speakersList.put("speaker_count", 1);
                        speakersList.put("speakers", mDefaultSpeakers);
                        mFallbackWisaSpeakers = new Gson().fromJson(speakersList.toString(), WisaSpeakers.class);
                    }

                    // The arguments are a MAC address, a channel id and an optional third commit
                    // value, which is only logged. Any other count returns null.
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

                        // The same MAC and channel are applied to both the speaker list and the
                        // channel list, so the two views stay consistent.
                        updateSpeakersList(macAddress, channelId, false, false);
                        updateChannelsList(mFallbackWisaSpeakersChannels, macAddress, channelId, false);

                        Log.d(TAG, "EAR_DBG EAR_DBG fallbackJSON SET_WISA_SPEAKER macAddress:" + macAddress + "; channelId:" + channelId + "; commit:" + commit);
                        return root;
                    }
                    return null;
                // Reassign-all only acknowledges the request and changes no simulated state.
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

                    // Without exactly one MAC argument, root stays null and null is returned,
                    // although the speaker state may have been seeded above.
                    if (val != null && val.length == 1) {
                        String speakerMac = (String)val[0];
                        root = new JSONObject();
                        root.put("id", "/system/wisa/speakers/remove");
                        root.put("status", "passed");
                        root.put("response_code", 500);

                        Log.d(TAG, "EAR_DBG fallbackJSON REMOVE_WISA_SPEAKER size: '"+mFallbackWisaSpeakers.speakers.length+"'");
                        // A channel of -1 is passed together with the removal flag. The channel
                        // value carries no assignment in this call.
                        updateSpeakersList(speakerMac, -1, true, false);
                        updateChannelsList(mFallbackWisaSpeakersChannels, speakerMac, -1, true);

                        Log.d(TAG, "EAR_DBG fallbackJSON REMOVE_WISA_SPEAKER speakerMac: '" + speakerMac + "'; newSize:"+mFallbackWisaSpeakers.speakers.length);
                    }
                    return root;
                case RESET_WISA_SPEAKERS:
                    // Without a seeded speaker state, nothing is reset and null is returned. The
                    // reset empties both the speaker array and the channel array.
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
                    // The first open seeds the pairing state from this response, so only that
                    // first response carries a "pairing" object. Later opens update the stored
                    // state and return a response without it.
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
                        // The value is in seconds; for example, "30" closes pairing after 30000
                        // ms. An empty string schedules nothing. Each open with a timeout posts
                        // another callback.
                        int timeout = Integer.parseInt((String)val[0]);
                        mHandler.postDelayed(mOpenPairingTimeout, timeout*1000);
                    }

                    // This simulates a newly discovered speaker. Two random hex digits form the
                    // last octet, so 10 and 3 give "01:02:03:04:05:a3". Only 256 distinct
                    // addresses are possible.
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

                    // The simulated speaker is always assigned to channel 3.
                    updateSpeakersList(newMac, 3, false, true);

                    // The channel state is seeded before it is updated, in the same way the
                    // speaker state is seeded above.
                    if (mFallbackWisaSpeakersChannels == null) {
                        JSONObject channelsList = new JSONObject();
                        channelsList.put("id", "/system/wisa/speakers/channels");
                        channelsList.put("status", "passed");
                        channelsList.put("response_code", 200);
                        channelsList.put("channels", mDefaultChannels);
                        mFallbackWisaSpeakersChannels = new Gson().fromJson(channelsList.toString(), WisaSpeakersChannels.class);
                    }

                    updateChannelsList(mFallbackWisaSpeakersChannels, newMac, 3, false);
                    return root;
                case CLOSE_WISA_PAIRING:
                    // Without a pairing state, null is returned. Any pending timeout is still
                    // cancelled below.
                    if (mFallbackWisaPairingState != null) {
                        root = new JSONObject();
                        root.put("id", "/system/wisa/pairing/close");
                        root.put("status", "passed");
                        root.put("response_code", 200);
                        mFallbackWisaPairingState.pairing.pairingOpened = false;
                        mFallbackWisaPairingState.pairing.discoveryCount = 0;
                        Log.d(TAG, "EAR_DBG fallbackJSON CLOSE_WISA_PAIRING");
                    }

                    // removeCallbacks drops every pending post of the timeout runnable, including
                    // those posted by repeated opens.
                    mHandler.removeCallbacks(mOpenPairingTimeout);

                    return root;
                
                case GET_MIXER_CAPABILITIES:
                    root = new JSONObject();
                    root.put("id", "/Mixer/Capabilities.json");
                    root.put("status", "passed");
                    root.put("response_code", 200);
                    // The capability list is fixed and is not backed by any state.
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
                    // The defaults are status false, step 1 of 6, a failure description and
                    // version 13. Step and total are written as strings on the first call.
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
                        // Each GET after the first reports the stored step and then advances it.
                        // With the defaults, the seeding call and the next call both show step 1.
                        // Later calls show 2, 3 and so on up to 6, and status turns true once the
                        // stored step reaches total_steps. The call after that shows 6, and the
                        // step then wraps back to 1.
                        mFallbackHardZoneStatus.secondaryState.step++;
                        mFallbackHardZoneStatus.status = (mFallbackHardZoneStatus.secondaryState.step == mFallbackHardZoneStatus.secondaryState.totalSteps);
                        if (mFallbackHardZoneStatus.secondaryState.step > mFallbackHardZoneStatus.secondaryState.totalSteps) {
                            mFallbackHardZoneStatus.secondaryState.step = 1;
                        }
                    }
                    return root;
            }
        } catch (JSONException e) {
            Log.e(TAG, "getFallbackJson error:" + e);
        }
        // Commands without a case here fall out of the switch and get null.
        return root;
    }
}
