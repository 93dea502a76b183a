/*
 * Runs the UPnP control point as an Android bound service and forwards device activity to the
 * server, rendering zone, light and speaker modules. onCreate builds the modules and the stack,
 * then starts a worker thread that blocks on the stack and posts a drain loop to the main thread.
 * The drain loop passes each pending command to its own completion handlers, falls back to
 * handleCommand, then marks the command handled. A self-rescheduling runnable searches for devices
 * every three minutes, and alive notices from two manufacturers push that search back. setActivity
 * attaches the UI and, on its first call, creates a gateware scanner whose add, remove and update
 * callbacks are routed to the modules on the activity's UI thread.
 */
package com.melmelio.stream.control.stack;

import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.GatewareScanner;
import com.melmelio.gateware.resource.device.IGWDevice;
import com.melmelio.gateware.resource.device.ILightDevice;
import com.melmelio.gateware.resource.device.IRenderingZoneDevice;
import com.melmelio.gateware.resource.device.ISpeakerDevice;
import com.melmelio.jCommand_ControlPoint.CmdDeviceAlive;
import com.melmelio.jCommand_ControlPoint.UPnPCommand;
import com.melmelio.jCommand_ControlPoint.UPnPDeviceBase;
import com.melmelio.jCommand_ControlPoint.UPnPStack;
import com.melmelio.jCommand_ControlPoint.X_ServiceManagerControlPointModule;
import com.melmelio.jCommand_ControlPoint.jCommand_ControlPoint;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.ToolbarActivity;
import com.melmelio.stream.control.common.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Clients bind through onBind and call getService on the returned binder to reach this instance
 * directly.
 */
public class ControlPointService extends DlnaService {
    private static final String TAG = ControlPointService.class.getName();

    public static final String CONFIG_FILE_NAME = "ControlPoint.ini";

    /**
     * Set to null at the end of onDestroy; the worker loop, the drain loop and searchDevices test
     * for null so they stop once the service is destroyed.
     */
    private UPnPStack mStack;
    private ServerModule mServerModule;
    private RenderingZoneModule mRenderingZoneModule;
    private LightModule mLightModule;
    private SpeakerModule mSpeakerModule;
    private ControlPointRemote mRemote;
    private GatewareScanner mGatewareScanner;
    private ToolbarActivity mActivity = null;
    /**
     * True between the scanner's onStarted and onStopping callbacks; it gates
     * getGatewareManagerInterface and every scanner event forwarded to the modules.
     */
    private boolean mGatewareItfIsValid = false;
    /**
     * Set at the start of onDestroy so commands drained during shutdown no longer reschedule the
     * periodic search.
     */
    private boolean mIsFinishing = false;

    /**
     * search devices every 3 minutes; postponed each time an AwoX or Cabasse device reports alive
     */
    private final Handler mHandler = new Handler();
    /**
     * 3 * 60 * 1000 = 180000 ms.
     */
    private static final int CMD_ALIVE_KO_TIMEOUT = 3*60*1000;
    /**
     * Reposts itself after each search, so it repeats every 180000 ms until onDestroy removes it
     * or handleCommand restarts the wait.
     */
    private final Runnable mCmdAliveKORunnable = new Runnable() {
        @Override
        public void run() {
            searchDevices();
            mHandler.postDelayed(mCmdAliveKORunnable, CMD_ALIVE_KO_TIMEOUT);
        }
    };

    private final static int TIMEOUT_STOP_LOCAL_PLAYER = 15*1000; // 15s
    private final Runnable mStopLocalPlayerRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRenderingZoneModule != null) {
                mRenderingZoneModule.stopLocalPlayer();
            }
        }
    };

    /**
     * The same binder instance is returned for every bind.
     */
    private final IBinder mBinder = new IControlPointService();
    public class IControlPointService extends Binder {
        public ControlPointService getService() {
            return ControlPointService.this;
        }
    }

    /**
     * Does nothing while mRemote is still null, that is before onCreate has created the remote
     * manager.
     */
    public void enabledVolumeProvider(boolean enabled) {
        Log.d(TAG, "enabledVolumeProvider  enabled:" + enabled  + "; mRemote:" + mRemote);
        if (mRemote!= null)
          mRemote.enableVolumeProvider(enabled);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Each module gets this service; the server module also receives the stack before the
        // stack is started.
        mServerModule = new ServerModule(this);
        mRenderingZoneModule = new RenderingZoneModule(this);
        mLightModule = new LightModule(this);
        mSpeakerModule = new SpeakerModule(this);

        /* Create Stack object */
        mStack = new UPnPStack();

        /* Init Server Module */
        mServerModule.onCreate(mStack);

        /* Init Rendering Zone Module */
        mRenderingZoneModule.onCreate();

        // The first periodic search runs 180 s after creation unless an alive notice postpones it.
        mHandler.postDelayed(mCmdAliveKORunnable, CMD_ALIVE_KO_TIMEOUT);

        /* Init Service Manager Module */
        new X_ServiceManagerControlPointModule(mStack);

        // Created during onCreate on the main thread, so every drain runnable posted by the worker
        // runs on the main thread.
        final Handler handler = new Handler();

        Thread worker = new Thread() {
            @Override
            public void run() {
                // Each time waitCommand returns true, one drain runnable is posted; the loop ends
                // when the stack is gone, stops running, or waitCommand returns false.
                while (mStack != null && mStack.isRunning() && mStack.waitCommand())
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Drains every pending command, not just one, so a runnable posted for
                            // a later wake-up may find the queue already empty and exit on the
                            // first null.
                            while (mStack != null) {
                                UPnPCommand cmd = mStack.getCommandToHandle();
                                if (cmd == null) {
                                    break;
                                }
                                // The command's own completion handlers take priority;
                                // handleCommand runs only when they report the command was not
                                // handled.
                                boolean handled = cmd.ExecuteCommandCompletedActionHandlers();
                                if (!handled) handleCommand(cmd);
                                // Called in both cases so the stack knows the command is finished.
                                mStack.handledCommand(cmd);
                            }
                        }
                    });
            }
        };
        // The stack is started before the worker, whose loop ends as soon as isRunning reports
        // false.
        mStack.start(); // Start stack
        worker.start(); // Run the thread

        /* Create Remote Manager */
        mRemote = new ControlPointRemote(this);
    }

    @Override
    public IBinder onBind(Intent i) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Must be set before the drain below so handleCommand skips the alive rescheduling.
        mIsFinishing = true;
        // Cancels the pending periodic search.
        mHandler.removeCallbacks(mCmdAliveKORunnable);

        /* Stop remote manager */
        mRemote.release();

        /* Force treatment of all commands currently waiting */
        UPnPCommand upnpCommandToHandle;
        // Commands still queued are handled synchronously here with the same steps as the drain
        // loop, before the stack is stopped.
        while ((upnpCommandToHandle = mStack.getCommandToHandleOnStop()) != null) {
            boolean handled = upnpCommandToHandle.ExecuteCommandCompletedActionHandlers();
            if (!handled) handleCommand(upnpCommandToHandle);
            mStack.handledCommand(upnpCommandToHandle);
        }

        /* Stop stack */
        mStack.stop();
        mStack.Destroy();

        /* Destroy Server Module */
        mServerModule.onDestroy();

        /* Destroy Rendering Zone Module */
        mRenderingZoneModule.onDestroy();

        // Any drain runnable still queued or the worker loop sees null and stops.
        mStack = null;
        // The scanner exists only if setActivity was called at least once; it is shut down without
        // restart.
        if (mGatewareScanner != null) {
            mGatewareScanner.shutdownGateware(false);
        }
    }

    /**
     * No-op after onDestroy.
     */
    public void searchDevices() {
        if (mStack != null) {
            mStack.searchDevices();
        }
    }

    /**
     * Looks up a device of any type; it needs the stack, so it is only usable between onCreate and
     * onDestroy.
     */
    public UPnPDeviceBase getDeviceByUdn(String udn)
    {
        return mStack.getDeviceByUDN(udn, jCommand_ControlPoint.getKUPnPDeviceType_Any());
    }

    public ServerModule getServerModule() {
        return mServerModule;
    }

    public RenderingZoneModule getRenderingZoneModule() {
        return mRenderingZoneModule;
    }

    public LightModule getLightModule() {
        return mLightModule;
    }

    public SpeakerModule getSpeakerModule() {
        return mSpeakerModule;
    }

    /**
     * Returns null while the scanner interface has not started or is stopping.
     */
    public GatewareManagerInterface getGatewareManagerInterface() {
        if (mGatewareItfIsValid) {
            return mGatewareScanner.getGatewareManagerInterface();
        } else
            return null;
    }

    /**
     * An alive notice restarts the 180 s wait: if one arrives 100 s after the last post, the
     * pending search is removed and the next one runs 180 s later, at 280 s. An unknown UDN leaves
     * the manufacturer empty, so nothing is rescheduled.
     */
    @SuppressWarnings("unused")
    protected void handleCommand(UPnPCommand upnpCommand)
    {
        if (!mIsFinishing)
        {
            if (upnpCommand instanceof CmdDeviceAlive) {
                String udn = ((CmdDeviceAlive)upnpCommand).getMUDN();
                UPnPDeviceBase device = getDeviceByUdn(udn);
                String manufacturer = "";
                String model = "";
                if (device != null) {
                    manufacturer = device.getMManufacturerName();
                    model = device.getMModelName();
                }
                // Manufacturer names are compared ignoring case.
                if (manufacturer.equalsIgnoreCase("awox") || manufacturer.equalsIgnoreCase("cabasse")) {
                    mHandler.removeCallbacks(mCmdAliveKORunnable);
                    mHandler.postDelayed(mCmdAliveKORunnable, CMD_ALIVE_KO_TIMEOUT);
                }
            }
        }
        
        // Every command reaches the server module, including those drained during onDestroy.
        mServerModule.onCommandResponse(upnpCommand);
    }

    public ToolbarActivity getActivity() {
        return mActivity;
    }

    /**
     * Later calls only swap the activity; the scanner is created and started on the first call.
     * Passing null clears the modules' mService fields, which makes the scanner callbacks log and
     * drop events.
     */
    public void setActivity(ToolbarActivity activityIn) {
        mActivity = activityIn;
        if (activityIn==null)
        {
        	mLightModule.mService = null;
        	mSpeakerModule.mService = null;
        	mRenderingZoneModule.mService = null;
        }

        if (mGatewareScanner == null) {
            Set<String> requiredPackages = new HashSet<String>();
            mGatewareScanner = new GatewareScanner(getApplicationContext(), requiredPackages, R.raw.gateware) {

                @Override
                public void onStarted() {
                    // From here on, getGatewareManagerInterface returns the scanner's interface
                    // and device events are forwarded.
                    mGatewareItfIsValid = true;
                }

                @Override
                public void onStopping(boolean restart) {
                    mGatewareItfIsValid = false;
                }

                @Override
                public void onStopped(final boolean restart) {
                    // The reset and the optional restart run on the current activity's UI thread,
                    // or on the service's main thread when no activity is attached.
                    ControlPointService.this.runOnUiThread(() -> {
                        // The scanner is reset on the UI thread first, and scanning starts again
                        // only when a restart was requested.
                        mGatewareScanner.reset();
                        if (restart) {
                            startScan();
                        }
                    });
                }

                @Override
                public void onScan(final IGWDevice device) {
                    // The shared counter is advanced and copied into a final local, so each posted
                    // runnable carries the index of its own event even if more events arrive
                    // before it runs.
                    if (mGatewareItfIsValid) {
                        mIndexEvent++;
                        final int eventIndex = mIndexEvent;

                        // Without an attached activity the event is dropped, though its index has
                        // already been used.
                        if (mActivity != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    // The light check comes first, then rendering zone, then
                                    // speaker, so a device implementing several interfaces reaches
                                    // only the first matching module.
                                    if (device instanceof ILightDevice) {
                                    	if (mLightModule.mService!=null) {
                                            mLightModule.onCommandResponse((ILightDevice)device, LightModule.LightEvent.LIGHT_ADD, eventIndex);
                                        } else
                                            Log.i(ControlPointService.TAG, "mLightModule ignore add eventIndex: " + eventIndex);
                                    } else if (device instanceof IRenderingZoneDevice) {
                                    	if (mRenderingZoneModule.mService!=null) {
                                    		mRenderingZoneModule.onCommandResponse((IRenderingZoneDevice)device, RenderingZoneModule.RenderingZoneEvent.RENDERINGZONE_ADD, eventIndex);
                                    	} else
                                            Log.i(ControlPointService.TAG, "mRenderingZoneModule ignore add eventIndex: " + eventIndex);
                                    } else if (device instanceof ISpeakerDevice) {
                                        if (mSpeakerModule.mService!=null) {
                                            mSpeakerModule.onCommandResponse((ISpeakerDevice)device, SpeakerModule.SpeakerEvent.SPEAKER_ADD, eventIndex);
                                        } else
                                            Log.i(ControlPointService.TAG, "mSpeakerModule ignore add eventIndex: " + eventIndex);
                                    }
                                }});
                        }
                    }
                }

                @Override
                public void onDeviceRemoved(final IGWDevice device) {
                    // Same flow as onScan, sending the modules their REMOVE events.
                    if (mGatewareItfIsValid) {
                        mIndexEvent++;
                        final int eventIndex = mIndexEvent;
                        if (mActivity != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    if (device instanceof ILightDevice) {
                                    	if (mLightModule.mService!=null) {
                                            mLightModule.onCommandResponse((ILightDevice)device, LightModule.LightEvent.LIGHT_REMOVE, eventIndex);
                                    	} else
                                            Log.i(ControlPointService.TAG, "mLightModule ignore remove eventIndex: " + eventIndex);
                                    } else if (device instanceof IRenderingZoneDevice) {
                                    	if (mRenderingZoneModule.mService!=null) {
                                    		mRenderingZoneModule.onCommandResponse((IRenderingZoneDevice)device, RenderingZoneModule.RenderingZoneEvent.RENDERINGZONE_REMOVE, eventIndex);
                                    	} else
                                            Log.i(ControlPointService.TAG, "mRenderingZoneModule ignore remove eventIndex: " + eventIndex);
                                    } else if (device instanceof ISpeakerDevice) {
                                        if (mSpeakerModule.mService!=null) {
                                            mSpeakerModule.onCommandResponse((ISpeakerDevice)device, SpeakerModule.SpeakerEvent.SPEAKER_REMOVE, eventIndex);
                                        } else
                                            Log.i(ControlPointService.TAG, "mSpeakerModule ignore remove eventIndex: " + eventIndex);
                                    }
                                }});
                        }
                    }
                }

                @Override
                public void onDeviceUpdate(final IGWDevice device) {
                    // Same flow as onScan, sending the modules their UPDATE events.
                    if (mGatewareItfIsValid) {
                        mIndexEvent++;
                        final int eventIndex = mIndexEvent;
                        if (mActivity != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    if (device instanceof ILightDevice) {
                                    	if (mLightModule.mService!=null) {
                                            mLightModule.onCommandResponse((ILightDevice)device, LightModule.LightEvent.LIGHT_UPDATE, eventIndex);
                                    	} else
                                            Log.i(ControlPointService.TAG, "mLightModule ignore update eventIndex: " + eventIndex);
                                    } else if (device instanceof IRenderingZoneDevice) {
                                    	if (mRenderingZoneModule.mService!=null) {
                                    		mRenderingZoneModule.onCommandResponse((IRenderingZoneDevice)device, RenderingZoneModule.RenderingZoneEvent.RENDERINGZONE_UPDATE, eventIndex);
                                    	} else
                                            Log.i(ControlPointService.TAG, "mRenderingZoneModule ignore update eventIndex: " + eventIndex);
                                    } else if (device instanceof ISpeakerDevice) {
                                        if (mSpeakerModule.mService!=null) {
                                            mSpeakerModule.onCommandResponse((ISpeakerDevice)device, SpeakerModule.SpeakerEvent.SPEAKER_UPDATE, eventIndex);
                                        } else
                                            Log.i(ControlPointService.TAG, "mSpeakerModule ignore update eventIndex: " + eventIndex);
                                    }
                                }});
                        }
                    }
                }
            };
            mGatewareScanner.startScan();
        }
    }

    /**
     * Falls back to the service's main-thread handler when no activity is attached.
     */
    protected void runOnUiThread(Runnable r)
    {
        if (mActivity != null)
            mActivity.runOnUiThread(r);
        else
            mHandler.post(r);
    }

    /**
     * Both branches pass true, asking for a restart; stopGatewareScan passes false. Requires the
     * scanner created by setActivity.
     */
    public void reStartGatewareScan(boolean force) {
        if (force)
            mGatewareScanner.shutdownGateware(true);
        else
            mGatewareScanner.stopScan(true);
    }

    public void stopGatewareScan(boolean force) {
        if (force)
            mGatewareScanner.shutdownGateware(false);
        else
            mGatewareScanner.stopScan(false);
    }

    public void startGatewareScan() {
        mGatewareScanner.startScan();
    }

    public boolean gatewareItfIsValid() {
        return mGatewareItfIsValid;
    }

    /**
     * Forwards only when the attached activity is a StreamControlActivity; otherwise does nothing.
     */
    public void checkRateApp() {
        if (mActivity!=null && mActivity instanceof StreamControlActivity) {
            ((StreamControlActivity)mActivity).checkRateApp();
        }
    }

    /**
     * Same forwarding rule as checkRateApp.
     */
    public void resetSuccesfullActionCount() {
        if (mActivity!=null && mActivity instanceof StreamControlActivity) {
            ((StreamControlActivity)mActivity).resetSuccessFullActionCount();
        }
    }

}
