/*
 * Hosts a HomeCinemaCalibrationFragment for one speaker, identified by the udn intent extra. The
 * extra is read under the fragment's own EXTRA_UDN key, so the activity and the fragment agree on
 * the name. The fragment is created only on first creation and shown with slide animations, and
 * the toolbar's close icon finishes the activity. Once the control service is connected, the title
 * becomes the speaker's name, or the activity finishes when no speaker matches the udn.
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

public class HomeCinemaCalibrationActivity extends ControlPointActivity {

    private static final String TAG = HomeCinemaCalibrationActivity.class.getName();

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

        // On recreation the fragment manager restores the existing fragment with its arguments, so
        // none is added again.
        if (savedInstanceState == null) {

            final Bundle args = new Bundle();
            final String udn = getIntent().getStringExtra(HomeCinemaCalibrationFragment.EXTRA_UDN);
            args.putString(HomeCinemaCalibrationFragment.EXTRA_UDN, udn);

            Fragment fragment = Fragment.instantiate(this, HomeCinemaCalibrationFragment.class.getName());
            fragment.setArguments(args);
            // commitAllowingStateLoss lets the transaction go through even if the activity's state
            // has already been saved.
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                    .replace(R.id.container, fragment)
                    .commitAllowingStateLoss();

            // Without a bound service, setting the title waits for onServiceConnected.
            if (mService != null) {
                final String title = mService.getSpeakerModule().getSpeaker(udn).getSpeakerInternal().getName();
                setTitle(title);
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);

        final String udn = getIntent().getStringExtra(HomeCinemaCalibrationFragment.EXTRA_UDN);
        final Speaker speaker = mService.getSpeakerModule().getSpeaker(udn);
        // When no speaker matches the udn there is nothing to calibrate, so the activity closes
        // and the title is left untouched.
        if (speaker == null) {
            finish();
            return;
        }

        setTitle(speaker.getSpeakerInternal().getName());
    }
}
