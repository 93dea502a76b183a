/*
 * Base service that keeps Wi-Fi usable for network discovery while it runs. On create it acquires
 * a multicast lock, so multicast packets reach the app, and a high-performance Wi-Fi lock; on
 * destroy it releases both.
 */
package com.melmelio.stream.control.stack;

import android.app.Service;
import android.content.Context;
import android.net.wifi.WifiManager;

public abstract class DlnaService
    extends Service
{
    private static final String TAG = DlnaService.class.getCanonicalName();

    private WifiManager.MulticastLock mMulticastLock;
    private WifiManager.WifiLock mWifiLock;


    @Override
    public void onCreate()
    {
        super.onCreate();

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Both locks are tagged with the class name.
        mMulticastLock = wifiManager.createMulticastLock(TAG);
        mWifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, TAG);
        if (!mMulticastLock.isHeld())
        {
            mMulticastLock.acquire();
        }
        if (!mWifiLock.isHeld())
        {
            mWifiLock.acquire();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        mMulticastLock.release();
        mWifiLock.release();
    }
}
