/*
 * Lets the signed-in Parse user edit first and last name, sign out or delete the account from an
 * options menu. The view lookups in onViewCreated fill the fields that onActivityCreated, check
 * and onSaveInstanceState then use, so those depend on the view existing. Each server action shows
 * a progress dialog, runs in the background and reports back through a callback. Each callback
 * checks getActivity() before touching the screen, because the fragment may have been detached by
 * then. Without a current user the hosting activity is finished.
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
import com.melmelio.parse.util.ParseUserUtils;
import com.melmelio.parse.widget.GravatarImageView;
import com.parse.DeleteCallback;
import com.parse.LogOutCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

public class AccountFragment extends Fragment {
    /**
     * Bundle keys for the name fields' unsaved text across recreation.
     */
    private static final String KEY_FIRST_NAME = "first_name";
    private static final String KEY_LAST_NAME = "last_name";

    private View mParent;
    private GravatarImageView mProfilePhoto;
    private TextInputLayout mFirstName;
    private TextInputLayout mLastName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the check, sign out and delete
        // items do not appear.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, as Fragment.onCreateView requires; the fragment manager adds
        // the view.
        return inflater.inflate(R.layout.parse_fragment_account, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // R.id.parent is the view that check gives focus to, so no text field keeps it.
        mParent = view.findViewById(R.id.parent);
        mProfilePhoto = (GravatarImageView) view.findViewById(R.id.profile_photo);
        mFirstName = (TextInputLayout) view.findViewById(R.id.first_name);
        mLastName = (TextInputLayout) view.findViewById(R.id.last_name);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mProfilePhoto.setDefaultImageResId(R.drawable.parse_profile_photo);
        // The photo view acts as its own click listener.
        mProfilePhoto.setOnClickListener(mProfilePhoto);

        // Read again on save and delete rather than kept in a field.
        ParseUser user = ParseUser.getCurrentUser();

        if (user != null) {
            mProfilePhoto.setImageUrl(user.getEmail(), 256);
            mFirstName.getEditText().setText(ParseUserUtils.getFirstName(user));
            mLastName.getEditText().setText(ParseUserUtils.getLastName(user));

            getActivity().setTitle(user.getEmail());
        }
        else {
            // finish does not stop this method, so the saved-state restore below still runs.
            getActivity().finish();
        }

        // Runs after the user's stored names are loaded, so text typed before a rotation overrides
        // them.
        if (savedInstanceState != null) {
            mFirstName.getEditText().setText(savedInstanceState.getString(KEY_FIRST_NAME));
            mLastName.getEditText().setText(savedInstanceState.getString(KEY_LAST_NAME));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the on-screen text, edited or not, so onActivityCreated can put it back.
        outState.putString(KEY_FIRST_NAME, mFirstName.getEditText().getText().toString());
        outState.putString(KEY_LAST_NAME, mLastName.getEditText().getText().toString());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the check, sign out and delete items from the fragment's menu resource, matched by
        // id in onOptionsItemSelected.
        inflater.inflate(R.menu.parse_fragment_account, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true to consume the click; others go to the superclass.
        int id = item.getItemId();

        if (id == R.id.check) {
            check();
            return true;
        }

        if (id == R.id.sign_out) {
            showSignOutDialog();
            return true;
        }

        if (id == R.id.delete_account) {
            showDeleteAccountDialog();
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

        String firstName = mFirstName.getEditText().getText().toString();
        String lastName = mLastName.getEditText().getText().toString();

        ParseUser user = ParseUser.getCurrentUser();

        // Both fields are checked before deciding, so an empty first and an empty last name both
        // get an error at once.
        if (firstName.isEmpty()) {
            mFirstName.setError(getString(R.string.parse_invalid_field));
            invalid = true;
        }

        if (lastName.isEmpty()) {
            mLastName.setError(getString(R.string.parse_invalid_field));
            invalid = true;
        }

        // Set new values and save the edited user profile
        if (!invalid) {
            // Shown until the save callback, which hides it in both outcomes.
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.parse_please_wait));
            progressDialog.show();

            // The names are set on the local user object first and reach the server only through
            // the save below.
            ParseUserUtils.setFirstName(user, firstName);
            ParseUserUtils.setLastName(user, lastName);

            user.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    progressDialog.hide();

                    // A fragment that has left its activity has no screen to show the result on.
                    if (getActivity() == null) {
                        return;
                    }

                    // A null exception means the save succeeded; the dialog's OK just closes it
                    // and the screen stays open.
                    if (e == null) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.parse_success)
                                .setMessage(R.string.parse_success_profile)
                                .setPositiveButton(android.R.string.ok, null)
                                .show();
                    }
                    else {
                        // Failures show the localized Parse error and leave the edited fields as
                        // they are.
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

    /**
     * Nothing happens unless the user confirms with OK; cancel just closes the dialog.
     */
    private void showSignOutDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.parse_sign_out_message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        signOut();
                    }
                })
                .show();
    }

    /**
     * Asks for confirmation, like sign-out, before deleteAccount runs.
     */
    private void showDeleteAccountDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.parse_delete_account_message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAccount();
                    }
                })
                .show();
    }

    /**
     * The screen closes after logout whether or not the callback reports an error, since e is not
     * checked.
     */
    private void signOut() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.parse_please_wait));
        progressDialog.show();

        ParseUser.logOutInBackground(new LogOutCallback() {
            @Override
            public void done(ParseException e) {
                progressDialog.hide();
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Deletes the current user on the server, then logs out. Both are background calls, so the
     * progress dialog spans both and is hidden by whichever callback ends the chain.
     */
    private void deleteAccount() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.parse_please_wait));
        progressDialog.show();

        ParseUser user = ParseUser.getCurrentUser();

        if (user != null) {
            user.deleteInBackground(new DeleteCallback() {
                @Override
                public void done(ParseException e) {
                    // A failed delete shows its error and keeps the user signed in.
                    if (e != null) {
                        progressDialog.hide();
                        if (getActivity() != null) {
                            new AlertDialog.Builder(getActivity())
                                    .setTitle(R.string.parse_error)
                                    .setMessage(ParseExceptionUtils.getLocalizedMessage(e))
                                    .setNegativeButton(android.R.string.cancel, null)
                                    .show();
                        }
                        return;
                    }

                    // Logout runs after a successful delete. The screen then closes.
                    ParseUser.logOutInBackground(new LogOutCallback() {
                        @Override
                        public void done(ParseException e) {
                            // Hidden here rather than after the delete, so the dialog stays up
                            // through the logout.
                            progressDialog.hide();
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    });
                }
            });
        }
    }

}
