/*
 * Runs the DSP setup flow for one speaker inside a single container: a selection fragment first,
 * then the DSP settings fragment, then optionally the CRCS fragment. onCreate reads the speaker
 * UDN and the "followed by CRCS" flag from the intent and builds all three fragments with them;
 * the fragments then call initSettingsFragment and initCrcsFragment to move forward. Each forward
 * step goes on the back stack, and onBackPressed lets the shown fragment refuse leaving.
 */
package com.melmelio.stream.control.settings;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melmelio.stream.control.R;
import com.melmelio.stream.control.stack.ControlPointActivity;

import java.util.Observable;

public class DspSettingsActivity extends ControlPointActivity {
    private static final String TAG = DspSettingsActivity.class.getName();

    Fragment mFragmentDspSelection;
    Fragment mFragmentDspSetings;
    Fragment mFragmentCrcs;
    /**
     * Copied from the intent and passed on, so the fragments know whether CRCS calibration follows
     * the DSP step.
     */
    private boolean mHasCrcs = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // All three fragments are built here, but only the selection fragment is shown. The others
        // are shown later by initSettingsFragment and initCrcsFragment. After a recreation they are
        // built again, and the fragment manager restores the shown one.
        if (mFragmentDspSetings == null) {
            Bundle bundle = new Bundle();
            String udn = getIntent().getStringExtra(DspSettingsFragment.ARG_SPEAKER_UDN);
            mHasCrcs = getIntent().getBooleanExtra(DspSettingsFragment.ARG_FOLLOWED_BY_CRCS, false);
            bundle.putString(DspSettingsFragment.ARG_SPEAKER_UDN, udn);
            bundle.putBoolean(DspSettingsFragment.ARG_FOLLOWED_BY_CRCS, mHasCrcs);

            mFragmentDspSelection = Fragment.instantiate(this, DspSettingsSelectionFragment.class.getName());
            mFragmentDspSelection.setArguments(bundle);

            mFragmentCrcs = Fragment.instantiate(this, CrcsSettingsFragment.class.getName());
            mFragmentCrcs.setArguments(bundle);

            mFragmentDspSetings = Fragment.instantiate(this, DspSettingsFragment.class.getName());
            // Makes the settings fragment show the video frame and play the DSP video instead of
            // showing the wizard frame.
            bundle.putBoolean(DspSettingsFragment.ARG_SHOW_VIDEO, true);
            mFragmentDspSetings.setArguments(bundle);

            // A second replace after recreation would put a fresh selection fragment over the
            // restored one.
            if (savedInstanceState == null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
                                R.anim.slide_out_right, R.anim.slide_in_right)
                        .replace(R.id.container, mFragmentDspSelection)
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_crcs_settings);
    }

    @Override
    public void update(Observable observable, Object o) {
    }

    /**
     * Public so the hosted fragments can change the action bar title.
     */
    public void setScreenTitle(String newTitle) {
        getSupportActionBar().setTitle(newTitle);
    }

    /**
     * Needs the fragments built in onCreate.
     * Adds the chosen DSP value and zone flag to the settings fragment's existing arguments. It
     * goes on the back stack, so back returns to the selection.
     */
    public void initSettingsFragment(String newDspValue, boolean applyToZone) {
        Bundle bundle = mFragmentDspSetings.getArguments();
        bundle.putString(DspSettingsFragment.ARG_NEW_DSP_VALUE, newDspValue);
        bundle.putBoolean(DspSettingsFragment.ARG_APPLY_TO_ZONE, applyToZone);
        mFragmentDspSetings.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
                        R.anim.slide_out_right, R.anim.slide_in_right)
                .replace(R.id.container, mFragmentDspSetings)
                .addToBackStack(null);
        // commitAllowingStateLoss lets the step go ahead even after the activity state was saved,
        // at the cost of the transaction not being restored later.
        transaction.commitAllowingStateLoss();
    }

    public void initCrcsFragment() {
        Bundle bundle = mFragmentCrcs.getArguments();
        // Read by the CRCS fragment; set to true here, on the path where the DSP step is followed
        // by CRCS.
        bundle.putBoolean("auto_start_crcs", true);
        mFragmentCrcs.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
                        R.anim.slide_out_right, R.anim.slide_in_right)
                .replace(R.id.container, mFragmentCrcs)
                .addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // The fragment actually shown is checked, not the fields, since back stack pops change it.
        // A fragment that is not resumed, for example during a transition, gets no say and back
        // proceeds normally.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
        if (current instanceof DspSettingsSelectionFragment && current.isResumed()) {
            if (((DspSettingsSelectionFragment)current).onBackPressedAllowed()) {
                super.onBackPressed();
            }
        } else if (current instanceof DspSettingsFragment && current.isResumed()) {
            // DspSettingsFragment always returns false, so back is ignored while it is shown and
            // resumed.
            if (((DspSettingsFragment)current).onBackPressedAllowed()) {
                super.onBackPressed();
            }
        } else if (current instanceof CrcsSettingsFragment && current.isResumed()) {
            if (((CrcsSettingsFragment)current).onBackPressedAllowed()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
