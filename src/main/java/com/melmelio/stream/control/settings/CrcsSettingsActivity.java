/*
 * Hosts the CRCS settings fragment for the speaker given by the intent's "udn" and "speaker_udn"
 * extras, keeping the screen on and the CPU awake while it runs. The wake lock is acquired in
 * onCreate and released in onDestroy, and back presses are passed to the fragment, which may
 * refuse them.
 */
package com.melmelio.stream.control.settings;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.melmelio.stream.control.R;
import com.melmelio.stream.control.stack.ControlPointActivity;

import java.util.Observable;

public class CrcsSettingsActivity extends ControlPointActivity {
    private static final String TAG = CrcsSettingsActivity.class.getName();

    /**
     * The fragment in the container, kept so onBackPressed can ask it whether leaving is allowed.
     */
    Fragment mFragmentCrcs;

    /**
     * Created lazily by acquireWakeLock and released in onDestroy if still held.
     */
    PowerManager.WakeLock wakelock = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only on first creation. After recreation the fragment manager restores the fragment, and
        // mFragmentCrcs is taken from the container.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            String udn = getIntent().getStringExtra("udn");
            String speakerUdn = getIntent().getStringExtra("speaker_udn");
            bundle.putString("udn", udn);
            bundle.putString("speaker_udn", speakerUdn);

            mFragmentCrcs = Fragment.instantiate(this, CrcsSettingsFragment.class.getName());
            mFragmentCrcs.setArguments(bundle);

            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
                            R.anim.slide_out_right, R.anim.slide_in_right)
                    .replace(R.id.container, mFragmentCrcs)
                    .commitAllowingStateLoss();
        } else {
            mFragmentCrcs = getSupportFragmentManager().findFragmentById(R.id.container);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        acquireWakeLock();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_crcs_settings);
    }

    @Override
    public void update(Observable observable, Object o) {
    }

    @Override
    public void onBackPressed() {
        // The instanceof check is also false for a null fragment, in which case back behaves
        // normally.
        if (mFragmentCrcs instanceof CrcsSettingsFragment) {
            if (((CrcsSettingsFragment)mFragmentCrcs).onBackPressedAllowed()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The isHeld check avoids releasing a lock that is not held, which throws for a
        // reference-counted wake lock.
        if (wakelock != null && wakelock.isHeld()) {
            wakelock.release();
        }
        super.onDestroy();
    }

    private void acquireWakeLock() {
        if (wakelock == null) {
            PowerManager manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // A partial lock keeps only the CPU running; the screen is kept on separately by the
            // window flag set in onCreate.
            wakelock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getName());
        }
        wakelock.acquire();
    }
}
