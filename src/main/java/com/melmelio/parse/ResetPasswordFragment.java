/*
 * Asks the user for an email address and requests a Parse password reset for it when the check
 * menu item is chosen. onViewCreated finds the views, onActivityCreated wires them and restores
 * typed text, and check validates the field and sends the request in the background. The result
 * callback shows a success or error dialog; closing the success dialog finishes the hosting
 * activity.
 */
package com.melmelio.parse;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.textfield.TextInputLayout;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.melmelio.parse.util.ParseExceptionUtils;
import com.melmelio.parse.widget.GravatarImageView;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;

public class ResetPasswordFragment extends Fragment {
    /**
     * Bundle key for the typed email across recreation.
     */
    private static final String KEY_EMAIL_ADDRESS = "email_address";

    /**
     * Static and not final, so the value is shared by all instances.
     */
    private static int LAYOUT_ID = R.layout.parse_fragment_reset_password;

    private View mParent;
    private GravatarImageView mProfilePhoto;
    private TextInputLayout mEmailAddress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to run and add the check item.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LAYOUT_ID, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mParent = view.findViewById(R.id.parent);
        mProfilePhoto = (GravatarImageView) view.findViewById(R.id.profile_photo);
        mEmailAddress = (TextInputLayout) view.findViewById(R.id.email_address);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mProfilePhoto.setDefaultImageResId(R.drawable.parse_profile_photo);
        // The photo view handles its own clicks.
        mProfilePhoto.setOnClickListener(mProfilePhoto);

        // The photo view also listens to the email field, so each edit reaches it as a text
        // change.
        mEmailAddress.getEditText().addTextChangedListener(mProfilePhoto);

        // Restored after the listener is attached, so the restored text also reaches the photo
        // view.
        if (savedInstanceState != null) {
            mEmailAddress.getEditText().setText(savedInstanceState.getString(KEY_EMAIL_ADDRESS));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves whatever is typed, even empty, for onActivityCreated to restore.
        outState.putString(KEY_EMAIL_ADDRESS, mEmailAddress.getEditText().getText().toString());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.parse_fragment_reset_password, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the check item is handled; other items go to the superclass.
        if (id == R.id.check) {
            check();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void check() {
        // This helps to hide the keyboard
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            // Hiding needs the focused view's window token, so it is skipped when nothing has
            // focus.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        mParent.requestFocus(); // make sure nothing is focused

        // Determine whether the input fields are valid
        boolean invalid = false;

        String emailAddress = mEmailAddress.getEditText().getText().toString();

        // Only emptiness is checked; any non-empty text, valid address or not, is sent to the
        // server.
        if (emailAddress.isEmpty()) {
            mEmailAddress.setError(getString(R.string.parse_invalid_field));
            invalid = true;
        }

        // Send a request to reset the user's password
        if (!invalid) {
            // Stays up until the reset callback, which hides it before anything else.
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.parse_please_wait));
            progressDialog.show();

            // The email is passed as typed, without trimming.
            ParseUser.requestPasswordResetInBackground(emailAddress, new RequestPasswordResetCallback() {
                @Override
                public void done(ParseException e) {
                    progressDialog.hide();

                    // A fragment that has left its activity has no screen to show the result on.
                    if (getActivity() == null) {
                        return;
                    }

                    // On success the screen stays until the dialog is dismissed, by OK or
                    // otherwise, and then the activity finishes.
                    if (e == null) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.parse_success)
                                .setMessage(R.string.parse_success_email)
                                .setPositiveButton(android.R.string.ok, null)
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        getActivity().finish();
                                    }
                                })
                                .show();
                    }
                    else {
                        // On failure the localized Parse error is shown and the screen stays open
                        // so the address can be corrected.
                        new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.parse_error)
                                .setMessage(ParseExceptionUtils.getLocalizedMessage(e))
                                .setNegativeButton(android.R.string.cancel, null)
                                .show();
                    }
                }
            });
        }
    }

}
