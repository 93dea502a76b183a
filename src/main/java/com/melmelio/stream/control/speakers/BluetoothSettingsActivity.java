/*
 * Hosts the Bluetooth settings screen for one speaker. On first creation it passes the speaker id
 * from the launching intent, under the key "udn", to a new BluetoothSettingsFragment placed in the
 * container. Once the service is bound it titles the window with the speaker's name, or closes the
 * screen if the id matches no speaker.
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

public class BluetoothSettingsActivity extends ControlPointActivity {
    private static final String TAG = BluetoothSettingsActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.ic_close);
        mToolbar.setNavigationOnClickListener(v -> finish());
        // Only on first creation; on recreation the fragment manager restores the existing
        // fragment, so no new one is built.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            Intent intent = getIntent();
            // The plain key "udn" here has the same value as AuxInSettingsFragment.EXTRA_UDN,
            // though this activity does not refer to that constant.
            String udn = intent.getStringExtra("udn");
            args.putString("udn", udn);
            Fragment fragment = Fragment.instantiate(this, BluetoothSettingsFragment.class.getName());
            fragment.setArguments(args);
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right)
                    .replace(R.id.container, fragment)
                    .commitAllowingStateLoss();
            if (mService != null) {
                setTitle(mService.getSpeakerModule().getSpeaker(udn).getSpeakerInternal().getName());
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        super.onServiceConnected(className, service);
        Intent intent = getIntent();
        String udn = intent.getStringExtra("udn");
        // Runs after each binding; a missing speaker ends the screen instead of leaving it without
        // a title.
        Speaker speaker = mService.getSpeakerModule().getSpeaker(udn);
        if (speaker == null) {
            finish();
            return;
        }
        setTitle(speaker.getSpeakerInternal().getName());
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_bluetooth_settings);
    }

    @Override
    public void update(Observable observable, Object o) {

    }
}
