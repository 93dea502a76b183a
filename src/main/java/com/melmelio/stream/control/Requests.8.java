package com.melmelio.stream.control;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melmelio.stream.control.common.Log;
import com.google.gson.annotations.SerializedName;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Requests {
    private static final String TAG;

    /**
     * Generic id - name pair
     */
    public static class Type {
        @SerializedName("id") public int id;
        @SerializedName("name") public String name;

        public Type(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Gives one tab-indented line per item so lists concatenate cleanly. For example, id 3 and
         * name "Front" give "\t(3, Front);\n ".
         */
        public String toString() {
            return "\t("+id+", "+name+");\n ";
        }
    }

    /**
     * Range of values defined by min, max and step
     */
    public static class RangeInfo{
        @SerializedName("min") public int min;
        @SerializedName("max") public int max;
        @SerializedName("step") public int step;

        /**
         * For example, min 0, max 10 and step 1 give "[0 => 10], step: 1".
         */
        public String toString() {
            return "["+min+" => "+max+"], step: "+step+"\n ";
        }

    }

    /**
     * Home-cinema audio calibration status
     */
    public static class HomeCinemaCalibrationStatus{
        @SerializedName("version") public int version;
        @SerializedName("hcac") public HCACInfo info;

        /**
         * Calls info.toString() directly, so this throws NullPointerException when the "hcac" key
         * is absent.
         */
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
            @SerializedName("in_progress") public boolean inProgress;
            @SerializedName("succeeded") public boolean succeeded;
            @SerializedName("state") public HCACState state;
            @SerializedName("error")public HCACError error;

            /**
             * State and error are often absent, depending on progress and outcome, so both are
             * null-checked here. This keeps the log line from throwing.
             */
            public String toString() {
                return "inProgress: "+inProgress+", succeeded:"+succeeded+"; state:"+(state != null ? state.toString():"NULLL")+"; error:"+(error != null ? error.toString():"NULLL");
            }
        }
    }


    /**
     * Home-cinema raw value and state
     */
    public static class HomeCinemaState{
        @SerializedName("state") public boolean state;
        /**
         * The JSON key is "raw_value", but the field is named value.
         */
        @SerializedName("raw_value") public int value;

        public String toString() {
            return "state: "+state+", value:"+value;
        }
    }

    /**
     * Home-cinema lip-sync
     */
    public static class LipSync {
        @SerializedName("lip_sync") public LipSyncInfo info;


        public static class LipSyncInfo {
            @SerializedName("value") public int value;
            @SerializedName("range") public RangeInfo range;

            /**
             * Requires range to be present. Otherwise range.toString() throws
             * NullPointerException.
             */
            public String toString() {
                return "range: "+range.toString()+", value:"+value;
            }
        }
    }

    /**
     * Home-cinema channels gain
     */
    public static class HomeCinemaChannelsGain {
        @SerializedName("gain") public GainInfo info;


        public static class GainInfo {
            @SerializedName("range") public RangeInfo range;
            @SerializedName("channels") public ChannelItem[] channels;

            public static class ChannelItem{
                @SerializedName("id") public int id;
                @SerializedName("name") public String name;
                @SerializedName("gain") public int gain;

                public String toString() {
                    return "\tChannelPairingItem("+id+", "+name+", gain:"+gain+");\n ";
                }
            }
        }

        /**
         * Requires info and info.channels to be non-null, because the loop does not check them. An
         * empty channels array gives "[];".
         */
        public String toString() {
            String cc = "";
            for(GainInfo.ChannelItem c : info.channels){
                cc += c;
            }

            return "["+cc+"];\n range: "+info.range;
        }
    }

    /**
     * Home-cinema channels distance
     */
    public static class HomeCinemaChannelsDistance {
        @SerializedName("distance") public DistanceInfo info;


        public static class DistanceInfo {
            @SerializedName("range") public RangeInfo range;
            @SerializedName("channels") public ChannelItem[] channels;

            public static class ChannelItem{
                @SerializedName("id") public int id;
                @SerializedName("name") public String name;
                @SerializedName("distance") public int distance;

                public String toString() {
                    return "\tChannelPairingItem("+id+", "+name+", distance:"+distance+");\n ";
                }
            }
        }

        /**
         * Has the same preconditions as the gain variant: info and info.channels must be non-null.
         */
        public String toString() {
            String cc = "";
            for(DistanceInfo.ChannelItem c : info.channels){
                cc += c;
            }

            return "["+cc+"];\n range: "+info.range;
        }
    }

    /**
     * Home-cinema speaker configuration
     */
    public static class HomeCinemaSpeakerConfiguration{
        @SerializedName("current_speaker_configuration") public Type currentConfig;
        @SerializedName("speaker_configuration") public ConfigurationItemWithChannels[] availableConfig;


        public static class ConfigurationItemWithChannels {
            @SerializedName("id") public int id;
            @SerializedName("name") public String name;
            @SerializedName("channels") public Type[] channels;

            /**
             * Requires channels to be non-null. Each entry adds one Type line.
             */
            public String toString() {
                String cc = "";
                for(Type c : channels){
                    cc += c;
                }

                return "availableConfig("+id+", "+name+", CH:\n"+cc+");\n ";
            }
        }

        /**
         * currentConfig may be null and then prints as "null". availableConfig, and each entry's
         * channels, must be non-null or the loops throw.
         */
        public String toString() {
            String cc = "";
            for(ConfigurationItemWithChannels c : availableConfig){
                cc += c;
            }

            return currentConfig + ";\n "+cc;
        }
    }

    /**
     * Home-cinema audio mode
     */
    public static class HomeCinemaAudioMode{
        @SerializedName("current_mode") public Type current;
        @SerializedName("available_mode") public Type[] modes;

        /**
         * modes must be non-null. current may be null and then prints as "null".
         */
        public String toString() {
            String cc = "";
            for(Type c : modes){
                cc += c;
            }

            return "current:"+current+"; modes:\n"+cc;
        }
    }

    /**
     * Home-cinema virtualizer
     */
    public static class Virtualizer {
        /**
         * Virtualizer and Drc share HomeCinemaState and differ only in the wrapping key.
         */
        @SerializedName("virtualizer") public HomeCinemaState info;
    }

    /**
     * Home-cinema DRC
     */
    public static class Drc{
        @SerializedName("drc") public HomeCinemaState info;
    }
    
    /**
     * WISA speakers list
     */
    public static class WisaSpeakers{
        /**
         * Read from its own key, separate from the speakers array. toString prints both as
         * received.
         */
        @SerializedName("speaker_count") public int nrOfSpeakers;
        @SerializedName("speakers") public Speaker[] speakers;


        public static class Speaker{
            @SerializedName("mac_address") public String macAddress;
            @SerializedName("auto_assigned") public boolean autoAssigned;
            @SerializedName("channel") public Type channel;
            @SerializedName("hardware_type") public Type hwType;

            public String toString() {
                return "autoAssigned:"+autoAssigned+", mac:"+macAddress+", hwType:"+hwType+", channel:"+channel;
            }
        }

        /**
         * Requires speakers to be non-null. Entries are joined with no separator.
         */
        public String toString() {
            String cc = "";
            for(Speaker c : speakers){
                cc += c;
            }

            return "\n(" + nrOfSpeakers + "); speakers:"+cc;
        }
    }

    /**
     * System device info
     */
    public static class SystemDeviceInfo{
        @SerializedName("device_info") public Info info;

        @SerializedName("capabilities") public Capabilities deviceCapabilities;

        public static class Capabilities{
            @SerializedName("system")public String[] system;
            @SerializedName("feature")public String[] feature;
            @SerializedName("mixer")public String[] mixer;

            /**
             * All three arrays must be non-null. Every entry is followed by ", ", so ["a","b"]
             * gives "a, b, " with a trailing separator.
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
         * These keys are PascalCase, unlike most models here.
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
         * Held as a String, not a boolean, so callers compare text.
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
                @SerializedName("addr") public String addr;
                @SerializedName("alias") public String aliasName;
            }
        }
    }

    public static class BatteryState {
        @SerializedName("battery") public Battery battery;

        public static class Battery {
            @SerializedName("present") public boolean present;
            @SerializedName("charger") public boolean charger;
            /**
             * The field names keep their unit suffixes: millivolts for the voltages and milliamps
             * for current.
             */
            @SerializedName("voltage_mV") public int voltage_mV;
            @SerializedName("nominal_mV") public int nominal_mV;
            @SerializedName("current_mA") public int current_mA;
            @SerializedName("level") public int level;
            @SerializedName("temperature") public int temperature;
        }
    }

    public static class HardZoneStatus {
        @SerializedName("status") public boolean status;
        @SerializedName("version") public int version;
        @SerializedName("ipv4_address") public String ipAddress;
        /**
         * Has the same step/total_steps/description layout as HCACState, but is a separate class.
         */
        @SerializedName("secondary_setup_state") public SecondarySetupState secondaryState;

        public static class SecondarySetupState {
            @SerializedName("step") public int step;
            @SerializedName("total_steps") public int totalSteps;
            @SerializedName("description") public String description;
        }
    }

    public static class TVConfiguration {
        @SerializedName("direct_mode") public boolean directMode;

    }

    public static class ControllerConfiguration {
        @SerializedName("playback_screen") public PlaybackScreen playbackScreen;
        @SerializedName("standby") public Standby standby;

        @SerializedName("brightness") public Brightness brightness;

        public static class Brightness {
            @SerializedName("value") public int value;
        }

        public static class Standby {
            @SerializedName("sleep_timer") public int sleepTimerValue;
            @SerializedName("brightness_timer") public int brightnessTimerValue;
        }

        public static class PlaybackScreen {
            @SerializedName("always_on") public boolean alwaysOn;
        }
    }

    public static class MixerCapabilities {
        @SerializedName("capabilities") public String capabilities[];
    }

    public static class MixerCapabilityEqualizerSettings {
        /**
         * The bass and treble values sit under "system_mixer_eq", so the JSON is two levels deep.
         */
        @SerializedName("system_mixer_eq") public Settings settings;


        /**
         * The Tbup, Lpac and Eq models each declare their own Setting with identical fields. A
         * change to one layout does not carry over to the others.
         */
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
        @SerializedName("current_id") public String currentId;
        /**
         * Uses the nested Type, with uri, displayName and positions, not Requests.Type.
         */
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
        @SerializedName("current") public DspItem current;
        @SerializedName("dsp_list") public DspItem[] list;

        public static class DspItem {
            @SerializedName("display_name") public String displayName;
            @SerializedName("id") public String id;
        }
    }

    public static class MixerCapabilityDfeSettings {
        /**
         * The item sits two levels down, under "system_mixer_dfe" and then "dfe".
         */
        @SerializedName("system_mixer_dfe") public DfeEntry current;


        public static class DfeEntry {
            @SerializedName("dfe") public DfeItem dfe;
        }

        public static class DfeItem {
            @SerializedName("value") public int value;
            @SerializedName("enable") public boolean enable;
            /**
             * Field names keep the JSON snake_case, unlike the camelCase names in the other mixer
             * settings.
             */
            @SerializedName("data_min") public int data_min;
            @SerializedName("data_max") public int data_max;
            @SerializedName("data_step") public int data_step;
        }
    }

    public static class LineInSettings {

        @SerializedName("response_code") public int responseCode;
        @SerializedName("status") public String status;
        @SerializedName("hifi_mode") public Config hifiMode;
        @SerializedName("tv_mode") public Config tvMode;
        @SerializedName("signal_detection") public boolean signalDetection;
        @SerializedName("current_mode") public String currentMode;

        public static class Config {
            @SerializedName("max") public int max;
            @SerializedName("min") public int min;
            @SerializedName("step") public int step;
            @SerializedName("value") public int value;

        }
    }

    public static class StereoBalance {
        /**
         * The balance sits two levels down, under "system_mixer_stereo_balance" and then
         * "stereo_balance". min, max and step come from the data_* keys.
         */
        @SerializedName("system_mixer_stereo_balance") public SystemMixerStereoBalance mixer;


        public static class SystemMixerStereoBalance {
            @SerializedName("stereo_balance") public Balance balance;
        }

        public static class Balance {
            @SerializedName("value") public int value;
            @SerializedName("data_min") public int min;
            @SerializedName("data_max") public int max;
            @SerializedName("data_step") public int step;
        }
    }

    /**
     * Delivers a parsed result of type V together with the success flag, a numeric code and a
     * description.
     */
    public interface UserCallback<V> {
        void call(V status, boolean isSuccess, int code, String desc);
    }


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
     * Subclasses must still implement onError, which is left abstract. The success handlers only
     * log, so override them to receive data.
     */
    public static abstract class CallbackRequestDefault implements CallbackRequest{

        @Override
        public void onSuccess(JSONObject response, int httpStatus) {
            Log.e(TAG, "DUMMY - onSuccess  JSONObject");
        }

        @Override
        public void onSuccess(JSONArray response, int httpStatus) {
            Log.e(TAG, "DUMMY - onSuccess  JSONArray");
        }

        /**
         * Returns null, as do getHeaders and parseArrayNetworkResponse below. Override these to
         * supply headers or custom parsing.
         */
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
    }

    /**
     * Inserting a constant before others changes the ordinal() of every later constant. Append new
     * commands at the end if any code relies on ordinals.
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

        START_DIAGNOSTIC,
        STOP_DIAGNOSTIC,
        LIST_DIAGNOSTIC,
        GET_DIAGNOSTIC,
        GET_BATTERY_STATE
    }



}
