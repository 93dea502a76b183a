/*
 * Hosts the aux-in settings screen for one speaker. On first creation it copies the speaker id,
 * the TV mode flag and two latency values from the launching intent into a new
 * AuxInSettingsFragment and shows it in the container. It titles the window with the speaker's
 * name: in onCreate when the service is already bound, and again in onServiceConnected, which also
 * closes the screen when the id matches no known speaker.
 */
package com.melmelio.stream.control.speakers;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.melmelio.stream.control.R;
import com.melmelio.stream.control.stack.ControlPointActivity;
import com.melmelio.stream.control.stack.Speaker;

import java.util.Observable;

public class AuxInSettingsActivity extends ControlPointActivity {
    private static final String TAG = AuxInSettingsActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.ic_close);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Skipped when state is restored, because the fragment manager brings back the existing
        // fragment with its saved arguments and state.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            Intent intent = getIntent();
            String udn = intent.getStringExtra(AuxInSettingsFragment.EXTRA_UDN);
            args.putString(AuxInSettingsFragment.EXTRA_UDN, udn);
            args.putBoolean(AuxInSettingsFragment.EXTRA_TV_MODE, intent.getBooleanExtra(AuxInSettingsFragment.EXTRA_TV_MODE, false));
            // Missing extras fall back to the minimum latencies, the same defaults the fragment
            // uses when its arguments lack them.
            args.putInt(AuxInSettingsFragment.EXTRA_TV_LATENCY, intent.getIntExtra(AuxInSettingsFragment.EXTRA_TV_LATENCY, AuxInSettingsFragment.MIN_TV_LATENCY));
            args.putInt(AuxInSettingsFragment.EXTRA_AUDIO_LATENCY, intent.getIntExtra(AuxInSettingsFragment.EXTRA_AUDIO_LATENCY, AuxInSettingsFragment.MIN_HIFI_LATENCY));
            Fragment fragment = Fragment.instantiate(this, AuxInSettingsFragment.class.getName());
            fragment.setArguments(args);
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right)
                    .replace(R.id.container, fragment)
                    .commitAllowingStateLoss();
            // mService can still be null this early; onServiceConnected sets the title once the
            // binding completes.
            if (mService != null) {
                setTitle(mService.getSpeakerModule().getSpeaker(udn).getSpeakerInternal().getName());
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        super.onServiceConnected(className, service);
        Intent intent = getIntent();
        String udn = intent.getStringExtra(AuxInSettingsFragment.EXTRA_UDN);
        Speaker speaker = mService.getSpeakerModule().getSpeaker(udn);
        // An id that no longer maps to a speaker ends the screen before the title is read.
        if (speaker == null) {
            finish();
            return;
        }
        setTitle(speaker.getSpeakerInternal().getName());
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_auxin_settings);
    }

    @Override
    public void update(Observable observable, Object o) {

    }
}
