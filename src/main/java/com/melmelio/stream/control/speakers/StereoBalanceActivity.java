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

/**
 * Hosts StereoBalanceFragment for one speaker and forwards the range, current value and step from
 * the intent.
 */
public class StereoBalanceActivity extends ControlPointActivity {

    private static final String TAG = StereoBalanceActivity.class.getName();

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_container_settings);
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

        // Runs only on first creation; on recreation the restored fragment keeps its arguments.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            Intent intent = getIntent();
            String udn = intent.getStringExtra("udn");
            args.putString("udn", udn);
            // Defaults for missing extras are a range of -100..100, a value of 0 and a step of 1.
            // These are the same defaults StereoBalanceFragment uses when reading its arguments.
            args.putInt(StereoBalanceFragment.EXTRA_STEREO_BALANCE_MIN, intent.getIntExtra("stereo_balance_min", -100));
            args.putInt(StereoBalanceFragment.EXTRA_STEREO_BALANCE_MAX, intent.getIntExtra("stereo_balance_max", 100));
            args.putInt(StereoBalanceFragment.EXTRA_STEREO_BALANCE_VALUE, intent.getIntExtra("stereo_balance_value", 0));
            args.putInt(StereoBalanceFragment.EXTRA_STEREO_BALANCE_STEP, intent.getIntExtra("stereo_balance_step", 1));
            Fragment fragment = Fragment.instantiate(this, StereoBalanceFragment.class.getName());
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().
                    setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
                            R.anim.slide_out_right, R.anim.slide_in_right).
                    replace(R.id.container, fragment).commitAllowingStateLoss();

            // The service may not be bound yet; in that case onServiceConnected sets the title.
            if (mService != null) {
                setTitle(mService.getSpeakerModule().getSpeaker(udn).getSpeakerInternal().getName());
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        super.onServiceConnected(className, service);
        String udn = getIntent().getStringExtra("udn");
        Speaker speaker = mService.getSpeakerModule().getSpeaker(udn);

        // A speaker the module no longer knows closes the screen.
        if (speaker == null) {
            finish();
        } else {
            setTitle(speaker.getSpeakerInternal().getName());
        }
    }

    @Override
    public void update(Observable observable, Object o) {

    }
}
