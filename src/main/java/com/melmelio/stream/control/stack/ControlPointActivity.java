/*
 * Base activity for the control point screens: it binds to ControlPointService, hands connection
 * events and notifications on to its ControlPointFragments, and turns hardware volume keys into
 * 5-point steps on the current rendering zone, shown in one shared, timed volume dialog. It also
 * runs a per-speaker audio personalization flow. requestPersonalizationAudioInfo fills mInfoMap
 * through asynchronous DSP and calibration queries. takeDecision waits until every entry is ready
 * and then offers at most one proposal dialog, whose buttons update the entry and either open a
 * settings activity or start a recheck. Progress dialogs follow two broadcast actions, browse
 * request IDs are tracked to match server results, and diagnostic adds device network details to a
 * gateway diagnostic JSON.
 */
package com.melmelio.stream.control.stack;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melmelio.gateware.GatewareManagerInterface;
import com.melmelio.gateware.resource.GWListener;
import com.melmelio.stream.control.Media;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.cloud.VocalAssistantAuthenticatorActivity;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.settings.CrcsSettingsActivity;
import com.melmelio.stream.control.settings.DspSettingsActivity;
import com.melmelio.stream.control.settings.Preferences;
import com.melmelio.stream.control.snackbar.SnackbarManager;
import com.melmelio.stream.control.speakers.SetupWizardActivity;
import com.melmelio.stream.control.speakers.SpeakerSettingsFragment;
import com.melmelio.stream.control.widget.VolumeSeekBar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract: the service binding is made in onCreate and released in onDestroy, and once connected
 * the activity registers itself as an observer of the service's rendering zone and speaker
 * modules.
 */
public abstract class ControlPointActivity extends DlnaActivity implements
        ServiceConnection, Observer, ServerModule.OnServerListener,
        ServerModule.OnBrowseIdListener {
    private static final String TAG = ControlPointActivity.class.getName();

    /**
     * Action strings; of these, only the show and hide progress actions are handled in this class,
     * by mDialogReceiver.
     */
    public static final String ACTION_OPEN_NAVIGATION_DRAWER = "com.melmelio.stream.control.action.OPEN_NAVIGATION_DRAWER";
    public static final String ACTION_OPEN_SPEAKER_OPTIONS = "com.melmelio.stream.control.action.OPEN_SPEAKER_OPTIONS";
    public static final String ACTION_OPEN_AUDIO_SETTINGS = "com.melmelio.stream.control.action.OPEN_AUDIO_SETTINGS";
    public static final String ACTION_OPEN_VOICE_CONTROL = "com.melmelio.stream.control.action.OPEN_VOICE_CONTROL";
    public static final String ACTION_OPEN_ZONE_MENU = "com.melmelio.stream.control.action.OPEN_ZONE_MENU";
    public static final String ACTION_OPEN_MY_FAVORITES = "com.melmelio.stream.control.action.OPEN_MY_FAVORITES";
    public static final String ACTION_OPEN_EDIT_SERVICES = "com.melmelio.stream.control.action.OPEN_EDIT_SERVICES";
    public static final String ACTION_SHOW_PROGRESS_DIALOG = "com.melmelio.stream.control.action.SHOW_PROGRESS_DIALOG";
    public static final String ACTION_HIDE_PROGRESS_DIALOG = "com.melmelio.stream.control.action.HIDE_PROGRESS_DIALOG";
    public static final String ACTION_START_USING_APP = "com.melmelio.stream.control.action.START_USING_APP";

    // Volume dialog shown on hardware volume key events
    private static AlertDialog mDeviceVolume;
    /**
     * Static, so every activity instance shares one volume dialog. setDeviceVolume sets this
     * together with mDeviceVolume, and the dialog's dismiss listener sets both back to null.
     */
    private static View mVolumeSeekbar;

    /**
     * Static handler tied to the looper of the thread that first initializes the class. It
     * schedules the volume dialog auto-dismiss, and onResume cancels mStopGatewareRunnable on it.
     */
    private final static Handler mHandler = new Handler();

    /**
     * Each volume key press removes and reposts the dismiss callback, so the dialog closes 2000 ms
     * after the last press, not the first.
     */
    private static final int DELAY_DISMISS_VOLUME_DIALOG_MS = 2000;
    /**
     * 1000 * 60 * 2 = 120000 ms.
     */
    private static final int DELAY_STOPING_GATEWARE = 1000 * 60 * 2; // 2mn

    /**
     * Read by setVolume's success callback: the volume dialog appears only while this or
     * mFlagForceVolumeDialog is true.
     */
    protected boolean mDrawerClosed = true;
    protected boolean mFlagForceVolumeDialog = false;

    /**
     * Created in onCreate; permission results are passed to it, and it is hidden after backing out
     * of the setup wizard instructions.
     */
    public SnackbarManager mSnackbarManager;
    /**
     * Non-null only while the volume threshold warning is showing. This stops repeated presses
     * from stacking warnings, and the dialog's dismiss listener clears it.
     */
    public AlertDialog mVolumeWarningDailog;

    /**
     * Null until onServiceConnected and again after onServiceDisconnected; most methods return
     * early when it is null.
     */
    protected ControlPointService mService;
    /**
     * Built only when null, so repeated show broadcasts give a single dialog; the hide broadcast
     * dismisses it and sets it back to null.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Set in onSaveInstanceState and cleared in onCreate and onResume; isNotActive uses it so
     * proposal dialogs are not built after state has been saved.
     */
    boolean mSaveInstanceCalled = false;

    /**
     * Also runs while the activity is finishing, so the shared dialog is released. dismiss can throw
     * IllegalArgumentException when the dialog's window is no longer attached; it is ignored so
     * the timer callback does not crash.
     */
    private final Runnable mDismissVolumeDialog = new Runnable() {
        @Override
        public void run() {
            // Reads the static field, so it dismisses the shared dialog even when another activity
            // instance created it; dismissing also clears the shared references through the
            // dialog's listener.
            AlertDialog dialog = getDeviceVolume();
            if (dialog != null) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException e) {
                }
            }
        }
    };

    /**
     * onResume removes any pending posting of this from the shared handler.
     */
    protected final Runnable mStopGatewareRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    public static AlertDialog getDeviceVolume() {
        return mDeviceVolume;
    }

    public static View getVolumeSeekbar() {
        return mVolumeSeekbar;
    }

    /**
     * The two values always change together: showVolumeDialog stores the new dialog with its
     * SeekBar, and the dismiss listener stores nulls. A non-null dialog therefore means the
     * SeekBar is set too.
     */
    public static void setDeviceVolume(AlertDialog aDeviceVolume,
                                       View aVolumeSeekbar) {
        mDeviceVolume = aDeviceVolume;
        mVolumeSeekbar = aVolumeSeekbar;
    }

    /**
     * Returns true only for volume up and volume down with a bound service, so onKeyDown and
     * mKeyEventListener fall back to default handling for other keys. Without a rendering zone,
     * the module's own volume is stepped directly. With a zone, the zone volume is stepped and may
     * first pass through the threshold warning.
     */
    private boolean processVolumeKey(int aKey) {
        if (mService == null) {
            return false;
        }

        RenderingZoneModule aRenderingZoneModule = mService.getRenderingZoneModule();

        // aNewVolume is used only on the no-zone path, and aVolumeChangeRequest only on the zone
        // path.
        int aNewVolume = 0, aVolumeChangeRequest = 0;
        boolean aVolumeChangeNeeded = false;
        switch (aKey) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                aVolumeChangeRequest = +5;
                // The result is clamped to 0..100. Example: module volume 98 plus 5 gives min(100,
                // 103) = 100; for volume down, 3 minus 5 gives max(0, -2) = 0.
                if (aRenderingZoneModule.getRenderingZone() == null) {
                    aNewVolume = Math.max(
                            0,
                            Math.min(100,
                                    aRenderingZoneModule.getVolume() + 5));
                }
                aVolumeChangeNeeded = true;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                aVolumeChangeRequest = -5;
                if (aRenderingZoneModule.getRenderingZone() == null) {
                    aNewVolume = Math.max(
                            0,
                            Math.min(100,
                                    aRenderingZoneModule.getVolume() - 5));
                }
                aVolumeChangeNeeded = true;
                break;
        }

        if (aVolumeChangeNeeded) {
            if (aRenderingZoneModule.getRenderingZone() == null) {
                // This path passes a null listener and skips the private setVolume, so no volume
                // dialog is shown for a module without a zone.
                aRenderingZoneModule.setVolume(aNewVolume, null);
            } else {
                // The step is based on the zone's current volume and clamped. Example: zone at 42
                // with volume down gives 37.
                int aVolumePercent = Math.max(
                        0,
                        Math.min(100, aRenderingZoneModule.getRenderingZone()
                                .getVolume() + aVolumeChangeRequest));
                // Final copy so the anonymous button listener can capture it.
                final int aFinalVolumePercent = aVolumePercent;

                // The threshold is read from the service's private preferences. The default of 0
                // turns the warning off, because the check below needs volumeWarning > 0.
                SharedPreferences sharedPref = mService.getSharedPreferences(Preferences.PREFS_NAME, Context.MODE_PRIVATE);
                final int volumeWarning = sharedPref.getInt("key_volume_warning", 0);

                // The warning applies only to an increase that goes past the stored threshold,
                // while VolumeSeekBar reports the threshold enabled and not yet accepted. Example:
                // threshold 70 and zone at 68; volume up gives 73 > 70, so the dialog shows and no
                // volume is sent yet. Volume down always goes straight to setVolume.
                if (KeyEvent.KEYCODE_VOLUME_UP == aKey &&
                        volumeWarning > 0 &&
                        aFinalVolumePercent > volumeWarning &&
                        VolumeSeekBar.isThresholdEnabled() && !VolumeSeekBar.mGlobalAllowed) { // Check threshold

                    // Only one warning at a time: presses while it is open send nothing, yet the
                    // method still returns true and consumes the key.
                    if (mVolumeWarningDailog == null) {
                        mVolumeWarningDailog = new AlertDialog.Builder(this, R.style.MyDialogTheme)
                                .setTitle(R.string.warning)
                                .setMessage(R.string.volume_security_threshold_alert_msg)
                                .setCancelable(true)
                                .setOnKeyListener(mKeyEventListener)
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        mVolumeWarningDailog = null;
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Re-reads the zone volume when clicked. If it is already
                                        // above the threshold, it is pulled back to the threshold.
                                        // Otherwise nothing is sent, and the requested step is
                                        // dropped.
                                        int lastVol = Math.max(
                                                0,
                                                Math.min(100,
                                                        aRenderingZoneModule.getRenderingZone().getVolume()));
                                        Log.d("EARTAG", "No clicked lastVolume:" + lastVol);

                                        if (lastVol > volumeWarning) {
                                            setVolume(volumeWarning);
                                        }
                                    }
                                })
                                .setPositiveButton(R.string.continue_key, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Continue sets a static flag, so later increases skip the
                                        // warning in every screen until that flag is cleared
                                        // elsewhere.
                                        VolumeSeekBar.mGlobalAllowed = true;
                                        setVolume(aFinalVolumePercent);
                                    }
                                })
                                .show();
                    }
                } else {
                    // No threshold crossed: the clamped value is sent right away.
                    setVolume(aFinalVolumePercent);
                }

            }
        }

        return aVolumeChangeNeeded;
    }

    /**
     * Sends an absolute percent to the current zone. On success, the dialog work is moved to the
     * UI thread with runOnUiThread, whatever thread delivers the callback. Errors show no dialog.
     */
    private void setVolume(final int aNewVolumePercent) {
        if (mService == null)
            return;

        final RenderingZoneModule aRenderingZoneModule = mService.getRenderingZoneModule();

        if (aRenderingZoneModule == null)
            return;

        aRenderingZoneModule.getRenderingZone().setVolume(aNewVolumePercent,
                new GWListener() {

            @Override
            public void onSuccess(JSONObject aJSON) {
                ControlPointActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        RenderingZone aRenderingZone = aRenderingZoneModule
                                .getRenderingZone();

                        // Checked again after the asynchronous reply, because the zone may be gone
                        // or the activity may be closing by then.
                        if ((mDrawerClosed || mFlagForceVolumeDialog) && aRenderingZone != null &&
                                !isDestroyed() && !isFinishing()) {
                            showVolumeDialog(ControlPointActivity.this,
                                    mService, aNewVolumePercent,
                                    mDismissVolumeDialog);
                        }
                    }
                });
            }

            @Override
            public void onError(int aErrorCode, String aErrorDescription) {

            }
        });
    }

    /**
     * Dismisses at once; the dismiss listener then removes the pending delayed dismissal from the
     * handler.
     */
    public void closeVolumeDialog() {
        mDismissVolumeDialog.run();
    }

    /**
     * Lets callers show the volume dialog even while the drawer is open (mDrawerClosed false).
     */
    public void setFlagForceVolumeDialog(boolean isVisible) {
        mFlagForceVolumeDialog = isVisible;
    }

    /**
     * Static and shared. The first call builds the dialog and starts the 2000 ms timer. Later
     * calls, while the dialog is open, only move its SeekBar and restart the timer. The mute
     * button and SeekBar are disabled, so the dialog only displays the state.
     */
    private static void showVolumeDialog(Context aContext,
                                         ControlPointService aService, int aProgress,
                                         final Runnable aDismissDialog) {
        if (aService != null) {
            RenderingZone aRenderingZone = aService.getRenderingZoneModule()
                    .getRenderingZone();

            if (getDeviceVolume() == null) {
                View v = View.inflate(aContext,
                        R.layout.volume_notification, null);
                AlertDialog aDialog = new AlertDialog.Builder(aContext, R.style.MyDialogTheme)
                        .setView(v).create();

                ImageButton aMute = ((ImageButton) v.findViewById(R.id.mute));
                TextView aTitle = ((TextView) v.findViewById(R.id.friendly_name));
                // The title is the zone name, except that a zone with exactly one speaker shows
                // its master speaker's name instead.
                String aFriendlyName = aRenderingZone.getRenderingZoneInternal()
                        .getName();

                Speaker.SpeakerInternal aSpeakers[] = aRenderingZone
                        .getRenderingZoneInternal().getSpeakers();
                if (aSpeakers != null && aSpeakers.length == 1) {
                    Speaker.SpeakerInternal aMasterSpeaker = aRenderingZone
                            .getRenderingZoneInternal().getMasterSpeaker();
                    if (aMasterSpeaker != null) {
                        aFriendlyName = aMasterSpeaker.getName();
                    }
                }
                aTitle.setText(aFriendlyName);
                aMute.setActivated(aRenderingZone.isVolumeMute());
                aMute.setEnabled(false);
                SeekBar aVolume = ((SeekBar) v.findViewById(R.id.volume));
                aVolume.setMax(100);
                aVolume.setProgress(aProgress);
                aVolume.setEnabled(false);
                setDeviceVolume(aDialog, aVolume);
                // Clearing the shared references here makes the next call rebuild the dialog, and
                // removing the callback stops a stale timer from firing on it.
                aDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        setDeviceVolume(null, null);
                        mHandler.removeCallbacks(aDismissDialog);
                    }
                });
                // The attributes are changed before show: the gravity set to top and the dim flag
                // cleared below.
                Window aWindow = aDialog.getWindow();
                WindowManager.LayoutParams aLayoutParams = aWindow
                        .getAttributes();
                // Keep the window from taking the focus
                aDialog.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                // The dialog sits at the top of the screen without dimming the activity behind it.
                aLayoutParams.gravity = Gravity.TOP;
                aLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                aDialog.setCanceledOnTouchOutside(true);
                aDialog.show();
                mHandler.postDelayed(aDismissDialog,
                        DELAY_DISMISS_VOLUME_DIALOG_MS);
            } else {
                // Dialog already open: the timer restarts from this press, so steady presses keep
                // it on screen.
                mHandler.removeCallbacks(aDismissDialog);
                SeekBar vol = (SeekBar) getVolumeSeekbar();
                vol.setProgress(aProgress);
                mHandler.postDelayed(aDismissDialog,
                        DELAY_DISMISS_VOLUME_DIALOG_MS);
            }
        }
    }

    public ControlPointService getService() {
        return mService;
    }

    /**
     * Builds the personalization state, loads both blacklists, binds the service and registers the
     * progress-dialog receiver.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSnackbarManager = SnackbarManager.instance(this);

        mSaveInstanceCalled = false;

        mInfoMap = new HashMap<>();
        mCrcsBlackList = new ArrayList<>();
        mDspBlackList = new ArrayList<>();
        SharedPreferences prefs;

        if (mCrcsBlackList.size() == 0) {
            prefs = getSharedPreferences(PREFS_CRCS_BLACK_LIST, MODE_PRIVATE);

            // Each key in these preference files is a speaker UDN the user chose not to be asked
            // about again; the stored value ("1") is not read.
            Map<String, ?> lCrcsStored = prefs.getAll();
            for (Map.Entry<String, ?> entry : lCrcsStored.entrySet()) {
                if (! mCrcsBlackList.contains(entry.getKey()))
                    mCrcsBlackList.add(entry.getKey());
            }
        }

        if (mDspBlackList.size() == 0) {
            prefs = getSharedPreferences(PREFS_DSP_BLACK_LIST, MODE_PRIVATE);

            Map<String, ?> lDspStored = prefs.getAll();
            for (Map.Entry<String, ?> entry : lDspStored.entrySet()) {
                if (!mDspBlackList.contains(entry.getKey()))
                    mDspBlackList.add(entry.getKey());
            }
        }

        mBrowseIdArray = new ArrayList<>();
        // BIND_AUTO_CREATE starts the service if needed; onServiceConnected later sets mService.
        bindService(new Intent(this, ControlPointService.class), this,
                Context.BIND_AUTO_CREATE);

        IntentFilter aIntentFilter = new IntentFilter();
        aIntentFilter.addAction(ACTION_SHOW_PROGRESS_DIALOG);
        aIntentFilter.addAction(ACTION_HIDE_PROGRESS_DIALOG);
        registerReceiver(mDialogReceiver, aIntentFilter);
        // This flag guards both unbindService and unregisterReceiver in onDestroy.
        mDialogReceiverIsRegistered = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mSaveInstanceCalled = true;
    }

    /**
     * True once the activity is finishing or destroyed; async callbacks use this to avoid touching
     * a dead UI.
     */
    public boolean isClosing() {
        return (isFinishing() || isDestroyed());
    }

    /**
     * Also true after onSaveInstanceState, when showing dialogs or starting fragment transactions
     * is unsafe.
     */
    public boolean isNotActive() {
        return (mSaveInstanceCalled || isFinishing() || isDestroyed());
    }

    public static final String PREFS_CRCS_BLACK_LIST = "crcs_black_list";
    public static final String PREFS_DSP_BLACK_LIST = "dsp_black_list";

    private List<String> mCrcsBlackList;
    private List<String> mDspBlackList;

    /**
     * Personalization state per speaker UDN. If a key is present, info for that speaker has
     * already been requested, and requestPersonalizationAudioInfo then only re-runs takeDecision.
     */
    private Map<String, InfoPersonalizationAudio> mInfoMap;

    /**
     * READY: the speaker may receive the calibration proposal. IN_PROGRESS: a proposal dialog is
     * open, which blocks takeDecision. DONE: the calibration proposal was answered.
     */
    private enum PROCESSED_STATE {STATE_READY, STATE_IN_PROGRESS, STATE_DONE}

    /**
     * mHasCrcs and mHasDsp come from the mixer capabilities, and mNeedDsp from the DSP list. The
     * two InfoReady flags are set by each asynchronous path, errors included. mDspProcessed marks
     * an answered DSP proposal, and mCrcsDone and mCrcsInProgress come from the speaker's
     * calibration status.
     */
    private class InfoPersonalizationAudio {
        boolean mHasCrcs;
        boolean mNeedDsp;
        boolean mHasDsp;

        boolean mDspInfoReady;
        boolean mCrcsInfoReady;

        boolean mCrcsDone;
        boolean mDspProcessed;
        boolean mCrcsInProgress;

        PROCESSED_STATE mProcessed;
    }

    /**
     * Request code for both settings activities; onActivityResult matches it to start a recheck.
     */
    private static final int REQUEST_PERSONALIZATION_AUDIO = 50;

    /**
     * Set when OK opens a settings activity. onActivityResult then drops this UDN's entry and
     * requests its state again.
     */
    private String mUdnToRecheck;

    /**
     * Marks the entry IN_PROGRESS before showing, so takeDecision holds until a button is pressed.
     * The dialog cannot be cancelled, so one of the two buttons always ends that state. OK on a
     * DSP proposal returns the entry to READY, so the calibration proposal can follow. On a
     * calibration proposal it sets DONE.
     */
    private void makeProposedDialog(Speaker speaker, final String udn, int title, int msg, final boolean forDsp, final boolean hasCrcs) {
        if (isNotActive() || getApplicationContext() == null)
            return;

        View viewDialog = View.inflate(this, R.layout.dialog_crcs_proposed,null);
        TextView textTitle = (TextView) viewDialog.findViewById(R.id.title);
        final TextView textMsg = (TextView) viewDialog.findViewById(R.id.msg);
        final LinearLayout notAskAgainLayout = (LinearLayout) viewDialog.findViewById(R.id.not_ask_again_layout);
        final CheckBox notAskAgain = (CheckBox) viewDialog.findViewById(R.id.not_ask_again);

        mInfoMap.get(udn).mProcessed = PROCESSED_STATE.STATE_IN_PROGRESS;

        // Tapping anywhere on the row toggles the checkbox.
        notAskAgainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notAskAgain.toggle();
            }
        });

        textTitle.setText(title);
        // The message resource takes the speaker name as its format argument.
        textMsg.setText(getString(msg, speaker.getSpeakerInternal().getName()));

        AlertDialog dlg = new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setView(viewDialog) .setOnKeyListener(mKeyEventListener).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(ControlPointActivity.this, forDsp ? DspSettingsActivity.class : CrcsSettingsActivity.class);

                        if (forDsp) {
                            mInfoMap.get(udn).mDspProcessed = true;
                            // Tells the DSP settings screen whether the speaker also supports
                            // calibration.
                            intent.putExtra("followed_by_crcs", hasCrcs);
                            mInfoMap.get(udn).mProcessed = PROCESSED_STATE.STATE_READY;
                        } else {
                            mInfoMap.get(udn).mProcessed = PROCESSED_STATE.STATE_DONE;
                        }

                        mUdnToRecheck = udn;
                        intent.putExtra("speaker_udn", udn);
                        startActivityForResult(intent, REQUEST_PERSONALIZATION_AUDIO);
                    }
                })
                .setNegativeButton(R.string.not_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The state moves only while the service is bound.
                        if (mService != null) {
                            SpeakerModule aSpeakerModule = mService.getSpeakerModule();
                            if (forDsp) {
                                mInfoMap.get(udn).mDspProcessed = true;
                                mInfoMap.get(udn).mProcessed = PROCESSED_STATE.STATE_READY;
                            } else {
                                mInfoMap.get(udn).mProcessed = PROCESSED_STATE.STATE_DONE;
                            }
                        }

                        // Not now plus the checkbox saves the UDN to the matching preference file
                        // and in-memory blacklist. The speaker is then skipped for that proposal
                        // from now on, including after restarts.
                        if (notAskAgain.isChecked()) {
                            if (forDsp) {
                                getSharedPreferences(PREFS_DSP_BLACK_LIST, MODE_PRIVATE)
                                        .edit()
                                        .putString(udn, "1")
                                        .apply();

                                if (! mDspBlackList.contains(udn))
                                    mDspBlackList.add(udn);
                            } else {
                                getSharedPreferences(PREFS_CRCS_BLACK_LIST, MODE_PRIVATE)
                                        .edit()
                                        .putString(udn, "1")
                                        .apply();

                                if (! mCrcsBlackList.contains(udn))
                                    mCrcsBlackList.add(udn);
                            }
                        }

                        // Re-scans all speakers so the next pending proposal, if any, is offered.
                        checkProposed();
                    }
                }).create();

        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.show();
    }

    /**
     * Does nothing until every entry has both info flags set and no dialog is open. Example: with
     * two speakers where one still waits for its calibration status, nothing is shown until that
     * callback calls back in. DSP proposals are then checked before calibration proposals. Each
     * loop returns after its first match, so at most one dialog is opened per call. HashMap order
     * decides which speaker comes first.
     */
    public void takeDecision() {
        if (isNotActive() || getApplicationContext() == null)
            return;

        SpeakerModule aSpeakerModule;

        for (Map.Entry<String, InfoPersonalizationAudio> entry : mInfoMap.entrySet()) {
            if (!entry.getValue().mCrcsInfoReady || !entry.getValue().mDspInfoReady || entry.getValue().mProcessed == PROCESSED_STATE.STATE_IN_PROGRESS)
                return;
        }

        String udn;

        if (mService != null) {
            aSpeakerModule = mService.getSpeakerModule();
            Speaker speaker;

            // First 1 : Propose to adapt speaker to Dsp setup ==> NO dialog if already "done"
            for (Map.Entry<String, InfoPersonalizationAudio> entry : mInfoMap.entrySet()) {
                if (!entry.getValue().mDspProcessed) {
                    udn = entry.getKey();
                    // A DSP proposal needs an unanswered DSP step, a speaker still on the original
                    // setup, and a UDN that is not blacklisted.
                    if (entry.getValue().mNeedDsp && !mDspBlackList.contains(udn)) {
                        speaker = aSpeakerModule.getSpeaker(udn);
                        // If the speaker is no longer known, the method still returns, without a
                        // dialog.
                        if (speaker != null)
                            makeProposedDialog(speaker, udn, R.string.dsp_settings, R.string.dsp_recommend_msg, true, entry.getValue().mHasCrcs);
                        return;
                    }
                }
            }

            // First 2 : Propose the Crcs proposal dialog ==> NO dialog if already "done" || "in_progress"
            for (Map.Entry<String, InfoPersonalizationAudio> entry : mInfoMap.entrySet()) {
                if (entry.getValue().mProcessed == PROCESSED_STATE.STATE_READY) {
                    udn = entry.getKey();
                    // A calibration proposal needs the speaker not yet calibrated, no calibration
                    // running, and a UDN that is not blacklisted.
                    if (!entry.getValue().mCrcsDone && !entry.getValue().mCrcsInProgress && !mCrcsBlackList.contains(udn)) {
                        speaker = aSpeakerModule.getSpeaker(udn);
                        if (speaker != null)
                            makeProposedDialog(speaker, udn, R.string.automatic_calibration, R.string.crcs_proposed_msg, false, false);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Asks the speaker at its IP for its calibration status. "configured" is read at the top level
     * and "in_progress" under "calibration". A parse failure or request error counts as done, so
     * no calibration is proposed. Every path sets the ready flag, so takeDecision can go on.
     */
    private void checkCrcsStatus(Speaker speaker, final String udn) {
        String ipAdr = speaker.getSpeakerInternal().getIpAddress();
        Requests.CallbackRequestDefault aCallback = new Requests.CallbackRequestDefault() {
            @Override
            public void onSuccess(JSONObject json, int httpStatus) {
                // If the activity is closing, the reply is dropped and this entry's calibration
                // flag stays unset.
                if (!isDestroyed() && !isFinishing()) {
                    try {
                        JSONObject obj = json.getJSONObject("calibration");

                        mInfoMap.get(udn).mCrcsDone = json.getBoolean("configured");
                        mInfoMap.get(udn).mCrcsInProgress = obj.getBoolean("in_progress");
                        mInfoMap.get(udn).mCrcsInfoReady = true;
                        takeDecision();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mInfoMap.get(udn).mCrcsDone = true;
                        mInfoMap.get(udn).mCrcsInfoReady = true;
                        takeDecision();
                    }
                }
            }

            @Override
            public void onError(VolleyError error, int httpStatus) {
                Log.e("EAR_DBG", "GET_CRCS_STATUS error:" + error.getMessage() + "; httpStatus:" + httpStatus);
                mInfoMap.get(udn).mCrcsDone = true;
                mInfoMap.get(udn).mCrcsInfoReady = true;
                takeDecision();
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("If-None-Match", "0");
                return headers;
            }
        };

        Requests.commandToDevice(this, null, null, ipAdr, Request.Method.GET, null, false, "GET_CRCS_REQUEST", aCallback, Requests.DeviceCmd.GET_CRCS_STATUS, new Object[0]);
    }

    /**
     * Writes the size and contents of both blacklists to the debug log.
     */
    private void logLists(SpeakerModule speakerModule) {
        Log.d("EAR_DBG", "logLists");

        Log.d("EAR_DBG", "mCrcsBlackList size:" + mCrcsBlackList.size());
        for (String udn : mCrcsBlackList)
            Log.d("EAR_DBG", "mCrcsBlackList udn:" + udn);

        Log.d("EAR_DBG", "mDspBlackList size:" + mDspBlackList.size());
        for (String udn : mDspBlackList)
            Log.d("EAR_DBG", "mDspBlackList udn:" + udn);
    }

    /**
     * Creates a READY entry and scans the mixer capabilities case-insensitively for "crcs" and
     * "dsp". Each capable, non-blacklisted side starts an asynchronous query, and any other side
     * is marked ready at once. If the speaker has no mixer capabilities yet, the entry stays with
     * neither flag set. Because takeDecision waits for every entry, no proposal appears while it
     * stays that way.
     */
    private void requestPersonalizationAudioInfo(Speaker speaker, final String udn) {
        if (mService == null)
            return;

        if (mInfoMap.containsKey(udn)) {
            takeDecision();
            return;
        }

        SpeakerModule speakerModule = mService.getSpeakerModule();

        mInfoMap.put(udn, new InfoPersonalizationAudio());
        mInfoMap.get(udn).mProcessed = PROCESSED_STATE.STATE_READY;

        if (speaker.getSpeakerInternal().getMixerCapabilities() != null) {
            try {
                for (String capabilities : speaker.getSpeakerInternal().getMixerCapabilities().capabilities) {
                    if ("crcs".equalsIgnoreCase(capabilities))
                        mInfoMap.get(udn).mHasCrcs = true;
                    if ("dsp".equalsIgnoreCase(capabilities))
                        mInfoMap.get(udn).mHasDsp = true;
                }

                if (mInfoMap.get(udn).mHasDsp && !mDspBlackList.contains(udn)) {
                    SpeakerSettingsFragment.getDspList(this, null, speaker, new SpeakerSettingsFragment.ListenerRequest() {
                        @Override
                        public void onSucces(Object... objects) {
                            mInfoMap.get(udn).mDspInfoReady = true;
                            // The success payload is expected as [JSON, HTTP code]. With any other
                            // length, the flag is set but takeDecision is not called.
                            if (objects.length == 2) {
                                JSONObject json = (JSONObject) objects[0];
                                int httpResponseCode = (int) objects[1];

                                Gson gson = new Gson();
                                Requests.MixerCapabilityDspSettings aMixerCapabilityDspSettings = gson.fromJson(json.toString(), Requests.MixerCapabilityDspSettings.class);

                                // A DSP setup is proposed while the speaker still uses the "original" one
                                mInfoMap.get(udn).mNeedDsp = (aMixerCapabilityDspSettings.current.id.compareToIgnoreCase("original") == 0);
                                takeDecision();
                            }
                        }

                        @Override
                        public void onError(Object... objects) {
                            mInfoMap.get(udn).mDspInfoReady = true;
                            takeDecision();
                        }
                    });
                } else {
                    mInfoMap.get(udn).mDspInfoReady = true;
                    // This call returns early, because this entry's calibration flag is still
                    // false; the real decision comes once both sides are in.
                    takeDecision();
                }

                if (mInfoMap.get(udn).mHasCrcs && !mCrcsBlackList.contains(udn)) {
                    checkCrcsStatus(speaker, udn);
                } else {
                    mInfoMap.get(udn).mCrcsInfoReady = true;
                    takeDecision();
                }
            } catch (JsonSyntaxException e) {
                Log.e("EAR_DBG", "requestPersonalizationAudioInfo JsonSyntaxException:" + e.getMessage());
                mInfoMap.get(udn).mCrcsInfoReady = true;
                mInfoMap.get(udn).mDspInfoReady = true;
                takeDecision();
            }
        } else {
            // The created entry is kept, so a later call for this UDN only re-runs takeDecision.
            Log.i(TAG, "mixer capabilities NOT YET DONE");
        }
    }

    /**
     * Skipped while StreamControlActivity reports the app locked, or when no service is bound.
     * Only a reachable speaker whose model name matches one of six model-name string resources,
     * ignoring case, is considered.
     */
    protected void checkProposedList(final Speaker speaker) {
        boolean isAppLooked = false;

        if (this instanceof StreamControlActivity)
            isAppLooked = ((StreamControlActivity) this).isAppLooked();

        if (mService == null || isAppLooked)
            return;

        SpeakerModule speakerModule = mService.getSpeakerModule();
        String name = speaker.getSpeakerInternal().getModelName();
        final String udn = speaker.getSpeakerInternal().getUdn();

        if (speaker.getSpeakerInternal().isReachable() && (name.equalsIgnoreCase(getString(R.string.ThePearl)) || name.equalsIgnoreCase(getString(R.string.ThePearlAkoya))
                || name.equalsIgnoreCase(getString(R.string.ThePearlKeshi)) || name.equalsIgnoreCase(getString(R.string.Rialto))
                || name.equalsIgnoreCase(getString(R.string.ThePearlPellegrina)) || name.equalsIgnoreCase(getString(R.string.ThePearlSub)))) {

            // Requested unless the UDN is on both blacklists, since either proposal alone may
            // still apply.
            if ((!mCrcsBlackList.contains(udn) || !mDspBlackList.contains(udn))) {
                requestPersonalizationAudioInfo(speaker, udn);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Set during the super call so a nested onBackPressed cannot call super a second time.
     */
    private boolean mBackInProgress = false;

    /**
     * A ControlPointFragment in the container can veto back. If it allows it, its own
     * onBackPressed runs before the activity's default handling.
     */
    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed  mBackInProgress:" + mBackInProgress);
        boolean callSuper = true;
        Fragment wipFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (wipFragment != null && wipFragment instanceof ControlPointFragment) {
            ControlPointFragment aControlPointFragment = (ControlPointFragment) wipFragment;
            callSuper = aControlPointFragment.onBackPressedAllowed();
            if (callSuper)
                aControlPointFragment.onBackPressed();
        }
        if (callSuper && !mBackInProgress) {
            mBackInProgress = true;
            Log.d(TAG, "onBackPressed  call super");
            super.onBackPressed();

            // wipFragment was read before super popped it, so this checks the screen that was just
            // left.
            if (wipFragment instanceof SetupWizardActivity.InstructionsFragment) {
                mSnackbarManager.hide();
            }
            Log.d(TAG, "onBackPressed  call super END, reset flag");
            mBackInProgress = false;

        }
    }

    /**
     * Runs checkProposedList on every speaker the speaker module knows.
     */
    protected void checkProposed() {
        if (mService == null)
            return;

        SpeakerModule aSpeakerModule = mService.getSpeakerModule();

        for (Speaker aSpeaker : aSpeakerModule.getSpeakers()) {
            checkProposedList(aSpeaker);
        }
    }

    /**
     * Handles any result code from the settings activities. Removing the entry makes
     * checkProposedList query the speaker again, so the new state reflects what was just changed.
     * With no UDN recorded, the existing state is simply decided again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ControlPointActivity.REQUEST_PERSONALIZATION_AUDIO) {
            if (!TextUtils.isEmpty(mUdnToRecheck)) {
                mInfoMap.remove(mUdnToRecheck);

                if (mService != null) {
                    SpeakerModule aSpeakerModule = mService.getSpeakerModule();
                    Speaker aSpeaker = aSpeakerModule.getSpeaker(mUdnToRecheck);
                    if (aSpeaker != null) {
                        checkProposedList(aSpeaker);
                    }
                }
            } else {
                takeDecision();
            }
        }
    }

    // We use a counter to know if there is at least one visible activity of the
    // application
    private static ControlPointActivity mLastOnResume;
    /**
     * mCounterActivity counts started activities of the app. The last-resumed and last-stopped
     * references stop one instance from being counted twice. Example: A resumes (1) and B resumes
     * (2); when A stops, the count drops to 1, and resuming A again without a stop changes
     * nothing.
     */
    private static ControlPointActivity mLastOnStop;
    private static int mCounterActivity = 0;

    /**
     * Cleared before super so isNotActive is false again for dialogs shown during resume.
     * Proposals are checked only in StreamControlActivity.
     */
    @Override
    protected void onResume() {
        mSaveInstanceCalled = false;
        super.onResume();

        if (this instanceof StreamControlActivity)
            checkProposed();

        if (mLastOnResume != this) {
            mCounterActivity++;
            mLastOnResume = this;
            if (mLastOnStop == this) {
                mLastOnStop = null;
            }
        }

        mHandler.removeCallbacks(mStopGatewareRunnable);
    }

    /**
     * Undoes the resume count once per instance, then closes the volume dialog at once so it does
     * not outlive the visible screen.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (mLastOnStop != this) {
            mCounterActivity--;
            mLastOnStop = this;
            if (this == mLastOnResume) {
                mLastOnResume = null;
            }
        }

        // Remove the volume dialog and immediately process it.
        mHandler.removeCallbacks(mDismissVolumeDialog);
        mDismissVolumeDialog.run();
    }

    private boolean mDialogReceiverIsRegistered = false;

    /**
     * Unbinding and unregistering happen only if onCreate reached its registration step.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialogReceiverIsRegistered) {
            unbindService(this);
            unregisterReceiver(mDialogReceiver);
        }
    }

    /**
     * Duplicate to all fragment which are included in this activity
     */
    public void sendNotif(ControlPointFragment.NotifId aNotifId, Object... aParams) {
        // getFragments lists only fragments of this activity's own manager, not nested child
        // fragments.
        List<Fragment> aFragments = getSupportFragmentManager().getFragments();
        if (aFragments != null) {
            for (Fragment aFragment : aFragments) {
                if (aFragment instanceof ControlPointFragment) {
                    ((ControlPointFragment) aFragment).onNotifFromActivity(
                            aNotifId, aParams);
                }
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is the service's IControlPointService, which gives the service instance.
        mService = ((ControlPointService.IControlPointService) service).getService();

        if (mService != null) {
            mService.setActivity(this);
            mService.getRenderingZoneModule().register(this);
            mService.getSpeakerModule().register(this);
        }

        // Fragments that implement ServiceConnection are told after the activity has set up, so
        // mService is ready when they run.
        List<Fragment> aFragments = getSupportFragmentManager().getFragments();
        if (aFragments != null) {
            for (Fragment aFragment : aFragments) {
                if (aFragment instanceof ServiceConnection) {
                    ((ServiceConnection) aFragment).onServiceConnected(name,
                            service);
                }
            }
        }
    }

    /**
     * Works in reverse order to the connect: unregister the observers, tell the fragments, then
     * detach the activity and set mService to null.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {

        mService.getRenderingZoneModule().unregister(this);
        mService.getSpeakerModule().unregister(this);

        List<Fragment> aFragments = getSupportFragmentManager().getFragments();
        if (aFragments != null) {
            for (Fragment aFragment : aFragments) {
                if (aFragment instanceof ServiceConnection) {
                    ((ServiceConnection) aFragment)
                            .onServiceDisconnected(name);
                }
            }
        }

        mService.setActivity(null);
        mService = null;
    }

    /**
     * Volume keys are consumed when handled, so the system volume UI does not also react; other
     * keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = processVolumeKey(event.getKeyCode());
        if (!result)
            result = super.onKeyDown(keyCode, event);
        return result;
    }

    /**
     * Attached to this class's dialogs so volume keys keep stepping the zone volume while a dialog
     * has focus. ACTION_UP is ignored so each press steps once, while auto-repeat ACTION_DOWN
     * events step again.
     */
    public DialogInterface.OnKeyListener mKeyEventListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface aDialog, int aKeyCode, KeyEvent aEvent) {
            switch (aKeyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (aEvent.getAction() == KeyEvent.ACTION_UP) {
                        return false;
                    }
                    return processVolumeKey(aEvent.getKeyCode());
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Shows one non-cancelable "please wait" dialog on the show action and removes it on the hide
     * action.
     */
    private final BroadcastReceiver mDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String aAction = intent.getAction();
            if (ACTION_SHOW_PROGRESS_DIALOG.equals(aAction)) {
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(ControlPointActivity.this);
                    mProgressDialog.setMessage(getText(R.string.please_wait));
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show();
                }
            } else if (ACTION_HIDE_PROGRESS_DIALOG.equals(aAction)) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        }
    };

    //***************************************************************************
    // SERVER BROWCASTING COMMAND
    //***************************************************************************

    private List<Long> mBrowseIdArray;

    @Override
    public void onServerAdded(Server aServer) {
        // Not used here
    }

    @Override
    public void onServerRemoved(Server aServer) {
        // Not used here
    }

    @Override
    public void onServerUpdated(Server aServer) {
        // Not used here
    }

    /**
     * Returns false: timeouts are not handled here.
     */
    @Override
    public boolean onTimeoutBrowseId(final long aBrowseId, final long aErrorCode) {
        return false;
    }

    /**
     * Duplicate IDs are ignored, so one result is enough to clear an ID.
     */
    @Override
    public void browseId(final long aBrowseId) {
        if (!mBrowseIdArray.contains(aBrowseId)) {
            mBrowseIdArray.add(aBrowseId);
        }
    }

    /**
     * Returns true once per tracked ID. Because long does not narrow to int, remove(aBrowseId)
     * boxes to Long and calls remove(Object), so it removes the ID value, not an index.
     */
    public boolean checkBrowseResult(long aBrowseId, Media aContainer, String aFrom) {
        if (!mBrowseIdArray.contains(aBrowseId)) {
            return false;
        }
        mBrowseIdArray.remove(aBrowseId);
        return true;
    }

    /**
     * True only for the first result of an ID this activity registered; other results return
     * false.
     */
    @Override
    public boolean onBrowseChildren(long aBrowseId, Media aContainer,
                                    ArrayList<Media> aMedias, long aIndex, long aCount,
                                    boolean aSuccess) {
        return checkBrowseResult(aBrowseId, aContainer, "onBrowseChildren");
    }

    @Override
    public boolean onBrowseMetadata(long aBrowseId, Media aContainer,
                                    ArrayList<Media> aMedias, boolean aSuccess) {
        return checkBrowseResult(aBrowseId, aContainer, "onBrowseMetadata");

    }

    @Override
    public boolean onSearch(long aBrowseId, Media aContainer,
                            ArrayList<Media> aMedias, boolean aSuccess) {
        return checkBrowseResult(aBrowseId, aContainer, "onSearch");
    }

    @Override
    public void onQuery(String aContainerId, String aQuery,
                        String aResponse) {
        // Not used here
    }

    //***************************************************************************
    // DIAGNOSTIC UTILS
    //***************************************************************************

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grants to the snackbar manager, which can update any permission prompt it
        // shows.
        mSnackbarManager.onRequestPermissionsResult(permissions, grantResults);
    }

    /**
     * Only os.name, os.arch, os.version and java.version give a value; any other name gives "".
     * os.name is lowercased and tagged with a family. Example: "Linux" becomes "LINUX (linux)",
     * and "Mac OS X" becomes "MAC (mac os x)". The win check runs first, and an unmatched name
     * gives "".
     */
    public static String getPropertySystem(String aName) {
        String aPropretySystem = System.getProperty(aName)
                .toLowerCase();
        if (aName.equalsIgnoreCase("os.name")) {
            if (aPropretySystem.contains("win")) {
                aPropretySystem = "WINDOWS" + " (" + aPropretySystem + ")";
            } else if (aPropretySystem.contains("nix")
                    || aPropretySystem.contains("nux")
                    || aPropretySystem.contains("aix")) {
                aPropretySystem = "LINUX" + " (" + aPropretySystem + ")";
            } else if (aPropretySystem.contains("mac")) {
                aPropretySystem = "MAC" + " (" + aPropretySystem + ")";
            } else if (aPropretySystem.contains("sunos")) {
                aPropretySystem = "SOLARIS" + " (" + aPropretySystem + ")";
            } else {
                aPropretySystem = "";
            }
        } else if (!(aName.equalsIgnoreCase("os.arch")
                || aName.equalsIgnoreCase("os.version") || aName
                .equalsIgnoreCase("java.version"))) {
            aPropretySystem = "";
        }
        return aPropretySystem;
    }

    /**
     * onStarted is called before the gateway interface is checked; if that interface is null, the
     * listener gets neither success nor error. On success, an appInfo object is added to the
     * gateway's JSON before it is passed on. On a JSONException, the JSON is still delivered,
     * possibly without appInfo.
     */
    public void diagnostic(final ControlPointFragment.OnDiagnosticListener aListener) {
        if (mService != null) {
            if (aListener != null) {
                aListener.onStarted();
            }
            GatewareManagerInterface aGatewareManagerInterface = mService
                    .getGatewareManagerInterface();
            if (aGatewareManagerInterface != null) {
                aGatewareManagerInterface.diagnostic("", new GWListener() {
                    @Override
                    public void onSuccess(final JSONObject aJSON) {
                        if (aListener != null) {
                            try {
                                String aInternetConnexionsStr = "";
                                // Builds a comma-joined list of connected networks. Example: Wi-Fi
                                // plus a connected EDGE link gives "WiFi, 2G". With mobile alone,
                                // the text starts with ", ".
                                ConnectivityManager aConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo aNetworkWifi = aConnectivityManager
                                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                                if (aNetworkWifi != null && aNetworkWifi.isAvailable()
                                        && aNetworkWifi.isConnectedOrConnecting()) {
                                    aInternetConnexionsStr += "" + "WiFi";
                                }

                                String aDataMobileSubtypeStr = "";
                                NetworkInfo aNetworkMobile = aConnectivityManager
                                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                                if (aNetworkMobile != null) {
                                    // EDGE and GPRS are labelled 2G; every other mobile subtype,
                                    // unknown included, is labelled 3G. The label is kept even
                                    // when that network is not connected.
                                    switch (aNetworkMobile.getSubtype()) {
                                        case TelephonyManager.NETWORK_TYPE_EDGE:
                                        case TelephonyManager.NETWORK_TYPE_GPRS:
                                            aDataMobileSubtypeStr = "2G";
                                            if (aNetworkMobile.isAvailable()
                                                    && aNetworkMobile
                                                    .isConnectedOrConnecting()) {
                                                aInternetConnexionsStr += ", "
                                                        + aDataMobileSubtypeStr;
                                            }
                                            break;
                                        default:
                                            aDataMobileSubtypeStr = "3G";
                                            if (aNetworkMobile.isAvailable()
                                                    && aNetworkMobile
                                                    .isConnectedOrConnecting()) {
                                                aInternetConnexionsStr += ", "
                                                        + aDataMobileSubtypeStr;
                                            }
                                            break;
                                    }
                                }

                                NetworkInfo aNetwork4G = aConnectivityManager
                                        .getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
                                // A connected WiMAX network is reported as 4G.
                                if (aNetwork4G != null && aNetwork4G.isAvailable()
                                        && aNetwork4G.isConnectedOrConnecting()) {
                                    aInternetConnexionsStr += ", 4G";
                                }

                                // We check if user possesses mobile's
                                // subscription
                                TelephonyManager aTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                                boolean aDataMobileActivated = false;
                                boolean aDataMobileAllwaysOn = false;
                                // Mobile data flags are read only with a ready SIM, otherwise both
                                // stay false. A missing setting defaults to 1, which reads as
                                // true. The settings are in Settings.Global from API 17 and in
                                // Settings.Secure before that.
                                if (aTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        aDataMobileActivated = (android.provider.Settings.Global
                                                .getInt(getContentResolver(),
                                                        "mobile_data", 1) == 1);
                                        aDataMobileAllwaysOn = (android.provider.Settings.Global
                                                .getInt(getContentResolver(),
                                                        "mobile_data_always_on",
                                                        1) == 1);
                                    } else {
                                        aDataMobileActivated = (android.provider.Settings.Secure
                                                .getInt(getContentResolver(),
                                                        "mobile_data", 1) == 1);
                                        aDataMobileAllwaysOn = (android.provider.Settings.Secure
                                                .getInt(getContentResolver(),
                                                        "mobile_data_always_on",
                                                        1) == 1);
                                    }
                                }

                                JSONObject aAppInfoJSONObject = new JSONObject();
                                aAppInfoJSONObject
                                        .put("modelName",
                                                VocalAssistantAuthenticatorActivity.MODEL_NAME)
                                        .put("osName", getPropertySystem("os.name"))
                                        .put("osArch", getPropertySystem("os.arch"))
                                        .put("osVersion",
                                                getPropertySystem("os.version"))
                                        .put("internetConnexions",
                                                aInternetConnexionsStr)
                                        .put("dataMobileSubtype",
                                                aDataMobileSubtypeStr)
                                        .put("dataMobileActivated",
                                                aDataMobileActivated)
                                        .put("dataMobileAllwaysOn",
                                                aDataMobileAllwaysOn);
                                // Written into the gateway's JSON, which is then passed to the
                                // listener.
                                aJSON.put("appInfo", aAppInfoJSONObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            aListener.onSuccess(aJSON);
                        }
                    }

                    @Override
                    public void onError(int aErrorCode, String aErrorDescription) {
                        if (aListener != null) {
                            aListener.onError(aErrorCode, aErrorDescription);
                        }
                    }
                });
            }
        }
    }

    /**
     * Protected hook with an empty body in this class.
     */
    protected void onRemoveGateware() {

    }
}
