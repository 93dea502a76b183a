/*
 * Hosts DeapSettingsFragment for one speaker, copying the intent extras "udn", "speaker_udn" and
 * "speaker_new_name" into the fragment's arguments. The toolbar arrow closes the activity
 * directly. The system back key is passed to the fragment, which can refuse it.
 */
package com.melmelio.stream.control.speakers;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.melmelio.stream.control.R;
import com.melmelio.stream.control.stack.ControlPointActivity;

import java.util.Observable;

public class DeapSettingsActivity extends ControlPointActivity {
    private static final String TAG = DeapSettingsActivity.class.getName();

    Fragment mFragmentDeap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar button calls finish() and so skips the onBackPressedAllowed check that the
        // back key goes through.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeapSettingsActivity.this.finish();
            }
        });

        // The fragment is created only on first launch. After recreation the fragment manager
        // restores it and mFragmentDeap is looked up from the container.
        if (null == savedInstanceState) {
            Bundle args = new Bundle();
            String udn = getIntent().getStringExtra("udn");
            String deapUdnNew = getIntent().getStringExtra("speaker_udn");
            String deapNameNew = getIntent().getStringExtra("speaker_new_name");
            args.putString("udn", udn);
            args.putString("speaker_udn", deapUdnNew);
            args.putString("speaker_new_name", deapNameNew);

            // The argument keys copied above must match the keys DeapSettingsFragment reads.
            mFragmentDeap = Fragment.instantiate(this,
                    DeapSettingsFragment.class.getName());

            mFragmentDeap.setArguments(args);

            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right)
                    .replace(R.id.container, mFragmentDeap).commitAllowingStateLoss();

            // When a new speaker UDN is supplied, the navigation icon shows as a close icon
            // instead of the up arrow.
            if (!TextUtils.isEmpty(deapUdnNew)) {
                getToolbar().setNavigationIcon(R.drawable.ic_close);
            }
        } else {
            mFragmentDeap = getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_deap_settings);
    }

    @Override
    public void onBackPressed() {
        // Back goes ahead only if the fragment agrees; a null or different fragment gets default
        // back handling.
        if (mFragmentDeap instanceof DeapSettingsFragment) {
            DeapSettingsFragment f = (DeapSettingsFragment) mFragmentDeap;
            if (f.onBackPressedAllowed()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void update(Observable observable, Object o) {

    }
}
