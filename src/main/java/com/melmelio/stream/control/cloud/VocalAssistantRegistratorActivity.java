/*
 * Collects a first name, last name, email address and password, validates them with Authenticator,
 * and creates a Parse user whose username and email are both the lowercased address. onCreate
 * fills the five fields from one of three places: a one-time SharedPreferences draft, the
 * launching intent's extras, or the saved instance state. onSaveInstanceState writes the fields
 * back into that state. The sign-up button runs signUp, which logs out any current Parse user,
 * signs up, links the current installation to the new user and shows a dialog; dismissing it
 * returns RESULT_OK with the email and password as extras. The close icon returns RESULT_CANCELED,
 * and any edit clears all field errors.
 */
package com.melmelio.stream.control.cloud;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melmelio.stream.control.R;
import com.melmelio.stream.control.ToolbarActivity;
import com.melmelio.stream.control.settings.Preferences;
import com.parse.LogOutCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

public class VocalAssistantRegistratorActivity extends ToolbarActivity implements TextWatcher, View.OnClickListener
{
    /**
     * Keys shared by the SharedPreferences draft and the instance-state Bundle; only the first
     * three are read from preferences, so a draft never carries a password.
     */
    private static final String KEY_FIRST_NAME = "first_name";
    private static final String KEY_LAST_NAME = "last_name";
    private static final String KEY_EMAIL_ADDRESS = "email_address";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_PASSWORD_CONFIRMATION = "password_confirmation";

    public static final int REQUEST_CODE_REGISTER = 5;

    /**
     * Extra names read from the launching intent in onCreate and written to the result intent
     * after a successful sign-up; their values equal the matching KEY_ strings.
     */
    public static final String EXTRA_EMAIL_ADDRESS = "email_address";
    public static final String EXTRA_PASSWORD = "password";

    /**
     * Read by the setContentView() hook below; it is public and not final, so other code can
     * assign it.
     */
    public static int LAYOUT_ID = R.layout.activity_vocal_assistant_registrator;

    /**
     * Looked up in onCreate with findViewById rather than ButterKnife; each one gets this activity
     * as its TextWatcher.
     */
    private EditText mFirstName;
    private EditText mLastName;
    private EditText mEmailAddress;
    private EditText mPassword;
    private EditText mPasswordConfirmation;

    @BindView(R.id.vocal_assistant_sign_up)
    TextView vocalAssistantSignUpButton;

    @BindView(R.id.legal_notice)
    TextView legalNoticeTextView;

    /**
     * Hides the soft keyboard from whichever view has focus, then finishes; callers set the result
     * before calling it, because finish() delivers whatever result was last set.
     */
    void doFinish() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();

        if (view != null) {
            // Need to hide soft input
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flags 0 hides the keyboard whether it was opened explicitly or implicitly.
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        finish(); // finish activity
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ButterKnife looks the bound views up in the window's decor view, so the layout must
        // already be set when this runs; a missing view makes the bind throw.
        ButterKnife.bind(this);

        // mToolbar comes from ToolbarActivity; the close icon cancels registration.
        mToolbar.setNavigationIcon(R.drawable.ic_close);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check if no view has focus:
                View currentFocus = getCurrentFocus();

                if (currentFocus != null) {
                    // Need to hide soft input
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }

                // The cancel result carries no extras, so the caller gets no email or password
                // back.
                setResult(RESULT_CANCELED);
                doFinish();
            }
        });

        mFirstName = findViewById(R.id.first_name);
        mLastName = findViewById(R.id.last_name);
        mEmailAddress = findViewById(R.id.email_address);
        mPassword = findViewById(R.id.password);
        mPasswordConfirmation = findViewById(R.id.password_confirmation);

        mFirstName.addTextChangedListener(this);
        mLastName.addTextChangedListener(this);
        mEmailAddress.addTextChangedListener(this);
        mPassword.addTextChangedListener(this);
        mPasswordConfirmation.addTextChangedListener(this);

        // Makes links in the legal notice text clickable.
        legalNoticeTextView.setMovementMethod(LinkMovementMethod.getInstance());

        vocalAssistantSignUpButton.setOnClickListener(this);

        // A null state means a fresh start, so the fields are prefilled from preferences or the
        // intent; otherwise the state saved by onSaveInstanceState is restored.
        if (savedInstanceState == null) {
            SharedPreferences preferences = getSharedPreferences(Preferences.PREFS_NAME, MODE_PRIVATE);

            // The draft is used only when all three keys are present; a partial draft is ignored
            // and the intent extras are tried instead.
            if (preferences.contains(KEY_FIRST_NAME)
                    && preferences.contains(KEY_LAST_NAME)
                    && preferences.contains(KEY_EMAIL_ADDRESS)) {
                // append() adds the text after anything already in the field and leaves the cursor
                // at its end.
                mFirstName.append(preferences.getString(KEY_FIRST_NAME, ""));
                mLastName.append(preferences.getString(KEY_LAST_NAME, ""));
                mEmailAddress.append(preferences.getString(KEY_EMAIL_ADDRESS, ""));

                // clear() removes every entry in the Preferences.PREFS_NAME file, not just these
                // three keys, so the draft prefills the form only once.
                preferences.edit().clear().apply();
            }
            else { // Try find email and password from intent
                // A caller may pass an email and password here; missing extras default to empty
                // strings.
                Bundle extras = getIntent().getExtras();

                if (extras != null) {
                    mEmailAddress.append(extras.getString(EXTRA_EMAIL_ADDRESS, ""));
                    mPassword.append(extras.getString(EXTRA_PASSWORD, ""));
                }
            }
        }
        else {
            // Restores all five fields, including the password and its confirmation.
            mFirstName.append(savedInstanceState.getString(KEY_FIRST_NAME, ""));
            mLastName.append(savedInstanceState.getString(KEY_LAST_NAME, ""));
            mEmailAddress.append(savedInstanceState.getString(KEY_EMAIL_ADDRESS, ""));
            mPassword.append(savedInstanceState.getString(KEY_PASSWORD, ""));
            mPasswordConfirmation.append(savedInstanceState.getString(KEY_PASSWORD_CONFIRMATION, ""));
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
        outState.putString(KEY_FIRST_NAME, mFirstName.getText().toString());
        outState.putString(KEY_LAST_NAME, mLastName.getText().toString());
        outState.putString(KEY_EMAIL_ADDRESS, mEmailAddress.getText().toString());
        outState.putString(KEY_PASSWORD, mPassword.getText().toString());
        outState.putString(KEY_PASSWORD_CONFIRMATION, mPasswordConfirmation.getText().toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaches the watcher added in onCreate from each field.
        mFirstName.removeTextChangedListener(this);
        mLastName.removeTextChangedListener(this);
        mEmailAddress.removeTextChangedListener(this);
        mPassword.removeTextChangedListener(this);
        mPasswordConfirmation.removeTextChangedListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs for edits to any of the five fields and clears the errors on all of them, so one
     * keystroke removes every message from the last sign-up attempt; the appends in onCreate also
     * trigger it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Reset errors.
        mFirstName.setError(null);
        mLastName.setError(null);
        mEmailAddress.setError(null);
        mPassword.setError(null);
        mPasswordConfirmation.setError(null);
    }

    @Override
    public void onClick(View view) {
        // Only the sign-up button is registered with this listener; any other id is ignored.
        switch (view.getId()) {
            case R.id.vocal_assistant_sign_up:
                signUp();
                break;

            default:
                break;
        }
    }

    /**
     * Validates every field before returning, so all problems show together rather than stopping
     * at the first; each check tests for empty input before asking Authenticator.
     */
    private void signUp() {
        // Check if no view has focus:
        View currentFocus = getCurrentFocus();

        if (currentFocus != null) {
            // Need to hide soft input
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }

        // Moves focus off the text fields onto the layout once the keyboard is hidden.
        findViewById(R.id.linear_layout).requestFocus();

        boolean cancel = false;

        // Check for a first name.
        String firstName = mFirstName.getText().toString();

        if (firstName.isEmpty()) {
            mFirstName.setError(getString(R.string.first_name_required));
            cancel = true;
        }
        else if (!Authenticator.isFirstNameValid(firstName)) {
            mFirstName.setError(getString(R.string.first_name_invalid));
            cancel = true;
        }

        // Check for a last name.
        String lastName = mLastName.getText().toString();

        if (lastName.isEmpty()) {
            mLastName.setError(getString(R.string.last_name_required));
            cancel = true;
        }
        else if (!Authenticator.isLastNameValid(lastName)) {
            mLastName.setError(getString(R.string.last_name_invalid));
            cancel = true;
        }

        // Check for an email address.
        final String emailAddress = mEmailAddress.getText().toString().toLowerCase();

        if (emailAddress.isEmpty()) {
            mEmailAddress.setError(getString(R.string.email_address_required));
            cancel = true;
        }
        else if (!Authenticator.isEmailAddressValid(emailAddress)) {
            mEmailAddress.setError(getString(R.string.email_address_invalid));
            cancel = true;
        }

        // Check for a password.
        final String password = mPassword.getText().toString();

        if (password.isEmpty()) {
            mPassword.setError(getString(R.string.password_required));
            cancel = true;
        }
        else if (!Authenticator.isPasswordValid(password)) {
            mPassword.setError(getString(R.string.password_requirement));
            cancel = true;
        }

        // Compared exactly with the password; when both are empty this check passes and only the
        // password field shows an error.
        String passwordConfirmation = mPasswordConfirmation.getText().toString();

        if (!passwordConfirmation.equals(password)) {
            mPasswordConfirmation.setError(getString(R.string.password_confirmation_incorrect));
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt to sign up.
            return;
        }

        // Username and email both hold the lowercased address; the names go into custom
        // "firstName" and "lastName" fields.
        final ParseUser user = new ParseUser();

        user.setUsername(emailAddress);
        user.setPassword(password);
        user.setEmail(emailAddress);
        user.put("firstName", firstName);
        user.put("lastName", lastName);

        // Any current user is logged out first, and sign-up runs inside the logout callback
        // whatever error it reports, since ex is not checked there.
        ParseUser.logOutInBackground(new LogOutCallback() {
            @Override
            public void done(ParseException ex) {
                user.signUpInBackground(new SignUpCallback() {
                    @Override
                    public void done(ParseException ex) {
                        if (ex == null) {
                            // On success the device subscribes to push in the background and the
                            // current installation is tied to the new user.
                            ParsePush.subscribeInBackground("");

                            ParseInstallation installation = ParseInstallation.getCurrentInstallation();

                            // friendlyName and modelName both take
                            // VocalAssistantAuthenticatorActivity.MODEL_NAME; saveInBackground
                            // does not wait for the save before the dialog appears.
                            installation.put("user", user);
                            installation.put("friendlyName", VocalAssistantAuthenticatorActivity.MODEL_NAME);
                            installation.put("modelName", VocalAssistantAuthenticatorActivity.MODEL_NAME);
                            installation.put("GCMSenderId", "YOUR_GCM_SENDER_ID");
                            installation.saveInBackground();

                            // The dialog tells the user a link was sent to the address; back and
                            // outside touches cannot cancel it, so OK is the way to close it, and
                            // its dismiss listener returns RESULT_OK with the email and password.
                            AlertDialog dialog = new AlertDialog.Builder(VocalAssistantRegistratorActivity.this, R.style.MyDialogTheme)
                                    .setMessage(getString(R.string.link_sent, emailAddress))
                                    .setCancelable(false)
                                    .setPositiveButton(android.R.string.ok, null)
                                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            Intent intent = new Intent();

                                            intent.putExtra(EXTRA_EMAIL_ADDRESS, emailAddress);
                                            intent.putExtra(EXTRA_PASSWORD, password);

                                            setResult(RESULT_OK, intent);
                                            doFinish();
                                        }
                                    }).create();
                            // The OK button stays hidden for a few seconds after the dialog is shown
                            final Button[] posButton = new Button[1];
                            // A one-element array lets the onShow listener store the button where
                            // the delayed Runnable can reach it; the button exists only after
                            // show(), hence the lookup in onShow.
                            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface arg0) {
                                    posButton[0] = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                    posButton[0].setVisibility(View.INVISIBLE);
                                }
                            });
                            dialog.show();
                            // Shows OK again 5000 ms later; new Handler() binds to the looper of
                            // the thread running this callback.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    posButton[0].setVisibility(View.VISIBLE);
                                }
                            }, 5000);
                        }
                        else {
                            // Parse error codes map to toasts: a connection failure to a network
                            // error, a taken username to an existing-account message, anything
                            // else to a generic sign-up error; the form stays open for another
                            // try.
                            if (ex.getCode() == ParseException.CONNECTION_FAILED) {
                                showCustomToast(VocalAssistantRegistratorActivity.this, R.string.popup_network_error, Toast.LENGTH_SHORT);
                            }
                            else if (ex.getCode() == ParseException.USERNAME_TAKEN) {
                                showCustomToast(VocalAssistantRegistratorActivity.this, R.string.popup_account_already_exists, Toast.LENGTH_SHORT);
                            }
                            else {
                                showCustomToast(VocalAssistantRegistratorActivity.this, R.string.popup_sign_up_error, Toast.LENGTH_SHORT);
                            }
                        }
                    }
                });
            }
        });
    }
}
