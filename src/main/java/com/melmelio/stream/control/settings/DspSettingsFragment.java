/*
 * Applies a chosen DSP value to a speaker, and to other same-model speakers in its rendering zone
 * when asked, optionally playing a video from the app assets meanwhile, then moves on to CRCS or
 * finishes the activity. onViewCreated reads the arguments, sets up the media player and opens the
 * video asset. connected, reached from there or from onServiceConnected, resolves the speaker,
 * registers for speaker events and waits for the video surface. surfaceCreated starts the video
 * and sends the DSP commands, and the reply for the main speaker calls next. Speaker removal or
 * loss of reachability finishes the activity.
 */
package com.melmelio.stream.control.settings;

import android.content.ComponentName;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melmelio.gateware.resource.device.ISpeakerDevice;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.ToolbarActivity;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.stack.ControlPointActivity;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.stack.SpeakerModule;

import java.io.IOException;
import java.util.Observable;

import org.json.JSONObject;

/**
 * Fragment with settings for Digital Signal processing.
 */
public class DspSettingsFragment extends ControlPointFragment
        implements SpeakerModule.OnSpeakerListener, SurfaceHolder.Callback
{
    private static final String TAG = DspSettingsFragment.class.getName();

    private static final int LAYOUT_ID = R.layout.fragment_dsp_settings;

    public static final String ARG_SPEAKER_UDN = "speaker_udn";
    public static final String ARG_SHOW_VIDEO = "show_video";
    public static final String ARG_FOLLOWED_BY_CRCS = "followed_by_crcs";
    public static final String ARG_NEW_DSP_VALUE = "new_dsp_value";
    public static final String ARG_APPLY_TO_ZONE = "apply_to_zone";
    public static final String ARG_SPEAKER_NEW_NAME = "speaker_new_name";

    /**
     * Set by connected; stays null until the service is bound and the UDN resolves.
     */
    private Speaker mSpeaker;
    private String  mSpeakerUdn;
    private boolean mShowVideo;
    private boolean mHasCrcs;
    private boolean mApplyToZone;
    private String  mNewDspValue;
    private String  mSpeakerNewName;

    private TextView mTitle;
    private SurfaceView mSurfaceView;
    private LinearLayout mVideoFrame;
    private FrameLayout mWizardFrame;

    private int mStatusCode;
    private AlertDialog mAlert;

    private int mErrorCode = -1;
    private String mErrorMsg = "";

    /**
     * Asset descriptor for the DSP video, opened in onViewCreated and closed in onDestroy or
     * before reopening.
     */
    private AssetFileDescriptor mDspVideo;

    enum PlaybackStatus {
        IDLE,
        ERROR,
        IN_PROGRESS,
        FINISHED
    }

    MediaPlayer mPlayer;
    /**
     * IDLE means the player still needs a data source and prepare; IN_PROGRESS lets a later
     * surfaceCreated restart playback without preparing again.
     */
    private PlaybackStatus mPlaybackStatus = PlaybackStatus.IDLE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(LAYOUT_ID, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();

        mSpeakerUdn = arguments != null ? arguments.getString(ARG_SPEAKER_UDN) : null;
        mShowVideo = arguments != null ? arguments.getBoolean(ARG_SHOW_VIDEO, false) : false;
        mNewDspValue = arguments != null ? arguments.getString(ARG_NEW_DSP_VALUE) : null;
        mHasCrcs = arguments != null ? arguments.getBoolean(ARG_FOLLOWED_BY_CRCS, false) : false;
        mApplyToZone = arguments != null ? arguments.getBoolean(ARG_APPLY_TO_ZONE, false) : false;
        mSpeakerNewName = arguments != null ? arguments.getString(ARG_SPEAKER_NEW_NAME) : null;

        // With no speaker UDN the toolbar shows a back arrow, otherwise a close icon.
        if (TextUtils.isEmpty(mSpeakerUdn)) {
            ((ControlPointActivity)getActivity()).getToolbar().setNavigationIcon(R.drawable.ic_arrow_back);
        } else {
            ((ControlPointActivity)getActivity()).getToolbar().setNavigationIcon(R.drawable.ic_close);
        }
        ((ControlPointActivity)getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressedAllowed returns false in this class, so this click does not finish
                // the activity.
                if (onBackPressedAllowed()) {
                    getActivity().finish();
                }
            }
        });

        mTitle = view.findViewById(R.id.video_title);
        mSurfaceView = view.findViewById(R.id.video_surface_view);
        mVideoFrame = view.findViewById(R.id.video_frame);
        mWizardFrame = view.findViewById(R.id.wizard_frame);

        if (mShowVideo) {
            mVideoFrame.setVisibility(View.VISIBLE);
            mWizardFrame.setVisibility(View.INVISIBLE);
            // Appends an ellipsis to the layout's title text each time the view is created.
            mTitle.setText(mTitle.getText() + " ... ");
        } else {
            mWizardFrame.setVisibility(View.VISIBLE);
            mVideoFrame.setVisibility(View.INVISIBLE);
        }

        // Releases any player left from a previous view before building a fresh one.
        resetPlayer();
        initPlayer();
        try {
            if (mDspVideo != null) {
                // Closing the old descriptor first keeps it from staying open when the view is
                // recreated.
                mDspVideo.close();
            }
            mDspVideo = getActivity().getAssets().openFd("Dsp_Video.mp4");
        } catch (IOException e) {
            e.printStackTrace();
            // Marks playback as failed; init sets the status back to IDLE once the speaker
            // resolves.
            mPlaybackStatus = PlaybackStatus.ERROR;
        }

        // When the service is already bound, connect now; otherwise onServiceConnected does it.
        if (!TextUtils.isEmpty(mSpeakerUdn)) {
            connected();
        }
    }

    private void next() {
        if (mPlayer != null) {
            mPlayer.pause();
            mPlayer.stop();
        }
        // With CRCS following, the next step depends on the host: DspSettingsActivity shows its
        // own prepared CRCS fragment, while any other host gets a new one pushed on the back stack
        // with the UDN and the new speaker name.
        if (mHasCrcs) {
            // The reply may arrive after the fragment is detached or the activity is finishing, so
            // nothing is shown then.
            if (getActivity() == null || getActivity().isFinishing() || getContext() == null) {
                return;
            }
            if (getActivity() instanceof DspSettingsActivity) {
                ((DspSettingsActivity)getActivity()).initCrcsFragment();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString(ARG_SPEAKER_UDN, mSpeakerUdn);
                bundle.putString(DspSettingsFragment.ARG_SPEAKER_NEW_NAME, mSpeakerNewName);

                Fragment fragment = Fragment.instantiate(getActivity(), CrcsSettingsFragment.class.getName(), bundle);
                FragmentTransaction transaction = getFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right)
                        .replace(R.id.container, fragment)
                        .addToBackStack(null);
                transaction.commitAllowingStateLoss();
            }
        } else {
            getActivity().finish();
        }
    }

    private void applyDspSettings() {
        if (mSpeaker == null || mSpeaker.getRenderingZone() == null) {
            return;
        }

        ISpeakerDevice[] speakers = mSpeaker.getRenderingZone().getSpeakers();
        if (speakers == null) {
            return;
        }

        for (ISpeakerDevice speaker : speakers) {
            // The main speaker is always included, other zone speakers only when applying to the
            // zone, and each only if its model name matches. Example: a zone with A (this speaker,
            // model X), B (X) and C (Y), with applyToZone true, sends the command to A and B only.
            if (TextUtils.equals(speaker.getID(), mSpeaker.getSpeakerDevice().getID()) || mApplyToZone) {
                if (TextUtils.equals(speaker.getModelName(), mSpeaker.getSpeakerDevice().getModelName())) {
                    setDsp(speaker.getIpAddress());
                }
            }
        }
    }

    private void setDsp(final String ipAddress) {
        if (mSpeaker == null || getActivity() == null || getActivity().isFinishing() || getContext() == null) {
            return;
        }
        // 15-second initial timeout, up to 2 retries, backoff multiplier 1.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(15000,
                2, 1f);
        Requests.commandToDevice(getActivity(), this, null, ipAddress, Request.Method.POST, retryPolicy, false,
                "",
            new Requests.CallbackRequestDefault() {
                @Override
                public void onSuccess(JSONObject response, int httpStatus) {
                    // Only the reply from the main speaker advances the flow; replies from other
                    // zone speakers are only received. Success and error both proceed, so a failed
                    // command does not stop the wizard.
                    if (TextUtils.equals(ipAddress, mSpeaker.getSpeakerDevice().getIpAddress())) {
                        next();
                    }
                }

                @Override
                public void onError(VolleyError error, int httpStatus) {
                    Log.e(TAG, "setDsp onError error:" + error + "; httpStatus:" + httpStatus);
                    if (TextUtils.equals(ipAddress, mSpeaker.getSpeakerDevice().getIpAddress())) {
                        next();
                    }
                }
            }, Requests.DeviceCmd.SET_DSP_VALUE, mNewDspValue);
    }

    /**
     * Sizes the surface to the full screen width and a height that keeps the video's aspect ratio:
     * a 1920x1080 video on a screen 1080 pixels wide gets 1080 * 1080 / 1920 = 607 pixels of
     * height.
     */
    private void setFitToFillAspectRatio(MediaPlayer mp, int videoWidth, int videoHeight) {
        // Skipping zero sizes also keeps the height calculation from dividing by zero.
        if (mp == null || videoWidth <= 0 || videoHeight <= 0)
            return;

        // Get the width of the screen
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point displaysize = new Point();
        display.getSize(displaysize);
        Integer screenWidth = displaysize.x;
        Integer screenHeight = displaysize.y;

        // Get the SurfaceView layout parameters
        android.view.ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();

        // Set the width of the SurfaceView to the width of the screen
        lp.width = screenWidth;

        // Set the height of the SurfaceView to match the aspect ratio of the video
        lp.height = screenWidth * videoHeight / videoWidth;

        // Commit the layout parameters
        mSurfaceView.setLayoutParams(lp);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        super.onServiceConnected(name, service);
        connected();
    }

    private void connected()
    {
        // Reached from both onViewCreated and onServiceConnected; returns until both the service
        // and a UDN are present.
        if (getService() == null || TextUtils.isEmpty(mSpeakerUdn))
        {
            return;
        }
        mSpeaker = getService().getSpeakerModule().getSpeaker(mSpeakerUdn);
        // Without a known speaker or a DSP value there is nothing to apply, so the screen closes.
        if (mSpeaker == null || TextUtils.isEmpty(mNewDspValue))
        {
            getActivity().finish();
            return;
        }
        getService().getSpeakerModule().registerOnSpeakerListener(this);
        init();
    }

    private void resetPlayer() {
        if (mPlayer != null) {
            mPlayer.setDisplay(null);
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void initPlayer() {
        mPlayer = new MediaPlayer();

        mPlayer.setDisplay(null);
        mPlayer.reset();
        // The video size is only known after prepare, so the surface is resized from this
        // callback.
        mPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                setFitToFillAspectRatio(mp, width, height);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getService() != null) {
            getService().getSpeakerModule().unregisterOnSpeakerListener(this);
        }
        if (mPlayer != null) {
            mPlayer.setDisplay(null);
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
        try {
            if (mDspVideo != null) {
                mDspVideo.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the disabled tint that surfaceCreated puts on the navigation icon.
        if (mSpeaker != null) {
            ((ControlPointActivity)getActivity()).getToolbar().getNavigationIcon().setColorFilter(null);
        }
    }

    void playDspVideoAsset() {
        boolean error = mPlayer == null;
        // Prepare the media player only when nothing has been played yet
        if (!error && mPlaybackStatus == PlaybackStatus.IDLE) {
            try {
                // An asset descriptor covers a region of a larger file, so its offset and length
                // select just the video bytes.
                mPlayer.setDataSource(mDspVideo.getFileDescriptor(), mDspVideo.getStartOffset(), mDspVideo.getLength());
                mPlayer.prepare();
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

        if (!error) {
            // The completion listener is set only on the first preparation, and it does nothing.
            if (mPlaybackStatus == PlaybackStatus.IDLE) {
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                    }
                });
            }

            // Finally, start playback
            mPlayer.start();
            mPlaybackStatus = PlaybackStatus.IN_PROGRESS;

        } else {
            // Hiding the surface and its parent leaves no empty video area after a failure.
            mPlaybackStatus = PlaybackStatus.ERROR;
            ((View)mSurfaceView.getParent()).setVisibility(View.GONE);
            mSurfaceView.setVisibility(View.GONE);
        }
    }

    private void init()
    {
        // Resetting to IDLE makes the next surfaceCreated prepare the player; the surface callback
        // then drives playback and the DSP commands.
        mPlaybackStatus = PlaybackStatus.IDLE;
        mSurfaceView.getHolder().addCallback(this);
    }

    @Override
    public void update(Observable observable, Object data)
    {
    }

    @Override
    public void onSpeakerAdded(Speaker speaker)
    {
    }

    @Override
    public void onSpeakerRemoved(Speaker speaker)
    {
        // Compared by identity, so only the instance resolved in connected matches.
        if (mSpeaker == speaker)
        {
            ToolbarActivity.showCustomToast(getContext(), "speaker removed", Toast.LENGTH_SHORT);
            getActivity().finish();
        }
    }

    @Override
    public void onSpeakerStateChanged(Speaker speaker)
    {
        if (mSpeaker == speaker)
        {
            // The activity closes as soon as this speaker is reported unreachable.
            if (!speaker.getSpeakerInternal().isReachable())
            {
                ToolbarActivity.showCustomToast(getContext(), "speaker NOT reachabled", Toast.LENGTH_SHORT);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onSpeakerVolumeChanged(Speaker speaker)
    {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated start play video dsp");
        if (mPlayer != null) {
            mPlayer.setDisplay(holder);
            holder.addCallback(this);
        }

        ((ControlPointActivity)getActivity()).getToolbar().getNavigationIcon().setColorFilter(
                ContextCompat.getColor(getContext(), R.color.button_disabled),
                PorterDuff.Mode.SRC_IN);

        if (mShowVideo) {
            playDspVideoAsset();
        }

        // Runs on every surface creation, so coming back to this fragment sends the DSP commands
        // again.
        applyDspSettings();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The status stays IN_PROGRESS after the pause, so the next surfaceCreated skips prepare
        // and calls start again, resuming the video.
        if (mPlayer != null && mPlaybackStatus == PlaybackStatus.IN_PROGRESS) {
            mPlayer.pause();
        }

    }

    @Override
    public boolean onBackPressedAllowed() {
        // Always false, so neither DspSettingsActivity's back handling nor the toolbar button
        // leaves this step; it ends only through next or the speaker events.
        return false;
    }
}
