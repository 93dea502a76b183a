/*
 * Wraps a native gateway handler behind one manager object. A factory loads the native library
 * once and builds the manager with a JSON config. The constructor then loads module classes by
 * reflection, registers resource providers and starts the handler, and a successful start begins
 * observing /v1/devices. Each observed response is parsed as JSON and handed to every module; the
 * modules report devices back through addDevice, removeDevice and updateDevice and inject
 * provisioning and cloud resources through the setters, which many public actions then forward to.
 * Outgoing PUT, POST and DELETE requests are tracked by unique ID until their response clears
 * them, and a provider delegate can be registered once the handler runs.
 */
package com.melmelio.gateware;

import android.content.Context;

import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.IGWDelegateListener;
import com.melmelio.gateware.resource.device.GWDevice;
import com.melmelio.gateware.resource.device.GWDeviceListener;
import com.melmelio.gateware.resource.device.IGWDevice;
import com.melmelio.gateware.resource.device.MeshGroupDevice;
import com.melmelio.gateware.resource.global.providers.AwoxZoneProviderResource;
import com.melmelio.gateware.resource.global.providers.IScanResource;
import com.melmelio.gateware.resource.global.providers.PushUriProviderResource;
import com.melmelio.gateware.resource.provisioning.DIO1BridgeResource;
import com.melmelio.gateware.resource.provisioning.DeviceProvisioningResource;
import com.melmelio.gateware.resource.provisioning.L4HCloudRemoteResource;
import com.melmelio.gateware.resource.provisioning.L4HMQTTRemoteResource;
import com.melmelio.gateware.resource.provisioning.L4HQVDPResource;
import com.melmelio.gateware.resource.provisioning.TuyaProvisioningResource;
import com.melmelio.gateware.resource.provisioning.UnprovisioningResource;
import com.melmelio.gateware.resource.provisioning.Z3WSResource;
import com.melmelio.jawGateware.CGWHandler;
import com.melmelio.jawGateware.CGWObserver;
import com.melmelio.jawGateware.CGWProvider;
import com.melmelio.jawGateware.CGWProviderRequest;
import com.melmelio.jawGateware.CGWRequest;
import com.melmelio.jawGateware.GWRequestResponse;
import com.melmelio.jawGateware.SWIGTYPE_p_GWRequestContext;
import com.melmelio.jawGateware.jawGateware;
import com.melmelio.jawGateware.jawGatewareConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Manager allow to interact with Critical Resources like WIFI Connection, Mesh Provisioning, Cloud
 */
public class GatewareManager implements GatewareManagerInterface {
    /**
     * Provider name that the constructor registers after an explicit provider list, so it is
     * active whenever the caller names providers; with no list, RegisterAll is used instead.
     */
    static final String PROVIDER_EXTRA_RESOURCES = "ExtraResources";

    /**
     * Keys for mProviders. Each type holds at most one resource, and pushUri and diagnostic cast
     * the entry under their key to one specific class.
     */
    public enum ProviderType {
        AWOX_ZONE_PROVIDER ,
        UPNP_PROVIDER ,
        PUSH_URI_PROVIDER,
    }

    private static final String TAG = "GatewareManager";

    /**
     * Null until the first parsed response, then the href of the latest one; an empty string when
     * that response had no href.
     */
    private String baseURL;

    /**
     * Null until startProviderDelegate and again after stopProviderDelegate; this null state
     * guards both methods and the three provider value helpers.
     */
    CGWProvider mProviderContext;

    /**
     * Checked by every factory so System.loadLibrary runs only on the first factory call in the
     * process.
     */
    private static boolean LIBRARY_LOADED = false;
    /**
     * Read by registerModules during construction. It is static, so it keeps the value from the
     * last factory that assigned it; null means every gwModuleConstants value.
     */
    private static List<gwModuleConstants> neededModules;

    private CGWHandler mCgwHandler = null;
    private CGWObserver mCgwObserver = null;
    private GWDeviceListener mGwDeviceListener = null;

    /**
     * Holds each outgoing request, keyed by its unique ID, from the moment it is sent until
     * removeRequest drops it from the response callback.
     */
    private Map<Long, CGWRequest> mCGWRequestMap = new HashMap<Long, CGWRequest>();
    /**
     * Keyed by device reference; a ConcurrentHashMap, so the map returned by getDeviceList can be
     * read while modules add or remove entries.
     */
    private Map<String, IGWDevice> mGwDevices = new ConcurrentHashMap<String, IGWDevice>();

    private Set<ModuleInterface> modules = new HashSet<ModuleInterface>();
    /**
     * Listeners waiting for StopCallback; the set is emptied once they are told.
     */
    private Set<GWListener> mStopCallbacks = new HashSet<GWListener>();
    /**
     * Listeners waiting for StartCallback; the set is emptied after each start result, success or
     * error.
     */
    private Set<GWListener> mStartCallbacks = new HashSet<GWListener>();
    /**
     * Goes true only on a successful StartCallback and false in StopCallback; requestPUT,
     * requestPOST and requestDELETE send nothing unless this is true and mStopping is false.
     */
    private boolean mStarted = false;
    /**
     * True from stopFramework calling Stop until StopCallback arrives; it blocks a second stop and
     * new requests.
     */
    private boolean mStopping = false;

    private DeviceProvisioningResource provisioningResource;
    private TuyaProvisioningResource tuyaProvisioningResource;
    private L4HCloudRemoteResource l4hCloudRemoteResource;
    private Z3WSResource z3wsResource;
    private DIO1BridgeResource dio1BridgeResource;
    /**
     * Created eagerly, unlike the other resources, which stay null until a setter injects them.
     */
    private UnprovisioningResource unprovisioningResource = new UnprovisioningResource(this);
    private L4HMQTTRemoteResource l4hMQTTRemoteProvisioningResource;
    private L4HQVDPResource l4HQVDPResource;
    private MeshGroupDevice meshGroupDevice;
    private Map<ProviderType, GWResource> mProviders = new HashMap<>();

    private GatewareManager(String aConfig, Set<String> resourceProviders, GWListener callback) {
        if (Log.getTag().isEmpty()) {
            Log.setTag("GatewareWRAPPER");
        }
        // Modules are built before the handler exists, so mCgwHandler is still null while their
        // setManager runs.
        registerModules();
        // The caller's listener is notified from StartCallback together with any other listeners
        // already in the set.
        mStartCallbacks.add(callback);
        mCgwHandler = new CGWHandler(TAG, "Gateware.ini", aConfig) {
            @Override
            public void StartCallback(int error) {
                // Observing /v1/devices and setting the flags happen only on error 0; any other
                // code leaves the flags as they were and sends onError with that code to every
                // waiting listener.
                if (error == 0) {
                    RequestObserve("/v1/devices");
                    mStarted = true;
                    mStopping = false;
                }
                mStartCallbacks.size();
                for (GWListener cb : mStartCallbacks) {
                    if (error == 0) {
                        cb.onSuccess(null);
                    } else {
                        cb.onError(error, null);
                    }
                }
                // Cleared so a later start result does not reach these listeners again.
                mStartCallbacks.clear();
            }

            @Override
            public void StopCallback() {
                mStopCallbacks.size();
                for (GWListener callback : mStopCallbacks) {
                    callback.onSuccess(null);
                }
                mStopCallbacks.clear();
                // The flags are reset after the listeners run, so a listener that checks isStarted
                // inside onSuccess still sees true.
                mStarted = false;
                mStopping = false;
            }
        };

        mCgwObserver = new CGWObserver() {
            @Override
            public void ObserveCallback(GWRequestResponse aResponse) {
                // Every observed response reaches handleResponse before the base class sees it.
                handleResponse(aResponse);
                super.ObserveCallback(aResponse);
            }
        };

        // Pre-registration, Init, provider registration and Start run in this order; Start
        // receives the observer, which is what routes responses into handleResponse.
        jawGateware.GWPreRegister(mCgwHandler.GetGWHandler());

        mCgwHandler.Init();

        // A null or empty set registers every provider; otherwise only the named ones, plus
        // PROVIDER_EXTRA_RESOURCES.
        if (resourceProviders == null || resourceProviders.isEmpty()) {
            mCgwHandler.RegisterAll();
        }
        else
        {
            for (String providerName : resourceProviders)
            {
                mCgwHandler.Register(providerName);
            }
            mCgwHandler.Register(PROVIDER_EXTRA_RESOURCES);
        }

        mCgwHandler.Start(mCgwObserver);
    }

    public static GatewareManagerInterface newInstanceBound(GWListener callback) {
        // Passes a null provider set, so the handler registers every provider.
        return newInstanceBound(null,callback);
    }

    public static GatewareManagerInterface newInstanceBound(List<gwModuleConstants> wantedModules, Set<String> resourceProviders, GWListener callback) {
        if (!LIBRARY_LOADED) {
            System.loadLibrary("jawGateware");
            LIBRARY_LOADED = true;
        }
        // Stored before construction, because registerModules reads it from inside the
        // constructor.
        neededModules = wantedModules;

        return new GatewareManager(jawGatewareConstants.kGWGatewareConfig_Bound,resourceProviders,callback);
    }

    public static GatewareManagerInterface newInstanceBoundQVDP(List<gwModuleConstants> wantedModules, Set<String> resourceProviders, GWListener callback) {
        if (!LIBRARY_LOADED) {
            System.loadLibrary("jawGateware");
            LIBRARY_LOADED = true;
        }
        neededModules = wantedModules;

        // Same path as the module-aware bound factory, but with a fixed inline bound-mode config
        // in place of kGWGatewareConfig_Bound.
        return new GatewareManager("{\"mode\":\"bound\",\"bound\":{\"gateware\":{\"enabled\":true,\"observers\":{}}},\"cloud\":\"default\",\"platformInfo\":{\"platformModel\":\"QVDPGeneric\",\"platformName\":\"quhwa\",\"platformVersion\":\"0.5\",\"appID\":\"Gateware\",\"appName\":\"Gateware\",\"appVersion\":\"\"}}",resourceProviders, callback);
    }

    /**
     * Leaves neededModules untouched, as do the other factories without a module list.
     * registerModules therefore uses the list left by an earlier factory call, or every module if
     * none was ever stored.
     */
    public static GatewareManagerInterface newInstanceBound(Set<String> resourceProviders, GWListener callback) {
        if (!LIBRARY_LOADED) {
            System.loadLibrary("jawGateware");
            LIBRARY_LOADED = true;
        }
        return new GatewareManager(jawGatewareConstants.kGWGatewareConfig_Bound,resourceProviders,callback);
    }

    public static GatewareManagerInterface newInstanceBoundAndGateware(GWListener callback) {
        return newInstanceBoundAndGateware(null,callback);
    }

    public static GatewareManagerInterface newInstanceBoundAndGateware(Set<String> resourceProviders, GWListener callback) {
        if (!LIBRARY_LOADED) {
            System.loadLibrary("jawGateware");
            LIBRARY_LOADED = true;
        }
        return new GatewareManager(jawGatewareConstants.kGWGatewareConfig_BoundAndGateware,resourceProviders,callback);
    }

    public static GatewareManagerInterface newInstanceLocator(GWListener callback) {
        return newInstanceLocator(null,callback);
    }

    public static GatewareManagerInterface newInstanceLocator(Set<String> resourceProviders, GWListener callback) {
        if (!LIBRARY_LOADED) {
            System.loadLibrary("jawGateware");
            LIBRARY_LOADED = true;
        }
        return new GatewareManager(jawGatewareConstants.kGWGatewareConfig_Locator,resourceProviders,callback);
    }

    public static GatewareManagerInterface newInstanceCloud(GWListener callback) {
        if (!LIBRARY_LOADED) {
            System.loadLibrary("jawGateware");
            LIBRARY_LOADED = true;
        }
        // Always passes a null provider set, so RegisterAll is used.
        return new GatewareManager(jawGatewareConstants.kGWGatewareConfig_Cloud,null,callback);
    }

    public static GatewareManagerInterface newInstanceRemote(String host, String port, String messagePort, GWListener callback) {
        return newInstanceRemote(host,port,messagePort,null,callback);
    }

    public static GatewareManagerInterface newInstanceRemote(String host, String port, String messagePort, Set<String> resourceProviders, GWListener callback) {
        if (!LIBRARY_LOADED) {
            System.loadLibrary("jawGateware");
            LIBRARY_LOADED = true;
        }
        String theConfig = String.format("{ \"mode\": \"remote\", \"remote\": { \"location\": \"http://%s:%s\", \"messagePort\": %s } }",host,port,messagePort);
        return new GatewareManager(theConfig,resourceProviders, callback);
    }

    public static void setTagLogName(String aTagLogName) {
        Log.setTag(aTagLogName);
    }

    public static void setLevel(int aLevel) {
        Log.setLevel(aLevel);
    }

    public static void setCheckResourceFlag(boolean aCheckResourceFlag) {
        // Static setter forwarding to GWDevice; it is not tied to any manager instance.
        GWDevice.setCheckResourceFlag(aCheckResourceFlag);
    }

    @Override
    public void reset() {
        // After this, getGWHandler returns null and the provider value helpers return
        // kGWError_InvalidHandler. The start and stop flags are not changed.
        if (mCgwHandler != null) {
            mCgwHandler.delete();
            mCgwHandler = null;
        }
    }

    @Override
    public synchronized void setGWDeviceListener(GWDeviceListener listener) {
        mGwDeviceListener = listener;
    }

    @Override
    public Map<String, IGWDevice> getDeviceList() {
        // Returns the live map, not a copy, so it shows later addDevice and removeDevice calls.
        return mGwDevices;
    }

    @Override
    public IGWDevice getDeviceByReference(String reference) {
        return mGwDevices.get(reference);
    }

    @Override
    public void stopFramework(GWListener callback) {
        // The callback joins the stop set before the state check, so after a successful stop
        // StopCallback answers it. When the manager is not started or is already stopping, it gets
        // onError with code 10010 at once.
        mStopCallbacks.add(callback);
        if (mStarted && !mStopping) {
            // The delegate is removed before mStopping is set, because requestDELETE drops
            // requests once mStopping is true.
            if (mProviderContext != null) {
                stopProviderDelegate(null);
            }
            mStopping = true;
            mCgwHandler.Stop();
        } else {
            callback.onError(10010, "stopFramework: framework not initialized.");
        }
    }

    public CGWHandler getGWHandler() {
        return mCgwHandler;
    }

    @Override
    public boolean isStopping() {
        return mStopping;
    }

    public boolean isStarted() {
        return mStarted;
    }

    /**
     * Sends a DELETE of aValue to aLink through the provider context. It returns an error code
     * when the handler is missing, not running, or has no provider context. kGWError_None only
     * means the checks passed: requestDELETE may still skip sending during a stop, and the
     * response is used only to clear the tracking entry.
     */
    private int deleteProviderValue(final String aValue, final String aLink)
    {
        if (getGWHandler() == null)
        {
            Log.e(TAG, "You must setup your Gateware first !");
            return jawGatewareConstants.kGWError_InvalidHandler;
        }
        if (getGWHandler().GetState() != jawGatewareConstants.kCGWHandlerState_Running)
        {
            Log.e(TAG, "Gateware is not running !");
            return jawGatewareConstants.kGWError_InvalidState;
        }

        if (this.mProviderContext == null)
        {
            Log.e(TAG, "You must create the provider context, call startProviderDelegate");
            return jawGatewareConstants.kGWError_InvalidState;
        }

        this.requestDELETE(aLink, aValue, new CGWProviderRequest(this.mProviderContext) {
            @Override
            public void ProviderRequestCallback(GWRequestResponse aGWRequestResponse)
            {
                removeRequest(aGWRequestResponse.getUniqueID());
            }
        });

        return jawGatewareConstants.kGWError_None;
    }

    /**
     * Same checks and tracking as deleteProviderValue, but it sends a PUT; the delegate callback
     * uses it to re-register with a new provisioning value.
     */
    private int putProviderValue(final String aValue, final String aLink)
    {
        if (getGWHandler() == null)
        {
            Log.e(TAG, "You must setup your Gateware first !");
            return jawGatewareConstants.kGWError_InvalidHandler;
        }

        if (getGWHandler().GetState() != jawGatewareConstants.kCGWHandlerState_Running)
        {
            Log.e(TAG, "Gateware is not running !");
            return jawGatewareConstants.kGWError_InvalidState;
        }

        if (this.mProviderContext == null)
        {
            Log.e(TAG, "You must create the provider context, call startProviderDelegate");
            return jawGatewareConstants.kGWError_InvalidState;
        }

        this.requestPUT(aLink, aValue, new CGWProviderRequest(this.mProviderContext) {
            @Override
            public void ProviderRequestCallback(GWRequestResponse aGWRequestResponse)
            {
                removeRequest(aGWRequestResponse.getUniqueID());
            }
        });

        return jawGatewareConstants.kGWError_None;
    }

    /**
     * Same checks and tracking, sending a POST; startProviderDelegate uses it for the first
     * registration.
     */
    private int postProviderValue(final String aValue, final String aLink)
    {
        if (getGWHandler() == null)
        {
            Log.e(TAG, "You must setup your Gateware first !");
            return jawGatewareConstants.kGWError_InvalidHandler;
        }

        if (getGWHandler().GetState() != jawGatewareConstants.kCGWHandlerState_Running)
        {
            Log.e(TAG, "Gateware is not running !");
            return jawGatewareConstants.kGWError_InvalidState;
        }

        if (this.mProviderContext == null)
        {
            Log.e(TAG, "You must create the provider context, call startProviderDelegate");
            return jawGatewareConstants.kGWError_InvalidState;
        }

        this.requestPOST(aLink, aValue, new CGWProviderRequest(this.mProviderContext) {
            @Override
            public void ProviderRequestCallback(GWRequestResponse aGWRequestResponse)
            {
                removeRequest(aGWRequestResponse.getUniqueID());
            }
        });

        return jawGatewareConstants.kGWError_None;
    }

    /**
     * Delegate registration body. Its single %d is filled with the provisioning value for the
     * tuyadelegate link, 0 at start. Its href must match DELEGATE_PROVIDER_UUID, which
     * stopProviderDelegate uses to address the deletion.
     */
    public static final String providerDelegateBody = "{"
            + "\"rt\": \"gw.r.provider.delegate\","
            + "\"href\": \"" + "C5E87BC4-907A-42DC-B01D-28148FA77ED3" + "\","
            + "\"n\": \"Delegate\","
            + "\"v\": \"0.9.0\","
            + "\"links\": ["
            + "{\"rt\": \"gw.r.tuyadelegate\", \"href\": \"tuyadelegate\", \"provisioning\": %d },"
            + "{\"rt\": \"gw.r.qvdpdelegate\", \"href\": \"qvdpdelegate\"}"
            + "]}";
    public static final String DELEGATE_PROVIDER_UUID = "C5E87BC4-907A-42DC-B01D-28148FA77ED3";

    @Override
    public void startProviderDelegate(final IGWDelegateListener listener) {

        // Needs a successful start first; otherwise the listener gets onError with code -10000.
        if(isStarted() == false) {
            Log.e(TAG, "ERROR startProviderDelegate request gateware manager not yet started this:" + this);
            listener.onError(-10000, "startProviderDelegate() failed : gateware manager not yet started");
            return;
        }

        // Only one delegate context is allowed at a time; a second call fails until
        // stopProviderDelegate clears it.
        if(mProviderContext != null) {
            Log.e(TAG, "ERROR startProviderDelegate already called mProviderContext:" + mProviderContext);
            listener.onError(-10000, "startProviderDelegate already called mProviderContext:" + mProviderContext);
            return;
        }

        Log.d(TAG,"startProviderDelegate ...");

        // Assigned before the POST below, because postProviderValue rejects the request while
        // mProviderContext is null.
        mProviderContext = new CGWProvider(getGWHandler())
        {
            @Override
            public void ProviderCallback(String aVerb, String aURI, String aBody, SWIGTYPE_p_GWRequestContext aProviderRequest)
            {
                Log.v(TAG, "ProviderCallback API");
                // Calls that arrive during a stop return at once, with no response and no
                // base-class call.
                if (GatewareManager.this.isStopping()) return;
                try
                {
                    // Keeps only the last path segment, without its query. For example,
                    // "/v1/x/tuyadelegate?a=1" becomes "tuyadelegate?a=1" after the slash cut and
                    // "tuyadelegate" after the query cut; a URI with no slash is kept whole.
                    String link = aURI;
                    int pos = link.lastIndexOf("/");
                    if (pos == -1){
                    } else {
                        link = link.substring(pos + 1);}

                    int pos2 = link.indexOf("?");
                    if (pos2 != -1){
                        link = link.substring(0, pos2);
                    }

                    Log.v(TAG, "ProviderCallback - aVerb = " + aVerb + ", theLink = " + link);

                    // A PUT to tuyadelegate re-registers the delegate with the body's provisioning
                    // value, then notifies the listener and answers 200. For example, a body
                    // {"provisioning":1} yields a registration body with "provisioning": 1, and a
                    // body without the key yields 0 through optInt.
                    if ((aVerb.compareToIgnoreCase("PUT") == 0) && (link.compareToIgnoreCase("tuyadelegate") == 0))
                    {

                        JSONObject theValue = new JSONObject(aBody);
                        String theBody = String.format(providerDelegateBody, theValue.optInt("provisioning"));

                        Log.v(TAG, "ProviderCallback - providerBody = " + theBody);

                        putProviderValue(theBody, "/v1/system/provider");

                        if(listener != null){
                            Log.v(TAG,"ProviderCallback - provisionSuccess" );
                            listener.onSuccess(link, theValue);
                        }

                        jawGateware.awGWProviderResponse(aVerb,aURI,aBody, aProviderRequest, 200, "");
                    } else
                        if ((aVerb.compareToIgnoreCase("PUT") == 0) && (link.compareToIgnoreCase("qvdpdelegate") == 0))
                        {
                            JSONObject theValue = new JSONObject(aBody);
                            if(listener != null){
                                listener.onSuccess(link, theValue);
                            }
                        jawGateware.awGWProviderResponse(aVerb,aURI, "", aProviderRequest, 200, "");
                    }
                } catch (JSONException theE)
                {
                    // A body that is not valid JSON skips the listener and the response; the
                    // base-class callback below still runs.
                    theE.printStackTrace();
                }

                // Reached for every call except those dropped during a stop.
                super.ProviderCallback(aVerb, aURI, aBody, aProviderRequest);
            }
        };

        // The first registration always uses provisioning 0.
        String theProviderBody = String.format(providerDelegateBody, 0);

        postProviderValue(theProviderBody, "/v1/system/provider");
    }

    @Override
    public void stopProviderDelegate(IGWDelegateListener listener) {
        Log.v(TAG,"stopProviderDelegate");
        // Needs the manager started. When it is started but no context exists, the call does
        // nothing and the listener is not called.
        if(isStarted() == false) {
            Log.e(TAG, "ERROR stopProviderDelegate gateware manager not yet started this:" + this);
            listener.onError(-10000, "stopProviderDelegate() failed : gateware manager not yet started");
            return;
        }

        if(mProviderContext != null) {

            // The deletion is addressed by the same UUID that the registration body used as its
            // href.
            String aProviderBody = "{\"href\": \"" + DELEGATE_PROVIDER_UUID + "\"}";
            String aProviderSelector = "/v1/system/provider";
            deleteProviderValue(aProviderBody, aProviderSelector);

            // we now free the ProviderContext
            mProviderContext.Free();

            // Cleared so startProviderDelegate can run again and the provider value helpers reject
            // further calls.
            mProviderContext = null;

            if(listener != null) {
                listener.onSuccess(null,null);
            }
        }
    }

    public void requestPUT(String aURI, String aBody, CGWRequest aRequest) {
        // Without a running framework the request is dropped with only a log, and its callback
        // never fires.
        if (!mStarted || mStopping) {
            Log.e(TAG, "requestPUT: framework not initialized.");
            return;
        }
        aRequest.GetUniqueID();
        // Recorded before the handler call so a fast response already finds it; a request whose ID
        // is already present replaces the earlier entry.
        CGWRequest theGWRequest = mCGWRequestMap.put(aRequest.GetUniqueID(), aRequest);
        mCgwHandler.RequestPUT(aURI, aBody, aRequest);
    }

    public void requestPOST(String aURI, String aBody, CGWRequest aRequest) {
        // Same rules as requestPUT, for POST.
        if (!mStarted || mStopping) {
            Log.e(TAG, "requestPOST: framework not initialized.");
            return;
        }
        aRequest.GetUniqueID();
        CGWRequest theGWRequest = mCGWRequestMap.put(aRequest.GetUniqueID(), aRequest);
        mCgwHandler.RequestPOST(aURI, aBody, aRequest);
    }

    public void requestDELETE(String aURI, String aBody, CGWRequest aRequest) {
        // Same rules as requestPUT, for DELETE.
        if (!mStarted || mStopping) {
            Log.e(TAG, "requestDELETE: framework not initialized.");
            return;
        }
        aRequest.GetUniqueID();
        CGWRequest theGWRequest = mCGWRequestMap.put(aRequest.GetUniqueID(), aRequest);
        mCgwHandler.RequestDELETE(aURI, aBody, aRequest);
    }

    public void removeRequest(Long aRequestId) {
        // Called from response callbacks. An unknown ID, such as a second response for the same
        // request, is only logged.
        CGWRequest theRequest = mCGWRequestMap.remove(aRequestId);
        if (theRequest == null) {
            Log.e(TAG, "removeRequest no request for this id:" + aRequestId);
        }
    }

    private List<gwModuleConstants> getNeededModules() {
        // A stored list wins; null falls back to every gwModuleConstants value in declaration
        // order.
        if (neededModules != null) {
            return neededModules;
        }
        List<gwModuleConstants> theModulesLoaders = new ArrayList<gwModuleConstants>(); // all modules to load
        for (gwModuleConstants aConstantValue : gwModuleConstants.values()) {
            theModulesLoaders.add(aConstantValue);
        }
        return theModulesLoaders;
    }

    /**
     * Loads the module classes by reflection and registers them with this manager
     */
    private void registerModules() {
        List<gwModuleConstants> theModulesLoaders = getNeededModules();
        for (gwModuleConstants theGWContant : theModulesLoaders) {
            String theModuleKey = theGWContant.toString();
            String theModuleClass = theModuleKey;
            String theClassLoaderName = theModuleClass + "Module";
            // For a constant named Foo this gives "com.melmelio.gateware.foo.FooModule": the
            // package segment is lower-cased and the class name gets a "Module" suffix.
            String qualifiedClassName = String.format("%s.%s.%s", "com.melmelio.gateware",theModuleKey.toLowerCase() , theClassLoaderName);
            try {
                // Needs an accessible no-argument constructor; a missing class or a class of the
                // wrong type is logged and the loop goes on to the next constant.
                Object aObject = Class.forName(qualifiedClassName).newInstance();
                if (aObject instanceof ModuleInterface) {
                    ((ModuleInterface) aObject).setManager(this);
                    modules.add((ModuleInterface) aObject);
                } else {
                    Log.e(TAG, qualifiedClassName+" does not implement ModuleInterface");
                }
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "Module " + qualifiedClassName + " is not available");
            } catch (InstantiationException e) {
                Log.e(TAG, e.toString());
            } catch (IllegalAccessException e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    private void handleResponse(GWRequestResponse aGWRequestResponse) {
        // Null or empty results are dropped before any parsing.
        if (aGWRequestResponse.getResultString() == null || aGWRequestResponse.getResultString().isEmpty()) {
            Log.e(TAG, "result is null or empty.");
            return;
        }

        // get JSON
        JSONObject theJson = null;
        try {
            theJson = new JSONObject(aGWRequestResponse.getResultString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (theJson != null) {
            // optString yields an empty string when href is absent, so baseURL is replaced on
            // every parsed response.
            baseURL = theJson.optString("href");
            dispatchResponse(theJson);
        } else {
            Log.e(TAG, "Can't find json result.");
        }
    }

    private void dispatchResponse(JSONObject aJSONObject) {
        // Every module sees every response and must filter for itself; the order follows the
        // HashSet, not the order of registration.
        for (ModuleInterface aModuleInterface : modules) {
            aModuleInterface.dispatchResponse(aJSONObject);
        }
    }


    /**
     * A duplicate reference replaces the stored device and still triggers onDeviceAdded. This
     * method shares the monitor with setGWDeviceListener, so a listener swap cannot interleave
     * with a notification.
     */
    public synchronized void addDevice(IGWDevice aGWDevice) {
        mGwDevices.put(aGWDevice.getReference(), aGWDevice);
        if (mGwDeviceListener != null) {
            Log.d(TAG, "onDeviceAdded: " + aGWDevice);
            mGwDeviceListener.onDeviceAdded(aGWDevice);
        }
    }

    /**
     * Unknown references are ignored without any notification.
     */
    public synchronized void removeDevice(String aReference) {
        IGWDevice theGWDevice = mGwDevices.get(aReference);
        if (theGWDevice != null) {
            mGwDevices.remove(aReference);
            if (mGwDeviceListener != null) {
                Log.d(TAG, "onDeviceRemoved: " + theGWDevice);
                mGwDeviceListener.onDeviceRemoved(theGWDevice);
            }
        }
    }

    /**
     * Only notifies the listener with the stored device; the map itself is not changed, and
     * unknown references are ignored.
     */
    public synchronized void updateDevice(String aReference) {
        IGWDevice theGWDevice = mGwDevices.get(aReference);
        if (theGWDevice != null) {
            if (mGwDeviceListener != null) {
                Log.d(TAG, "onDeviceUpdate: " + theGWDevice);
                mGwDeviceListener.onDeviceUpdate(theGWDevice);
            }
        }
    }

    public void handleTuyaWifiProvisioningAction(String aGWResourceReference,
                                                 JSONObject aJsonObject, GWListener listener) {
        // Fails with the Wi-Fi provisioning not-found error when the resource is missing or its
        // provisioning href is null.
        if (tuyaProvisioningResource == null
                || tuyaProvisioningResource.TUYA_WIFI_PROVISONING_HREF == null) {
            Log.e(TAG,
                    "handleTuyaWifiProvisioningAction() provisioningResource is null");
            listener.onError(
                    GWResource.ERROR.ERROR_WIFI_PROVISIONING_RESOURCE_NOT_FOUND.errorCode,
                    GWResource.ERROR.ERROR_WIFI_PROVISIONING_RESOURCE_NOT_FOUND.errorMsg);
            return;
        }
        tuyaProvisioningResource.tuyaProvision(aGWResourceReference, aJsonObject, listener);
    }

    public void handleTuyaWifiUnProvisioning(String aGWResourceReference, GWListener listener) {
        // Same guard as provisioning, but it checks the unprovisioning href.
        if (tuyaProvisioningResource == null
                || tuyaProvisioningResource.TUYA_WIFI_UNPROVISONING_HREF == null) {
            Log.e(TAG,
                    "handleTuyaWifiUnProvisioning() provisioningResource is null");
            listener.onError(
                    GWResource.ERROR.ERROR_WIFI_PROVISIONING_RESOURCE_NOT_FOUND.errorCode,
                    GWResource.ERROR.ERROR_WIFI_PROVISIONING_RESOURCE_NOT_FOUND.errorMsg);
            return;
        }
        tuyaProvisioningResource.tuyaUnProvision(aGWResourceReference, listener);
    }


    public void handleESPWifiProvisioningAction(String aGWResourceReference,
                                                JSONObject aJsonObject, GWListener listener) {
        // Needs both the provisioning resource and its ESP href; either missing gives the Wi-Fi
        // not-found error.
        if (provisioningResource == null
                || provisioningResource.ESP_WIFI_PROVISONING_HREF == null) {
            Log.e(TAG,
                    "handleESPWifiProvisioningAction() provisioningResource is null");
            listener.onError(
                    GWResource.ERROR.ERROR_WIFI_PROVISIONING_RESOURCE_NOT_FOUND.errorCode,
                    GWResource.ERROR.ERROR_WIFI_PROVISIONING_RESOURCE_NOT_FOUND.errorMsg);
            return;
        }
        provisioningResource
                .espProvision(aGWResourceReference, aJsonObject, listener);
    }

    public void handleBLEProvisioningAction(DeviceProvisioningResource.ACTION_TYPE aActionType,
                                            JSONObject aJSONObject, GWListener listener) {
        // Needs the BLE href on the same provisioning resource; when it is missing, the BLE
        // not-found error is reported instead of the Wi-Fi one.
        if (provisioningResource == null
                || provisioningResource.BLE_PROVISONING_HREF == null) {
            Log.e(TAG,"handleBLEProvisioningAction() provisioningResource is null");
            listener.onError(
                    GWResource.ERROR.ERROR_BLE_PROVISIONING_RESOURCE_NOT_FOUND.errorCode,
                    GWResource.ERROR.ERROR_BLE_PROVISIONING_RESOURCE_NOT_FOUND.errorMsg);
            return;
        }
        provisioningResource.bleProvision(aActionType, aJSONObject, listener);
    }

    /**
     * Handle l4h provisioning through the MQTT remote resource
     */
    public void handleL4HProvisioningAction(String aGWResourceReference,
                                             String value, GWListener listener) {

        // Only the presence of the resource is checked here, unlike the Wi-Fi handlers, which also
        // check an href.
        if (l4hMQTTRemoteProvisioningResource == null) {
            Log.e("AGWGatewareManagerImpl", "handleL4HProvisioningAction() l4hMQTTRemoteProvisioningResource is null");
            listener.onError(GWResource.ERROR.ERROR_L4H_MQTT_PROVISIONING_RESOURCE_NOT_FOUND.errorCode, GWResource.ERROR.ERROR_L4H_MQTT_PROVISIONING_RESOURCE_NOT_FOUND.errorMsg);
            return;
        }

        l4hMQTTRemoteProvisioningResource.l4hProvision(aGWResourceReference, value, listener);
    }

    /**
     * @return true if the MQTT remote resource reports l4h as provisioned, false otherwise
     */
    public boolean isL4HProvisioned() {
        // Returns false both when not provisioned and when no resource is set, so the return value
        // cannot tell the two apart.
        if (l4hMQTTRemoteProvisioningResource == null) {
            Log.e("AGWGatewareManagerImpl", "isL4HProvisioned() l4hMQTTRemoteProvisioningResource is null");
            return false;
        }

        return l4hMQTTRemoteProvisioningResource.isL4HProvisioned();
    }

    /**
     * @return true if the MQTT remote resource reports l4h as connected, false otherwise
     */
    public boolean isL4HConnected() {
        // Also false when no MQTT resource is set.
        if (l4hMQTTRemoteProvisioningResource == null) {
            Log.e("AGWGatewareManagerImpl", "isL4HConnected() l4hMQTTRemoteProvisioningResource is null");
            return false;
        }
        return l4hMQTTRemoteProvisioningResource.isL4HConnected();
    }

    public void handleL4HCloudConnectAction(String aGWResourceReference, String ilio, GWListener listener) {
        // The listener gets the cloud not-found error when no cloud resource is set.
        if(l4hCloudRemoteResource != null) {
            l4hCloudRemoteResource.l4hCloudConnect(aGWResourceReference, ilio, listener);
        } else {
            Log.e("AGWGatewareManagerImpl", "handleL4HCloudAction() l4hCloudRemoteResource is null");
            listener.onError(GWResource.ERROR.ERROR_L4H_CLOUD_RESOURCE_NOT_FOUND.errorCode, GWResource.ERROR.ERROR_L4H_CLOUD_RESOURCE_NOT_FOUND.errorMsg);
        }
    }

    public void loadRules(String ilio,GWListener listener) {
        // Without the cloud resource only a log line is written; the listener is never called.
        if(l4hCloudRemoteResource != null)
            l4hCloudRemoteResource.loadRules(ilio, listener);
        else
            Log.e("AGWGatewareManagerImpl", "loadRulesAction() l4hCloudRemoteResource is null");
    }

    public void loadGDPR(boolean optin,GWListener listener) {
        // Same as loadRules: when the resource is absent the listener is never called.
        if(l4hCloudRemoteResource != null)
            l4hCloudRemoteResource.loadGDPR(optin, listener);
        else
            Log.e("AGWGatewareManagerImpl", "loadGDPR() l4hCloudRemoteResource is null");
    }

    public void setEnableRule(String ruleId, boolean isEnabled,GWListener listener) {
        // Reports the cloud not-found error to the listener when no cloud resource is set.
        if(l4hCloudRemoteResource != null)
            l4hCloudRemoteResource.setEnableRule(ruleId,isEnabled,listener);
        else {
            Log.e("AGWGatewareManagerImpl", "setEnableRule() l4hCloudRemoteResource is null");
            listener.onError(GWResource.ERROR.ERROR_L4H_CLOUD_RESOURCE_NOT_FOUND.errorCode, GWResource.ERROR.ERROR_L4H_CLOUD_RESOURCE_NOT_FOUND.errorMsg);
        }
    }

    public void setRuleInfo(String ruleId,int dimValue, boolean isEnabled, GWListener listener) {
        // Same not-found handling as setEnableRule.
        if(l4hCloudRemoteResource != null)
            l4hCloudRemoteResource.setRuleInfo(ruleId,dimValue,isEnabled,listener);
        else {
            Log.e("AGWGatewareManagerImpl", "setRuleInfo() l4hCloudRemoteResource is null");
            listener.onError(GWResource.ERROR.ERROR_L4H_CLOUD_RESOURCE_NOT_FOUND.errorCode, GWResource.ERROR.ERROR_L4H_CLOUD_RESOURCE_NOT_FOUND.errorMsg);
        }
    }

    public void deleteRule(String ruleId, GWListener listener) {
        // Same not-found handling as setEnableRule.
        if(l4hCloudRemoteResource != null)
            l4hCloudRemoteResource.deleteRule(ruleId,listener);
        else {
            Log.e("AGWGatewareManagerImpl", "deleteRule() l4hCloudRemoteResource is null");
            listener.onError(GWResource.ERROR.ERROR_L4H_CLOUD_RESOURCE_NOT_FOUND.errorCode, GWResource.ERROR.ERROR_L4H_CLOUD_RESOURCE_NOT_FOUND.errorMsg);
        }
    }

    public void unprovisionDevice(String deviceGlobalReference, GWListener listener) {
        // This overload takes a global reference and goes through the cloud resource; the GWDevice
        // overload below uses unprovisioningResource instead.
        if(l4hCloudRemoteResource!= null)
            l4hCloudRemoteResource.unprovisionDevice(deviceGlobalReference,listener);
        else {
            Log.e("AGWGatewareManagerImpl", "unprovisionDevice() l4hCloudRemoteResource is null");
            listener.onError(GWResource.ERROR.ERROR_L4H_CLOUD_RESOURCE_NOT_FOUND.errorCode, GWResource.ERROR.ERROR_L4H_CLOUD_RESOURCE_NOT_FOUND.errorMsg);
        }
    }

    @Override
    public void dio1Provision(String aGWResourceReference, String aJSONObject, GWListener listener) {
        // Reports the bridge not-found error when no bridge resource is set.
        if (dio1BridgeResource == null) {
            Log.e("AGWGatewareManagerImpl", "dio1Provision() dio1BridgeResource is null");
            listener.onError(GWResource.ERROR.ERROR_DIO1_BRIDGE_RESOURCE_NOT_FOUND.errorCode, GWResource.ERROR.ERROR_DIO1_BRIDGE_RESOURCE_NOT_FOUND.errorMsg);
            return;
        }
        dio1BridgeResource.provisionDevice(aGWResourceReference,aJSONObject,listener);
    }

    @Override
    public void dio1Unprovision(String aGWResourceReference, GWListener listener) {
        // Same guard as dio1Provision.
        if (dio1BridgeResource == null) {
            Log.e("AGWGatewareManagerImpl", "dio1Unprovision() dio1BridgeResource is null");
            listener.onError(GWResource.ERROR.ERROR_DIO1_BRIDGE_RESOURCE_NOT_FOUND.errorCode, GWResource.ERROR.ERROR_DIO1_BRIDGE_RESOURCE_NOT_FOUND.errorMsg);
            return;
        }
        dio1BridgeResource.unprovisionDevice(aGWResourceReference,listener);
    }

    @Override
    public void z3wsScan(GWListener aGWListener) {
        // Reports the Z3WS not-found error when no resource is set; no scan is started.
        if (z3wsResource == null) {
            Log.e("AGWGatewareManagerImpl", "z3wsScan() z3wsResource is null");
            aGWListener.onError(GWResource.ERROR.ERROR_Z3WS_RESOURCE_NOT_FOUND.errorCode, GWResource.ERROR.ERROR_Z3WS_RESOURCE_NOT_FOUND.errorMsg);
            return;
        }
        z3wsResource.scan(aGWListener);
    }

    @Override
    public void z3wsUnprovision(String aGWResourceReference, GWListener listener) {
        // Same guard as z3wsScan.
        if (z3wsResource == null) {
            Log.e("AGWGatewareManagerImpl", "z3wsUnprovision() z3wsResource is null");
            listener.onError(GWResource.ERROR.ERROR_Z3WS_RESOURCE_NOT_FOUND.errorCode, GWResource.ERROR.ERROR_Z3WS_RESOURCE_NOT_FOUND.errorMsg);
            return;
        }
        z3wsResource.unprovisionDevice(aGWResourceReference,listener);
    }

    public boolean isL4HCloudConnected() {
        // False when no cloud resource is set, as well as when it reports disconnected.
        if (l4hCloudRemoteResource == null) {
            Log.e("AGWGatewareManagerImpl", "isL4HCloudConnected() l4hCloudRemoteResource is null");
            return false;
        }
        return l4hCloudRemoteResource.isL4HCloudConnected();
    }

    @Override
    public String l4hCloudAccountType() {
        // Empty string when no cloud resource is set.
        return l4hCloudRemoteResource != null ? l4hCloudRemoteResource.accountType : "";
    }

    public boolean isL4HCloudResourceReady() {
        // True as soon as a cloud resource is injected, whatever its connection state.
        return l4hCloudRemoteResource != null;
    }

    @Override
    public void l4hCloudDisconnect(GWListener aGWListener) {
        if (l4hCloudRemoteResource == null) {
            Log.e(getClass().getName(), "l4hCloudDisconnect() l4hCloudRemoteResource is null");
            aGWListener.onError(GWResource.ERROR.ERROR_L4H_CLOUD_RESOURCE_NOT_FOUND.errorCode, GWResource.ERROR.ERROR_L4H_CLOUD_RESOURCE_NOT_FOUND.errorMsg);

            return;
        }
        l4hCloudRemoteResource.l4hCloudDisconnect(aGWListener);
    }

    public void setL4HCloudDisconnected() {
        // Apart from a log line, this does nothing when no cloud resource is set; no listener is
        // involved.
        if (l4hCloudRemoteResource == null) {
            Log.e(getClass().getName(), "setL4HCloudDisconnected() l4hCloudRemoteResource is null");
            return;
        }
        l4hCloudRemoteResource.setL4HCloudDisconnected();
    }

    @Override
    public String l4hMQTTAccountType() {
        // Empty string when no MQTT resource is set.
        return l4hMQTTRemoteProvisioningResource != null ? l4hMQTTRemoteProvisioningResource.accountType : "";
    }

    @Override
    public void l4hMQTTUnprovision(GWListener aGWListener) {
        // Reports the MQTT not-found error when no resource is set.
        if (l4hMQTTRemoteProvisioningResource == null) {
            Log.e(getClass().getName(), "l4hMQTTUnprovision() l4hMQTTRemoteProvisioningResource is null");
            aGWListener.onError(GWResource.ERROR.ERROR_L4H_MQTT_PROVISIONING_RESOURCE_NOT_FOUND.errorCode, GWResource.ERROR.ERROR_L4H_MQTT_PROVISIONING_RESOURCE_NOT_FOUND.errorMsg);
            return;
        }
        l4hMQTTRemoteProvisioningResource.l4hUnprovision(aGWListener);
    }


    /*
     * Unprovisions the given device through the unprovisioning resource
     */
    @Override
    public void unprovisionDevice(GWDevice aGWResource, GWListener listener) {
        // Always uses the eagerly created unprovisioningResource, so there is no not-found path
        // here; aGWResource must not be null because its reference is read.
        unprovisioningResource.unprovision(aGWResource.getReference(), listener);
    }

    @Override
    public void setL4HMQTTRemoteResource(L4HMQTTRemoteResource aL4HMQTTRemoteResource) {
        // Each setter replaces any earlier resource; setting null brings back the not-found paths
        // of the matching actions.
        this.l4hMQTTRemoteProvisioningResource = aL4HMQTTRemoteResource;
    }

    @Override
    public void setL4HQVDPResource(L4HQVDPResource aL4HQVDPResource) {
        this.l4HQVDPResource = aL4HQVDPResource;
    }

    public L4HQVDPResource getL4HQVDPResource() {
        return l4HQVDPResource;
    }

    @Override
    public void setDeviceProviderResource(DeviceProvisioningResource aDeviceProviderResource) {
        this.provisioningResource = aDeviceProviderResource;
    }

    @Override
    public void setTuyaProviderResource(TuyaProvisioningResource tuyaProvisioningResource) {
        this.tuyaProvisioningResource = tuyaProvisioningResource;
    }

    @Override
    public void setL4HCloudRemoteResource(L4HCloudRemoteResource aL4HCloudRemoteResource) {
        this.l4hCloudRemoteResource = aL4HCloudRemoteResource;
    }

    @Override
    public void setDIO1BridgeResource(DIO1BridgeResource dio1BridgeResource) {
        this.dio1BridgeResource = dio1BridgeResource;
    }

    @Override
    public void setZ3WSResource(Z3WSResource z3wsResource) {
        this.z3wsResource = z3wsResource;
    }

    @Override
    public void pushUri(String aURI, GWListener listener) {
        // The entry under PUSH_URI_PROVIDER must be a PushUriProviderResource or the cast fails.
        if ( mProviders.get(ProviderType.PUSH_URI_PROVIDER) != null ) {
            ((PushUriProviderResource)mProviders.get(ProviderType.PUSH_URI_PROVIDER)).pushURI(aURI, listener);
        } else {
            Log.e(getClass().getName(), "pushUri() mPushUriProviderResource is null");
            listener.onError(GWResource.ERROR.ERROR_PUSH_URI_RESOURCE_NOT_FOUND.errorCode, GWResource.ERROR.ERROR_PUSH_URI_RESOURCE_NOT_FOUND.errorMsg);
        }
    }

    @Override
    public void scan(int scanTimeout, GWListener aScanResourceListenerObject) {
        // Starts a scan on each registered provider that implements IScanResource and reports
        // hasScan. With no such provider, the listener is never called; with several, it can
        // receive results from each.
        for(GWResource provider : mProviders.values())
        {
            if(provider instanceof IScanResource)
            {
                IScanResource scannableResource = (IScanResource) provider;
                if(scannableResource.hasScan())
                {
                    scannableResource.scan(scanTimeout,aScanResourceListenerObject);
                }
            }
        }
    }

    @Override
    public void addProviderResource(ProviderType aProviderKey, GWResource aGWResource) {
        // One resource per type; a second call with the same key replaces the first.
        mProviders.put(aProviderKey,aGWResource);
    }

    @Override
    public void diagnostic(String aArgumentSoup, GWListener aDiagnosticResourceListenerObject) {
        // The entry under AWOX_ZONE_PROVIDER must be an AwoxZoneProviderResource or the cast
        // fails.
        if ( mProviders.get(ProviderType.AWOX_ZONE_PROVIDER) != null) {
            ((AwoxZoneProviderResource) mProviders.get(ProviderType.AWOX_ZONE_PROVIDER)).diagnostic(aArgumentSoup, aDiagnosticResourceListenerObject);
        } else {
            Log.e(getClass().getName(), "diagnostic() mAwoxZoneProviderResource is null");
            aDiagnosticResourceListenerObject.onError(GWResource.ERROR.ERROR_DIAGNOSTIC_RESOURCE_NOT_FOUND.errorCode, GWResource.ERROR.ERROR_DIAGNOSTIC_RESOURCE_NOT_FOUND.errorMsg);
        }
    }

    @Override
    public void requestObserve(String aURI) {
        // No started check here; this must not run after reset, since mCgwHandler is then null.
        mCgwHandler.RequestObserve(aURI);
    }

    @Override
    public String getBaseURL() {
        return baseURL;
    }

    /**
     * Copy a resource file from APK to an internal inner files path
     *
     * @param context        : Android Base Context
     * @param theResourceID  : The Resource from your APK
     * @param theResFileName : filename in device
     * @param theForceUpdate : force the update of the file
     */
    public static void copyResource(Context context, int theResourceID, String theResFileName, boolean theForceUpdate) {
        // Without force, an existing file is left alone. Opening a missing file throws an
        // IOException, which sends control on to the copy.
        if (!theForceUpdate) {
            try {
                context.openFileInput(theResFileName).close();
                return;
            } catch (IOException e) {
                // file not exist
            }
        }

        char[] buffer = new char[1024];
        try {
            // ISO-8859-1 on both sides maps each byte to one char and back unchanged, so binary
            // resources copy intact; MODE_PRIVATE overwrites any existing content.
            OutputStreamWriter os = new OutputStreamWriter(context.openFileOutput(theResFileName, Context.MODE_PRIVATE), "ISO-8859-1");
            InputStreamReader resStream = new InputStreamReader(context.getResources().openRawResource(theResourceID), "ISO-8859-1");
            int nb;
            // read returns -1 at end of stream, which ends the loop.
            while ((nb = resStream.read(buffer)) > 0) {
                os.write(buffer, 0, nb);
            }
            os.flush();
            os.close();
        } catch (Exception e) {
            // Any failure is only logged; the caller gets no signal.
            Log.e("AWOX", "Error: " + e.getMessage());
        }
    }

    public static void copyCertificate(Context context, int theResourceID, String theResFileName, boolean theForceUpdate) {
        // Each wrapper only picks the subfolder under SSLData.
        copyCertificateInDir("Default", context, theResourceID, theResFileName, theForceUpdate);
    }

    public static void copyCertificateIot(Context context, int theResourceID, String theResFileName, boolean theForceUpdate) {
        copyCertificateInDir("AWSIOT", context, theResourceID, theResFileName, theForceUpdate);
    }

    public static void copyCertificateGateware(Context context, int theResourceID, String theResFileName, boolean theForceUpdate) {
        copyCertificateInDir("Gateware", context, theResourceID, theResFileName, theForceUpdate);
    }

    public static void copyCertificateInDir(String aDir, Context context, int theResourceID, String theResFileName, boolean theForceUpdate) {
        // Example: aDir "Gateware" and name "ca.pem" give <filesDir>/SSLData/Gateware/ca.pem; each
        // directory level is created when missing.
        String theSllDataPath = context.getFilesDir().getAbsolutePath() + File.separator + "SSLData";
        File theSllDataFile = new File(theSllDataPath);
        if (!theSllDataFile.exists()) theSllDataFile.mkdirs();

        theSllDataPath = theSllDataPath + File.separator + aDir;
        theSllDataFile = new File(theSllDataPath);
        if (!theSllDataFile.exists()) theSllDataFile.mkdirs();

        theSllDataPath = theSllDataPath + File.separator + theResFileName;
        theSllDataFile = new File(theSllDataPath);
        // An existing file without force ends the method here. A createNewFile failure is only
        // printed, and the copy is still attempted.
        if (!theSllDataFile.exists() || theForceUpdate) {
            try {
                theSllDataFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            return;
        }

        char[] buffer = new char[1024];
        try {
            // FileOutputStream truncates the file, so a forced copy replaces the old content
            // rather than appending.
            OutputStreamWriter os = new OutputStreamWriter(new FileOutputStream(theSllDataFile), "ISO-8859-1");
            InputStreamReader resStream = new InputStreamReader(context.getResources().openRawResource(theResourceID), "ISO-8859-1");
            int nb;
            while ((nb = resStream.read(buffer)) > 0) {
                os.write(buffer, 0, nb);
            }
            os.flush();
            os.close();
        } catch (Exception e) {
            Log.e("AWOX", "Error: " + e.getMessage());
        }
    }

    public MeshGroupDevice getMeshGroupDevice() {
        return meshGroupDevice;
    }

    public void setMeshGroupDevice(MeshGroupDevice meshGroupDevice) {
        this.meshGroupDevice = meshGroupDevice;
    }

    // =============  LOAD HISTORY =============

    public void loadHistory(String aGWResourceReference, String from, GWListener listener) {
        // Without the cloud resource only a log line is written and the listener is not called;
        // the two history loaders below behave the same way.
        if(l4hCloudRemoteResource != null) {
            l4hCloudRemoteResource.loadHistory(aGWResourceReference, from, listener);
        }
        else {
            Log.e(getClass().getName(), "loadHistory() l4hCloudRemoteResource is null");
        }
    }

    public void loadConsumptionHistory(String aGWResourceReference, String from, GWListener listener) {
        // Same absent-resource handling as loadHistory.
        if(l4hCloudRemoteResource != null) {
            l4hCloudRemoteResource.loadConsumptionHistory(aGWResourceReference, from, listener);
        }
        else {
            Log.e(getClass().getName(), "loadConsumptionHistory() l4hCloudRemoteResource is null");
        }
    }

    public void loadThermoHistory(String aGWResourceReference,  String timeScale, String from, String to, int count, GWListener listener) {
        // Timescale, range and count pass through unchecked to the cloud resource.
        if(l4hCloudRemoteResource != null) {
            l4hCloudRemoteResource.loadThermoHistory(aGWResourceReference, timeScale, from, to, count, listener);
        }
        else {
            Log.e(getClass().getName(), "loadThermoHistory() l4hCloudRemoteResource is null");
        }
    }
}
