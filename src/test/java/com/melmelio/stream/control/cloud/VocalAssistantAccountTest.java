/*
 * Drives the voice-assistant home screen's two buttons and the sign-in and sign-up activities they
 * start, with each request to the Parse server recorded in parse.requests. Setup starts the server
 * from the sample accounts and builds the home activity. Teardown logs the Parse user out and
 * closes the server, so each test starts signed out. Each test clicks a home button, takes the
 * started intent and builds the target activity from it. It then types into that activity's fields
 * and checks both the server's requests and the results handed back to the home screen.
 */
package com.melmelio.stream.control.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melmelio.host.AppHost;
import com.melmelio.host.ParseServer;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.common.cloud.AccountManager;
import com.melmelio.stream.control.speakers.VocalAssistantHomeActivity;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/**
 * The voice-assistant account jobs, opened as Settings › Voice assistant opens them (the home
 * screen, then its sign-in or create-account button), against a stand-in of the Parse server
 * (ParseServer, with the sample accounts; the build points the app's setting parse_server_url at
 * it).
 */
@RunWith(RobolectricTestRunner.class)
public class VocalAssistantAccountTest {
    /**
     * The password typed in the successful sign-in; the wrong-password test uses another.
     */
    private static final String PASSWORD = "correct-horse";
    private ParseServer parse;
    private VocalAssistantHomeActivity home;

    @Before
    public void openHome() throws Exception {
        // Loaded with the sample accounts; its requests list keeps each request received, in
        // order.
        parse = new ParseServer(new File("stubs/parse-accounts.json"));
        // setup() takes the activity through create, start and resume before the tests click its
        // buttons.
        home = Robolectric.buildActivity(VocalAssistantHomeActivity.class).setup().get();
        AppHost.run(Duration.ofSeconds(1));
    }

    @After
    public void stop() {
        // Logging out first keeps one test's signed-in user from reaching the next.
        ParseUser.logOut();
        parse.close();
    }

    /**
     * Clicks a home-screen button and returns the intent it started, or null if it started none;
     * Robolectric removes the intent from its queue as it returns it.
     */
    private Intent click(int button) {
        home.findViewById(button).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    @Test
    public void signingInAddsTheAccount() throws Exception {
        Intent signIn = click(R.id.activate_vocal_assistant_button);
        // Built from the intent the button started, so it receives whatever extras the home screen
        // put in it.
        VocalAssistantAuthenticatorActivity activity = Robolectric.buildActivity(VocalAssistantAuthenticatorActivity.class, signIn).setup().get();
        AccountManager accounts = AccountManager.getInstance(activity);
        // As on a device where the account type's authenticator is registered.
        shadowOf(accounts.getAccountManager()).addAuthenticator("com.melmelio.stream.control");
        type(activity, R.id.email_address, "Ann@Example.com");
        type(activity, R.id.password, PASSWORD);
        activity.findViewById(R.id.vocal_assistant_activation_button).performClick();
        // A finishing activity marks the end of the sign-in.
        AppHost.runUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("ann@example.com", ParseUser.getCurrentUser().getUsername());
        assertTrue(Arrays.asList(accounts.getAccountsByType("com.melmelio.stream.control"))
                .contains(new Account("ann@example.com", "com.melmelio.stream.control")));
        // Hands the sign-in result back to the home screen as the system would on return; with
        // RESULT_OK the home screen also finishes with RESULT_OK.
        shadowOf(home).receiveResult(signIn, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        assertTrue(home.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
    }

    @Test
    public void invalidInputSendsNothingAndAWrongPasswordShowsTheError() throws Exception {
        VocalAssistantAuthenticatorActivity activity = Robolectric.buildActivity(VocalAssistantAuthenticatorActivity.class,
                click(R.id.activate_vocal_assistant_button)).setup().get();
        EditText email = activity.findViewById(R.id.email_address), password = activity.findViewById(R.id.password);
        // Both values are rejected before sending: the address as an invalid email, and the
        // five-character password for falling under the eight characters AuthenticatorTest shows.
        email.setText("ann@example");
        password.setText("short");
        activity.findViewById(R.id.vocal_assistant_activation_button).performClick();
        AppHost.run(Duration.ofSeconds(1));

        assertEquals("Invalid email address", email.getError().toString());
        assertEquals("Invalid password", password.getError().toString());

        email.setText("ann@example.com");
        password.setText("wrong-password");
        activity.findViewById(R.id.vocal_assistant_activation_button).performClick();
        // Waits for the server's refusal to surface as a toast.
        AppHost.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The first attempt sent nothing: the one request is the second attempt's login.
        assertEquals(parse.requests.toString(), 1, parse.requests.size());
        // The recorded line gives the method, the path and the JSON body, with the typed password
        // first in the body.
        assertTrue(parse.requests.get(0), parse.requests.get(0).startsWith("POST /parse/login {\"password\":\"wrong-password\""));
    }

    @Test
    public void creatingAnAccountSignsUpAndSendsTheLink() throws Exception {
        Intent create = click(R.id.vocal_assistant_create_account_button);
        VocalAssistantRegistratorActivity activity = Robolectric.buildActivity(VocalAssistantRegistratorActivity.class, create).setup().get();
        type(activity, R.id.first_name, "Bob");
        type(activity, R.id.last_name, "Stone");
        type(activity, R.id.email_address, "Bob@Example.com");
        type(activity, R.id.password, "s3cret-pass");
        type(activity, R.id.password_confirmation, "s3cret-pass");
        activity.findViewById(R.id.vocal_assistant_sign_up).performClick();
        // The confirmation dialog appears once the sign-up request has been made.
        AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != null);

        // The first recorded request is the sign-up.
        String signUp = parse.requests.get(0);
        for (String field : new String[] {"\"firstName\":\"Bob\"", "\"lastName\":\"Stone\"", "\"password\":\"s3cret-pass\"",
                "\"email\":\"bob@example.com\"", "\"username\":\"bob@example.com\""}) {
            // Each field must appear in the sign-up body; the email is lowercased and also used as
            // the user name.
            assertTrue(signUp, signUp.startsWith("POST /parse/users ") && signUp.contains(field));
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("A link was sent to bob@example.com.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // The OK button starts hidden and is shown once five seconds have run.
        assertEquals(View.INVISIBLE, ok.getVisibility());
        AppHost.run(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, ok.getVisibility());
        ok.performClick();
        AppHost.run(Duration.ofSeconds(1));

        // Pressing OK finishes the activity with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // The home screen closes with RESULT_FIRST_USER, on which Settings opens the sign-in.
        shadowOf(home).receiveResult(create, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        // Unlike after the sign-in, where the home screen passes on RESULT_OK.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(home).getResultCode());
        assertTrue(home.isFinishing());
    }
}
