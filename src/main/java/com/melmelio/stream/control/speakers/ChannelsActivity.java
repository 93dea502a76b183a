/*
 * Hosts ChannelsFragment under a toolbar whose close icon finishes the activity. On first creation
 * it copies the udn, details and distance extras into the fragment arguments and installs the
 * fragment with slide animations. The title becomes the speaker's name once the service is bound,
 * and the activity finishes if no speaker matches the UDN.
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

public class ChannelsActivity extends ControlPointActivity {
    private static final String TAG = ChannelsActivity.class.getName();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.ic_close);
        mToolbar.setNavigationOnClickListener(v -> finish());

        // On recreation the fragment manager restores the existing fragment, so it is only created
        // and installed the first time.
        if (savedInstanceState == null) {
            final Bundle bundle = new Bundle();
            final Intent intent = getIntent();
            final String udn = intent.getStringExtra("udn");
            final String details = intent.getStringExtra("details");
            // A missing distance extra becomes 0.
            final int distance = intent.getIntExtra("distance", 0);
            bundle.putString("udn", udn);
            bundle.putString("details", details);
            bundle.putInt("distance", distance);

            final Fragment f = Fragment.instantiate(this, ChannelsFragment.class.getName());
            f.setArguments(bundle);
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right,
                            R.anim.slide_in_right)
                    .replace(R.id.container, f)
                    .commitAllowingStateLoss();
            // The service may not be bound yet; in that case onServiceConnected sets the title
            // later.
            if (mService != null) {
                setTitle(mService.getSpeakerModule().getSpeaker(udn).getSpeakerInternal().getName());
            }
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_container_settings);
    }

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder service) {
        super.onServiceConnected(name, service);
        final Intent intent = getIntent();
        final String udn = intent.getStringExtra("udn");
        final Speaker speaker = mService.getSpeakerModule().getSpeaker(udn);
        // The speaker for this UDN is gone, so there is nothing to configure.
        if (speaker == null) {
            finish();
            return;
        }
        setTitle(speaker.getSpeakerInternal().getName());
    }

    @Override
    public void update(final Observable observable, final Object o) {

    }
}
