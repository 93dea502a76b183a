package com.melmelio.stream.control.speakers;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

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
import com.google.android.material.slider.Slider;

import java.util.Observable;

import org.json.JSONObject;

/**
 * Slider for one speaker's stereo balance. A value is sent to the device when the finger lifts.
 * The screen closes when the speaker is removed or becomes unreachable.
 */
public class StereoBalanceFragment extends ControlPointFragment implements View.OnClickListener,
        SpeakerModule.OnSpeakerListener {

    public static final String TAG = StereoBalanceFragment.class.getSimpleName();

    public static final String EXTRA_UDN = "udn";
    public static final String EXTRA_STEREO_BALANCE_MIN = "stereo_balance_min";
    public static final String EXTRA_STEREO_BALANCE_MAX = "stereo_balance_max";
    public static final String EXTRA_STEREO_BALANCE_VALUE = "stereo_balance_value";
    public static final String EXTRA_STEREO_BALANCE_STEP = "stereo_balance_step";

    private String mUDN;
    private Speaker mSpeaker;
    private int mMinValue,
            mMaxValue,
            mStepValue,
            mStereoBalanceValue;
    protected boolean mModifiedFlag = false;
    private final Handler mHandler = new Handler();

    private Slider mStereoBalanceSlider;

    /**
     * Outcome of setStereoBalanceValue. onSucces gets (JSONObject, http code) and onError gets
     * (VolleyError, http code).
     */
    public interface ListenerRequest {

        void onSucces(Object... params);

        void onError(Object... params);
    }

    /**
     * Keys and values match what StereoBalanceActivity puts into the arguments.
     */
    public static StereoBalanceFragment newInstance(String udn, int minValue, int maxValue, int
            stereoBalanceValue, int stepValue) {
        final StereoBalanceFragment fragment = new StereoBalanceFragment();
        final Bundle bundle = new Bundle();
        bundle.putString(EXTRA_UDN, udn);
        bundle.putInt(EXTRA_STEREO_BALANCE_MIN, minValue);
        bundle.putInt(EXTRA_STEREO_BALANCE_MAX, maxValue);
        bundle.putInt(EXTRA_STEREO_BALANCE_VALUE, stereoBalanceValue);
        bundle.putInt(EXTRA_STEREO_BALANCE_STEP, stepValue);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        mUDN = bundle.getString(EXTRA_UDN);
        // Defaults match StereoBalanceActivity: range -100..100, value 0, step 1.
        mMinValue = bundle.getInt(EXTRA_STEREO_BALANCE_MIN, -100);
        mMaxValue = bundle.getInt(EXTRA_STEREO_BALANCE_MAX, 100);
        mStereoBalanceValue = bundle.getInt(EXTRA_STEREO_BALANCE_VALUE, 0);
        mStepValue = bundle.getInt(EXTRA_STEREO_BALANCE_STEP, 1);
        if (getService() != null){
            mSpeaker = getService().getSpeakerModule().getSpeaker(mUDN);

            if (mSpeaker == null) {
                // Speaker not found, leave
                new Handler().post(() -> {
                    if ((getActivity() != null && !((ControlPointActivity) getActivity()).isNotActive())) {
                        getActivity().onBackPressed();
                    }
                });
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_stereo_balance_settings, container, false);
        mStereoBalanceSlider = rootView.findViewById(R.id.stereo_balance_seekbar);
        mProgressBarOwner = rootView.findViewById(R.id.progress_bar_owner);
        mProgressBar = rootView.findViewById(R.id.progress_bar);
        mStereoBalanceSlider.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
            @Override
            public void onStartTrackingTouch(@NonNull Slider slider) {
            }

            @Override
            public void onStopTrackingTouch(@NonNull Slider slider) {
                // Sent only on release, so one drag produces one request. The float slider value
                // is cast to int.
                setStereoBalanceValue((int) mStereoBalanceSlider.getValue(), null);
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The service may be bound before or after the views exist, so onConnected is also called
        // from onServiceConnected. init does nothing until onCreateView has set the slider.
        onConnected();
    }

    /**
     * Without the service nothing happens here; onServiceConnected calls this again later.
     */
    private void onConnected() {
        if (getService() != null) {
            mSpeaker = getService().getSpeakerModule().getSpeaker(mUDN);

            if (mSpeaker == null) {
                // Speaker not found, leave
                getActivity().onBackPressed();
            } else {
                getService().getSpeakerModule().registerOnSpeakerListener(this);
                init(mMinValue, mMaxValue, mStereoBalanceValue, mStepValue);
            }
        }
    }


    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        super.onServiceConnected(className, service);
        onConnected();
    }

    @Override
    public void update(Observable observable, Object o) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // The listener is unregistered only if the service is still reachable here.
        if (getService() != null) {
            getService().getSpeakerModule().unregisterOnSpeakerListener(this);
        }
    }

    /**
     * The Slider requires valueFrom < valueTo, and a value inside the range that lies a whole
     * number of steps from valueFrom. For example, with -100..100 and step 5, 10 is accepted but 7
     * is not.
     */
    private void init(final int minValue, final int maxValue, final int stereoBalanceValue,
                      final int stepValue) {
        // Does nothing before onCreateView has set the slider.
        if (null != mStereoBalanceSlider) {
            mStereoBalanceSlider.setValueFrom(minValue);
            mStereoBalanceSlider.setValueTo(maxValue);
            mStereoBalanceSlider.setStepSize(stepValue);
            // The value is applied 100 ms later, after range and step are already in place.
            mStereoBalanceSlider.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mStereoBalanceSlider.setValue(stereoBalanceValue);
                }
            }, 100);
        }
    }

    @Override
    public void onClick(View v) {

    }

    public void setStereoBalanceValue(final int stereoBalanceValue, final ListenerRequest listener) {
        Log.d(TAG, "setStereoBalanceValue mSpeaker:"+mSpeaker+"; stereoBalanceValue:"+stereoBalanceValue);
        // Nothing is sent without a speaker, or when the activity is gone or finishing.
        if ((null != mSpeaker) && (null != getActivity()) && (!getActivity().isFinishing())){
            // The UI is blocked for the same 15000 ms as the request's initial timeout, and both
            // callbacks release it.
            blockUI(15000);
            final DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            Requests.commandToDevice(getActivity(), this, null,
                    mSpeaker.getSpeakerInternal().getIpAddress(), Request.Method.POST, retryPolicy, false, "", new Requests.CallbackRequestDefault() {

                        @Override
                        public void onSuccess(JSONObject resp, int httpCode) {
                            Log.d(TAG, "setStereoBalanceValue onSuccess json:"+resp+"; httpStatus:"+httpCode);
                            if (null != listener) {
                                listener.onSucces(resp, httpCode);
                            }
                            releaseUI();
                        }

                        @Override
                        public void onError(VolleyError error, int httpCode) {
                            Log.e(TAG, "setStereoBalanceValue onError error:"+error+"; httpStatus:"+httpCode);
                            if (null != listener) {
                                listener.onError(error, httpCode);
                            }
                            releaseUI();
                        }
                    },
                    Requests.DeviceCmd.SET_STEREO_BALANCE, ""+stereoBalanceValue);
        }
    }

    @Override
    public void onSpeakerAdded(final Speaker speaker) {

    }

    @Override
    public void onSpeakerRemoved(final Speaker speaker) {
        // Matched by reference, so only the same Speaker instance triggers this.
        if (mSpeaker == speaker) {
            getActivity().finish();
        }
    }

    @Override
    public void onSpeakerVolumeChanged(final Speaker speaker) {

    }

    @Override
    public void onSpeakerStateChanged(final Speaker speaker) {
        if (mSpeaker == speaker) {
            // A speaker that becomes unreachable closes the screen; other state changes are
            // ignored.
            if (!speaker.getSpeakerInternal().isReachable()) {
                getActivity().finish();
            }
        }
    }
}
