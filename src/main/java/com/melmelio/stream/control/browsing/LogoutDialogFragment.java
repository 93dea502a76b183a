/*
 * Builds an AlertDialog with Cancel and OK, and onClick answers both buttons. OK calls onLogout,
 * but only when the parent fragment implements OnLogoutListener. Either button also closes the
 * dialog.
 */
package com.melmelio.stream.control.browsing;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.melmelio.stream.control.R;

/**
 * Asks to confirm the logout from a service; on OK the parent fragment logs out.
 */
public class LogoutDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    public interface OnLogoutListener {
        void onLogout();
    }

    public static LogoutDialogFragment instantiate() {
        return new LogoutDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        return builder.setMessage(R.string.logout_warning_msg)
                .setNegativeButton(android.R.string.cancel, this)
                .setPositiveButton(android.R.string.ok, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // When the dialog is shown from an activity's fragment manager, it has no parent fragment,
        // so the instanceof test fails and OK just closes the dialog.
        if (which == DialogInterface.BUTTON_POSITIVE && getParentFragment() instanceof OnLogoutListener) {
            ((OnLogoutListener) getParentFragment()).onLogout();
        }
    }
}
