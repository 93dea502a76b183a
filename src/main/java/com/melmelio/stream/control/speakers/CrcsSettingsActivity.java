/*
 * Runs a speaker's room-calibration screen. It long-polls the speaker's Crcs.json endpoint over
 * HTTP, shows the configured and in-progress flags through the start and reset buttons, and sends
 * start or delete requests when those buttons are pressed. Polling begins once the service
 * connects and the speaker is found, and each good reply queues the next poll, keyed by the
 * version the speaker returned. A successful start shows a surface that plays a bundled video
 * through a MediaPlayer. The result dialog appears once both the video has ended and a poll has
 * reported a known calibration status, in whichever order these happen; mPlaybackStatus and
 * mCrcsStatus carry that handshake between the player callbacks and the network callbacks.
 */
package com.melmelio.stream.control.speakers;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.VolleyManager;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.stack.ControlPointActivity;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.stack.SpeakerModule;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class CrcsSettingsActivity extends ControlPointActivity implements
        SeekBar.OnSeekBarChangeListener, SpeakerModule.OnSpeakerListener,
        View.OnClickListener, SurfaceHolder.Callback {

    /**
     * Intent extra holding the speaker's UDN; onServiceConnected looks the speaker up by it and
     * finishes the activity if none matches.
     */
    public static final String EXTRA_UDN = "udn";

    private static final String TAG = CrcsSettingsActivity.class.getName();
    /**
     * Tag set on every calibration request, so onDestroy can cancel them all with one cancelAll
     * call, which also ends the polling chain.
     */
    private static final String CRCS_TAG = "CRCS_REQUEST";

    /**
     * Set when a poll fails with HTTP 503. From then on the start button shows an unavailable
     * dialog instead of sending a start request; nothing in this class clears it.
     */
    private boolean mCrcsUnavailable = false;
    private PlaybackStatus mPlaybackStatus = PlaybackStatus.IDLE;
    /**
     * IDLE means the next playback call prepares the asset from scratch. IN_PROGRESS means the
     * player was started and may be paused mid-video. FINISHED means the video ended before the
     * calibration result was known. ERROR means preparation or the start request failed.
     */
    enum PlaybackStatus {
        IDLE,
        ERROR,
        IN_PROGRESS,
        FINISHED
    }
    private CrcsStatus mCrcsStatus = CrcsStatus.UNKNOWN;
    /**
     * UNKNOWN covers the time before the first poll answer and any poll that reports calibration
     * in progress. The other two come from the configured flag, from a failed non-503 poll, or
     * from a successful reset.
     */
    enum CrcsStatus {
        UNKNOWN,
        CALIBRATED,
        NOT_CALIBRATED
    }
    /**
     * Version from the last successful poll, sent as If-None-Match when a timed-out or 204 poll is
     * retried.
     */
    private int mVersion;

    /**
     * Opened in onCreate and closed in onDestroy; playback passes its descriptor, offset and
     * length so the player reads only this asset's byte range of the shared file.
     */
    private AssetFileDescriptor mCrcsVideo;
    MediaPlayer mPlayer;
    private SurfaceView mSurfaceView;
    private Button mStartButton;
    private Button mResetButton;
    /**
     * Status code of the most recent response parsed by any calibration request; the poll error
     * handler uses it to tell an empty 204 reply from other parse errors.
     */
    private int mStatusCode;

    private Requests.MixerCapabilityEqualizerSettings mEqualizerSettings;
    private Speaker mSpeaker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mResetButton = (Button) findViewById(R.id.reset_button);
        mStartButton = (Button) findViewById(R.id.start_button);
        mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
        initPlayer();
        try {
            // The descriptor stays open for the activity's lifetime because every playback from
            // IDLE prepares from it again.
            mCrcsVideo = getAssets().openFd("Pearl_Crcs_Video.mp4");
        } catch (IOException e) {
            e.printStackTrace();
            mPlaybackStatus = PlaybackStatus.ERROR;
        }
        mResetButton.setOnClickListener(this);
        mStartButton.setOnClickListener(this);

    }

    /**
     * Sizes the surface to the full screen width and a height that keeps the video's aspect ratio.
     * A 1920x1080 video on a 1080-pixel-wide screen gives 1080 * 1080 / 1920 = 607 after integer
     * division. Zero or negative sizes return without change, which keeps the division defined.
     */
    private void setFitToFillAspectRatio(MediaPlayer mp, int videoWidth, int videoHeight) {
        if (mp == null || videoWidth <= 0 || videoHeight <= 0)
            return;

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;

        // Get the SurfaceView layout parameters
        android.view.ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();

        lp.width = screenWidth;
        lp.height = (videoHeight * screenWidth) / videoWidth;
        mSurfaceView.setLayoutParams(lp);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_crcs_settings);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);

        String udn = getIntent().getStringExtra(EXTRA_UDN);
        mSpeaker = mService.getSpeakerModule().getSpeaker(udn);

        // Without the speaker there is no address to poll, so the screen closes. Otherwise the
        // listener is registered before polling starts, so removal or unreachability of the
        // speaker ends the activity.
        if (mSpeaker == null) {
            finish();
        } else {
            setTitle(mSpeaker.getFriendlyName());
            mService.getSpeakerModule().registerOnSpeakerListener(this);
            init();
        }
    }
    /**
     * Releases the current player. Callers follow it with initPlayer, so the next playback starts
     * from a fresh player that must be prepared again, which matches the IDLE status they set.
     */
    private void resetPlayer() {
        Log.d(TAG, "resetPlayer mPlayer:" + mPlayer);
        if (mPlayer != null) {
            mPlayer.setDisplay(null);
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Creates a player with no display; surfaceCreated attaches the display later. The size
     * listener resizes the surface once the prepared video reports its dimensions.
     */
    private void initPlayer() {
        Log.d(TAG, "initPlayer mPlayer:" + mPlayer);
        mPlayer = new MediaPlayer();
        mPlayer.setDisplay(null);
        mPlayer.reset();
        mPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) { CrcsSettingsActivity.this.setFitToFillAspectRatio(mp, width, height);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The service may never have connected, in which case no listener was registered.
        if (mService != null)
            mService.getSpeakerModule().unregisterOnSpeakerListener(this);
        // Cancels pending and in-flight calibration requests, including the next queued poll, so
        // Volley delivers no further responses to this activity.
        VolleyManager.getInstance(this).getRequestQueue().cancelAll(CRCS_TAG);
        if (mPlayer != null) {
            mPlayer.setDisplay(null);
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
        try {
            if (mCrcsVideo != null)
                mCrcsVideo.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts or resumes the calibration video. With IDLE the asset is set as the source and
     * prepared synchronously, and a completion listener is attached; with any other status it only
     * calls start, which resumes a video that surfaceDestroyed paused. A missing player or a
     * failed preparation marks ERROR and hides the surface and its parent.
     */
    void playCrcsVideoAsset() {
        Log.d(TAG, "playCrcsVideoAsset mPlaybackStatus:" + mPlaybackStatus);
        boolean fail = false;
        if (mPlayer == null) {
            Log.e(TAG, "playCrcsVideoAsset error mPlayer:" + mPlayer + "; mPlaybackStatus:" + mPlaybackStatus);
            fail = true;
        }
        if (!fail && mPlaybackStatus == PlaybackStatus.IDLE) {
            try {

                mPlayer.setDataSource(mCrcsVideo.getFileDescriptor(), mCrcsVideo.getStartOffset(), mCrcsVideo.getLength());
                // prepare blocks until the player can start; a bad descriptor, a wrong player
                // state or a read error all lead to ERROR below.
                mPlayer.prepare();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                fail = true;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                fail = true;
            } catch (IOException e) {
                e.printStackTrace();
                fail = true;
            }

        }
        if (!fail) {
            if (mPlaybackStatus == PlaybackStatus.IDLE) {
                // Attached only on the first start from IDLE; a resumed playback keeps the
                // listener set earlier.
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Log.d(TAG, "onCompletion mCrcsStatus:" + mCrcsStatus);
                        // A known status means calibration has already ended, so the result is
                        // shown now. Otherwise the status becomes FINISHED and the first poll
                        // response with a known result shows the dialog.
                        if (mCrcsStatus != CrcsStatus.UNKNOWN) {
                            new AlertDialog.Builder(new ContextThemeWrapper(CrcsSettingsActivity.this, R.style.AppTheme))
                                    .setTitle(mCrcsStatus == CrcsStatus.NOT_CALIBRATED ? R.string.crcs_error_title : R.string.crcs_finished_title)
                                    .setMessage(mCrcsStatus == CrcsStatus.NOT_CALIBRATED ? R.string.crcs_start_error_msg : R.string.crcs_finished_msg)
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Log.d(TAG, "alert click play");
                                            // IDLE plus a fresh player lets the next successful
                                            // start prepare the video and play it again from the
                                            // beginning.
                                            mPlaybackStatus = PlaybackStatus.IDLE;
                                            ((View) mSurfaceView.getParent()).setVisibility(View.GONE);
                                            mSurfaceView.setVisibility(View.GONE);
                                            resetPlayer();
                                            initPlayer();
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();
                        } else {
                            mPlaybackStatus = PlaybackStatus.FINISHED;
                        }
                    }
                });
            }
            mPlayer.start();
            // The status stays IN_PROGRESS through a pause in surfaceDestroyed, so a recreated
            // surface resumes the video instead of preparing it again.
            mPlaybackStatus = PlaybackStatus.IN_PROGRESS;
        } else {
            // Hiding the surface ends this attempt; the status stays ERROR until a successful
            // start or a dialog's OK sets it back to IDLE.
            mPlaybackStatus = PlaybackStatus.ERROR;
            ((View) mSurfaceView.getParent()).setVisibility(View.GONE);
            mSurfaceView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the video surface is visible and playback is pending, running, or
        // finished with the result still unknown, so the user stays until a result dialog appears.
        // For example, a visible surface with FINISHED and UNKNOWN ignores back, while FINISHED
        // with CALIBRATED closes the screen.
        if (!(mSurfaceView.getVisibility() == View.VISIBLE &&
                (mPlaybackStatus == PlaybackStatus.IN_PROGRESS ||
                 mPlaybackStatus == PlaybackStatus.IDLE ||
                (mPlaybackStatus == PlaybackStatus.FINISHED && mCrcsStatus == CrcsStatus.UNKNOWN)))) {
            super.onBackPressed();
        }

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
    public void update(Observable observable, Object data) {

    }

    /**
     * Resets state for a fresh screen and starts the first poll with version 0 and a five-second
     * wait hint. The surface callback is added here, so surface events reach this activity only
     * after the speaker has been found.
     */
    private void init() {
        mPlaybackStatus = PlaybackStatus.IDLE;
        mVersion = 0;
        mSurfaceView.getHolder().addCallback(this);

        getCrcsStatus(0, 5);
    }

    @Override
    public void onSpeakerAdded(Speaker speaker) {

    }

    @Override
    public void onSpeakerRemoved(Speaker speaker) {
        // Compared by reference: only the exact speaker object this screen shows closes it.
        if (mSpeaker == speaker)
            finish();
    }

    @Override
    public void onSpeakerStateChanged(Speaker speaker) {
        if (mSpeaker == speaker) {
            // A speaker with no device object is not treated as unreachable; only a device that
            // reports itself unreachable closes the screen.
            if (mSpeaker.getSpeakerDevice() != null && !mSpeaker.getSpeakerDevice().isReachable()) {
                finish();
            }
        }
    }

    @Override
    public void onSpeakerVolumeChanged(Speaker speaker) {

    }


    @Override
    public void onClick(View v) {
        if (v == mStartButton) {
            // mCrcsUnavailable is set only by a 503 poll error, so until such an error the press
            // sends a start request.
            if (mCrcsUnavailable) {
                new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme))
                        .setMessage(R.string.crcs_unavailable)
                        .setPositiveButton(android.R.string.ok, null)
                        .setCancelable( false )
                        .show();
            } else {
                startCrcs();
            }
        } else if (v == mResetButton) {
            // resetCrcs first asks for confirmation, and the delete request is sent only on OK.
            resetCrcs();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Runs when the surface shown by a successful start request is created. The display is
        // attached before playback so the video renders on this surface.
        Log.d(TAG, "surfaceCreated start play video pub");
        if (mPlayer != null) {
            mPlayer.setDisplay(holder);
            holder.addCallback(this);
        }
        playCrcsVideoAsset();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed mPlaybackStatus: " + mPlaybackStatus +
                   "; mCrcsStatus:" + mCrcsStatus + "; this:" + this);
        // Pausing keeps IN_PROGRESS, so the next surfaceCreated resumes instead of preparing
        // again; in the other states the video is not playing, so nothing is paused.
        if (mPlayer != null && mPlaybackStatus == PlaybackStatus.IN_PROGRESS) {
            mPlayer.pause();
            Log.d(TAG,"pause video");
        }
    }

    /**
     * Long-polls the calibration status, sending oldVersion as If-None-Match and secondsTimeout as
     * a Prefer wait hint. A reply updates both buttons and mCrcsStatus and then queues the next
     * poll. For example, the first call sends If-None-Match 0 and Prefer wait=5, and a reply with
     * version 3 queues a poll with If-None-Match 3.
     */
    private void getCrcsStatus(final int oldVersion, final int secondsTimeout) {
        String url = String.format("http://%s:34000/Mixer/Capability/Crcs.json", mSpeaker.getIpAddress());
        Log.d(TAG, "getCrcsStatus" + " url:" + url + "; mPlaybackStatus:" + mPlaybackStatus + "; this:" + this);
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Late replies after finish or destroy are dropped, so no view or dialog
                        // is touched on a closing activity.
                        if (CrcsSettingsActivity.this.isDestroyed() ||
                                CrcsSettingsActivity.this.isFinishing())
                            return;
                        Log.d(TAG, "getCrcsStatus response:" + response.toString());
                        try {
                            // A missing or mistyped field throws JSONException before the next
                            // poll is queued, and polling stops there.
                            int version = Integer.valueOf(response.getString("version"));
                            // configured sets the reset button and the calibrated state. The
                            // in_progress check below may then override the state: configured true
                            // with in_progress true leaves reset enabled but the status UNKNOWN.
                            if (response.getBoolean("configured")) {
                                mCrcsStatus = CrcsStatus.CALIBRATED;
                                mResetButton.setEnabled(true);
                                mResetButton.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.accent));
                            } else {
                                mCrcsStatus = CrcsStatus.NOT_CALIBRATED;
                                mResetButton.setEnabled(false);
                                mResetButton.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.button_disabled));
                            }
                            // While calibration runs, the start button is disabled so no second
                            // start request can be sent.
                            if (response.getJSONObject("calibration").getBoolean("in_progress")) {
                                mStartButton.setEnabled(false);
                                mStartButton.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.button_disabled));
                                mCrcsStatus = CrcsStatus.UNKNOWN;
                            } else {
                                mStartButton.setEnabled(true);
                                mStartButton.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.accent));
                            }
                            // The video ended while calibration was still in progress, so the
                            // result dialog was deferred to the poll. It shows once, on the first
                            // response with a known result; the status then moves to IN_PROGRESS as
                            // on the completion path, and the OK button moves it back to IDLE. With
                            // NOT_CALIBRATED the error texts are used; any other status uses the
                            // finished texts.
                            if (mPlaybackStatus == PlaybackStatus.FINISHED && mCrcsStatus != CrcsStatus.UNKNOWN) {
                                mPlaybackStatus = PlaybackStatus.IN_PROGRESS;
                                new AlertDialog.Builder(new ContextThemeWrapper(CrcsSettingsActivity.this, R.style.AppTheme))
                                        .setTitle(mCrcsStatus == CrcsStatus.NOT_CALIBRATED ? R.string.crcs_error_title : R.string.crcs_finished_title)
                                        .setMessage(mCrcsStatus == CrcsStatus.NOT_CALIBRATED ? R.string.crcs_start_error_msg : R.string.crcs_finished_msg)
                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Log.d(TAG, "alert click get");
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

                            // Each successful poll starts the next one, passing the version just
                            // received as If-None-Match, so the speaker can hold the reply until
                            // something changes. The chain ends only on an error other than a
                            // timeout or an empty 204 reply, or when onDestroy cancels requests
                            // tagged CRCS_TAG. mVersion is updated after the request is queued; it
                            // is read only by the retry path of those two errors.
                            getCrcsStatus(version, 5);
                            mVersion = version;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "getCrcsStatus error:" + error.toString() + "; mStatusCode:" + mStatusCode);
                        // mStatusCode is shared by every CRCS request and holds the last status
                        // any of them parsed. A timeout, or a 204 No Content reply whose empty
                        // body fails to parse, is treated as a poll with no change, and polling
                        // resumes from mVersion.
                        if (error instanceof TimeoutError ||
                                (error instanceof ParseError && mStatusCode == HttpURLConnection.HTTP_NO_CONTENT)) {
                            // Posted to a Handler rather than called inline, so the retry is
                            // queued after this error callback returns.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    getCrcsStatus(mVersion, 5);
                                }
                            });
                        } else {
                            // A 503 reply marks the feature unavailable and leaves mCrcsStatus as
                            // it was. Any other failure, including one with no response at all,
                            // counts as not calibrated and disables reset.
                            if (error.networkResponse != null &&
                                    error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAVAILABLE) {
                                mCrcsUnavailable = true;
                            } else {
                                mCrcsStatus = CrcsStatus.NOT_CALIBRATED;
                                mResetButton.setEnabled(false);
                                mResetButton.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.button_disabled));
                            }
                        }
                    }
                })
        {
            @Override
            public Map getHeaders() throws AuthFailureError {
                Map map = new HashMap<>();
                 if (oldVersion >= 0) {
                     Log.d(TAG, "getCrcsStatus add headers params");
                     map.put("If-None-Match", "" + oldVersion);
                     map.put("Prefer", "wait="+secondsTimeout);
                }
                return map;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // The status is recorded before parsing, because a 204 with an empty body fails to
                // parse and the error listener learns of it only through mStatusCode.
                mStatusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        // Caching is off, so each poll reaches the speaker instead of reusing a stored reply.
        request.setShouldCache(false);
        RequestQueue requestQueue = VolleyManager.getInstance(this).getRequestQueue();
        request.setTag(CRCS_TAG);
        requestQueue.add(request);
    }

    /**
     * Asks the speaker to begin calibration. Only a 200 reply whose status field is passed, in any
     * letter case, shows the video surface and resets both states, after which surfaceCreated
     * starts the video. A request or parse failure shows an error dialog instead.
     */
    private void startCrcs() {
        String url = String.format("http://%s:34000/Mixer/Capability/Crcs/Start.json", mSpeaker.getIpAddress());
        Log.d(TAG, "startCrcs" + " url:" + url);
        // Holds this request's own status code, written in parseNetworkResponse and read in the
        // listener; unlike mStatusCode, a poll that parses in between cannot overwrite it.
        final int[] startStatusCode = new int[1];
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.PUT,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (CrcsSettingsActivity.this.isDestroyed() ||
                            CrcsSettingsActivity.this.isFinishing())
                            return;
                        Log.d(TAG, "startCrcs response:" + response.toString() + "; mStatusCode:" + mStatusCode);
                        if (startStatusCode[0] == HttpURLConnection.HTTP_OK) {
                            try {
                                if (response.getString("status").equalsIgnoreCase("passed")) {
                                    // UNKNOWN makes the completion listener defer its dialog to
                                    // the poll unless a poll has reported a result by the time the
                                    // video ends; IDLE makes playback prepare the asset.
                                    mCrcsStatus = CrcsStatus.UNKNOWN;
                                    mPlaybackStatus = PlaybackStatus.IDLE;
                                    ((View) mSurfaceView.getParent()).setVisibility(View.VISIBLE);
                                    mSurfaceView.setVisibility(View.VISIBLE);
                                    Log.d(TAG, "startCrcs response mPlaybackStatus:" + mPlaybackStatus);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "startCrcs error:" + error.toString() + "; mStatusCode:" + mStatusCode);
                        // The OK handler restores IDLE and a fresh player. The ERROR set right
                        // after show holds until the user taps OK.
                        new AlertDialog.Builder(new ContextThemeWrapper(CrcsSettingsActivity.this, R.style.AppTheme))
                                .setMessage(R.string.crcs_start_error_msg)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Log.d(TAG, "start crcs alert click error");
                                        ((View) mSurfaceView.getParent()).setVisibility(View.GONE);
                                        mSurfaceView.setVisibility(View.GONE);
                                        mPlaybackStatus = PlaybackStatus.IDLE;
                                        resetPlayer();
                                        initPlayer();
                                    }
                                })
                        .setCancelable( false )
                        .show();
                        mPlaybackStatus = PlaybackStatus.ERROR;
                    }
                }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                startStatusCode[0] = response.statusCode;
                mStatusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        RequestQueue requestQueue = VolleyManager.getInstance(this).getRequestQueue();
        request.setTag(CRCS_TAG);
        requestQueue.add(request);
    }

    private void cancelCrcs() {
        String url = String.format("http://%s:34000/Mixer/Capability/Crcs/Stop.json", mSpeaker.getIpAddress());
        Log.d(TAG, "cancelCrcs" + " url:" + url);
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.PUT,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (CrcsSettingsActivity.this.isDestroyed() ||
                            CrcsSettingsActivity.this.isFinishing())
                            return;
                        Log.d(TAG, "cancelCrcs response:" + response.toString());
                        try {
                            if (response.getString("status").equalsIgnoreCase("passed")) {

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "cancelCrcs error:" + error.toString() + "; mStatusCode:" + mStatusCode);
                        Toast.makeText(CrcsSettingsActivity.this,"crcs cancel error", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                mStatusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        RequestQueue requestQueue = VolleyManager.getInstance(this).getRequestQueue();
        request.setTag(CRCS_TAG);
        requestQueue.add(request);
    }

    /**
     * Confirms with the user, then sends the delete request. On a passed status the state becomes
     * NOT_CALIBRATED, reset is disabled and the video surface is hidden; a failure only shows a
     * toast.
     */
    private void resetCrcs() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.crcs_reset_alert)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = String.format("http://%s:34000/Mixer/Capability/Crcs/Delete.json", mSpeaker.getIpAddress());
                        Log.d(TAG, "resetCrcs" + " url:" + url);
                        JsonObjectRequest request = new JsonObjectRequest(
                                Request.Method.PUT,
                                url,
                                null,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        if (CrcsSettingsActivity.this.isDestroyed() ||
                                            CrcsSettingsActivity.this.isFinishing())
                                            return;
                                        Log.d(TAG, "resetCrcs response:" + response.toString());
                                        try {
                                            // The status text is compared ignoring case; any other
                                            // value leaves the state and buttons unchanged.
                                            if (response.getString("status").equalsIgnoreCase("passed")) {
                                                mCrcsStatus = CrcsStatus.NOT_CALIBRATED;
                                                mResetButton.setEnabled(false);
                                                mResetButton.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.button_disabled));
                                                mSurfaceView.setVisibility(View.GONE);
                                                ((View) mSurfaceView.getParent()).setVisibility(View.GONE);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Log.d(TAG, "resetCrcs error:" + error.toString() + "; mStatusCode:" + mStatusCode);
                                        Toast.makeText(CrcsSettingsActivity.this,"crcs reset error", Toast.LENGTH_SHORT).show();
                                    }
                                }) {
                            @Override
                            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                                mStatusCode = response.statusCode;
                                return super.parseNetworkResponse(response);
                            }
                        };
                        RequestQueue requestQueue = VolleyManager.getInstance(CrcsSettingsActivity.this).getRequestQueue();
                        request.setTag(CRCS_TAG);
                        requestQueue.add(request);
                    }
                })
                .show();
    }
}
