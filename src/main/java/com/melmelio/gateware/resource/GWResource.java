/*
 * Models one resource of a device as the JSON description it was built from, plus optional routing
 * data, its parent device and the manager that carries requests. The getters read single keys from
 * that description, and update swaps in a fresh copy of a new one. Writes flow from sendPut
 * through getUrl, which resolves the resource address against the parent, into the static
 * sendPutToUrlPublic. That method issues a PUT through the manager and later turns the reply into
 * an onSuccess or onError call on the listener. The conversion helpers map between percentages and
 * device ranges, using the range, min, max and step keys of the same description.
 */
package com.melmelio.gateware.resource;

import com.melmelio.gateware.GatewareManager;
import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.Log;
import com.melmelio.gateware.resource.device.GWDevice;
import com.melmelio.gateware.resource.device.IGWDevice;
import com.melmelio.jawGateware.CGWRequest;
import com.melmelio.jawGateware.GWRequestResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GWResource implements IGWResource
{

    public final static String JSON_KEY_IP_ADDRESS = "ip_address";
    public static final String DEVICE_IP_ADDRESS = "ip";
    
	/**
	 * Short keys of the resource description; the getters below read rt, href, rel and name
	 * through optString, so an absent key yields an empty string rather than null.
	 */
	public static final String JSON_KEY_RESOURCE_TYPE = "rt";
	public static final String JSON_KEY_REFERENCE = "href";
	public static final String JSON_KEY_RELATION = "rel";
	public static final String JSON_KEY_MESSAGE_NAME = "n";
	public static final String JSON_KEY_MESSAGE_RES_NAME = "name";
	public static final String JSON_KEY_MESSAGE_WEIGHT = "w";
	public static final String JSON_KEY_LINKS = "links";
	public static final String JSON_KEY_DEVICE_IDENTIFIER = "di";
	public static final String JSON_KEY_CONFIG = "m";
	public static final String JSON_KEY_BLOB = "b";
	public static final String JSON_KEY_PROVIDER = "provider";


    public static final String JSON_KEY_ACTION_L4H_UNPROVISION = "l4hunprovision";
	/**
	 * Resource type identifiers in the same string form as the rt value of a description.
	 */
	public static final String JSON_RESOURCE_TYPE_BRIDGE         = "oic.d.bridge";
    public static final String JSON_RESOURCE_TYPE_ZIGBEE_NETWORK = "gw.r.zigbeenetwork";
    public final static String JSON_RESOURCE_TYPE_RF868_NETWORK = "gw.r.rf868network";
	public static final String JSON_RESOURCE_TYPE_GW_URI = "gw.r.uri";
	public static final String JSON_RESOURCE_TYPE_GW_PUSH_URI = "gw.r.pushuri";
	public static final String JSON_RESOURCE_TYPE_GW_DELEGATE_PROVIDER = "gw.r.provider.delegate";
	public static final String JSON_RESOURCE_TYPE_GW_SCAN           = "gw.r.scanner";
	public static final String JSON_RESOURCE_TYPE_PROVIDER_AWOX_ZONE = "gw.r.provider.awoxzone";

	public static final String JSON_RESOURCE_TYPE_GW_PROVIDER_UPNP_LIGHT = "gw.r.provider.upnplight";
	public static final String JSON_RESOURCE_TYPE_GW_PROVIDER_L4H_MESH_GROUP = "gw.r.provider.l4htlmeshgroup";



	public static final String JSON_RESOURCE_TYPE_DIO1_PAIRING          = "gw.r.dio1.pairing";
	public static final String JSON_RESOURCE_TYPE_DIO1_PAIRED          = "gw.r.dio1.paired";
	public static final String JSON_RESOURCE_TYPE_GW_DIO1_BRIDGE_PROVIDER = "gw.r.provider.dio1bridge";

	public static final String JSON_RESOURCE_TYPE_GW_DISCOVERABLE   = "oic.wk.res";

	public static final String JSON_RESOURCE_TYPE_GW_QVDP           = "gw.r.provider.qvdp";
	public static final String JSON_RESOURCE_TYPE_GW_DEVICE_PROVIDER= "gw.r.provider.l4hdeviceprovider";
	public static final String JSON_RESOURCE_TYPE_GW_TUYA_PROVIDER = "gw.r.provider.tuya";
	public static final String JSON_RESOURCE_TYPE_GW_PROVISIONING_INFO = "gw.r.provisioning.info";
	public static final String JSON_RESOURCE_TYPE_GW_L4H_CONNECTION = "gw.r.l4hconnection";
	public static final String JSON_RESOURCE_TYPE_GW_L4H_DATASTORE= "gw.r.l4hdatastore";
	public static final String JSON_RESOURCE_TYPE_GW_L4H_RULE = "gw.r.l4hrules";
	public static final String JSON_RESOURCE_TYPE_HARDWARE_INFOS = "oic.wk.p";

	public static final String JSON_RESOURCE_TYPE_GW_COLORMODE    = "gw.r.light.mode";
	public static final String JSON_RESOURCE_TYPE_GW_COLORANIMATION = "gw.r.color.sequence";
	public static final String JSON_RESOURCE_TYPE_GW_BLE_PROVISION = "gw.r.l4hbleprovision";
	public static final String JSON_RESOURCE_TYPE_GW_TUYA_PROVISION = "gw.r.tuyaprovision";
	public static final String JSON_RESOURCE_TYPE_GW_TUYA_UNPROVISION = "gw.r.tuyaunprovision";
	public static final String JSON_RESOURCE_TYPE_GW_Z3WS_PROVIDER = "gw.r.provider.z3ws";
    public static final String JSON_RESOURCE_TYPE_CONNECTION      = "oic.r.connection";
	public static final String JSON_RESOURCE_TYPE_GW_PROVIDER_PUSH_URI = "gw.r.provider.pushuri";
	public static final String JSON_RESOURCE_TYPE_GW_L4H_CLOUD    = "gw.r.provider.l4hcloud";
	public static final String JSON_RESOURCE_TYPE_GW_L4H_CLOUD_CONNECTION = "gw.r.l4hcloudconnection";
	public static final String JSON_RESOURCE_TYPE_GW_L4H_MQTT_REMOTE = "gw.r.provider.l4hmqttremote";
    public static final String JSON_RESOURCE_TYPE_GW_L4H_PROVISION = "gw.r.l4hprovision";
	public static final String JSON_RESOURCE_TYPE_GW_ESP_PROVISION = "gw.r.l4hespprovision";
	public static final String JSON_RESOURCE_TYPE_GW_L4H_UNPROVISION = "gw.r.l4hunprovision";
	public static final String JSON_RESOURCE_TYPE_GW_L4H_GDPR = "gw.r.l4hgdpr";
	public static final String JSON_RESOURCE_TYPE_GW_L4H_HISTORY = "gw.r.l4hhistory";
	public static final String JSON_RESOURCE_TYPE_GW_L4H_HISTORY_LOG = "gw.r.l4hhistorylog";


	public static final String JSON_RESOURCE_OPEN_LEVEL          = "oic.r.openlevel";
	public static final String JSON_RESOURCE_MOVEMENT_LINEAR          = "oic.r.movement.linear";
	public static final String JSON_RESOURCE_CALIBRATION          = "gw.r.shutter.calibration";

	public static final String JSON_RESOURCE_TYPE_LIGHT          = "oic.d.light";
	public static final String JSON_RESOURCE_TYPE_BRIGHTNESS     = "oic.r.light.dimming";
	public static final String JSON_RESOURCE_TYPE_COLOUR_RGB     = "oic.r.colour.rgb";
	public static final String JSON_RESOURCE_TYPE_TEMPERATURE    = "gw.r.light.temperature";
	public static final String JSON_RESOURCE_TYPE_SENSOR         = "oic.d.sensor";
	public static final String JSON_RESOURCE_TYPE_SENSOR_MOTION  = "oic.r.sensor.motion";

	public static final String JSON_RESOURCE_TYPE_SENSOR_WATER 	 = "oic.r.sensor.water";
	public static final String JSON_RESOURCE_TYPE_SENSOR_DOOR    = "oic.r.door";
	public static final String JSON_RESOURCE_TYPE_SENSOR_GENERIC = "oic.r.sensor";
	public static final String JSON_RESOURCE_TYPE_SWITCH_BINARY  = "oic.r.switch.binary";
	public static final String JSON_RESOURCE_TYPE_ENERGY_USAGE   = "gw.r.energy.usage";
    public static final String JSON_RESOURCE_TYPE_ENERGY_BATTERY = "oic.r.energy.battery";
	public static final String JSON_RESOURCE_TYPE_ENERGY_OVERLOAD = "oic.r.energy.overload";
    
    public static final String JSON_RESOURCE_TYPE_AWOX_ZONE = "gw.d.awoxzone";
    public static final String JSON_RESOURCE_TYPE_DIAGNOSTIC = "gw.r.awoxzone.diagnostic";

    /**
     * Keys and values for event messages and for the routing object kept in mRoutes.
     */
    public static final String JSON_KEY_EVENT = "event";
    /**
     * Also read by sendPutToUrlPublic from a non-array reply body to build the error text passed
     * to onError.
     */
    public static final String JSON_KEY_MESSAGE = "message";
    public static final String JSON_EVENT_ADD = "add";
    public static final String JSON_EVENT_REMOVE = "remove";
    public static final String JSON_EVENT_UPDATE = "update";
    public static final String JSON_KEY_ROUTES = "routes";
    public static final String JSON_KEY_URI = "uri";
	public static final String JSON_KEY_ROUTE_MAIN = "main";
    public static final String JSON_KEY_ROUTE_GATEWARE_ID = "gw";
    public static final String JSON_VALUE_ROUTE_LOCAL = "local";
    public static final String JSON_KEY_ROUTE_PATH = "path";
	public static final String JSON_RESOURCE_TYPE_RENDERING_ZONE = "gw.d.awoxrenderingzone";
	public static final String JSON_RESOURCE_TYPE_RENDERING_ZONE_MEDIA_INPUT  = "oic.r.media.input";
	public static final String JSON_RESOURCE_TYPE_RENDERING_ZONE_PLAYBACK     = "gw.r.playback";
	public static final String JSON_RESOURCE_TYPE_RENDERING_ZONE_SONG_QUEUE   = "gw.r.songqueue";

	public static final String JSON_RESOURCE_TYPE_RENDERING_ZONE_EDITOR = "gw.r.zoneeditor";

	public static final String JSON_RESOURCE_TYPE_LIGHT_PRESET          = "gw.r.light.favorite";
	public static final String JSON_RESOURCE_TYPE_SCHEDULE2              = "gw.r.schedule2";
	public static final String JSON_RESOURCE_TYPE_SCHEDULE              = "gw.r.schedule";

	public static final String JSON_RESOURCE_TYPE_MESH_GROUP_DEVICE = "gw.g.tlmesh";

	public static final String JSON_KEY_SCHEDULE_DESCRIPTION = "d";

	public static final String JSON_VALUE_SET       = "set";
	public static final String JSON_VALUE_RESTORE   = "restore";

	public static final String JSON_VALUE_SCHEDULE_DAWN_SIMULATOR 		= "dawn";
	public static final String JSON_VALUE_SCHEDULE_PROGRAM 				= "program";
	public static final String JSON_VALUE_SCHEDULE_SWITCH_ON_OFF 			= "switchonoff";
	public static final String JSON_VALUE_SCHEDULE_PRESENCE_SIMULATOR 	= "presence";
	public static final String JSON_VALUE_SCHEDULE_NIGHTLIGHT 			= "nightlight";
	public static final String JSON_VALUE_SCHEDULE_TIMER 					= "timer";
	public static final String JSON_VALUE_SCHEDULE_SWITCH_TIMER 			= "switchtimer";
	public static final String JSON_VALUE_SCHEDULE_SWITCH_PRESENCE 		= "switchpresence";

    public static final String JSON_RESOURCE_TYPE_SPEAKER = "gw.d.awoxspeaker";
    public static final String JSON_RESOURCE_TYPE_SPEAKER_AUDIO  = "oic.r.audio";
    public final static String JSON_RESOURCE_TYPE_SPEAKER_AUDIO_PRESET = "gw.r.audiopresets";
	public final static String JSON_RESOURCE_TYPE_SPEAKER_CHANNEL_MAP = "gw.r.channelmapping";
	public final static String JSON_RESOURCE_TYPE_SPEAKER_AUDIO_SETTINGS = "gw.r.speaker.settings";
    public static final String JSON_RESOURCE_TYPE_THERMOSTAT = "oic.d.thermostat";
    public static final String JSON_RESOURCE_TYPE_THERMO_TEMPERATURE = "oic.r.temperature";
    public static final String JSON_RESOURCE_TYPE_THERMO_MODE = "oic.r.thermostat.mode";
    public static final String JSON_RESOURCE_TYPE_THERMO_WEEK_PROG = "oic.r.weekprogram";
    public static final String JSON_RESOURCE_TYPE_THERMO_STATUS = "oic.r.thermostat.status";
    public static final String JSON_RESOURCE_TYPE_THERMO_CHILDLOCK = "oic.r.thermostat.childlock";
    public static final String JSON_RESOURCE_TYPE_THERMO_CONFIG = "oic.r.thermostat.configuration";
    public static final String JSON_RESOURCE_TYPE_THERMO_UPGRADE = "gw.r.upgrade";
    public static final String JSON_RESOURCE_TYPE_CAMERA = "gw.d.camera";
    public static final String JSON_RESOURCE_TYPE_ACTUATOR_SIREN = "oic.d.siren";
    public static final String JSON_RESOURCE_TYPE_ACTUATOR = "oic.d.switch";
    public static final String JSON_RESOURCE_TYPE_SHUTTER_WINDOW = "oic.d.blind";

    public final static String JSON_RESOURCE_QUIET_MODE = "gw.r.quietmode";
    public static final String JSON_KEY_QUIET_MODE = "quietmode";

    public static final String JSON_KEY_AUTH = "auth";
    public static final String JSON_KEY_TYPE = "type";
    public static final String JSON_KEY_PASSWORD = "password";

    public static final String JSON_KEY_ACTIVE_FLAG = "active";
    public final static String JSON_KEY_ENERGY_CHARGE = "charge";
    public final static String JSON_KEY_ENERGY_CONSUMPTION = "energyconsumption";
    /**
     * Shares the string of JSON_KEY_ACTIVE_FLAG, so both names address the same JSON key.
     */
    public final static String JSON_KEY_ENERGY_MONITORING_DURATION = JSON_KEY_ACTIVE_FLAG;
    public final static String JSON_KEY_ENERGY_POWER = "power";
    
    public static final String JSON_KEY_RGB_VALUES 	= "rgbValues";
    public static final String JSON_KEY_RGB_VALUE	= "rgbValue";
    public static final String JSON_KEY_TEMPERATURE_VALUE = "temperatureSetting";
    public static final String JSON_KEY_BRIGHTNESS_VALUE = "dimmingSetting";
    public static final String JSON_KEY_COLORMODE     = "lightMode";
    
    public static final String JSON_KEY_MIN 	= "min";
    public static final String JSON_KEY_MAX 	= "max";
    public static final String JSON_KEY_STEP 	= "step";
    public static final String JSON_KEY_COLOR_DURATION = "transitionDuration";
    public static final String JSON_KEY_TRANSITION_DURATION = "colorDuration";
    public static final String JSON_KEY_SCHEDULES = "schedules";
    public static final String JSON_KEY_SCHEDULE_TYPE = "type";
    public static final String JSON_KEY_MAX_SCHEDULES = "maxSchedules";
    public static final String JSON_KEY_MAX_RGB_VALUES = "maxRgbValues";
    public static final String JSON_KEY_TRACK = "track";
    
    public static final String JSON_KEY_SCHEDULE_ENABLED    = "enabled";

    public static final String JSON_KEY_STATUS  = "status";
    public static final String JSON_KEY_STATE   = "state";
    public static final String JSON_KEY_DEVICE_LIMIT = "device_limit";

    
    public static final String JSON_KEY_TRANSIENT    = "t";
    public static final String JSON_KEY_ACTION       = "action";
    public static final String JSON_KEY_SUCCESS      = "success";

    public static final String JSON_KEY_ACTION_WIFI_APS      = "wifi_aps";
    public static final String JSON_KEY_ACTION_WIFI_LIST     = "wifi_list";

    public static final String JSON_KEY_ACTION_CSR           = "csr";
    public static final String JSON_KEY_ACTION_CSR_INFOS     = "csr_info";
    public static final String JSON_KEY_ACTION_DISCONNECT    = "disconnect";
    public static final String JSON_KEY_ACTION_DONE          = "done";
    public static final String JSON_KEY_ACTION_UNPROVISION   = "unprovision";
    public static final String JSON_KEY_ACTION_WAIT          = "wait";
    public static final String JSON_KEY_ACTION_WRITE         = "write";
    public static final String JSON_KEY_ACTION_START         = "start";
    public static final String JSON_KEY_ACTION_START_DEVICE_ID    = "deviceID";
    public static final String JSON_KEY_ACTION_START_MESH_ACCESS  = "meshAccess";
    public static final String JSON_KEY_ACTION_START_MESH_NAME    = "meshName";
    public static final String JSON_KEY_ACTION_START_MESH_REFRESH = "meshRefresh";
    public static final String JSON_KEY_ACTION_START_USER_ID      = "userID";
    public static final String JSON_KEY_ACTION_START_USER_TOKEN   = "userToken";


    public static final String JSON_KEY_ACTION_PARAMETERS    = "parameters";
    public static final String JSON_KEY_MASTER               = "master";


    public final static String JSON_VOLUME = "volume";
    public final static String JSON_MUTE = "mute";

    public static final String JSON_KEY_THERMO_TEMPERATURE_VALUE = "temperature";
    public static final String JSON_KEY_THERMO_SCHEDULE_DAYS = "days";
    public static final String JSON_KEY_THERMO_HISTORY_START = "from";
    public static final String JSON_KEY_THERMO_HISTORY_END = "to";
    public static final String JSON_KEY_THERMO_HISTORY_MAX = "max";
    public static final String JSON_L4H_THERMO_ACTION_GET = "get";
    public static final String JSON_KEY_PTS = "pts";
    public static final String JSON_KEY_ETOUCH = "etouch";
    public static final String JSON_KEY_L4H_STAY_SIGNED_IN = "staySignedIn";
    public static final String JSON_KEY_L4H_ACCOUNT_TYPE = "account";
    public static final String JSON_KEY_L4H_TOKEN = "token";
    public static final String JSON_HREF_MAIN_SWITCH = "switch";
    public static final String JSON_KEY_READ_ONLY = "readonly";
    
    


    public static final String JSON_DOOR_OPEN_STATE = "openState";

    public static final String JSON_KEY_MOVEMENT = "movement";
	public static final String JSON_KEY_DIRECTION = "direction";
	public static final String JSON_KEY_RESET = "reset";

	/**
	 * Same strings as JSON_KEY_DIRECTION and JSON_KEY_RESET above; either name produces the same
	 * key.
	 */
	public static final String JSON_KEY_CALIBRATION_DIRECTION = "direction";
	public static final String JSON_KEY_CALIBRATION_RESET     = "reset";
	public static final String JSON_KEY_CALIBRATION_UP_MILI   = "up_ms";
	public static final String JSON_KEY_CALIBRATION_DOWN_MILI = "down_ms";
    
    public static final String JSON_KEY_DIO1_ID          = "dio1id";
    public static final String JSON_DIO1_UNPAIR          = "unpair";
    public static final String JSON_KEY_REACHABLE = "rc";

	public static final String JSON_KEY_OPEN_LEVEL 			= "openLevel";

	public static final String JSON_KEY_RSSI = "rssi";
	public static final String JSON_KEY_SSID = "ssid";
	public static final String JSON_KEY_BSSID = "bssid";

	/**
	 * Key of the two-element array that convertRangeToPercent and convertPercentToRange read as
	 * the start and end of the device scale.
	 */
	public static final String JSON_KEY_RANGE 				= "range";


    public static final String JSON_KEY_PAIRED_IDS = "p";
    public static final String JSON_KEY_DEVICES_IDS = "devicesIds";

    public static final String JSON_VALUE = "value";
	
	public static final String JSON_STATUS_DISCONNECTED = "disconnected";
    public static final String JSON_STATUS_CONNECTING   = "connecting";
	public static final String JSON_STATUS_PRESSLINK    = "presslinkbutton";
	public static final String JSON_STATUS_NOTCONNECTED = "notconnected";
	public static final String JSON_STATUS_CONNECTED 	= "connected";

	/**
	 * Same string as JSON_STATUS_CONNECTED.
	 */
	public static final String JSON_L4H_CONNECTED_STATUS = "connected";
	public static final String JSON_L4H_GDPR_EMAIL = "sendEmail";
	public static final String JSON_L4H_PROVISIONED_STATUS = "provisioned";
	public static final String JSON_KEY_L4H_USER = "user";
	public static final String JSON_KEY_L4H_PASSWORD = "password";

	public static final String JSON_KEY_DATA = "data";
	public static final String JSON_KEY_ID = "id";
	public static final String JSON_L4H_HISTORY_KEY_ACTION_DATA = "data";
	public static final String JSON_L4H_HISTORY_KEY_ACTION_LIST = "list";

	public static final String JSON_L4H_KEY_STEP = "step";
	public static final String JSON_L4H_KEY_STEP_CURRENT = "current";
	public static final String JSON_L4H_KEY_STEP_CURRENT_DESC = "current_desc";
	public static final String JSON_L4H_KEY_STEP_LAST = "last";

	public static final String JSON_L4H_RULES_ACTION_FILTER_ALL = "all";
	public static final String JSON_L4H_RULES_KEY_ACTION_DISABLE = "disable";
	public static final String JSON_L4H_RULES_KEY_ACTION_ENABLE = "enable";
	public static final String JSON_L4H_RULES_KEY_ACTION_FILTER = "filter";
	public static final String JSON_L4H_RULES_KEY_ACTION_GET_COPY = "getcopy";
	public static final String JSON_L4H_RULES_KEY_ACTION_LIST = "list";
	public static final String JSON_L4H_RULES_KEY_ACTION_REMOVE = "remove";
	public static final String JSON_L4H_RULES_KEY_ACTION_SET_GLOBAL_PARAM = "setglobalparams";
	public static final String JSON_L4H_RULES_KEY_EDIT_ALLOWED = "editCapabilities";
	public static final String JSON_L4H_RULES_KEY_EXEC_DELAY_MN_FOR_ACTION = "execDelayMn";
	public static final String JSON_L4H_RULES_KEY_IS_EXEC_CANCELABLE_FOR_ACTION = "isExecDelayCancelable";
	public static final String JSON_L4H_RULES_KEY_PARAMS_FOR_ACTION = "params";
	public static final String JSON_L4H_RULES_KEY_RULE_ID = "_id";
	public static final String JSON_L4H_RULES_KEY_RULE_ID_FOR_ACTION = "ruleId";
	public static final String JSON_L4H_RULES_KEY_RULE_IS_ACTIVE = "isActive";
	public static final String JSON_L4H_RULES_KEY_RULE_NAME = "name";
	public static final String JSON_L4H_RULES_KEY_RULE_TRIGGERS = "deviceIdTrigger";
	public static final String JSON_L4H_RULES_VAL_EDIT_CANCELABLE = "gIsExecDelayCancelable";
	public static final String JSON_L4H_RULES_VAL_EDIT_EXEC_DELAY = "gExecDelay";
	public static final String JSON_L4H_RULES_VAL_GLOBALPARAMS = "globalParams";


    /**
     * Wrapper key under which sendPutToUrlPublic stores a reply body that was parsed as a JSON
     * array.
     */
    public static final String JSON_KEY_ARRAY_RESPONSE = "array_response";
    
    public static final String JSON_RESOURCE_TYPE_SENSOR_PRESENCE   = "oic.r.sensor.presence";

    /**
     * Current description of the resource; every getter and conversion helper reads from it, and
     * update replaces it with a new object.
     */
    protected JSONObject mMessage = null;
    /**
     * Routing data; null when the three-argument constructor was used, and left unchanged by
     * update when it is given null routes.
     */
    protected JSONObject mRoutes = null;

    /**
     * Declared as the interface, but sendPutToUrlPublic casts it to GatewareManager, so a non-null
     * object of any other implementing class raises ClassCastException on the first PUT.
     */
    protected GatewareManagerInterface mGatewareManager;
    /**
     * Used by getUrl to turn a relative href into a full address; without it a relative href
     * cannot be resolved.
     */
    private IGWDevice mParentDevice = null;
    
    /**
     * Keeps the given objects as they are, so changes the caller makes to jsonObject or routes
     * afterwards are seen here until update replaces them.
     */
    public GWResource(JSONObject jsonObject, JSONObject routes, IGWDevice parent, GatewareManagerInterface gatewareManager)
    {
        mMessage = jsonObject;
        mRoutes = routes;
        mParentDevice = parent;
        mGatewareManager = gatewareManager;
    }
    
    /**
     * Builds a resource with no routing data; mRoutes stays null.
     */
    public GWResource(JSONObject jsonObject, IGWDevice parent, GatewareManagerInterface gatewareManager)
    {
    	this(jsonObject, null, parent,gatewareManager);
    }

    @Override
    public String getResourceType()
    {
        return mMessage.optString(JSON_KEY_RESOURCE_TYPE);
    }
    
    @Override
    public String getReference()
    {
        return mMessage.optString(JSON_KEY_REFERENCE);
    }

    @Override
    public String getName()
    {
        return mMessage.optString(JSON_KEY_MESSAGE_RES_NAME);
    }
    
    @Override
    public String getRelation()
    {
        return mMessage.optString(JSON_KEY_RELATION);
    }
    

    @Override
    public IGWDevice getParentDevice()
    {
        return mParentDevice;
    }

    /**
     * Accepts a concrete GWDevice although the field and getParentDevice use IGWDevice.
     */
    public void setParentDevice(GWDevice device)
    {
        mParentDevice = device;
    }


    /**
     * Replaces the description with a new object filled key by key from jsonObject, so keys
     * missing from the new message disappear and later changes to jsonObject's top level do not
     * reach this resource; nested objects and arrays are shared. A null jsonObject throws
     * NullPointerException when names() is called. A key whose value cannot be read is printed and
     * skipped, and the copy goes on.
     */
    public void update(JSONObject jsonObject, JSONObject routes)
    {
        // names() returns null for an object with no keys, which leaves mMessage as an empty
        // object.
        JSONArray keys = jsonObject.names();
        mMessage = new JSONObject();
        if ( keys != null )
        {
            for ( int i = 0; i < keys.length(); i++ ) {
                try
                {
                    String key = keys.optString(i);
                    Object value = jsonObject.get(key);
                    mMessage.put(key, value);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }

        // Routes are only replaced when given; null keeps the previous routing data. A routes
        // object with no keys leaves mRoutes as a new empty object.
        if ( routes != null )
        {
            mRoutes = new JSONObject();
            keys = routes.names();
            if ( keys != null )
            {
                for ( int i = 0; i < keys.length(); i++ ) {
                    try
                    {
                        String key = keys.optString(i);
                        Object value = routes.get(key);
                        mRoutes.put(key, value);
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Sends with isArrayReturned false, so the reply body is parsed as a JSON object.
     */
    protected void sendPutToUrl(String url, String message, GWListener listener)
    {
    	sendPutToUrl(url,message,listener,false);
    }

    /**
     * Targets this resource's own address from getUrl; when that cannot be resolved the listener
     * gets error -10000 and no request is sent.
     */
    protected void sendPut(String message, GWListener listener, boolean isArrayReturned)
	{
        sendPutToUrl(getUrl(),message,listener,isArrayReturned);
	}

    protected void sendPut(String message, GWListener listener)
    {
        sendPutToUrl(getUrl(),message,listener);
    }

    
    /**
     * Static so a PUT can be sent to any url with just a manager. It fails fast with code -10000
     * when the manager is null, not started or the url is null; otherwise it sends the request and
     * answers later from the callback. isArrayReturned picks whether the reply body is read as a
     * JSON array or a JSON object.
     */
    public static void sendPutToUrlPublic(final GatewareManagerInterface gatewareManagerInterface, String url, String message, final GWListener listener,
            final boolean isArrayReturned)
    {
        final GatewareManager gatewareManager = (GatewareManager)gatewareManagerInterface;
        // A null manager also lands here, and string concatenation prints it as null in the log
        // line, so only the listener call below can fail on it.
        if (gatewareManager == null || !gatewareManager.isStarted())
        {
            Log.e(TAG, "ERROR request url:" + url + "; body:" + message + "; gateware manager not yet started gatewareManager:" + gatewareManager);
            listener.onError(-10000, "sendPutToUrlPublic() failed : gateware manager not yet started");
            return;
        }
        else
        {
            if (url!=null)
            {
                // The callback object is built on the manager's handler; RequestCallback below
                // runs when the response for this request comes back, not during this call.
                gatewareManager.requestPUT(url, message, new CGWRequest(gatewareManager.getGWHandler()) 
                {
                    @Override
                    public void RequestCallback(GWRequestResponse response)
                    {
                        // remove request
                        gatewareManager.removeRequest(response.getUniqueID());
                        
                        if (gatewareManager.isStopping() == true) // ignore responses once the gateware manager is stopping
                        {
                            return;
                        }

                        // get the result string
                        String result = response.getResultString();
                        
                        // With no listener the reply is not parsed at all, but the base
                        // RequestCallback still runs.
                        if (listener != null)
                        {
                            String errorMessage = null;
                            JSONObject object = null;
                            // A null body leaves object null, so a 200 reply with no body reaches
                            // onSuccess(null).
                            if (result != null)
                            {
                                try
                                {
                                    // Array mode wraps the array in a new object: a body of [1,2]
                                    // becomes {"array_response":[1,2]}. errorMessage stays null in
                                    // this branch.
                                    if (isArrayReturned == true)
                                    {
                                        JSONArray responseAsArray = new JSONArray(result);
                                        object = new JSONObject();
                                        object.putOpt(JSON_KEY_ARRAY_RESPONSE, responseAsArray);
                                    }
                                    else
                                    {
                                        object = new JSONObject(result);
                                        // optString returns an empty string when the reply has no
                                        // message key.
                                        errorMessage = object.optString(JSON_KEY_MESSAGE);
                                    }

                                } catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                                
                            }

                            // Only status 200 counts as success; any other code, 204 included,
                            // goes to onError with that status as the code.
                            if (response.getStatus() == 200)
                            {
                                listener.onSuccess(object);
                            }
                            else
                            {
                                // String concatenation turns a null errorMessage into the text
                                // null: a reply {"message":"busy"} with status 503 gives "busy
                                // status = 503", while an unparsable body with 503 gives "null
                                // status = 503".
                                errorMessage += " status = " + response.getStatus();
                                listener.onError(response.getStatus(),errorMessage);
                            }
                        }

                        // Runs after the listener has been told, and is skipped entirely when the
                        // manager is stopping because of the early return above.
                        super.RequestCallback(response);
                    }
                });
            }
            else
            {
                // Reached when the url passed in is null, which is what getUrl returns for a
                // relative href with no parent device.
                Log.e(TAG, "request failed : unable to resolve url");
                listener.onError(-10000, "sendPutToUrlPublic() failed : unable to resolve url");
                return;
            }
        }
    }

    protected void sendPutToUrl(final String url, final String message, final GWListener listener, final boolean isArrayReturned)
    {
        sendPutToUrlPublic(mGatewareManager, url, message, listener, isArrayReturned);
    }
    
    /**
     * An href starting with / is used as is. Otherwise it is appended to the parent's reference:
     * parent /devices/12 and href light give /devices/12/light. A relative href with no parent
     * gives null. An empty href does not start with /, so with a parent it yields the parent
     * reference followed by a lone /.
     */
    protected String getUrl()
    {
        String url = null;
        if (getReference().startsWith("/"))
        {
            url = getReference();
        }
        else if (mParentDevice != null)
        {
            url = mParentDevice.getReference() + "/" + getReference();
        }
        return url;
    }
    
    

    /**
     * Maps value linearly from the range array [start, end] to 0..100 with integer division and no
     * clamping: with range [0,254], 127 gives 12700/254 = 50, and 300 gives 118. A range that is
     * not exactly two elements, or one whose start equals its end, is logged and gives 0. The
     * range key is required, because optJSONArray returns null when it is absent and length() is
     * then called on null.
     */
    protected int convertRangeToPercent(int value)
    {
        int result = 0;
        JSONArray range = mMessage.optJSONArray(JSON_KEY_RANGE);
        int length = range.length();
        if (length == 2)
        {
            int start = range.optInt(0);
            int end = range.optInt(1);
            int interval = end - start;
            if (interval != 0)
            {
                result = (value - start) * 100 / interval;
            }
            else
            {
                Log.e(TAG, "Range interval is 0");
            }
        }
        else
        {
            Log.e(TAG, "Unable to find range");
        }
        
        return result;
    }
    
    /**
     * Works from the min and max keys, defaulting to 0 and 100, and from getThermoStep. The value
     * is clamped to [min, max] first, then rounded down to a multiple of step before scaling.
     * Equal min and max throw IllegalArgumentException instead of dividing by zero.
     */
    protected int convertThermoRangeToPercent(int value)
    {
        int result;

        // Taken from getThermoStep, which never returns less than 1, so the modulo below never
        // divides by zero.
        int step = getThermoStep();

        int min = mMessage.optInt(JSON_KEY_MIN, 0);
        int max = mMessage.optInt(JSON_KEY_MAX, 100);
        if (min == max)
        {
            throw new IllegalArgumentException("min equals max");
        }

        // Clamping keeps the result within 0..100: with min 10 and max 30, an input of 5 is
        // treated as 10 and gives 0.
        if (value < min)
        {
            value = min;
        }
        else if (value > max)
        {
            value = max;
        }

        // TODO fix that for negotive values of Min
        result = 100 * ( value - (value % (step)) - min )
                / (max - min);
        // Example with min 10, max 30, step 2 and value 25: 25 % 2 = 1 rounds it to 24, 24 - 10 =
        // 14, and 100 * 14 / 20 = 70. The rounding uses the value itself, not its offset from min.
        return result;
    }

    /**
     * Inverse of convertRangeToPercent, but tolerant of a missing range, which falls back to
     * 0..100. The scaled offset is rounded down to a multiple of getStep and added to min. Inputs
     * outside 0..100 are not clamped.
     */
    protected int convertPercentToRange(int value)
    {
        int result;

        int step = getStep();

        JSONArray range = mMessage.optJSONArray(JSON_KEY_RANGE);
        int min = 0, max = 100;
        if (range != null)
        {
            // optInt returns 0 for a missing element, so a one-element range gives max 0.
            min = range.optInt(0);
            max = range.optInt(1);
        }

        // TODO fix that for negotive values of Min
        result = (max - min) * value / 100;
        // Rounding applies to the offset from min: with range [10,40], step 5 and value 50, 30 *
        // 50 / 100 = 15, 15 % 5 = 0, giving 25. With range [0,254] and step 1, 50 gives 127.
        result = min + result - (result % (step));
        
        return result;
    }

    /**
     * Same mapping as convertPercentToRange, but bounds come from the min and max keys (default 0
     * and 100) and the step from getThermoStep, which is at least 1. Unlike
     * convertThermoRangeToPercent it neither clamps nor rejects equal min and max; equal bounds
     * simply return min.
     */
    protected int convertPercentToThermoRange(int value)
    {
        int result;

        int step = getThermoStep();

        int min = mMessage.optInt(JSON_KEY_MIN, 0);
        int max = mMessage.optInt(JSON_KEY_MAX, 100);

        // TODO fix that for negotive values of Min
        result = (max - min) * value / 100;
        // With min 10, max 30, step 2 and value 70: 20 * 70 / 100 = 14, 14 % 2 = 0, giving 24. Fed
        // back into convertThermoRangeToPercent, 24 returns 70.
        result = min + result - (result % (step));

        return result;
    }

    /**
     * Error codes with messages for resources that could not be found; all are negative and differ
     * from the -10000 used by sendPutToUrlPublic.
     */
    public enum ERROR
    {
        ERROR_BLE_PROVISIONING_RESOURCE_NOT_FOUND(-10101, "BLE provisioning resource not found"),
        ERROR_L4H_MQTT_PROVISIONING_RESOURCE_NOT_FOUND(-10102, "L4H MQTT provisioning resource not found"),
        ERROR_L4H_CLOUD_RESOURCE_NOT_FOUND(-10103, "L4H cloud resource not found"),
        ERROR_PUSH_URI_RESOURCE_NOT_FOUND(-10104, "Push URI resource not found"),
        ERROR_WIFI_PROVISIONING_RESOURCE_NOT_FOUND(-10105, "Wifi provisioning resource not found"),
        ERROR_DIAGNOSTIC_RESOURCE_NOT_FOUND(-10106, "Diagnostic resource not found"),
        ERROR_DIO1_BRIDGE_RESOURCE_NOT_FOUND(-101037, "DIO1 Bridge resource not found"),
        ERROR_Z3WS_RESOURCE_NOT_FOUND(-101038, "Z3WS resource not found");

        public int errorCode;
        public String errorMsg;

        private ERROR(int errorCode, String errorMsg)
        {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }
    }

    /**
     * Step for convertPercentToRange: 1 when the key is absent, otherwise the key read as an int.
     */
    private int getStep()
    {
        return mMessage.has(JSON_KEY_STEP)?mMessage.optInt(JSON_KEY_STEP):1;
    }

    /**
     * Step for the thermo helpers: 1 when the key is absent, a value below 1 is raised to 1, and a
     * fractional step is truncated by the int cast, so 2.5 gives 2 and 0.5 gives 1. A non-numeric
     * value makes optDouble return its default of 1.
     */
    private int getThermoStep()
    {
        return mMessage.has(JSON_KEY_STEP)?(int) (mMessage.optDouble(JSON_KEY_STEP, 1) < 1?1:mMessage.optDouble(JSON_KEY_STEP, 1)):1;
    }

	/**
	 * Log tag; static so the static sendPutToUrlPublic can use it as well as the instance methods.
	 */
	private final static String TAG = "GWResource";
}
