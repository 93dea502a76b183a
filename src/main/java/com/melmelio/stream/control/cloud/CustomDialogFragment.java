/*
 * Dialog asking for an email address, either to reset a password or to resend a link, chosen by
 * the type argument and prefilled with the given address. In onStart the positive button's click
 * handling is replaced, so the dialog stays open while the address is empty or invalid. Editing
 * the field clears the error. A valid address is lowercased and passed to the host activity
 * through the listener that matches the type. The host must implement that listener.
 */
package com.melmelio.stream.control.cloud;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.melmelio.stream.control.R;
import com.google.android.material.textfield.TextInputLayout;

public class CustomDialogFragment extends DialogFragment implements DialogInterface.OnClickListener, TextWatcher {
    protected static final String TYPE_RESET_PASSWORD = "reset_password";
    protected static final String TYPE_RESEND_LINK = "resend_link";

    private static final String KEY_EMAIL_ADDRESS = "email_address";
    private static final String KEY_TYPE = "type";

    private TextInputLayout mEmailAddress;

    public CustomDialogFragment() { }

    public static CustomDialogFragment instantiate(String emailAddress, String type) {
        // The capacity of 2 matches the two arguments stored below.
        Bundle args = new Bundle(2);
        args.putString(KEY_EMAIL_ADDRESS, emailAddress);
        args.putString(KEY_TYPE, type);
        CustomDialogFragment fragment = new CustomDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        String emailAddress = args.getString(KEY_EMAIL_ADDRESS);
        String type = args.getString(KEY_TYPE);

        int titleId;
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_reset_password, null);
        mEmailAddress = v.findViewById(R.id.email_address);
        // The field starts empty, so appending gives exactly the passed address with the cursor
        // after it.
        mEmailAddress.getEditText().append(emailAddress);

        // Any type other than TYPE_RESET_PASSWORD gets the resend-link title.
        if (type.equals(TYPE_RESET_PASSWORD)) {
            titleId = R.string.reset_password;
        } else {
            titleId = R.string.resend_link;
        }

        // Both buttons get this as their handler, whose onClick does nothing; the positive
        // button's handler is replaced in onStart.
        return new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme)
                .setTitle(titleId)
                .setView(v)
                .setNegativeButton(android.R.string.cancel, this)
                .setPositiveButton("OK", this)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The watcher is added here and removed in onStop, so the pair stays balanced across
        // restarts. The direct afterTextChanged call clears any error left on the field.
        mEmailAddress.getEditText().addTextChangedListener(this);
        afterTextChanged(mEmailAddress.getEditText().getText());

        /* override onclick for the positive button so that
           the dialog is dismissed only when the
           user has entered a valid email address */
        final AlertDialog alertDialog = (AlertDialog) getDialog();
        // super.onStart has already shown the dialog, so the positive button exists at this point.
        Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String emailAddress = mEmailAddress.getEditText().getText().
                                toString().toLowerCase();
                // An empty field and an invalid address show different errors, and in both cases
                // the dialog stays open.
                if (emailAddress.isEmpty()) {
                    mEmailAddress.setError(getString(R.string.email_address_required));
                } else if (!Authenticator.isEmailAddressValid(emailAddress)) {
                    mEmailAddress.setError(getString(R.string.email_address_invalid));
                } else {
                    Bundle args = getArguments();
                    String type = args.getString(KEY_TYPE);

                    // A type that matches neither constant notifies nobody but still dismisses the
                    // dialog.
                    if (type.equals(TYPE_RESET_PASSWORD)) {
                        // The cast requires the host activity to implement
                        // OnResetPasswordListener; otherwise it throws ClassCastException.
                        AccountAuthenticatorActivity.OnResetPasswordListener l =
                                (AccountAuthenticatorActivity.OnResetPasswordListener) getActivity();
                        l.onResetPassword(emailAddress);
                    } else if (type.equals(TYPE_RESEND_LINK)) {
                        OnResendLinkListener l = (OnResendLinkListener) getActivity();
                        l.onResendLink(emailAddress);
                    }
                    // An IllegalArgumentException from dismiss is caught and ignored.
                    try {
                        alertDialog.dismiss();
                    } catch (IllegalArgumentException e) {
                        // ignore
                    }
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();

        mEmailAddress.getEditText().removeTextChangedListener(this);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    /**
     * Empty on purpose: the negative button closes through the AlertDialog default, and the
     * positive one is handled in onStart.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}


    @Override
    public void afterTextChanged(Editable s) {
        // Any edit clears the error shown on the field.
        mEmailAddress.setError(null);
    }

    /**
     * Implemented by the host activity to receive the address for the resend-link type.
     */
    public interface OnResendLinkListener {
        void onResendLink(String emailAddress);
    }
}
