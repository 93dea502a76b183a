/*
 * Signs a user in, walks from the Settings tab to the migration screen, starts a migration and
 * checks what the cloud and speaker document hosts received, then which activity is started at the
 * end. @Before opens the two hosts and the Parse server from files under stubs, points the gateway
 * at the sample devices and waits for the login. @After logs out and closes all three, so each
 * test gets fresh servers and request logs.
 */
package com.melmelio.stream.control.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melmelio.host.AppHost;
import com.melmelio.host.DocumentHost;
import com.melmelio.host.ParseServer;
import com.melmelio.stream.control.R;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/**
 * Settings › Preferences › Migration, offered as the migration server says, for a signed-in user:
 * the sample devices, the speakers' API and the clouds on the sample inputs, the account on the
 * Parse stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MigrationTest {
    /**
     * Kept as fields so stop can close them; their recorded requests are what the assertions read.
     */
    private DocumentHost speakers, clouds;
    private ParseServer parse;

    @Before
    public void signIn() throws Exception {
        speakers = DocumentHost.speakers(new File("stubs/speakers"));
        clouds = DocumentHost.clouds(new File("stubs/clouds"));
        parse = new ParseServer(new File("stubs/parse-accounts.json"));
        System.setProperty("gateware.devices", new File("stubs/devices.json").getAbsolutePath());
        ParseUser.logInInBackground("ann@example.com", "correct-horse");
        // logInInBackground returns at once, so the app runs until a current user exists; the
        // later cloud request carries that user's session token.
        AppHost.runUntil(() -> ParseUser.getCurrentUser() != null);
    }

    @After
    public void stop() throws Exception {
        ParseUser.logOut();
        speakers.close();
        clouds.close();
        parse.close();
        System.clearProperty("gateware.devices");
    }

    @Test
    public void theDataGoesToTheCloudAndTheSpeakersThenTheNewAppOpens() throws Exception {
        Activity activity = AppHost.launch(Duration.ofSeconds(2)).get();
        ((BottomNavigationView) activity.findViewById(R.id.cat_bottom_nav)).setSelectedItemId(R.id.action_settings);
        AppHost.run(Duration.ofSeconds(1));
        activity.findViewById(R.id.preferences).performClick();
        AppHost.run(Duration.ofSeconds(1));
        View migration = activity.findViewById(R.id.migration_layout);
        // A fixed run is not enough here: the entry becomes visible only when the app shows it, so
        // the test waits for that.
        AppHost.runUntil(() -> migration.getVisibility() == View.VISIBLE);
        migration.performClick();
        AppHost.run(Duration.ofSeconds(1));
        View start = activity.findViewById(R.id.start_migration);
        start.performClick();
        // The migration is done only after both speaker uploads are recorded and the start button
        // is enabled again, so both waits come before the checks.
        AppHost.runUntil(() -> speakers.requests.stream().filter(r -> r.path().equals("/streaming/services/migrate/speaker")).count() == 2);
        AppHost.runUntil(start::isEnabled);

        assertEquals("SessionToken " + ParseUser.getCurrentUser().getSessionToken(),
                clouds.last("GET", "/va/smarthome").header("Authorization"));
        JSONObject saved = new JSONObject(clouds.last("POST", "/api/legacy/migrate/save").body);
        // host is the host the save request was addressed to, checked separately from its path.
        assertEquals("backend.example", clouds.last("POST", "/api/legacy/migrate/save").host);
        assertEquals("false", saved.getJSONObject("va_status").getJSONObject("speakers")
                .getJSONObject("speaker-left").getString("enabled"));
        assertTrue(saved.toString(), saved.has("favorite_tracks") && saved.has("favorite_radio") && saved.has("app_preferences")
                && saved.getJSONObject("va_status").has("google_and_alexa_link_status"));
        // Only the speaker migrate uploads are checked, and each must be a POST with the same
        // share id body.
        for (DocumentHost.Request upload : speakers.requests) {
            if (upload.path().equals("/streaming/services/migrate/speaker")) {
                assertEquals("POST", upload.method);
                assertEquals("{\"share_id\":\"s1\"}", upload.body);
            }
        }
        // The new app is not installed: its store page opens.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.cabasse.stream", next.getDataString());
    }
}
