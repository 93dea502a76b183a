/*
 * Shows and changes the line-in mode (direct, hi-fi or TV low latency) and latency of one
 * speaker's optical or analog input. The settings arrive as a JSON string in the arguments. Once
 * the service is available, onConnected parses them with Gson into mLineInSettings, and init
 * paints the buttons and seek bar from the current mode. Button clicks, the end of a seek bar drag
 * and checking the zone checkbox all go through applyAuxInNewSettings, which calls setMode to post
 * a request to this speaker and, when the box is checked, to same-model peers in its rendering
 * zone. setMode writes each change back into mLineInSettings, which onSaveInstanceState serialises
 * so onCreate can restore it. The page goes back when its speaker is missing, removed or
 * unreachable.
 */
package com.melmelio.stream.control.speakers;

import android.content.ComponentName;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melmelio.gateware.resource.device.ISpeakerDevice;
import com.melmelio.gateware.resource.speaker.mediainput.SourceState;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.ToolbarActivity;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.stack.ControlPointActivity;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.stack.SpeakerModule;
import com.melmelio.stream.control.widget.CustomSeekBar;
import com.google.gson.Gson;

import java.util.Locale;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass. Use the {@link AuxInNewSettingsFragment#newInstance}
 * factory method to create an instance of this fragment.
 */
public class AuxInNewSettingsFragment extends ControlPointFragment
    implements SeekBar.OnSeekBarChangeListener,  SpeakerModule.OnSpeakerListener, View.OnClickListener
{
    /**
     * Used as the log tag in setMode.
     */
    private static final String TAG = AuxInNewSettingsFragment.class.getName();

    /**
     * Keys of the bundle written by newInstance; EXTRA_LINE_IN_SETTINGS also keys the serialised
     * settings in the saved state.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_LINE_IN_SETTINGS = "line_in_settings";
    public static final String EXTRA_LINE_IN_NO = "line_in_no";
    public static final String EXTRA_UDN = "udn";

    public static final String CURRENT_MODE = "current_mode";
    public static final String VALUE = "value";

    /**
     * Compared case-insensitively with mLineInSettings.currentMode; TV_MODE belongs to the
     * low-latency button and DIRECT_MODE to the direct button.
     */
    public static final String HIFI_MODE = "hifi_mode";
    public static final String TV_MODE = "tv_mode";
    public static final String DIRECT_MODE = "direct_mode";

    private TextView mSeeHelp;
    private ImageView mImageTutorial;
    /**
     * Configured per mode with setInfo(min, max, step); the fragment reads it through
     * getProgressValue rather than the raw progress passed to the listener.
     */
    private CustomSeekBar mAudioLatencySeekbar;
    private Button mLowLatencyButton, mHiFiButton, mDirectButton;
    private TextView mLatencyTxt, mDetailMsg;

    private TextView mTitle;
    private String mTitleStr;
    /**
     * Shown by init only when another speaker of the same model shares the zone; while checked,
     * applyAuxInNewSettings also targets those speakers.
     */
    private CheckBox mApplyCheckBox;

    private Speaker mSpeaker;
    private String mUDN;

    private int mLineInNo;

    /**
     * Set only on the instance by newInstance, not stored in the arguments, so a fragment
     * recreated through the empty constructor starts with false.
     */
    private boolean mEmbedded = false;

    private LinearLayout mAudioLatencyLayout;

    /**
     * Null until onConnected parses the JSON, which is why every handler checks it before use.
     */
    private Requests.LineInSettings mLineInSettings;
    /**
     * Raw JSON from the arguments, or from the saved state when that holds one.
     */
    private String mLineInAsString;

    /**
     * Language code captured in onCreateView; "fr" picks the French tutorial images, anything else
     * the English ones.
     */
    private String mLang;

    public AuxInNewSettingsFragment() {
        // Required empty public constructor
    }

    /**
     * A lineinNo of 0 makes the page the optical one (see mOptiquePage); any other number names an
     * analog input in the request URL.
     */
    public static AuxInNewSettingsFragment newInstance(String title, String udn, String settings, int lineinNo) {
        AuxInNewSettingsFragment fragment = new AuxInNewSettingsFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_UDN, udn);
        args.putString(EXTRA_LINE_IN_SETTINGS, settings);
        args.putInt(EXTRA_LINE_IN_NO, lineinNo);
        fragment.setArguments(args);

        fragment.mEmbedded = true;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present, because the calls below dereference the bundle without a null
        // check.
        Bundle arg = getArguments();

        mUDN = arg.getString(EXTRA_UDN);
        mTitleStr = arg.getString(EXTRA_TITLE);
        mLineInAsString = arg.getString(EXTRA_LINE_IN_SETTINGS);
        // Saved state wins over the arguments, so mode and value changes made before recreation
        // survive.
        if (savedInstanceState != null && savedInstanceState.getString(EXTRA_LINE_IN_SETTINGS) != null)
            mLineInAsString = savedInstanceState.getString(EXTRA_LINE_IN_SETTINGS);
        mLineInNo = arg.getInt(EXTRA_LINE_IN_NO, 0);

        // When the service is not bound yet, the speaker lookup is repeated in onConnected once
        // onServiceConnected fires.
        if (getService() != null) {
            mSpeaker = getService().getSpeakerModule().getSpeaker(mUDN);
            if (mSpeaker == null) {
                // Posted so it runs after onCreate returns; by then the activity may be detached
                // or inactive, so both are checked first. The host is cast to
                // ControlPointActivity.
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
        View v = inflater.inflate(R.layout.fragment_auxin_new_settings, container, false);
        mAudioLatencyLayout = (LinearLayout)v.findViewById(R.id.audio_latency_layout);
        mAudioLatencySeekbar = (CustomSeekBar) v.findViewById(R.id.audio_latency);
        mLatencyTxt = (TextView) v.findViewById(R.id.latency_txt);
        mLowLatencyButton = (Button) v.findViewById(R.id.low_latency_btn);
        mHiFiButton = (Button) v.findViewById(R.id.hi_fi_btn);
        mDirectButton = (Button) v.findViewById(R.id.tv_direct_btn);
        mDetailMsg = (TextView) v.findViewById(R.id.detail_msg);
        mImageTutorial = (ImageView) v.findViewById(R.id.img_tuto);
        mTitle = (TextView) v.findViewById(R.id.title);
        mSeeHelp = (TextView) v.findViewById(R.id.see_help);
        mApplyCheckBox = (CheckBox) v.findViewById(R.id.apply_to_zone);

        mLowLatencyButton.setOnClickListener(this);
        mHiFiButton.setOnClickListener(this);
        mDirectButton.setOnClickListener(this);

        mAudioLatencySeekbar.setOnSeekBarChangeListener(this);
        // The title is hidden when the page is embedded via newInstance.
        if (mEmbedded) {
            mTitle.setVisibility(View.GONE);
        }
        // Only checking the box sends anything: it resends the current mode with the seek bar
        // value so that zone peers match this speaker. Unchecking sends nothing, and peers keep
        // what they last received.
        mApplyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && mLineInSettings != null) {
                    int progress = mAudioLatencySeekbar.getProgressValue();
                    applyAuxInNewSettings(mLineInSettings.currentMode, progress);
                }
            }
        });
        // LinkMovementMethod is what routes taps on the text to the ClickableSpan.
        mSeeHelp.setMovementMethod(LinkMovementMethod.getInstance());
        mSeeHelp.setText(addClickablePart(mSeeHelp.getText().toString()), TextView.BufferType.SPANNABLE);

        mLang = Locale.getDefault().getLanguage();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onConnected();
    }

    /**
     * Wraps the whole string, from 0 to its length, in one span whose onClick does nothing, so its
     * only effect is styling: white, underlined and fake bold. For "See help" the span covers 0 to
     * 8.
     */
    private SpannableStringBuilder addClickablePart(final String str) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);
        int idx1 = str.length();
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }
            @Override
            public void updateDrawState(final TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.white));
                ds.setUnderlineText(true);
                ds.setFakeBoldText(true);
            }
        };
        ssb.setSpan(clickableSpan, 0, idx1, 0);

        return ssb;
    }

    /**
     * Can run from both onActivityCreated and onServiceConnected. Each run reparses
     * mLineInAsString, so mLineInSettings is reset to the snapshot from the arguments or the saved
     * state.
     */
    private void onConnected() {
        if (getService() != null) {
            // Without settings there is nothing to show, so a toast is shown and the page goes
            // back.
            if (TextUtils.isEmpty(mLineInAsString)) {
                Toast.makeText(getActivity(), "No line-in settings", Toast.LENGTH_SHORT).show();
                getActivity().onBackPressed();
                return;
            }

            mLineInSettings = new Gson().fromJson(mLineInAsString, Requests.LineInSettings.class);
            mTitle.setText(mTitleStr);

            // Line-in number 0 marks the optical page; every other number is an analog input.
            mOptiquePage = (mLineInNo == 0);

            mSpeaker = getService().getSpeakerModule().getSpeaker(mUDN);
            if (mSpeaker == null) {
                getActivity().onBackPressed();
            } else {
                // Registered here and unregistered in onDestroy.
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the settings including changes made by setMode, which onCreate prefers over the
        // arguments.
        if (mLineInSettings != null)
            outState.putString(EXTRA_LINE_IN_SETTINGS, new Gson().toJson(mLineInSettings));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getService() != null)
            getService().getSpeakerModule().unregisterOnSpeakerListener(this);

    }

    @Override
    public void update(Observable o, Object arg) {

    }

    @Override
    public void onSpeakerAdded(Speaker s) {

    }

    /**
     * Speakers are compared by identity; removal of this page's speaker closes the page.
     */
    @Override
    public void onSpeakerRemoved(Speaker s) {
        if (mSpeaker == s)
            getActivity().onBackPressed();
    }

    @Override
    public void onSpeakerVolumeChanged(Speaker s) {

    }

    @Override
    public void onSpeakerStateChanged(Speaker s) {
        // A state change that leaves this page's speaker unreachable also closes the page.
        if (mSpeaker == s && !s.getSpeakerInternal().isReachable()) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags refresh the label here; init and onClick set it themselves after calling
        // setProgressValue.
        if (fromUser) {
            mLatencyTxt.setText(getString(R.string.latency)
                + "  " + ((CustomSeekBar) seekBar).getProgressValue());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Sends one request when the drag ends rather than one per step, always for the mode already
     * selected. With hifi_mode current and a release at 40, this calls
     * applyAuxInNewSettings("hifi_mode", 40), and setMode stores 40 in hifiMode.value.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = ((CustomSeekBar)seekBar).getProgressValue();

        if (mLineInSettings != null) {
            applyAuxInNewSettings(mLineInSettings.currentMode, progress);
            mLatencyTxt.setText(getString(R.string.latency) + "  " + progress);
        }
    }

    /**
     * True when mLineInNo is 0; selects the Optical.json endpoint and the optical description and
     * images.
     */
    private boolean mOptiquePage;

    /**
     * Does nothing until the speaker, the parsed settings and a rendering zone all exist; it then
     * looks for zone peers and paints the current mode.
     */
    private void init() {
        if (mSpeaker == null || mLineInSettings == null || mSpeaker.getRenderingZone() == null)
            return;

        ISpeakerDevice[] speakers = mSpeaker.getRenderingZone().getSpeakers();
        if (speakers == null)
            return;

        // This speaker is skipped; the first other speaker with the same model name reveals the
        // checkbox, labelled with that model, and stops the search.
        for (ISpeakerDevice speaker : speakers) {
            if (TextUtils.equals(speaker.getID(), mSpeaker.getSpeakerDevice().getID()))
                continue;

            if (TextUtils.equals(speaker.getModelName(), mSpeaker.getSpeakerDevice().getModelName()))
            {
                mApplyCheckBox.setText(getString(R.string.apply_to_zone, mSpeaker.getSpeakerDevice().getModelName()));
                mApplyCheckBox.setVisibility(View.VISIBLE);
                break;
            }
        }

        // Direct mode has no latency, so the slider and label are hidden. The selected button gets
        // grey900 text on a white tint, and the other two get white text and their default tint.
        if (mLineInSettings.currentMode.equalsIgnoreCase(DIRECT_MODE)) {
            mAudioLatencyLayout.setVisibility(View.GONE);
            mLatencyTxt.setVisibility(View.GONE);
            mDirectButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey900));
            mHiFiButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            mLowLatencyButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

            ViewCompat.setBackgroundTintList(mDirectButton, ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.white)));
            ViewCompat.setBackgroundTintList(mHiFiButton, null);
            ViewCompat.setBackgroundTintList(mLowLatencyButton, null);

            mDetailMsg.setText(mOptiquePage ? R.string.optical_tv_direct_mode_desc : R.string.tv_direct_mode_desc);
            mDetailMsg.setVisibility(View.VISIBLE);
            if (mLang.equalsIgnoreCase("fr"))
                mImageTutorial.setImageResource(mOptiquePage ? R.drawable.ic_switch_optical_fr : R.drawable.ic_switch_analog_fr);
            else
                mImageTutorial.setImageResource(mOptiquePage ? R.drawable.ic_switch_optical_en : R.drawable.ic_switch_analog_en);
            mImageTutorial.setVisibility(View.VISIBLE);
        } else {
            mAudioLatencyLayout.setVisibility(View.VISIBLE);

            // Any mode that is neither direct nor hi-fi falls through to the tvMode range and
            // value.
            if (mLineInSettings.currentMode.equalsIgnoreCase(HIFI_MODE)) {
                mAudioLatencySeekbar.setInfo(mLineInSettings.hifiMode.min, mLineInSettings.hifiMode.max, mLineInSettings.hifiMode.step);
                mAudioLatencySeekbar.setProgressValue(mLineInSettings.hifiMode.value);

                mHiFiButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey900));
                mDirectButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                mLowLatencyButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                ViewCompat.setBackgroundTintList(mHiFiButton, ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.white)));
                ViewCompat.setBackgroundTintList(mDirectButton, null);
                ViewCompat.setBackgroundTintList(mLowLatencyButton, null);
            } else {
                mAudioLatencySeekbar.setInfo(mLineInSettings.tvMode.min, mLineInSettings.tvMode.max, mLineInSettings.tvMode.step);
                mAudioLatencySeekbar.setProgressValue(mLineInSettings.tvMode.value);

                mLowLatencyButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey900));
                mDirectButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                mHiFiButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                ViewCompat.setBackgroundTintList(mLowLatencyButton, ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.white)));
                ViewCompat.setBackgroundTintList(mDirectButton, null);
                ViewCompat.setBackgroundTintList(mHiFiButton, null);
            }
            // The label is built from the seek bar's value after setProgressValue, not from the
            // settings object.
            mLatencyTxt.setText(getString(R.string.latency)
                + "  " + mAudioLatencySeekbar.getProgressValue());
        }
    }

    /**
     * Last status code seen by parseNetworkResponse across all setMode requests; only onError
     * reads it.
     */
    private int mStatusCode;

    /**
     * In the loop, this speaker is always sent the request, another speaker only when the checkbox
     * is checked, and a different model never. In a zone of A (this speaker, model X), B (model X)
     * and C (model Y), unchecked sends to A only and checked sends to A and B.
     */
    private void applyAuxInNewSettings(String mode, int value) {
        if (mSpeaker == null || mLineInSettings == null || mSpeaker.getRenderingZone() == null)
            return;

        ISpeakerDevice[] speakers = mSpeaker.getRenderingZone().getSpeakers();
        if (speakers == null)
            return;

        for (ISpeakerDevice speaker : speakers) {
            if ((!TextUtils.equals(speaker.getID(), mSpeaker.getSpeakerDevice().getID())
                && !mApplyCheckBox.isChecked()) || !TextUtils.equals(speaker.getModelName(), mSpeaker.getSpeakerDevice().getModelName()))
                continue;

            setMode(speaker.getIpAddress(), mode, value);
        }

        // Keeps currentMode right even when no zone speaker received a request.
        if (!mLineInSettings.currentMode.equalsIgnoreCase(mode))
            mLineInSettings.currentMode = mode;
    }

    /**
     * Source names come from this fragment's speaker even when the request targets a zone peer.
     * The name stays "AuxIn" unless some available source starts with "analog", ignoring case.
     */
    private void setMode(String ipAddress, String mode, int value) {
        if (mLineInSettings == null)
            return;

        SourceState[] availSrc = mSpeaker.getSpeakerInternal().getAvailableSource();
        String lineInSrcName = "AuxIn";
        if (availSrc != null) {
            for (SourceState order : availSrc) {
                if (order.getSourceName().toLowerCase().startsWith("analog")) {
                    lineInSrcName = "Analog";
                    break;
                }
            }
        }

        // Changes the shared settings before the request is sent. Direct mode matches neither
        // branch, so its -1 value is never stored.
        mLineInSettings.currentMode = mode;
        if (mLineInSettings.currentMode.equalsIgnoreCase(HIFI_MODE)) {
            mLineInSettings.hifiMode.value = value;
        } else if (mLineInSettings.currentMode.equalsIgnoreCase(TV_MODE)) {
            mLineInSettings.tvMode.value = value;
        }

        String url = String.format("http://%s:34000/System/LineIn/"
                + (mOptiquePage ? "Optical.json" :
                        (lineInSrcName + (mLineInNo != 0 && lineInSrcName.startsWith("Analog") ? mLineInNo : "") +".json")),
                ipAddress);
        Log.d(TAG, "setMode url:" + url);

        // A POST with a 10000 ms timeout, one retry and backoff multiplier 1; the command, line-in
        // number, mode and value are passed to doRequest as strings.
        Requests.doRequest(getActivity(), this, null, url, Request.Method.POST,
                new DefaultRetryPolicy(10000, 1, 1f), false, "tag_set_analog",
                new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject response, int statusCode) {
                        // Replies arriving after the activity is gone are dropped.
                        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing())
                            return;

                        // The screen already shows the new mode, so outcomes are only logged: a
                        // 200 whose "status" is not "passed", any other code, or a missing
                        // "status" key, which throws JSONException.
                        if (statusCode == 200) {
                            try {
                                if (!response.getString("status").equalsIgnoreCase("passed")) {
                                    Log.e(TAG, "setMode error "
                                            + " response:" + response.toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.e(TAG, "setMode error "
                                    + " mStatusCode:" + statusCode);
                        }
                    }

                    @Override
                    public void onError(VolleyError error, int statusCode) {
                        // Every error except status 412 shows a toast; all errors are logged with
                        // the shared mStatusCode.
                        if (statusCode != 412) {
                            ToolbarActivity.showCustomToast(getContext(), R.string.rest_cmd_failed, Toast.LENGTH_LONG);
                        }
                        Log.e(TAG, "setMode error"
                                + ":" + error.toString()
                                + "; mStatusCode:" + mStatusCode);
                    }

                    @Override
                    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                        // The status code is recorded here because Volley parses the response
                        // before it delivers onSuccess. onError logs this field, while onSuccess
                        // reads its own statusCode argument.
                        mStatusCode = response.statusCode;
                        return super.parseNetworkResponse(response);
                    }
                },
                Requests.DeviceCmd.SET_LINE_IN, "" + mLineInNo, mode, "" + value);
    }

    /**
     * The else branch handles any other view; among the listeners set in onCreateView, that is
     * only mDirectButton.
     */
    @Override
    public void onClick(View v) {
        if (v == mLowLatencyButton) {
            if (mLineInSettings == null)
                return;

            mAudioLatencySeekbar.setInfo(mLineInSettings.tvMode.min, mLineInSettings.tvMode.max,
                    mLineInSettings.tvMode.step);
            mAudioLatencySeekbar.setProgressValue(mLineInSettings.tvMode.value);

            mLowLatencyButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey900));
            mHiFiButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            mDirectButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

            ViewCompat.setBackgroundTintList(mLowLatencyButton, ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.white)));
            ViewCompat.setBackgroundTintList(mHiFiButton, null);
            ViewCompat.setBackgroundTintList(mDirectButton, null);

            mAudioLatencyLayout.setVisibility(View.VISIBLE);
            mLatencyTxt.setVisibility(View.GONE);
            mDetailMsg.setVisibility(View.GONE);
            mImageTutorial.setVisibility(View.GONE);

            // Sends the stored tvMode value, not the slider's, so switching mode restores that
            // mode's last latency.
            applyAuxInNewSettings(TV_MODE, mLineInSettings.tvMode.value);

            mLatencyTxt.setVisibility(View.VISIBLE);
            mLatencyTxt.setText(getString(R.string.latency)
                    + "  " + mAudioLatencySeekbar.getProgressValue());
        } else if (v == mHiFiButton) {
            if (mLineInSettings == null)
                return;

            mAudioLatencySeekbar.setInfo(mLineInSettings.hifiMode.min, mLineInSettings.hifiMode.max,
                    mLineInSettings.hifiMode.step);
            mAudioLatencySeekbar.setProgressValue(mLineInSettings.hifiMode.value);

            mLowLatencyButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            mDirectButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            mHiFiButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey900));

            ViewCompat.setBackgroundTintList(mLowLatencyButton, null);
            ViewCompat.setBackgroundTintList(mDirectButton, null);
            ViewCompat.setBackgroundTintList(mHiFiButton, ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.white)));

            mDetailMsg.setVisibility(View.GONE);
            mImageTutorial.setVisibility(View.GONE);
            mAudioLatencyLayout.setVisibility(View.VISIBLE);

            // As with the low-latency button, the stored hifiMode value is sent.
            applyAuxInNewSettings(HIFI_MODE, mLineInSettings.hifiMode.value);
            mLatencyTxt.setVisibility(View.VISIBLE);
            mLatencyTxt.setText(getString(R.string.latency)
                + "  " + mAudioLatencySeekbar.getProgressValue());
        } else {
            if (mLineInSettings == null)
                return;

            mDirectButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey900));
            mHiFiButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            mLowLatencyButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

            ViewCompat.setBackgroundTintList(mDirectButton, ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.white)));
            ViewCompat.setBackgroundTintList(mHiFiButton, null);
            ViewCompat.setBackgroundTintList(mLowLatencyButton, null);

            mAudioLatencyLayout.setVisibility(View.GONE);
            mLatencyTxt.setVisibility(View.GONE);
            mDetailMsg.setText(mOptiquePage ? R.string.optical_tv_direct_mode_desc : R.string.tv_direct_mode_desc);
            mDetailMsg.setVisibility(View.VISIBLE);
            if (mLang.equalsIgnoreCase("fr"))
                mImageTutorial.setImageResource(mOptiquePage ? R.drawable.ic_switch_optical_fr : R.drawable.ic_switch_analog_fr);
            else
                mImageTutorial.setImageResource(mOptiquePage ? R.drawable.ic_switch_optical_en : R.drawable.ic_switch_analog_en);
            mImageTutorial.setVisibility(View.VISIBLE);

            // -1 fills the value parameter; setMode stores it nowhere and only passes it on in the
            // request.
            applyAuxInNewSettings(DIRECT_MODE, -1);
        }
    }
}
