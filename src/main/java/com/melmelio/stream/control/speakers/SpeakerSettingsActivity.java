package com.melmelio.stream.control.speakers;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.melmelio.stream.control.R;
import com.melmelio.stream.control.stack.ControlPointActivity;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.stack.Speaker;

import java.util.Observable;

/**
 * Hosts either the audio customization fragment or the settings fragment for one speaker, picked
 * by the "audio_customization" intent extra, and shows that speaker's name as the title.
 */
public class SpeakerSettingsActivity extends ControlPointActivity {

    private static final String TAG = SpeakerSettingsActivity.class.getName();
    private MenuItem mOnOff;
    private boolean mAudioCustomizationUi = false;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_speaker_settings);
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

        mAudioCustomizationUi = getIntent().getBooleanExtra("audio_customization", false);
        // Runs only on first creation; after recreation the fragment manager restores the fragment
        // together with its arguments.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            String udn = getIntent().getStringExtra("udn");
            args.putString("udn", udn);
            args.putBoolean("standalone_activity", getIntent().getBooleanExtra("standalone_activity", false));
            // The option must match the fragment picked below: AUDIO_SETTINGS_OPTION with the
            // audio customization fragment, PLAYER_OPTION otherwise.
            args.putSerializable("speaker_option", mAudioCustomizationUi ? SpeakersFragment.SpeakerOption.AUDIO_SETTINGS_OPTION : SpeakersFragment.SpeakerOption.PLAYER_OPTION);
            Fragment fragment = Fragment.instantiate(this, mAudioCustomizationUi ? SpeakerAudioCustomizationFragment.class.getName() : SpeakerSettingsFragment.class.getName());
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

    /**
     * Has no effect until the menu exists, and the menu is never created in audio customization
     * mode.
     */
    public void setOnOffStatus(boolean visible, boolean checked) {
        if(mOnOff != null) {
            mOnOff.setVisible(visible);
            mOnOff.setChecked(checked);
            // Icon and title follow the checked state, the same way as in onOptionsItemSelected.
            if(mOnOff.isChecked()) {
                mOnOff.setIcon(R.drawable.ic_menu_on);
                mOnOff.setTitle(R.string.menu_on);
            }
            else {
                mOnOff.setIcon(R.drawable.ic_menu_off);
                mOnOff.setTitle(R.string.menu_off);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Audio customization mode shows no menu, so mOnOff stays null there.
        if (mAudioCustomizationUi)
            return false;

        getMenuInflater().inflate(R.menu.activity_speaker_settings, menu);
        mOnOff = menu.findItem(R.id.menu_on_off);
        // The status request goes out only after mOnOff is assigned, so the reply has an item to
        // update.
        sendNotif(ControlPointFragment.NotifId.NOTIF_GET_STATUS_ID);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch(item.getItemId()) {
            case R.id.menu_on_off:
                // The item toggles locally first, and the new checked state is then sent with
                // NOTIF_ON_OFF_ID.
                mOnOff.setChecked(!mOnOff.isChecked());
                if(mOnOff.isChecked()) {
                    mOnOff.setIcon(R.drawable.ic_menu_on);
                    mOnOff.setTitle(R.string.menu_on);
                }
                else {
                    mOnOff.setIcon(R.drawable.ic_menu_off);
                    mOnOff.setTitle(R.string.menu_off);
                }
                sendNotif(ControlPointFragment.NotifId.NOTIF_ON_OFF_ID, mOnOff.isChecked());
                return true;
            default:
                return super.onOptionsItemSelected(item);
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
