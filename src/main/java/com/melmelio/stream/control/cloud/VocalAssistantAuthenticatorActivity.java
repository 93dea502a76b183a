/*
 * Signs a user in to the Parse backend with an email and password, and on success registers an
 * Android account and returns its name and type to the caller. Taps on the activation button and
 * the forgot-password link both go through onClick; logIn validates both fields, logs out any
 * current user and then logs in. Only an account whose email is verified goes on to clear the
 * saved mesh credentials, update the push installation and analytics user id, add the system
 * account, enable sync and finish with RESULT_OK. Password reset and verification-link resend
 * start from a CustomDialogFragment and come back through onResetPassword and onResendLink, which
 * call Parse. The field mProgressDialog is shared by every request, so at most one blocking dialog
 * is shown at a time.
 */
package com.melmelio.stream.control.cloud;

import android.accounts.Account;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melmelio.stream.control.R;
import com.melmelio.stream.control.ToolbarActivity;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.common.cloud.AccountManager;
import com.melmelio.stream.control.common.model.Mesh;
import com.melmelio.stream.control.common.model.OnSingleClickListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.FunctionCallback;
import com.parse.LogInCallback;
import com.parse.LogOutCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;

import java.util.HashMap;

public class VocalAssistantAuthenticatorActivity extends AccountAuthenticatorActivity
    implements TextWatcher, View.OnClickListener, AccountAuthenticatorActivity.OnResetPasswordListener,
        AccountAuthenticatorActivity.OnResendLinkListener
{
    /**
     * Sends the activation button's clicks to the activity's onClick, so both clickable views
     * share one dispatch by view id.
     */
    class SingleClick extends OnSingleClickListener{
        @Override
        public void onSingleClick(View view) {
            VocalAssistantAuthenticatorActivity.this.onClick(view);
        }
    }
    /**
     * Written to the push installation as "GCMSenderId" after each verified login.
     */
    public static final String GCM_SENDER_ID = "<GCM_SENDER_ID>";
    /**
     * Built once at class load by joining manufacturer and model with a space; it is sent as both
     * friendlyName and modelName.
     */
    public static final String MODEL_NAME = Build.MANUFACTURER + " " + Build.MODEL;
    /**
     * These keys are used both for the saved instance state and for the extras that
     * onActivityResult reads back.
     */
    protected static final String KEY_EMAIL_ADDRESS = "email_address";
    protected static final String KEY_PASSWORD = "password";
    /**
     * This is the only request code that onActivityResult acts on; REQUEST_CODE_LOGIN_AFTER_CREATE
     * is not read in this class.
     */
    public static final int REQUEST_CODE_LOGIN = 4;
    /**
     * This is public, static and not final, and setContentView() reads it, so a value assigned
     * before onCreate changes the inflated layout.
     */
    public static int LAYOUT_ID = R.layout.activity_vocal_assistant_authenticator;
    /**
     * Assigned by the generated binding during ButterKnife.bind, and set back to null on unbind.
     */
    @BindView(R.id.vocal_assistant_activation_button)
    TextView activateVocalAssistantButton;
    public static final int REQUEST_CODE_LOGIN_AFTER_CREATE = 6;

    protected EditText mEmailAddress, mPassword;
    /**
     * A null value means no dialog is showing. showProgressDialog and hideProgressDialog rely on
     * this.
     */
    protected ProgressDialog mProgressDialog;

    /**
     * Hides the soft keyboard of the focused view before finishing, so it does not stay on screen
     * over the caller.
     */
    void doFinish() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The binding searches the window's decor view, so the layout must already be set at this
        // point. Until this call, activateVocalAssistantButton is null.
        ButterKnife.bind(this);
        // The close icon finishes without calling setResult, so the caller gets the activity's
        // default cancelled result.
        mToolbar.setNavigationIcon(R.drawable.ic_close);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = VocalAssistantAuthenticatorActivity.this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                doFinish();
            }
        });
        mEmailAddress = findViewById(R.id.email_address);
        mPassword = findViewById(R.id.password);
        // The activity is the watcher for both fields. onDestroy removes it from both.
        mEmailAddress.addTextChangedListener(this);
        mPassword.addTextChangedListener(this);

        findViewById(R.id.forgot_password).setOnClickListener(this);

        // append puts the cursor after the restored text, and the "" default leaves a field empty
        // when its key is missing.
        if (savedInstanceState != null) { // Restore saved state
            mEmailAddress.append(savedInstanceState.getString(KEY_EMAIL_ADDRESS, ""));
            mPassword.append(savedInstanceState.getString(KEY_PASSWORD, ""));
        }
        // Only the activation button goes through SingleClick; the forgot-password view uses this
        // activity as its listener directly.
        activateVocalAssistantButton.setOnClickListener(new SingleClick());
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    protected void setContentView(){
        // Supplies the layout through the no-argument hook, using the current LAYOUT_ID.
        setContentView(LAYOUT_ID);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code is ignored, and for the login code only RESULT_OK with a non-null
        // intent refills the fields.
        switch (requestCode) {
            case REQUEST_CODE_LOGIN:
                if (resultCode == RESULT_OK) {
                    if (data != null) {	// Extract email address and password from result intent
						String emailAddress = data.getStringExtra(KEY_EMAIL_ADDRESS);
						String password = data.getStringExtra(KEY_PASSWORD);
                        // Update email address and password
                        mEmailAddress.setText(null);
                        // Clearing with setText(null) and then appending replaces the old text and
                        // leaves the cursor at the end.
                        mEmailAddress.append(emailAddress);
                        mPassword.setText(null);
                        mPassword.append(password);
                    }
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // The raw text of both fields, the password included, is saved under the same keys that
        // onCreate reads back.
        super.onSaveInstanceState(savedInstanceState);
        // Save UI state
        savedInstanceState.putString(KEY_EMAIL_ADDRESS, mEmailAddress.getText().toString());
        savedInstanceState.putString(KEY_PASSWORD, mPassword.getText().toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing while a background request is pending, so it
        // does not outlive the window.
        hideProgressDialog();
        mEmailAddress.removeTextChangedListener(this);
        mPassword.removeTextChangedListener(this);
    }

    @SuppressWarnings("unused")
    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }
    @SuppressWarnings("unused")
    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit in either field clears the error markers that logIn set on both fields.
        mEmailAddress.setError(null);
        mPassword.setError(null);
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public void onClick(View v) {
        // Views other than the two handled ids fall through to an empty default.
        switch (v.getId()) {
            case R.id.forgot_password:
                resetPassword();
                break;

            case R.id.vocal_assistant_activation_button:
                logIn();
                break;

            default:
        }
    }

    @Override
    @SuppressWarnings("unused")
    public void onResetPassword(final String emailAddress) {
        showProgressDialog();
        ParseUser.requestPasswordResetInBackground(emailAddress, new RequestPasswordResetCallback() {
            @Override
            public void done(ParseException e) {
                hideProgressDialog();
                if (e == null)
                    new AlertDialog.Builder(VocalAssistantAuthenticatorActivity.this, R.style.MyDialogTheme).
                            setMessage(R.string.reset_sent).setPositiveButton(android.R.string.ok, null).show();
                else if (e.getCode() == ParseException.CONNECTION_FAILED) {
                    Log.e(getClass().getSimpleName(), e.getMessage());
                    ToolbarActivity.showCustomToast(VocalAssistantAuthenticatorActivity.this, R.string.popup_network_error, Toast.LENGTH_SHORT);
                }
                else if (e.getCode() == ParseException.EMAIL_NOT_FOUND) {
                    hideProgressDialog();
                    ToolbarActivity.showCustomToast(VocalAssistantAuthenticatorActivity.this, R.string.popup_no_account, Toast.LENGTH_SHORT);
                }
                else {
                    Log.e(getClass().getSimpleName(), e.getMessage());
                    ToolbarActivity.showCustomToast(VocalAssistantAuthenticatorActivity.this, R.string.popup_reset_password_error, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public void onResendLink(final String emailAddress) {
        showProgressDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("email", emailAddress);

        ParseCloud.callFunctionInBackground("resendVerifyEmail", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object object, ParseException e) {
                hideProgressDialog();
                if (e == null) {
                    new AlertDialog.Builder(VocalAssistantAuthenticatorActivity.this, R.style.MyDialogTheme).
                            setMessage(getString(R.string.link_sent, emailAddress)).setPositiveButton(android.R.string.ok, null).show();
                } else if (e.getCode() == ParseException.CONNECTION_FAILED) {
                    Log.e(getClass().getSimpleName(), e.getMessage());
                    ToolbarActivity.showCustomToast(VocalAssistantAuthenticatorActivity.this, R.string.popup_network_error, Toast.LENGTH_SHORT);
                } else if (e.getCode() == ParseException.SCRIPT_ERROR) {
                    hideProgressDialog();
                    if (e.getMessage().equals("EMAIL_VERIFIED"))
                        ToolbarActivity.showCustomToast(VocalAssistantAuthenticatorActivity.this, R.string.popup_account_already_validated, Toast.LENGTH_SHORT);
                    else if (e.getMessage().equals("INVALID_USER"))
                        ToolbarActivity.showCustomToast(VocalAssistantAuthenticatorActivity.this, R.string.popup_no_account, Toast.LENGTH_SHORT);
                } else {
                    Log.e(getClass().getSimpleName(), e.getMessage());
                    ToolbarActivity.showCustomToast(VocalAssistantAuthenticatorActivity.this, R.string.popup_resend_link_error, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @SuppressWarnings("WeakerAccess")
    protected void resetPassword() {
        // Passes the email text as it is typed now, not lowercased, together with the
        // "reset_password" string to the dialog fragment.
        CustomDialogFragment.instantiate(mEmailAddress.getText().toString(), "reset_password")
                .show(getSupportFragmentManager(), null);
    }

    @SuppressWarnings("unused")
    protected void resendValidationEmail() {
        // Same as resetPassword but with the "resend_link" string; nothing in this class calls it.
        CustomDialogFragment.instantiate(mEmailAddress.getText().toString(), "resend_link")
                .show(getSupportFragmentManager(), null);
    }

    /**
     * Hides the keyboard and removes focus from the fields, validates both inputs, and only then
     * starts the chained logout and login. All server work runs in callbacks, so the method
     * returns before the login completes.
     */
    private void logIn() {
        // Hide software keyboard
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // Remove focus from editable fields
        findViewById(R.id.linear_layout).requestFocus();

		/* Validate email address */
        final String emailAddress = mEmailAddress.getText().toString().toLowerCase(); // Email addresses are case insensitive
		// The flag gathers failures instead of returning early, so both fields are checked in one
		// pass; with an empty email and an empty password, both fields show "required" errors.
		boolean cancel = false;

        // The lowercased address is the value checked here and later used as the login name, the
        // account name and the result extra.
        if (emailAddress.isEmpty()) { // Check for a valid email address
            mEmailAddress.setError(getString(R.string.email_address_required));
            cancel = true;
        } else if (!Authenticator.isEmailAddressValid(emailAddress)) {
            mEmailAddress.setError(getString(R.string.email_address_invalid));
            cancel = true;
        }

		/* Validate password */
        final String password = mPassword.getText().toString();
        if (password.isEmpty()) { // Check for a valid password
            mPassword.setError(getString(R.string.password_required));
            cancel = true;
        } else if (!Authenticator.isPasswordValid(password)) {
            mPassword.setError(getString(R.string.password_invalid));
            cancel = true;
        }

        // This return comes before showProgressDialog, so a validation failure never leaves a
        // dialog open.
        if (cancel) { // Do not proceed with client-server login
            return;
        }

        // Log out current user
        showProgressDialog();
        // The logout's exception is not checked; the login with the new credentials runs whatever
        // the logout outcome.
        ParseUser.logOutInBackground(new LogOutCallback() {
            @Override
            public void done(ParseException e) {
                // Log in new user
                ParseUser.logInInBackground(emailAddress, password, new LogInCallback() {
                    @Override
                    public void done(ParseUser user, ParseException e) {
                        // The dialog is hidden before any branch, so every outcome, including the
                        // unverified-email alert, leaves it dismissed.
                        hideProgressDialog();
                        if (user != null) {
                            // Only a verified email proceeds; otherwise an alert is shown and the
                            // activity stays open. Writing null with putString removes the three
                            // mesh keys, so credentials stored for the previous account are not
                            // kept.
                            if (user.getBoolean("emailVerified")) {
                                // Clear mesh network credentials previously saved
                                getApplicationContext().getSharedPreferences(Mesh.PREFS_NAME, Context.MODE_PRIVATE).edit().
                                        putString("mesh_name", null).
                                        putString("mesh_password", null).
                                        putString("long_term_key", null).
                                        apply();

                                // Subscribe to the broadcast channel
                                ParsePush.subscribeInBackground("");
                                // Update installation with user account information and friendly name
                                ParseInstallation installation = ParseInstallation.getCurrentInstallation();
                                // Links this device's installation to the signed-in user.
                                // saveInBackground is not awaited, so the activity can finish
                                // before the save completes.
                                installation.put("user", user);
                                installation.put("friendlyName", MODEL_NAME);
                                installation.put("modelName", MODEL_NAME);
                                installation.put("GCMSenderId", GCM_SENDER_ID);
                                installation.saveInBackground();

                            // Update Firebase user ID
                            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(VocalAssistantAuthenticatorActivity.this);
                            // The id is the user's objectId with " prod" appended; for example,
                            // objectId "a1" gives "a1 prod".
                            if (firebaseAnalytics != null) {
                                firebaseAnalytics.setUserId(user.getObjectId() + " prod");
                            }
                                // Update account data
                                AccountManager accountManager = AccountManager.getInstance(VocalAssistantAuthenticatorActivity.this);
                                // The same account type string appears in the result extra, and
                                // the sync authority below uses the same prefix.
                                Account account = new Account(emailAddress, "com.melmelio.stream.control");

                                // addAccountExplicitly may throw SecurityException. In that case
                                // the user sees the message, the result is RESULT_CANCELED, and
                                // the sync and success steps are skipped.
                                try {
                                    android.accounts.AccountManager systemAccountManager = accountManager.getAccountManager();
                                    systemAccountManager.addAccountExplicitly(account, password, null);
                                } catch (SecurityException e2) {
                                    Toast.makeText(VocalAssistantAuthenticatorActivity.this, e2.getMessage(), Toast.LENGTH_LONG).show();
                                    e2.printStackTrace();
                                    setResult(RESULT_CANCELED, null);

                                    doFinish();
                                    return;
                                }

                                // Set automatic sync
                                ContentResolver.setSyncAutomatically(account, "com.melmelio.stream.control.provider", true);
                                // Return result to calling activity
                                Intent intent = new Intent();
								intent.putExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME, emailAddress);
                                intent.putExtra(android.accounts.AccountManager.KEY_ACCOUNT_TYPE, "com.melmelio.stream.control");

                                // The account name and type are passed both to the authenticator
                                // result of the base class and to the activity result, then the
                                // activity finishes.
                                setAccountAuthenticatorResult(intent.getExtras());
                                setResult(RESULT_OK, intent);
                                doFinish();
                            } else new AlertDialog.Builder(VocalAssistantAuthenticatorActivity.this, R.style.MyDialogTheme).
                                    setMessage(R.string.link_not_verified).setPositiveButton(android.R.string.ok, null).show();
                        } else if (e != null && e.getCode() == ParseException.CONNECTION_FAILED) {
                            // A connection failure gets a network toast, and OBJECT_NOT_FOUND is
                            // reported as a wrong email or password.
                            Log.e(getClass().getSimpleName(), e.getMessage());
                            ToolbarActivity.showCustomToast(VocalAssistantAuthenticatorActivity.this, R.string.popup_network_error, Toast.LENGTH_SHORT);
                        } else if (e != null && e.getCode() == ParseException.OBJECT_NOT_FOUND) {
                            Log.e(getClass().getSimpleName(), e.getMessage());
							ToolbarActivity.showCustomToast(VocalAssistantAuthenticatorActivity.this, R.string.popup_invalid_email_password, Toast.LENGTH_SHORT);
						} else if (e != null) {
                            // Any other server error shows the exception's own localized message
                            // instead of a fixed string.
                            Log.e(getClass().getSimpleName(), e.getMessage());
                            ToolbarActivity.showCustomToast(VocalAssistantAuthenticatorActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT);
                        } else {
                            Log.e(getClass().getSimpleName(), e.getMessage());
                            ToolbarActivity.showCustomToast(VocalAssistantAuthenticatorActivity.this, R.string.popup_log_in_error, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });
    }

    /**
     * If a dialog is already showing, the call does nothing, so nested requests share one dialog.
     * setCancelable(false) stops the user from dismissing it while a request is running.
     */
    protected void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getText(R.string.please_wait));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    /**
     * Clearing the field after dismissing it makes repeated calls no-ops and lets
     * showProgressDialog create a new dialog next time.
     */
    protected void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @SuppressWarnings("unused")
    protected void updateProgressDialogMessage(final String message) {
        // Posts the change to the UI thread, so it can be called from a background thread. A
        // dialog is expected to be showing when the runnable runs.
        VocalAssistantAuthenticatorActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.setMessage(message);
            }
        });
    }
}
