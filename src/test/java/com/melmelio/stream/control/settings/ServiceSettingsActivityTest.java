/*
 * Opens the music source settings from the Music tab, changes one setting and checks the stored
 * preference and, for the two switches, what the Music list shows afterwards. The settings screen
 * is started for a result, so each such test builds it from the captured intent with Robolectric,
 * finishes it and hands its result code back to the main activity by hand, which is when the list
 * reloads. Device and server lists come from the gateware.devices and upnp.servers system
 * properties, both cleared after every test. The last test goes one level deeper, through the
 * service list and its account menu to the login dialog.
 */
package com.melmelio.stream.control.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melmelio.host.AppHost;
import com.melmelio.stream.control.Media;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.browsing.LoginDialogFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Music sources: switching the phone's content or the media servers off is stored, and the Music
 * list follows; the connection prompt can be turned off.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceSettingsActivityTest {

    /**
     * Holds the server list written by the media servers test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearDevices() {
        // Both properties are JVM-wide; clearing them keeps one test's devices and servers out of
        // the next launch.
        System.clearProperty("gateware.devices");
        System.clearProperty("upnp.servers");
    }

    @Test
    public void theLocalContentSwitchRemovesThisPhoneFromTheMusicList() throws Exception {
        System.setProperty("gateware.devices", new File("stubs/devices.json").getAbsolutePath());
        Activity activity = AppHost.launch(Duration.ofSeconds(10)).get();
        ((BottomNavigationView) activity.findViewById(R.id.cat_bottom_nav)).setSelectedItemId(R.id.action_music);
        AppHost.run(Duration.ofSeconds(1));
        ListView sources = activity.findViewById(android.R.id.list);
        // Row 0 is built straight from the adapter, so its text can be read without laying out the
        // list.
        TextView first = sources.getAdapter().getView(0, null, sources).findViewById(R.id.text);
        assertEquals("This phone", first.getText().toString());

        activity.findViewById(R.id.musique_settings).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Robolectric records the started activity but does not run it; building it from the
        // captured intent gives it the extras the main activity sent.
        Activity settings = Robolectric.buildActivity(ServiceSettingsActivity.class, started.intent).setup().get();
        settings.findViewById(R.id.checkbox_local_content).performClick();
        // The screen is finished before its result code and the stored value are read, so anything
        // done on leaving is already in place.
        settings.finish();
        assertFalse(settings.getSharedPreferences(Preferences.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("display_local_content", true));

        // receiveResult delivers the result by hand; without it the main activity is never told
        // the settings closed and the list would not change.
        shadowOf(activity).receiveResult(started.intent, shadowOf(settings).getResultCode(), null);
        AppHost.run(Duration.ofSeconds(1));
        assertEquals(0, sources.getAdapter().getCount());
    }

    @Test
    public void theMediaServersSwitchRemovesAListedWindowsServer() throws Exception {
        File servers = folder.newFile("servers.json");
        // The server's manufacturer and model mark it as the Windows sharing kind that
        // checkbox_windows_servers controls; it lists no objects.
        Files.write(servers.toPath(), ("[{udn:'uuid:pc', friendlyName:'Office PC', manufacturer:'Microsoft Corporation',"
                + " model:'Windows Media Player Sharing', ip:'127.0.0.4', objects:[]}]").getBytes());
        System.setProperty("upnp.servers", servers.getAbsolutePath());
        System.setProperty("gateware.devices", new File("stubs/devices.json").getAbsolutePath());
        Activity activity = AppHost.launch(Duration.ofSeconds(10)).get();
        ((BottomNavigationView) activity.findViewById(R.id.cat_bottom_nav)).setSelectedItemId(R.id.action_music);
        AppHost.run(Duration.ofSeconds(1));
        // screen gives a text dump of the views, also used as the failure message so a failed run
        // shows what was on screen.
        assertTrue(AppHost.screen(activity), AppHost.screen(activity).contains("text: Office PC"));

        activity.findViewById(R.id.musique_settings).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Activity settings = Robolectric.buildActivity(ServiceSettingsActivity.class, started.intent).setup().get();
        settings.findViewById(R.id.checkbox_windows_servers).performClick();
        settings.finish();
        shadowOf(activity).receiveResult(started.intent, shadowOf(settings).getResultCode(), null);
        AppHost.run(Duration.ofSeconds(1));

        assertFalse(AppHost.screen(activity), AppHost.screen(activity).contains("Office PC"));
    }

    @Test
    public void theConnectionPromptCanBeTurnedOff() throws Exception {
        AppHost.launch(Duration.ofSeconds(1));
        Activity settings = Robolectric.buildActivity(ServiceSettingsActivity.class).setup().get();
        Spinner prompt = settings.findViewById(R.id.spinner_connexion);
        // Position 1 stores false for connexion_option; the spinner's listener is posted to the
        // main looper, so idle runs it before the preference is read.
        prompt.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(settings.getSharedPreferences(Preferences.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("connexion_option", true));
    }

    @Test
    public void aChangedAccountsPasswordIsStoredEncrypted() throws Exception {
        System.setProperty("gateware.devices", new File("stubs/devices.json").getAbsolutePath());
        System.setProperty("upnp.servers", new File("stubs/servers.json").getAbsolutePath());
        Activity activity = AppHost.launch(Duration.ofSeconds(10)).get();
        ((BottomNavigationView) activity.findViewById(R.id.cat_bottom_nav)).setSelectedItemId(R.id.action_music);
        // Waits until the service shows among the sources, since the settings screen and its
        // service list are opened from this state.
        AppHost.runUntil(() -> AppHost.screen(activity).contains("Tidal"));
        activity.findViewById(R.id.musique_settings).performClick();
        Activity settings = Robolectric.buildActivity(ServiceSettingsActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        settings.findViewById(R.id.my_services).performClick();
        Activity services = Robolectric.buildActivity(ManageServicesActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        AppHost.run(Duration.ofSeconds(1));

        ListView list = services.findViewById(R.id.service_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The service row is found by its title, not its position, so a change in list order
            // does not break the test.
            if (((Media) list.getAdapter().getItem(i)).cdsInfo.getTitle().equals("Tidal")) {
                list.getAdapter().getView(i, null, list).performClick();
            }
        }
        AppHost.run(Duration.ofMillis(500));
        // The row's click opens a menu dialog; its "Change account" entry, found by text, opens
        // the login dialog used next.
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.menu_items_list);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if ("Change account".equals(items.getAdapter().getItem(i))) {
                items.getAdapter().getView(i, null, items).performClick();
            }
        }
        AppHost.run(Duration.ofMillis(500));
        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.username)).setText("listener");
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SharedPreferences saved = services.getSharedPreferences(LoginDialogFragment.PREFS_NAME, Context.MODE_PRIVATE);
        // Saving happens after the dialog's button, so the test waits until the key exists instead
        // of checking at once.
        AppHost.runUntil(() -> saved.contains("password_tidal"));

        // The default is "secret", so a missing key fails too, and a stored value equal to the
        // typed password fails as well.
        assertNotEquals("secret", saved.getString("password_tidal", "secret"));
    }
}
