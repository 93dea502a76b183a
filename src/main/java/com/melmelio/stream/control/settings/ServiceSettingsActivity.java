/*
 * Settings activity for which content sources are displayed and for the connection option, each
 * stored as a boolean in the shared preferences file. onCreate loads stored values into the
 * switches and the spinner, defaulting to true, then registers itself as listener. onClick and
 * onItemSelected write each change straight back with apply. The "services" list from the starting
 * intent is only forwarded to ManageServicesActivity, and turning services off can also clear the
 * saved last-browsed entry.
 */
package com.melmelio.stream.control.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.melmelio.stream.control.Media;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.stack.ControlPointActivity;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.ArrayList;
import java.util.Observable;

public class ServiceSettingsActivity extends ControlPointActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    private static final String TAG = ServiceSettingsActivity.class.getName();
    private SharedPreferences mPreferences;
    private Spinner mSpinner;
    private SwitchMaterial mCheckBoxWindowsServers;
    private SwitchMaterial mCheckBoxLocalContent;
    private LinearLayout mMyServices;
    private SwitchMaterial mCheckBoxServices;
    ArrayList<Media> mAllServices;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (mAllServices == null) {
            // The list is read from the intent, which a recreated activity keeps, so
            // ManageServicesActivity gets it after a recreate too.
            mAllServices = getIntent().getParcelableArrayListExtra("services");
        }

        mPreferences = getSharedPreferences(Preferences.PREFS_NAME, MODE_PRIVATE);

        // mToolbar comes from ControlPointActivity; the arrow calls super.onBackPressed, which
        // skips any onBackPressed override in this class.
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ServiceSettingsActivity.super.onBackPressed();
            }
        });

        mCheckBoxWindowsServers = (SwitchMaterial) findViewById(R.id.checkbox_windows_servers);
        mCheckBoxLocalContent = (SwitchMaterial) findViewById(R.id.checkbox_local_content);
        mSpinner = (Spinner) findViewById(R.id.spinner_connexion);
        mSpinner.setOnItemSelectedListener(this);
        mMyServices = (LinearLayout) findViewById(R.id.my_services);
        mCheckBoxServices = (SwitchMaterial) findViewById(R.id.checkbox_services);

        mCheckBoxWindowsServers.setChecked(mPreferences.getBoolean("display_windows_servers", true));
        mCheckBoxWindowsServers.setOnClickListener(this);
        mCheckBoxLocalContent.setChecked(mPreferences.getBoolean("display_local_content", true));
        mCheckBoxLocalContent.setOnClickListener(this);
        mCheckBoxServices.setChecked(mPreferences.getBoolean("display_services", true));
        // A stored true selects position 0 and false selects position 1, the same mapping
        // onItemSelected writes back, so an initial selection callback saves the value just read.
        mSpinner.setSelection(mPreferences.getBoolean("connexion_option", true) ? 0 : 1);
        mMyServices.setOnClickListener(this);
        mCheckBoxServices.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.service_settings);
    }

    @Override
    public void update(Observable observable, Object o) {

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Positions other than 0 and 1 leave the preference unchanged.
        switch (i) {
            case 0:
                mPreferences.edit().putBoolean("connexion_option", true).apply();
                break;
            case 1:
                mPreferences.edit().putBoolean("connexion_option", false).apply();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.checkbox_windows_servers:
                mPreferences.edit().putBoolean("display_windows_servers", mCheckBoxWindowsServers.isChecked()).apply();
                // RESULT_OK is set only for the two display toggles; the services switch and the
                // spinner do not set a result.
                setResult(RESULT_OK);
                break;
            case R.id.checkbox_local_content:
                mPreferences.edit().putBoolean("display_local_content", mCheckBoxLocalContent.isChecked()).apply();
                setResult(RESULT_OK);
                break;
            case R.id.checkbox_services:
                mPreferences.edit().putBoolean("display_services", mCheckBoxServices.isChecked()).apply();
                // The last-browsed entry is only checked when services are turned off.
                if(mCheckBoxServices.isChecked()==false) {
                    String lastCategory = mPreferences.getString("last_item_browsed", "");
                    if(!lastCategory.isEmpty()) {
                        // The entry is semicolon-separated and needs more than two parts so index
                        // 2 exists. For example "a;<Service type>;csp1" splits into three parts,
                        // the second matches Service.type() ignoring case and the third starts
                        // with "csp", so the entry becomes an empty string; "a;<other type>;csp1"
                        // is left as is.
                        String[] elements = lastCategory.split(";");
                        if(elements.length > 2 && elements[1].equalsIgnoreCase(Preferences.BrowsedItem.Service.type())) {
                            if (elements[2].startsWith("csp")) {
                                mPreferences.edit().putString("last_item_browsed", "").apply();
                            }
                        }
                    }
                }
                break;
            case R.id.my_services:
                Intent myServices = new Intent(this, ManageServicesActivity.class);
                // The list is forwarded as received from the starting intent, so it is null when
                // that extra was absent.
                myServices.putExtra("services", mAllServices);
                startActivity(myServices);
                break;
        }
    }
}
