/*
 * Hosts a HomeCinemaCheckInfoFragment for one speaker, created through its newInstance with the
 * udn and true. It adds the channel names, channel ids and configuration name from the intent to
 * that fragment's arguments. The fragment is added only on first creation, with slide animations,
 * and the close icon finishes the activity. The title is the speaker's name, set at creation if
 * the service is bound, otherwise in onServiceConnected, which finishes the activity when no
 * speaker has that udn.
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

public class HomeCinemaCheckConfigurationActivity extends ControlPointActivity {

    private static final String TAG = HomeCinemaCheckConfigurationActivity.class.getName();

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_container_settings);
    }

    @Override
    public void update(Observable observable, Object o) { }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.ic_close);
        mToolbar.setNavigationOnClickListener(v -> finish());

        // A recreated activity keeps the fragment restored by the fragment manager instead of
        // adding a second one.
        if (savedInstanceState == null) {
            final Intent intent = getIntent();
            final String udn = intent.getStringExtra("udn");

            final Fragment fragment = HomeCinemaCheckInfoFragment.newInstance(udn, true);
            // The arguments from newInstance are extended in place, so their own entries stay;
            // this needs getArguments to return a bundle rather than null.
            final Bundle args = fragment.getArguments();
            // Extras missing from the intent are stored as null entries.
            args.putStringArray("channels_name", intent.getStringArrayExtra("channels_name"));
            args.putIntArray("channels_id", intent.getIntArrayExtra("channels_id"));
            args.putString("configuration_name", intent.getStringExtra("configuration_name"));
            fragment.setArguments(args);

            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                    .replace(R.id.container, fragment)
                    .commitAllowingStateLoss();

            // When the service is not bound yet, the title waits for onServiceConnected.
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
        // An unknown udn closes the activity instead of setting a title.
        if (speaker == null) {
            finish();
        } else {
            setTitle(speaker.getSpeakerInternal().getName());
        }
    }

}
