/*
 * Shows the password-reset fragment in a plain AppCompatActivity while a ParseServer built from
 * stubs/parse-accounts.json answers its requests. The test then leaves the screen while the reset
 * request is still pending. openReset starts the server before the activity, so the fragment's
 * first request reaches it, and stop closes the server after each test. The test checks that the
 * progress dialog ends up hidden without a crash and that the first request was the reset POST.
 */
package com.melmelio.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.melmelio.host.AppHost;
import com.melmelio.host.ParseServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The password-reset screen, against a stand-in of the Parse server (ParseServer). */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordFragmentTest {
    private ParseServer parse;
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;

    @Before
    public void openReset() throws Exception {
        parse = new ParseServer(new File("stubs/parse-accounts.json"));
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
        // commitNow attaches the fragment at once, so its views can be found right after setup.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ResetPasswordFragment()).commitNow();
    }

    @After
    public void stop() {
        parse.close();
    }

    @Test
    public void leavingWhileTheResetIsSentDoesNotCrash() throws Exception {
        ((TextInputLayout) activity.findViewById(R.id.email_address)).getEditText().setText("ann@example.com");
        // The check menu item sends the reset; the latest dialog right after the click is taken as
        // its progress dialog.
        shadowOf(activity).clickMenuItem(R.id.check);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The activity is destroyed before the server's answer has been processed.
        controller.pause().stop().destroy();
        // runUntil keeps the app running until the dialog's decor view is GONE, so the answer
        // arrives after the screen is gone.
        AppHost.runUntil(() -> progress.getWindow().getDecorView().getVisibility() == View.GONE);

        assertEquals(View.GONE, progress.getWindow().getDecorView().getVisibility());

        // The recorded requests serve as the failure message; the first must start with the reset
        // path followed by a space.
        assertTrue(parse.requests.toString(), parse.requests.get(0).startsWith("POST /parse/requestPasswordReset "));
    }
}
