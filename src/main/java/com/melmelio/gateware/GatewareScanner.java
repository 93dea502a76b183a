/*
 * Drives the gateware framework as a device Scanner. Starting builds a bound GatewareManager for
 * the light, discoverable, speaker and rendering-zone modules and the given providers, and each
 * device it adds is forwarded to onScan. Start and stop are asynchronous and guarded by mStarted
 * and mProcessing. A stop requested during a start is deferred through mStopPending until the
 * start succeeds. Stopping waits STOP_DELAY on a Handler before shutting down, so a startScan in
 * that window cancels it. The hooks onStarted, onScan, onStopping and onStopped report each stage,
 * and reset discards the manager so a new start can run.
 */
package com.melmelio.gateware;

import android.content.Context;
import android.os.Handler;

import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.device.GWDeviceListener;
import com.melmelio.gateware.resource.device.IGWDevice;
import com.melmelio.stream.control.common.model.GatewareListener;
import com.melmelio.stream.control.common.model.Scanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Class implementing the Scanner interface using gateware.
 */
public abstract class GatewareScanner implements Scanner<IGWDevice>, GWDeviceListener, GatewareListener {
    private static final String TAG = GatewareScanner.class.getCanonicalName();

    protected int mIndexEvent = 0;
    private Set<String> mProviders;
    private List<gwModuleConstants> mModuleNeededNames;

    private boolean mStarted = false;
    private boolean mProcessing = false;
    /**
     * Remember a stop that arrived while a start was in flight, together with its restart flag, so
     * onSuccess can replay it.
     */
    private boolean mStopPending = false;
    private boolean mStopPendingRestarting = false;

    /**
     * Milliseconds, that is 5 seconds, between stopScan and shutdownGateware.
     */
    private static final int STOP_DELAY = 5000;
    private Handler mHandler;

    private GatewareManagerInterface mGatewareManagerItf;

    protected GatewareScanner(Context context,
                              Set<String> providers,
                              int gatewareResourceID) {
        copyResources(context, gatewareResourceID);

        // The no-argument Handler binds to the Looper of the constructing thread, so delayed
        // shutdowns run on that thread.
        mHandler = new android.os.Handler();
        mProviders = providers;

        // List of module we need.
        mModuleNeededNames = new ArrayList<>();
        // These four modules are passed to newInstanceBound on every start.
        mModuleNeededNames.add(gwModuleConstants.Light);
        mModuleNeededNames.add(gwModuleConstants.Discoverable);
        mModuleNeededNames.add(gwModuleConstants.Speaker);
        mModuleNeededNames.add(gwModuleConstants.RenderingZone);
    }

    @Override
    public boolean startScan() {
        // Removes every pending runnable on this handler, which cancels a delayed shutdown posted
        // by stopScan, so a quick stop-then-start keeps the framework running.
        mHandler.removeCallbacksAndMessages(null);
        // Clears any deferred stop, so the new start is not stopped as soon as it succeeds.
        mStopPending = false;
        // A second start while one is running or already done does nothing, yet the method still
        // returns true.
        if (!mStarted && !mProcessing) {
            mProcessing = true;
            mGatewareManagerItf =
                    GatewareManager.newInstanceBound(mModuleNeededNames, mProviders,
                            new GWListener() {
                                @Override
                                public void onSuccess(JSONObject data) {
                                    mStarted = true;
                                    mProcessing = false;
                                    GatewareScanner.this.onStarted();
                                    if (mStopPending) {
                                        mStopPending = false;
                                        // mStarted is now true, so this call posts the delayed
                                        // shutdown with the restart flag saved earlier.
                                        stopScan(mStopPendingRestarting);
                                    }
                                }

                                @Override
                                public void onError(final int i, final String s) {
                                    com.melmelio.stream.control.common.Log.e(TAG, "startScan onError; i:" + i + "; s:" + s
                                            + "; gatewareManager:" + mGatewareManagerItf);
                                    // mStarted stays false, so a later startScan creates a new
                                    // manager and tries again.
                                    mProcessing = false;
                                    mStopPending = false;
                                }
                            });

            // The listener is registered as soon as newInstanceBound returns, before onSuccess has
            // necessarily arrived.
            mGatewareManagerItf.setGWDeviceListener(GatewareScanner.this);
        }

        return true;
    }

    @Override
    public boolean stopScan(final boolean isRestarting) {
        // A stop while a start is in flight is deferred until the start succeeds; otherwise a stop
        // before a successful start is ignored. Repeated calls each post a shutdown, but
        // the guard in shutdownGateware lets only the first proceed.
        if (mStarted) {
            // Each call posts its own runnable after STOP_DELAY. A startScan within those 5
            // seconds removes the runnable before it runs.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    shutdownGateware(isRestarting);
                }
            }, STOP_DELAY);
        } else if (mProcessing) {
            mStopPending = true;
            mStopPendingRestarting = isRestarting;
        }
        return true;
    }

    @Override
    public void onDeviceAdded(IGWDevice device) {
        onScan(device);
    }

    public void shutdownGateware(final boolean isRestarting) {
        // Setting mProcessing blocks repeated shutdowns and any startScan. After onStopped both
        // flags stay set, so only reset makes the scanner startable again.
        if (mStarted && !mProcessing) {
            mProcessing = true;
            onStopping(isRestarting);

            if (mGatewareManagerItf == null) {
                com.melmelio.stream.control.common.Log.e(TAG, "shutdownGateware() mGatewareManagerItf is null");
                return;
            }
            mGatewareManagerItf.setGWDeviceListener(null);

            mGatewareManagerItf.stopFramework(new GWListener() {
                @Override
                public void onSuccess(final JSONObject jsonObject) {
                    onStopped(isRestarting);
                }

                @Override
                public void onError(final int i, final String s) {
                    com.melmelio.stream.control.common.Log.e(TAG, "stopFramework onError; i:" + i + "; s:" + s
                            + "; gatewareManager:" + mGatewareManagerItf);
                    // mStarted is still true, so a later stopScan can retry the shutdown.
                    mProcessing = false;
                }
            });
        }
    }

    /**
     * Clears both flags after dropping the manager, so startScan's guard lets the next start
     * through.
     */
    public void reset() {
        if(mGatewareManagerItf != null) {
            mGatewareManagerItf.reset();
            mGatewareManagerItf = null;
        }

        mStarted = false;
        mProcessing = false;
    }

    public Map<String, IGWDevice> getDevices() {
        if (mGatewareManagerItf != null) {
            return mGatewareManagerItf.getDeviceList();
        }

        // A fresh empty map is returned whenever no manager exists, for example before the first
        // start or after reset.
        return new HashMap<>();
    }

    /**
     * Copy the necessary Gateway resource files.
     * @param context
     * @param gwServerResourceId
     */
    private void copyResources(Context context, int gwServerResourceId) {
        // The config path file comes from this library's resources and the gateware ini file from
        // the caller's resource id. The three key files are optional: getIdentifier returns 0 when
        // the app has no raw resource with that name, and the copy is then skipped.
        GatewareManager.copyResource(context, R.raw.configpath,
                GatewareManagerInterface.kConfigFileName_Path, false);
        GatewareManager.copyResource(context, gwServerResourceId,
                GatewareManagerInterface.kConfigFileName_Gateware, false);
        //copy keys if available:
        int certId = context.getResources().getIdentifier("clientcert", "raw", context.getPackageName());
        if (certId != 0)
            GatewareManager.copyCertificate(context, certId,
                    GatewareManagerInterface.kConfigFileName_Client_Cert, false);
        int keyId = context.getResources().getIdentifier("clientkey", "raw", context.getPackageName());
        if (keyId != 0)
            GatewareManager.copyCertificate(context, keyId,
                    GatewareManagerInterface.kConfigFileName_Client_Key, false);
        int caId = context.getResources().getIdentifier("cacert", "raw", context.getPackageName());
        if (caId != 0)
            GatewareManager.copyCertificate(context, caId,
                    GatewareManagerInterface.kConfigFileName_Ca_Cert, false);
    }

    public GatewareManagerInterface getGatewareManagerInterface() {
        return mGatewareManagerItf;
    }

    public void unlinkBridges() {
    }
}
