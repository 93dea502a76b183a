/*
 * Opens the Settings tab on the sample devices, with one gateway entry extended by a diagnostic
 * link, then checks the Information screen and the volume warning preference. settings() writes
 * the edited device list to a temporary folder, launches the app and switches tabs; both tests
 * start from it. They move on by clicking and run the app one second after each click, so screens
 * and dialogs have time to appear before the checks.
 */
package com.melmelio.stream.control.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Checkable;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melmelio.host.AppHost;
import com.melmelio.stream.control.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/** The Settings tab: Information (version, diagnostic) and Preferences (volume warning). */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearDevices() {
        // The property is JVM-wide; clearing it keeps the edited list out of the next test's
        // launch.
        System.clearProperty("gateware.devices");
    }

    /** The sample devices, the gateway offering its network diagnostic; the Settings tab open. */
    private Activity settings() throws Exception {
        JSONArray devices = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/devices.json"))));
        // A provider link with a nested diagnostic link is added to entry 2, then the whole list
        // is written out before the app is launched.
        devices.getJSONObject(2).getJSONArray("links").put(new JSONObject(
                "{rt:'gw.r.provider.awoxzone', href:'awoxzone', links:[{rt:'gw.r.awoxzone.diagnostic', href:'diagnostic'}]}"));
        File file = folder.newFile("devices.json");
        Files.write(file.toPath(), devices.toString().getBytes());
        System.setProperty("gateware.devices", file.getAbsolutePath());
        Activity activity = AppHost.launch(Duration.ofSeconds(10)).get();
        ((BottomNavigationView) activity.findViewById(R.id.cat_bottom_nav)).setSelectedItemId(R.id.action_settings);
        AppHost.run(Duration.ofSeconds(1));
        return activity;
    }

    @Test
    public void informationShowsTheVersionAndTheDiagnostic() throws Exception {
        Activity activity = settings();

        activity.findViewById(R.id.informations).performClick();
        AppHost.run(Duration.ofSeconds(1));
        // screen is a text dump of the views, also passed as the failure message so a failed check
        // shows what was on screen.
        assertTrue(AppHost.screen(activity), AppHost.screen(activity).contains("version: Version 4.2.0"));

        activity.findViewById(R.id.diagnostic).performClick();
        AppHost.run(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Application diagnostic", ((TextView) dialog.findViewById(R.id.diagnostic_title)).getText().toString());
        // Only "appInfo" has to appear, so the rest of the diagnostic text can change without
        // breaking the test.
        assertTrue(((TextView) dialog.findViewById(R.id.diagnostic)).getText().toString().contains("appInfo"));
    }

    @Test
    public void preferencesStoreTheVolumeWarning() throws Exception {
        Activity activity = settings();
        SharedPreferences preferences = activity.getSharedPreferences(Preferences.PREFS_NAME, Context.MODE_PRIVATE);

        activity.findViewById(R.id.preferences).performClick();
        AppHost.run(Duration.ofSeconds(1));
        activity.findViewById(R.id.volume_warning_switch).performClick();
        // Read straight after the click with no run, so the switch must store its value
        // synchronously; the warning control follows the switch's state.
        assertTrue(preferences.getBoolean("key_volume_warning_enabled", false));
        assertTrue(activity.findViewById(R.id.volume_warning).isEnabled());

        // Opened again, the screen shows what is stored.
        activity.onBackPressed();
        AppHost.run(Duration.ofSeconds(1));
        activity.findViewById(R.id.preferences).performClick();
        AppHost.run(Duration.ofSeconds(1));
        assertTrue(((Checkable) activity.findViewById(R.id.volume_warning_switch)).isChecked());
        activity.findViewById(R.id.volume_warning_switch).performClick();
        // Default true here, so only a stored false passes, the reverse of the earlier check.
        assertFalse(preferences.getBoolean("key_volume_warning_enabled", true));
        assertFalse(activity.findViewById(R.id.volume_warning).isEnabled());
    }
}
