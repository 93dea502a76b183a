/*
 * Screen that hosts DfeSettingsFragment inside a control point activity and titles itself with the
 * speaker's name. On a fresh start it copies the speaker UDN, the activation flag and the min,
 * max, current and step values from the launching intent into the fragment's arguments. The title
 * is set in onCreate if the service is already bound, and otherwise in onServiceConnected. That
 * callback also closes the screen when the UDN matches no known speaker.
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

@SuppressWarnings("unused")
public class DfeSettingsActivity extends ControlPointActivity
{
    private static final String TAG = DfeSettingsActivity.class.getCanonicalName();

    @Override
    protected void onCreate(Bundle state)
    {
        super.onCreate(state);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.ic_close);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // After recreation the fragment manager restores the existing fragment with its saved
        // arguments, so the fragment is only built on a fresh start.
        if (state == null)
        {
            Bundle args = new Bundle();
            Intent intent = getIntent();
            String udn = intent.getStringExtra(DfeSettingsFragment.EXTRA_UDN);
            args.putString(DfeSettingsFragment.EXTRA_UDN, udn);
            args.putBoolean(DfeSettingsFragment.EXTRA_ACTIVATE, intent.getBooleanExtra(DfeSettingsFragment.EXTRA_ACTIVATE, false));
            // Defaults of -9, 9, 0 and 3 match the ones the fragment uses when an argument is
            // absent, so a missing extra yields the same range either way.
            args.putInt(DfeSettingsFragment.EXTRA_DFE_MIN_VALUE, intent.getIntExtra(DfeSettingsFragment.EXTRA_DFE_MIN_VALUE, -9));
            args.putInt(DfeSettingsFragment.EXTRA_DFE_MAX_VALUE, intent.getIntExtra(DfeSettingsFragment.EXTRA_DFE_MAX_VALUE, 9));
            args.putInt(DfeSettingsFragment.EXTRA_DFE_CURR_VALUE, intent.getIntExtra(DfeSettingsFragment.EXTRA_DFE_CURR_VALUE, 0));
            args.putInt(DfeSettingsFragment.EXTRA_DFE_STEP, intent.getIntExtra(DfeSettingsFragment.EXTRA_DFE_STEP, 3));

            Fragment fragment = Fragment.instantiate(this, DfeSettingsFragment.class.getName());
            fragment.setArguments(args);

            getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss();

            // The service may not be bound yet at this point; onServiceConnected sets the title
            // once it is.
            if (mService != null)
            {
                setTitle(mService.getSpeakerModule().getSpeaker(udn).getSpeakerInternal().getName());
            }
        }
    }

    @Override
    public void update(Observable observable, Object data)
    {

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        super.onServiceConnected(name, service);

        String udn = getIntent().getStringExtra(DfeSettingsFragment.EXTRA_UDN);
        Speaker speaker = mService.getSpeakerModule().getSpeaker(udn);
        // An unknown UDN leaves nothing to configure, so the screen closes.
        if (speaker == null)
        {
            finish();
        }
        else
        {
            setTitle(speaker.getSpeakerInternal().getName());
        }
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.activity_dfe_settings);
    }
}
