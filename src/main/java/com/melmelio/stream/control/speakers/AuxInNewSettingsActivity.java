/*
 * Hosts a fragment for editing a speaker's line-in settings behind a toolbar with a close button.
 * On first creation it copies the launching intent's extras into the fragment's arguments and
 * places the fragment in the container. The title is the name of the speaker found by udn through
 * the bound service. It is set at creation if the service is already there, otherwise when the
 * connection arrives, and a missing speaker closes the screen.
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

@SuppressWarnings("deprecation")
public class AuxInNewSettingsActivity extends ControlPointActivity {
    private static final String TAG = AuxInNewSettingsActivity.class.getName();

    /**
     * Observer callback left empty, so model changes do not refresh this screen.
     */
    @Override
    public void update(Observable observable, Object o) {
    }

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
        // After recreation the fragment manager restores the existing fragment, so adding one
        // again would duplicate it.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            Intent intent = getIntent();
            String udn = intent.getStringExtra("udn");
            arguments.putString("udn", udn);
            arguments.putString("title", intent.getStringExtra("title"));
            arguments.putString("line_in_settings", intent.getStringExtra("line_in_settings"));
            // Falls back to 0 when the launching intent carries no line_in_no.
            arguments.putInt("line_in_no", intent.getIntExtra("line_in_no", 0));
            Fragment fragment = Fragment.instantiate(this, AuxInNewSettingsFragment.class.getName());
            fragment.setArguments(arguments);
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right)
                    .replace(R.id.container, fragment)
                    .commitAllowingStateLoss();
            // The service may not be bound yet, in which case onServiceConnected sets the title
            // instead.
            if (mService != null) {
                Speaker speaker = mService.getSpeakerModule().getSpeaker(udn);
                if (speaker != null) {
                    setTitle(speaker.getSpeakerInternal().getName());
                }
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        String udn = getIntent().getStringExtra("udn");
        Speaker speaker = mService.getSpeakerModule().getSpeaker(udn);
        // An unknown udn leaves nothing to configure, so the screen closes.
        if (speaker == null) {
            finish();
            return;
        }
        setTitle(speaker.getSpeakerInternal().getName());
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_auxin_new_settings);
    }
}
