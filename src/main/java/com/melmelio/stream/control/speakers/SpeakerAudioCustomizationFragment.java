/*
 * Shows and edits one speaker's audio settings, grouped into room settings (DEAP, LPAC, CRCS
 * calibration), preferences (bass and treble EQ) and advanced settings (DSP, DFE, stereo balance,
 * TBUP). init runs only once the view exists and the service is connected; it then shows a section
 * for each mixer capability the speaker reports, and each shown section fetches its current value
 * over HTTP through Requests and fills its controls. Changes are POSTed back when the user
 * releases a control or taps an option. For EQ, DFE, TBUP and balance, an apply-to-zone checkbox
 * widens the target from this speaker to every speaker of the same model in its rendering zone.
 * The registered speaker listener leaves the screen through onBackPressed when the speaker is
 * removed, needs a refresh or becomes unreachable.
 */
package com.melmelio.stream.control.speakers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.melmelio.gateware.resource.device.ISpeakerDevice;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.VolleyManager;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.common.model.OnSingleClickListener;
import com.melmelio.stream.control.settings.CrcsSettingsActivity;
import com.melmelio.stream.control.settings.CrcsSettingsFragment;
import com.melmelio.stream.control.settings.CrcsSettingsFragment.CrcsStatus;
import com.melmelio.stream.control.settings.DspSettingsActivity;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.stack.SpeakerModule;
import com.melmelio.stream.control.widget.GraduatedSeekBar;
import com.melmelio.stream.control.widget.ViewUtils;
import com.google.android.material.slider.LabelFormatter;
import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the layouts wrapped in SingleClick, as the seek bar listener for
 * the bass, treble and DFE bars, and as a SpeakerModule listener so it can leave the screen when
 * its speaker goes away.
 */
public class SpeakerAudioCustomizationFragment extends ControlPointFragment implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, SpeakerModule.OnSpeakerListener {

    private static final String TAG = SpeakerAudioCustomizationFragment.class.getName();

    /**
     * Argument key under which newInstance stores the speaker UDN; onCreate reads it back into
     * mUDN.
     */
    public static final String EXTRA_UDN = "udn";
    /**
     * newInstance does not put this key, so onCreate reads false unless a caller adds it to the
     * arguments. When true, tapping DEAP starts DeapSettingsActivity instead of pushing a
     * fragment.
     */
    public static final String EXTRA_STANDALONE_ACTIVITY = "standalone_activity";

    /**
     * Null whenever no dialog is shown; showProgressDialog creates one only while it is null, so
     * at most one dialog exists at a time.
     */
    protected ProgressDialog mProgressDialog;
    private final Handler mHandler = new Handler();
    /**
     * Wraps hideProgressDialog in a Runnable so it can be posted on mHandler.
     */
    private final Runnable mHideProgress = new Runnable() {
        @Override
        public void run() {
            hideProgressDialog();
        }
    };

    /**
     * Tag passed with the GET stereo balance request.
     */
    public static final String TAG_GET_STEREO_BALANCE = "GET_STEREO_BALANCE";

    /**
     * Identifies the speaker that onConnected and init look up in the SpeakerModule.
     */
    String mUDN;
    boolean mStandaloneActivity;
    /**
     * Null until onConnected finds the speaker; handlers and save methods return early while it is
     * null.
     */
    private Speaker mSpeaker;

    /**
     * Set at the end of onCreateView; init does nothing until both this and mIsConnected are true,
     * because it touches views and needs the service.
     */
    private boolean mIsCreated = false;
    /**
     * Set by onConnected before its guards, so it stays true even when that call returns early.
     */
    private boolean mIsConnected = false;

    private LinearLayout mLayoutRoom;
    private LinearLayout mLayoutDeap;
    private ImageButton mDeapInfo;
    private TextView mDspValue;
    private LinearLayout mLayoutLpac;
    private TextView mLpacDistant, mLpacMiddle, mLpacClose;
    private ImageButton mLpacInfo;
    private LinearLayout mLayoutDsp;
    private ImageButton mDspInfo;
    private LinearLayout mLayoutEq;
    private LinearLayout mLayoutPreferences;
    private GraduatedSeekBar mBassSeekBar, mTrebleSeekBar;
    private ImageButton mEqInfo;
    private CheckBox mPreferenceSectionApplyToZoneCheckbox;
    private CheckBox mAdvancedSectionApplyToZoneCheckbox;
    private LinearLayout mLayoutAdvanced;
    private LinearLayout mLayoutDfe;
    private ImageButton mDfeInfo;
    private LinearLayout mDfeControl;
    private SwitchMaterial mDfeActivate;
    private GraduatedSeekBar mDfeSeekBar;
    private LinearLayout mLayoutTbup;
    private ImageButton mTbupInfo;
    private TextView mTbupHigh, mTbupStandard, mTbupLow, mTbupVeryLow, mTbupOutdoor;
    private LinearLayout mLayoutBalance;
    private ImageButton mBalanceInfo;
    private com.google.android.material.slider.Slider mStereoBalanceSlider;
    private LinearLayout mLayoutCRCS;
    private TextView mCrcsStatusValue;
    private ImageButton mCrcsInfo;

    /**
     * Last LPAC state parsed from the speaker. The buttons write the chosen index into it and
     * saveLpac sends it; while it is null both steps do nothing.
     */
    private Requests.MixerCapabilityLpacSettings mLpacSettings;
    /**
     * Bass and treble ranges and values from the speaker. The seek bars write into it before it is
     * sent, and every EQ save returns early while it is null.
     */
    private Requests.MixerCapabilityEqualizerSettings mEqualizerSettings;
    /**
     * DFE state parsed in init; it sets the seek bar range, the switch state and the initial
     * position.
     */
    Requests.MixerCapabilityDfeSettings mDfeSettings;
    /**
     * TBUP state from getAudioSpectrum; setBackgroundForTBUP writes the chosen device value into
     * it and saveTBUP sends that value.
     */
    Requests.MixerCapabilityTbupSettings mTbupValue;
    /**
     * Stereo balance range, step and value used to configure the slider.
     */
    private Requests.StereoBalance mStereoBalance;

    /**
     * Set by init when the speaker reports the crcs capability. onResume then refreshes the
     * calibration status, and the DSP intent passes it on as followed_by_crcs.
     */
    private boolean hasCrcs;

    /**
     * Builds the fragment with its arguments; EXTRA_UDN carries the speaker identity that onCreate
     * reads back.
     */
    public static SpeakerAudioCustomizationFragment newInstance(SpeakersFragment.SpeakerOption speakerOption, String udn) {
        SpeakerAudioCustomizationFragment fragment = new SpeakerAudioCustomizationFragment();
        Bundle args = new Bundle();
        args.putSerializable("speaker_option", speakerOption);
        args.putString(EXTRA_UDN, udn);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mUDN stays null and mStandaloneActivity stays false.
        if (getArguments() != null) {
            mUDN = getArguments().getString(EXTRA_UDN);
            mStandaloneActivity = getArguments().getBoolean(EXTRA_STANDALONE_ACTIVITY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_speaker_audio_customization, container, false);

        // The room, preferences and advanced group layouts are made visible by init only when at
        // least one of their sections is shown.
        mLayoutRoom = root.findViewById(R.id.room_settings);
        mLayoutDeap = root.findViewById(R.id.deap_layout);
        mDeapInfo = root.findViewById(R.id.deap_info);

        // SingleClick forwards to onClick, which chooses what to open by comparing the clicked
        // view with mLayoutDeap, mLayoutDsp and mLayoutCRCS.
        mLayoutDeap.setOnClickListener(new SingleClick());
        mDeapInfo.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The DEAP text is formatted with the product name derived from the speaker's
                // model name, so it cannot be built without a speaker.
                if (mSpeaker == null) {
                    return;
                }

                Intent intent = new Intent(getActivity(), InfoActivity.class);
                // Uses text_string with already formatted text, while the other info buttons pass
                // a resource id as text_id.
                intent.putExtra("text_string", getString(R.string.deap_info,
                        SetupWizardActivity.getProductNameFromModelName(getContext(), mSpeaker.getSpeakerInternal().getModelName())));
                intent.putExtra("title_id", R.string.deap);
                startActivity(intent);
            }
        });

        mLayoutCRCS = root.findViewById(R.id.crcs_layout);
        mCrcsStatusValue = root.findViewById(R.id.calibration_status);
        mCrcsInfo = root.findViewById(R.id.crcs_info);

        mLayoutCRCS.setOnClickListener(new SingleClick());
        mCrcsInfo.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mSpeaker == null) {
                    return;
                }

                Intent intent = new Intent(getActivity(), InfoActivity.class);
                intent.putExtra("text_string", getString(R.string.crcs_msg));
                intent.putExtra("title_id", R.string.automatic_calibration);
                startActivity(intent);
            }
        });

        mLayoutLpac = root.findViewById(R.id.lpac_layout);
        mLpacDistant = root.findViewById(R.id.lpac_distant);
        mLpacMiddle = root.findViewById(R.id.lpac_intermediate);
        mLpacClose = root.findViewById(R.id.lpac_near);
        mLpacInfo = root.findViewById(R.id.lpac_info);

        mLpacInfo.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getActivity(), InfoActivity.class);
                intent.putExtra("text_id", R.string.lpac_info);
                intent.putExtra("title_id", R.string.lpac);
                startActivity(intent);
            }
        });

        // LPAC options map to indices 0 (distant), 1 (intermediate) and 2 (near).
        // setBackgroundForLpac must run first because it writes the index that saveLpac then
        // sends.
        mLpacDistant.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                setBackgroundForLpac(0);
                saveLpac();
            }
        });
        mLpacMiddle.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                setBackgroundForLpac(1);
                saveLpac();
            }
        });
        mLpacClose.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                setBackgroundForLpac(2);
                saveLpac();
            }
        });

        mLayoutPreferences = root.findViewById(R.id.preferences_settings);
        mPreferenceSectionApplyToZoneCheckbox = root.findViewById(R.id.preference_section_apply_to_zone);
        // Only checking the box sends anything: it pushes the current bass and treble to every
        // same-model speaker in the zone (null address, context 0). Unchecking sends nothing.
        // Later seek bar saves read the box to choose the zone or this speaker alone.
        mPreferenceSectionApplyToZoneCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // Apply preferences to all speakers in the group
                if (mSpeaker != null) {
                    // mLayoutEq is assigned further down, but the listener runs only on a user
                    // change, after onCreateView has finished.
                    if (mLayoutEq.getVisibility() == View.VISIBLE && mEqualizerSettings != null) {
                        saveZoneEqSettings(null, 0);
                    }
                }
            }
        });

        mLayoutEq = root.findViewById(R.id.eq_layout);
        mBassSeekBar = root.findViewById(R.id.bass_seekbar);
        mTrebleSeekBar = root.findViewById(R.id.treble_seekbar);
        mEqInfo = root.findViewById(R.id.eq_info);
        mBassSeekBar.setGraduations(7);
        // Values are saved in onStopTrackingTouch, so one request is sent per release rather than
        // one per step.
        mBassSeekBar.setOnSeekBarChangeListener(this);
        mTrebleSeekBar.setGraduations(7);
        mTrebleSeekBar.setOnSeekBarChangeListener(this);

        mEqInfo.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getActivity(), InfoActivity.class);
                intent.putExtra("text_id", R.string.equalizer_settings_desc);
                intent.putExtra("title_id", R.string.equalizer_settings);
                startActivity(intent);
            }
        });

        mLayoutAdvanced = root.findViewById(R.id.advanced_settings);
        mAdvancedSectionApplyToZoneCheckbox = root.findViewById(R.id.advanced_section_apply_to_zone);
        // Checking the box resends the current DFE, TBUP and balance values. Each of those methods
        // checks that its own section is visible and, now that the box is checked, targets every
        // same-model zone speaker.
        mAdvancedSectionApplyToZoneCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // Apply settings to all speakers in the group
                applyDfeSettings(mDfeActivate.isChecked(), mDfeSeekBar.getProgressValue(), null);
                saveTBUP();
                setStereoBalanceValue((int) mStereoBalanceSlider.getValue(), null);
            }
        });

        mLayoutTbup = root.findViewById(R.id.tbup_layout);
        mTbupInfo = root.findViewById(R.id.tbup_info);
        mTbupHigh = root.findViewById(R.id.tbup_high);
        mTbupStandard = root.findViewById(R.id.tbup_standard);
        mTbupLow = root.findViewById(R.id.tbup_low);
        mTbupVeryLow = root.findViewById(R.id.tbup_very_low);
        mTbupOutdoor = root.findViewById(R.id.tbup_outdoor);

        mTbupInfo.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getActivity(), InfoActivity.class);
                intent.putExtra("text_id", R.string.tbup_info);
                intent.putExtra("title_id", R.string.tbup_settings);
                startActivity(intent);
            }
        });
        // TBUP options map to indices 0 (high) to 4 (outdoor). setBackgroundForTBUP turns the
        // index into a device value before saveTBUP sends it.
        mTbupHigh.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                setBackgroundForTBUP(0);
                saveTBUP();
            }
        });
        mTbupStandard.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                setBackgroundForTBUP(1);
                saveTBUP();
            }
        });
        mTbupLow.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                setBackgroundForTBUP(2);
                saveTBUP();
            }
        });
        mTbupVeryLow.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                setBackgroundForTBUP(3);
                saveTBUP();
            }
        });
        mTbupOutdoor.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                setBackgroundForTBUP(4);
                saveTBUP();
            }
        });

        mLayoutDsp = root.findViewById(R.id.dsp_layout);
        mDspInfo = root.findViewById(R.id.dsp_info);
        mDspValue = root.findViewById(R.id.dsp_value);

        mLayoutDsp.setOnClickListener(new SingleClick());
        mDspInfo.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getActivity(), InfoActivity.class);
                intent.putExtra("text_id", R.string.dsp_information);
                intent.putExtra("title_id", R.string.dsp_settings);
                startActivity(intent);
            }
        });

        mLayoutDfe = root.findViewById(R.id.dfe_layout);
        mDfeInfo = root.findViewById(R.id.dfe_info);
        mDfeControl = root.findViewById(R.id.dfe_control);
        mDfeActivate = root.findViewById(R.id.dfe_activate);
        mDfeSeekBar = root.findViewById(R.id.dfe_seekbar);

        mDfeInfo.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getActivity(), InfoActivity.class);
                intent.putExtra("text_id", R.string.dfe_info);
                intent.putExtra("title_id", R.string.dfe);
                startActivity(intent);
            }
        });
        // Sends the new enable state together with the current bar value. It then dims the control
        // to half alpha, disables the bar and greys its thumb when DFE is off; init applies the
        // same styling from the fetched state.
        mDfeActivate.setOnClickListener(v -> {
            applyDfeSettings(mDfeActivate.isChecked(), mDfeSeekBar.getProgressValue(), null);
            mDfeControl.setAlpha(mDfeActivate.isChecked() ? 1f : 0.5f);
            mDfeSeekBar.setEnabled(mDfeActivate.isChecked());
            mDfeSeekBar.getThumb().setColorFilter(getResources().getColor(mDfeActivate.isChecked() ? R.color.accent : R.color.grey600), PorterDuff.Mode.SRC_ATOP);
        });

        mDfeSeekBar.setGraduations(7);
        mDfeSeekBar.setOnSeekBarChangeListener(this);

        mLayoutBalance = root.findViewById(R.id.balance_layout);
        mBalanceInfo = root.findViewById(R.id.balance_info);
        mStereoBalanceSlider = root.findViewById(R.id.stereo_balance_slider);

        mBalanceInfo.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getActivity(), InfoActivity.class);
                intent.putExtra("text_id", R.string.controller_stereo_balance_settings_desc);
                intent.putExtra("title_id", R.string.stereo_balance_settings);
                startActivity(intent);
            }
        });

        // The value is sent only when the touch ends, so a drag produces a single request.
        mStereoBalanceSlider.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
            @Override
            public void onStartTrackingTouch(@NonNull Slider slider) {

            }

            @Override
            public void onStopTrackingTouch(@NonNull Slider slider) {
                setStereoBalanceValue((int) mStereoBalanceSlider.getValue(), null);
            }
        });

        // Marks the views as bound; init checks this flag together with mIsConnected.
        mIsCreated = true;

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.v(TAG, "onActivityCreated savedInstanceState:" + savedInstanceState);
        super.onActivityCreated(savedInstanceState);
        // A finishing or destroyed activity gets no lookup and no requests.
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }

        // onServiceConnected also calls onConnected. Whichever call comes after the view exists
        // lets init fill the screen.
        onConnected();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "onResume");

        // hasCrcs is false until init has run, and init sends the first status request itself, so
        // this only refreshes on later resumes.
        if (hasCrcs) {
            getCrcsStatus("0", GET_CRCS_STATUS_TIMEOUT, mGetCrcsListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the speaker listener so a destroyed fragment no longer gets callbacks that
        // call onBackPressed.
        hideProgressDialog();
        if (getService() != null) {
            getService().getSpeakerModule().unregisterOnSpeakerListener(this);
        }
    }

    /**
     * Colors the characters before the first "/" white and leaves the rest unchanged; for "12/30",
     * "12" is white.
     */
    private SpannableStringBuilder addColorPart(String text, String fullText) {
        final SpannableStringBuilder sb = new SpannableStringBuilder(text);

        int end = text.indexOf("/");

        // Span to set text color to white
        final CharacterStyle white = new CharacterStyle() {
            @Override
            public void updateDrawState(TextPaint tp) {
                tp.setColor(getResources().getColor(R.color.white));
            }
        };

        // Set the text color for the part before the first "/"
        sb.setSpan(white, 0, end, 0);

        return sb;
    }

    /**
     * Sets mIsConnected, resolves the speaker from mUDN, registers for speaker events and runs
     * init. When the speaker is unknown it leaves the screen through onBackPressed.
     */
    private void onConnected() {
        mIsConnected = true;

        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing() ||
                getService() == null) {
            return;
        }

        // Looks the speaker up again on each call, so a reconnect picks up the module's current
        // Speaker object.
        mSpeaker = getService().getSpeakerModule().getSpeaker(mUDN);
        Log.v(TAG, "onConnected mSpeaker:" + mSpeaker);

        if (mSpeaker == null) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return;
        }

        getService().getSpeakerModule().registerOnSpeakerListener(this);

        init();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        onConnected();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Runs when a bar is released. DFE goes through applyDfeSettings. Bass and treble first store
     * the value in mEqualizerSettings, then save with a null address (all same-model zone
     * speakers) when the preferences box is checked, or this speaker's address otherwise. Context
     * 1 sends only Bass.json and context 2 only Treble.json.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == mDfeSeekBar) {
            applyDfeSettings(mDfeActivate.isChecked(), mDfeSeekBar.getProgressValue(), null);
        } else if (seekBar == mBassSeekBar) {
            if (mEqualizerSettings != null) {
                mEqualizerSettings.settings.bass.value = mBassSeekBar.getProgressValue();
                if (mSpeaker != null) {
                    saveZoneEqSettings(mPreferenceSectionApplyToZoneCheckbox.isChecked() ?
                            null : mSpeaker.getSpeakerInternal().getIpAddress(), 1 /*BASS*/);
                }
            }
        } else if (seekBar == mTrebleSeekBar) {
            if (mEqualizerSettings != null) {
                mEqualizerSettings.settings.treble.value = mTrebleSeekBar.getProgressValue();
                if (mSpeaker != null) {
                    saveZoneEqSettings(mPreferenceSectionApplyToZoneCheckbox.isChecked() ?
                            null : mSpeaker.getSpeakerInternal().getIpAddress(), 2 /*TREBLE*/);
                }
            }
        }
    }

    /**
     * Sends DFE to this speaker and, when the advanced box is checked, to the other zone speakers,
     * always limited to the same model name. For example, in a zone of three with two of the same
     * model, unchecked sends one request and checked sends two. It returns early when the DFE
     * section is hidden or the zone list is null.
     */
    private void applyDfeSettings(boolean enable, int value, ListenerRequest listenerRequest) {
        if (mSpeaker == null || mLayoutDfe.getVisibility() != View.VISIBLE) {
            return;
        }

        ISpeakerDevice[] zoneSpeakers = mSpeaker.getRenderingZone().getSpeakers();
        if (zoneSpeakers == null) {
            return;
        }

        for (ISpeakerDevice speaker : zoneSpeakers) {
            if (TextUtils.equals(speaker.getID(), mSpeaker.getSpeakerDevice().getID()) ||
                    mAdvancedSectionApplyToZoneCheckbox.isChecked()) {
                if (TextUtils.equals(speaker.getModelName(), mSpeaker.getSpeakerDevice().getModelName())) {
                    setDfeValue(speaker.getIpAddress(), enable, value, listenerRequest);
                }
            }
        }
    }

    /**
     * One request to one address. It uses a 15000 ms timeout with two retries, and blockUI is
     * matched by releaseUI in both callbacks. The value and flag travel as strings, for example 40
     * and true become "40" and "true".
     */
    public void setDfeValue(String ipAddress, boolean enable, int dfeValue, ListenerRequest listenerRequest) {
        Log.d(TAG, "setDfeValue ipAddress:" + ipAddress + "; active:" + enable + "; dfeValue:" + dfeValue);

        if (mSpeaker == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        blockUI(15000);

        DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(15000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        Requests.commandToDevice(getActivity(), SpeakerAudioCustomizationFragment.this, null, ipAddress,
                Request.Method.POST, defaultRetryPolicy, false, "", new Requests.CallbackRequestDefault() {
            @Override
            public void onSuccess(JSONObject json, int httpStatus) {
                Log.d(TAG, "setDfeValue onSucces json:" + json + "; httpStatus:" + httpStatus);
                // The optional listener is told before the UI is released; null callers such as
                // the switch and seek bar just get the release.
                if (listenerRequest != null) {
                    listenerRequest.onSucces(json, httpStatus);
                }
                releaseUI();
            }

            @Override
            public void onError(VolleyError error, int httpStatus) {
                Log.e(TAG, "setDfeValue onError error:" + error + "; httpStatus:" + httpStatus);
                if (listenerRequest != null) {
                    listenerRequest.onError(error, httpStatus);
                }
                releaseUI();
            }
        }, Requests.DeviceCmd.SET_DFE_VALUE, "" + dfeValue, "" + enable);
    }

    /**
     * Posts {"value": index} to this speaker's Lpac.json only; LPAC has no zone option. The UI is
     * released on both success and error.
     */
    private void saveLpac() {
        if (mSpeaker == null || mLpacSettings == null) {
            return;
        }
        blockUI(1000, 0);
        String uri = Requests.format(mSpeaker.getSpeakerInternal().getIpAddress(), "/Mixer/Capability/Lpac.json");
        JSONObject obj = new JSONObject();
        try {
            obj.put("value", mLpacSettings.settings.lpac.value);
        } catch (JSONException ignored) {
        }

        Requests.doRequest(getActivity(), SpeakerAudioCustomizationFragment.this, null, uri, Request.Method.POST,
                new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject json, int httpStatus) {
                        releaseUI();
                    }

                    @Override
                    public void onError(VolleyError error, int httpStatus) {
                        releaseUI();
                    }
                }, obj);
    }

    /**
     * Uses the same targeting as applyDfeSettings: this speaker always, other same-model zone
     * speakers only when the advanced box is checked. Requests go out with no callback, so nothing
     * is blocked and errors are not reported.
     */
    private void saveTBUP() {
        if (mSpeaker == null || mLayoutTbup.getVisibility() != View.VISIBLE) {
            return;
        }

        if (mTbupValue == null) {
            return;
        }

        ISpeakerDevice[] zoneSpeakers = mSpeaker.getRenderingZone().getSpeakers();
        if (zoneSpeakers == null) {
            return;
        }
        for (ISpeakerDevice speaker : zoneSpeakers) {
            if (TextUtils.equals(speaker.getID(), mSpeaker.getSpeakerDevice().getID()) ||
                    mAdvancedSectionApplyToZoneCheckbox.isChecked()) {
                if (TextUtils.equals(speaker.getModelName(), mSpeaker.getSpeakerDevice().getModelName())) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("value", mTbupValue.settings.tbup.value);
                    } catch (JSONException ignored) {
                    }
                    String uri = Requests.format(speaker.getIpAddress(), "/Mixer/Capability/Tbup.json");
                    Requests.doRequest(getActivity(), SpeakerAudioCustomizationFragment.this,
                            null, uri, Request.Method.POST, null, obj);
                }
            }
        }
    }

    /**
     * An empty or null ipAddress targets every zone speaker whose model matches this one.
     * Otherwise only the speaker whose address matches, ignoring case, is targeted. Context 0
     * sends bass and treble, 1 only bass and 2 only treble.
     */
    private void saveZoneEqSettings(String ipAddress, int context) {
        if (mSpeaker == null || mLayoutEq.getVisibility() != View.VISIBLE) {
            return;
        }

        if (mEqualizerSettings == null) {
            return;
        }

        ISpeakerDevice[] zoneSpeakers = mSpeaker.getRenderingZone().getSpeakers();
        if (zoneSpeakers == null) {
            return;
        }
        for (ISpeakerDevice speaker : zoneSpeakers) {
            if (TextUtils.isEmpty(ipAddress) || ipAddress.equalsIgnoreCase(speaker.getIpAddress())) {
                if (TextUtils.equals(speaker.getModelName(), mSpeaker.getSpeakerDevice().getModelName())) {
                    if (context == 0 /*BASS_AND_TREBLE*/ || context == 1 /*BASS*/) {
                        saveEqSettings(speaker.getIpAddress(), false);
                    }
                    if (context == 0 /*BASS_AND_TREBLE*/ || context == 2 /*TREBLE*/) {
                        saveEqSettings(speaker.getIpAddress(), true);
                    }
                }
            }
        }
    }

    /**
     * Posts one band's value from mEqualizerSettings to Treble.json or Bass.json at the given
     * address, with no callback.
     */
    private void saveEqSettings(String ipAddress, boolean selectTreble) {
        if (mEqualizerSettings == null) {
            return;
        }

        String uri = Requests.format(ipAddress, selectTreble ?
                "/Mixer/Capability/EQ/Treble.json" : "/Mixer/Capability/EQ/Bass.json");
        JSONObject obj = new JSONObject();
        try {
            obj.put("value", selectTreble ?
                    mEqualizerSettings.settings.treble.value : mEqualizerSettings.settings.bass.value);
        } catch (JSONException ignored) {
        }

        Requests.doRequest(getActivity(), SpeakerAudioCustomizationFragment.this, null, uri, Request.Method.POST,
                null, obj);
    }

    /**
     * Stores the index as the LPAC value and highlights only the matching option; a background of
     * 0 clears the others. getLpacInfo passes the device value straight in, so a value outside 0
     * to 2 highlights nothing.
     */
    private void setBackgroundForLpac(int positionSelected) {
        if (mLpacSettings == null) {
            return;
        }
        mLpacSettings.settings.lpac.value = positionSelected;
        mLpacDistant.setBackgroundResource(positionSelected == 0 ? R.drawable.group_item_background : 0);
        mLpacMiddle.setBackgroundResource(positionSelected == 1 ? R.drawable.group_item_background : 0);
        mLpacClose.setBackgroundResource(positionSelected == 2 ? R.drawable.group_item_background : 0);
    }

    /**
     * Translates the button index from the range 0 to (dataMax - dataMin) into the device range
     * dataMin to dataMax, stepped by dataStep. The result is stored as the TBUP value that
     * saveTBUP sends, and the chosen option is highlighted.
     */
    private void setBackgroundForTBUP(int positionSelected) {
        if (mTbupValue == null) {
            return;
        }
        mTbupValue.settings.tbup.value = ViewUtils.getTranslatedValueAsClosetInt(positionSelected,
                0.0F,
                mTbupValue.settings.tbup.dataMax - mTbupValue.settings.tbup.dataMin,
                1.0F,
                mTbupValue.settings.tbup.dataMin,
                mTbupValue.settings.tbup.dataMax,
                mTbupValue.settings.tbup.dataStep);
        mTbupHigh.setBackgroundResource(positionSelected == 0 ? R.drawable.group_item_background : 0);
        mTbupStandard.setBackgroundResource(positionSelected == 1 ? R.drawable.group_item_background : 0);
        mTbupLow.setBackgroundResource(positionSelected == 2 ? R.drawable.group_item_background : 0);
        mTbupVeryLow.setBackgroundResource(positionSelected == 3 ? R.drawable.group_item_background : 0);
        mTbupOutdoor.setBackgroundResource(positionSelected == 4 ? R.drawable.group_item_background : 0);
    }

    /**
     * Fetches this speaker's LPAC state and highlights the current option. On an error or bad
     * JSON, mLpacSettings stays null, so the LPAC buttons have no effect.
     */
    private void getLpacInfo() {
        if (mSpeaker == null) {
            return;
        }
        String uri = Requests.format(mSpeaker.getSpeakerInternal().getIpAddress(), "/Mixer/Capability/Lpac.json");
        Requests.doRequest(getActivity(), SpeakerAudioCustomizationFragment.this, null, uri, Request.Method.GET,
                new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject json, int httpStatus) {
                        try {
                            mLpacSettings = new Gson().fromJson(json.toString(), Requests.MixerCapabilityLpacSettings.class);
                            setBackgroundForLpac(mLpacSettings.settings.lpac.value);
                        } catch (JsonSyntaxException ignored) {
                        }
                    }

                    @Override
                    public void onError(VolleyError error, int httpStatus) {
                    }
                }, null);
    }

    /* CRCS */

    private final static String GET_CRCS_TAG = "GET_CRCS_REQUEST";
    /**
     * Seconds per attempt; getCrcsStatus multiplies it by 1000, so 5 gives a 5000 ms timeout.
     */
    private final static int GET_CRCS_STATUS_TIMEOUT = 5;
    /**
     * Reset on each successful poll: CALIBRATED when configured, NOT_CALIBRATED otherwise, and
     * UNKNOWN while calibration is in progress.
     */
    private CrcsStatus mCrcsStatus = CrcsSettingsFragment.CrcsStatus.UNKNOWN;
    /**
     * HTTP status recorded in parseNetworkResponse; onError uses it to treat a 204 as no change.
     */
    private int mStatusCode;
    /**
     * Latest ETag the speaker returned. Follow-up polls send it as If-None-Match, while the first
     * calls pass "0".
     */
    private String mVersion = "0";


    /**
     * Blocks a second status request while one is in flight. Both callbacks clear it before any
     * re-poll, so the re-poll is not skipped.
     */
    private boolean mGetCrcsStatusInProgress = false;
    /**
     * Receives, in order, in_progress, status, enabled, error code and message. It shows "in
     * progress" while calibrating, enabled or disabled for a calibrated speaker and "not
     * configured" otherwise. It reads mCrcsStatus, which getCrcsStatus sets just before calling.
     */
    private ListenerRequest mGetCrcsListener = new ListenerRequest() {
        @Override
        public void onSucces(final Object... values) {
            Log.d(TAG, "getCrcsStatus onSucces, len:" + values.length);

            // Responses with fewer than two values are ignored.
            if (values.length <= 1) {
                return;
            }

            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            // UI changes are posted to the main thread, whatever thread delivered the result.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ((boolean) values[0]) {
                        mCrcsStatusValue.setText(R.string.in_progress);
                    } else {
                        if (mCrcsStatus == CrcsStatus.CALIBRATED) {
                            mCrcsStatusValue.setText(((boolean)values[2]) ? R.string.enabled : R.string.disabled);
                        } else {
                            mCrcsStatusValue.setText(R.string.not_configured);
                        }
                    }
                }
            });
        }

        @Override
        public void onError(Object... values) {
            Log.e(TAG, "getCrcsStatus onError");
            Log.e(TAG, "error: " + ((VolleyError) values[0]).getMessage());
            Log.e(TAG, "httpStatus: " + (int) values[1]);
            Log.e(TAG, "statusCode: " + (int) values[2]);
        }
    };

    /**
     * Polls the calibration status. Nothing is sent while a poll is running or the speaker address
     * is empty. Before sending, it cancels queued requests tagged GET_CRCS_TAG and sets the
     * in-progress flag. Each attempt times out after timeoutInSec seconds, with up to three
     * retries.
     */
    private void getCrcsStatus(String oldVersion, int timeoutInSec, ListenerRequest listenerRequest) {
        Log.d(TAG, "getCrcsStatus oldVersion:" + oldVersion + "; secondsTimeout: " + timeoutInSec +
                "; listenerRequest:" + listenerRequest + "; cancel old request");

        if (mSpeaker == null) {
            return;
        }

        DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(timeoutInSec * 1000,
                3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        if (!mGetCrcsStatusInProgress && !mSpeaker.getSpeakerInternal().getIpAddress().isEmpty()) {
            VolleyManager.getInstance(getContext()).getRequestQueue().cancelAll(GET_CRCS_TAG);
            mGetCrcsStatusInProgress = true;

            Requests.commandToDevice(getActivity(), SpeakerAudioCustomizationFragment.this,
                    null, mSpeaker.getSpeakerInternal().getIpAddress(),
                    Request.Method.GET, defaultRetryPolicy, false, GET_CRCS_TAG,
                    new Requests.CallbackRequestDefault() {
                        @Override
                        public void onSuccess(JSONObject json, int httpStatus) {

                            // Clears the flag before the foreground check so a later call can
                            // start even if this result is dropped.
                            mGetCrcsStatusInProgress = false;
                            if (!activityInForeground()) {
                                return;
                            }

                            Log.d(TAG, "getCrcsStatus response:" + json.toString() +
                                    "; listenerRequest:" + listenerRequest);
                            try {
                                // Expects a "calibration" object holding in_progress and an
                                // optional status, plus top-level enabled and configured flags. A
                                // missing key throws JSONException, and the catch below drops the
                                // response without calling the listener.
                                JSONObject crcs = json.getJSONObject("calibration");
                                boolean isEnabled = json.getBoolean("enabled");
                                int errorCode = 0;
                                String msg = "";

                                if (json.getBoolean("configured")) {
                                    mCrcsStatus = CrcsStatus.CALIBRATED;
                                } else {
                                    mCrcsStatus = CrcsStatus.NOT_CALIBRATED;

                                    // Error details come only from an unconfigured speaker. If
                                    // status is not an object, its string form becomes the message
                                    // and the code is set to 1.
                                    if (crcs.has("status")) {
                                        try {
                                            JSONObject status = crcs.getJSONObject("status");
                                            errorCode = status.getInt("code");
                                            msg = status.getString("msg");
                                        } catch (JSONException je) {
                                            je.printStackTrace();
                                            msg = crcs.optString("status", "");
                                            errorCode = 1;
                                        }
                                    }
                                }
                                // A running calibration overrides either state with UNKNOWN.
                                if (crcs.getBoolean("in_progress")) {
                                    mCrcsStatus = CrcsStatus.UNKNOWN;
                                }

                                if (listenerRequest != null) {
                                    listenerRequest.onSucces(crcs.getBoolean("in_progress"),
                                            mCrcsStatus, isEnabled, errorCode, msg);
                                }

                                // Polls again while calibration runs, passing the latest ETag from
                                // mVersion. The flag was already cleared above, so this call is
                                // not skipped.
                                if (crcs.getBoolean("in_progress")) {
                                    Log.d(TAG, "onSuccess in_progress => recall getCrcsStatus ");
                                    getCrcsStatus(mVersion, GET_CRCS_STATUS_TIMEOUT, listenerRequest);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(VolleyError error, int httpStatus) {
                            Log.e(TAG, "getCrcsStatus error:" + error.toString() +
                                    ";httpStatus:" + httpStatus +
                                    "; cause:" + error.getCause() +
                                    "; mStatusCode:" + mStatusCode + "; error.networkResponse:" +
                                    (error.networkResponse != null ? "" + error.networkResponse.statusCode : "nullll"));
                            mGetCrcsStatusInProgress = false;

                            // Timeouts, lost connections and 204 responses leave mCrcsStatus as it
                            // was; other errors mark it NOT_CALIBRATED. Only timeouts and lost
                            // connections poll again, posted to a Handler so the poll starts after
                            // this callback returns. The listener hears about every error.
                            if (error instanceof TimeoutError || error instanceof NoConnectionError ||
                                    mStatusCode == 204 ||
                                    (error.networkResponse != null && error.networkResponse.statusCode == 204)) {
                                new Handler().post(() -> {
                                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                                        Log.e(TAG, "onError recall getCrcsStatus");
                                        getCrcsStatus(mVersion, GET_CRCS_STATUS_TIMEOUT, listenerRequest);
                                    }
                                });
                            } else {
                                mCrcsStatus = CrcsStatus.NOT_CALIBRATED;
                            }
                            if (listenerRequest != null) {
                                listenerRequest.onError(error, httpStatus, mStatusCode);
                            }
                        }

                        // Adds If-None-Match only when oldVersion is non-empty, so the speaker can
                        // compare it with its current ETag.
                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> params = new HashMap<String, String>();
                            if (!oldVersion.isEmpty()) {
                                params.put("If-None-Match", oldVersion + "");
                            }
                            return params;
                        }

                        // Records the status code and any ETag before the normal parsing; without
                        // an ETag header, mVersion keeps its previous value.
                        @Override
                        public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                            mStatusCode = response.statusCode;
                            if (response != null && response.headers != null) {
                                mVersion = response.headers.containsKey("ETag") ? response.headers.get("ETag") : mVersion;
                            }
                            return super.parseNetworkResponse(response);
                        }
                    }, Requests.DeviceCmd.GET_CRCS_STATUS);
        }
    }

    /* END of CRCS */

    private void addFragment(Fragment fragment, String fragmentName) {
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }
        if (getActivity() instanceof StreamControlActivity) {
            Pair pair = ((StreamControlActivity) getActivity()).addFragment(fragment, fragmentName);
            if (pair != null) {
                getFragmentManager().beginTransaction().detach((Fragment) pair.first).setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right).replace(R.id.container, fragment).commitAllowingStateLoss();
            } else {
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right).replace(R.id.container, fragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Adapts OnSingleClickListener to onClick so the three clickable layouts share one dispatch.
     */
    class SingleClick extends OnSingleClickListener {

        @Override
        public void onSingleClick(View v) {
            SpeakerAudioCustomizationFragment.this.onClick(v);
        }
    }

    /**
     * DEAP opens DeapSettingsActivity in standalone mode and otherwise pushes DeapSettingsFragment
     * titled with the speaker name. DSP and CRCS always open their activities with the speaker
     * UDN. Clicks before the speaker is known are ignored.
     */
    @Override
    public void onClick(View v) {
        if (mSpeaker == null) {
            return;
        }

        if (v == mLayoutDeap) {
            if (mStandaloneActivity) {
                Intent intent = new Intent(getContext(), DeapSettingsActivity.class);
                intent.putExtra("udn", mSpeaker.getSpeakerInternal().getUdn());
                startActivity(intent);
            } else {
                addFragment(DeapSettingsFragment.newInstance(mSpeaker.getSpeakerInternal().getUdn(), "", "", false, false), mSpeaker.getSpeakerInternal().getName());
            }
        } else if (v ==  mLayoutDsp) {
            Intent intent = new Intent(getContext(), DspSettingsActivity.class);
            intent.putExtra("speaker_udn", mSpeaker.getSpeakerInternal().getUdn());
            intent.putExtra("followed_by_crcs", hasCrcs);
            startActivity(intent);
        } else if(v == mLayoutCRCS) {
            Intent intent = new Intent(getContext(), CrcsSettingsActivity.class);
            intent.putExtra("udn", mSpeaker.getSpeakerInternal().getUdn());
            startActivity(intent);
        }
    }

    /**
     * Non-cancelable and created only when none is showing, so repeated calls do not stack
     * dialogs.
     */
    protected void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setMessage(getText(R.string.please_wait));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    /**
     * Dismisses only while the activity is alive; otherwise the reference is kept.
     */
    protected void hideProgressDialog() {
        if (mProgressDialog != null && getActivity() != null &&
                !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Formats a number of seconds. 0 gives "none", 1 one second, 45 "45 seconds", 60 one minute
     * and 120 "2 minutes". 125 uses the short minutes-and-seconds form with 2 and 125 - 120 = 5.
     */
    private String formatScreenDelayValue(int value) {
        String s;
        if (value == 0) {
            s = getString(R.string.none);
        } else if (value == 1) {
            s = getString(R.string._1_second);
        } else if (value < 60) {
            s = getString(R.string.n_seconds, value);
        } else if (value == 60) {
            s = getString(R.string._1_minute);
        } else if (value % 60 == 0) {
            s = getString(R.string.n_minutes, value / 60);
        } else {
            s = getString(R.string.n_minutes_seconds_short, value / 60, value - (value / 60) * 60);
        }
        return s;
    }

    /**
     * Needs both mIsCreated and mIsConnected. It labels and conditionally shows the apply-to-zone
     * checkboxes, then shows and loads a section for each capability the speaker reports.
     */
    private void init() {
        Log.d(TAG, "init mIsCreated:" + mIsCreated + "; mIsConnected:" + mIsConnected);

        if (!mIsCreated || !mIsConnected) {
            return;
        }

        if (getService() != null) {
            mSpeaker = getService().getSpeakerModule().getSpeaker(mUDN);
        }

        if (mSpeaker == null) {
            return;
        }

        // Both checkboxes name the product derived from this speaker's model, the only model the
        // zone actions target.
        mPreferenceSectionApplyToZoneCheckbox.setText(getString(R.string.apply_to_zone,
                SetupWizardActivity.getProductNameFromModelName(getContext(), mSpeaker.getSpeakerInternal().getModelName())));
        mAdvancedSectionApplyToZoneCheckbox.setText(getString(R.string.apply_to_zone,
                SetupWizardActivity.getProductNameFromModelName(getContext(), mSpeaker.getSpeakerInternal().getModelName())));

        // The checkboxes appear only if another speaker in the zone has the same model name; a
        // zone with this speaker alone keeps them at their layout visibility.
        ISpeakerDevice[] zoneSpeakers = mSpeaker.getRenderingZone().getSpeakers();
        if (zoneSpeakers != null) {
            for (ISpeakerDevice speaker : zoneSpeakers) {
                if (!TextUtils.equals(speaker.getID(), mSpeaker.getSpeakerDevice().getID())) {
                    if (TextUtils.equals(speaker.getModelName(), mSpeaker.getSpeakerDevice().getModelName())) {
                        mAdvancedSectionApplyToZoneCheckbox.setVisibility(View.VISIBLE);
                        mPreferenceSectionApplyToZoneCheckbox.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        }

        // Gson parse errors thrown while walking the capabilities end the loop; sections already
        // shown stay visible.
        try {
            if (mSpeaker.getSpeakerInternal().getMixerCapabilities() != null) {
                for (String capability : mSpeaker.getSpeakerInternal().getMixerCapabilities().capabilities) {
                    // Capabilities are matched ignoring case. Each one shows its own row and its
                    // parent group, then loads its current value.
                    if ("deap".equalsIgnoreCase(capability)) {
                        mLayoutDeap.setVisibility(View.VISIBLE);
                        mLayoutRoom.setVisibility(View.VISIBLE);
                    } else if ("lpac".equalsIgnoreCase(capability)) {
                        mLayoutLpac.setVisibility(View.VISIBLE);
                        mLayoutRoom.setVisibility(View.VISIBLE);
                        getLpacInfo();
                    } else if ("eq".equalsIgnoreCase(capability)) {
                        mLayoutEq.setVisibility(View.VISIBLE);
                        mLayoutPreferences.setVisibility(View.VISIBLE);
                        // The EQ read gets one 20000 ms attempt with one retry. On success, the
                        // bars get their min, max and step first and their values 100 ms later, so
                        // the value is set after the range is in place.
                        DefaultRetryPolicy defaultRetryPolicy =
                                new DefaultRetryPolicy(20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                        Requests.commandToDevice(getActivity(), SpeakerAudioCustomizationFragment.this, null,
                                mSpeaker.getSpeakerInternal().getIpAddress(),
                                Request.Method.GET, defaultRetryPolicy, false, "", new Requests.CallbackRequestDefault() {
                                    @Override
                                    public void onSuccess(JSONObject json, int httpStatus) {
                                        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                                            try {
                                                mEqualizerSettings = new Gson().fromJson(json.toString(), Requests.MixerCapabilityEqualizerSettings.class);
                                                mBassSeekBar.setInfo(mEqualizerSettings.settings.bass.dataMin, mEqualizerSettings.settings.bass.dataMax, mEqualizerSettings.settings.bass.dataStep, true);
                                                mTrebleSeekBar.setInfo(mEqualizerSettings.settings.treble.dataMin, mEqualizerSettings.settings.treble.dataMax, mEqualizerSettings.settings.treble.dataStep, true);

                                                mBassSeekBar.postDelayed(() -> mBassSeekBar.setProgressValue(mEqualizerSettings.settings.bass.value), 100);
                                                mTrebleSeekBar.postDelayed(() -> mTrebleSeekBar.setProgressValue(mEqualizerSettings.settings.treble.value), 100);
                                            } catch (JsonSyntaxException ignored) {
                                            }
                                        }
                                        releaseUI();
                                    }

                                    @Override
                                    public void onError(VolleyError error, int httpStatus) {
                                        Log.e(TAG, "GET_MIXER_CAPABILITY_EQ onError:" + error.toString()
                                                + "; httpStatus:" + httpStatus);
                                        releaseUI();
                                    }
                                }, Requests.DeviceCmd.GET_MIXER_CAPABILITY_EQ);
                    } else if ("crcs".equalsIgnoreCase(capability)) {

                        mLayoutCRCS.setVisibility(View.VISIBLE);
                        mLayoutRoom.setVisibility(View.VISIBLE);

                        // Remembered for onResume and for the DSP intent, then the first status
                        // request uses the mGetCrcsListener display logic.
                        hasCrcs = true;
                        getCrcsStatus("0", GET_CRCS_STATUS_TIMEOUT, mGetCrcsListener);

                    } else if ("dsp".equalsIgnoreCase(capability)) {
                        mLayoutDsp.setVisibility(View.VISIBLE);
                        mLayoutAdvanced.setVisibility(View.VISIBLE);

                        // Expects (json, httpStatus). The display name shown is that of the list
                        // item whose id matches the current id, ignoring case. An error hides the
                        // DSP row.
                        getDspList(getActivity(), this, mSpeaker, new ListenerRequest() {
                            @Override
                            public void onSucces(final Object... values) {
                                if (values.length == 2) {
                                    JSONObject json = (JSONObject) values[0];
                                    Requests.MixerCapabilityDspSettings settings
                                            = new Gson().fromJson(json.toString(), Requests.MixerCapabilityDspSettings.class);

                                    for (Requests.MixerCapabilityDspSettings.DspItem item : settings.list) {
                                        if (settings.current.id.compareToIgnoreCase(item.id) == 0) { // Found currently selected ID
                                            mDspValue.setText(item.displayName);
                                            break;
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(Object... values) {
                                mLayoutDsp.setVisibility(View.GONE);
                            }
                        });

                    } else if ("dfe".equalsIgnoreCase(capability)) {
                        mLayoutDfe.setVisibility(View.VISIBLE);
                        mLayoutAdvanced.setVisibility(View.VISIBLE);

                        // Sets the DFE range, switch and dimming from the fetched state, the same
                        // styling as the switch handler, then sets the bar value 100 ms later.
                        getDfeValue(getActivity(), this, mSpeaker, new ListenerRequest() {
                            @Override
                            public void onSucces(Object... values) {
                                Log.d(getClass().getName(), "getDfeValue values len:" + (values != null ? values.length : 0));
                                if (values.length == 2) {
                                    JSONObject json = (JSONObject) values[0];
                                    int httpStatus = (int) values[1];
                                    Log.d(getClass().getName(), "getDfeValue httpStatus:" + httpStatus
                                            + "; json:" + json.toString());
                                    mDfeSettings = new Gson().fromJson(json.toString(), Requests.MixerCapabilityDfeSettings.class);
                                    mDfeSeekBar.setInfo(mDfeSettings.current.dfe.data_min, mDfeSettings.current.dfe.data_max, mDfeSettings.current.dfe.data_step);
                                    mDfeActivate.setChecked(mDfeSettings.current.dfe.enable);
                                    mDfeControl.setAlpha(mDfeSettings.current.dfe.enable ? 1f : 0.5f);
                                    mDfeSeekBar.setEnabled(mDfeSettings.current.dfe.enable);
                                    mDfeSeekBar.getThumb().setColorFilter(getResources().getColor(mDfeSettings.current.dfe.enable ? R.color.accent : R.color.grey600), PorterDuff.Mode.SRC_ATOP);
                                    mDfeSeekBar.postDelayed(() -> mDfeSeekBar.setProgressValue(mDfeSettings.current.dfe.value), 100);
                                }
                            }

                            @Override
                            public void onError(Object... values) {
                                Log.e(getClass().getName(), "getDfeValue error");
                            }
                        });
                    } else if ("stereobalance".equalsIgnoreCase(capability)) {
                        mLayoutBalance.setVisibility(View.VISIBLE);
                        mLayoutAdvanced.setVisibility(View.VISIBLE);

                        // Shows the balance row first; getStereoBalance hides it again if the
                        // request fails.
                        getStereoBalance();
                    } else if ("tbup".equalsIgnoreCase(capability)) {
                        mLayoutTbup.setVisibility(View.VISIBLE);
                        mLayoutAdvanced.setVisibility(View.VISIBLE);

                        // Loads the current TBUP value and highlights the matching option.
                        getAudioSpectrum();
                    }
                }
            }
        } catch (JsonSyntaxException ignored) {
        }
    }

    /**
     * Callback with untyped arguments whose order each caller defines. getDspList and getDfeValue
     * pass (json, httpStatus) on success and (error, httpStatus) on error; getCrcsStatus uses its
     * own longer order.
     */
    public interface ListenerRequest {
        void onSucces(Object... values);

        void onError(Object... values);
    }

    /**
     * Static, taking the activity and fragment explicitly instead of using this instance. A null
     * speaker returns without any callback.
     */
    public static void getDspList(Activity activity, Fragment fragment, Speaker speaker, ListenerRequest listenerRequest) {
        Log.d(TAG, "getDspList speaker:" + speaker);
        if (speaker == null) {
            return;
        }

        Requests.commandToDevice(activity, fragment,
                null, speaker.getSpeakerInternal().getIpAddress(),
                Request.Method.GET, new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject json, int httpStatus) {
                        if (listenerRequest != null) {
                            listenerRequest.onSucces(json, httpStatus);
                        }
                    }

                    @Override
                    public void onError(VolleyError error, int httpStatus) {
                        Log.e(TAG, "getDspList onError error:" + error + "; httpStatus:" + httpStatus);
                        if (listenerRequest != null) {
                            listenerRequest.onError(error, httpStatus);
                        }
                    }
                }, Requests.DeviceCmd.GET_DSP_LIST);
    }

    /**
     * Same pattern as getDspList for the DFE state; a null speaker returns without any callback.
     */
    public static void getDfeValue(Activity activity, Fragment fragment, Speaker speaker, ListenerRequest listenerRequest) {
        if (speaker == null) {
            return;
        }

        Requests.commandToDevice(activity, fragment,
                null, speaker.getSpeakerInternal().getIpAddress(),
                Request.Method.GET, new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject json, int httpStatus) {
                        if (listenerRequest != null) {
                            listenerRequest.onSucces(json, httpStatus);
                        }
                    }

                    @Override
                    public void onError(VolleyError error, int httpStatus) {
                        Log.e(TAG, "getDfeValue onError error:" + error + "; httpStatus:" + httpStatus);
                        if (listenerRequest != null) {
                            listenerRequest.onError(error, httpStatus);
                        }
                    }
                }, Requests.DeviceCmd.GET_DFE_VALUE);
    }

    /**
     * Fetches the TBUP state and converts the device value back to a button index. It maps the
     * device range dataMin to dataMax onto 0 to (dataMax - dataMin), the reverse of
     * setBackgroundForTBUP, and then highlights the option. Results that arrive after the activity
     * is no longer active are dropped.
     */
    private void getAudioSpectrum() {
        if (mSpeaker == null) {
            return;
        }
        String uri = Requests.format(mSpeaker.getSpeakerInternal().getIpAddress(), "/Mixer/Capability/Tbup.json");
        Requests.doRequest(getActivity(), SpeakerAudioCustomizationFragment.this, null, uri, Request.Method.GET,
                new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject json, int httpStatus) {
                        if (activityNotActive()) {
                            return;
                        }

                        try {
                            mTbupValue = new Gson().fromJson(json.toString(), Requests.MixerCapabilityTbupSettings.class);
                            int val = ViewUtils.getTranslatedValueAsClosetInt(mTbupValue.settings.tbup.value,
                                    mTbupValue.settings.tbup.dataMin,
                                    mTbupValue.settings.tbup.dataMax, 0f,
                                    mTbupValue.settings.tbup.dataMax - mTbupValue.settings.tbup.dataMin);
                            setBackgroundForTBUP(val);
                        } catch (JsonSyntaxException ignored) {
                        }
                    }

                    @Override
                    public void onError(VolleyError error, int httpStatus) {
                    }
                }, null);
    }

    @Override
    public void onSpeakerAdded(Speaker speaker) {

    }

    @Override
    public void onSpeakerRemoved(Speaker speaker) {
        // Compares by reference, so only the Speaker object held by this screen triggers leaving.
        if (mSpeaker == speaker) {
            if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public void onSpeakerStateChanged(Speaker speaker) {
        // Leaves the screen once the speaker needs a refresh or is no longer reachable.
        if (mSpeaker == speaker && (speaker.needRefresh() || !speaker.getSpeakerInternal().isReachable())) {
            if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public void onSpeakerVolumeChanged(Speaker speaker) {

    }

    @Override
    public void update(Observable o, Object arg) {
    }

    /**
     * Configures the slider from the speaker's min and max, sets a step only when it is greater
     * than 1, and shows whole-number labels. The value is set 100 ms later, after the range. An
     * error hides the balance row.
     */
    private void getStereoBalance() {
        Requests.commandToDevice(getActivity(), SpeakerAudioCustomizationFragment.this, null,
                mSpeaker.getSpeakerInternal().getIpAddress(),
                Request.Method.GET, null, false, TAG_GET_STEREO_BALANCE,
                new Requests.CallbackRequestDefault() {
                    @Override
                    public void onSuccess(JSONObject json, int httpStatus) {
                        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
                            return;
                        }
                        Log.d("EAR_DBG", "getStereoBalance httpStatus:" + httpStatus + "; json:" + json.toString());

                        try {
                            mStereoBalance = new Gson().fromJson(json.toString(), Requests.StereoBalance.class);
                            mStereoBalanceSlider.setValueFrom(mStereoBalance.mixer.balance.min);
                            mStereoBalanceSlider.setValueTo(mStereoBalance.mixer.balance.max);
                            if (mStereoBalance.mixer.balance.step > 1) {
                                mStereoBalanceSlider.setStepSize(mStereoBalance.mixer.balance.step);
                            }

                            mStereoBalanceSlider.setLabelFormatter(new LabelFormatter() {
                                @NonNull
                                @Override
                                public String getFormattedValue(float value) {
                                    return "" + (int) value;
                                }
                            });
                            mStereoBalanceSlider.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mStereoBalanceSlider.setValue(mStereoBalance.mixer.balance.value);
                                }
                            }, 100);

                        } catch (JsonSyntaxException ignored) {
                        }
                    }

                    @Override
                    public void onError(VolleyError error, int httpStatus) {
                        Log.e(TAG, "getStereoBalance error:" + error.getMessage() + "; httpStatus:" + httpStatus);
                        mLayoutBalance.setVisibility(View.GONE);
                    }
                }, Requests.DeviceCmd.GET_STEREO_BALANCE);

    }

    /**
     * Sends the balance value to this speaker, and to the other same-model zone speakers when the
     * advanced box is checked. Each request uses a 15000 ms timeout with one retry and has its own
     * blockUI, matched by releaseUI in its callbacks. Nothing is sent while the balance row is
     * hidden or the activity is not in the foreground.
     */
    public void setStereoBalanceValue(int balanceValue, StereoBalanceFragment.ListenerRequest listenerRequest) {
        Log.d(TAG, "setStereoBalanceValue mSpeaker:" + mSpeaker + "; stereoBalanceValue:" + balanceValue);
        if (mSpeaker == null || !activityInForeground() || mLayoutBalance.getVisibility() != View.VISIBLE) {
            return;
        }

        ISpeakerDevice[] zoneSpeakers = mSpeaker.getRenderingZone().getSpeakers();
        if (zoneSpeakers == null) {
            return;
        }

        for (ISpeakerDevice speaker : zoneSpeakers) {
            if (TextUtils.equals(speaker.getID(), mSpeaker.getSpeakerDevice().getID()) ||
                    mAdvancedSectionApplyToZoneCheckbox.isChecked()) {
                if (TextUtils.equals(speaker.getModelName(), mSpeaker.getSpeakerDevice().getModelName())) {
                    blockUI(15000);

                    Log.d(TAG, "setStereoBalanceValue ipAddress:" + speaker.getIpAddress());
                    DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                    Requests.commandToDevice(getActivity(), this, null, speaker.getIpAddress(),
                            Request.Method.POST, defaultRetryPolicy, false, "", new Requests.CallbackRequestDefault() {
                                @Override
                                public void onSuccess(JSONObject json, int httpStatus) {
                                    Log.d(TAG, "setStereoBalanceValue onSuccess json:" + json + "; httpStatus:" + httpStatus);
                                    if (listenerRequest != null) {
                                        listenerRequest.onSucces(json, httpStatus);
                                    }
                                    releaseUI();
                                }

                                @Override
                                public void onError(VolleyError error, int httpStatus) {
                                    Log.e(TAG, "setStereoBalanceValue onError error:" + error + "; httpStatus:" + httpStatus);
                                    if (listenerRequest != null) {
                                        listenerRequest.onError(error, httpStatus);
                                    }
                                    releaseUI();
                                }
                            }, Requests.DeviceCmd.SET_STEREO_BALANCE, "" + balanceValue);

                }
            }
        }
    }
}
