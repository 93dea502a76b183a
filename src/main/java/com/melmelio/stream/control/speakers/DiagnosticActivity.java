/*
 * Hosts a DiagnosticFragment for the speaker whose UDN arrives in the launching intent, under a
 * toolbar whose close icon finishes the activity. The title becomes the speaker's name once the
 * control service is bound. If that UDN maps to no speaker at that point, the activity finishes
 * instead.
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

public class DiagnosticActivity extends ControlPointActivity {

    private final static String TAG = DiagnosticActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.ic_close);
        mToolbar.setNavigationOnClickListener(view -> finish());

        // After recreation the fragment manager restores the existing fragment, so a new one is
        // built and added only on first creation.
        if (savedInstanceState == null) {
            Bundle extras = new Bundle();
            // The UDN is copied into the fragment's arguments under the same key, because the
            // fragment reads it from there in its onCreate.
            String udn = getIntent().getStringExtra(DiagnosticFragment.EXTRA_UDN);
            extras.putString(DiagnosticFragment.EXTRA_UDN, udn);

            Fragment fragment = Fragment.instantiate(this, DiagnosticFragment.class.getName());
            fragment.setArguments(extras);
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right)
                    .replace(R.id.container, fragment)
                    .commitAllowingStateLoss();

            // When the service is not bound yet, the title is set later in onServiceConnected.
            if (mService != null) {
                setTitle(mService.getSpeakerModule().getSpeaker(udn).getSpeakerInternal().getName());
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder binder) {
        super.onServiceConnected(componentName, binder);
        String udn = getIntent().getStringExtra(DiagnosticFragment.EXTRA_UDN);
        // A null speaker means the speaker module does not know this UDN, so there is nothing to
        // diagnose and the activity closes.
        Speaker speaker = mService.getSpeakerModule().getSpeaker(udn);
        if (speaker == null) {
            finish();
        } else {
            setTitle(speaker.getSpeakerInternal().getName());
        }
    }

    @Override
    public void update(Observable observable, Object o) {

    }

    @Override
    protected void setContentView() {
        // This layout must provide R.id.container, the view the fragment transaction in onCreate
        // replaces.
        setContentView(R.layout.activity_container_settings);
    }
}
