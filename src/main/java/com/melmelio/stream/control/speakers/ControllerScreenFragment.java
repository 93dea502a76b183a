/*
 * Runs a settings screen for one speaker's display in one of three modes: a brightness slider, a
 * dimming delay or a sleep delay. The factory methods fill an argument Bundle, and onCreate picks
 * the mode from the keys it finds there. onActivityCreated shows the matching controls and calls
 * onConnected; onConnected runs again when the service connects, finds the speaker by UDN and
 * registers for speaker events. Brightness is sent when the user releases the slider. A delay is
 * sent 1.5 s after the last picker change, or at once on back press if a change is still unsaved,
 * and each command blocks the UI until the device answers or fails.
 */
package com.melmelio.stream.control.speakers;

import android.content.ComponentName;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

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

import java.util.Observable;

import org.json.JSONObject;

public class ControllerScreenFragment extends ControlPointFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, SpeakerModule.OnSpeakerListener {

    public static final String TAG = "ControllerScreenFragment";

    public static final String EXTRA_UDN = "udn";
    public static final String EXTRA_BRIGHTNESS_MIN_VALUE = "min_value";
    public static final String EXTRA_BRIGHTNESS_MAX_VALUE = "max_value";
    public static final String EXTRA_BRIGHTNESS_CURR_VALUE = "curr_value";
    public static final String EXTRA_BRIGHTNESS_STEP = "step";
    public static final String EXTRA_DIMMING_DELAY_VALUE = "dimming_delay_value";
    /**
     * onCreate chooses the mode by whether this key or the dimming key is present, so the factory
     * methods must put exactly one of them for a delay screen.
     */
    public static final String EXTRA_SLEEP_DELAY_VALUE = "sleep_delay_value";

    public static final String EXTRA_MINUTES_DELAY_START = "minutes_delay_start";
    public static final String EXTRA_MINUTES_DELAY_END = "minutes_delay_end";

    public static final String EXTRA_SECONDS_DELAY_START = "seconds_delay_start";
    public static final String EXTRA_SECONDS_DELAY_END = "seconds_delay_end";

    private static final int PROGRESS_TIMEOUT_DELAY = 5000;

    private String mUDN;
    private int mProgressTimeoutDelayMS = PROGRESS_TIMEOUT_DELAY;

    private VerticalSeekBar mBrightnessSeekBar;

    private int mBrightnessMin;
    private int mBrightnessMax;
    private int mBrightnessStep;
    /**
     * Passed to init when the speaker is resolved; delay screens get the defaults from onCreate
     * because they never store these keys.
     */
    private int mBrightnessVal;

    private TextView mDescription;

    private int mMinuteStart;
    private int mMinuteEnd;
    private int mSecondsStart;
    private int mSecondsEnd;
    /**
     * A delay split into minutes and seconds; the save sends minutes*60+seconds as one count of
     * seconds.
     */
    private int mMinutesValue = 0;
    private int mSecondsValue = 0;
    private LinearLayout mDelayPickers;
    private NumberPicker mMinutesPicker;
    private NumberPicker mSecondsPicker;
    /**
     * Set by any picker change and cleared only after a successful save, so onBackPressed knows
     * whether a save is still owed.
     */
    protected boolean mModifiedFlag = false;
    /**
     * Runs mSaveDelayRunnable after a pause so that quick picker changes collapse into a single
     * command.
     */
    private final Handler mHandler = new Handler();

    public enum InstanceType {
        PLAYBACK_BRIGHTNESS, DELAY_DIMMING, DELAY_SLEEP
    }

    private InstanceType mInstanceType;

    /**
     * Stores neither delay key, so onCreate treats the screen as PLAYBACK_BRIGHTNESS.
     */
    public static ControllerScreenFragment brightnessInstance(String udn, int minVal, int maxVal, int current, int step) {

        ControllerScreenFragment f = new ControllerScreenFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_UDN, udn);
        args.putInt(EXTRA_BRIGHTNESS_MIN_VALUE, minVal);
        args.putInt(EXTRA_BRIGHTNESS_MAX_VALUE, maxVal);
        args.putInt(EXTRA_BRIGHTNESS_CURR_VALUE, current);
        args.putInt(EXTRA_BRIGHTNESS_STEP, step);
        f.setArguments(args);

        return f;
    }

    /**
     * current is a delay in seconds; only the sleep key is stored, which makes onCreate choose
     * DELAY_SLEEP.
     */
    public static ControllerScreenFragment delaySleepInstance(String udn, int minStart, int minEnd, int sSrart, int sEnd, int current) {

        ControllerScreenFragment f = new ControllerScreenFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_UDN, udn);
        args.putInt(ControllerScreenFragment.EXTRA_MINUTES_DELAY_START, minStart);
        args.putInt(EXTRA_MINUTES_DELAY_END, minEnd);
        args.putInt(ControllerScreenFragment.EXTRA_SECONDS_DELAY_START, sSrart);
        args.putInt(EXTRA_SECONDS_DELAY_END, sEnd);
        args.putInt(EXTRA_SLEEP_DELAY_VALUE, current);

        f.setArguments(args);

        return f;
    }

    /**
     * Same as delaySleepInstance, but the dimming key makes onCreate choose DELAY_DIMMING.
     */
    public static ControllerScreenFragment delayDimmingInstance(String udn, int minStart, int minEnd, int sStart, int sEnd, int current) {

        ControllerScreenFragment f = new ControllerScreenFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_UDN, udn);
        args.putInt(ControllerScreenFragment.EXTRA_MINUTES_DELAY_START, minStart);
        args.putInt(EXTRA_MINUTES_DELAY_END, minEnd);
        args.putInt(ControllerScreenFragment.EXTRA_SECONDS_DELAY_START, sStart);
        args.putInt(EXTRA_SECONDS_DELAY_END, sEnd);
        args.putInt(EXTRA_DIMMING_DELAY_VALUE, current);

        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        mUDN = args.getString(EXTRA_UDN);

        // Missing keys fall back to these defaults, e.g. a delay screen reads a brightness range
        // of 1..100 with value 50 and step 1.
        mBrightnessMin = args.getInt(EXTRA_BRIGHTNESS_MIN_VALUE, 1);
        mBrightnessMax = args.getInt(EXTRA_BRIGHTNESS_MAX_VALUE, 100);
        mBrightnessVal = args.getInt(EXTRA_BRIGHTNESS_CURR_VALUE, 50);
        mBrightnessStep = args.getInt(EXTRA_BRIGHTNESS_STEP, 1);

        mMinuteStart = args.getInt(ControllerScreenFragment.EXTRA_MINUTES_DELAY_START, 0);
        mMinuteEnd = args.getInt(ControllerScreenFragment.EXTRA_MINUTES_DELAY_END, 59);
        mSecondsStart = args.getInt(ControllerScreenFragment.EXTRA_SECONDS_DELAY_START, 0);
        mSecondsEnd = args.getInt(ControllerScreenFragment.EXTRA_SECONDS_DELAY_END, 59);
        // Both delays default to 5 seconds when their key is absent.
        int delay = args.getInt(ControllerScreenFragment.EXTRA_DIMMING_DELAY_VALUE, 5);
        int sleep = args.getInt(ControllerScreenFragment.EXTRA_SLEEP_DELAY_VALUE, 5);


        // The dimming key is checked first, so it wins if a Bundle carries both delay keys.
        if(args.containsKey(ControllerScreenFragment.EXTRA_DIMMING_DELAY_VALUE)){
            mInstanceType = InstanceType.DELAY_DIMMING;
        }
        else if(args.containsKey(ControllerScreenFragment.EXTRA_SLEEP_DELAY_VALUE)){
            // The rest of the method uses only delay, so the sleep value is copied into it.
            delay = sleep;
            mInstanceType = InstanceType.DELAY_SLEEP;
        }
        else{
            mInstanceType = InstanceType.PLAYBACK_BRIGHTNESS;
        }
        // Worked example: 125 s gives 125/60 = 2 minutes and 125-120 = 5 seconds. On a brightness
        // screen delay is still 5, giving 0:05, which that mode never shows or sends.
        mMinutesValue =  delay / 60;
        mSecondsValue = delay - (mMinutesValue * 60);

        // getService() can be null before binding; onServiceConnected covers that case through
        // onConnected. If the UDN matches no speaker, the screen is left.
        if (getService() != null) {
            mSpeaker = getService().getSpeakerModule().getSpeaker(mUDN);
            if (mSpeaker == null) {
                getActivity().onBackPressed();
            }
        }
    }

    /**
     * Stays null until the speaker is resolved; both commands and the speaker callbacks depend on
     * it being set.
     */
    private Speaker mSpeaker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_controller_screen_settings, container, false);
        mBrightnessSeekBar = (VerticalSeekBar) v.findViewById(R.id.brightness_seekbar);

        mDescription = (TextView) v.findViewById(R.id.controller_setting_description);

        mDelayPickers = (LinearLayout) v.findViewById(R.id.delay_pickers);
        mMinutesPicker = (NumberPicker) v.findViewById(R.id.minutes_picker);
        mSecondsPicker = (NumberPicker) v.findViewById(R.id.seconds_picker);

        mProgressBarOwner = (LinearLayout) v.findViewById(R.id.progress_bar_owner);
        mProgressBar = (ProgressBar) v.findViewById(R.id.progress_bar);

        mBrightnessSeekBar.setGraduations(6);
        mBrightnessSeekBar.setOnSeekBarChangeListener(this);

        // Picker listeners only record values and restart the save timer; they never send anything
        // themselves.
        mMinutesPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Picking 0 minutes while seconds is 0 would mean a zero delay, so seconds is
                // raised to 1. The field is set by hand because NumberPicker.setValue does not
                // call the change listener.
                if(newVal==0 && mSecondsValue==0){
                    mSecondsValue=1;
                    mSecondsPicker.setValue(1);
                }
                mModifiedFlag = true;
                mMinutesValue=newVal;
                // Cancel and reschedule the pending save: scrolling from 3 to 7 minutes sends one
                // command, 1500 ms after the last change.
                mHandler.removeCallbacks(mSaveDelayRunnable);
                mHandler.postDelayed(mSaveDelayRunnable, 1500);
            }
        });

        mSecondsPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mModifiedFlag = true;
                // The same rule as above, seen from the seconds side: 0:00 becomes 0:01, so the
                // smallest delay sent is 1 second.
                if(newVal==0 && mMinutesValue==0){
                    picker.setValue(1);
                    newVal=1;
                }
                mSecondsValue = newVal;
                mHandler.removeCallbacks(mSaveDelayRunnable);
                mHandler.postDelayed(mSaveDelayRunnable, 1500);
            }
        });


        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Brightness mode hides the pickers; both delay modes share the pickers and differ only in
        // their description and command.
        if(mInstanceType==InstanceType.PLAYBACK_BRIGHTNESS) {
            mBrightnessSeekBar.setVisibility(View.VISIBLE);
            mDelayPickers.setVisibility(View.GONE);
            mDescription.setText(R.string.controller_brightness_settings_desc);
        }
        else{
            mBrightnessSeekBar.setVisibility(View.GONE);
            mDelayPickers.setVisibility(View.VISIBLE);

            // Bounds are set before the value so that the value is clamped into the range given by
            // the arguments (0..59 by default).
            mMinutesPicker.setMinValue(mMinuteStart);
            mMinutesPicker.setMaxValue(mMinuteEnd);
            mMinutesPicker.setValue(mMinutesValue);

            mSecondsPicker.setMinValue(mSecondsStart);
            mSecondsPicker.setMaxValue(mSecondsEnd);
            mSecondsPicker.setValue(mSecondsValue);
            mDescription.setText(mInstanceType==InstanceType.DELAY_DIMMING ? R.string.controller_brightness_timer_settings_desc : R.string.controller_sleep_timer_settings_desc);
        }
        // This call handles a service that is already bound; if binding comes later,
        // onServiceConnected makes the same call.
        onConnected();
    }

    /**
     * Can run from onActivityCreated and from onServiceConnected. It does nothing until the
     * service exists, and it leaves the screen if the speaker is gone.
     */
    private void onConnected(){
        if (getService() != null) {
            mSpeaker = getService().getSpeakerModule().getSpeaker(mUDN);
            if (mSpeaker == null) {
                getActivity().onBackPressed();
            } else {
                getService().getSpeakerModule().registerOnSpeakerListener(this);
                // Called for delay screens as well; there it only configures the hidden slider.
                init(mBrightnessMin, mBrightnessMax, mBrightnessVal, mBrightnessStep);
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        super.onServiceConnected(name, binder);
        onConnected();
    }

    /**
     * Flushes an unsaved delay at once; the pending timer is removed first so the same value is
     * not sent a second time later.
     */
    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed ");
        if(mInstanceType!=InstanceType.PLAYBACK_BRIGHTNESS && mModifiedFlag){
            mHandler.removeCallbacks(mSaveDelayRunnable);
            mSaveDelayRunnable.run();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Unregister only when the service exists, matching onConnected, which registers only in
        // that case.
        if (getService() != null) {
            getService().getSpeakerModule().unregisterOnSpeakerListener(this);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Notification that the progress level has changed. Clients can use the fromUser parameter
     * to distinguish user-initiated changes from those that occurred programmatically.
     *
     * @param seekBar  The SeekBar whose progress has changed
     * @param progress The current progress level. This will be in the range 0..max where max
     *                 was set by {@link SeekBar#setMax(int)}. (The default value for max is 100.)
     * @param fromUser True if the progress change was initiated by the user.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Notification that the user has started a touch gesture. Clients may want to use this
     * to disable advancing the seekbar.
     *
     * @param seekBar The SeekBar in which the touch gesture began
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Notification that the user has finished a touch gesture. Clients may want to use this
     * to re-enable advancing the seekbar.
     *
     * @param seekBar The SeekBar in which the touch gesture began
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Brightness is sent only when the touch ends, not on each progress change, so one drag
        // sends one request.
        if (seekBar == mBrightnessSeekBar && mSpeaker != null) {
            setBrightnessValue(mSpeaker.getSpeakerInternal().getIpAddress(),mBrightnessSeekBar.getProgressValue(), null);
        }

    }

    /**
     * The null check matters because onServiceConnected can call onConnected, and so this method,
     * before onCreateView has assigned the slider.
     */
    private void init(final int minVal, final int maxVal, final int current, int step) {
        if (mBrightnessSeekBar != null) {

            mBrightnessSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.accent), PorterDuff.Mode.SRC_ATOP);
            mBrightnessSeekBar.setInfo(minVal, maxVal, step, true);

            // The current value is applied 100 ms after setInfo instead of at once.
            mBrightnessSeekBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBrightnessSeekBar.setProgressValue(current);
                }
            }, 100);

        }
    }


    // COMMAND
    public void setBrightnessValue(String ipAddress, int progress, final ListenerRequest listener) {
        // Nothing is sent without a speaker or while the activity is gone or finishing. The UI is
        // blocked for up to 15000 ms. Volley makes at most three attempts, the first timing out
        // after 10000 ms.
        if (mSpeaker != null && getActivity() != null && !getActivity().isFinishing()) {
            blockUI(15000);
            DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(10000, 2, 1.0f);
            Requests.commandToDevice(
                    getActivity(),
                    this,
                    null,
                    ipAddress,
                    Request.Method.POST,
                    retryPolicy,
                    false,
                    "",
                    new Requests.CallbackRequestDefault() {
                        @Override
                        public void onSuccess(final JSONObject jsonObject, final int httpStatus) {
                            Log.d(TAG, "setBrightnessValue onSuccess json" +
                                    ":" + jsonObject +
                                    "; httpStatus:" + httpStatus);

                            // listener may be null, as when called from onStopTrackingTouch;
                            // releaseUI runs on both paths so the block always lifts once the
                            // request ends.
                            if (listener != null) {
                                listener.onSucces(jsonObject, httpStatus);
                            }
                            releaseUI();
                        }

                        @Override
                        public void onError(VolleyError error, int httpStatus) {
                            Log.e(TAG, "setBrightnessValue onError error" +
                                    ":" + error +
                                    "; httpStatus:" + httpStatus);

                            if (listener != null) {
                                listener.onError(error, httpStatus);
                            }
                            releaseUI();
                        }
                    },
                    Requests.DeviceCmd.SET_SCREEN_BRIGHTNESS,
                    String.valueOf(progress)
            );
        }
    }

    /**
     * Sends the delay as a total of seconds, choosing the sleep command for DELAY_SLEEP and the
     * dimming command otherwise. Worked example: 2 minutes 5 seconds is sent as "125".
     */
    private final Runnable mSaveDelayRunnable = new Runnable() {

        @Override
        public void run() {

            Requests.DeviceCmd command = Requests.DeviceCmd.SET_SCREEN_STANDBY_BRIGHTNESS_TIMER;
            Log.d(TAG, "mSaveDelayRunnable mMinutesValue:" + mMinutesValue + "; mSecondsValue:" + mSecondsValue + "; mSpeaker:" + mSpeaker);

            // With no speaker nothing is sent and mModifiedFlag stays set, so a back press will
            // try again.
            if (mSpeaker != null) {
                if(mInstanceType==InstanceType.DELAY_SLEEP){
                    command = Requests.DeviceCmd.SET_SCREEN_STANDBY_SLEEP_TIMER;
                }
                final Requests.DeviceCmd finalCommand = command;
                blockUI(15000);
                DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(10000, 2, 1.0f);
                Requests.commandToDevice(
                        getActivity(),
                        ControllerScreenFragment.this,
                        null,
                        mSpeaker.getSpeakerInternal().getIpAddress(),
                        Request.Method.POST,
                        retryPolicy,
                        false,
                        "",
                        new Requests.CallbackRequestDefault() {
                            @Override
                            public void onSuccess(final JSONObject jsonObject, final int httpStatus) {
                                // Only success clears the flag; after an error a later back press
                                // repeats the save.
                                mModifiedFlag=false;
                                releaseUI();
                            }

                            @Override
                            public void onError(VolleyError error, int httpStatus) {
                                Log.e(TAG, "mSaveDelayRunnable command:" + finalCommand + " onError error" +
                                        ":" + error +
                                        "; httpStatus:" + httpStatus);
                                releaseUI();
                            }
                        },
                        finalCommand,
                        String.valueOf((mMinutesValue*60)+mSecondsValue)
                );
            }
        }
    };

    @Override
    public void onSpeakerAdded(Speaker speaker) {

    }

    @Override
    public void onSpeakerRemoved(Speaker speaker) {
        // Compared by reference with the resolved speaker; when that speaker is removed the whole
        // host activity closes.
        if (mSpeaker == speaker) {
            getActivity().finish();
        }
    }

    @Override
    public void onSpeakerStateChanged(Speaker speaker) {
        if (mSpeaker == speaker) {
            // A state change only closes the screen when it makes this speaker unreachable.
            if(!speaker.getSpeakerInternal().isReachable()){
                getActivity().finish();
            }
        }
    }

    @Override
    public void onSpeakerVolumeChanged(Speaker speaker) {

    }

    @Override
    public void update(Observable observable, Object o) {

    }

    /**
     * Callbacks for setBrightnessValue; success receives the JSON body and HTTP status, error
     * receives the VolleyError and HTTP status.
     */
    public interface ListenerRequest {
        public void onSucces(Object... args);

        public void onError(Object... args);
    }

}
