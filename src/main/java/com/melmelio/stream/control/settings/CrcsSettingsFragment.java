/*
 * Runs a speaker's room-calibration flow: it finds the speaker through the bound service, polls
 * the speaker over HTTP for its calibration status, starts calibration with a PUT, and plays a
 * bundled video on a SurfaceView while the speaker works. Status polls carry the last ETag as
 * If-None-Match. A poll either re-arms itself or, once calibration has stopped and playback has
 * begun, shows a result dialog. The usual order is onViewCreated or onServiceConnected, then
 * connected(), init(), startCrcs(), surfaceCreated(), playCrcsVideoAsset(), the completion
 * listener, a status poll and finally showCrcsStatus(). The callbacks coordinate only through
 * shared fields: mPlaybackStatus, mCrcsStatus, mGetCrcsStatusInProgress, mVersion and mStatusCode.
 */
package com.melmelio.stream.control.settings;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.ToolbarActivity;
import com.melmelio.stream.control.VolleyManager;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.speakers.SetupWizardActivity;
import com.melmelio.stream.control.stack.ControlPointActivity;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.stack.SpeakerModule;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, surface and speaker listener. The seek bar callbacks and the Observable
 * update callback are empty.
 */
public class CrcsSettingsFragment extends ControlPointFragment implements SeekBar.OnSeekBarChangeListener, SpeakerModule.OnSpeakerListener,
        View.OnClickListener, SurfaceHolder.Callback {

    /**
     * When this argument is non-empty, the screen acts as a step of the setup flow: the close icon
     * and skip button are shown, and connected() runs straight from onViewCreated.
     */
    public static final String ARG_SPEAKER_UDN = "speaker_udn";
    public static final String ARG_AUTO_START_CRCS = "auto_start_crcs";
    /**
     * When this argument is non-empty, connected() leaves the activity title unchanged instead of
     * setting it to the speaker's name.
     */
    public static final String ARG_SPEAKER_NEW_NAME= "speaker_new_name";

    /**
     * Intent extra read by connected() only when the ARG_SPEAKER_UDN argument is missing or empty.
     */
    public final static String EXTRA_UDN = "udn";

    private static final String TAG = CrcsSettingsFragment.class.getName();

    private static final int LAYOUT_ID = R.layout.fragment_crcs_settings;

    /**
     * Converted to milliseconds for Volley: 5 becomes 5000 ms per attempt.
     */
    private final static int GET_CRCS_STATUS_TIMEOUT = 5; //sec
    /**
     * Every status request carries this tag, so cancelAll removes all pending polls, both before a
     * new poll is queued and in onPause.
     */
    public final static String GET_CRCS_TAG = "GET_CRCS_REQUEST";

    /**
     * UNKNOWN means no answer yet or calibration still running; a poll that sees in_progress
     * forces it back to UNKNOWN.
     */
    public enum  CrcsStatus {
        UNKNOWN, CALIBRATED, NOT_CALIBRATED
    }

    /**
     * IDLE means the player is not prepared yet, so the next playCrcsVideoAsset prepares it.
     * FINISHED means the video ended before a result arrived.
     */
    enum PlaybackStatus {
        IDLE, ERROR, IN_PROGRESS, FINISHED;
    }

    /**
     * After each result dialog it is released and rebuilt by resetPlayer then initPlayer; it is
     * null only between those two calls or after onDestroy.
     */
    MediaPlayer mPlayer;

    /**
     * Only one dialog is kept: each new dialog first dismisses the previous one.
     */
    private AlertDialog mAlert;
    private AssetFileDescriptor mCrcsVideo;
    private String mSpeakerUdn;
    private String mSpeakerNewName;
    private Speaker mSpeaker;
    private Requests.MixerCapabilityEqualizerSettings mEqualizerSettings;

    /**
     * Set only by a 503 status response and never cleared here; while true, the start button shows
     * the unavailable dialog instead of sending a request.
     */
    private boolean mCrcsUnavailable = false;
    private boolean mAutoStartCrcs = false;
    /**
     * Guards getCrcsStatus against overlapping polls. Each response clears it, and onResume and
     * surfaceCreated clear it before forcing a fresh poll.
     */
    private boolean mGetCrcsStatusInProgress = false;
    private PlaybackStatus mPlaybackStatus = PlaybackStatus.IDLE;
    /**
     * Written by every request's parseNetworkResponse, so it holds the status of whichever
     * response was parsed last, whatever request it came from.
     */
    private int mStatusCode;
    private CrcsStatus mCrcsStatus = CrcsStatus.UNKNOWN;
    private boolean mEnableStatus = false;
    /**
     * -1 marks a failed request rather than a code sent by the speaker; showCrcsStatus turns it
     * into the generic server-error text.
     */
    private int mErrorCode = -1;
    private String mErrorMsg = "";
    /**
     * ETag of the last status response, sent back as If-None-Match; init() resets it to "0".
     */
    private String mVersion;

    private TextView mSkipButton;
    private TextView mStartButton;
    private TextView mEnableButton;
    private ImageView mImageView;
    private LinearLayout mUiLayout;
    private TextView mCrcsDescText;
    private TextView mCalibrationDetailsText;
    private SurfaceView mSurfaceView;

    /**
     * For status polls, onSucces receives in_progress, mCrcsStatus, mEnableStatus, mErrorCode and
     * mErrorMsg in that order, and onError receives the VolleyError, errorStatus and mStatusCode.
     */
    public interface ListenerRequest {
        void onSucces(Object... params);
        void onError(Object... params);
    }

    public CrcsSettingsFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(LAYOUT_ID, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        // Missing arguments behave like empty ones: no speaker UDN, no new name and no auto start.
        mSpeakerUdn = args != null ? args.getString(ARG_SPEAKER_UDN) : null;
        mSpeakerNewName = args != null ? args.getString(ARG_SPEAKER_NEW_NAME) : null;
        mAutoStartCrcs = args != null ? args.getBoolean(ARG_AUTO_START_CRCS, false) : false;

        // The back arrow is used when the screen is opened on its own; the close icon is used
        // inside the setup flow.
        if( TextUtils.isEmpty(mSpeakerUdn)) {
            ((ControlPointActivity) getActivity()).getToolbar().setNavigationIcon(R.drawable.ic_arrow_back);
        }
        else {
            ((ControlPointActivity) getActivity()).getToolbar().setNavigationIcon(R.drawable.ic_close);
        }

        ((ControlPointActivity) getActivity()).getToolbar().setNavigationOnClickListener(v -> {
            // Finishes the activity only when onBackPressedAllowed allows it, so the toolbar
            // cannot leave the screen while the video is running or a result is pending.
            if(onBackPressedAllowed()) {
                getActivity().finish();
            }
        });

        mEnableButton = (TextView)view.findViewById(R.id.enable_button);
        mStartButton = (TextView)view.findViewById(R.id.start_button);
        mSkipButton = (TextView)view.findViewById(R.id.skip_button);
        mImageView = (ImageView)view.findViewById(R.id.prod_img);
        mUiLayout = (LinearLayout)view.findViewById(R.id.crcs_ui_layout);

        mCrcsDescText = (TextView)view.findViewById(R.id.crcs_settings_desc_text);
        mCalibrationDetailsText = (TextView)view.findViewById(R.id.calibration_details);
        mSurfaceView = (SurfaceView) view.findViewById(R.id.surface_view);

        // With auto start, the intro image and buttons stay hidden, because init() starts
        // calibration at once.
        if(mAutoStartCrcs) {
            mImageView.setVisibility(View.INVISIBLE);
            mUiLayout.setVisibility(View.INVISIBLE);
        }

        // Starts from a fresh MediaPlayer for each new view, releasing any player left from an
        // earlier view.
        resetPlayer();
        initPlayer();

        try {
            // Opened once per view; the previous one is closed here and the last in onDestroy. If
            // it cannot be opened, playback starts in ERROR.
            if(mCrcsVideo != null) {
                mCrcsVideo.close();
            }
            mCrcsVideo = getActivity().getAssets().openFd("Crcs_Video.mp4");
        } catch (IOException e) {
            e.printStackTrace();
            mPlaybackStatus = PlaybackStatus.ERROR;
        }

        // connected() is tried here as well as in onServiceConnected; it does nothing while
        // getService() is still null.
        if( ! TextUtils.isEmpty(mSpeakerUdn)) {
            mSkipButton.setVisibility(View.VISIBLE);
            mSkipButton.setOnClickListener(this);
            mEnableButton.setVisibility(View.GONE);
            mEnableButton.setOnClickListener(null);

            connected();
        }
    }

    /**
     * Scales the surface to the full display width and keeps the video's aspect ratio. For
     * example, a 1080-pixel-wide display and a 1920x1080 video give 1080*1080/1920 = 607 pixels of
     * height, using integer division. The guard avoids dividing by a zero width.
     */
    private void setFitToFillAspectRatio(MediaPlayer mp, int videoWidth, int videoHeight) {
        if(mp == null || videoWidth <= 0 || videoHeight <= 0) return;

        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        Integer width = size.x;
        Integer height = size.y;

        ViewGroup.LayoutParams params = mSurfaceView.getLayoutParams();
        params.width = width;
        params.height = width*videoHeight / videoWidth;

        mSurfaceView.setLayoutParams(params);
    }

    @Override
    public void onServiceConnected(final ComponentName componentName, final IBinder iBinder) {
        super.onServiceConnected(componentName, iBinder);
        connected();
    }

    /**
     * Looks up the speaker by UDN and finishes the activity when it is unknown. Otherwise it
     * registers for speaker events and runs init(), which starts polling.
     */
    private void connected() {

        if(getService()!= null) {
            // Prefers the fragment argument and falls back to the activity's intent extra.
            String speakerUdn = !TextUtils.isEmpty(mSpeakerUdn) ? mSpeakerUdn : getActivity().getIntent().getStringExtra(EXTRA_UDN);
            mSpeaker = getService().getSpeakerModule().getSpeaker(speakerUdn);
            if(mSpeaker == null) {
                getActivity().finish();
            }
            else {
                if(TextUtils.isEmpty(mSpeakerNewName)) {
                    getActivity().setTitle(!TextUtils.isEmpty(mSpeakerNewName) ? mSpeakerNewName : mSpeaker.getSpeakerInternal().getName());
                }
                getService().getSpeakerModule().registerOnSpeakerListener(this);
                init();
            }
        }
    }

    /**
     * Detaches the surface before reset and release, and nulls the field so callbacks that check
     * mPlayer skip the released player.
     */
    private void resetPlayer() {
        if(mPlayer !=null) {
            mPlayer.setDisplay(null);
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Registers the size listener, so the surface is resized once the prepared video reports its
     * dimensions.
     */
    private void initPlayer() {
        mPlayer = new MediaPlayer();
        mPlayer.setDisplay(null);
        mPlayer.reset();
        mPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                setFitToFillAspectRatio(mp, width, height);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops pending status polls while the screen is paused; onResume starts a new one.
        VolleyManager.getInstance(getContext()).getRequestQueue().cancelAll(GET_CRCS_TAG);
    }

    @Override
    public void onDestroy() {
        // Unregisters from speaker events, releases the player and closes the video descriptor
        // opened in onViewCreated.
        super.onDestroy();
        if (getService() != null) {
            getService().getSpeakerModule().unregisterOnSpeakerListener(this);
        }

        if(mPlayer != null) {
            mPlayer.setDisplay(null);
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }

        try {
            if(mCrcsVideo != null) {
                mCrcsVideo.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the in-progress flag, because the poll cancelled in onPause never reported back.
        // It sends "0" rather than mVersion as the ETag, and the poll keeps re-arming itself.
        if(mSpeaker != null) {
            mGetCrcsStatusInProgress = false;
            getCrcsStatus("0", GET_CRCS_STATUS_TIMEOUT, false, null);
        }
    }

    /**
     * Shows nothing when there is no activity or the ControlPointActivity is not active. The 503
     * dialog takes priority over any calibration result.
     */
    void showCrcsStatus() {
        if(getActivity() == null || (getActivity() instanceof ControlPointActivity && ((ControlPointActivity)getActivity()).isNotActive())) return;
        if(mCrcsUnavailable) {
            if(mAlert != null) mAlert.dismiss();
            mAlert = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.MyDialogTheme))
                    .setMessage(R.string.crcs_unavailable)
                    .setPositiveButton(android.R.string.ok, null)
                    .setCancelable(false)
                    .show();
            return;
        }
        // Maps the error code to a message: -1, 1, 2, 3 or 4, and 6 each have their own text, and
        // any other code uses the default. For example, code 4 formats crcs_error_msg_3_4 with 4.
        String msgError = getString(R.string.crcs_error_msg_default);
        if(mErrorCode == -1) {
            msgError = getString(R.string.crcs_player_server_error);
        }
        else if(mErrorCode == 1) {
            msgError = getString(R.string.crcs_error_msg_1);
        }
        else if(mErrorCode == 2) {
            msgError = getString(R.string.crcs_error_msg_2);
        }
        else if(mErrorCode == 3 || mErrorCode == 4) {
            msgError = getString(R.string.crcs_error_msg_3_4, mErrorCode);
        }
        else if(mErrorCode == 6) {
            msgError = getString(R.string.crcs_error_mic);
        }
        // Resets to IDLE before building the dialog, so a later playCrcsVideoAsset prepares the
        // player again instead of resuming it.
        mPlaybackStatus = PlaybackStatus.IDLE;
        if( ! getActivity().isFinishing() ) {
            if(mAlert != null) mAlert.dismiss();
            // NOT_CALIBRATED shows the error title and mapped message; CALIBRATED and UNKNOWN both
            // show the finished title and message.
            mAlert = new AlertDialog.Builder(new ContextThemeWrapper(getContext(),R.style.MyDialogTheme))
                    .setTitle( (mCrcsStatus == CrcsStatus.NOT_CALIBRATED) ? R.string.crcs_error_title : R.string.crcs_finished_title)
                    .setMessage((mCrcsStatus == CrcsStatus.NOT_CALIBRATED) ? msgError : getString(R.string.crcs_finished_msg))
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        ((View)mSurfaceView.getParent()).setVisibility(View.GONE);
                        // On OK, the video area is hidden and the player rebuilt before any
                        // navigation, so the screen can start another run.
                        mSurfaceView.setVisibility(View.GONE);
                        mPlaybackStatus = PlaybackStatus.IDLE;
                        resetPlayer();
                        initPlayer();
                        // The DSP settings screen always gets RESULT_OK. Elsewhere only a
                        // successful calibration moves on: the CRCS settings activity finishes,
                        // and the setup flow goes to next(). A NOT_CALIBRATED result stays on this
                        // screen.
                        if(getActivity() instanceof DspSettingsActivity) {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                        else if(mCrcsStatus == CrcsStatus.CALIBRATED) {
                            if(getActivity() instanceof CrcsSettingsActivity) {
                                getActivity().finish();
                            }
                            else {
                                next();
                            }
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Prepares the asset only when playback is IDLE. In any other state it just calls start, which
     * resumes the video paused in surfaceDestroyed. Any prepare failure ends in ERROR and hides
     * the video.
     */
    void playCrcsVideoAsset() {
        boolean error = false;
        if(mPlayer == null) {
            error = true;
            Log.e(TAG, "playCrcsVideoAsset error mPlayer:" + mPlayer + "; mPlaybackStatus:" + mPlaybackStatus);
        }
        else if(mPlaybackStatus == PlaybackStatus.IDLE) {
            try {
                mPlayer.setDataSource(mCrcsVideo.getFileDescriptor(), mCrcsVideo.getStartOffset(), mCrcsVideo.getLength());
                mPlayer.prepare();
                // For the model named by R.string.Rialto, the video loops for 31000 ms (31
                // seconds). Then it stops looping, shows the second-stage text and polls the
                // status.
                if(mSpeaker.getSpeakerInternal().getModelName().equalsIgnoreCase(getString(R.string.Rialto))) {
                    mPlayer.setLooping(true);
                    new Handler().postDelayed(() -> {
                        // The delayed task can fire after the player was released by a dialog or
                        // by onDestroy.
                        if (mPlayer == null) return;
                        if (activityInForeground()) {
                            mCalibrationDetailsText.setText(getText(R.string.crcs_process_msg) + "\n" + getText(R.string.crcs_process_slave_msg));
                        }
                        mPlayer.setLooping(false);
                        getCrcsStatus(mVersion, GET_CRCS_STATUS_TIMEOUT, false, null);
                    }, 31000);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                error = true;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                error = true;
            } catch (IOException e) {
                e.printStackTrace();
                error = true;
            }
        }
        // The completion listener is attached only on first preparation; a resumed player keeps
        // the one it already has.
        if( ! error) {
            if(mPlaybackStatus == PlaybackStatus.IDLE) {
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // If a result arrived during playback, it is shown at once. Otherwise
                        // FINISHED makes the next poll that reports in_progress false show the
                        // result.
                        if(mCrcsStatus != CrcsStatus.UNKNOWN) {
                            showCrcsStatus();
                        }
                        else {
                            mPlaybackStatus = PlaybackStatus.FINISHED;
                            getCrcsStatus(mVersion, GET_CRCS_STATUS_TIMEOUT, false, null);
                        }
                    }
                });
            }
            mPlayer.start();
            mPlaybackStatus = PlaybackStatus.IN_PROGRESS;
        }
        else {
            // Hiding the surface view, and its parent, also lets onBackPressedAllowed permit back
            // again.
            mPlaybackStatus = PlaybackStatus.ERROR;
            ((View) mSurfaceView.getParent()).setVisibility(View.GONE);
            mSurfaceView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onBackPressedAllowed() {
        // Because && binds tighter than ||, FINISHED blocks back only while the status is still
        // UNKNOWN. Back is blocked only while the surface is visible; ERROR, or FINISHED with a
        // known result, allows it.
        if((mSurfaceView.getVisibility() == View.VISIBLE)
                &&  (mPlaybackStatus == PlaybackStatus.IN_PROGRESS || mPlaybackStatus == PlaybackStatus.IDLE ||
                mPlaybackStatus == PlaybackStatus.FINISHED && mCrcsStatus == CrcsStatus.UNKNOWN    )) {   //back not allowed
            return false;
        }
        return true;
    }

    /**
     * Adds the surface callback before calibration can show the surface, so surfaceCreated fires
     * when startCrcs makes the view visible. It then starts the status poll, and starts
     * calibration when auto start was requested.
     */
    private void init() {
        mPlaybackStatus = PlaybackStatus.IDLE;
        mCrcsDescText.setText(getString(R.string.crcs_msg));
        mVersion = "0";
        mSurfaceView.getHolder().addCallback(this);
        getCrcsStatus(mVersion, GET_CRCS_STATUS_TIMEOUT, false, null);
        if(mAutoStartCrcs) {
            startCrcs();
        }
    }

    @Override
    public void update(Observable observable, Object o) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onSpeakerAdded(Speaker speaker) {

    }

    @Override
    public void onSpeakerRemoved(Speaker speaker) {
        // Compares by reference against the speaker looked up in connected().
        if(mSpeaker == speaker) {
            ToolbarActivity.showCustomToast(getContext(), "speaker removed", Toast.LENGTH_SHORT);
            getActivity().finish();
        }
    }

    @Override
    public void onSpeakerStateChanged(Speaker speaker) {
        if(mSpeaker == speaker) {
            // Losing reach of the speaker ends the screen, as a removal does.
            if(!mSpeaker.getSpeakerInternal().isReachable()) {
                ToolbarActivity.showCustomToast(getContext(), "speaker NOT reachabled", Toast.LENGTH_SHORT);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onSpeakerVolumeChanged(Speaker speaker) {
    }

    @Override
    public void onClick(View view) {
        // While the service is marked unavailable, the start button only repeats the unavailable
        // dialog.
        if(view == mStartButton) {
            if(mCrcsUnavailable){
                showCrcsStatus();
            }
            else {
                startCrcs();
            }
        }
        else if(view == mEnableButton) {
            enableCrcs();
        }
        else if(view == mSkipButton) {
            next();
        }
    }

    private void next() {
        // Both settings activities return RESULT_OK and close. In the setup flow, the container is
        // replaced by the finalize step with a back-stack entry. commitAllowingStateLoss lets this
        // run from a dialog callback even after state has been saved.
        if(getActivity() instanceof CrcsSettingsActivity || getActivity() instanceof DspSettingsActivity) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
        else {
            getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right)
                .replace(R.id.container, new SetupWizardActivity.FinalizeFragment())
                .addToBackStack(null)
                .commitAllowingStateLoss();
        }
    }

    /**
     * Attaches the new surface to the player and forces a one-shot status poll; that poll decides
     * whether to play the video or show the result.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if(mPlayer != null) {
            mPlayer.setDisplay(surfaceHolder);
            surfaceHolder.addCallback(this);
        }
        mGetCrcsStatusInProgress = false;
        getCrcsStatus("0", GET_CRCS_STATUS_TIMEOUT, true, new ListenerRequest() {
            @Override
            public void onSucces(Object... params) {
                // Only the success call made by getCrcsStatus passes five values; params[0] is the
                // in_progress flag. The UI work runs on the main thread.
                if (params.length > 1 && getActivity() != null && ! getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A running calibration always plays, either preparing the video or
                            // resuming it after surfaceDestroyed.
                            if ((Boolean) params[0]) {  // in progress
                                playCrcsVideoAsset();
                            } else if (mPlaybackStatus != PlaybackStatus.FINISHED && mPlaybackStatus != PlaybackStatus.IN_PROGRESS) {
                                // Calibration has stopped but the video never ran, as right after
                                // startCrcs with playback IDLE, so the video starts.
                                playCrcsVideoAsset();
                            } else {
                                // The video already ran or is running and calibration has stopped,
                                // so only the result remains.
                                showCrcsStatus();
                            }
                        }
                    });
                }
            }
            @Override
            public void onError(Object... params) {
                Log.e(TAG, "surfaceCreated getCrcsStatus onError mPlaybackStatus:" + mPlaybackStatus);
                // Re-polls with this same listener only once the video has started; the retry is
                // not one-shot, so it keeps polling.
                if(mPlaybackStatus == PlaybackStatus.FINISHED || mPlaybackStatus == PlaybackStatus.IN_PROGRESS) {
                    getCrcsStatus(mVersion, GET_CRCS_STATUS_TIMEOUT, false, this);
                }
            }
        });
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Pauses only a running video; the next surfaceCreated resumes it through
        // playCrcsVideoAsset.
        if(mPlayer != null && mPlaybackStatus == PlaybackStatus.IN_PROGRESS) {
            mPlayer.pause();
        }
    }

    /**
     * Skips the call when a poll is outstanding or the speaker has no IP address. Otherwise it
     * cancels older tagged requests and sends a GET. The retry policy allows up to 3 retries; with
     * a multiplier of 1.0 each retry keeps the same timeout, for example 5000 ms.
     */
    private void getCrcsStatus(final String oldEtag, int timeout, final boolean oneShootRequest, final ListenerRequest listener) {

        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(
                timeout * 1000,
                3,
                1.0f);
        if( ! mGetCrcsStatusInProgress && ! mSpeaker.getSpeakerInternal().getIpAddress().isEmpty()) {
            VolleyManager.getInstance(getContext()).getRequestQueue().cancelAll(GET_CRCS_TAG);
            mGetCrcsStatusInProgress = true;
            Requests.commandToDevice(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), Request.Method.GET, retryPolicy, false, GET_CRCS_TAG, new Requests.CallbackRequestDefault() {
                @Override
                public void onSuccess(final JSONObject response, int statusCode) {
                    // Responses that arrive after the activity leaves the foreground are ignored
                    // and leave the in-progress flag set; onResume clears it.
                    if (activityInForeground()) {
                        mGetCrcsStatusInProgress = false;
                        try {
                            // Reads "enabled", "configured" and the "calibration" object. A
                            // missing key throws JSONException, which skips the rest of the
                            // handling, including the next poll.
                            JSONObject calibration = response.getJSONObject("calibration");
                            mEnableStatus = response.getBoolean("enabled");
                            mEnableButton.setText(mEnableStatus ? getString(R.string.vocal_assistant_deactivate) : getString(R.string.vocal_assistant_activate));
                            if (response.getBoolean("configured")) {
                                mCrcsStatus = CrcsStatus.CALIBRATED;
                                mEnableButton.setEnabled(true);
                                mEnableButton.setVisibility(View.VISIBLE);
                                mEnableButton.setOnClickListener(CrcsSettingsFragment.this);
                            } else {
                                mCrcsStatus = CrcsStatus.NOT_CALIBRATED;
                                mEnableButton.setEnabled(false);
                                mEnableButton.setVisibility(View.GONE);
                                mEnableButton.setOnClickListener(null);

                                // "status" may be an object with code and msg. If it is not an
                                // object, error code 1 is used with the raw status text.
                                if (calibration.has("status")) {
                                    try {
                                        JSONObject object = calibration.getJSONObject("status");
                                        mErrorCode = object.getInt("code");
                                        mErrorMsg = object.getString("msg");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        mErrorCode = 1;
                                        mErrorMsg = calibration.optString("status", "");
                                    }
                                }
                            }
                            // A running calibration overrides the configured flag, making the
                            // status UNKNOWN so an older result is not reported mid-run. The start
                            // button is disabled until it ends.
                            if (calibration.getBoolean("in_progress")) {
                                mStartButton.setEnabled(false);
                                mStartButton.setBackgroundResource(R.drawable.button_disabled);
                                mStartButton.setOnClickListener(null);
                                mCrcsStatus = CrcsStatus.UNKNOWN;
                            } else {
                                // Re-enabling start also clears the grey tint that startCrcs put
                                // on the toolbar's navigation icon.
                                mStartButton.setEnabled(true);
                                mStartButton.setBackgroundResource(R.drawable.button_enabled);
                                mStartButton.setOnClickListener(CrcsSettingsFragment.this);
                                ((ControlPointActivity) getActivity()).getToolbar().getNavigationIcon().setColorFilter(null);
                            }
                            if (listener != null) {
                                // The listener runs before the loop below decides whether to show
                                // the result or poll again.
                                listener.onSucces(calibration.getBoolean("in_progress"), mCrcsStatus, mEnableStatus, mErrorCode, mErrorMsg);
                            }
                            // Once calibration has stopped and playback has begun, the loop ends
                            // with the result dialog. Otherwise a non-one-shot poll re-arms
                            // itself, so polling continues while playback is IDLE or calibration
                            // is running.
                            if ( ! calibration.getBoolean("in_progress") && mPlaybackStatus != PlaybackStatus.IDLE) {
                                showCrcsStatus();
                                mPlayer.pause();
                            } else if (!oneShootRequest) {
                                getCrcsStatus(mVersion, GET_CRCS_STATUS_TIMEOUT, false, listener);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(VolleyError volleyError, int errorStatus) {
                    Log.e(TAG, "getCrcsStatus error:" + volleyError.toString() + "; cause:" + volleyError.getCause() + "; mStatusCode:" + mStatusCode + "; mPlaybackStatus:" + mPlaybackStatus +
                            "; error.networkResponse:" + (volleyError.networkResponse != null ? volleyError.networkResponse.statusCode : "nullll"));
                    mGetCrcsStatusInProgress = false;

                    // Timeouts and refused connections always re-poll. A 204 answer re-polls only
                    // for non-one-shot requests. Posting through a Handler runs the retry after
                    // this callback has returned.
                    if(volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError ||
                            mStatusCode == HttpURLConnection.HTTP_NO_CONTENT || volleyError.networkResponse != null && volleyError.networkResponse.statusCode == HttpURLConnection.HTTP_NO_CONTENT ) {
                        // no answer or no content yet: poll the status again
                        Log.e(TAG, "onError post recall oneShootRequest:" + oneShootRequest);
                        new Handler().post(() -> {
                            if (!oneShootRequest || volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError) {
                                Log.e(TAG, "onError recall getCrcsStatus");
                                getCrcsStatus(mVersion, GET_CRCS_STATUS_TIMEOUT, false, listener);
                            }
                        });

                    }
                    else if(mStatusCode == HttpURLConnection.HTTP_UNAVAILABLE || volleyError.networkResponse != null && volleyError.networkResponse.statusCode == HttpURLConnection.HTTP_UNAVAILABLE ) { // service crcs unavailable
                        // A 503 answer marks the service unavailable; the dialog appears at once
                        // only if the video has already finished.
                        mCrcsUnavailable = true;
                    }
                    else {
                        // Any other failure counts as NOT_CALIBRATED with error code -1 and the
                        // Volley error text as its message.
                        mCrcsStatus = CrcsStatus.NOT_CALIBRATED;
                        mErrorCode = -1;
                        mErrorMsg = volleyError.toString();
                        mEnableButton.setEnabled(false);
                        mEnableButton.setVisibility(View.GONE);
                        mEnableButton.setOnClickListener(null);
                    }
                    if (mPlaybackStatus == PlaybackStatus.FINISHED && mCrcsUnavailable) {
                        showCrcsStatus();
                    }
                    // The listener hears about the error after the fields above have been updated.
                    if (listener != null) {
                        listener.onError(volleyError, errorStatus, mStatusCode);
                    }
                    if(volleyError instanceof NoConnectionError) {
                        // A refused connection ends the wait: the dialog is shown and the video
                        // paused, even when a retry was posted above.
                        if(volleyError.getCause() != null && volleyError.getCause().toString().contains("ConnectException")) {
                            // Without a result yet, the refusal is shown as a failed request.
                            if(mCrcsStatus == CrcsStatus.UNKNOWN) {
                                mCrcsStatus = CrcsStatus.NOT_CALIBRATED;
                                mErrorCode = -1;
                                mErrorMsg = volleyError.toString();
                            }
                            showCrcsStatus();
                            mPlayer.pause();
                        }
                    }
                }

                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    if(!oldEtag.isEmpty()) {
                        headers.put("If-None-Match", "" + oldEtag);
                    }
                    return headers;
                }

                @Override
                public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    // Records the status code and keeps the previous ETag when the response
                    // carries none.
                    mStatusCode = response.statusCode;
                    if(response != null && response.headers != null) {
                        mVersion = response.headers.containsKey("ETag") ? response.headers.get("ETag") : mVersion;
                    }
                    return super.parseNetworkResponse(response);
                }
            }, Requests.DeviceCmd.GET_CRCS_STATUS);
        }
    }

    /**
     * Greys the toolbar's navigation icon while calibration runs, and asks the speaker to start
     * calibrating. A 200 answer with status "passed" resets both state fields and shows the
     * surface, whose creation starts the video through surfaceCreated.
     */
    private void startCrcs() {
        ((ControlPointActivity) getActivity()).getToolbar().getNavigationIcon().setColorFilter(ContextCompat.getColor(getContext(), R.color.button_disabled), PorterDuff.Mode.SRC_IN);
        Requests.commandToDevice(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), Request.Method.PUT, null, false, null, new Requests.CallbackRequestDefault() {
            @Override
            public void onSuccess(final JSONObject response, int statusCode) {
                if (getActivity() != null && !getActivity().isDestroyed() && ! getActivity().isFinishing()) {
                    // Reads the statusCode argument, not the shared mStatusCode. Only 200 counts;
                    // any other success code shows the error dialog.
                    if( statusCode == HttpURLConnection.HTTP_OK) {
                        try {
                            // Any other status value changes nothing on screen.
                            if (response.getString("status").equalsIgnoreCase("passed") ) {
                                mCrcsStatus = CrcsStatus.UNKNOWN;
                                mPlaybackStatus = PlaybackStatus.IDLE;
                                // The matching model also gets the first-stage text; the 31-second
                                // task in playCrcsVideoAsset later switches it to the second
                                // stage.
                                if( mSpeaker.getSpeakerInternal().getModelName().equalsIgnoreCase(getString(R.string.Rialto))) {
                                    mCalibrationDetailsText.setText(getText(R.string.crcs_process_msg) + "\n" + getText(R.string.crcs_process_master_msg));
                                    mCalibrationDetailsText.setVisibility(View.VISIBLE);
                                }
                                else {
                                    mCalibrationDetailsText.setVisibility(View.GONE);
                                }
                                ((View) mSurfaceView.getParent()).setVisibility(View.VISIBLE);
                                // Making the surface visible lets the platform create it, which
                                // calls surfaceCreated and starts the video.
                                mSurfaceView.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        if(mAlert != null) mAlert.dismiss();
                        mAlert = new AlertDialog.Builder(new ContextThemeWrapper(getContext(),R.style.MyDialogTheme))
                                .setMessage(R.string.crcs_player_server_error)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ((View)mSurfaceView.getParent()).setVisibility(View.GONE);
                                        mSurfaceView.setVisibility(View.GONE);
                                        mPlaybackStatus = PlaybackStatus.IDLE;
                                        resetPlayer();
                                        initPlayer();
                                    }
                                })
                                .setCancelable(false)
                                .show();
                        // ERROR keeps playCrcsVideoAsset from preparing the player until the
                        // dialog's OK resets playback to IDLE.
                        mPlaybackStatus = PlaybackStatus.ERROR;
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError, int errorStatus) {
                Log.e(TAG, "startCrcs error:" + volleyError.toString() + "; mStatusCode:" + mStatusCode);
                if(mAlert != null) mAlert.dismiss();
                // The dialog needs a context, so it is skipped after detach, but ERROR is still
                // recorded.
                if(getContext() != null) {
                    mAlert = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.MyDialogTheme))
                            .setMessage(R.string.crcs_player_server_error)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((View) mSurfaceView.getParent()).setVisibility(View.GONE);
                                    mSurfaceView.setVisibility(View.GONE);
                                    mPlaybackStatus = PlaybackStatus.IDLE;
                                    resetPlayer();
                                    initPlayer();
                                }
                            })
                            .setCancelable(false)
                            .show();
                }
                mPlaybackStatus = PlaybackStatus.ERROR;
            }

            @Override
            public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Stores the status code in the shared field for the error log above.
                mStatusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        }, Requests.DeviceCmd.START_CRCS);
    }

    /**
     * Sends the stop command to the speaker. A success answer changes nothing on screen; a failure
     * shows the server-error dialog and rebuilds the player on OK.
     */
    private void cancelCrcs() {
        Requests.commandToDevice(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), Request.Method.PUT, null, false, null, new Requests.CallbackRequestDefault() {
            @Override
            public void onSuccess(final JSONObject response, int statusCode) {
                if (getActivity() != null && !getActivity().isDestroyed() && ! getActivity().isFinishing()) {
                    try {
                        if (response.getString("status").equalsIgnoreCase("passed") ) {
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError, int errorStatus) {
                if(mAlert != null) mAlert.dismiss();
                mAlert = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.MyDialogTheme))
                        .setMessage(R.string.crcs_player_server_error)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((View) mSurfaceView.getParent()).setVisibility(View.GONE);
                                mSurfaceView.setVisibility(View.GONE);
                                mPlaybackStatus = PlaybackStatus.IDLE;
                                resetPlayer();
                                initPlayer();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }

            @Override
            public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                mStatusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        }, Requests.DeviceCmd.STOP_CRCS);
    }

    /**
     * Sends "true" or "false" with the enable command. On "passed", the button text and stored
     * state follow the requested value, enabling counts as CALIBRATED and disabling as
     * NOT_CALIBRATED, and the video area is hidden.
     */
    private void enableCrcs(final boolean enable) {
        Requests.commandToDevice(getActivity(), this, null, mSpeaker.getSpeakerInternal().getIpAddress(), Request.Method.PUT, null, false, null, new Requests.CallbackRequestDefault() {
            @Override
            public void onSuccess(final JSONObject response, int statusCode) {
                if (getActivity() != null && !getActivity().isDestroyed() && ! getActivity().isFinishing()) {
                    try {
                        if (response.getString("status").equalsIgnoreCase("passed") ) {
                            mEnableStatus = enable;
                            mEnableButton.setText(enable ? getString(R.string.vocal_assistant_deactivate) : getString(R.string.vocal_assistant_activate));

                            mCrcsStatus = enable ? CrcsStatus.CALIBRATED : CrcsStatus.NOT_CALIBRATED;

                            mSurfaceView.setVisibility(View.GONE);
                            ((View) mSurfaceView.getParent()).setVisibility(View.GONE);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError, int errorStatus) {
                Log.e(TAG, "enableCrcs error:" + volleyError.toString() + "; mStatusCode:" + mStatusCode);
                if(mAlert != null) mAlert.dismiss();
                mAlert = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.MyDialogTheme))
                        .setMessage(R.string.crcs_player_server_error)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((View) mSurfaceView.getParent()).setVisibility(View.GONE);
                                mSurfaceView.setVisibility(View.GONE);
                                mPlaybackStatus = PlaybackStatus.IDLE;
                                resetPlayer();
                                initPlayer();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }

            @Override
            public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                mStatusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        }, Requests.DeviceCmd.ENABLE_CRCS, "" + enable);
    }

    /**
     * Turning the feature off needs confirmation in a dialog; turning it on is sent at once.
     */
    private void enableCrcs() {
        if(mEnableStatus) {
            if(mAlert != null) mAlert.dismiss();
            mAlert = new AlertDialog.Builder(getContext(), R.style.MyDialogTheme)
                    .setMessage(R.string.crcs_reset_alert)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            enableCrcs(false);
                        }
                    })
                    .show();
        }
        else {
            enableCrcs(true);
        }
    }

}
