/*
 * Starts the app with an empty device list, so the search ends on the splash with "No speaker
 * found". It then clicks continue_search_btn and checks that the searching view comes back and
 * that, after the second timeout, the result layout shows again. By then the count of searches
 * without a device is 2.
 */
package com.melmelio.stream.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.melmelio.host.AppHost;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The splash's "Search again", when no device is found: the search runs again and times out again. */
@RunWith(RobolectricTestRunner.class)
public class SearchAgainTest {

    /**
     * Holds the empty device file and is deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearDevices() {
        // The property is cleared so that later tests do not run with an empty device list.
        System.clearProperty("gateware.devices");
    }

    @Test
    public void searchAgainRestartsTheSearch() throws Exception {
        File empty = folder.newFile("devices.json");
        // An empty JSON array: the gateway reports no devices at all.
        Files.write(empty.toPath(), "[]".getBytes());
        System.setProperty("gateware.devices", empty.getAbsolutePath());
        // The launch runs the app for 11 s, after which the test expects the no-speaker text on
        // screen.
        Activity activity = AppHost.launch(Duration.ofSeconds(11)).get();
        assertTrue(AppHost.screen(activity), AppHost.screen(activity).contains("No speaker found"));

        activity.findViewById(R.id.continue_search_btn).performClick();
        // One second after the click, the searching view is shown again and the result layout is
        // hidden.
        AppHost.run(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_searching).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.splash_search_result_layout).getVisibility());

        // Ten more seconds bring the second timeout, and the result layout returns.
        AppHost.run(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_search_result_layout).getVisibility());
        // One count is added for each search that ended without a device, so two searches give 2;
        // the 0 default applies only if the key was never written.
        assertEquals(2, activity.getSharedPreferences(
                com.melmelio.stream.control.settings.Preferences.PREFS_NAME, Context.MODE_PRIVATE).getInt("nr_of_times_no_device_found", 0));
    }
}
