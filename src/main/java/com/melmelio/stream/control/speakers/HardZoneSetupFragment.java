/*
 * Waits for a speaker to report that hard zoning is ready, then moves on to the audio-mapping
 * screen. Once the speaker is found by UDN, init schedules a poll on mHandler 3 seconds out. Each
 * poll sends a status request, and its callbacks reschedule the same runnable while the status is
 * false or on any error other than 404. A true status replaces this fragment with
 * HardzoneAudioMappingSettingsFragment for the same speaker. onDestroy drops the pending poll and
 * the speaker listener, and the cancel text offers to finish the whole activity.
 */
package com.melmelio.stream.control.speakers;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.stack.ControlPointActivity;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.stack.SpeakerModule;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Observable;

import org.json.JSONObject;

/**
 * Launch 'Hard Stereo Zoning' configuration
 * To be effective the GetHardZoneStatus API must return status equal to 'true'
 */
public class HardZoneSetupFragment extends ControlPointFragment implements View.OnClickListener,SpeakerModule.OnSpeakerListener {
    public static final String TAG = "HardZoneSetupFragment";

    public static final String EXTRA_UDN = "udn";
    public static final String TAG_GET_HARDZONE_STATUS = "GET_HARDZONE_STATUS";

    private String mUDN;
    private TextView mCancelTextView;
    private Speaker mSpeaker;
    private Requests.HardZoneStatus mHardZoneStatus;
    /**
     * A single shared Runnable instance, so removeCallbacks can find and drop exactly the poll
     * that postDelayed queued.
     */
    private Runnable mGetHardZoneRunnable = () -> {
        getHardZoneStatus();
    };
    /**
     * Built with no looper argument, so it runs posts on the looper of the thread that creates the
     * fragment; every poll and reschedule goes through it.
     */
    private final Handler mHandler = new Handler();

    public HardZoneSetupFragment() {
    }

    public static HardZoneSetupFragment newInstance(String udn) {
        HardZoneSetupFragment f = new HardZoneSetupFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_UDN, udn);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUDN = getArguments().getString(EXTRA_UDN);
        if (getService() != null) {
            mSpeaker = getService().getSpeakerModule().getSpeaker(mUDN);
            if (mSpeaker == null) {
                //Speaker not available...
                Handler handler = new Handler();
                // Posting defers the back press until after onCreate has returned, and it is
                // skipped when the activity is gone or reports itself not active.
                handler.post(() -> {
                    if (getActivity() != null && !((ControlPointActivity)getActivity()).isNotActive()) {
                        getActivity().onBackPressed();
                    }
                });
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.setup_hardzone_wait, container, false);
        mCancelTextView = v.findViewById(R.id.cancel_action);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mCancelTextView.setOnClickListener(this);

        // onServiceConnected makes the same call, so the lookup and first poll start whichever way
        // the service becomes available; if both run, init keeps only one poll queued.
        onConnected();
    }

    private void onConnected() {
        if (getService() != null) {
            mSpeaker = getService().getSpeakerModule().getSpeaker(mUDN);
            if (mSpeaker == null) {
                getActivity().onBackPressed();
            }
            else {
                getService().getSpeakerModule().registerOnSpeakerListener(this);

                init();
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);

        onConnected();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The polls are posted on mHandler, so they must be removed from that same handler, or
        // a pending poll would still send a request after destroy.
        mHandler.removeCallbacks(mGetHardZoneRunnable);

        Log.d(TAG, "onDestroy");

        if (getService() != null) {
            getService().getSpeakerModule().unregisterOnSpeakerListener(this);
        }
    }

    @Override
    public void update(Observable observable, Object o) {
    }

    @Override
    public void onClick(View view) {
        if (view == mCancelTextView) {
            // The dialog can't be dismissed by back or by an outside tap, and Yes finishes the
            // hosting activity rather than only popping this fragment.
            new AlertDialog.Builder(getContext(), R.style.MyDialogTheme)
                    .setMessage(R.string.wizard_exit_alert)
                    .setCancelable(false)
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    })
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    }).show();
        }
    }

    /**
     * All four speaker callbacks are empty, so registering as a listener does not change how this
     * screen behaves.
     */
    @Override
    public void onSpeakerAdded(Speaker speaker) {
    }

    @Override
    public void onSpeakerRemoved(Speaker speaker) {
    }

    @Override
    public void onSpeakerStateChanged(Speaker speaker) {
    }

    @Override
    public void onSpeakerVolumeChanged(Speaker speaker) {
    }

    private void init() {
        // Clearing first keeps at most one poll queued when init runs twice; the first request
        // goes out 3000 ms later.
        mHandler.removeCallbacks(mGetHardZoneRunnable);
        mHandler.postDelayed(mGetHardZoneRunnable, 3000L);
    }

    // To be effective the GetHardZoneStatus API must return status equal to 'true'
    private void getHardZoneStatus() {
        // Volley policy: a 15000 ms first timeout, up to 2 retries, and a backoff multiplier of 1
        // that adds the current timeout on each retry, giving 15 s, 30 s, then 60 s before
        // onError.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(15000, 2,1f);
        Requests.CallbackRequestDefault requestDefaultCallback = new Requests.CallbackRequestDefault() {
            @Override
            public void onSuccess(JSONObject response, int statusCode) {
                // The response can arrive after the activity is finishing or destroyed; returning
                // here also ends polling, because nothing is rescheduled.
                if (getActivity() == null ||
                        getActivity().isDestroyed() || getActivity().isFinishing()) {
                    return;
                }

                Log.d("EAR_DBG", "getHardZoneStatus httpStatus:"+statusCode+"; json:"+response.toString());
                try {
                    // A body that fails to parse lands in the catch below, which schedules
                    // nothing, so polling stops on a malformed response.
                    Gson gson = new Gson();
                    mHardZoneStatus = gson.fromJson(response.toString(), Requests.HardZoneStatus.class);
                    if (!mHardZoneStatus.status) {
                        // To be effective the GetHardZoneStatus API must return status equal to 'true'
                        mHandler.removeCallbacks(mGetHardZoneRunnable);
                        mHandler.postDelayed(mGetHardZoneRunnable, 3000L);
                    }
                    else {
                        if (getActivity() != null && !((ControlPointActivity)getActivity()).isNotActive()) {
                            // Opens the mapping screen with the speaker's UDN as both the target
                            // and the first-speaker argument, which puts that screen in its wizard
                            // mode with back blocked; no name or DSP value is passed and no CRCS
                            // step follows. commitAllowingStateLoss lets this async callback
                            // commit even after state has been saved.
                            getFragmentManager().beginTransaction()
                                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right)
                                    .replace(R.id.container, HardzoneAudioMappingSettingsFragment.newInstance(mSpeaker.getSpeakerInternal().getUdn(),
                                            mSpeaker.getSpeakerInternal().getUdn(), "", "", false))
                                    .addToBackStack(null)
                                    .commitAllowingStateLoss();
                        }
                    }
                } catch (JsonSyntaxException ex) {
                    // Ignore malformed response
                }
            }

            @Override
            public void onError(VolleyError error, int httpStatus) {
                Log.e(TAG, "getHardZoneStatus error:"+error.getMessage()+"; httpStatus:"+httpStatus);

                // No retry when the request answers 404
                if (httpStatus != 404) {
                    // Any other failure, including a timeout after the retries above, polls again
                    // 3000 ms later.
                    mHandler.removeCallbacks(mGetHardZoneRunnable);
                    mHandler.postDelayed(mGetHardZoneRunnable, 3000L);
                }
            }
        };

        // Sends the status request to the speaker's IP address; the callback above decides whether
        // another poll follows.
        Requests.commandToDevice(getActivity(),
                this,
                null,//tag
                mSpeaker.getSpeakerInternal().getIpAddress(),
                Request.Method.GET,
                retryPolicy,
                false,
                TAG_GET_HARDZONE_STATUS,
                requestDefaultCallback,
                Requests.DeviceCmd.GET_HARDZONE_STATUS);
    }

}
