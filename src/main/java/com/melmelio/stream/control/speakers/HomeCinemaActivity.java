/*
 * Shows a full-screen host for the home cinema settings of one speaker: on first creation it
 * copies the "udn" and "home_cinema_config" intent extras into a HomeCinemaFragment's arguments
 * and places that fragment in the container. The toolbar shows a close icon that finishes the
 * activity. The title is the speaker's name, set at creation when the control service is already
 * bound, or later in onServiceConnected, which also closes the activity when the udn matches no
 * speaker.
 */
package com.melmelio.stream.control.speakers;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import androidx.fragment.app.Fragment;

import com.melmelio.stream.control.R;
import com.melmelio.stream.control.stack.ControlPointActivity;
import com.melmelio.stream.control.stack.Speaker;

import java.util.Observable;

public class HomeCinemaActivity extends ControlPointActivity {

    private static final String TAG = HomeCinemaActivity.class.getName();

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_container_settings);
    }

    @Override
    public void update(Observable observable, Object o) { }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The close icon's listener replaces normal up navigation, so pressing it ends this
        // activity rather than going to a parent.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.ic_close);
        mToolbar.setNavigationOnClickListener(v -> finish());

        // A recreated activity gets its fragment back from the fragment manager, so the fragment
        // is built only on first creation.
        if (savedInstanceState == null) {

            final Bundle args = new Bundle();
            final Intent intent = getIntent();
            final String udn = intent.getStringExtra("udn");
            final String homeCinemaConfig = intent.getStringExtra("home_cinema_config");
            // Both extras are passed on unchanged; a missing extra becomes a null entry in the
            // arguments.
            args.putString("udn", udn);
            args.putString("home_cinema_config", homeCinemaConfig);

            Fragment fragment = Fragment.instantiate(this, HomeCinemaFragment.class.getName());
            fragment.setArguments(args);
            // The four animations cover entering, leaving, and the reverse pair used when the back
            // stack pops; commitAllowingStateLoss commits even if state was already saved.
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                    .replace(R.id.container, fragment)
                    .commitAllowingStateLoss();

            // The service may not be bound yet; in that case onServiceConnected sets the title
            // instead.
            if (mService != null) {
                final String title = mService.getSpeakerModule().getSpeaker(udn).getSpeakerInternal().getName();
                setTitle(title);
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);

        final String udn = getIntent().getStringExtra("udn");
        final Speaker speaker = mService.getSpeakerModule().getSpeaker(udn);
        // A udn with no known speaker ends the activity.
        if (speaker == null) {
            finish();
        } else {
            setTitle(speaker.getSpeakerInternal().getName());
        }
    }
}
