/*
 * Lets the user switch a speaker's aux input between TV mode and a second mode, and set the
 * latency of whichever mode is shown. The mode and both latencies come from the fragment
 * arguments, or from the saved state after recreation; once the service yields a speaker for the
 * id, init pushes them into the spinner and the two seek bars. A spinner change or the end of a
 * seek bar drag calls setAuxInMode, which updates the fields and sends a PUT to the speaker's HTTP
 * endpoint. Speaker-module callbacks close the screen when the speaker disappears or becomes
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.stack.ControlPointActivity;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.stack.SpeakerModule;
import com.melmelio.stream.control.widget.CustomSeekBar;

import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class AuxInSettingsFragment extends ControlPointFragment implements SeekBar.OnSeekBarChangeListener,
        SpeakerModule.OnSpeakerListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = AuxInSettingsFragment.class.getName();

    public static final String EXTRA_UDN = "udn";
    public static final String EXTRA_TV_MODE = "tv_mode";
    public static final String EXTRA_TV_LATENCY = "tv_latency";
    public static final String EXTRA_AUDIO_LATENCY = "audio_latency";

    private Spinner mAuxInMode;
    private CustomSeekBar mAudioLatencySeekbar;
    private CustomSeekBar mTvLatencySeekbar;
    private LinearLayout mAudioLatencyLayout;
    private String mUDN;
    private boolean mTvMode;
    private int mAudioLatency;
    private int mTvLatency;
    /**
     * Set before the spinner gets its value so that onItemSelected ignores the next selection
     * event, which comes from code rather than the user; that event clears it.
     */
    private boolean mInitInProgress;
    private LinearLayout mTvLatencyLayout;
    private TextView mLatencyTxt;
    private Speaker mSpeaker;
    public static final int MAX_TV_LATENCY = 1000;
    public static final int MIN_TV_LATENCY = 200;
    public static final int MAX_HIFI_LATENCY = 5000;
    public static final int MIN_HIFI_LATENCY = 1000;
    public static final int STEP_TV_LATENCY = 10;
    public static final int STEP_HIFI_LATENCY = 50;

    /**
     * Written by parseNetworkResponse with the status of the latest reply.
     */
    private int mStatusCode;

    /**
     * Builds the same argument bundle that AuxInSettingsActivity assembles from its intent, keyed
     * by the EXTRA_ constants.
     */
    public static AuxInSettingsFragment newInstance(String udn, boolean tvMode, int tvLatency, int audioLatency) {
        AuxInSettingsFragment fragment = new AuxInSettingsFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_UDN, udn);
        args.putBoolean(EXTRA_TV_MODE, tvMode);
        args.putInt(EXTRA_TV_LATENCY, tvLatency);
        args.putInt(EXTRA_AUDIO_LATENCY, audioLatency);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The id always comes from the arguments, while mode and latencies come from the saved
        // state when there is one, so values the user changed survive recreation.
        mUDN = args.getString(EXTRA_UDN);
        if (savedInstanceState != null) {
            args = savedInstanceState;
        }
        mTvMode = args.getBoolean(EXTRA_TV_MODE, false);
        mTvLatency = args.getInt(EXTRA_TV_LATENCY, MIN_TV_LATENCY);
        mAudioLatency = args.getInt(EXTRA_AUDIO_LATENCY, MIN_HIFI_LATENCY);
        if (getService() != null) {
            mSpeaker = getService().getSpeakerModule().getSpeaker(mUDN);
            if (mSpeaker == null) {
                // The back press is posted rather than run inside onCreate; when it runs, it does
                // nothing if the activity is gone or no longer active.
                new Handler().post(() -> {
                    if (getActivity() == null || ((ControlPointActivity) getActivity()).isNotActive())
                        return;
                    getActivity().onBackPressed();
                });
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auxin_settings, container, false);

        mAudioLatencyLayout = (LinearLayout) view.findViewById(R.id.audio_latency_layout);
        mTvLatencyLayout = (LinearLayout) view.findViewById(R.id.tv_latency_layout);
        mAudioLatencySeekbar = (CustomSeekBar) view.findViewById(R.id.audio_latency);
        mTvLatencySeekbar = (CustomSeekBar) view.findViewById(R.id.tv_latency);
        mAuxInMode = (Spinner) view.findViewById(R.id.auxin_mode_spinner);
        mLatencyTxt = (TextView) view.findViewById(R.id.latency_txt);

        mAudioLatencySeekbar.setOnSeekBarChangeListener(this);
        mTvLatencySeekbar.setOnSeekBarChangeListener(this);
        mAuxInMode.setOnItemSelectedListener(this);
        // Guards the selection event that the spinner reports for its initial value.
        mInitInProgress = true;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs the setup now if the service is already available; onServiceConnected runs the same
        // setup when binding finishes.
        onConnected();
    }

    /**
     * Looks the speaker up each time it runs; a missing speaker closes the screen right away,
     * otherwise the fragment starts receiving speaker events and fills the controls.
     */
    private void onConnected() {
        if (getService() != null) {
            mSpeaker = getService().getSpeakerModule().getSpeaker(mUDN);
            if (mSpeaker == null) {
                getActivity().onBackPressed();
            } else {
                getService().getSpeakerModule().registerOnSpeakerListener(this);
                init();
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        super.onServiceConnected(className, service);
        onConnected();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getService() != null) {
            // Pairs with the registration in onConnected so the module stops calling into a
            // destroyed fragment.
            getService().getSpeakerModule().unregisterOnSpeakerListener(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the last mode and latencies for onCreate to restore; the id is not saved because
        // the arguments keep it.
        outState.putBoolean(EXTRA_TV_MODE, mTvMode);
        outState.putInt(EXTRA_TV_LATENCY, mTvLatency);
        outState.putInt(EXTRA_AUDIO_LATENCY, mAudioLatency);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only updates the label while dragging; no request goes out until the drag ends, so one
        // drag sends one PUT rather than one per step.
        if (fromUser) {
            mLatencyTxt.setText(getString(R.string.latency) + "  " + ((CustomSeekBar) seekBar).getProgressValue());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Both seek bars share this handler; the current mode decides which latency the value is
        // stored and sent as, and only the seek bar of that mode is visible.
        setAuxInMode(mTvMode, ((CustomSeekBar) seekBar).getProgressValue());
        mLatencyTxt.setText(getString(R.string.latency) + "  " + ((CustomSeekBar) seekBar).getProgressValue());
    }

    @Override
    public void update(Observable o, Object arg) {

    }

    private void init() {
        mInitInProgress = true;
        // Spinner position 0 is TV mode and 1 the other mode, matching the positions
        // onItemSelected reads.
        mAuxInMode.setSelection(mTvMode ? 0 : 1);
        mTvLatencySeekbar.setProgressValue(mTvLatency);
        mAudioLatencySeekbar.setProgressValue(mAudioLatency);
        // Only the layout of the current mode is shown, and the label reads from that mode's seek
        // bar.
        if (mTvMode) {
            mAudioLatencyLayout.setVisibility(View.GONE);
            mTvLatencyLayout.setVisibility(View.VISIBLE);
            mLatencyTxt.setText(getString(R.string.latency) + "  " + mTvLatencySeekbar.getProgressValue());
        } else {
            mTvLatencyLayout.setVisibility(View.GONE);
            mAudioLatencyLayout.setVisibility(View.VISIBLE);
            mLatencyTxt.setText(getString(R.string.latency) + "  " + mAudioLatencySeekbar.getProgressValue());
        }
    }

    @Override
    public void onSpeakerAdded(Speaker speaker) {

    }

    @Override
    public void onSpeakerRemoved(Speaker speaker) {
        // Compared by reference, so only the speaker this screen was opened for closes it.
        if (mSpeaker == speaker) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onSpeakerStateChanged(Speaker speaker) {
        if (mSpeaker == speaker) {
            // An unreachable speaker closes the screen the same way a removed one does.
            if (!speaker.getSpeakerInternal().isReachable()) {
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public void onSpeakerVolumeChanged(Speaker speaker) {

    }

    private void setAuxInMode(boolean tvMode, int progress) {
        if (mSpeaker == null) {
            return;
        }
        String url = String.format("http://%s:34000/System/AuxIn.json", mSpeaker.getSpeakerInternal().getIpAddress());
        // Fields change before the request is sent, so saved state keeps the new values even when
        // the speaker rejects them or the request fails.
        mTvMode = tvMode;
        url += "?tv_mode=" + mTvMode;
        // Only the latency of the chosen mode is sent: TV mode with progress 300 gives
        // ?tv_mode=true&tv_latency=300, the other mode with 1500 gives
        // ?tv_mode=false&audio_latency=1500.
        if (mTvMode) {
            mTvLatency = progress;
            url += "&tv_latency=" + mTvLatency;
        } else {
            mAudioLatency = progress;
            url += "&audio_latency=" + mAudioLatency;
        }
        Requests.doRequest(getActivity(), this, null, url, Request.Method.PUT, new Requests.CallbackRequestDefault() {
            @Override
            public void onSuccess(JSONObject response, int statusCode) {
                // A reply counts as accepted only with HTTP 200 and a status field equal to passed
                // in any letter case; every other outcome is just logged and the controls are not
                // reset.
                if (statusCode == 200) {
                    try {
                        if (!response.getString("status").equalsIgnoreCase("passed")) {
                            Log.e(TAG, "setAuxInMode error  response:" + response.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e(TAG, "setAuxInMode error  mStatusCode:" + statusCode);
                }
            }

            @Override
            public void onError(VolleyError error, int statusCode) {
                Log.e(TAG, "setAuxInMode error:" + error.toString() + "; mStatusCode:" + statusCode);
            }

            @Override
            public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                mStatusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        }, null);
        Log.d(TAG, "setAuxInMode url:" + url);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Swallows the selection caused by init or the initial layout so that opening the screen
        // sends no request.
        if (mInitInProgress) {
            mInitInProgress = false;
            return;
        }
        // Switching mode swaps the visible layout and sends the current value of the newly shown
        // seek bar as that mode's latency.
        if (position == 0) {
            mAudioLatencyLayout.setVisibility(View.GONE);
            mTvLatencyLayout.setVisibility(View.VISIBLE);
            setAuxInMode(true, mTvLatencySeekbar.getProgressValue());
            mLatencyTxt.setText(getString(R.string.latency) + "  " + mTvLatencySeekbar.getProgressValue());
        } else {
            mTvLatencyLayout.setVisibility(View.GONE);
            mAudioLatencyLayout.setVisibility(View.VISIBLE);
            setAuxInMode(false, mAudioLatencySeekbar.getProgressValue());
            mLatencyTxt.setText(getString(R.string.latency) + "  " + mAudioLatencySeekbar.getProgressValue());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
