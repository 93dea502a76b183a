/*
 * Shows treble and bass sliders for one speaker and writes each change back to the speaker over
 * HTTP. onConnected is reached from onActivityCreated and from onServiceConnected; it resolves the
 * UDN to a Speaker, registers for speaker events and calls init, which blocks the UI while it
 * fetches the EQ capability with a GET. Gson parses the JSON reply, which gives each slider its
 * range, step and current value. Releasing a slider POSTs its value to the matching Treble or Bass
 * endpoint at the speaker's IP. The screen closes when the speaker is removed or becomes
 * unreachable.
 */
package com.melmelio.stream.control.speakers;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.stack.SpeakerModule;
import com.melmelio.stream.control.widget.VerticalSeekBar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class EqualizerSettingsFragment extends ControlPointFragment implements SeekBar.OnSeekBarChangeListener, SpeakerModule.OnSpeakerListener
{

    public static final String TAG = EqualizerSettingsFragment.class.getSimpleName();

    public static final String EXTRA_UDN = "udn";
    private static final int PROGRESS_TIMEOUT_DELAY = 5 * 1000;

    private Speaker mSpeaker;
    private String mUDN;
    /**
     * Holds the last parsed capability reply; it stays null until a GET succeeds and parses.
     */
    private Requests.MixerCapabilityEqualizerSettings mEqualizerSettings;
    private VerticalSeekBar mTrebleSeekBar;
    private VerticalSeekBar mBassSeekBar;
    private int mProgressTimeoutDelayMS = PROGRESS_TIMEOUT_DELAY;
    private final Handler mHandler = new Handler();

    public static EqualizerSettingsFragment newInstance(String udn)
    {
        EqualizerSettingsFragment equalizerSettingsFragment = new EqualizerSettingsFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_UDN, udn);
        equalizerSettingsFragment.setArguments(args);
        return equalizerSettingsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mUDN = getArguments().getString(EXTRA_UDN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_equalizer_settings, container, false);
        mTrebleSeekBar = v.findViewById(R.id.treble);
        mBassSeekBar = v.findViewById(R.id.bass);
        // Assigns the base class's progress-bar fields from this layout.
        mProgressBarOwner = v.findViewById(R.id.progress_bar_owner);
        mProgressBar = v.findViewById(R.id.progress_bar);
        mTrebleSeekBar.setGraduations(3);
        // The fragment listens to both sliders and tells them apart by identity in
        // onStopTrackingTouch.
        mTrebleSeekBar.setOnSeekBarChangeListener(this);
        mBassSeekBar.setGraduations(3);
        mBassSeekBar.setOnSeekBarChangeListener(this);
        return v;
    }


    private void onConnected()
    {
        // Both the service and the host activity are needed: the speaker lookup uses the service,
        // and init issues its requests with the activity.
        if (getService() != null && getActivity() != null)
        {
            mSpeaker = getService().getSpeakerModule().getSpeaker(mUDN);
            if (mSpeaker == null)
            {
                // Here an unknown UDN goes back through the activity, whereas the speaker listener
                // callbacks use doBackIfAllowed.
                getActivity().onBackPressed();
            }
            else
            {
                getService().getSpeakerModule().registerOnSpeakerListener(this);
                init();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        onConnected();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        super.onServiceConnected(name, service);
        onConnected();
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregistering mirrors the registration in onConnected and is skipped when no service is
        // available.
        if (getService() != null)
        {
            getService().getSpeakerModule().unregisterOnSpeakerListener(this);
        }
    }

    @Override
    public void update(Observable observable, Object data)
    {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {

    }

    /**
     * Values are sent only when the finger is lifted, so a drag produces one request per gesture
     * instead of one per progress step.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {


        // Touches made before onConnected has resolved the speaker send nothing.
        if (mSpeaker == null)
        {
            return;
        }
        if (seekBar == mTrebleSeekBar)
        {
            // The URL joins the speaker's IP with the treble path; the body is a JSON object with
            // a single value field, for example {"value": 2}.
            String url = Requests.format(mSpeaker.getSpeakerInternal().getIpAddress(), "/Mixer/Capability/EQ/Treble.json");
            JSONObject post_data = new JSONObject();

            try
            {
                post_data.put("value", mTrebleSeekBar.getRealProgress());
            }
            catch (JSONException e)
            {

            }
            // This class does not handle the reply, so the slider keeps the user's position
            // whatever the speaker answers.
            Requests.doRequest(getActivity(),
                    this,
                    null,
                    url,
                    Request.Method.POST,
                    null, post_data);
        }
        else if (seekBar == mBassSeekBar)
        {
            // Same request as for treble, sent to the bass path with the bass slider's value.
            String url = Requests.format(mSpeaker.getSpeakerInternal().getIpAddress(), "/Mixer/Capability/EQ/Bass.json");
            JSONObject post_data = new JSONObject();

            try
            {
                post_data.put("value", mBassSeekBar.getRealProgress());
            }
            catch (JSONException e)
            {

            }
            Requests.doRequest(getActivity(),
                    this,
                    null,
                    url,
                    Request.Method.POST,
                    null, post_data);
        }
    }


    @Override
    public void onSpeakerAdded(Speaker speaker)
    {

    }

    @Override
    public void onSpeakerRemoved(Speaker speaker)
    {
        // Only the Speaker object resolved in onConnected matters; events for other speakers are
        // ignored.
        if (mSpeaker == speaker)
        {
            doBackIfAllowed();
        }
    }

    @Override
    public void onSpeakerStateChanged(Speaker speaker)
    {
        // A state change closes the screen only when it reports this speaker as unreachable.
        if (mSpeaker == speaker)
        {
            boolean isReachable = speaker.getSpeakerInternal().isReachable();
            if (!isReachable)
            {
                doBackIfAllowed();
            }
        }
    }

    @Override
    public void onSpeakerVolumeChanged(Speaker speaker)
    {

    }


    private void init()
    {
        // The activity checks keep a request from starting for a screen that is already going
        // away.
        if (getService() != null && getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed())
        {
            // The same 20-second value is passed to blockUI and used as the initial timeout of the
            // Volley retry policy; the retry count and backoff use Volley's defaults.
            int timeoutDelayMs = 20 * 1000;
            blockUI(timeoutDelayMs);
            DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(timeoutDelayMs,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

            Requests.commandToDevice(getActivity(),
                    this,
                    null,
                    mSpeaker.getSpeakerInternal().getIpAddress(),
                    Request.Method.GET,
                    retryPolicy,
                    false,
                    "",
                    new Requests.CallbackRequestDefault()
                    {
                        @Override
                        public void onSuccess(JSONObject response, int statusCode)
                        {
                            // The reply can arrive after the activity has finished; the views are
                            // then left alone, but releaseUI still runs, so the block is lifted
                            // either way.
                            if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing())
                            {
                                try
                                {
                                    // Gson leaves fields that are absent from the JSON as null, so
                                    // the reply must contain settings.treble and settings.bass for
                                    // the sliders to be configured; a malformed reply is ignored
                                    // and the sliders keep their layout defaults.
                                    mEqualizerSettings =
                                            new Gson().fromJson(response.toString(), Requests.MixerCapabilityEqualizerSettings.class);

                                    init((mEqualizerSettings));
                                }
                                catch (JsonSyntaxException ignore)
                                {
                                }
                            }
                            releaseUI();
                        }

                        @Override
                        public void onError(VolleyError error, int statusCode)
                        {
                            // A failure is only logged; the sliders stay unconfigured and the UI
                            // is unblocked.
                            Log.e(TAG, "GET_MIXER_CAPABILITY_EQ onError:" + error.toString() + "; httpStatus:" + statusCode);
                            releaseUI();
                        }
                    },
                    Requests.DeviceCmd.GET_MIXER_CAPABILITY_EQ);

        }
    }

    /**
     * Applies each setting's minimum, maximum and step to its slider before setting the current
     * value, treble first and then bass.
     */
    private void init(Requests.MixerCapabilityEqualizerSettings equalizerSettings)
    {
        Requests.MixerCapabilityEqualizerSettings.Settings.Setting treble = equalizerSettings.settings.treble;
        mTrebleSeekBar.setInfo(treble.dataMin, treble.dataMax, treble.dataStep);
        mTrebleSeekBar.setProgress(treble.value);

        Requests.MixerCapabilityEqualizerSettings.Settings.Setting bass = equalizerSettings.settings.bass;
        mBassSeekBar.setInfo(bass.dataMin, bass.dataMax, bass.dataStep);
        mBassSeekBar.setProgress(bass.value);
    }


}
