/*
 * Hosts HardzoneAudioMappingSettingsFragment in its own activity. On first creation it copies the
 * UDN, first-speaker UDN and new-name extras from the intent into the fragment's arguments. Back
 * presses are gated by the fragment's onBackPressedAllowed, while the toolbar listener set here
 * finishes the activity directly.
 */
package com.melmelio.stream.control.speakers;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.melmelio.stream.control.R;
import com.melmelio.stream.control.stack.ControlPointActivity;

import java.util.Observable;

/**
 * Launch 'Hard Stereo Zoning' configuration
 */
public class HardzoneAudioMappingSettingsActivity extends ControlPointActivity {
    private static final String TAG = "com.melmelio.stream.control.speakers.HardzoneAudioMappingSettingsActivity";

    Fragment mFragmentHardzoneAudioMapping;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Calls finish rather than onBackPressed, so this listener bypasses the fragment's back
        // check.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // On recreation the fragment manager restores the fragment and none is added here, so
        // the restored fragment is looked up again for onBackPressed.
        if (savedInstanceState == null) {
            String udn = getIntent().getStringExtra(HardzoneAudioMappingSettingsFragment.EXTRA_UDN);
            String udnFirstSpeaker = getIntent().getStringExtra(HardzoneAudioMappingSettingsFragment.ARG_SPEAKER_UDN);
            String newName = getIntent().getStringExtra(HardzoneAudioMappingSettingsFragment.ARG_SPEAKER_NEW_NAME);
            Bundle args = new Bundle();
            args.putString(HardzoneAudioMappingSettingsFragment.EXTRA_UDN, udn);
            args.putString(HardzoneAudioMappingSettingsFragment.ARG_SPEAKER_UDN, udnFirstSpeaker);
            args.putString(HardzoneAudioMappingSettingsFragment.ARG_SPEAKER_NEW_NAME, newName);

            // Only three arguments are copied, so the fragment reads the DSP value as null and the
            // CRCS flag as false, and its flow ends after the mapping step.
            mFragmentHardzoneAudioMapping = Fragment.instantiate(this, HardzoneAudioMappingSettingsFragment.class.getName());
            mFragmentHardzoneAudioMapping.setArguments(args);
            getSupportFragmentManager().
                    beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right)
                    .replace(R.id.container, mFragmentHardzoneAudioMapping)
                    .commitAllowingStateLoss();

            // Replace close button icon
            if (!TextUtils.isEmpty(udnFirstSpeaker)) {
                // A non-empty first-speaker UDN means the fragment runs in wizard mode, which also
                // shows the close icon.
                getToolbar().setNavigationIcon(R.drawable.ic_close);
            }
        } else {
            mFragmentHardzoneAudioMapping = getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_hardzone_audio_mapping_settings);
    }

    @Override
    public void onBackPressed() {
        // When the fragment refuses, the press is dropped; any other fragment in the container, or
        // none, falls through to the default back behavior.
        if (mFragmentHardzoneAudioMapping instanceof HardzoneAudioMappingSettingsFragment) {
            if (((HardzoneAudioMappingSettingsFragment)mFragmentHardzoneAudioMapping).onBackPressedAllowed()) {
                super.onBackPressed();
            }
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void update(Observable o, Object arg) {

    }
}
