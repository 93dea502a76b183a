package com.melmelio.parse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.melmelio.host.AppHost;
import com.melmelio.host.ParseServer;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The account screen of the signed-in sample user, against a stand-in of the Parse server
 * (ParseServer, which answers no save of a user).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {
    private ParseServer parse;
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;

    @Before
    public void openAccount() throws Exception {
        parse = new ParseServer(new File("stubs/parse-accounts.json"));
        ParseUser.logIn("ann@example.com", "correct-horse");
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AccountFragment()).commitNow();
    }

    @After
    public void stop() {
        ParseUser.logOut();
        parse.close();
    }

    /** Picks the menu item and confirms its dialog, if it asks; returns the progress dialog. */
    private Dialog pick(int item, boolean confirm) {
        shadowOf(activity).clickMenuItem(item);
        if (confirm) {
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Runs the click only, so that the request's answer waits for the looper.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return ShadowDialog.getLatestDialog();
    }

    /** Leaves the screen, then runs until the progress dialog is hidden. */
    private void leaveUntilHidden(Dialog progress) throws InterruptedException {
        controller.pause().stop().destroy();
        AppHost.runUntil(() -> progress.getWindow().getDecorView().getVisibility() == View.GONE);
        assertEquals(View.GONE, progress.getWindow().getDecorView().getVisibility());
    }

    @Test
    public void leavingWhileSavingDoesNotCrash() throws Exception {
        leaveUntilHidden(pick(R.id.check, false));
    }

    @Test
    public void leavingWhileSigningOutDoesNotCrash() throws Exception {
        leaveUntilHidden(pick(R.id.sign_out, true));
    }
}
