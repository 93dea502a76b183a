/*
 * Shows a LogoutDialogFragment from a host fragment's child fragment manager, taps the positive
 * button and checks that the host's onLogout ran.
 */
package com.melmelio.stream.control.browsing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoutDialogFragmentTest {
    /**
     * A host fragment that only records whether onLogout was called.
     */
    public static class Service extends Fragment implements LogoutDialogFragment.OnLogoutListener {
        boolean loggedOut;
        public void onLogout() { loggedOut = true; }
    }

    @Test
    public void confirmingLogsTheParentOut() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Service service = new Service();
        // commitNow attaches the fragment at once, so its child fragment manager can be used on
        // the next line.
        activity.getSupportFragmentManager().beginTransaction().add(service, "service").commitNow();
        LogoutDialogFragment dialog = LogoutDialogFragment.instantiate();
        // Shown from the child manager, the dialog has service as its parent fragment.
        dialog.show(service.getChildFragmentManager(), null);
        // Idling the main looper runs the pending show, so getDialog returns the dialog.
        shadowOf(Looper.getMainLooper()).idle();

        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work posted by the button click before the flag is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(service.loggedOut);
    }
}
