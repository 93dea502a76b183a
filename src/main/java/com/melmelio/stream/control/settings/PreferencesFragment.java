/*
 * Settings screen that reads and writes the shared preferences file for the hardware volume
 * buttons, the volume warning switch and its threshold, and decides whether a migration entry is
 * shown. Views are bound in onViewCreated and stored values are applied in onActivityCreated, so
 * mPreferences and the view fields exist before any listener or request callback uses them. A GET
 * request sets the migration entry's visibility: the server flag can show it, and otherwise the
 * stored "enable_migration" flag keeps it shown. Clicks go through SingleClick to onClick, which
 * saves the change, tells the service, or opens MigrationFragment through addFragment.
 */
package com.melmelio.stream.control.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.Requests;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.common.model.OnSingleClickListener;
import com.melmelio.stream.control.stack.ControlPointFragment;
import com.melmelio.stream.control.widget.VolumeSeekBar;
import com.google.android.material.switchmaterial.SwitchMaterial;

import org.json.JSONObject;

public class PreferencesFragment extends ControlPointFragment implements View.OnClickListener {

    private static final String TAG = PreferencesFragment.class.getName();


    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment, and the
     * delayed toggle runs on that thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * One shared Runnable instance, so removeCallbacks can cancel exactly the pending post made by
     * the touch listener.
     */
    private final Runnable mVersionLongPressTimeout = () -> doToggleMigration();

    private LinearLayout mVolumeLayout;

    private LinearLayout mMigrateLayout;
    private VolumeSeekBar mVolumeSeekbar;
    /**
     * Routes the views' clicks through OnSingleClickListener instead of handing them straight to
     * onClick.
     */
    class SingleClick extends OnSingleClickListener {

        @Override
        public void onSingleClick(final View view) {
            PreferencesFragment.this.onClick(view);
        }
    }
    private SwitchMaterial mHardwareSwitch;
    private SwitchMaterial mVolumeWarningSwitch;
    private SharedPreferences mPreferences;
    public static PreferencesFragment newInstance() {
        return new PreferencesFragment();
    }
    /**
     * Flips the stored flag and the visibility together: a saved false makes the entry VISIBLE and
     * saves true, while a saved true makes it INVISIBLE and saves false. It returns early once
     * detached, as when the timer fires after the screen is gone.
     */
    private void doToggleMigration() {
        if (getActivity() == null) {
            return;
        }
        SharedPreferences prefs = getActivity().getSharedPreferences(Preferences.PREFS_NAME, Context.MODE_PRIVATE);
        boolean isEnabled = prefs.getBoolean("enable_migration", false);
        mMigrateLayout.setVisibility(isEnabled ? View.INVISIBLE : View.VISIBLE);
        prefs.edit().putBoolean("enable_migration", !isEnabled).apply();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle bundle) {
        return inflater.inflate(R.layout.fragment_preferences, container, false /* attachToRoot */);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getActivity() is assumed non-null here because the view is being created.
        mPreferences = getActivity().getSharedPreferences(Preferences.PREFS_NAME, Context.MODE_PRIVATE);
        mHardwareSwitch = view.findViewById(R.id.hardware_buttons);
        mVolumeWarningSwitch = view.findViewById(R.id.volume_warning_switch);
        mVolumeSeekbar = view.findViewById(R.id.volume_warning);
        mVolumeLayout = view.findViewById(R.id.volume_warning_layout);
        mMigrateLayout = view.findViewById(R.id.migration_layout);
    }
    @Override
    public void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);
        // When nothing has been saved yet, hardware buttons default to on and the volume warning
        // defaults to off.
        mHardwareSwitch.setChecked(mPreferences.getBoolean("enabled_hw_volume_buttons", true));
        mVolumeWarningSwitch.setChecked(mPreferences.getBoolean("key_volume_warning_enabled", false));

        // The response only changes mMigrateLayout; until a callback runs, the entry keeps the
        // visibility set by the layout file.
        Requests.doRequest(getActivity(), null, null, "https://m3front.example/api/legacy/migrate", Request.Method.GET, null, false, null, new Requests.CallbackRequestDefault() {
            @Override
            public void onSuccess(JSONObject json, int httpStatus){
                Log.d(TAG, "IS_MIGRATON_ENABLED onSucces httpStatus:" + httpStatus + "; json:" + json);
                // A null body or a missing or false "isEnabled" falls to the else branch.
                if (json != null && json.optBoolean("isEnabled")){
                    mMigrateLayout.setVisibility(View.VISIBLE);
                }else {
                    // The hold gesture is armed only when the server does not enable the entry,
                    // both here and on error.
                    setCheatCodeForMigration();
                    // keep migration layout visible if user enables it previously
                    boolean isEnabled = mPreferences.getBoolean("enable_migration", false);
                    if (isEnabled){
                        mMigrateLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(VolleyError error, int httpStatus){
                Log.e(TAG, "IS_MIGRATON_ENABLED  onError httpStatus:" + httpStatus + "; error:" + error.toString());
                setCheatCodeForMigration();
                // keep migration layout visible if user enables it previously
                boolean isEnabled = mPreferences.getBoolean("enable_migration", false);
                if (isEnabled){
                    mMigrateLayout.setVisibility(View.VISIBLE);
                }
            }
        }, Requests.DeviceCmd.URL_PROVIDED);

        // Same dimmed and disabled rule that onClick applies: alpha 1.0 and enabled when on, alpha
        // 0.3 and disabled when off.
        if (mVolumeWarningSwitch.isChecked()) {
            mVolumeLayout.setAlpha(1.0f);
            mVolumeSeekbar.setEnabled(true);
        } else {
            mVolumeLayout.setAlpha(0.3f);
            mVolumeSeekbar.setEnabled(false);
        }

        mHardwareSwitch.setOnClickListener(new SingleClick());
        mVolumeWarningSwitch.setOnClickListener(new SingleClick());

        mVolumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int i, final boolean b) {

            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                // Saves only when the drag ends, so a whole drag produces one write of the final
                // progress.
                mPreferences.edit().putInt("key_volume_warning", seekBar.getProgress()).apply();
            }
        });

        mMigrateLayout.setOnClickListener(new SingleClick());
    }

    // Holding the volume layout for five seconds toggles the migration entry
    private void setCheatCodeForMigration(){
        mVolumeLayout.setOnTouchListener((v, event) -> {
            // Each press restarts the timer; removing first leaves at most one pending toggle.
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                mHandler.removeCallbacks(mVersionLongPressTimeout);
                mHandler.postDelayed(mVersionLongPressTimeout, 5000);
            }else if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP){
                mHandler.removeCallbacks(mVersionLongPressTimeout);
            }
            // Returning false leaves the event unconsumed, so the layout's normal touch handling
            // still runs.
            return false;
        });
    }

    /**
     * Does nothing when the activity is missing, destroyed, finishing or not a
     * StreamControlActivity, since the cast below needs that type.
     */
    private void addFragment(final Fragment nextFragment, final String compatValue) {
        if ((getActivity() == null) || (getActivity().isDestroyed()) || getActivity().isFinishing() || !(getActivity() instanceof StreamControlActivity)) {
            return;
        }
        // The activity records the new fragment under compatValue and returns a pair whose first
        // element is the fragment now shown, or null.
        final Pair currentVisibleFragment = ((StreamControlActivity) getActivity()).addFragment(nextFragment, compatValue);
        if (currentVisibleFragment != null) {
            // The current fragment is detached before the replace; the four animations are enter,
            // exit, pop enter and pop exit, and commitAllowingStateLoss lets the commit go through
            // even after state has been saved.
            getFragmentManager().beginTransaction()
                    .detach((Fragment) currentVisibleFragment.first)
                    .setCustomAnimations(
                            R.anim.slide_in_left,
                            R.anim.slide_out_left,
                            R.anim.slide_out_right,
                            R.anim.slide_in_right
                    )
                    .replace(R.id.container, nextFragment)
                    .commitAllowingStateLoss();
        } else {
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(
                            R.anim.slide_in_left,
                            R.anim.slide_out_left,
                            R.anim.slide_out_right,
                            R.anim.slide_in_right
                    )
                    .replace(R.id.container, nextFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hardware_buttons:
                mPreferences.edit().putBoolean("enabled_hw_volume_buttons", mHardwareSwitch.isChecked()).apply();

                // The preference is saved even when no service is available; the service is only
                // told when getService() returns one.
                if (getService() != null) {
                    getService().enabledVolumeProvider(mHardwareSwitch.isChecked());
                }
                break;
            case R.id.migration_layout:
                final Fragment migrationFragment = MigrationFragment.newInstance("dummy");
                addFragment(migrationFragment, getString(R.string.migrate_settings));
                break;
            case R.id.volume_warning_switch:
                mPreferences.edit().putBoolean("key_volume_warning_enabled", mVolumeWarningSwitch.isChecked()).apply();
                // setThresholdEnabled is called on the class, not on mVolumeSeekbar, so it sets
                // state shared by VolumeSeekBar as a whole.
                VolumeSeekBar.setThresholdEnabled(mVolumeWarningSwitch.isChecked());

                if (mVolumeWarningSwitch.isChecked()) {
                    mVolumeLayout.setAlpha(1.0f);
                    mVolumeSeekbar.setEnabled(true);
                } else {
                    mVolumeLayout.setAlpha(0.3f);
                    mVolumeSeekbar.setEnabled(false);
                }
            default:
                break;
        }
    }
}
