/*
 * Tests the voice assistant against local document hosts and a Parse server, checking both the
 * screens and the requests those hosts recorded. Before each test, signIn starts the speakers,
 * clouds and Parse hosts, points the device list at a sample file through a system property, and
 * waits until the login has finished. After each test, stop undoes each of those steps.
 * voiceAssistant opens the settings page, row and find look up a list row by its speaker name, and
 * confirm accepts the latest dialog. Most request checks compare the Authorization header with
 * session(), which is built from the signed-in user's token.
 */
package com.melmelio.stream.control.speakers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melmelio.host.AppHost;
import com.melmelio.host.DocumentHost;
import com.melmelio.host.ParseServer;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.StreamControlApplication;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/**
 * The voice assistant for a signed-in user: the link status checked at start, and Settings › Voice
 * assistant, the list of the user's speakers (the sample devices, the speakers' API and the clouds
 * on the sample inputs, the account on the Parse stand-in), and the Alexa app-to-app link. The
 * screen is tall enough to show every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class VoiceControlTest {
    /**
     * Kept as fields so stop can close every host that signIn opened.
     */
    private DocumentHost speakers, clouds;
    private ParseServer parse;

    @Before
    public void signIn() throws Exception {
        speakers = DocumentHost.speakers(new File("stubs/speakers"));
        clouds = DocumentHost.clouds(new File("stubs/clouds"));
        parse = new ParseServer(new File("stubs/parse-accounts.json"));
        // Set before any test launches the app, so the app reads its devices from this file.
        System.setProperty("gateware.devices", new File("stubs/devices.json").getAbsolutePath());
        // The login runs in the background, so the next step waits for it. Without that wait,
        // session() could read a null current user.
        ParseUser.logInInBackground("ann@example.com", "correct-horse");
        AppHost.runUntil(() -> ParseUser.getCurrentUser() != null);
    }

    @After
    public void stop() throws Exception {
        // Logging out first means the next test's login starts with no current user.
        ParseUser.logOut();
        speakers.close();
        clouds.close();
        parse.close();
        // Cleared so that later test classes do not inherit this device file.
        System.clearProperty("gateware.devices");
    }

    /**
     * Builds the header value that authenticated requests must carry. It depends on signIn having
     * set a current user.
     */
    private String session() {
        return "SessionToken " + ParseUser.getCurrentUser().getSessionToken();
    }

    /** Starts the app and opens Settings › Voice assistant, its rows loaded. */
    private Activity voiceAssistant() throws Exception {
        Activity activity = AppHost.launch(Duration.ofSeconds(2)).get();
        ((BottomNavigationView) activity.findViewById(R.id.cat_bottom_nav)).setSelectedItemId(R.id.action_settings);
        // Gives the settings tab time to show before its voice assistant entry is clicked.
        AppHost.run(Duration.ofSeconds(1));
        activity.findViewById(R.id.vocal_assistant_activation_layout).performClick();
        // The speaker rows and the Alexa status load asynchronously. The wait ends only when both
        // sample rows and a non-empty status text are shown.
        AppHost.runUntil(() -> row(activity, "Attic speaker") != null && row(activity, "Left speaker") != null
                && ((TextView) activity.findViewById(R.id.link_to_alexa_status)).getText().length() > 0);
        // An extra second lets pending list updates settle before the test reads any row.
        AppHost.run(Duration.ofSeconds(1));
        return activity;
    }

    /** The shown list row of the speaker of this name, or null. */
    private static View row(Activity activity, String name) {
        // Searches from the window's decor view, so any visible list in the window is included,
        // dialogs excepted.
        return find(activity.getWindow().getDecorView(), name);
    }

    /**
     * Depth-first search that returns the first match. A view that is not visible, or is not a
     * ViewGroup, ends its branch with null. Hidden or removed rows are therefore not found, which
     * is how the Attic test detects that a row was removed.
     */
    private static View find(View view, String name) {
        if (view.getVisibility() != View.VISIBLE || !(view instanceof ViewGroup)) {
            return null;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            // Only the direct children of a ListView are compared by their friendly_name text.
            // Every other child is searched recursively, including list rows that did not match.
            TextView friendlyName = view instanceof ListView ? child.findViewById(R.id.friendly_name) : null;
            View row = friendlyName != null && name.contentEquals(friendlyName.getText()) ? child : find(child, name);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    /**
     * Assumes the most recent dialog is an appcompat AlertDialog; any other kind fails the cast.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theLinkStatusIsCheckedAtStartWithTheSession() throws Exception {
        // Stubbed before launch, so the first status fetch at start-up receives this body.
        clouds.put("voice-status.example", "/va/smarthome",
                "{\"google\": {\"linkingLink\": \"https://links.vendor.example/g-start\"}, \"alexa\": {\"linkingLink\": \"\"}}");
        AppHost.launch(Duration.ofSeconds(1));
        AppHost.runUntil(() -> "https://links.vendor.example/g-start".equals(StreamControlActivity.getGoogleLinkingLink()));

        assertEquals("https://links.vendor.example/g-start", StreamControlActivity.getGoogleLinkingLink());
        // An empty linkingLink in the body comes back as an empty string, not null.
        assertEquals("", StreamControlActivity.getAlexaLinkingLink());
        DocumentHost.Request status = clouds.last("GET", "/va/smarthome");
        assertEquals("voice-status.example", status.host);
        assertEquals(session(), status.header("Authorization"));
    }

    @Test
    public void aSpeakersVoiceControlIsTurnedOnThenOff() throws Exception {
        Activity activity = voiceAssistant();
        // Starts unchecked, so the first click turns voice control on.
        Checkable enabled = row(activity, "Left speaker").findViewById(R.id.checkbox_enable);
        assertFalse(enabled.isChecked());

        ((View) enabled).performClick();
        // Once association succeeds, the row's status shows the user's name.
        AppHost.runUntil(() -> "Ann Lee".contentEquals(((TextView) row(activity, "Left speaker").findViewById(R.id.status)).getText()));
        DocumentHost.Request associate = speakers.last("POST", "/VoiceControl/Associate.json");
        // The Associate call goes to the speaker's own address. The body must carry user_info with
        // the account's email and its user id.
        assertEquals("127.0.0.2", associate.host);
        assertTrue(associate.body, associate.body.contains("\"user_info\":{") && associate.body.contains("\"email\":\"ann@example.com\"")
                && associate.body.contains("\"user_id\":\"u1\""));

        // Waits a second so the association has finished before the box is clicked again. The row
        // is looked up afresh because list rows may be rebuilt.
        AppHost.run(Duration.ofSeconds(1));
        row(activity, "Left speaker").findViewById(R.id.checkbox_enable).performClick();
        // Turning voice control off asks for confirmation first.
        confirm();
        AppHost.runUntil(() -> speakers.last("POST", "/VoiceControl/Disassociate.json") != null);
        AppHost.run(Duration.ofSeconds(1));
        assertEquals("127.0.0.2", speakers.last("POST", "/VoiceControl/Disassociate.json").host);
        // After Disassociate, the status text is cleared and the box is shown unchecked.
        assertEquals("", ((TextView) row(activity, "Left speaker").findViewById(R.id.status)).getText().toString());
        assertFalse(((Checkable) row(activity, "Left speaker").findViewById(R.id.checkbox_enable)).isChecked());
    }

    @Test
    public void anUnreachableSpeakerIsRemovedFromTheCloud() throws Exception {
        Activity activity = voiceAssistant();
        View attic = row(activity, "Attic speaker");
        // The Attic speaker starts linked even though it cannot be reached.
        assertTrue(((Checkable) attic.findViewById(R.id.checkbox_enable)).isChecked());

        attic.findViewById(R.id.checkbox_enable).performClick();
        assertEquals("Attic speaker cannot be reached. Unlink it anyway?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        confirm();
        // The row disappears only after the confirmed removal.
        AppHost.runUntil(() -> row(activity, "Attic speaker") == null);

        // Because the speaker cannot be reached, the removal is sent to the cloud API host, not to
        // the speaker.
        DocumentHost.Request delete = clouds.last("DELETE", "/va/smarthome/device/speaker-attic");
        assertEquals("api.example", delete.host);
        assertEquals(session(), delete.header("Authorization"));
        assertNull(row(activity, "Attic speaker"));
    }

    @Test
    public void alexaIsUnlinked() throws Exception {
        Activity activity = voiceAssistant();
        TextView alexa = activity.findViewById(R.id.link_to_alexa_status);
        // While the account is linked, the status text offers to unlink.
        assertEquals("Unlink from Alexa", alexa.getText().toString());
        // Once unlinked, the status gives Alexa's linking page.
        clouds.put("voice-status.example", "/va/smarthome", "{\"google\": {\"linkingLink\": \"https://links.vendor.example/google\"},"
                + " \"alexa\": {\"linkingLink\": \"https://links.vendor.example/alexa\"}}");

        activity.findViewById(R.id.link_to_alexa).performClick();
        confirm();
        // Waits both for the unlink request and for the status to be fetched again and relabelled.
        AppHost.runUntil(() -> clouds.last("GET", "/va/smarthome/alexa/unlink") != null && "Link to Alexa".contentEquals(alexa.getText()));

        assertEquals(session(), clouds.last("GET", "/va/smarthome/alexa/unlink").header("Authorization"));
        assertEquals("Link to Alexa", alexa.getText().toString());
    }

    @Test
    public void theAlexaApp2AppLinkIsAnsweredWithTheSession() throws Exception {
        AppHost.launch(Duration.ofSeconds(1));
        StreamControlApplication app = (StreamControlApplication) RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.vendor.example/thirdparty_alexa_app2app?code=c7&state=s7"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving the browsable link through the package manager checks that the manifest routes
        // it to the app-to-app activity.
        ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(VocalApp2AppAssistantHomeActivity.class.getName(), target.activityInfo.name);

        Robolectric.buildActivity(VocalApp2AppAssistantHomeActivity.class, link).setup();
        // The activity hands the link's query to the cloud, and the application's state turns
        // APP2APP_OK once the cloud answers.
        AppHost.runUntil(() -> app.getApp2AppState() == StreamControlApplication.App2AppState.APP2APP_OK);

        DocumentHost.Request app2app = clouds.last("GET", "/va/smarthome/alexa/app2app");
        assertEquals("va.vendor.example", app2app.host);
        // The query is forwarded unchanged: code c7 and state s7 reach the cloud exactly as they
        // were in the link.
        assertEquals("/va/smarthome/alexa/app2app?code=c7&state=s7", app2app.target);
        assertEquals(session(), app2app.header("Authorization"));
        assertEquals(StreamControlApplication.App2AppState.APP2APP_OK, app.getApp2AppState());
    }

    @Test
    public void theAlexaLinkingScreenTakesOnlyTheLinkTheStatusGave() throws Exception {
        String issued = "https://links.vendor.example/alexa?redirect_uri=https://links.vendor.example/alexa-done&state=s2";
        clouds.put("voice-status.example", "/va/smarthome",
                "{\"google\": {\"linkingLink\": \"\"}, \"alexa\": {\"linkingLink\": \"" + issued + "\"}}");
        AppHost.launch(Duration.ofSeconds(1));
        // The screen checks its extra against the link from the status, so the test waits for that
        // fetch.
        AppHost.runUntil(() -> issued.equals(StreamControlActivity.getAlexaLinkingLink()));

        Intent other = new Intent().putExtra(VocalApp2AppAssistantHomeActivity.EXTRA_ALEXA_LINK, issued.replace("alexa-done", "other"));
        // A link that differs only in its redirect_uri, with alexa-done replaced by other, makes
        // the screen finish at once.
        assertTrue(Robolectric.buildActivity(VocalApp2AppAssistantHomeActivity.class, other).setup().get().isFinishing());

        Intent link = new Intent().putExtra(VocalApp2AppAssistantHomeActivity.EXTRA_ALEXA_LINK, issued);
        Activity activity = Robolectric.buildActivity(VocalApp2AppAssistantHomeActivity.class, link).setup().get();
        activity.findViewById(R.id.activate_and_link).performClick();
        AppHost.runUntil(activity::isFinishing);
        // The activity opens the issued link's redirect_uri. The state s2 is carried over from the
        // issued link, and source=app is added.
        assertEquals("https://links.vendor.example/alexa-done?code=c1&state=s2&source=app",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
