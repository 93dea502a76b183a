/*
 * Registers the warranty for a pair of speakers whose UDNs arrive as intent extras, using the
 * application-wide WarrantyHandler. onCreate cancels at once if either UDN is missing; otherwise
 * it shows the UDNs, registers as a handler listener and wires the form, while onServiceConnected
 * fills in speaker names from the service. onSave validates the name, email, confirmation and
 * postal address, shows a progress bar and calls registerkWarranty. onWarrantyRegisterReceived
 * then checks the warranty again after 1500 ms, and onWarrantyCheckReceived finishes with
 * RESULT_OK if it reports the warranty registered, or shows an error dialog. Handler errors also
 * end in that dialog.
 */
package com.melmelio.stream.control.cloud;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melmelio.stream.control.R;
import com.melmelio.stream.control.StreamControlApplication;
import com.melmelio.stream.control.WarrantyHandler;
import com.melmelio.stream.control.WarrantyHandlerListener;
import com.melmelio.stream.control.stack.ControlPointActivity;
import com.melmelio.stream.control.stack.Speaker;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;
import java.util.Observable;

@SuppressWarnings("FieldCanBeLocal")
public class WarrantyRegistratorActivity extends ControlPointActivity implements TextWatcher, WarrantyHandlerListener
{
    private static final String KEY_NAME = "name";
    private static final String KEY_EMAIL_ADDRESS = "email_address";
    private static final String KEY_CONF_EMAIL_ADDRESS = "conf_email_address";
    private static final String KEY_POSTAL_ADDRESS = "postal_address";
    private static final String KEY_NEWS = "news";

    /**
     * Both UDN extras are required; an empty or missing value ends the activity in onCreate.
     */
    public static final String EXTRA_FIRST_UDN_PELEGRINA = "FIRST_UDN_PELEGRINA";
    public static final String EXTRA_SECOND_UDN_PELEGRINA = "SECOND_UDN_PELEGRINA";
    public static final String EXTRA_EMAIL_ADDRESS = "email_address";

    public static int LAYOUT_ID = R.layout.warranty_registrator;

    /**
     * Copied from the intent; used to look up speaker names and passed to every register and check
     * call.
     */
    private String mFirstUDN;
    private String mSecondUDN;

    private TextInputLayout mName;
    private TextInputLayout mEmailAddress;
    private TextInputLayout mConfEmailAddress;
    private TextInputLayout mAddress;
    private TextInputLayout mPostalAddress;

    @BindView(R.id.pelegrina_name_1) TextView pelegrina_name_1;
    @BindView(R.id.pelegrina_name_2) TextView pelegrina_name_2;
    @BindView(R.id.pelegrina_uuid_1) TextView pelegrina_uuid_1;
    @BindView(R.id.pelegrina_uuid_2) TextView pelegrina_uuid_2;

    @BindView(R.id.save_warranty) Button save_warranty;
    @BindView(R.id.save_progress) ProgressBar save_progress;
    @BindView(R.id.register_newsletter) LinearLayout register_newsletter;
    @BindView(R.id.checkbox_register) CheckBox checkbox_register;

    /**
     * Shared through StreamControlApplication; this activity registers as its listener in onCreate
     * and unregisters in onDestroy.
     */
    private WarrantyHandler warrantyHandler;

    /**
     * ServiceConnection callback; mService comes from ControlPointActivity, and a UDN with no
     * matching speaker leaves its name label unchanged.
     */
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        super.onServiceConnected(className, service);

        Speaker firstSpeaker = mService.getSpeakerModule().getSpeaker(mFirstUDN);
        Speaker secondSpeaker = mService.getSpeakerModule().getSpeaker(mSecondUDN);

        if (firstSpeaker != null) {
            pelegrina_name_1.setText(firstSpeaker.getSpeakerInternal().getName());
        }
        if (secondSpeaker != null) {
            pelegrina_name_2.setText(secondSpeaker.getSpeakerInternal().getName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        // Get the Intent that started this activity
        Intent intent = getIntent();

        mFirstUDN = intent.getStringExtra(EXTRA_FIRST_UDN_PELEGRINA);
        mSecondUDN = intent.getStringExtra(EXTRA_SECOND_UDN_PELEGRINA);

        // cancel if either UDN is missing
        if (TextUtils.isEmpty(mFirstUDN) || TextUtils.isEmpty(mSecondUDN)) {
            // TextUtils.isEmpty treats null and "" alike; after this finish() none of the fields
            // below are set, which onDestroy relies on.
            setResult(RESULT_CANCELED);
            finish();
        }
        else {
            pelegrina_uuid_1.setText(mFirstUDN);
            pelegrina_uuid_2.setText(mSecondUDN);

            warrantyHandler = ((StreamControlApplication) getApplicationContext()).getWarrantyHandler();
            warrantyHandler.registerListener(this);

            mToolbar.setNavigationIcon(R.drawable.ic_close);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });

            // mAddress and mPostalAddress are looked up with the same id, R.id.address_postal, so
            // both refer to the postal-address field; validation and its error go through
            // mAddress.
            mName = findViewById(R.id.name);
            mAddress = findViewById(R.id.address_postal);
            mEmailAddress = findViewById(R.id.email_address);
            mConfEmailAddress = findViewById(R.id.confirmation_email_address);
            mPostalAddress = findViewById(R.id.address_postal);

            mName.getEditText().addTextChangedListener(this);
            mAddress.getEditText().addTextChangedListener(this);
            mEmailAddress.getEditText().addTextChangedListener(this);
            mConfEmailAddress.getEditText().addTextChangedListener(this);
            mPostalAddress.getEditText().addTextChangedListener(this);

            // Restores only on recreation; when the key is absent the newsletter checkbox defaults
            // to checked.
            if (savedInstanceState != null) {
                mName.getEditText().append(savedInstanceState.getString(KEY_NAME, ""));
                mEmailAddress.getEditText().append(savedInstanceState.getString(KEY_EMAIL_ADDRESS, ""));
                mConfEmailAddress.getEditText().append(savedInstanceState.getString(KEY_CONF_EMAIL_ADDRESS, ""));
                mPostalAddress.getEditText().append(savedInstanceState.getString(KEY_POSTAL_ADDRESS, ""));
                checkbox_register.setChecked(savedInstanceState.getBoolean(KEY_NEWS, true));
            }
        }
    }

    @Override
    protected void setContentView() {
        setContentView(LAYOUT_ID);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        outState.putString(KEY_NAME, mName.getEditText().getText().toString());
        outState.putString(KEY_EMAIL_ADDRESS, mEmailAddress.getEditText().getText().toString());
        outState.putString(KEY_CONF_EMAIL_ADDRESS, mConfEmailAddress.getEditText().getText().toString());
        outState.putString(KEY_POSTAL_ADDRESS, mPostalAddress.getEditText().getText().toString());
        outState.putBoolean(KEY_NEWS, checkbox_register.isChecked());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Null when onCreate cancelled for a missing UDN.
        if (warrantyHandler != null) {
            warrantyHandler.unregisterListener(this);
        }

        // Fields are not set when the activity was cancelled in onCreate
        if (mName == null) {
            return;
        }

        mName.getEditText().removeTextChangedListener(this);
        mEmailAddress.getEditText().removeTextChangedListener(this);
        mConfEmailAddress.getEditText().removeTextChangedListener(this);
        mPostalAddress.getEditText().removeTextChangedListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The whole newsletter row toggles the checkbox, so a tap anywhere on it counts.
     */
    @OnClick(R.id.register_newsletter)
    public void onRegisterClick() {
        boolean checked = checkbox_register.isChecked();

        checkbox_register.setChecked(!checked);
    }

    /**
     * Checks every field before returning so all errors show together.
     */
    @OnClick(R.id.save_warranty)
    public void onSave() {
        // Check if no view has focus:
        View view = getCurrentFocus();

        if (view != null) {
            // Need to hide soft input
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        findViewById(R.id.linear_layout).requestFocus();

        boolean cancel = false;

        // Check for a first name.
        String firstName = mName.getEditText().getText().toString();

        if (firstName.isEmpty()) {
            mName.setError(getString(R.string.last_name_required));
            cancel = true;
        } else if (!Authenticator.isFirstNameValid(firstName)) {
            mName.setError(getString(R.string.first_name_invalid));
            cancel = true;
        }

        // Check for an email address.
        final String emailAddress = mEmailAddress.getEditText().getText().toString();

        if (emailAddress.isEmpty()) {
            mEmailAddress.setError(getString(R.string.email_address_required));
            cancel = true;
        } else if (!Authenticator.isEmailAddressValid(emailAddress)) {
            mEmailAddress.setError(getString(R.string.email_address_invalid));
            cancel = true;
        }

        // Check for a confirmation email address.
        final String confEmailAddress = mConfEmailAddress.getEditText().getText().toString();

        if (confEmailAddress.isEmpty()) {
            mConfEmailAddress.setError(getString(R.string.email_address_required));
            cancel = true;
        } else if (!Authenticator.isEmailAddressValid(confEmailAddress)) {
            mConfEmailAddress.setError(getString(R.string.email_address_invalid));
            cancel = true;
        } else if (!TextUtils.equals(emailAddress, confEmailAddress)) {
            mConfEmailAddress.setError(getString(R.string.conf_email_not_match));
            cancel = true;
        }

        // Check for postal address
        final String postalAddress = mAddress.getEditText().getText().toString();

        // Only emptiness is checked for the postal address.
        if (postalAddress.isEmpty()) {
            mAddress.setError(getString(R.string.postal_address_required));
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt to register the warranty.
            return;
        }

        // The progress bar stays visible until a handler callback hides it or the 5000 ms timer
        // below fires, whichever comes first.
        save_progress.setVisibility(View.VISIBLE);

        // Locale.toString gives forms such as "fr_FR", or "fr" when there is no country; it is
        // sent along with the newsletter choice.
        Locale currentLocale = getResources().getConfiguration().locale;

        warrantyHandler.registerkWarranty(mFirstUDN, mSecondUDN, firstName, emailAddress, postalAddress, checkbox_register.isChecked(), currentLocale.toString());

        // View.postDelayed runs the Runnable on the UI thread.
        mAddress.postDelayed(new Runnable() {
            @Override
            public void run() {
                save_progress.setVisibility(View.GONE);
            }
        }, 5000);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Any edit in a watched field clears the errors on every field.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Reset errors.
        mName.setError(null);
        mEmailAddress.setError(null);
        mConfEmailAddress.setError(null);
        mAddress.setError(null);
        mPostalAddress.setError(null);
    }

    @Override
    public void update(Observable o, Object arg) {
    }

    /**
     * Waits 1500 ms, posted to the UI thread, before acting: a registered warranty sets RESULT_OK
     * and finishes, otherwise the error dialog appears and the form stays open.
     */
    @Override
    public void onWarrantyCheckReceived(final boolean isLimitedEdition, final boolean isWarrantyRegistered) {
        mAddress.postDelayed(new Runnable() {
            @Override
            public void run() {
                save_progress.setVisibility(View.GONE);

                if (isWarrantyRegistered) {
                    setResult(RESULT_OK);
                    finish();
                }
                else {
                    registerError();
                }
            }
        }, 1500);
    }

    /**
     * Registration was acknowledged; after 1500 ms the warranty is checked again for the same two
     * UDNs.
     */
    @Override
    public void onWarrantyRegisterReceived() {
        // re-check again the warranty
        mAddress.postDelayed(new Runnable() {
            @Override
            public void run() {
                warrantyHandler.checkWarranty(mFirstUDN, mSecondUDN);
            }
        }, 1500);
    }

    /**
     * Hides the progress bar at once and shows the error dialog, whose text is the fixed
     * popup_save_error title rather than errString.
     */
    @Override
    public void onWarrantyError(String errString) {
        save_progress.setVisibility(View.GONE);
        registerError();
    }

    /**
     * Modal error dialog: neither back nor an outside touch closes it, only OK; the activity stays
     * open for another try.
     */
    protected void registerError() {
        AlertDialog alert = new AlertDialog.Builder(this, R.style.MyDialogTheme)
            .setTitle(R.string.popup_save_error)
            .setPositiveButton(android.R.string.ok, null)
            .create();

            alert.setCanceledOnTouchOutside(false);
            alert.setCancelable(false);
            alert.show();
    }
}
