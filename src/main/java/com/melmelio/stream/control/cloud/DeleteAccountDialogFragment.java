/*
 * Confirmation dialog for deleting the account. Cancel only closes the dialog. The positive button
 * calls onDeleteAccount on the host activity, which must implement OnDeleteAccountListener.
 */
package com.melmelio.stream.control.cloud;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.melmelio.stream.control.R;

public class DeleteAccountDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    public DeleteAccountDialogFragment() { }

    public static DeleteAccountDialogFragment instantiate() {
        return new DeleteAccountDialogFragment();

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme)
                .setMessage("TODO")
                .setNegativeButton(android.R.string.cancel, this)
                .setPositiveButton("Delete", this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The cast throws ClassCastException when the host activity does not implement the
            // listener.
            OnDeleteAccountListener l = (OnDeleteAccountListener) getActivity();
            l.onDeleteAccount();
        }
    }

    /**
     * Implemented by the host activity to carry out the deletion once the user confirms.
     */
    public interface OnDeleteAccountListener {
        void onDeleteAccount();
    }
}
