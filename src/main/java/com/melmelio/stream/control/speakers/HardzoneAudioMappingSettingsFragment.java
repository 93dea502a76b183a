/*
 * Lets the user swap which of two hard-zoned speakers plays the left channel and which plays the
 * right. After the speaker is found, init fetches the current mapping with a GET to
 * /Hardzone/Primary/AudioMapping.json and initUI draws it. toggle flips the mapping locally and
 * enables the button, and save POSTs it back. mappingFinished then releases the UI and picks the
 * next step: the DSP screen, the CRCS screen, back, or the setup wizard's end. An empty
 * ARG_SPEAKER_UDN means a standalone settings screen with a Save label and back allowed. A
 * non-empty one means a wizard step with a close icon and back blocked.
 */
package com.melmelio.stream.control.speakers;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.common.model.OnSingleClickListener;
import com.melmelio.stream.control.settings.CrcsSettingsFragment;
import com.melmelio.stream.control.settings.DspSettingsFragment;
import com.melmelio.stream.control.stack.ControlPointActivity;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.stack.Speaker;
import com.melmelio.stream.control.stack.SpeakerModule;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class HardzoneAudioMappingSettingsFragment extends ControlPointFragment
        implements View.OnClickListener, SpeakerModule.OnSpeakerListener {
    public static final String EXTRA_UDN = "udn";
    public static final String ARG_SPEAKER_UDN = "speaker_udn";
    public static final String ARG_SPEAKER_NEW_NAME = "speaker_new_name";
    public static final String ARG_NEW_DSP_VALUE = "new_dsp_value";
    public static final String ARG_FOLLOWED_BY_CRCS = "followed_by_crcs";


    private static final int LAYOUT_ID = R.layout.fragment_hardzone_audio_mapping_settings;

    private TextView mSpeakerLeft;
    private TextView mSpeakerRight;
    private ImageView mSpeakerImg;
    private ImageButton mToggle;
    private TextView mButtonNext;

    private String mSpeakerUdn;
    private Speaker mSpeaker;
    private String mAudioMapping;
    private String mSpeakerNewName;
    private String mNewDspValue;
    private boolean mHasCrcs;

    /**
     * Empty or null strings are left out of the bundle, so the fragment later reads them as null;
     * the CRCS flag is always stored.
     */
    public static HardzoneAudioMappingSettingsFragment newInstance(String udn, String udnFirstSpeaker, String newName, String newDspValue, boolean followedByCrcs) {
        HardzoneAudioMappingSettingsFragment f = new HardzoneAudioMappingSettingsFragment();

        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(udn)) {
            args.putString(EXTRA_UDN, udn);
        }
        if (!TextUtils.isEmpty(udnFirstSpeaker)) {
            args.putString(ARG_SPEAKER_UDN, udnFirstSpeaker);
        }
        if (!TextUtils.isEmpty(newName)) {
            args.putString(ARG_SPEAKER_NEW_NAME, newName);
        }
        if (!TextUtils.isEmpty(newDspValue)) {
            args.putString(ARG_NEW_DSP_VALUE, newDspValue);
        }
        args.putBoolean(ARG_FOLLOWED_BY_CRCS, followedByCrcs);
        f.setArguments(args);

        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LAYOUT_ID, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        // Arguments are read here rather than in onCreate, and each read tolerates a missing
        // bundle.
        mSpeakerUdn = args != null ? args.getString(ARG_SPEAKER_UDN) : null;
        mSpeakerNewName = args != null ? args.getString(ARG_SPEAKER_NEW_NAME) : null;
        mHasCrcs = args != null ? args.getBoolean(ARG_FOLLOWED_BY_CRCS, false) : false;
        mNewDspValue = args != null ? args.getString(ARG_NEW_DSP_VALUE) : null;
        if (TextUtils.isEmpty(mSpeakerUdn)) {
            // The options menu is enabled only in standalone mode.
            setHasOptionsMenu(true);
        }
        else {
            // Replace close button icon
            ((ControlPointActivity)getActivity()).getToolbar().setNavigationIcon(R.drawable.ic_close);
        }
        ((ControlPointActivity)getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing the toolbar through onBackPressed subjects it to the same back gate as
                // the system back key.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        mSpeakerLeft = view.findViewById(R.id.speaker_left);
        mSpeakerRight = view.findViewById(R.id.speaker_right);
        mSpeakerImg = view.findViewById(R.id.img_speaker);
        mToggle =  view.findViewById(R.id.button_left_right);
        mToggle.setOnClickListener(this);
        mButtonNext = view.findViewById(R.id.button_next);
        // Next stays disabled until a toggle changes the mapping.
        mButtonNext.setEnabled(false);
        mButtonNext.setBackgroundResource(R.drawable.button_disabled);
        mButtonNext.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                save();
            }
        });
        if (TextUtils.isEmpty(mSpeakerUdn)) {
            // Standalone mode relabels the button Save; in wizard mode it keeps the layout's
            // label.
            mButtonNext.setText(R.string.save);
        }

        connected();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getService() != null) {
            getService().getSpeakerModule().unregisterOnSpeakerListener(this);
        }
    }

	private void connected() {
        Bundle args = getArguments();
        // The first-speaker UDN takes priority over EXTRA_UDN; coming from HardZoneSetupFragment
        // both hold the same value, so either picks the same speaker.
        String udn = !TextUtils.isEmpty(mSpeakerUdn) ? mSpeakerUdn : args.getString(EXTRA_UDN);
        if (getService() != null) {
            // This runs from onViewCreated and again from onServiceConnected, so the mapping may
            // be fetched twice. A missing speaker leaves the screen, which onBackPressedAllowed
            // permits because mSpeaker is then null.
            mSpeaker = getService().getSpeakerModule().getSpeaker(udn);
            if (mSpeaker == null) {
                getActivity().onBackPressed();
            } else {
                getService().getSpeakerModule().registerOnSpeakerListener(this);

                init();
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);

        connected();
    }

    @Override
    public boolean onBackPressedAllowed() {
        // Back is allowed in standalone mode, or whenever no speaker was found; in wizard mode
        // with a speaker present, every back press is refused.
        return TextUtils.isEmpty(mSpeakerUdn) || mSpeaker == null;
    }

	@Override
    public void onClick(View view) {
        if (view == mToggle) {
            toggle();

            // Enable the save button
            mButtonNext.setEnabled(true);
            mButtonNext.setBackgroundResource(R.drawable.button_enabled);
        }
    }

    @Override
    public void onSpeakerAdded(Speaker speaker) {
    }

    @Override
    public void onSpeakerRemoved(Speaker speaker) {
        // Matches by reference. Removal and loss of reachability both call onBackPressed, so
        // inside HardzoneAudioMappingSettingsActivity they are subject to onBackPressedAllowed.
        if (mSpeaker == speaker
                && getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onSpeakerStateChanged(Speaker speaker) {
        if (mSpeaker == speaker) {
            if (!mSpeaker.getSpeakerInternal().isReachable()
                    && getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public void onSpeakerVolumeChanged(Speaker speaker) {
    }

    private void init() {
        if (mSpeaker == null) {
            return;
        }

        // newName is used only for the title, and the title is set only when no new name was
        // passed, so in practice the title is the speaker's current name.
        String newName = !TextUtils.isEmpty(mSpeakerNewName) ? mSpeakerNewName : mSpeaker.getSpeakerInternal().getName();

        // Use the speaker name as title when no new name is given
        if (TextUtils.isEmpty(mSpeakerNewName)) {
            getActivity().setTitle(newName);
        }

        // The GET here and the POST in save use the same address.
        String urlGet = Requests.format(mSpeaker.getSpeakerInternal().getIpAddress(), "/Hardzone/Primary/AudioMapping.json");
        Requests.CallbackRequestDefault requestCallback = new Requests.CallbackRequestDefault() {
            @Override
            public void onSuccess(JSONObject response, int statusCode) {
                try {
                    Gson gson = new Gson();
                    Requests.HardzoneAudioMapping hz = gson.fromJson(response.toString(), Requests.HardzoneAudioMapping.class);
                    mAudioMapping = hz.mapping;
                    // Passing false shows the fetched mapping with the button still disabled,
                    // since nothing has changed yet.
                    initUI(false);
                } catch (JsonSyntaxException ex) {
                    // A malformed response counts as a failed fetch
                    if (!TextUtils.isEmpty(mSpeakerUdn)) {
                        mappingFinished(false);
                    }
                }
            }

            // A failed fetch leaves mAudioMapping null, so toggle and save then do nothing. In
            // wizard mode, where back is blocked, the step is skipped as after a save.
            @Override
            public void onError(VolleyError error, int httpStatus) {
                if (!TextUtils.isEmpty(mSpeakerUdn)) {
                    mappingFinished(false);
                }
            }
        };
        Requests.doRequest(getActivity(), this, null, urlGet, Request.Method.GET, requestCallback, null);
    }

    private void initUI(boolean hasBeenModifiedFlag) {
        if (mAudioMapping == null) {
            return;
        }

        // Only "right_only", in any letter case, selects the right-hand layout; "left_only" and
        // any other value fall to the left one. Example: "RIGHT_ONLY" shows the right image,
        // labels the right speaker primary and labels the left one secondary.
        if (mAudioMapping.equalsIgnoreCase("right_only")) {
            mSpeakerImg.setImageResource(R.drawable.tpb_right);
            mSpeakerRight.setText(getString(R.string.primary_speaker).toUpperCase());
            mSpeakerLeft.setText(getString(R.string.secondary_speaker).toUpperCase());
        }
        else {
            mSpeakerImg.setImageResource(R.drawable.tpb_left);
            mSpeakerRight.setText(getString(R.string.secondary_speaker).toUpperCase());
            mSpeakerLeft.setText(getString(R.string.primary_speaker).toUpperCase());
        }

        // The flag is true after a toggle and false after a fetch.
        mButtonNext.setEnabled(hasBeenModifiedFlag);
        mButtonNext.setBackgroundResource(hasBeenModifiedFlag ? R.drawable.button_enabled : R.drawable.button_disabled);
    }

    private void save() {
        if (mAudioMapping == null) {
            return;
        }

        String urlGet = Requests.format(mSpeaker.getSpeakerInternal().getIpAddress(), "/Hardzone/Primary/AudioMapping.json");
        // The body is the current value under "audio_mapping", for example {"audio_mapping":
        // "left_only"}.
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("audio_mapping", mAudioMapping);
        } catch (JSONException e) {
        }
        Requests.CallbackRequestDefault requestCallback = new Requests.CallbackRequestDefault() {
            @Override
            public void onSuccess(JSONObject response, int statusCode) {
                // Success and failure both call mappingFinished, so the flow advances either way;
                // only success disables the button again.
                mappingFinished(true);
            }

            @Override
            public void onError(VolleyError error, int httpStatus) {
                mappingFinished(false);
            }
        };
        Requests.doRequest(getActivity(), this, null, urlGet, Request.Method.POST, requestCallback, jsonBody);

        // blockUI runs once the request has been handed off, and mappingFinished releases it from
        // either callback.
        blockUI(1000,0);
    }

    private void toggle() {
        if (mAudioMapping == null) {
            return;
        }

        // Flips between the two values: "right_only" in any case becomes "left_only", and
        // everything else becomes "right_only".
        mAudioMapping = mAudioMapping.equalsIgnoreCase("right_only")
                ? "left_only"
                : "right_only";

        initUI(true);
    }

    private void mappingFinished(boolean hasBeenModified) {
        releaseUI();

        // On success disable the button
        if (hasBeenModified) {
            mButtonNext.setEnabled(false);
            mButtonNext.setBackgroundResource(R.drawable.button_disabled);
        }

        // The next step follows a fixed order: a pending DSP value goes first and carries the CRCS
        // flag along so that step can follow; then CRCS alone; then leaving the screen.
        if (!TextUtils.isEmpty(mNewDspValue)) {
            //Continue with dsp setup

            Bundle bundle = new Bundle();
            // The keys speaker_udn, followed_by_crcs and new_dsp_value are the same literals as
            // this class's ARG_ constants.
            bundle.putString("speaker_udn", mSpeakerUdn);
            bundle.putBoolean("show_video", false);
            bundle.putBoolean("followed_by_crcs", mHasCrcs);
            bundle.putString("new_dsp_value", mNewDspValue);
            Fragment dspFragment = Fragment.instantiate(getActivity(), DspSettingsFragment.class.getName(), bundle);

            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right)
                    .replace(R.id.container, dspFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
        else if (mHasCrcs) {
            //Continue with crcs setup

            Bundle bundle = new Bundle();
            bundle.putString("speaker_udn", mSpeakerUdn);
            // The CRCS screen receives the first-speaker UDN and the new name, but not the DSP
            // value.
            bundle.putString("speaker_new_name", mSpeakerNewName);
            Fragment crcsFragment = Fragment.instantiate(getActivity(), CrcsSettingsFragment.class.getName(), bundle);

            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right)
                    .replace(R.id.container, crcsFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
        else {
            // With the standalone host, the fragment leaves through onBackPressed, which that
            // activity passes through onBackPressedAllowed.
            if (getActivity() != null && getActivity() instanceof HardzoneAudioMappingSettingsActivity) {
                getActivity().onBackPressed();
            }
            else if (getActivity() != null && getActivity() instanceof SetupWizardActivity) {
                // With the setup wizard host, SetupWizardActivity.checkFwUpgrade takes over when
                // mUpgradeControlableFlag is set. Otherwise FinalizeFragment is pushed, but only
                // while the activity is active.
                if (((SetupWizardActivity)getActivity()).mUpgradeControlableFlag) {
                    SetupWizardActivity.checkFwUpgrade(mSpeaker, getActivity(), this);
                }
                else {
                    if (!((ControlPointActivity)getActivity()).isNotActive()) {
                        getFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right)
                                .replace(R.id.container, new SetupWizardActivity.FinalizeFragment())
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                    }
                }
            }
        }
    }

}
