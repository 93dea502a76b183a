/*
 * Keeps a Wi-Fi multicast lock and a high-performance Wi-Fi lock for the activity's lifetime,
 * acquiring them in onCreate and releasing them in onDestroy, so the Wi-Fi stays active and
 * multicast packets are received.
 */
package com.melmelio.stream.control.stack;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.melmelio.stream.control.ToolbarActivity;

public abstract class DlnaActivity extends ToolbarActivity {
	private static final String TAG = DlnaActivity.class.getName();

	private WifiManager.MulticastLock mMulticastLock;
	private WifiManager.WifiLock mWifiLock;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		mMulticastLock = wifiManager.createMulticastLock(TAG);
		mWifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, TAG);

		// The locks are created fresh in each onCreate, so the isHeld checks skip acquiring one
		// that is already held.
		if (!mMulticastLock.isHeld())
			mMulticastLock.acquire();

		if (!mWifiLock.isHeld())
			mWifiLock.acquire();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the locks acquired in onCreate.
		mMulticastLock.release();
		mWifiLock.release();
	};

}
