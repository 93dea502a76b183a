package com.melmelio.stream.control.speakers;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.android.volley.VolleyError;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.common.model.OnSingleClickListener;
import com.melmelio.stream.control.settings.CrcsSettingsFragment;
import com.melmelio.stream.control.settings.DspSettingsFragment;
import com.melmelio.stream.control.stack.ControlPointActivity;
import com.melmelio.stream.control.stack.Speaker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONObject;

public class SetupWizardActivity extends ControlPointActivity
{
    private static final String TAG;

    private ProgressBar mProgressBar;

    /**
     * Rename speaker step of the setup wizard.
     */
    public static class RenamingFragment extends Fragment implements
            View.OnClickListener
    {

        private TextView                mButtonNext;
        private EditText                mFriendlyName;
        private TextView                mFriendlyNameRename;
        private String                  mProposedName;
        /**
         * True once Next was tapped; lets late async replies continue the wizard.
         */
        private boolean                 mRenameRequested  = false;
        private boolean                 mDspListObtained  = false;
        private boolean                 mCapabilitiesObtained  = false;
        private boolean                 mHasDeap = false;
        private boolean                 mHasLpac = false;
        private boolean                 mHasCrcs = false;
        private boolean                 mHasDsp = false;
        /**
         * Null means no DSP change will be offered.
         */
        private String                  mTargetDsp        = null;

        private static final int PROGRESS_TIMEOUT_DELAY = 5000; // milliseconds
        /**
         * Changed by the blockUI overloads; read when mShowProgress arms the timeout.
         */
        private int                        mProgressTimeoutDelay = PROGRESS_TIMEOUT_DELAY;
        /**
         * True from blockUIInternal until the timeout or releaseUI clears it.
         */
        protected boolean                  mBlocUIFlag = false;
        private ProgressBar                mProgressBar;
        private LinearLayout               mProgressBarOwner;
        private final Handler              mHandler = new Handler();
        /**
         * Shows the spinner only after the initial delay, then schedules the auto-release
         * mProgressTimeoutDelay ms later.
         */
        private final Runnable             mShowProgress = new Runnable()
        {
            @Override
            public void run()
            {
                if(mProgressBar != null)
                {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mHandler.postDelayed(mProgressTimeout, mProgressTimeoutDelay);
                }
            }
        };
        /**
         * Shared by the timer and releaseUI. Removing both callbacks prevents a queued show from
         * reappearing after release.
         */
        private final Runnable             mProgressTimeout = new Runnable()
        {
            @Override
            public void run()
            {
                if(mProgressBar != null && mProgressBarOwner != null)
                {
                    mHandler.removeCallbacks(mShowProgress);
                    mHandler.removeCallbacks(mProgressTimeout);
                    mProgressBar.setVisibility(View.GONE);
                    mProgressBarOwner.setVisibility(View.GONE);
                    mBlocUIFlag = false;
                }
            }
        };

        private ImageView mDeviceImg;

        @Override
        public View onCreateView(
                LayoutInflater inflater,
                ViewGroup container,
                Bundle savedInstanceState)
        {
            return inflater.inflate(R.layout.setup_wizard_renaming, container, false); //$NON-NLS-1$
        }

        @Override
        public void onViewCreated(View view,
                                           Bundle savedInstanceState)
        {
            super.onViewCreated(view, savedInstanceState);

            mButtonNext                         = view.findViewById(R.id.button_next);
            mFriendlyName                       = view.findViewById(R.id.friendly_name);
            mFriendlyNameRename                 = view.findViewById(R.id.friendly_name_rename);
            mProgressBarOwner                   = view.findViewById(R.id.progress_bar_owner);
            mProgressBar                        = view.findViewById(R.id.progress_bar);
            mDeviceImg                          = view.findViewById(R.id.device_img);

            // Without a speaker there is nothing to rename, so the step jumps straight to
            // Finalize.
            Speaker speaker = ((SetupWizardActivity) getActivity()).getSpeaker();

            if(speaker != null)
            {
                String modelName = speaker.getSpeakerInternal().getModelName();
                mProposedName = speaker.getSpeakerInternal().getName();

                // Default names end with part of the MAC address; propose the plain model name instead
                String regex1 = modelName+"-[a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}$";
                // Example match for a model name X: "X-a1-b2-c3". find() with $ only anchors the
                // end, so extra text before the model name still matches.
                String regex2 = modelName+"-[a-fA-F0-9]{2}-[a-fA-F0-9]{2}-[a-fA-F0-9]{2}$";
                // Example match: "X-a1b2c3".
                String regex3 = modelName+"-[a-fA-F0-9]{6}$";

                Pattern pat1 = Pattern.compile(regex1);
                Pattern pat2 = Pattern.compile(regex2);
                Pattern pat3 = Pattern.compile(regex3);

                Matcher matcher1 = pat1.matcher(mProposedName);
                Matcher matcher2 = pat2.matcher(mProposedName);
                Matcher matcher3 = pat3.matcher(mProposedName);

                if (matcher1.find() || matcher2.find() || matcher3.find())
                {
                    mProposedName = modelName;
                    // Underscores become spaces, for example "The_Pearl" becomes "The Pearl".
                    mProposedName = modelName.replace('_',' ');
                }

                // The proposed name is appended to whatever text the field already holds.
                mFriendlyName.append(mProposedName);

                // The product image is picked by a case-insensitive model name match; unknown
                // models get a generic renderer icon.
                if(modelName.equalsIgnoreCase(getContext().getString(R.string.Stream1)))
                {
                    mDeviceImg.setImageResource(R.drawable.product_stream1);
                }
                else if(modelName.equalsIgnoreCase(getContext().getString(R.string.Stream3)))
                {
                    mDeviceImg.setImageResource(R.drawable.product_stream3);
                }
                else if(modelName.equalsIgnoreCase(getContext().getString(R.string.StreamAmp)))
                {
                    mDeviceImg.setImageResource(R.drawable.product_streamamp);
                }
                else if(modelName.equalsIgnoreCase(getContext().getString(R.string.StreamBar)))
                {
                    mDeviceImg.setImageResource(R.drawable.product_streambar);
                }
                else if(modelName.equalsIgnoreCase(getContext().getString(R.string.StreamBase)))
                {
                    mDeviceImg.setImageResource(R.drawable.product_streambase);
                }
                else if(modelName.equalsIgnoreCase(getContext().getString(R.string.SLW10)))
                {
                    mDeviceImg.setImageResource(R.drawable.product_striimlight);
                }
                else if(modelName.equalsIgnoreCase(getContext().getString(R.string.SLCW13)))
                {
                    mDeviceImg.setImageResource(R.drawable.product_striimlightcolor);
                }
                else if(modelName.equalsIgnoreCase(getContext().getString(R.string.StreamLink)))
                {
                    mDeviceImg.setImageResource(R.drawable.product_striimlink);
                }
                else if(modelName.equalsIgnoreCase(getContext().getString(R.string.StreamSound)))
                {
                    mDeviceImg.setImageResource(R.drawable.product_striimsound);
                }
                else if(modelName.equalsIgnoreCase(getContext().getString(R.string.StreamSource)))
                {
                    mDeviceImg.setImageResource(R.drawable.product_streamsource);
                }
                else if(modelName.equalsIgnoreCase(getContext().getString(R.string.ThePearl)))
                {
                    mDeviceImg.setImageResource(R.drawable.product_pearl);
                }
                else if(modelName.equalsIgnoreCase(getContext().getString(R.string.ThePearlAkoya)))
                {
                    mDeviceImg.setImageResource(R.drawable.product_pearl_akoya);
                }
                else if(modelName.equalsIgnoreCase(getContext().getString(R.string.ThePearlMyuki)))
                {
                    mDeviceImg.setImageResource(R.drawable.product_pearl_myuki);
                }
                else if(modelName.equalsIgnoreCase(getContext().getString(R.string.ThePearlKeshi)))
                {
                    mDeviceImg.setImageResource(R.drawable.product_pearl_keshi);
                }
                else if(modelName.equalsIgnoreCase(getContext().getString(R.string.Rialto)))
                {
                    mDeviceImg.setImageResource(R.drawable.product_rialto);
                }
                else if(modelName.equalsIgnoreCase(getContext().getString(R.string.Abyss)))
                {
                    mDeviceImg.setImageResource(R.drawable.product_abyss);
                }
                else if(modelName.equalsIgnoreCase(getContext().getString(R.string.ThePearlSub)))
                {
                    mDeviceImg.setImageResource(R.drawable.product_pearl_sub);
                }
                else if(modelName.equalsIgnoreCase(getContext().getString(R.string.ThePearlPellegrina)))
                {
                    mDeviceImg.setImageResource(R.drawable.product_pearl_pellegrina);
                }
                else if(modelName.equalsIgnoreCase(getContext().getString(R.string.Atl3)))
                {
                    mDeviceImg.setImageResource(R.drawable.product_atl3);
                }
                else if(modelName.equalsIgnoreCase(getContext().getString(R.string.Hermes_Speaker_Model_Name)))
                {
                    mDeviceImg.setImageResource(R.drawable.setup_wizard_product_hermes_finalize);
                }
                else
                {
                    mDeviceImg.setImageResource(R.drawable.ic_renderer_light);
                }
            }
            else
            {
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(R.id.container, Fragment.instantiate(getActivity(), FinalizeFragment.class.getName(), null))
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState)
        {
            super.onActivityCreated(savedInstanceState);


            // Clicks on Next are routed through OnSingleClickListener into onClick.
            mButtonNext.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    RenamingFragment.this.onClick(v);
                }
            });

            Speaker speaker = ((SetupWizardActivity) getActivity()).getSpeaker();

            if(speaker != null)
            {
                // A read-only friendly name disables editing and hides the rename hint.
                if(speaker.getSystemDeviceInfo() != null && speaker.getSystemDeviceInfo().info.isFriendlyNameReadonly)
                {
                    mFriendlyName.setEnabled(false);
                    mFriendlyNameRename.setVisibility(View.INVISIBLE);
                }

                // Capabilities known here means checkReady can pass. If they stay null it never
                // does, and only the else branch below can advance.
                if(speaker.getSpeakerInternal().getMixerCapabilities() != null)
                {
                    mCapabilitiesObtained = true;
                    try
                    {
                        for (String capa : speaker.getSpeakerInternal().getMixerCapabilities().capabilities)
                        {
                            if ("crcs".equalsIgnoreCase(capa))
                            {
                                mHasCrcs = true;
                            }
                            else if ("deap".equalsIgnoreCase(capa))
                            {
                                mHasDeap = true;
                            }
                            else if ("lpac".equalsIgnoreCase(capa))
                            {
                                mHasLpac = true;
                            }
                            else if ("Dsp".equalsIgnoreCase(capa))
                            {
                                mHasDsp = true;
                            }
                        }

                        // The DSP list is requested only for speakers reporting the Dsp
                        // capability. Otherwise readiness needs nothing more.
                        if(mHasDsp)
                        {
                            Requests.commandToDevice(getActivity(), this, null, speaker.getSpeakerInternal().getIpAddress(), 0, new Requests.CallbackRequestDefault() {
                                @Override
                                public void onSuccess(JSONObject response, int httpStatus)
                                {
                                    mDspListObtained = true;

                                    Gson gson = new Gson();
                                    Requests.MixerCapabilityDspSettings dspSettings = gson.fromJson(response.toString(), Requests.MixerCapabilityDspSettings.class);
                                    // Only the last entry that is not "original" is kept. For
                                    // example, the list [original, a, b] gives mTargetDsp = "b".
                                    for(Requests.MixerCapabilityDspSettings.DspItem item : dspSettings.list)
                                    {
                                        if(item.id.compareToIgnoreCase("original") != 0)
                                        {
                                            mTargetDsp = item.id;
                                        }
                                    }

                                    // No DSP change is proposed if the current one is not the original
                                    if(dspSettings.current.id.compareToIgnoreCase("original") != 0)
                                    {
                                        mTargetDsp = null;
                                    }

                                    // Next was tapped before this reply arrived, so the click path
                                    // is waiting on this callback to move on.
                                    if(mRenameRequested)
                                        gotoNextSlide();
                                }

                                @Override
                                public void onError(VolleyError error, int httpStatus)
                                {
                                    // An error still marks the list as obtained, so checkReady
                                    // cannot block the wizard forever on a failed request.
                                    mDspListObtained = true;
                                    if(mRenameRequested)
                                        gotoNextSlide();
                                }
                            }, Requests.DeviceCmd.GET_DSP_LIST);
                        }
                        else
                        {
                            // With no DSP request to wait for, a pending rename request can
                            // advance right away.
                            if(mRenameRequested)
                                gotoNextSlide();
                        }
                    }
                    catch(JsonSyntaxException ex)
                    {
                        Log.e(TAG, "GET_MIXER_CAPABILITIES JsonSyntaxException:" + ex.getMessage());
                    }
                }
                else
                {
                    if(mRenameRequested)
                        gotoNextSlide();
                }
            }
        }

        private void gotoNextSlide()
        {
            // Async replies can land after the activity is gone or inactive. Nothing navigates
            // then, and the overlay stays until its timeout.
            if(getActivity() != null && !((ControlPointActivity)getActivity()).isNotActive())
            {
                // The blocking overlay is removed before the next fragment replaces this one.
                releaseUI();
                boolean deapAdded = false;

                Speaker speaker = ((SetupWizardActivity) getActivity()).getSpeaker();
                String newName = mFriendlyName.getText().toString();
                if(speaker != null)
                {
                    String modelName = speaker.getSpeakerInternal().getModelName();
                    // Follow-up steps are chosen by priority: DEAP, then LPAC, then a DSP change,
                    // then CRCS, otherwise Finalize. The DEAP step also requires a model name
                    // starting with "The_Pearl" or equal to the Abyss or StreamAmp string,
                    // compared case-sensitively, unlike the image selection.
                    if(mHasDeap && (modelName.startsWith("The_Pearl") || modelName.compareTo(getString(R.string.Abyss)) == 0 || modelName.compareTo(getString(R.string.StreamAmp)) == 0))
                    {
                        Bundle args = new Bundle();
                        args.putString("speaker_udn", speaker.getSpeakerInternal().getUdn());
                        args.putString("speaker_new_name", newName);
                        // The followed_by flags let the next settings screen know which steps
                        // still come after it.
                        args.putBoolean("followed_by_lpac", mHasLpac);
                        args.putBoolean("followed_by_crcs", mHasCrcs);
                        Fragment frag = Fragment.instantiate(getActivity(), DeapSettingsFragment.class.getName(), args);
                        getFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                                .replace(R.id.container, frag)
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                        // deapAdded is set by every settings branch, not only DEAP; it just means
                        // a follow-up fragment was pushed.
                        deapAdded = true;
                    }
                    else if(mHasLpac)
                    {
                        Bundle args = new Bundle();
                        args.putString("speaker_udn", speaker.getSpeakerInternal().getUdn());
                        args.putString("speaker_new_name", newName);
                        // A null mTargetDsp means no DSP change is proposed.
                        args.putString("new_dsp_value", mTargetDsp);
                        args.putBoolean("followed_by_crcs", mHasCrcs);
                        Fragment frag = Fragment.instantiate(getActivity(), LpacSettingsFragment.class.getName(), args);
                        getFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                                .replace(R.id.container, frag)
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                        deapAdded = true;
                    }
                    else if(!TextUtils.isEmpty(mTargetDsp))
                    {
                        Bundle args = new Bundle();
                        args.putString("speaker_udn", speaker.getSpeakerInternal().getUdn());
                        // The DSP step receives no new name, unlike the other settings steps.
                        args.putBoolean("show_video", false);
                        args.putBoolean("followed_by_crcs", mHasCrcs);
                        args.putString("new_dsp_value", mTargetDsp);
                        Fragment frag = Fragment.instantiate(getActivity(), DspSettingsFragment.class.getName(), args);
                        getFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                                .replace(R.id.container, frag)
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                        deapAdded = true;
                    }
                    else if(mHasCrcs)
                    {
                        Bundle args = new Bundle();
                        args.putString("speaker_udn", speaker.getSpeakerInternal().getUdn());
                        args.putString("speaker_new_name", newName);
                        Fragment frag = Fragment.instantiate(getActivity(), CrcsSettingsFragment.class.getName(), args);
                        getFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                                .replace(R.id.container, frag)
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                        deapAdded = true;
                    }
                }

                // Finalize is used when the speaker is null or none of the optional settings
                // apply.
                if(!deapAdded)
                {
                    getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(R.id.container, Fragment.instantiate(getActivity(), FinalizeFragment.class.getName(), null))
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
                }
            }
        }

        /**
         * Readiness gate for leaving this step: capabilities must be known and, for a speaker with
         * the Dsp capability, the DSP list reply must have arrived, whether it succeeded or
         * failed. While capabilities are null this always returns false.
         */
        private boolean checkReady()
        {
            if(mCapabilitiesObtained)
            {
                if(mHasDsp)
                {
                    if (mDspListObtained)
                        return true;
                    else
                       return false;
                }
                else
                {
                    return true;
                }
            }
            else
            {
                return false;
            }
        }

        protected void blockUI()
        {
            // Each plain blockUI call resets the timeout to the 5000 ms default, so a longer value
            // set earlier does not carry over.
            mProgressTimeoutDelay = PROGRESS_TIMEOUT_DELAY;
            blockUIInternal();
        }

        protected void blockUI(int progressTimeoutDelay)
        {
            mProgressTimeoutDelay = progressTimeoutDelay;
            blockUIInternal();
        }

        protected void blockUI(int progressTimeoutDelay, int delay)
        {
            mProgressTimeoutDelay = progressTimeoutDelay;
            blockUIInternal(delay);
        }

        protected void blockUIInternal()
        {
            // The spinner waits 1000 ms so short operations only show the transparent overlay.
            int delay = 1000;
            blockUIInternal(delay);
        }

        /**
         * The owner overlay appears at once and is clickable so it swallows touches; the spinner
         * shows after delay ms. mShowProgress then arms the timeout, so with blockUI() the spinner
         * appears at 1000 ms and the UI is released at 6000 ms.
         */
        protected void blockUIInternal(int delay)
        {
            if (mProgressBar != null && mProgressBarOwner != null)
            {
                mProgressBarOwner.setVisibility(View.VISIBLE);
                mProgressBarOwner.setClickable(true);
                mBlocUIFlag = true;
                mHandler.postDelayed(mShowProgress, delay);
            }
        }

        protected void releaseUI()
        {
            // Runs the timeout body directly so pending show/timeout posts are cancelled along
            // with hiding the overlay. It does nothing when the UI is not blocked.
            if(mBlocUIFlag)
            {
                mProgressTimeout.run();
            }
        }

        @Override
        public void onClick(View v)
        {
            if (v == mButtonNext)
            {
                Speaker speaker = ((SetupWizardActivity) getActivity()).getSpeaker();
                String newName = mFriendlyName.getText().toString();

                // Block UI to 15s and wait for all background requests
                blockUI(15000, 0);
                // Set before any request is sent, so a DSP list reply that arrives later can
                // advance the wizard itself when checkReady was still false here.
                mRenameRequested = true;
                if (speaker != null)
                {
                    // An empty or unchanged name skips the SET_FRIENDLY_NAME request and only
                    // waits for readiness.
                    if(newName.isEmpty() || newName.equals(speaker.getSpeakerInternal().getName()))
                    {
                        if(checkReady())
                            gotoNextSlide();
                    }
                    else
                    {
                        Requests.commandToDevice(getActivity(), this, null, speaker.getSpeakerInternal().getIpAddress(), 1, new Requests.CallbackRequestDefault() {
                            @Override
                            public void onSuccess(JSONObject response, int httpStatus) {
                                if(httpStatus == 200)
                                {
                                    // A reply counts as valid only with response_code 200 and
                                    // status "passed". Missing fields fall back to 503 and "err",
                                    // so they fail the check. Failures are only logged.
                                    if(response.optInt("response_code", 503) != 200 || !response.optString("status", "err").equalsIgnoreCase("passed"))
                                    {
                                        Log.e(TAG,"SET_FRIENDLY_NAME response invalid:"+response.toString());
                                    }
                                }
                                else
                                {
                                    Log.e(TAG,"SET_FRIENDLY_NAME onSucces  httpStatus:"+httpStatus);
                                }
                                // The wizard advances whatever the rename outcome; if the DSP list
                                // is still pending, that callback calls gotoNextSlide instead.
                                if(checkReady())
                                    gotoNextSlide();
                            }

                            @Override
                            public void onError(VolleyError error, int httpStatus)
                            {
                                Log.e(TAG,"SET_FRIENDLY_NAME onError:"+error.getMessage()+"; httpStatus:"+httpStatus);
                                if(checkReady())
                                    gotoNextSlide();
                            }
                        }, Requests.DeviceCmd.SET_FRIENDLY_NAME, newName);
                    }
                }
                else
                {
                    // Without a speaker no request is sent. Readiness decides alone whether to
                    // advance.
                    if(checkReady())
                        gotoNextSlide();
                }
            }
        }
    }

}
