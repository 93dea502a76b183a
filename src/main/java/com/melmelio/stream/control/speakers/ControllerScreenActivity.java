/*
 * Hosts ControllerScreenFragment for one speaker, identified by the udn intent extra. On first
 * creation it copies the slider range, current value, step and delay limits from the intent into
 * the fragment's arguments, filling defaults for any that are absent. It then adds the fragment
 * with slide animations. The title becomes the speaker's name once the bound service can resolve
 * it, and onServiceConnected closes the activity instead when the speaker is not found.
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

/**
 * Activity that sets the ControllerScreenFragment as its content.
 */
public class ControllerScreenActivity extends ControlPointActivity {

    private static final String TAG = ControllerScreenActivity.class.getCanonicalName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The navigation button shows a close icon and just finishes the activity.
        mToolbar.setNavigationIcon(R.drawable.ic_close);
        mToolbar.setNavigationOnClickListener(view -> finish());

        // On recreation the fragment manager restores the existing fragment with its arguments, so
        // the fragment is only added here on first creation.
        if (savedInstanceState == null) {
            final Bundle arguments = new Bundle();
            Intent intent = getIntent();
            String udn = intent.getStringExtra("udn");
            arguments.putString("udn", udn);
            // Defaults used when the caller omits an extra are range 1 to 100, current value 10,
            // step 1, minutes 0 to 29 and seconds 0 to 59.
            arguments.putInt("min_value", intent.getIntExtra("min_value", 1));
            arguments.putInt("max_value", intent.getIntExtra("max_value", 100));
            arguments.putInt("curr_value", intent.getIntExtra("curr_value", 10));
            arguments.putInt("step", intent.getIntExtra("step", 1));
            arguments.putInt("minutes_delay_start", intent.getIntExtra("minutes_delay_start", 0));
            arguments.putInt("minutes_delay_end", intent.getIntExtra("minutes_delay_end", 29));
            arguments.putInt("seconds_delay_start", intent.getIntExtra("seconds_delay_start", 0));
            arguments.putInt("seconds_delay_end", intent.getIntExtra("seconds_delay_end", 59));
            // The dimming and sleep delays are copied only when the intent carries them, so the
            // fragment can tell a missing delay from a set one.
            if (intent.hasExtra("dimming_delay_value")) {
                arguments.putInt("dimming_delay_value", intent.getIntExtra("dimming_delay_value", 10));
            }
            if (intent.hasExtra("sleep_delay_value")) {
                arguments.putInt("sleep_delay_value", intent.getIntExtra("sleep_delay_value", 5));
            }
            final Fragment fragment = Fragment.instantiate(this, ControllerScreenFragment.class.getName());
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(
                            R.anim.slide_in_left, R.anim.slide_out_left,
                            R.anim.slide_out_right, R.anim.slide_in_right)
                    .replace(R.id.container, fragment)
                    .commitAllowingStateLoss();
            // mService may still be null this early. In that case onServiceConnected sets the
            // title later, and an unknown UDN does not close the activity here.
            if(mService != null) {
                Speaker speaker = mService.getSpeakerModule().getSpeaker(udn);
                if(speaker != null) {
                    setTitle(speaker.getSpeakerInternal().getName());
                }
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        String udn = getIntent().getStringExtra("udn");
        // Unlike onCreate, a UDN that does not resolve to a speaker closes the activity here.
        Speaker speaker = mService.getSpeakerModule().getSpeaker(udn);
        if(speaker == null) {
            finish();
        } else {
            setTitle(speaker.getSpeakerInternal().getName());
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_container_settings);
    }

    @Override
    public void update(Observable observable, Object o) {

    }
}
