/*
 * Shows a login dialog for a streaming service and passes the typed username and password to an
 * OnLoginListener when the log-in button is pressed. The caller builds it with instantiate, which
 * packs the media, the sign-up address and the service name into the fragment arguments.
 * onCreateDialog reads them back, prefills both fields from private shared preferences keyed by a
 * prefix plus the service name, and turns the stored password back into text with readPassword.
 * The listener comes from show when one is given, otherwise from the parent fragment or the
 * activity. Tapping the create-account link opens the sign-up address in a browser.
 */
package com.melmelio.stream.control.browsing;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.melmelio.stream.control.Cryptographic;
import com.melmelio.stream.control.Media;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.widget.PicassoImageView;

public class LoginDialogFragment extends DialogFragment implements View.OnClickListener, DialogInterface.OnClickListener {

    private static final String KEY_MEDIA = "media";
    private static final String KEY_SIGN_UP = "sign_up";
    private static final String KEY_SERVICE_NAME = "service_name";

    /**
     * Public so other code can build the same keys, each one a prefix plus the service name; for
     * example, service "Music" prefills from "username_music" and "password_music", falling back
     * to "username_Music" and "password_Music".
     */
    public static final String KEY_USERNAME = "username_";
    public static final String KEY_PASSWORD = "password_";
    /**
     * Preference file name, shared by every instance because it is the class's canonical name.
     */
    public static final String PREFS_NAME = LoginDialogFragment.class.getCanonicalName();

    private EditText mUsername;
    private EditText mPassword;
    private TextView mCreateAccount;

    private String mSignUp;
    private String mServiceName;
    private OnLoginListener mListener;

    private SharedPreferences mPreferences;

    public interface OnLoginListener {
        void onLogin(String username, String password);
    }

    public static LoginDialogFragment instantiate(Media media, String signup, String serviceName) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_MEDIA, media);
        args.putString(KEY_SIGN_UP, signup);
        args.putString(KEY_SERVICE_NAME, serviceName);

        LoginDialogFragment fragment = new LoginDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View layout = View.inflate(getActivity(), R.layout.dialog_fragment_login, null);
        mPreferences = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A listener set by show before the dialog is created is kept. Otherwise, as after the
        // fragment is recreated, the parent fragment is tried before the activity. If neither
        // implements OnLoginListener, the log-in button does nothing.
        if (mListener == null) {
            if (getParentFragment() instanceof OnLoginListener) {
                mListener = (OnLoginListener) getParentFragment();
            } else if (getActivity() instanceof OnLoginListener) {
                mListener = (OnLoginListener) getActivity();
            }
        }

        Bundle args = getArguments();
        Media media = (Media) args.getParcelable(KEY_MEDIA);
        mSignUp = args.getString(KEY_SIGN_UP);
        mServiceName = args.getString(KEY_SERVICE_NAME);
        // Workaround to support special case "Tidal"
        if (media.cdsInfo.getItemId().equalsIgnoreCase("csp/Tidal")) {
            // The item id is compared ignoring case, and the preference keys below then use this
            // resource string instead of the passed name.
            mServiceName = getActivity().getString(R.string.tidal);
        }

        PicassoImageView icon = (PicassoImageView) layout.findViewById(R.id.icon);
        TextView title = (TextView) layout.findViewById(R.id.title);
        mUsername = (EditText) layout.findViewById(R.id.username);
        mPassword = (EditText) layout.findViewById(R.id.password);
        mCreateAccount = (TextView) layout.findViewById(R.id.create_account);

        //-- Prefill login if already entered for this service
        String username = mPreferences.getString(KEY_USERNAME + mServiceName.toLowerCase(), "");
        // The username falls back only when the lower-case key is absent. The password below falls
        // back when its value is empty, so an empty password stored under the lower-case key still
        // triggers the fallback.
        if (!mPreferences.contains(KEY_USERNAME + mServiceName.toLowerCase())) {
            // Fall back to the key with the service name's original case
            username = mPreferences.getString(KEY_USERNAME + mServiceName, "");
        }
        mUsername.append(username);
        String password = mPreferences.getString(KEY_PASSWORD + mServiceName.toLowerCase(), "");
        if (password.isEmpty()) {
            // Fall back to the key with the service name's original case
            password = mPreferences.getString(KEY_PASSWORD + mServiceName, "");
        }
        // Decoding here lets a value saved in either stored form appear as plain text in the
        // field.
        mPassword.append(readPassword(getActivity(), password));

        mCreateAccount.setOnClickListener(this);

        if (mSignUp != null) {
            // When the sign-up address ends with a particular suffix, checked in lower case, one
            // label is used, otherwise the other; with no address the next line hides the link
            // entirely.
            mCreateAccount.setText(mSignUp.toLowerCase().endsWith("cabasse") ? R.string.create_account : R.string.create_account_orig);
        }
        mCreateAccount.setVisibility(mSignUp != null ? View.VISIBLE : View.GONE);

        // Load the service icon
        icon.setImageUri(media.cdsInfo.getThumbnailUri());
        title.setText(media.cdsInfo.getTitle());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        return builder.setView(layout)
                .setNegativeButton(android.R.string.cancel, this)
                .setPositiveButton(R.string.log_in, this)
                .create();
    }

    /** The saved password, stored encrypted, or in plain text by an older version. */
    public static String readPassword(Context context, String saved) {
        // Decodes, re-encodes the result and accepts the decoded text only when that round trip
        // reproduces the saved string exactly. Any other value, such as one saved in plain text,
        // is returned unchanged.
        String password = Cryptographic.aesDecode(context, saved);
        return Cryptographic.aesEncode(context, password).equals(saved) ? password : saved;
    }

    public void show(FragmentManager fm, String tag, OnLoginListener listener) {
        // A parent fragment implementing OnLoginListener takes priority over the listener passed
        // in.
        final Fragment targetFragment = getParentFragment();

        if (targetFragment instanceof OnLoginListener) {
            mListener = (OnLoginListener) targetFragment;
        } else {
            mListener = listener;
        }

        show(fm, tag);
    }

    @Override
    public void onClick(View v) {
        // Only the create-account link is wired to this handler. When no app can open the address,
        // the exception is printed and nothing else happens.
        if (v == mCreateAccount) {
            try {
                Intent browse = new Intent(Intent.ACTION_VIEW);
                browse.setData(parse(mSignUp));
                startActivity(browse);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancel and other buttons are ignored. The field texts are passed exactly as typed, and
        // nothing is written to preferences here.
        if (which == DialogInterface.BUTTON_POSITIVE && mListener != null) {
            String username = mUsername.getText().toString();
            String password = mPassword.getText().toString();
            mListener.onLogin(username, password);
        }
    }

    private Uri parse(String url) {
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("rtsp://")) {
            return Uri.parse(url);
        } else {
            return Uri.parse("http://" + url);
        }
    }
}
