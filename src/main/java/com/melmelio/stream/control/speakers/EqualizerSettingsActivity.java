/*
 * Hosts EqualizerSettingsFragment for one speaker, passes on the UDN from the launch intent, and
 * uses the speaker's name as the screen title. On first creation it builds the fragment and places
 * it in the container. The title comes from onCreate when the service is already bound, and
 * otherwise from onServiceConnected, which also closes the screen if the UDN matches no speaker.
 */
package com.melmelio.stream.control.speakers;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;

import androidx.fragment.app.Fragment;

import com.melmelio.stream.control.R;
import com.melmelio.stream.control.stack.ControlPointActivity;
import com.melmelio.stream.control.stack.Speaker;

import java.util.Observable;

public class EqualizerSettingsActivity extends ControlPointActivity
{
    private static final String TAG = EqualizerSettingsActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.ic_close);

        // The close icon and its click handler both end the activity rather than navigating up.
        mToolbar.setNavigationOnClickListener(v -> finish());

        // With saved state, the fragment manager restores the existing fragment, so a new one is
        // added only on first creation.
        if (savedInstanceState == null)
        {
            //
            // Obtain the expected UDN
            //
            Bundle param = new Bundle();
            String udn = getIntent().getStringExtra(EqualizerSettingsFragment.EXTRA_UDN);
            param.putString(EqualizerSettingsFragment.EXTRA_UDN, udn);

            //
            // Create the new fragment
            //
            Fragment equalizerSettingsFragment = Fragment.instantiate(this, EqualizerSettingsFragment.class.getName());
            // The fragment reads the UDN from these arguments in its onCreate.
            equalizerSettingsFragment.setArguments(param);

            //
            // Replace the current fragment by the selected fragment
            //
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right)
                    .replace(R.id.container, equalizerSettingsFragment)
                    .commitAllowingStateLoss();

            // Before binding, mService is null, and the title is then set in onServiceConnected
            // instead.
            if (mService != null)
            {
                setTitle( mService.getSpeakerModule().getSpeaker( udn ).getSpeakerInternal().getName() );
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        super.onServiceConnected(name, service);

        String udn = getIntent().getStringExtra(EqualizerSettingsFragment.EXTRA_UDN);
        Speaker speaker = mService.getSpeakerModule().getSpeaker( udn );
        // A UDN that the speaker module does not know ends the activity, since there is no speaker
        // whose equalizer could be shown.
        if (speaker == null)
        {
            finish();
            return;
        }
        setTitle( speaker.getSpeakerInternal().getName() );
    }

    @Override
    protected void setContentView()
    {
        // Supplies the activity layout; it must contain R.id.container, which the fragment
        // transaction in onCreate replaces.
        setContentView(R.layout.activity_equalizer_settings);
    }

    @Override
    public void update(Observable observable, Object data)
    {

    }
}
