package com.melmelio.stream.control;
import com.melmelio.stream.control.common.Log;
import com.google.gson.annotations.SerializedName;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class Requests {
    private static final String TAG;

    /**
     * Shared state rewritten by updateSpeakersList. The speakers array is replaced on every add or
     * remove, so a reference held to the old array will not see the change.
     */
    private static WisaSpeakers mFallbackWisaSpeakers;

    /**
     * The id-to-name table that speaker and channel names are copied from. The first entry with a
     * matching id wins.
     */
    public static final List<Type> mWisaChannelsID;

    public static class Type {
        @SerializedName("id")
        public int    id;
        @SerializedName("name")
        public String name;

        public Type(int id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String toString() {
            // Renders as a tab, then "(id, name);", then a newline and a space, for use in nested
            // log output.
            return "\t" + "(" + id + ", " + name + ");" + "\n ";
        }
    };

    public static class WisaSpeakers {
        @SerializedName("speaker_count")
        public int nrOfSpeakers;

        @SerializedName("speakers")
        public Speaker[] speakers;

        public static class Speaker {
            @SerializedName("auto_assigned")
            public boolean autoAssigned;
            @SerializedName("mac_address")
            public String  macAddress;
            @SerializedName("hardware_type")
            public Type    hwType;
            @SerializedName("channel")
            public Type    channel;

            @Override
            public String toString() {
                return (( "autoAssigned:" + autoAssigned + ", "
                        + "mac:" + macAddress + ", "
                        + "hwType:" + hwType + ", "
                        + "channel:" + channel));
            }
        };

        @Override
        public String toString() {
            String speakerStr = "";
            // Speakers are joined with no separator between them.
            for(WisaSpeakers.Speaker speaker : speakers)
                speakerStr = speakerStr + speaker;
            return "\n" + "(" + nrOfSpeakers + ")" + "; " + "speakers:" + speakerStr;
        }
    }

    /**
     * Builds a speaker whose hardware type is always (3, "subwoofer"). An id missing from
     * mWisaChannelsID gets an empty channel name.
     */
    private static WisaSpeakers.Speaker newSpeakerElement(String mac, int chnId, boolean flag) {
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

    /**
     * Builds a channel that lists only this MAC. An unknown id gets an empty name.
     */
    private static WisaSpeakersChannels.SpeakerChannel newChannelElement(String mac, int chnId) {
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

    /**
     * Keeps mFallbackWisaSpeakers in step with a pairing change. It must be non-null and so must
     * its speakers array. The MAC comparison ignores case and the first match is used.
     */
    private static void updateSpeakersList(String mac, int channelID, boolean remove, boolean autoAssigned) {
        int  speakerIdx = -1;

        // First check if we have the speaker in the list
        for( int i = 0; i < mFallbackWisaSpeakers.speakers.length; i++ ) {
            if (mFallbackWisaSpeakers.speakers[i].macAddress.equalsIgnoreCase(mac)) {
                speakerIdx = i;
                break;
            }
        }

        if( speakerIdx != -1 ) {
            // An existing speaker keeps its channel object when channelID is not in
            // mWisaChannelsID. Only autoAssigned changes then.
            if( !remove ) {
                mFallbackWisaSpeakers.speakers[speakerIdx].autoAssigned = autoAssigned;
                // Update channel id and name from the first matching channel
                for (Type entry : mWisaChannelsID) {
                    if( entry.id == channelID ) {
                        // Changes the speaker's existing channel object in place rather than
                        // replacing it.
                        mFallbackWisaSpeakers.speakers[speakerIdx].channel.id = channelID;
                        mFallbackWisaSpeakers.speakers[speakerIdx].channel.name = entry.name;
                        break;
                    }
                }
            } else {
                // Copies every speaker except the matched one. nrOfSpeakers is then kept equal to
                // the array length.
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

    /**
     * Moves newMac into the channel with channelID, or drops it from its channel when remove is
     * set. speakersChannels is changed in place, and every entry's macOfPairedSpeakers must be
     * non-null.
     */
    private static void updateChannelsList(WisaSpeakersChannels speakersChannels, String newMac, int channelID, boolean remove) {
        int wrongChannel = -1;
        int rightChannel = -1;

        // No loop breaks here, so with duplicate ids or a MAC listed in several channels, the last
        // matching channel wins for both indices.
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
            // The new array is one shorter, which assumes the MAC appears exactly once in this
            // channel's list.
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
            // When no channel has this id yet, a new one is created holding only this MAC.
            if( rightChannel == -1 ) {
                WisaSpeakersChannels.SpeakerChannel[] newChannelArray = new WisaSpeakersChannels.SpeakerChannel[speakersChannels.channels.length + 1];
                for( int i = 0; i < speakersChannels.channels.length; i++ )
                    newChannelArray[i] = speakersChannels.channels[i];

                newChannelArray[speakersChannels.channels.length] = newChannelElement(newMac, channelID);

                speakersChannels.channels = newChannelArray;
            } else {
                // When rightChannel equals wrongChannel, the MAC is already listed there, so
                // nothing is appended.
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

    public static class WisaSpeakersChannels {
        @SerializedName("channels")
        public SpeakerChannel[] channels;

        public static class SpeakerChannel {
            @SerializedName("id")
            public int      channelId;
            @SerializedName("name")
            public String   channelName;
            @SerializedName("mac_address")
            public String[] macOfPairedSpeakers; // MAC addr. of speakers assigned to this channel

            @Override
            public String toString() {
                return "\t" + "channelId:" + channelId + ", " +
                        "channelName:" + channelName + ", " +
                        "mac_address:" + Arrays.toString(macOfPairedSpeakers) + "\n";
            }
        };

        @Override
        public String toString() {
            String channelStr = "";
            for(WisaSpeakersChannels.SpeakerChannel channel : channels)
                channelStr = channelStr + channel;
            return "\n" + "channels:" + "\n" + channelStr;
        }
    }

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
     * Inserts ipAddr as given, so it must be a bare host with no scheme or port. The request is
     * appended directly and needs its leading "/".
     */
    public static String format(String ipAddr, String request) {
        return String.format(
                Locale.US,
                "http://%s:34000%s",
                ipAddr,
                request);
    }

    /**
     * Maps a command to its request path. A command not listed returns "", so format() would
     * address the port root.
     */
    private static String getPathFromCommand(DeviceCmd cmd) {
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

            // GET and SET pairs share one path from here on.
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
            // From here on the paths are lowercase and carry no ".json" suffix, unlike the group
            // above.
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

}
