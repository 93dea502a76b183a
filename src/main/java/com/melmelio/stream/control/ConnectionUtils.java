package com.melmelio.stream.control;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only getSingleton fills mWifiManager, mActivity and mListeners, so an instance built any other
 * way has them null and fails on its first check or listener call.
 */
public class ConnectionUtils
{
	private final static String 							TAG = ConnectionUtils.class.getName();
	
	/**	Tag used to cancel all requests associated	*/
	private static final String CONNECTION_UTILS_TAG = "CONNECTION_UTILS_TAG";
	/**	Address of the device on its own access point, during setup: a setting (system property
	 *	setup_ap_host), so that a run can point it at this machine.	*/
	public static final String DEFAULT_HOST = System.getProperty("setup_ap_host", "192.168.0.1");
	/**	Port of the device's plain web server, which answers the access point scan (ApScanner).	*/
	public static final int SMAPI_PORT = 80;
	/**	SSID left out of the device's access point scan results (none known).	*/
	public static final String SPK_HMARES_WAV_CRED_SSID = "";
	
    /**
     * Volley's DefaultRetryPolicy adds timeout × multiplier after each failure, so with 1.0 a
     * probe may try three times, waiting 500, 1000 and then 2000 ms.
     */
    private static final int         INITIAL_TIMEOUT_MS     = 500;
	private static final int         MAX_NUM_RETRY          = 2;
	private static final float       BACK_OFF_MULTIPLIER    = 1.0f;
	
	/**
	 * onNetworkStateChanged removes the pending runnable before posting, so several broadcasts
	 * within 1.5 s give a single check 1.5 s after the last one.
	 */
	private static final int 								DELAY_PROCESS_NETWORK_CHANGED	= 1500; 

	/**	Unique instance of this class	*/
	private static ConnectionUtils					mSingleton;
	/**	Handler used to delay network state processing.	*/
	private final Handler 							mHandler = new Handler();

	/**
	 * Kept as a single field instance so that removeCallbacks in onNetworkStateChanged can find
	 * and drop the copy already posted.
	 */
	private class CheckDirectConnectionRunnable implements Runnable
	{
		@Override
		public void run()
		{
			processNetworkStateChanged();
		}
	}

	/**	Runnable processing the network state change. see: ConnectionUtils.onNetworkStateChanged() */
	private final Runnable                          mCheckDirectConnectionRunnable = new CheckDirectConnectionRunnable();
	/**	Wifi manager.	*/
	private WifiManager								mWifiManager;
	/**	Activity.	*/
	private Activity								mActivity;
	/**	Listener for state changed.	*/
	private ArrayList<OnDirectConnectionListener>	mListeners;
	/**	Broadcast receiver. */
	private BroadcastReceiver						mReceiver = new BroadcastReceiver()
													{
														@Override
														public void onReceive(Context context, Intent intent)
														{
															if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION))
															{
																NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
																// String.valueOf turns a null extra into "null", so
																// the text test itself cannot throw; any info whose
																// text holds DISCONNECTED resets the state to
																// UNKNOWN before the delayed check.
																if (String.valueOf(info).contains("DISCONNECTED"))
																	mDirectConnectionState = DirectConnectionState.UNKNOWN;

																info.isConnected();
															}
															else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
															{
																NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
																if (String.valueOf(info).contains("DISCONNECTED"))  {
																	mDirectConnectionState = DirectConnectionState.UNKNOWN;
																}
																// True only when a Wi-Fi network reports connected;
																// that clears mForceFlag, which was set by a manual
																// pre-Q connection, so later disconnections notify
																// listeners again.
																boolean connectionStateChanged = (info.getType() == ConnectivityManager.TYPE_WIFI) && info.isConnected();
																if (mForceFlag && connectionStateChanged) {
																	mForceFlag = false;
																}
															}

															// The delayed processing absorbs repeated notifications.
															onNetworkStateChanged();
														}
													};
	/**	Current direct connection state.	*/
	private DirectConnectionState					mDirectConnectionState = DirectConnectionState.UNKNOWN;
	/**	Direct connection status.	*/
	private DirectConnectionStatus					mDirectConnectionStatus = DirectConnectionStatus.IDLE;
	/**	Friendly name of the device. */
	private String 									mSSID = "";
	/**	product name  */
	private String						            mProductName = "";
	/** software version  */
	private String 						            mSoftwareVersion = "";
	private String 						            mUDN;
	private boolean 								mForceFlag;
	/**	Version status.	*/
	private VersionState							mVersionStatus = VersionState.UNKNOWN;
	
	/**
	 * Must run on a thread with a Looper, normally the main thread, because the Handler field is
	 * created with new Handler(). With forceRecreate the fresh instance starts with an empty
	 * listener list, so listeners must register again. The activity given here is kept and used
	 * for the receiver, Volley and system services.
	 */
	public static ConnectionUtils getSingleton(Activity activity, boolean forceRecreate)
	{
		if (mSingleton == null || forceRecreate)
		{
			if (mSingleton != null)
				mSingleton = null;

            mSingleton = new ConnectionUtils();
			// The WifiManager comes from the application context, not from the activity.
			mSingleton.mWifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			mSingleton.mActivity = activity;
			mSingleton.mListeners = new ArrayList<>();

			final IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			// The receiver is registered on this activity, and unregisterNetworkReceiver removes
			// it through the same stored mActivity.
			activity.registerReceiver(mSingleton.mReceiver, intentFilter);
			
			// The first check waits the same 1.5 s delay, so getState returns UNKNOWN until it has
			// run.
			mSingleton.onNetworkStateChanged();
		}
		return mSingleton;
	}
	
	public static ConnectionUtils getSingleton(Activity activity)
	{
		return getSingleton(activity, false);
	}
	
	public static WifiManager getWifiManager(Activity activity)
	{
		// Builds the singleton if none exists, which also registers the broadcast receiver.
		return getSingleton(activity).mWifiManager;
	}

	/**
	 * Getter.
	 * @return the directConnection
	 */
	public DirectConnectionState getState()
	{
		return mDirectConnectionState;
	}
	
	/**
	 * Get the friendly name of the device.
	 * @return friendly name or empty.
	 */
	public String getSSID()
	{
		return mSSID;
	}

	/**
	 * Get product name of AP.
	 * @return product name or empty.
	 */
	public String getProductName() {
		return mProductName;
	}

	/**
	 * Getter.
	 * @return the versionStatus
	 */
	public VersionState getVersionStatus()
	{
		return mVersionStatus;
	}

	/**
	 * Get software version.
	 * @return Software Version or empty.
	 */
	public String getSoftwareVersion()
	{
		return mSoftwareVersion;
	}

	/**
	 * Maps "a.b.c" to a×2000 + b×100 + c, so "4.2.0" gives 8000 + 200 + 0 = 8200 and "1.10.5"
	 * gives 2000 + 1000 + 5 = 3005. Any string without exactly three dot-separated parts, or with
	 * a part that is not a number, gives 0. A null string throws NullPointerException. The results
	 * sort in version order only while the middle part stays below 20 and the last below 100.
	 */
	public static int getSoftwareVersionAsInt(String versionAsString)
	{
		int versionAsInt = 0;
		String[] versions = versionAsString.split("\\.");
		if (versions!=null && versions.length==3)
		{
			try {
				versionAsInt = (Integer.parseInt(versions[0]) * 2000) + (Integer.parseInt(versions[1]) * 100) + (Integer.parseInt(versions[2]));
			}
			catch(NumberFormatException e) {
				Log.e(TAG, "getSoftwareVersionAsInt versionAsString:" + versionAsString + "; NumberFormatException: "+e.getMessage());
			}
		}
		return versionAsInt;
	}

	public String getUDN() {
		return mUDN;
	}

	/**
	 * equals decides duplicates, so registering the same listener twice adds it once. Listeners
	 * must not register or unregister from inside a callback, because every notification walks
	 * mListeners with a for-each loop.
	 */
	public void registerDirectConnectionListener(OnDirectConnectionListener listener)
	{
		if (!mListeners.contains(listener))
		{
			mListeners.add(listener);
		}
	}
	
	/**
	 * Removing a listener that was never registered changes nothing.
	 */
	public void unregisterDirectConnectionListener(OnDirectConnectionListener listener)
	{
		mListeners.remove(listener);
	}
	
	/**
	 * Android throws IllegalArgumentException if the receiver is no longer registered, so call
	 * this at most once per instance.
	 */
	public void unregisterNetworkReceiver()
	{
		mActivity.unregisterReceiver(mReceiver);
	}
	
	/**
	 * Check if we are connected to an aWoX
	 * @return true if connected to an aWoX
	 */
	public static boolean isConnected(WifiManager wifiManager)
	{
        boolean bRetVal = false;

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if ( wifiInfo != null ) {
			String BSSID = wifiInfo.getBSSID();
			String SSID = wifiInfo.getSSID();
			
        	// Matches only a BSSID with the fixed prefix "00:1b:a0". It rejects SSIDs ending in
        	// _EXT or _EXT2, checked both bare and followed by the quote the system may put around
        	// SSIDs.
        	if ((BSSID != null) && (SSID != null) && BSSID.startsWith("00:1b:a0") && !SSID.endsWith("_EXT") && !SSID.endsWith("_EXT2") && !SSID.endsWith("_EXT\"") && !SSID.endsWith("_EXT2\"")) {
				bRetVal = true;
        	}
		}

        return bRetVal;
    }
	
	public static String getHostAddress(int ipAddress)
	{
		// WifiInfo packs the IPv4 address with its first octet in the lowest byte, so 0x1500A8C0
		// gives 192.168.0.21. Masking with 0xff keeps each octet in 0–255 even when the int is
		// negative.
		return String.format(Locale.US, "%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
	}

	private void addRequest(final Activity activity, final String url,
							final Response.Listener<JSONObject> listener,
							final Response.ErrorListener errorListener)
	{
		// Sends a GET under CONNECTION_UTILS_TAG so that cancelAll can drop it. The callback
		// passes only the JSON or the error on to the Volley-style listeners and drops the status
		// code.
		Requests.doRequest(activity, null, null, true, url, 0 /*Request.Method.GET*/, new DefaultRetryPolicy(INITIAL_TIMEOUT_MS, MAX_NUM_RETRY, BACK_OFF_MULTIPLIER), false,
				CONNECTION_UTILS_TAG, new Requests.CallbackRequestDefault() {
					@Override
					public void onSuccess(JSONObject response, int statusCode) {
						if (listener!=null) {
							listener.onResponse(response);
						}
					}
					@Override
					public void onError(VolleyError error, int statusCode) {
						if (errorListener!=null) {
							errorListener.onErrorResponse(error);
						}
					}
				}, null);
	}

	public static void resetWifiPreference(Context context)
	{
		// Clears a process binding made by forceWifi, using the API that matches the OS version,
		// so traffic follows the system default network again.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			cm.bindProcessToNetwork(null);
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			ConnectivityManager.setProcessDefaultNetwork(null);
		}
	}

	/**
	 * Builds a WPA2 suggestion for the given SSID and passphrase. It reads mSingleton, so
	 * getSingleton must have run first. WifiNetworkSuggestion needs Android Q or later; within
	 * this class it is called only on that path.
	 */
	public static void connectTo(String appSSID, String appPwd) {
		WifiNetworkSuggestion.Builder builder = new WifiNetworkSuggestion.Builder();
		builder.setSsid(appSSID);
		builder.setWpa2Passphrase(appPwd);
		WifiNetworkSuggestion suggestion = builder.build();

		final List<WifiNetworkSuggestion> list = new ArrayList<>();
		list.add(suggestion);

		WifiManager wm = (WifiManager) mSingleton.mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wm.removeNetworkSuggestions(new ArrayList<>());
		wm.addNetworkSuggestions(list);
	}

	// Binds the process to a Wi-Fi network once one is available.
	public static void forceWifi(Context context)
	{
		// Below Lollipop nothing happens. Otherwise the callback binds the process to the first
		// Wi-Fi network reported and then unregisters itself, so each call binds at most once. A
		// SecurityException from requestNetwork is only logged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkRequest.Builder builder = new NetworkRequest.Builder();
			
			builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
			
			try {
				cm.requestNetwork(builder.build(), new ConnectivityManager.NetworkCallback() {
					@Override
					public void onAvailable(Network network) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							cm.bindProcessToNetwork(network);
						}
						else {
							ConnectivityManager.setProcessDefaultNetwork(network);
						}
						cm.unregisterNetworkCallback(this);
					}
				});
			}
			catch (SecurityException e) {
				Log.e(TAG, e.getMessage());
			}
		}
	}
	
	/**
	 * The JSON probe goes to port 34000 on DEFAULT_HOST; listenerDeviceInfoJson and
	 * errorListenerDeviceInfoJson carry the result on.
	 */
	public void isConnectedOnAp(final Activity activity)
	{
		forceWifi(mActivity);
		
		addRequest(activity, "http://" + DEFAULT_HOST + ":34000/System/DeviceInfo.json", listenerDeviceInfoJson, errorListenerDeviceInfoJson);
	}
	
	private void isConnectedVersion_2(final Response.Listener<Bitmap> listener, final Response.ErrorListener errorListener)
	{
        // Second probe: any image that decodes from the host's default HTTP port counts as
        // reaching the device. Max width and height 0 ask Volley not to scale it.
        ImageRequest request = new ImageRequest("http://" + DEFAULT_HOST + "/wifi_level_0.png",
        		 listener, 0, 0, ImageView.ScaleType.CENTER_INSIDE, null,
        		 errorListener);
		request.setTag(CONNECTION_UTILS_TAG);
		request.setRetryPolicy(new DefaultRetryPolicy(INITIAL_TIMEOUT_MS, MAX_NUM_RETRY, BACK_OFF_MULTIPLIER));
		request.setShouldCache(false);

        VolleyManager.getInstance(mActivity).getRequestQueue().add(request);
	}
	
	/**
	 * On a RENEW status the result is discarded and a fresh check is scheduled. Otherwise it
	 * cancels sibling requests, records that the image probe succeeded and reports
	 * CONNECTED_ON_DEVICE.
	 */
	final Response.Listener<Bitmap> listenerResourceWeb = new Response.Listener<Bitmap>()
    {
        @Override
        public void onResponse(Bitmap response)
        {
        	mDirectConnectionState = DirectConnectionState.CONNECTED_ON_DEVICE;
			if (mDirectConnectionStatus == DirectConnectionStatus.RENEW)
			{
	           	mDirectConnectionStatus = DirectConnectionStatus.IDLE;
				mDirectConnectionState = DirectConnectionState.IN_PROGRESS;

				VolleyManager.getInstance(mActivity).getRequestQueue().cancelAll(CONNECTION_UTILS_TAG);
				onNetworkStateChanged();
			}
			else
			{
				// Cancel other requests.
				VolleyManager.getInstance(mActivity).getRequestQueue().cancelAll(CONNECTION_UTILS_TAG);

				// Post actions.
	           	mDirectConnectionStatus = DirectConnectionStatus.IDLE;
	           	mVersionStatus = VersionState.VER_WEB_RESOURCE;
	           	for (OnDirectConnectionListener l : mListeners)
	           	{
	           		l.onDirectConnectionResult(mDirectConnectionState);
	           	}
			}
        }
    };
	
    /**
     * A failed image probe means the device did not answer, so the state falls back to
     * CONNECTED_ON_WIFI and the device fields are cleared before listeners hear of it.
     */
    final Response.ErrorListener errorListenerResourceWeb = new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(VolleyError error)
        {
			Log.e(TAG, "onErrorResponse errorListenerResourceWeb mDirectConnectionStatus:" + mDirectConnectionStatus + "; error:" + error.toString());
            mDirectConnectionState = DirectConnectionState.CONNECTED_ON_WIFI;
			mSSID = "";
			mProductName = "";
			mSoftwareVersion = "";

			if (mDirectConnectionStatus == DirectConnectionStatus.RENEW)
			{
	           	mDirectConnectionStatus = DirectConnectionStatus.IDLE;
	           	
				mDirectConnectionState = DirectConnectionState.IN_PROGRESS;
				
				// Cancel other requests.
				VolleyManager.getInstance(mActivity).getRequestQueue().cancelAll(CONNECTION_UTILS_TAG);
				onNetworkStateChanged();
			}
			else
			{
	           	mDirectConnectionStatus = DirectConnectionStatus.IDLE;

	           	// Post actions.
				for (OnDirectConnectionListener l : mListeners)
	           	{
					l.onDirectConnectionResult(mDirectConnectionState);
	           	}
			}
        }
    };

    /**
     * getJSONObject throws when device_info is missing. The device fields then keep their earlier
     * values, yet the state is still CONNECTED_ON_DEVICE. optString returns "" for missing keys
     * inside it.
     */
    final Response.Listener<JSONObject> listenerDeviceInfoJson = new Response.Listener<JSONObject>()
    {
        @Override
        public void onResponse(JSONObject response)
        {
        	mDirectConnectionState = DirectConnectionState.CONNECTED_ON_DEVICE;
			try {
				JSONObject obj = response.getJSONObject("device_info");
				if (obj!=null) {
					mSSID = obj.optString("friendly_name");
					mProductName = obj.optString("ProductName");
					mSoftwareVersion = obj.optString("SoftwareVersion");
					mUDN = obj.optString("uuid");
				}
			} 
			catch (JSONException e) {
				e.printStackTrace();
			}

			if (mDirectConnectionStatus == DirectConnectionStatus.RENEW) {
	           	mDirectConnectionStatus = DirectConnectionStatus.IDLE;
				mDirectConnectionState = DirectConnectionState.IN_PROGRESS;

				VolleyManager.getInstance(mActivity).getRequestQueue().cancelAll(CONNECTION_UTILS_TAG);
				onNetworkStateChanged();
			}
			else {
				// Cancel other requests.
				VolleyManager.getInstance(mActivity).getRequestQueue().cancelAll(CONNECTION_UTILS_TAG);

				// Post actions.
				mDirectConnectionStatus = DirectConnectionStatus.IDLE;
				mVersionStatus = VersionState.VER_DEVICE_INFO_JSON;
				for (OnDirectConnectionListener l : mListeners)
	           	{
	           		l.onDirectConnectionResult(mDirectConnectionState);
	           	}
			}
        }
    };

    /**
     * A failed JSON probe does not notify listeners; it clears the device fields and starts the
     * image probe, whose callbacks decide the final result.
     */
    final Response.ErrorListener errorListenerDeviceInfoJson = new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(VolleyError error)
        {
			Log.e(TAG, "onErrorResponse errorListenerDeviceInfoJson mDirectConnectionStatus:" + mDirectConnectionStatus + "; error:" + error.toString());
            mDirectConnectionState = DirectConnectionState.CONNECTED_ON_WIFI;
			mSSID = "";
			mProductName = "";
			mSoftwareVersion = "";
			mUDN = "";

			if (mDirectConnectionStatus == DirectConnectionStatus.RENEW)
			{
	           	mDirectConnectionStatus = DirectConnectionStatus.IDLE;
				mDirectConnectionState = DirectConnectionState.IN_PROGRESS;
				
				// Cancel other requests.
				VolleyManager.getInstance(mActivity).getRequestQueue().cancelAll(CONNECTION_UTILS_TAG);
				onNetworkStateChanged();
			}
			else
			{
				isConnectedVersion_2(listenerResourceWeb, errorListenerResourceWeb);
			}
        }
    };
    
	/**
	 * Called on network state change.
	 * Schedules the processing of the new network state after a delay, replacing any pending one.
	 */
	public void onNetworkStateChanged()
	{
		// Removing first means at most one check is ever pending.
		mHandler.removeCallbacks(mCheckDirectConnectionRunnable);
		mHandler.postDelayed(mCheckDirectConnectionRunnable, DELAY_PROCESS_NETWORK_CHANGED);
	}

	/**
	 * Process the network state changed. 
	 */
	public void processNetworkStateChanged()
	{
		// Shortcut when wifi is disabled.
		if (!mWifiManager.isWifiEnabled())
		{
			// With Wi-Fi off, only onWifiDisabled is sent, never onDirectConnectionResult.
			mDirectConnectionState = DirectConnectionState.UNKNOWN;
           	mDirectConnectionStatus = DirectConnectionStatus.IDLE;

           	// Post actions.
			for (OnDirectConnectionListener l : mListeners)
			{
				l.onWifiDisabled();
			}
		}
		else
		{
			WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
	        if (wifiInfo != null)
	        {
				String actualAddress = getHostAddress(wifiInfo.getIpAddress());
				int lastPart = wifiInfo.getIpAddress() >> 24 & 0xff;

				if (actualAddress.startsWith("192.168.0.") && lastPart >= 20 && lastPart <= 29)
				{
					mDirectConnectionState = DirectConnectionState.IN_PROGRESS;
					// A new probe starts only when none is running. Otherwise sibling requests are
					// cancelled and the status reset to IDLE before recursing, so the recursive
					// call takes the IDLE branch and starts one fresh probe.
					if (mDirectConnectionStatus == DirectConnectionStatus.IDLE)
					{
						mDirectConnectionStatus = DirectConnectionStatus.IN_PROGRESS;
						isConnectedOnAp(mActivity);
					}
					else
	        		{
						mDirectConnectionStatus = DirectConnectionStatus.RENEW;
						VolleyManager.getInstance(mActivity).getRequestQueue().cancelAll(CONNECTION_UTILS_TAG);
						
						// Reinit state.
						mDirectConnectionStatus = DirectConnectionStatus.IDLE;
						mDirectConnectionState = DirectConnectionState.IN_PROGRESS;

						processNetworkStateChanged();
					}
				}
				else if (actualAddress.compareToIgnoreCase("0.0.0.0") != 0 &&
						 wifiInfo.getSupplicantState() != SupplicantState.DISCONNECTED)
				{
					mDirectConnectionState = DirectConnectionState.CONNECTED_ON_WIFI;
					mDirectConnectionStatus = DirectConnectionStatus.IDLE;

	           		// Post actions.
					for (OnDirectConnectionListener l : mListeners)
	           		{
						l.onDirectConnectionResult(mDirectConnectionState);
	           		}
				}
				else
				{
					mDirectConnectionState = DirectConnectionState.UNKNOWN;
	           		mDirectConnectionStatus = DirectConnectionStatus.IDLE;
	           		
	           		// Notify disconnection unless a connection was forced.
	           		if (wifiInfo.getSupplicantState() == SupplicantState.DISCONNECTED)
	           		{
	           			if (!mForceFlag) {
		           			for (OnDirectConnectionListener l : mListeners)
		           			{
		           				l.onDisconnected();
		           			}
	           			}
	           		}
				}
	        }
		}
	}
	
	public void connectOperatingSystemToWifiAccessPoint(String AP_SSID, String AP_PASSWORD, WifiManager wifiManager)
	{
		// Before Q, the network is added with quoted SSID and key, the stored config whose SSID
		// matches is enabled and a reconnect is forced. mForceFlag then silences disconnect
		// notices until the receiver sees Wi-Fi connected. On Q and later a network suggestion is
		// used instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			WifiConfiguration privilegedWifiConfig = new WifiConfiguration();
			privilegedWifiConfig.SSID = "\"" + AP_SSID + "\"";
			privilegedWifiConfig.preSharedKey = "\"" + AP_PASSWORD + "\"";

			// Manually connect to the Wifi from the OS ;)
			wifiManager.addNetwork(privilegedWifiConfig);
			for (WifiConfiguration networkConfig : wifiManager.getConfiguredNetworks())
			{
				if (networkConfig.SSID!=null && networkConfig.SSID.equals("\"" + AP_SSID + "\""))
				{
					wifiManager.enableNetwork(networkConfig.networkId, true);
					wifiManager.reconnect();
					mForceFlag = true;
					break;
				}
			}
		}
		else {
			connectTo(AP_SSID, AP_PASSWORD);
		}
	}

	/**
	 * Supplicant works with SSID containing double quotes.
	 * This method remove those useless double quotes.
	 * @param SSID provided SSID that may contain double quotes
	 * @return same SSID without double quotes
	 */
	public static String removeQuote(String SSID)
	{
		// "\"Home\"" becomes "Home"; a lone "\"" stays as it is because of the length check.
		if ( (SSID.length() >= 2) && (SSID.startsWith("\"") && SSID.endsWith("\"")) ) {
			SSID = SSID.substring(1, SSID.length() - 1);
		}
		return SSID;
	}
	
	public static boolean isLocationEnabled(Context context)
	{
		boolean gps_enabled = false;

		LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

		// Location counts as on when either the GPS or the network provider is enabled.
		boolean ret_enabled = gps_enabled || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// Fall back on the location mode setting.
		if (!ret_enabled) {
			int locationMode = 0;
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				try {
					locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
				} catch (Settings.SettingNotFoundException e) {
					e.printStackTrace();
				}
			}
			// If the setting is missing or the OS is older than KitKat, locationMode stays 0
			// (LOCATION_MODE_OFF) and the result is false.
			ret_enabled = (locationMode > Settings.Secure.LOCATION_MODE_OFF);
		}
		return ret_enabled;
	}

	/**	Version state.	*/
	public enum VersionState
	{
		/**
		 * Records which probe last succeeded; the code in this class sets it only on success and
		 * never resets it to UNKNOWN.
		 */
		UNKNOWN,
		VER_WEB_RESOURCE,
		VER_DEVICE_INFO_JSON
	}

	/**	Indicate the direct connection state.	*/
	public enum DirectConnectionState
	{
		/**
		 * IN_PROGRESS while a probe runs; CONNECTED_ON_DEVICE after a probe succeeds;
		 * CONNECTED_ON_WIFI on an ordinary network or after both probes fail; UNKNOWN when Wi-Fi
		 * is off, disconnected or without an address.
		 */
		IN_PROGRESS,
		CONNECTED_ON_DEVICE,
		CONNECTED_ON_WIFI,
		UNKNOWN,
	}
	
	/**	Indicate the actual direct connection status.	*/
	public enum DirectConnectionStatus
	{
		/**
		 * Guards probe starts: processNetworkStateChanged starts one only from IDLE, and callbacks
		 * seeing RENEW discard their result and reschedule.
		 */
		IDLE,
		IN_PROGRESS,
		RENEW,
	}

	/**
	 * onDirectConnectionResult follows a finished probe or an ordinary Wi-Fi match, onWifiDisabled
	 * follows a check with Wi-Fi off, and onDisconnected follows a supplicant disconnect when no
	 * manual connection is pending.
	 */
	public interface OnDirectConnectionListener
	{
		public void onDirectConnectionResult(DirectConnectionState state);
		public void onWifiDisabled();
		public void onDisconnected();
	}
}
