package com.melmelio.stream.control;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import com.melmelio.stream.control.common.Log;
import com.google.gson.annotations.SerializedName;
import java.util.Arrays;

/**
 * Gson models for the device's JSON replies, plus the diagnostic polling helper. With Gson, a
 * missing key leaves a primitive field at 0 or false and an object or array field at null. A
 * missing count therefore reads the same as a real 0, and a missing flag the same as false.
 */
public class Requests {

    private static final String TAG;

    /**
     * One callback shape serves every request: the parsed value, whether the request succeeded,
     * the HTTP status code and the error text. The polling code reads result only when success is
     * true.
     */
    public interface UserCallback<V>{
        void call(V result, boolean success, int httpCode, String httpError);
    }

    /*** System Diagnostic***/

    public static class SystemDiagnostic {
        //////////////// GSON objects
        @SerializedName("version")
        public String version;
        /**
         * The version in a reply is what waitForDiagnosticResult sends with its next request.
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
            @SerializedName("context")
            public Context context;
            /**
             * A successful diagnostic reply needs this object. waitForDiagnosticResult reads
             * inProgress from it to decide whether to keep polling.
             */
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
                        @SerializedName("devices")
                        public Device[] devices;

                        @SerializedName("secondary")
                        public Device secondary;

                        // Helper function below
                        @NonNull
                        @Override
                        public String toString() {
                            String str = "";
                            // A null devices array prints as an empty list, and a null entry
                            // inside it prints as "null".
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
                             * Byte counts are ints. A value above 2147483647 (just under 2 GiB)
                             * does not fit, so Gson fails on the whole reply. A missing key leaves
                             * 0.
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
                        /**
                         * The same int limit applies here. A count above 2147483647 fails parsing
                         * of the whole reply.
                         */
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
                            String str = "";
                            // Servers are joined with no separator, so ["a","b"] prints as "ab". A
                            // null or empty servers array prints nothing.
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
                        /**
                         * epoch is an int, so values above 2147483647 do not fit and make parsing
                         * fail.
                         */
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
                    String str = "";
                    // A null steps array prints nothing. The single step is appended right after
                    // the list, with no label.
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
                @SerializedName("rendering_zones")
                public RenderingZone[] renderingZones;
                @SerializedName("device_info")
                public DeviceInfo deviceInfo;
                @SerializedName("music_service_providers")
                public MusicServiceProviders musicServiceProviders;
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
                    // A null renderingZones array prints as an empty list.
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
                        // A null members array prints as an empty list.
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
                    /**
                     * "Manufacturer", "ProductName" and "SoftwareVersion" are capitalized, while
                     * the other keys are snake_case. Gson matches names case-sensitively, so these
                     * must stay exactly as written.
                     */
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
                    /**
                     * uptime is an int with the same 2147483647 ceiling.
                     */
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
                        // Each provider prints null when its object is absent, and the is_paired
                        // value otherwise. A provider the device did not report stays
                        // distinguishable from one reported as unpaired.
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
                    /**
                     * "AuxIn" and "Optical" are capitalized keys as well and must match the reply
                     * exactly.
                     */
                    @SerializedName("Optical")
                    public CurrentMode optical;

                    //////////////////// Helper function below
                    @NonNull
                    @Override
                    public String toString() {
                        // Each input prints null when its object is absent, and current_mode
                        // otherwise. This can itself be null when that key is missing.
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
                        /**
                         * "alexa" and "google" are read as plain booleans. A missing key reads as
                         * false.
                         */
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
     * Polls the device diagnostic until one of three ends: a failed request, a response no longer
     * in progress, or the change budget running out. Each end calls both callbacks once with the
     * last response, and every in-progress response before that goes only to diagnosticProgressCB.
     * A negative stopAfterNrOfChangements is never decremented, so polling then ends only on
     * failure or on a final result.
     */
    public static void waitForDiagnosticResult(Activity activity, Fragment fragment, android.content.Context context, String deviceIP, String version, int stopAfterNrOfChangements, UserCallback<SystemDiagnostic> diagnosticProgressCB, UserCallback<SystemDiagnostic> diagnosticResultCB) {
        Log.d(TAG, "waitForDiagnosticResult BEGIN oldVersion: " + version + ", stopAfterNrOfChangements:" + stopAfterNrOfChangements);
        Requests.getSystemDiagnostic(version, activity, fragment, null, deviceIP, ((result, success, httpStatus, errMessage) -> {
            Log.d(TAG, "waitForDiagnosticResult oldVersion:" + version + ", stopAfterNrOfChangements:" + stopAfterNrOfChangements + ", success: " + success + "; httpStatus: " + httpStatus + "; errMessage: " + errMessage + "; result:" + result);
            // On failure no further request is made, and the result is forwarded to both callbacks
            // exactly as received.
            if (!success) {
                if (diagnosticProgressCB != null) diagnosticProgressCB.call(result, success, httpStatus, errMessage);
                if (diagnosticResultCB != null) diagnosticResultCB.call(result, success, httpStatus, errMessage);
            } else if (!result.diagnostic.status.inProgress) { // final result is here
                if (diagnosticProgressCB != null) diagnosticProgressCB.call(result, success, httpStatus, errMessage);
                if (diagnosticResultCB != null) diagnosticResultCB.call(result, success, httpStatus, errMessage);
            } else {
                // The budget is used up while the device still reports progress, so ask it to stop
                // and then hand out the last in-progress response. With stopAfterNrOfChangements =
                // 2, the callers see two progress-only calls, and the third in-progress response
                // leads here.
                if (stopAfterNrOfChangements == 0) {
                    Requests.stopSystemDiagnostic(activity, fragment, null, deviceIP, (result1, success1, httpStatus1, errMessage1) -> {
                        Log.d("EAR_DBG", "stopSystemDiagnostic oldVersion:" + version + ", stopAfterNrOfChangements:" + stopAfterNrOfChangements + ", success: " + success1 + "; httpStatus: " + httpStatus1 + "; errMessage: " + errMessage1 + "; result:" + result1);
                        // The stop call's own result, status and error are only logged. Both
                        // callbacks get the in-progress response captured above, so success and
                        // httpStatus here describe the diagnostic request, not the stop request.
                        if (diagnosticProgressCB != null) diagnosticProgressCB.call(result, success, httpStatus, errMessage); // final stop result
                        if (diagnosticResultCB != null) diagnosticResultCB.call(result, success, httpStatus, errMessage); // final stop result
                    });
                } else {
                    if (diagnosticProgressCB != null)
                        diagnosticProgressCB.call(result, success, httpStatus, errMessage); // Let the local caller notify if needed
                    // The version from this response is sent with the next request, so each poll
                    // carries the latest version seen. Counts above zero drop by one per round.
                    // Zero is handled above, and negative counts pass through unchanged: -1 stays
                    // -1 on every round.
                    waitForDiagnosticResult(activity, fragment, context, deviceIP, result.version, stopAfterNrOfChangements > 0 ? stopAfterNrOfChangements - 1 : stopAfterNrOfChangements, diagnosticProgressCB, diagnosticResultCB); // Re-call system diagnostic with the new version and decrement stopAfterNrOfChangements
                }
            }
        }));
    }

    /**** WISA Pairing ****/

    public static class WisaPairingState {

        @SerializedName("pairing")
        public Pairing pairing;

        @NonNull
        @Override
        public String toString() {
            // This requires "pairing" to be present in the reply. When the key is missing Gson
            // leaves the field null, and this call then throws NullPointerException.
            return pairing.toString();
        }

        public static class Pairing {
            /**
             * The JSON key is "state", read into a boolean. A missing key gives false, which is
             * the same value as a closed pairing.
             */
            @SerializedName("state")
            public boolean pairingOpened;
            /**
             * A missing discovery_count reads as 0.
             */
            @SerializedName("discovery_count")
            public int discoveryCount;

            @NonNull
            @Override
            public String toString() {
                return "(opened:" + pairingOpened + ", count:" + discoveryCount + ");\n ";
            }
        }
    }

    public static class WisaSpeakersChannels {
        @SerializedName("channels")
        public SpeakerChannel[] channels;
        public static class SpeakerChannel {
            @SerializedName("id")
            public int channelId;
            @SerializedName("mac_address")
            public String[] macOfPairedSpeakers;
            @SerializedName("name")
            public String channelName;


            @NonNull
            @Override
            public String toString() {
                // Arrays.toString prints "null" when mac_address is absent and "[]" when it is an
                // empty array.
                return "\t" +
                        "channelId:" + channelId +
                        ", channelName:" + channelName +
                        ", mac_address:" + Arrays.toString(macOfPairedSpeakers) + "\n";

            }
        }
        @NonNull
        @Override
        public String toString() {
            String str = "";
            // channels is not null-checked here, unlike the diagnostic classes. A reply without
            // "channels" makes this toString throw.
            for (SpeakerChannel channel: channels) {
                str += channel;
            }
            return "\nchannels:\n" + str;
        }
    }

    /**
     * Lists diagnostic steps by id and name. Status.steps reuses this Step type, so changing its
     * fields changes how the diagnostic status is parsed as well.
     */
    public static class SystemDiagnosticList {
        @SerializedName("steps")
        public Step[] steps;

        @NonNull
        @Override
        public String toString() {
            String str = "";
            // steps must be non-null here. A reply without "steps" makes this toString throw.
            for (Step step: steps) {
                str += step;
            }
            return "steps:\n" + str;
        }

        public static class Step {
            @SerializedName("id")
            public int id;
            @SerializedName("name")
            public String name;

            @NonNull
            @Override
            public String toString() {
                return "\t(" + id + ", " + name + ");\n ";
            }
        }
    }

    public static class Type {
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;

        /**
         * Gson builds parsed instances without calling this constructor. A parsed Type holds only
         * what the JSON supplied, and fields missing from the JSON keep their defaults.
         */
        public Type(int id, String name) {
            this.id = id;
            this.name = name;
        }

        @NonNull
        @Override
        public String toString() {
            return "\t(" + id + ", " + name + ");\n ";
        }
    }
}
